/*
 * Drives the add-post screen (InformationAddOne) under Robolectric against a local backend that
 * setUp restarts on its seed data for each test. The first test opens the screen from MainActivity
 * and picks an avatar through the Gallery provider, which the backend then serves. It fills in
 * text and tags, sends, and checks both the stored post and the main pager after the result is
 * handed back. The second test walks the screen's validation toasts, a refused network, a text the
 * backend rejects and the one-post-per-day rule. Helpers find edit fields and tag cells, and fetch
 * URLs through the JVM proxy that Harness points at the backend.
 */
package com.zaltetia.qqsend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaltetia.qqsend.activity.InformationAddOne;
import com.zaltetia.qqsend.activity.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Job 3: adding a post (InformationAddOne) and its result back in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AddPostTest {
	/**
	 * Static because Robolectric creates the Gallery instance, not the test; the test sets it
	 * before each receiveResult so the next query returns that path.
	 */
	private static String picked;
	private int port;

	/** The gallery: the picked Uri's DATA column holds the file path. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Every query, whatever the Uri or projection, answers one row with only the DATA column
		 * set to picked: null on the first pick, the temp file's path on the second.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {picked});
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		// Kept so stepsAndSendRules can point the proxy back at this backend after
		// Harness.standInDown.
		port = Harness.startBackend();
	}

	@Test
	public void addPostFromMainShowsItFirstUnderItsTag() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// Waits until the main pager has loaded posts before the add button is clicked.
		Harness.waitFor(() -> pager.getAdapter().getCount() > 0);
		main.findViewById(R.id.btnAddInfoClick).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The request code is 2, and the result code handed back to main later is also 2.
		assertEquals(2, started.requestCode);
		// Building the screen from the captured intent gives it whatever extras MainActivity put
		// in.
		InformationAddOne add = Robolectric.buildActivity(InformationAddOne.class, started.intent).setup().get();

		edit(add, R.id.my_qq).setText("312000999");
		edit(add, R.id.uer_nameEdt).setText("新人");
		add.findViewById(R.id.user_head_img).performClick();
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Robolectric.setupContentProvider(Gallery.class, "gallery.test");
		Intent item = new Intent().setData(Uri.parse("content://gallery.test/1"));
		picked = null; // an item without a file path is taken as no pick
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, item);
		File png = File.createTempFile("avatar", ".png");
		png.deleteOnExit();
		// Copies a seed image to a real file, because the screen loads the avatar from the path
		// that the DATA column gives.
		Files.copy(Paths.get("stubs/backend-data/game/songxin/seed01.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
		picked = png.getPath();
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, item);
		ImageView head = (ImageView) add.findViewById(R.id.user_head_img);
		assertEquals(24, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth()); // 48 px, sampled by 2

		// This first send click only moves from step one to step two (onelayout2); no toast shows
		// and nothing is posted yet.
		add.findViewById(R.id.send_btn).performClick();
		assertTrue(add.findViewById(R.id.onelayout2).isShown());
		assertEquals(0, ShadowToast.shownToastCount());
		// Reads the private Md5Str field by reflection to build the uploaded avatar's URL; the
		// wait below polls that URL until the upload is served.
		Field md5 = InformationAddOne.class.getDeclaredField("Md5Str");
		md5.setAccessible(true);
		String avatarUrl = "http://upload.example/game/songxin/" + md5.get(add);
		Harness.waitFor(() -> get(avatarUrl) != null);

		edit(add, R.id.countMy).setText("求互送");
		// The counter shows the typed length: three characters give 3.
		assertEquals("3", Harness.text(add.getWindow().getDecorView(), R.id.minCount));
		// Selects grid cells 1 and 2; the send below goes out asynchronously, so the test waits
		// for finishing before reading the toast.
		tag(add, 1);
		tag(add, 2);
		add.findViewById(R.id.send_btn).performClick();
		Harness.waitFor(add::isFinishing);
		assertEquals("成功发布QQ消息！", ShadowToast.getTextOfLatestToast());
		Intent result = shadowOf(add).getResultIntent();
		// Joins result code, status extra and strReturn into one string, so one assertion checks
		// all three: code 2, status 1 and the tag name.
		assertEquals("2 1 消除", shadowOf(add).getResultCode() + " " + result.getIntExtra("status", -1) + " " + result.getStringExtra("strReturn"));

		// what was posted: the typed qq, both tags (found under 射击), the uploaded avatar
		JSONObject post = JSON.parseObject(get("http://api.example/api/songxin/page.json?rows=1&label=%E5%B0%84%E5%87%BB"))
				.getJSONArray("data_list").getJSONObject(0);
		// rows=1 returns only the newest post under that label, which must be the one just sent.
		assertEquals("312000999", post.getString("qq"));
		assertEquals(avatarUrl, post.getString("user_avatar"));

		// Delivers the add screen's result to main with the original request intent and code 2, as
		// the framework would; main then reloads asynchronously.
		shadowOf(main).receiveResult(started.intent, 2, result);
		// Polls the first page's user name, because the reload finishes on a later looper turn.
		Harness.waitFor(() -> "新人".equals(firstPage(pager, R.id.user_name)));
		assertEquals("求互送 " + Build.MODEL + " 6", firstPage(pager, R.id.context) + " "
				+ firstPage(pager, R.id.client_name) + " " + firstPage(pager, R.id.all_page)); // 消除: 5 seed posts + 1
		// The pager now holds six pages, and the spinner has switched to the tag returned in
		// strReturn.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals("消除", ((Spinner) main.findViewById(R.id.spinnerTitleList)).getSelectedItem());
	}

	@Test
	public void stepsAndSendRules() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Seeds the preferences before the screen is built, so it prefills qq and name;
		// gameListStr gives the tag list, separated by |.
		ctx.getSharedPreferences("USER_KEY", 0).edit().putString("qq_number", "312000101")
				.putString("user_name", "小雨").commit();
		ctx.getSharedPreferences("gameList", 0).edit().putString("gameListStr", "跑酷|消除").commit();
		InformationAddOne add = Robolectric.buildActivity(InformationAddOne.class).setup().get();
		assertEquals("312000101", edit(add, R.id.my_qq).getText().toString());
		assertEquals("小雨", edit(add, R.id.uer_nameEdt).getText().toString());
		// Sixteen digits go past the 15-character limit and raise the length toast.
		edit(add, R.id.my_qq).setText("3120001010000000");
		assertEquals("最多只能输入15个字噢！", ShadowToast.getTextOfLatestToast());
		edit(add, R.id.my_qq).setText("312000101");

		// forward, back, forward: nothing is sent on the way
		View send = add.findViewById(R.id.send_btn);
		send.performClick();
		// Forward, back and forward only swap layouts; back_btn shows on step one and hides on
		// step two.
		add.findViewById(R.id.back_btn1).performClick();
		assertTrue(add.findViewById(R.id.onelayout1).isShown() && add.findViewById(R.id.back_btn).isShown());
		send.performClick();
		assertTrue(add.findViewById(R.id.onelayout2).isShown() && !add.findViewById(R.id.back_btn).isShown());
		// The one toast so far is the length warning, so the step changes raised none.
		assertEquals(1, ShadowToast.shownToastCount());

		send.performClick();
		assertEquals("随便说几句呗！", ShadowToast.getTextOfLatestToast());
		edit(add, R.id.countMy).setText("123456789012345678901234567890");
		// Thirty characters plus one appended give the 30-limit toast, and the counter stays at
		// 30, so the extra character is not kept.
		edit(add, R.id.countMy).append("!");
		assertEquals("最多只能输入30个字噢！", ShadowToast.getTextOfLatestToast());
		assertEquals("30", Harness.text(add.getWindow().getDecorView(), R.id.minCount));
		// The screen accepts this text locally; only the backend refuses it, which is what the
		// send further down checks.
		edit(add, R.id.countMy).setText("<b>");
		grid(add);
		send.performClick();
		assertEquals("至少要选择一个游戏噢!", ShadowToast.getTextOfLatestToast());

		tag(add, 1);
		// Every request is now refused, so sending gives the network toast and the screen stays
		// open.
		Harness.standInDown();
		send.performClick();
		Harness.waitFor(() -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());

		// Points the proxy back at this test's backend, using the port saved in setUp.
		System.setProperty("http.proxyPort", String.valueOf(port));
		send.performClick();
		Harness.waitFor(add::isFinishing);
		assertEquals("消息发布失败，可能包含特殊字符！", ShadowToast.getTextOfLatestToast());
		Intent result = shadowOf(add).getResultIntent();
		// A rejected post still returns result code 2, but with status 0.
		assertEquals("2 0 消除", shadowOf(add).getResultCode() + " " + result.getIntExtra("status", -1) + " " + result.getStringExtra("strReturn"));

		// posts 1, then a second post of that qq today: 2
		for (int status = 1; status <= 2; status++) {
			// Each round builds a fresh screen, which prefills the stored qq; the first send click
			// only advances, and the second sends with tag 0.
			add = Robolectric.buildActivity(InformationAddOne.class).setup().get();
			add.findViewById(R.id.send_btn).performClick();
			edit(add, R.id.countMy).setText("再来一条");
			tag(add, 0);
			add.findViewById(R.id.send_btn).performClick();
			Harness.waitFor(add::isFinishing);
			assertEquals(status, shadowOf(add).getResultIntent().getIntExtra("status", -1));
		}
		assertEquals("发布失败，每天最多只能发布一条QQ消息！", ShadowToast.getTextOfLatestToast());
		assertEquals("跑酷", shadowOf(add).getResultIntent().getStringExtra("strReturn"));
	}

	/**
	 * Casts without checking, so an id that is missing or is not an EditText fails at the call
	 * site.
	 */
	private static EditText edit(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	/** The tag grid once it has laid out its rows, as the user sees it before sending. */
	private static GridView grid(Activity a) {
		GridView grid = (GridView) a.findViewById(R.id.grid_view);
		// A GridView creates child views only once it is laid out; getChildAt(i) needs those
		// children, so this idles until every item has one.
		Harness.waitFor(() -> grid.getChildCount() == grid.getCount());
		return grid;
	}

	private static void tag(Activity a, int i) {
		grid(a).getChildAt(i).performClick();
	}

	/** The body at that URL (through the proxy), or null. */
	private static String get(String url) {
		// URL.openStream follows the http.proxyHost/http.proxyPort properties, so the example
		// hosts reach the local backend. Any failure gives null, which lets waitFor poll until the
		// URL answers.
		try (java.io.InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** A text of the pager's page for position 0. */
	private static String firstPage(ViewPager pager, int id) {
		// Uses Harness.page because the pager's child order need not match page positions.
		View page = Harness.page(pager, 0);
		return page == null ? null : Harness.text(page, id);
	}
}
