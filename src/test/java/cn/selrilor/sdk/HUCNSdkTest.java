package cn.selrilor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.zalrilin.fswr.hucn.MainActivity;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.selrilor.common.utils.RP;

@RunWith(RobolectricTestRunner.class)
public class HUCNSdkTest {

	private static MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.Init();
		return a;
	}

	private static List<String> logins() {
		return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("SDKInterface.OnMessage: 2;")).collect(Collectors.toList());
	}

	private static EditText field(Dialog d, String name) {
		return (EditText) d.findViewById(RP.id(d.getContext(), name));
	}

	/** Login(), then the account (left as shown when null) and password typed and the button clicked. */
	private static Dialog signIn(MainActivity a, String account, String password) {
		a.Login();
		Dialog d = ShadowDialog.getLatestDialog();
		if (account != null)
			field(d, "hucn_login_account_tv").setText(account);
		if (password != null)
			field(d, "hucn_login_pass_tv").setText(password);
		d.findViewById(RP.id(a, "hucn_login_btn")).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return d;
	}

	@Test
	public void loginSendsAccountAndTokenToUnity() {
		MainActivity a = start();
		Dialog d = signIn(a, "li", "pw");
		List<String> logins = logins();
		assertEquals(1, logins.size());
		assertTrue(logins.get(0), logins.get(0).matches("SDKInterface.OnMessage: 2;li-\\w+-"));
		assertFalse(d.isShowing());
	}

	@Test
	public void loginMistakesAreToasted() {
		MainActivity a = start();
		signIn(a, "", "pw");
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(logins().isEmpty());
		signIn(a, "wang", "pw");
		signIn(a, "zhao", "pw");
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
		signIn(a, null, null);
		List<String> logins = logins();
		assertEquals(2, logins.size());
		assertTrue(logins.get(1).contains("2;zhang-"));
	}

	@Test
	public void exitEndsTheGame() {
		MainActivity a = start();
		a.Login();
		a.Exit();
		assertTrue(a.isFinishing());
	}
}
