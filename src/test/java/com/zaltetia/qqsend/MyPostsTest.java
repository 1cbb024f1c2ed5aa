/*
 * Tests the my-posts screen (MySendHeartActivity) against the seed backend, or against a backend
 * of its own holding 21 posts. It checks: opening from MainActivity for a stored qq, expanding a
 * row to its heart senders, copying a sender's qq and launching QQ, paging with the footer
 * (including a failed load-more), and pull-down refresh back to the first page. It also covers the
 * no-qq hint and the retry after a network error. The stored qq in preferences chooses whose posts
 * load, so each test calls storeQq before building the screen.
 */
package com.zaltetia.qqsend;

import static com.zaltetia.qqsend.Harness.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.zaltetia.qqsend.activity.MainActivity;
import com.zaltetia.qqsend.activity.MySendHeartActivity;
import com.zaltetia.qqsend.entity.QQheartBean;

import java.io.File;
import java.nio.file.Files;

import backend.BackendStandIn;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: my posts (MySendHeartActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {
	private int port;
	/**
	 * A second backend used only by the paging test; tearDown stops it, because Harness manages
	 * only its own instance.
	 */
	private BackendStandIn own;

	@Before
	public void setUp() throws Exception {
		port = Harness.startBackend();
	}

	@After
	public void tearDown() {
		if (own != null) {
			own.stop();
		}
	}

	@Test
	public void myPostsFromMainWithHeartSenders() {
		storeQq("312000101");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnMyClick).performClick();
		MySendHeartActivity my = Robolectric.buildActivity(MySendHeartActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) my.findViewById(R.id.listview);
		Harness.waitFor(() -> firstRow(list) != null);
		View row = firstRow(list);
		// One string covers date, day, text and heart count of the first row for qq 312000101.
		assertEquals("2024-05 01日 每天都在跑，求互送爱心！ +6", text(row, R.id.dataYear) + " " + text(row, R.id.dataDay)
				+ " " + text(row, R.id.countext_txt) + " " + text(row, R.id.MySendNumber));
		// That qq's posts fit on one page, so the footer already reads last page.
		assertEquals("已经是最后一页啦！", footer(list).getText().toString());

		ImageView arrow = (ImageView) row.findViewById(R.id.clickSelectMydown);
		GridView grid = (GridView) row.findViewById(R.id.gridview_item);
		// The first click shows the senders grid and switches the arrow drawable; the grid fills
		// asynchronously, hence the wait for its two children.
		arrow.performClick();
		assertTrue(grid.isShown());
		assertEquals(R.drawable.upjt, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		Harness.waitFor(() -> grid.getChildCount() == 2);

		// a sender's avatar copies the qq and offers to launch QQ
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.Main");
		Harness.installQQ();
		// The second sender's avatar copies its qq to the clipboard and asks before launching QQ.
		grid.getChildAt(1).findViewById(R.id.user_avatar).performClick();
		ClipboardManager cm = (ClipboardManager) my.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("312000103", cm.getPrimaryClip().getItemAt(0).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_message_sure_btn).performClick();
		// Confirming starts the launcher activity that installQQ registered.
		assertEquals(qq, shadowOf(my).getNextStartedActivity().getComponent());

		// A second click collapses the grid and restores the down arrow.
		arrow.performClick();
		assertFalse(grid.isShown());
		assertEquals(R.drawable.downjt, shadowOf(arrow.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pagesLastPageAndPullDown() throws Exception {
		// a stand-in of its own with 21 posts of one qq: pages of 10, 10 and 1
		StringBuilder posts = new StringBuilder();
		for (int i = 1; i <= 21; i++) {
			// Builds 21 posts of one qq with rising ids and days; every entry after the first gets
			// a leading comma, so the array stays valid JSON.
			posts.append(String.format("%s{\"data_id\":%d,\"qq\":\"312000200\",\"context\":\"第%d条\","
					+ "\"created_time\":\"2024-06-%02d 10:00:00\"}", i == 1 ? "" : ",", i, i, i));
		}
		File dir = Files.createTempDirectory("myposts").toFile();
		dir.deleteOnExit();
		// posts.json is the only file in the folder, so this backend knows only these posts.
		Files.write(new File(dir, "posts.json").toPath(), ("{\"posts\":[" + posts + "]}").getBytes("UTF-8"));
		new File(dir, "posts.json").deleteOnExit();
		own = new BackendStandIn(dir);
		int ownPort = own.start();
		System.setProperty("http.proxyPort", String.valueOf(ownPort));

		storeQq("312000200");
		MySendHeartActivity my = Robolectric.buildActivity(MySendHeartActivity.class).setup().get();
		ListView list = (ListView) my.findViewById(R.id.listview);
		Harness.waitFor(() -> list.getCount() == 12); // a header, 10 rows, the footer
		Harness.standInDown(); // a failed load-more leaves the footer ready for another tap
		// Load-more with the network refused only toasts; the footer goes back to its load-more
		// text, which the loop below checks before each tap.
		footer(list).performClick();
		Harness.waitFor(() -> "网络出错了".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("http.proxyPort", String.valueOf(ownPort));
		// Each tap loads the next page: 10 more rows give 22 entries, then the last row gives 23.
		for (int n : new int[] {22, 23}) {
			assertEquals("点击加载更多", footer(list).getText().toString());
			footer(list).performClick();
			Harness.waitFor(() -> list.getCount() == n);
		}
		// Position 21 holds the oldest post, so the list runs newest first.
		assertEquals("第1条", ((QQheartBean.data) list.getItemAtPosition(21)).getContext());
		assertEquals("已经是最后一页啦！", footer(list).getText().toString());
		// Tapping the footer on the last page changes nothing.
		footer(list).performClick();
		assertEquals("已经是最后一页啦！", footer(list).getText().toString());

		// A synthetic pull at x = 50 from y = 10 down to 400, all with the same timestamps; it
		// reloads the first page, so the count returns to 12 with the newest post first.
		long t = SystemClock.uptimeMillis();
		int[][] pull = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100},
				{MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
		for (int[] e : pull) {
			// obtain(downTime, eventTime, action, x, y, metaState).
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		Harness.waitFor(() -> list.getCount() == 12 && footer(list).getText().toString().equals("点击加载更多"));
		assertEquals("第21条", ((QQheartBean.data) list.getItemAtPosition(1)).getContext());
	}

	@Test
	public void noQqHintAndErrorRetry() throws Exception {
		// Without a stored qq the screen only toasts its hint and never shows the error layout.
		MySendHeartActivity my = Robolectric.buildActivity(MySendHeartActivity.class).setup().get();
		assertEquals("亲，你还没有发布送心消息噢，赶快去发布吧！", ShadowToast.getTextOfLatestToast());
		assertFalse(my.findViewById(R.id.layout2).isShown());

		storeQq("312000102");
		Harness.standInDown();
		my = Robolectric.buildActivity(MySendHeartActivity.class).setup().get();
		// The method reference is used as the BooleanSupplier, so the wait ends once the error
		// text is shown.
		Harness.waitFor(my.findViewById(R.id.neterror_txt)::isShown);
		assertEquals("网络出错了", ShadowToast.getTextOfLatestToast());

		System.setProperty("http.proxyPort", String.valueOf(port));
		// Tapping the error layout retries the load, which now reaches the backend again.
		my.findViewById(R.id.layout2).performClick();
		ListView list = (ListView) my.findViewById(R.id.listview);
		Harness.waitFor(() -> firstRow(list) != null);
		assertEquals("+3", text(firstRow(list), R.id.MySendNumber));
		assertFalse(my.findViewById(R.id.layout2).isShown());
	}

	private static void storeQq(String qq) {
		RuntimeEnvironment.getApplication().getSharedPreferences("USER_KEY", 0).edit()
				.putString("qq_number", qq).commit();
	}

	private static TextView footer(ListView list) {
		// Reads the footer through the adapter's last position, so it works whether or not the
		// footer is laid out on screen.
		return (TextView) list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** The laid-out view of the first post row (position 1, after the header). */
	private static View firstRow(ListView list) {
		// ListView children are indexed from the first visible position, so post position 1 maps
		// to child 1 - first. Requiring dataYear rules out the header and footer.
		View v = list.getChildAt(1 - list.getFirstVisiblePosition());
		return v != null && v.findViewById(R.id.dataYear) != null ? v : null;
	}
}
