/*
 * Builds a settings screen in code with two checkboxes (background notification, vibration) and
 * three lists (check interval, start hour, end hour). createPreferenceHierarchy reads the current
 * values from the settings file first, so each widget opens showing its saved state and summary.
 * Change listeners write choices back to that file. Changing the interval restarts
 * CheckNewService, and toggling background notification starts or stops it. The start and end
 * hours are only saved.
 */
package cn.ralrotra.client76539;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class LocalSettingsActivity extends PreferenceActivity {

	/**
	 * Labels shown for the check interval; each lines up by index with entryValues.
	 */
	final String[] entries = new String[] { "每5分钟", "每30分钟", "每小时", "每2小时" };
	/**
	 * Values stored under "interval". The listener maps a chosen value back to its label by index,
	 * so both arrays must keep the same length and order.
	 */
	final String[] entryValues = new String[] { "300000", "1800000", "3600000",
			"7200000" };

	/**
	 * Start hours run 0 to 12 and end hours 13 to 24, so any pair picked from these lists has the
	 * start before the end.
	 */
	final String[] starttime = new String[] { "0", "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "10", "11", "12" };
	final String[] endtime = new String[] { "13", "14", "15", "16", "17", "18",
			"19", "20", "21", "22", "23", "24" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);
		
		setPreferenceScreen(createPreferenceHierarchy());
		getListView().setBackgroundColor(Color.TRANSPARENT);
		getListView().setCacheColorHint(Color.TRANSPARENT);

		getListView().setBackgroundColor(
				getResources().getColor(R.color.contentbg));
	}

	/**
	 * Each widget's state is set from values read here, so the getString defaults decide what
	 * shows on first run: interval "7200000", start 7, end 20.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);

		SharedPreferences settings = getSharedPreferences(
				"cn.ralrotra.client76539_preferences", MODE_PRIVATE);

		String interval = settings.getString("interval", "7200000");

		String startTime = settings.getString("starttime", "7");
		String endTime = settings.getString("endtime", "20");

		// the resource holds "1" when background notification is on by default
		Boolean bgDefault = this.getString(R.string.BackgroundNotification).equals("1");
		
		final CheckBoxPreference bgNotificationCK = new CheckBoxPreference(this);
		bgNotificationCK.setTitle("启用后台通知");
		bgNotificationCK.setKey("bgnotification");
		bgNotificationCK.setDefaultValue(bgDefault);

		// The checked state falls back to the resource-derived default, so an unset key follows
		// the build's string resource.
		boolean bg = getPreferenceManager().getSharedPreferences()
				.getBoolean("bgnotification", bgDefault);

		bgNotificationCK.setSummary(bg ? "已开启" : "已关闭");
		bgNotificationCK.setChecked(bg);

		final CheckBoxPreference VibrateCK = new CheckBoxPreference(this);
		VibrateCK.setTitle("通知时振动");
		VibrateCK.setKey("vibrate");
		VibrateCK.setDefaultValue(true);

		boolean v = getPreferenceManager().getSharedPreferences().getBoolean(
				"vibrate", true);

		VibrateCK.setSummary(v ? "已开启" : "已关闭");
		VibrateCK.setChecked(v);

		final ListPreference checkContentPref = new ListPreference(this);
		checkContentPref.setTitle("检查新内容");
		checkContentPref.setKey("checknewcontent");
		checkContentPref.setEntries(entries);
		checkContentPref.setEntryValues(entryValues);

		// The summary comes from the entry matching this value; a stored value not in entryValues
		// leaves no matching entry.
		checkContentPref.setValue(interval);

		checkContentPref.setSummary(checkContentPref.getEntry());
		checkContentPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						// The search stops at the matching index, and if none of the first three
						// match, index ends at 3. For example, "1800000" gives entries[1], while
						// "7200000" and any unknown value both give entries[3].
						int index = 0;
						for (; index < 3; index++) {
							if (entryValues[index].equals(newValue))
								break;
						}

						checkContentPref.setSummary(entries[index]);

						// The new value is committed before the service is restarted below, so the
						// restart comes after the write.
						SharedPreferences.Editor editor = getSharedPreferences(
								"cn.ralrotra.client76539_preferences", MODE_PRIVATE).edit();
						editor.putString("interval", (String) newValue);
						editor.commit();

						// Stop followed by start restarts CheckNewService, and startService runs
						// whether or not the service was running before.
						stopService(new Intent(LocalSettingsActivity.this,
								CheckNewService.class));
						startService(new Intent(LocalSettingsActivity.this,
								CheckNewService.class));
						// Returning true lets the ListPreference accept the value and also persist
						// it under its own key.
						return true;
					}
				});

		final ListPreference startTimePref = new ListPreference(this);
		startTimePref.setTitle("检测开始时间");
		startTimePref.setKey("starttime");
		startTimePref.setEntries(starttime);
		startTimePref.setEntryValues(starttime);

		startTimePref.setValue(startTime);

		// The summary is built from the stored string plus the hour suffix rather than from
		// getEntry, since entries and values are the same strings here.
		startTimePref.setSummary(startTime + "点");
		startTimePref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						startTimePref.setSummary(newValue + "点");

						SharedPreferences.Editor editor = getSharedPreferences(
								"cn.ralrotra.client76539_preferences", MODE_PRIVATE).edit();
						editor.putString("starttime", (String) newValue);
						editor.commit();

						return true;
					}
				});

		final ListPreference endTimePref = new ListPreference(this);
		endTimePref.setTitle("检测结束时间");
		endTimePref.setKey("endtime");
		endTimePref.setEntries(endtime);
		endTimePref.setEntryValues(endtime);

		endTimePref.setValue(endTime);
		endTimePref.setSummary(endTime + "点");

		endTimePref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						endTimePref.setSummary(newValue + "点");

						SharedPreferences.Editor editor = getSharedPreferences(
								"cn.ralrotra.client76539_preferences", MODE_PRIVATE).edit();
						editor.putString("endtime", (String) newValue);
						editor.commit();

						return true;
					}
				});

		bgNotificationCK
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// This listener only starts or stops the service. The boolean itself is
						// persisted by the checkbox under "bgnotification" because true is
						// returned.
						Boolean bool = (Boolean) newValue;
						if (bool) {
							startService(new Intent(LocalSettingsActivity.this,
									CheckNewService.class));

							bgNotificationCK.setSummary("已启用");
						} else {
							stopService(new Intent(LocalSettingsActivity.this,
									CheckNewService.class));
							bgNotificationCK.setSummary("已关闭");
						}
						return true;
					}

				});

		VibrateCK
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// The checkbox persists "vibrate" itself once this listener returns true.
						VibrateCK.setSummary((Boolean) newValue ? "已开启" : "已关闭");
						SharedPreferences.Editor editor = getSharedPreferences(
								"cn.ralrotra.client76539_preferences", MODE_PRIVATE).edit();

						editor.putBoolean("vibrate", (Boolean) newValue);

						return true;
					}

				});
		// The order of these calls is the order the items appear on screen.
		root.addPreference(bgNotificationCK);
		root.addPreference(VibrateCK);
		root.addPreference(checkContentPref);
		root.addPreference(startTimePref);
		root.addPreference(endTimePref);

		return root;
	}
}
