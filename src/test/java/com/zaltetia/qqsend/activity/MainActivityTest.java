/*
 * Tests MainActivity's feed paging, per-tag state and heart sending. A ProxySelector installed in
 * setUp watches the app's HTTP traffic: it records every requested path and, while the hold latch
 * is set, stalls page.json requests. Helpers launch the activity and wait for the first ten posts,
 * read a pager page into one pipe-joined string, press dialog buttons, store the own number in
 * preferences, and count recorded requests by path suffix. tearDown puts the previous selector
 * back, so later tests see normal proxying.
 */
package com.zaltetia.qqsend.activity;

import static com.zaltetia.qqsend.Harness.page;
import static com.zaltetia.qqsend.Harness.settle;
import static com.zaltetia.qqsend.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltetia.qqsend.Harness;
import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.dowloadmanager.DownloadInfo;
import com.zaltetia.qqsend.dowloadmanager.DownloadService;
import com.zaltetia.qqsend.util.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Jobs 1 (main feed) and 2 (send a heart) from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Package a launch assertion expects the started activity to belong to.
	 */
	private static final String QQ = "com.tencent.mobileqq";
	/**
	 * Backend port, used to point http.proxyPort back after the backend was taken down.
	 */
	private int port;
	/**
	 * Selector in place before setUp; every call is handed to it, and tearDown restores it.
	 */
	private ProxySelector saved;
	/** Paths of every HTTP request the app made. */
	private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
	/** While set, page.json requests wait for it. */
	private volatile CountDownLatch hold;

	@Before
	public void setUp() throws Exception {
		port = Harness.startBackend();
		saved = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Recorded before any hold, so a stalled request is already counted.
				asked.add(uri.getPath());
				// Read once, so the null check and the await use the same latch.
				CountDownLatch h = hold;
				if (h != null && uri.getPath().endsWith("page.json")) {
					try {
						// After 5 seconds the request goes on even if the latch was never
						// released.
						h.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						// Keeps the interrupt flag for the caller.
						Thread.currentThread().interrupt();
					}
				}
				// Routing stays that of the previous selector; this selector only watches and
				// delays.
				return saved.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				saved.connectFailed(uri, sa, e);
			}
		});
	}

	@After
	public void tearDown() {
		ProxySelector.setDefault(saved);
	}

	@Test
	public void feedShowsTagsAndPostsFromTheLauncher() {
		MainActivity a = launch();
		Spinner spinner = (Spinner) a.findViewById(R.id.spinnerTitleList);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(3, spinner.getCount());
		assertEquals("跑酷 消除 射击", spinner.getItemAtPosition(0) + " " + spinner.getItemAtPosition(1) + " "
				+ spinner.getItemAtPosition(2));
		// The tags are also saved, joined with "|", under gameListStr.
		assertEquals("跑酷|消除|射击", a.getSharedPreferences("gameList", Context.MODE_PRIVATE)
				.getString("gameListStr", ""));
		// An empty fifth field means the heart was not yet sent.
		assertEquals("豆豆|Lenovo A788t|有心必回，加了备注送心|+3||1|12", show(pager(a), 0));
		// layout2 holds the error text and stays hidden when loading succeeds.
		assertEquals(View.GONE, a.findViewById(R.id.layout2).getVisibility());
	}

	/** Reaching the last loaded post asks for the next page, until all_size is loaded. */
	@Test
	public void lastLoadedPostAsksTheNextPageUntilAllSize() throws Exception {
		MainActivity a = launch();
		ViewPager pager = pager(a);
		settle();
		// Launching makes exactly one page request.
		assertEquals(1, count("page.json"));
		pager.setCurrentItem(8, false);
		// Moving to index 8 brings a second page of two posts, so the count grows from 10 to 12.
		Harness.waitFor(() -> pager.getAdapter().getCount() == 12);
		pager.setCurrentItem(11, false);
		Harness.waitFor(() -> show(pager, 11) != null);
		assertEquals("星星|HUAWEI C8813|天天上线，互送不停|+0||11|12", show(pager, 10));
		assertEquals("阿狸|MI 2S|跑了一万米，求心续命|+1||12|12", show(pager, 11));
		settle();
		// The last page (12 of 12) was reached, so no third request follows.
		assertEquals(2, count("page.json"));
	}

	/** Each tag keeps its posts and page; coming back to one shows them without a request. */
	@Test
	public void eachTagKeepsItsPostsAndPage() throws Exception {
		MainActivity a = launch();
		ViewPager pager = pager(a);
		Spinner spinner = (Spinner) a.findViewById(R.id.spinnerTitleList);
		pager.setCurrentItem(7, false);
		Harness.waitFor(() -> show(pager, 7) != null);
		// The second tag has 5 posts, and the pager resets to index 0 for it.
		spinner.setSelection(1);
		Harness.waitFor(() -> pager.getAdapter().getCount() == 5 && show(pager, 0) != null);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("豆豆|Lenovo A788t|有心必回，加了备注送心|+3||1|5", show(pager, 0));
		pager.setCurrentItem(2, false);
		settle();
		int asked = count("page.json");

		spinner.setSelection(0);
		Harness.waitFor(() -> pager.getAdapter().getCount() == 10);
		// Coming back to the first tag restores its 10 posts and index 7; its second page was
		// never asked for.
		assertEquals(7, pager.getCurrentItem());
		assertEquals("小雨|MI 4|每天都在跑，求互送爱心！|+6||8|12", show(pager, 7));
		spinner.setSelection(1);
		Harness.waitFor(() -> pager.getAdapter().getCount() == 5);
		assertEquals(2, pager.getCurrentItem());
		settle();
		// The request count equals the snapshot, so each return was served from kept state.
		assertEquals(asked, count("page.json"));
	}

	/** A reply that comes after its tag was left is not shown under the new tag. */
	@Test
	public void lateReplyForTheTagLeftIsDropped() throws Exception {
		MainActivity a = launch();
		ViewPager pager = pager(a);
		// Set before moving, so the page-2 request for the first tag stalls inside select().
		hold = new CountDownLatch(1);
		pager.setCurrentItem(8, false); // asks 跑酷's page 2, held
		((Spinner) a.findViewById(R.id.spinnerTitleList)).setSelection(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing after the tag switch makes that answer arrive late; settle and idle let it
		// reach the main thread.
		hold.countDown();
		settle();
		shadowOf(Looper.getMainLooper()).idle();
		// The second tag still has 5 posts, so the late answer of two posts was not added.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("豆豆|Lenovo A788t|有心必回，加了备注送心|+3||1|5", show(pager, 0));
	}

	/** With nothing shown a failed load shows the error text, a tap on it retries; later only a toast. */
	@Test
	public void failedLoadShowsErrorTextAndTapRetries() throws Exception {
		Harness.standInDown();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView error = (TextView) a.findViewById(R.id.neterror_txt);
		// With nothing shown, the failure shows the error text and hides the progress bar.
		Harness.waitFor(() -> error.isShown());
		assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());

		System.setProperty("http.proxyPort", String.valueOf(port));
		// A tap on layout2 retries, now reaching the backend again.
		a.findViewById(R.id.layout2).performClick();
		ViewPager pager = pager(a);
		Harness.waitFor(() -> pager.getAdapter().getCount() == 10);
		assertEquals(View.GONE, a.findViewById(R.id.layout2).getVisibility());

		Harness.standInDown();
		pager.setCurrentItem(8, false);
		// With posts already shown, a failed next page only toasts; the panel stays hidden and the
		// count stays 10.
		Harness.waitFor(() -> "网络出错了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.layout2).getVisibility());
		assertEquals(10, pager.getAdapter().getCount());
	}

	@Test
	public void heartOnAnotherPostIsSentOnceAndQQLaunched() throws Exception {
		Harness.installQQ();
		storeOwnQQ("312000101");
		MainActivity a = launch();
		ViewPager pager = pager(a);
		// Post 1 is already marked sent, with +9.
		assertEquals("小七|HUAWEI G7|冲榜中，求心求好友|+9|已送|2|12", show(pager, 1));

		sendHeart(pager, 0);
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// Sending copies post 0's number to the clipboard.
		assertEquals("312000112", cm.getPrimaryClip().getItemAt(0).getText().toString());
		// Post 0 goes from +3 to +4 and is marked sent.
		Harness.waitFor(() -> show(pager, 0).endsWith("+4|已送|1|12"));
		assertQQLaunched(a);

		sendHeart(pager, 0);
		settle();
		// The second send on the same post adds no request but still launches the app.
		assertEquals(1, count("add_heart.json"));
		assertQQLaunched(a);
	}

	/** No heart for one's own post or without an own QQ stored; QQ is launched all the same. */
	@Test
	public void noHeartForOwnPostOrWithoutOwnQQ() throws Exception {
		Harness.installQQ();
		// The stored own number is post 0's own, so sending must not add a heart.
		storeOwnQQ("312000112");
		MainActivity own = launch();
		sendHeart(pager(own), 0);
		assertQQLaunched(own);

		// An empty own number also adds no heart.
		storeOwnQQ("");
		MainActivity none = launch();
		sendHeart(pager(none), 0);
		assertQQLaunched(none);
		settle();
		assertEquals(0, count("add_heart.json"));
		// Neither case sent a request, and post 0 still shows +3 unsent.
		assertEquals("豆豆|Lenovo A788t|有心必回，加了备注送心|+3||1|12", show(pager(none), 0));
	}

	/** Without QQ: sure leads to the download-QQ prompt, whose sure adds the QQ download; then re-download. */
	@Test
	public void withoutQQTheDownloadPromptAddsTheQQDownload() throws Exception {
		// The package is not installed in this test, so sending leads to the download prompt.
		storeOwnQQ("312000101");
		MainActivity a = launch();
		sendHeart(pager(a), 0);
		assertEquals("尚未安装手机QQ，无法送心。是否下载手机QQ？", dialogText());
		sure();
		assertEquals("QQ已经下载中，请稍后！", ShadowToast.getTextOfLatestToast());
		List<DownloadInfo> tasks = DownloadService.getDownloadManager(a).getDownloadInfos();
		assertEquals(1, tasks.size());
		DownloadInfo task = tasks.get(0);
		assertEquals(Const.downladQQapkInterface, task.getDownloadUrl());
		// The task downloads the interface URL into a file under /sdcard/PJyouxia/.
		assertTrue(task.getFileSavePath().startsWith("/sdcard/PJyouxia/"));
		Harness.waitFor(() -> task.getState() == 5);
		// Deleting the finished file leaves the task but not its file; asking again then offers to
		// download it anew.
		assertTrue(new File(task.getFileSavePath()).delete());

		sendHeart(pager(a), 0);
		assertEquals("尚未安装手机QQ，无法送心。是否下载手机QQ？", dialogText());
		sure();
		assertEquals("任务已存在，是否需要重新下载？", dialogText());
		// The second prompt adds no second task, and no heart is sent at any point.
		assertEquals(1, tasks.size());
		assertEquals(0, count("add_heart.json"));
	}

	// ---- helpers ----

	private static MainActivity launch() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = pager(a);
		// Every test starts from ten loaded posts with page 0 built.
		Harness.waitFor(() -> pager.getAdapter().getCount() == 10 && show(pager, 0) != null);
		return a;
	}

	private static ViewPager pager(MainActivity a) {
		return (ViewPager) a.findViewById(R.id.view_pager);
	}

	/** The page showing that position: "name|phone|text|+N|已送|page|all_size", or null. */
	private static String show(ViewPager pager, int position) {
		View page = page(pager, position);
		if (page == null) {
			return null;
		}
		// The order of the ids gives the field order of the returned string.
		int[] ids = { R.id.user_name, R.id.client_name, R.id.context, R.id.star, R.id.oper_staus,
				R.id.this_page, R.id.all_page };
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() == 0 ? "" : "|").append(text(page, id));
		}
		return sb.toString();
	}

	/** Taps the send button on that page and the sure button of the confirm dialog. */
	private static void sendHeart(ViewPager pager, int position) {
		page(pager, position).findViewById(R.id.sendHeartBtn).performClick();
		// The confirm text is checked before sure() is pressed.
		assertEquals("已复制此号码，确定启动QQ添加好友吗？", dialogText());
		sure();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog must still be showing, or the text read would be stale.
		assertTrue(d.isShowing());
		return ((TextView) d.findViewById(R.id.base_dialog_message_message_txt)).getText().toString();
	}

	private static void sure() {
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_message_sure_btn).performClick();
	}

	private static void assertQQLaunched(MainActivity a) {
		assertEquals(QQ, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
	}

	private static void storeOwnQQ(String qq) {
		// commit() writes at once, so an activity launched next reads the new value.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER_KEY", Context.MODE_PRIVATE).edit()
				.putString("qq_number", qq).commit();
	}

	private int count(String path) {
		int n = 0;
		// Matches by path suffix under the list's lock, because network threads may still be
		// adding.
		synchronized (asked) {
			for (String p : asked) {
				n += p.endsWith(path) ? 1 : 0;
			}
		}
		return n;
	}
}
