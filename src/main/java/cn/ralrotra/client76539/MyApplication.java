/*
 * Sets up process-wide state at launch: a static handle to the application and a list that screens
 * add themselves to. It also restores the login string from the "login" preferences, so a session
 * survives a restart.
 */
package cn.ralrotra.client76539;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.os.StrictMode;

import cn.ralrotra.client76539.api.URLParam;

public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		URLParam.LoginStr = getSharedPreferences("login", MODE_PRIVATE).getString(
				"loginstr", null);
		// The screens call the portal on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.permitNetwork().build());
	}
}
