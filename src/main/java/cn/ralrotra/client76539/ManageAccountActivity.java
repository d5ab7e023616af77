/*
 * Lists four account actions and opens a matching activity for the tapped row. The switch-account
 * and user-info screens are started for a result. When either returns, whatever it passes back is
 * forwarded to this activity's caller before this activity closes.
 */
package cn.ralrotra.client76539;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ManageAccountActivity extends ListActivity {
	/**
	 * One request code is shared by the login and user-info launches, so onActivityResult treats
	 * them alike.
	 */
	static final int REQUEST_LOGOUT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		getListView().setBackgroundColor(Color.TRANSPARENT);
		getListView().setCacheColorHint(Color.TRANSPARENT);

		getListView().setBackgroundColor(
				getResources().getColor(R.color.contentbg));
		setTitle("追信账户管理-http://portal.example");
		String[] values = new String[] { "更改用户名", "更改密码", "切换账户", "用户信息" };

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, values);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent();
		// Positions follow the order of the values array in onCreate, so reordering that array
		// changes which screen each row opens.
		switch (position) {
		case 0:
			intent.setClass(this, ChangeUsernameActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent.setClass(this, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_LOGOUT);
			break;
		case 3:
			intent.setClass(this, UserInfoActivity.class);

			startActivityForResult(intent, REQUEST_LOGOUT);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For this request the activity always finishes. RESULT_OK and 1 are forwarded, and any
		// other code, such as a backed-out login, leaves the default result in place.
		if (requestCode == REQUEST_LOGOUT) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			} else if (resultCode == 1) {
				setResult(1);
			}
			finish();
		}
	}
}
