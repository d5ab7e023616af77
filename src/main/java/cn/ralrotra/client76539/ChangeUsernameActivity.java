/*
 * Sends a new user name with the current login string. Once the portal accepts it, the name is
 * written into the "login" preferences and the screen closes; a refusal toasts the return code.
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
import cn.ralrotra.client76539.api.User;

public class ChangeUsernameActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.changeusername);

		final EditText username = findViewById(R.id.username);

		Button ok = findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String u = username.getText().toString().trim();
				// A name that is empty after trimming returns without sending a request.
				if (u.equals(""))
					return;

				try {
					Model.StatusInfo si = User.changeUsername(
							ChangeUsernameActivity.this, u);
					if (si.Status) {
						// Only an accepted change is stored. The "username" entry in "login" is
						// what UserInfoActivity shows, so without this step the old name would
						// stay on screen.
						SharedPreferences.Editor editor = getSharedPreferences(
								"login", MODE_PRIVATE).edit();
						editor.putString("username", u);
						editor.commit();
						finish();
					} else {
						Toast.makeText(ChangeUsernameActivity.this,
								si.ReturnCode, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(ChangeUsernameActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
