/*
 * Shows a login form and, on a button press, calls User.login with the trimmed username and
 * password. On success it sets the shared URLParam.LoginStr, saves the login string and username
 * under "login", and finishes with RESULT_OK. Failures show a toast.
 */
package cn.ralrotra.client76539;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralrotra.client76539.api.Model;
import cn.ralrotra.client76539.api.URLParam;
import cn.ralrotra.client76539.api.User;

public class LoginActivity extends Activity {
	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.login);

		final EditText username = findViewById(R.id.username);
		final EditText password = findViewById(R.id.password);

		Button login = findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String u = username.getText().toString().trim();
				String p = password.getText().toString().trim();
				// trim never returns null, so only an empty field stops the attempt, and it does
				// so silently.
				if (u == null || p == null || u.equals("") || p.equals(""))
					return;

				try {
					// The login call runs synchronously in the click handler, and any exception it
					// throws is shown as a toast with its message.
					Model.LoginStatusInfo lsi = User.login(LoginActivity.this, u, p);
					if(lsi.Status.Status){
						URLParam.LoginStr = lsi.LoginStr;
						// 登录成功,保存登录信息
						SharedPreferences settings = getSharedPreferences(
								"login", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("loginstr", lsi.LoginStr);
						editor.putString("username", u);
						// The password is stored as an empty string, so only the login string and
						// username are kept.
						editor.putString("password", "");
						editor.commit();

						setResult(RESULT_OK);
						finish();
					}
					else{
						Toast.makeText(LoginActivity.this, lsi.Status.ReturnCode,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(LoginActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
