/*
 * Plays the game's part once and prints what the game would receive, to be read rather than
 * asserted. It starts a local HucnServer and launches MainActivity. It then calls Init,
 * PopupDialog, Login, Pay, the role reports, ShieldPush and Exit in the game's order. After each
 * step, settle lets background HTTP and delayed main-looper work run, and print lists only the
 * "Unity" log lines that arrived since the previous print.
 */
package com.zalrilin.fswr;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.selrilor.common.controller.HucnDataCenter;
import cn.selrilor.common.utils.RP;
import cn.selrilor.server.HucnServer;

import com.zalrilin.fswr.hucn.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The README's example: Android launches MainActivity, then this plays the Unity game's part and
 * prints what the game receives. Run it with mvn test -Dtest=GameExample.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/**
	 * How many "Unity" log lines have already been printed; print moves it forward, so no message
	 * is printed twice.
	 */
	private int shown;

	@Test
	public void play() throws Exception {
		HucnServer server = new HucnServer(0);
		server.start();
		HucnDataCenter.serverUrl = "http://127.0.0.1:" + server.getPort();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		activity.Init();
		print("Init");
		Intent started = shadowOf(activity).getNextStartedService();
		// Starts PullService with the intent that Init asked for, which schedules the alarm read
		// on the next line.
		Robolectric.buildService(PullService.class, started).create().startCommand(0, 1);
		// (trigger − now) / 60000 gives whole minutes, truncated; for example, 5,400,000 ms ahead
		// prints 90.
		long wake = shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().triggerAtTime;
		System.out.println("PullService started for " + started.getStringExtra("mainActivityName") + "; next push in "
				+ (wake - System.currentTimeMillis()) / 60000 + " min");

		activity.PopupDialog("重试 网络断开");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		print("PopupDialog(\"重试 网络断开\"), the player taps 重试");

		activity.Login();
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(RP.id(activity, "hucn_login_account_tv"))).setText("player1");
		((EditText) login.findViewById(RP.id(activity, "hucn_login_pass_tv"))).setText("secret");
		login.findViewById(RP.id(activity, "hucn_login_btn")).performClick();
		settle();
		print("Login(), the player signs in as player1");

		activity.Pay("600 12 abc");
		activity.ServerLogin(3);
		activity.UpdatePlayerInfo("{\"name\":\"风云\"}");
		activity.UpdateLevel(20);
		// Up to 200 settles, about 10 s of real sleep and 100 s of Robolectric clock, until the
		// pay answer's toast appears.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) settle();
		System.out.println("Pay(\"600 12 abc\") answered: " + ShadowToast.getTextOfLatestToast());
		System.out.println("The SDK's server got: " + server.requests());

		activity.ShieldPush("true");
		activity.Exit();
		System.out.println("Exit(): MainActivity finishing = " + activity.isFinishing());
		server.stop();
	}

	private static void settle() throws InterruptedException {
		// The real sleep lets HTTP threads finish, advancing the clock releases delayed posts, and
		// idling runs them on the main looper.
		Thread.sleep(50);
		ShadowSystemClock.advanceBy(Duration.ofMillis(500));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void print(String step) {
		System.out.println(step);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		for (; shown < logs.size(); shown++) {
			System.out.println("  Unity received: " + logs.get(shown).msg);
		}
	}
}
