/*
 * Checks the Android side of MainActivity under Robolectric: the window set up at launch, the
 * messages that Init and network changes send to the game, the popup dialog, the push switch and
 * what stopping the activity does. Messages to the game are read back from the "Unity" log, with
 * each one's "obj.method: " prefix removed. Where a test needs PullService running, it creates the
 * service directly and keeps it in service so that @After can destroy it.
 */
package com.zalrilin.fswr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.zalrilin.fswr.hucn.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ServiceController<PullService> service;

	@After
	public void stopService() {
		// Null when the test never created the service.
		if (service != null) service.destroy();
	}

	static List<String> unityMessages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Keeps what follows the first ": ", so "SDKInterface.OnMessage: 1;wifi" becomes
			// "1;wifi", the code then the payload.
			messages.add(item.msg.substring(item.msg.indexOf(": ") + 2));
		}
		return messages;
	}

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void launchKeepsScreenOnInLandscapeAndInitsPush() {
		MainActivity activity = launch();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// JPushInterface.init logs "init " plus the package name under the JPush tag, so this line
		// shows that push was initialised at launch.
		assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.startsWith("init ")));
	}

	@Test
	public void initSendsNetStateAndDeviceInfoAndStartsPullService() {
		MainActivity activity = launch();
		activity.Init();
		List<String> messages = unityMessages();
		assertEquals(2, messages.size());
		// Code 1 is net state; the regex accepts "null" as well as the four network types.
		assertTrue(messages.get(0), messages.get(0).matches("1;(wifi|2g|3g|4g|null)"));
		// Code 3 is five "~"-separated fields, of which only the last two must be digits.
		assertTrue(messages.get(1), messages.get(1).matches("3;[^~]*~[^~]*~[^~]*~\\d+~\\d+"));
		// Robolectric records started services; Init must start PullService and pass this
		// activity's class name as mainActivityName.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(PullService.class.getName(), started.getComponent().getClassName());
		assertEquals("com.zalrilin.fswr.hucn.MainActivity", started.getStringExtra("mainActivityName"));
	}

	@Test
	public void networkChangeResendsNetStateOnlyForAnotherType() {
		MainActivity activity = launch();
		activity.Init();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setBackgroundDataSetting(true);
		// Wi-Fi is made the active network with background data on; the broadcast is delivered
		// when the main looper idles, and Init's two messages sit at indexes 0 and 1.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1;wifi", unityMessages().get(2));

		// Same network type again, so no new message: the count stays 3.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, unityMessages().size());

		// A mobile network of type LTE is expected to be reported as "4g".
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1;4g", unityMessages().get(3));
	}

	@Test
	public void popupDialogShowsButtonAndMessageAndClickSendsRetry() {
		MainActivity activity = launch();
		// The text before the space labels the positive button and the rest is the message.
		activity.PopupDialog("重试 网络断开");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("网络断开", shadowOf(alert).getMessage().toString());
		assertEquals("重试", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The click must send code 4 with an empty payload and dismiss the dialog.
		assertEquals("4;", unityMessages().get(0));
		assertFalse(alert.isShowing());
	}

	@Test
	public void popupDialogWithoutSpaceOrQueuedBehindAClickStillShows() throws Exception {
		MainActivity activity = launch();
		// With no space, the whole text becomes the button label.
		activity.PopupDialog("确定");
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", first.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The second popup comes from a non-main thread right after a click and must still show
		// once the main looper idles.
		Thread unity = new Thread(() -> activity.PopupDialog("重试 网络断开"));
		unity.start();
		unity.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络断开", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void shieldPushSavesTheSwitchWhileTheServiceRuns() {
		MainActivity activity = launch();
		// The service is created first so the switch is saved while it runs; "true" must store
		// isPush false, and "false" must store true.
		service = Robolectric.buildService(PullService.class).create();
		activity.ShieldPush("true");
		// Each getBoolean default is the opposite of the expected value, so the assertion fails if
		// the key was never written.
		assertFalse(activity.getSharedPreferences("data", 0).getBoolean("isPush", true));
		activity.ShieldPush("false");
		assertTrue(activity.getSharedPreferences("data", 0).getBoolean("isPush", false));
	}

	@Test
	public void lifecycleMovesTheBackgroundFlagAndStopSavesTheLastOpenTimeAndCancelsTheOncePush() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		service = Robolectric.buildService(PullService.class).create();
		assertFalse(PullService.isAppOnBackgound);
		NotificationManager notifications = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is the one PullServiceTest shows for the days-offline notification, which stopping
		// the activity must cancel.
		notifications.notify(1, new Notification());
		long before = System.currentTimeMillis();
		// After pause and stop, the flag must be true and lastLoginTime must be at least the time
		// taken just before the stop.
		controller.pause().stop();
		assertNull(shadowOf(notifications).getNotification(1));
		assertTrue(PullService.isAppOnBackgound);
		assertTrue(controller.get().getSharedPreferences("data", 0).getLong("lastLoginTime", 0) >= before);
	}
}
