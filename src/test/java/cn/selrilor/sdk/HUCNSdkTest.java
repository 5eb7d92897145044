/*
 * Drives MainActivity's login, pay and role-report calls under Robolectric against a local
 * HucnServer. It checks what reaches the game through "Unity" log lines, toasts, dialogs and the
 * server's request list. Each test gets a fresh server on a free loopback port and points the
 * static HucnDataCenter.serverUrl at it before the activity starts. Login answers come as
 * main-looper work, so the helpers idle the looper after each click. Pay and role calls go over
 * background HTTP, so await polls until the expected requests and toasts have appeared.
 */
package cn.selrilor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.zalrilin.fswr.hucn.MainActivity;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.selrilor.common.controller.HucnDataCenter;
import cn.selrilor.common.utils.RP;
import cn.selrilor.common.view.HucnLoginDialog;
import cn.selrilor.server.HucnServer;

@RunWith(RobolectricTestRunner.class)
public class HUCNSdkTest {
	private HucnServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS choose a free port, so the URL below must be built from getPort()
		// after construction rather than from a fixed number.
		server = new HucnServer(0);
		server.start();
		HucnDataCenter.serverUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs posted work until done holds, for at most 10 s of background HTTP. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// The deadline bounds the polling; when it passes, await returns without failing, so the
		// assertion after it is what reports a timeout.
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (!done.getAsBoolean() && System.nanoTime() < deadline) {
			// Idling runs whatever the HTTP threads have posted to the main looper so far; the
			// sleep then gives them time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			if (!done.getAsBoolean())
				Thread.sleep(10);
		}
	}

	private static MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Init is called before any Login or Pay, as the game does at start in GameExample.
		a.Init();
		return a;
	}

	/**
	 * Only lines of the form "SDKInterface.OnMessage: 2;..." count, so login answers are kept and
	 * other messages to the game, such as net state, are ignored.
	 */
	private static List<String> logins() {
		return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("SDKInterface.OnMessage: 2;")).collect(Collectors.toList());
	}

	private static EditText field(Dialog d, String name) {
		return (EditText) d.findViewById(RP.id(d.getContext(), name));
	}

	/** Login(), then submit() on the dialog it shows. */
	private static Dialog signIn(MainActivity a, String account, String password) {
		a.Login();
		return submit(account, password);
	}

	/** The account (left as shown when null) and password typed into the latest dialog and the button clicked. */
	private static Dialog submit(String account, String password) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (account != null)
			field(d, "hucn_login_account_tv").setText(account);
		if (password != null)
			field(d, "hucn_login_pass_tv").setText(password);
		d.findViewById(RP.id(d.getContext(), "hucn_login_btn")).performClick();
		// Advancing the main looper 300 ms runs the posted login answer and any UI work delayed by
		// up to that time, so callers can assert at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return d;
	}

	@Test
	public void loginSendsAccountAndTokenToUnity() {
		MainActivity a = start();
		Dialog d = signIn(a, "li", "pw");
		List<String> logins = logins();
		assertEquals(1, logins.size());
		// The message must be "2;", the account, a dash, one run of word characters and a closing
		// dash, for example "2;li-" then the token and "-".
		assertTrue(logins.get(0), logins.get(0).matches("SDKInterface.OnMessage: 2;li-\\w+-"));
		assertFalse(d.isShowing());
	}

	@Test
	public void loginMistakesAreToasted() {
		MainActivity a = start();
		// An empty account must give its toast and send no login message to the game.
		signIn(a, "", "pw");
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(logins().isEmpty());
		signIn(a, "wang", "pw");
		signIn(a, "zhao", "pw");
		// Wang already signed in with "pw", so "bad" must fail: failure toast, password field
		// cleared, button clickable again, and only the two earlier successes logged.
		Dialog d = signIn(a, "wang", "bad");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", field(d, "hucn_login_pass_tv").getText().toString());
		assertTrue(d.findViewById(RP.id(a, "hucn_login_btn")).isClickable());
		assertEquals(2, logins().size());
	}

	@Test
	public void loginAgainNeedsNoPassword() {
		MainActivity a = start();
		signIn(a, "zhang", "pw");
		// Nothing is typed, so the dialog is submitted as shown; the test expects zhang to be
		// signed in a second time.
		signIn(a, null, null);
		List<String> logins = logins();
		assertEquals(2, logins.size());
		assertTrue(logins.get(1).contains("2;zhang-"));
	}

	@Test
	public void loginDialogShownAgainKeepsItsForm() {
		MainActivity a = start();
		// One dialog instance is shown twice; each show gets its own callback, and both submits
		// must close it and pass the uid in order, "li" then "wang".
		HucnLoginDialog dialog = new HucnLoginDialog(a);
		List<String> accounts = new ArrayList<>();
		for (String account : new String[] {"li", "wang"}) {
			dialog.show((uid, sk) -> accounts.add(uid));
			assertFalse(submit(account, "pw").isShowing());
		}
		assertEquals(List.of("li", "wang"), accounts);
	}

	@Test
	public void exitEndsTheGame() {
		MainActivity a = start();
		a.Login();
		a.Exit();
		assertTrue(a.isFinishing());
	}

	@Test
	public void payReachesServerAndToastsUnpaid() throws Exception {
		MainActivity a = start();
		// Pay is called from a plain thread rather than the main thread; join only waits for the
		// calls to return, and await then waits for their background requests and toasts.
		Thread unity = new Thread(() -> {
			a.Pay("600 12 abc");
			a.Pay("30 12 def");
		});
		unity.start();
		unity.join();
		await(() -> server.requests().size() == 2 && ShadowToast.shownToastCount() == 2);
		// A set is compared because the two background requests may arrive in either order; "600
		// 12 abc" becomes money, serverId and extraInfo, with remark empty.
		assertEquals(Set.of("/pay?money=600&serverId=12&extraInfo=abc&remark=", "/pay?money=30&serverId=12&extraInfo=def&remark="), new HashSet<>(server.requests()));
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roleReportsReachServer() throws Exception {
		MainActivity a = start();
		a.ServerLogin(3);
		a.UpdatePlayerInfo("{\"name\":\"li\"}");
		a.UpdateLevel(20);
		await(() -> server.requests().size() == 3);
		// requests() holds decoded queries, so the JSON from UpdatePlayerInfo shows with its raw
		// braces and quotes.
		assertEquals(Set.of("/role?serverId=3", "/role?playerInfo={\"name\":\"li\"}", "/role?level=20"), new HashSet<>(server.requests()));
	}
}
