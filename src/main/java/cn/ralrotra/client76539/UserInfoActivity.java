/*
 * Shows the stored user name and logs out by clearing the login string both in memory and in the
 * "login" preferences, so later requests and the next launch both see no session.
 */
package cn.ralrotra.client76539;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ralrotra.client76539.api.URLParam;

public class UserInfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.userinfo);

		final SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
		((TextView) findViewById(R.id.username)).setText(settings.getString(
				"username", ""));

		Button logout = findViewById(R.id.logout);
		logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				URLParam.LoginStr = null;
				settings.edit().remove("loginstr").commit();
				// Result code 1 marks a logout, distinct from the RESULT_OK that a successful
				// login returns.
				setResult(1);
				finish();
			}
		});
	}
}
