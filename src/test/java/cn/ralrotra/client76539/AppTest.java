/*
 * Runs the screens and the polling service under Robolectric against a local stub portal. Each
 * test starts the stub, points URLParam.URL at it, drives activities by typing and clicking, and
 * checks toasts, preferences, result codes and notifications. Preferences and URLParam.LoginStr
 * carry the session between steps, so most tests log in first.
 */
package cn.ralrotra.client76539;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.*;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import android.app.*;
import android.content.*;
import android.preference.*;
import android.widget.*;

import cn.ralrotra.client76539.api.URLParam;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	Process portal;
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences login = app.getSharedPreferences("login", Context.MODE_PRIVATE);
	SharedPreferences settings = app.getSharedPreferences("cn.ralrotra.client76539_preferences", Context.MODE_PRIVATE);

	@Before
	public void startPortal() throws Exception {
		portal = new ProcessBuilder("python3", "stubs/portal.py", "0", "stubs/portal.json").start();
		// The first line the stub prints is read as its port number, and reading blocks until that
		// line appears.
		URLParam.URL = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(
				portal.getInputStream())).readLine() + "/";
	}

	@After
	public void stopPortal() {
		portal.destroy();
	}

	/** Types into the fields given as id, text pairs and clicks button. */
	static <T extends Activity> T submit(Class<T> screen, int button, Object... fields) {
		// setupActivity takes the screen through create, start and resume, so the listeners are in
		// place before the fields are filled.
		T a = Robolectric.setupActivity(screen);
		for (int i = 0; i < fields.length; i += 2)
			((EditText) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		a.findViewById(button).performClick();
		return a;
	}

	static LoginActivity logIn(String username, String password) {
		return submit(LoginActivity.class, R.id.login, R.id.username, username, R.id.password,
				password);
	}

	@Test
	public void logInKeepsTheLoginString() {
		// A finished login is expected to return RESULT_OK and store the user name, and the stored
		// login string must match the one in memory.
		assertEquals(Activity.RESULT_OK, shadowOf(logIn("alice", "secret")).getResultCode());
		assertEquals("alice", login.getString("username", null));
		assertEquals(login.getString("loginstr", ""), URLParam.LoginStr);
	}

	@Test
	public void logInToastsFailuresAndSendsNothingBlank() {
		assertFalse(logIn("alice", "wrong").isFinishing());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A spaces-only password must not reach the portal: the toast count stays at the single
		// toast from the wrong password.
		logIn("alice", " ");
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void localSettingsStoreChoicesAndDriveTheService() {
		LocalSettingsActivity a = Robolectric.setupActivity(LocalSettingsActivity.class);
		PreferenceScreen screen = a.getPreferenceScreen();
		assertEquals(5, screen.getPreferenceCount());
		// Item 0 is expected to toggle background notification, starting the service on the first
		// click and stopping it on the second; item 1 turns vibration off.
		screen.onItemClick(null, null, 0, 0);
		assertTrue(settings.getBoolean("bgnotification", false));
		assertNotNull(shadowOf(a).getNextStartedService());
		screen.onItemClick(null, null, 0, 0);
		assertNotNull(shadowOf(a).getNextStoppedService());
		screen.onItemClick(null, null, 1, 0);
		assertFalse(settings.getBoolean("vibrate", true));
		String[] keys = { "interval", "starttime", "endtime" }, values = { "300000", "9", "22" };
		for (int i = 0; i < 3; i++) {
			Preference list = screen.getPreference(2 + i);
			// Each list stores its value as a string, the same form CheckNewService parses.
			// Changing a list is expected to restart the service, as the stop and start checked
			// below show.
			list.getOnPreferenceChangeListener().onPreferenceChange(list, values[i]);
			assertEquals(values[i], settings.getString(keys[i], null));
		}
		assertEquals("每5分钟", screen.getPreference(2).getSummary());
		assertNotNull(shadowOf(a).getNextStoppedService());
		assertNotNull(shadowOf(a).getNextStartedService());
	}

	ServiceController<CheckNewService> startCheck(String endtime) {
		// An interval of 300000 ms matches the five minutes that check() advances, and a start
		// hour of 0 leaves endtime alone to decide.
		settings.edit().putString("interval", "300000").putString("starttime", "0")
				.putString("endtime", endtime).commit();
		return Robolectric.buildService(CheckNewService.class).create().startCommand(0, 1);
	}

	/** Returns what one interval posts. */
	List<Notification> check() {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Cancelling first means only what the next interval posts is returned.
		nm.cancelAll();
		ShadowLooper.idleMainLooper(300000, TimeUnit.MILLISECONDS);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void checkNewNotifiesOfNewItemsUntilStopped() {
		logIn("alice", "secret");
		ServiceController<CheckNewService> service = startCheck("24");
		List<Notification> posted = check();
		assertEquals(1, posted.size());
		assertEquals("有3条新内容", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Notification.DEFAULT_VIBRATE, posted.get(0).defaults);
		// The second check sends lastID 3 and is expected to find nothing new.
		assertEquals("3", settings.getString("lastID", null));
		assertEquals(0, check().size());
		// After this reset, a live service would notify again, so an empty check after destroy
		// shows the pending run was removed.
		settings.edit().putString("lastID", "0").commit();
		service.destroy();
		assertEquals(0, check().size());
	}

	@Test
	public void checkNewAsksOnlyWhenLoggedInAndInsideTheHours() {
		// An end hour of 0 makes hour < endtime false at every hour, so nothing is posted, even
		// after logging in.
		startCheck("0");
		settings.edit().putBoolean("vibrate", false).commit();
		assertEquals(0, check().size());
		logIn("alice", "secret");
		assertEquals(0, check().size());
		settings.edit().putString("endtime", "24").commit();
		// With an end hour of 24 every hour qualifies, and with vibrate off the notification
		// carries no defaults.
		assertEquals(0, check().get(0).defaults);
	}

	@Test
	public void manageAccountOpensItsScreensAndPassesResultsOn() {
		Class<?>[] screens = { ChangeUsernameActivity.class, ChangePasswordActivity.class,
				LoginActivity.class, UserInfoActivity.class };
		for (int result : new int[] { Activity.RESULT_OK, 1 }) {
			ManageAccountActivity a = Robolectric.setupActivity(ManageAccountActivity.class);
			for (int i = 0; i < 4; i++) {
				// Items 0 to 3 are expected to open the screens in the order listed.
				a.getListView().performItemClick(null, i, i);
				assertEquals(screens[i].getName(),
						shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			}
			assertFalse(a.isFinishing());
			// RESULT_OK from the login screen, or 1 from the user info screen, is expected to
			// become this screen's result and finish it.
			shadowOf(a).receiveResult(new Intent(a, screens[result == 1 ? 3 : 2]), result, null);
			assertEquals(result, shadowOf(a).getResultCode());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void changeUsernameTakesAFreeNameOnly() {
		logIn("alice", "secret");
		submit(ChangeUsernameActivity.class, R.id.ok, R.id.username, "bob");
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		// A free name closes the screen, is stored locally, and then works for logging in with the
		// same password.
		assertTrue(submit(ChangeUsernameActivity.class, R.id.ok, R.id.username, "carol")
				.isFinishing());
		assertEquals("carol", login.getString("username", null));
		assertTrue(logIn("carol", "secret").isFinishing());
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		logIn("alice", "secret");
		submit(ChangePasswordActivity.class, R.id.ok, R.id.oldpassword, "bad", R.id.newpassword, "new");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(submit(ChangePasswordActivity.class, R.id.ok, R.id.oldpassword, "secret",
				R.id.newpassword, "new").isFinishing());
		assertTrue(logIn("alice", "new").isFinishing());
	}

	@Test
	public void userInfoShowsTheNameAndLogsOut() {
		logIn("alice", "secret");
		UserInfoActivity a = submit(UserInfoActivity.class, R.id.logout);
		assertEquals("alice", ((TextView) a.findViewById(R.id.username)).getText().toString());
		assertNull(URLParam.LoginStr);
		assertNull(login.getString("loginstr", null));
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
