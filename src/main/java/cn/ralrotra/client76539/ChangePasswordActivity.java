/*
 * Collects the old and new password, sends both with the stored login string through
 * User.changePassword, and closes on success or shows the portal's return code in a toast when the
 * change is refused.
 */
package cn.ralrotra.client76539;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralrotra.client76539.api.Model;
import cn.ralrotra.client76539.api.User;

public class ChangePasswordActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.changepassword);

		final EditText oldpassword = findViewById(R.id.oldpassword);
		final EditText newpassword = findViewById(R.id.newpassword);

		Button ok = findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String o = oldpassword.getText().toString().trim();
				String n = newpassword.getText().toString().trim();
				// Both fields are trimmed first, so a blank or spaces-only entry sends nothing and
				// shows no message.
				if (o.equals("") || n.equals(""))
					return;

				try {
					Model.StatusInfo si = User.changePassword(
							ChangePasswordActivity.this, o, n);
					if (si.Status) {
						finish();
					} else {
						Toast.makeText(ChangePasswordActivity.this,
								si.ReturnCode, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(ChangePasswordActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
