/*
 * Calls the portal's endpoints. Each public method hands an endpoint name and field pairs to post,
 * which sends them as a form and parses the JSON reply; status then pulls out the common Status
 * object. Every call except login sends URLParam.LoginStr, so a login must come first.
 */
package cn.ralrotra.client76539.api;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

import android.content.Context;

public class User {
	public static Model.LoginStatusInfo login(Context context,
			String username, String password) throws Exception {
		JSONObject o = post("login", "username", username, "password",
				password);
		Model.LoginStatusInfo info = new Model.LoginStatusInfo();
		info.Status = status(o);
		info.LoginStr = o.optString("LoginStr");
		return info;
	}

	public static Model.StatusInfo changeUsername(Context context,
			String username) throws Exception {
		return status(post("changeusername", "loginstr", URLParam.LoginStr,
				"username", username));
	}

	public static Model.StatusInfo changePassword(Context context,
			String oldPassword, String newPassword) throws Exception {
		return status(post("changepassword", "loginstr", URLParam.LoginStr,
				"oldpassword", oldPassword, "newpassword", newPassword));
	}

	public static Model.NewContentInfo checkNew(Context context, String lastID)
			throws Exception {
		JSONObject o = post("checknew", "loginstr", URLParam.LoginStr,
				"lastid", lastID);
		Model.NewContentInfo info = new Model.NewContentInfo();
		info.Status = status(o);
		info.Count = o.optInt("Count");
		// When the answer has no LastID, the ID that was sent is returned, so the stored position
		// never goes blank.
		info.LastID = o.optString("LastID", lastID);
		return info;
	}

	private static Model.StatusInfo status(JSONObject o) throws Exception {
		Model.StatusInfo info = new Model.StatusInfo();
		// A missing Status object or flag throws JSONException, which reaches the caller's catch;
		// a missing ReturnCode becomes an empty string.
		info.Status = o.getJSONObject("Status").getBoolean("Status");
		info.ReturnCode = o.getJSONObject("Status").optString("ReturnCode");
		return info;
	}

	// Posts the name, value pairs as form fields to URL + name and reads the JSON answer.
	private static JSONObject post(String name, String... fields)
			throws Exception {
		String body = "";
		for (int i = 0; i < fields.length; i += 2)
			body += "&" + fields[i] + "="
					+ URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new java.net.URL(
				URLParam.URL + name).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(body.substring(1).getBytes("UTF-8"));
		// The \\A delimiter makes the whole reply a single token; an empty reply makes next()
		// throw.
		return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8")
				.useDelimiter("\\A").next());
	}
}
