/*
 * Polls the portal for new content. onStartCommand schedules the check runnable on a main-thread
 * Handler, and each run asks User.checkNew when logged in and inside the allowed hours. A positive
 * count raises a notification, and every run reschedules itself. onDestroy removes the pending
 * run, which ends the loop.
 */
package cn.ralrotra.client76539;

import java.util.Calendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import cn.ralrotra.client76539.api.Model;
import cn.ralrotra.client76539.api.URLParam;
import cn.ralrotra.client76539.api.User;

public class CheckNewService extends Service {
	private final Handler handler = new Handler();

	private final Runnable check = new Runnable() {
		public void run() {
			SharedPreferences settings = settings();
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// The start hour is included and the end hour excluded: with the defaults 7 and 20, a
			// run at 19:59 asks and a run at 20:00 does not.
			if (URLParam.LoginStr != null
					&& Integer.parseInt(settings.getString("starttime", "7")) <= hour
					&& hour < Integer.parseInt(settings.getString("endtime", "20"))) {
				try {
					Model.NewContentInfo info = User.checkNew(CheckNewService.this,
							settings.getString("lastID", "0"));
					if (info.Status.Status && info.Count > 0) {
						Notification.Builder builder = new Notification.Builder(
								CheckNewService.this)
								.setSmallIcon(android.R.drawable.stat_notify_more)
								.setContentTitle("追信")
								.setContentText("有" + info.Count + "条新内容");
						if (settings.getBoolean("vibrate", true))
							builder.setDefaults(Notification.DEFAULT_VIBRATE);
						((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
								.notify(1, builder.build());
						// Storing the returned LastID makes the next request count only items
						// after it.
						settings.edit().putString("lastID", info.LastID).commit();
					}
				} catch (Exception e) {
					// The next check tries again.
				}
			}
			// This line is reached after failures and outside the hours too, so polling keeps
			// going.
			schedule();
		}
	};

	private SharedPreferences settings() {
		return getSharedPreferences("cn.ralrotra.client76539_preferences", MODE_PRIVATE);
	}

	private void schedule() {
		// Removing first keeps a single pending check if the service is started again; the default
		// interval of 7200000 ms is two hours.
		handler.removeCallbacks(check);
		handler.postDelayed(check,
				Long.parseLong(settings().getString("interval", "7200000")));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		schedule();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
