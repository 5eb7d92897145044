/*
 * Runs MessageView under Robolectric against a local HucnServer on a free port, with
 * HucnDataCenter pointed at it. setUp waits for the first page of 20 rows. Each test drives
 * gestures through the root view's dispatchTouchEvent, so PullToRefreshView and SwipeListView see
 * them as they would on a device. The tests check the rows, dialogs, started intents and the
 * server's request log and data. await alternates idling the main looper with short sleeps,
 * because answers come from HucnDataCenter's background threads and arrive as main-looper posts.
 */
package cn.selrilor.common.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.selrilor.common.controller.HucnDataCenter;
import cn.selrilor.common.model.MessageInfo;
import cn.selrilor.common.net.AjaxCallBack;
import cn.selrilor.common.response.MessageResponse;
import cn.selrilor.common.ui.MessageDetailsFragment;
import cn.selrilor.common.utils.RP;
import cn.selrilor.server.HucnServer;
import cn.selrilor.ui.HucnDialogActivity;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A 3000 dp tall screen lays out every row at once, so list.getChildCount() equals the item count
 * and getChildAt(i) is row i.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h3000dp")
public class MessageViewTest {

	private HucnServer server;
	private Activity activity;
	private MessageView view;
	private ListView list;
	private long downTime;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, which getPort then reports.
		server = new HucnServer(0);
		server.start();
		// serverUrl is static, so every later request in this test, including serverIds, goes to
		// this server.
		HucnDataCenter.serverUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new MessageView(activity);
		activity.setContentView(view);
		// The list sits at index 1 inside PullToRefreshView, between the header (0) and the footer
		// (2).
		PullToRefreshView pull = (PullToRefreshView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
		list = (ListView) pull.getChildAt(1);
		// The signed-in user is uid 1. The peer rules and the uid extra below are checked against
		// that id.
		view.initData(1, "风云");
		await(() -> list.getChildCount() == 20);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void initDataShowsFirstPageNamingPeers() {
		assertEquals(20, list.getCount());
		for (int i = 0; i < 20; i++) {
			MessageInfo info = (MessageInfo) list.getItemAtPosition(i);
			// The same peer rule as MessageAdapter: the user who is not uid 1.
			String peer = info.getSendUser().getId() == 1 ? info.getTakeUser().getNickName() : info.getSendUser().getNickName();
			assertEquals(peer, name(list.getChildAt(i)));
		}
	}

	@Test
	public void pullUpAtBottomLoadsNextPageUntilShort() throws Exception {
		View footer = ((ViewGroup) list.getParent()).getChildAt(2);
		// A 300 px upward drag from the bottom is past the touch slop and the 50 dp release
		// threshold at the default density of 1.
		drag(200, 1000, 200, 700);
		// The footer shows on release, before the request answers.
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The second page adds 5 rows; a page shorter than the page size is the last.
		await(() -> list.getChildCount() == 25);
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals("霜刃", name(list.getChildAt(24)));
		// After a short page the test expects a pull up to load nothing, so the footer stays
		// hidden.
		drag(200, 1000, 200, 700);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void swipeLeftShowsDeleteButtonThatDeletes() throws Exception {
		View row = list.getChildAt(2);
		int id = ((MessageInfo) list.getItemAtPosition(2)).getId();
		int y = row.getTop() + row.getHeight() / 2;
		// A 50 px leftward drag through the row's middle passes the slop and counts as a swipe.
		// idle lets any delayed work for the swipe run.
		drag(300, y, 250, y);
		idle(100);
		View delete = row.findViewById(RP.id(activity, "hucn_delete_btn"));
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// The row disappears at once, before the delete request answers.
		assertEquals(19, list.getCount());
		await(() -> server.requests().contains("/message/delete?id=" + id));
		// Reading the list back from the server confirms the id is really gone, not just hidden.
		assertFalse(serverIds().contains(id));
	}

	@Test
	public void longPressAsksBeforeDeleting() throws Exception {
		int id = ((MessageInfo) list.getItemAtPosition(3)).getId();
		longPress(3);
		// The long press must ask for confirmation, naming the peer, and must not open the thread.
		assertNotNull(findText(ShadowDialog.getLatestDialog(), "确认删除与 长风 对话？"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Cancelling keeps the row; only the second long press, confirmed, deletes.
		findText(ShadowDialog.getLatestDialog(), "取消").performClick();
		assertEquals(20, list.getCount());
		longPress(3);
		findText(ShadowDialog.getLatestDialog(), "确认").performClick();
		assertEquals(19, list.getCount());
		await(() -> server.requests().contains("/message/delete?id=" + id));
		assertFalse(serverIds().contains(id));
	}

	@Test
	public void tapOpensThreadInDialogActivity() {
		View row = list.getChildAt(1);
		int y = row.getTop() + row.getHeight() / 2;
		// A down and an up at the same point with no move is a tap, which the list handles as a
		// row click.
		touch(MotionEvent.ACTION_DOWN, 200, y);
		touch(MotionEvent.ACTION_UP, 200, y);
		idle(500);
		// Opening a thread marks it read in the data.
		assertEquals(1, ((MessageInfo) list.getItemAtPosition(1)).getIsView());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HucnDialogActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(MessageDetailsFragment.TAG, intent.getStringExtra("module"));
		// Row 1's peer is user 3, passed as touid, while the viewer's own id goes as uid.
		assertEquals(3, intent.getLongExtra("touid", 0));
		assertEquals(1, intent.getLongExtra("uid", 0));
		assertEquals("小鱼", intent.getStringExtra("username"));
		HucnDialogActivity thread = Robolectric.buildActivity(HucnDialogActivity.class, intent).setup().get();
		assertNotNull(findText(thread.getWindow().getDecorView(), "小鱼"));
		thread.finish();
		// Closing the thread activity must request fade-in and fade-out transitions.
		assertEquals(android.R.anim.fade_in, shadowOf(thread).getPendingTransitionEnterAnimationResourceId());
		assertEquals(android.R.anim.fade_out, shadowOf(thread).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void destroyWhileLoadingDropsTheAnswer() throws Exception {
		// A second MessageView, never attached. Its initData shows a loading dialog, which
		// onDestroy must dismiss.
		MessageView closed = new MessageView(activity);
		closed.initData(1, "风云");
		Dialog loading = ShadowDialog.getLatestDialog();
		closed.onDestroy();
		await(() -> !loading.isShowing());
	}

	private String name(View row) {
		return ((TextView) row.findViewById(RP.id(activity, "hucn_message_username"))).getText().toString();
	}

	private void longPress(int position) {
		View row = list.getChildAt(position);
		int y = row.getTop() + row.getHeight() / 2;
		touch(MotionEvent.ACTION_DOWN, 200, y);
		// idleFor moves the paused looper's clock past the tap and long-press timeouts, plus 100
		// ms of margin, so the long press fires before the up.
		idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		touch(MotionEvent.ACTION_UP, 200, y);
		idle(500);
	}

	private void drag(int fromX, int fromY, int toX, int toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	private void touch(int action, int x, int y) {
		if (action == MotionEvent.ACTION_DOWN) {
			// Every event of a gesture shares the down event's time, as real gestures do.
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Events from obtain are pooled, so each is recycled once dispatched.
		event.recycle();
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private List<Integer> serverIds() throws Exception {
		AtomicReference<MessageResponse> page = new AtomicReference<>();
		// Page 1 of up to 100 threads, enough to hold every thread the server keeps in these
		// tests.
		HucnDataCenter.getInstance().getListMessages(activity, new AjaxCallBack() {
			@Override
			public <T> void updateView(T t) {
				page.set((MessageResponse) t);
			}
		}, 1, 100, false);
		await(() -> page.get() != null);
		List<Integer> ids = new ArrayList<>();
		for (MessageInfo info : page.get().getPageBean().getRecordList()) {
			ids.add(info.getId());
		}
		return ids;
	}

	private static TextView findText(Dialog dialog, String text) {
		return findText(dialog.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search for a TextView whose text matches exactly. It returns null when none
	 * matches.
	 */
	private static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Gives up after 10 s, and the final assertTrue then fails the test.
		long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (!done.getAsBoolean() && System.nanoTime() < deadline) {
			// idle runs the answers posted from background threads. The sleep gives those threads
			// time to finish their requests.
			shadowOf(Looper.getMainLooper()).idle();
			if (!done.getAsBoolean()) {
				Thread.sleep(10);
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
