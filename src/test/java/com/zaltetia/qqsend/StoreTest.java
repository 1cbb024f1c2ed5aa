/*
 * Drives the store screens through Robolectric. The shop button opens StoreActivity, a grid item
 * opens StoreInfoDialog, and its gallery opens the zoomable ImageDetailsActivity. Other tests
 * cover the StoreBeanDb cache shown before the network answers, the error panel and its retry tap,
 * and downloads through DownloadService, the notification and DownloadListActivity. The
 * http.proxyPort system property picks which local server receives the app's HTTP requests: tests
 * that need a stalled or missing server point it elsewhere, and the saved port puts it back.
 */
package com.zaltetia.qqsend;

import static com.zaltetia.qqsend.Harness.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltetia.qqsend.activity.ImageDetailsActivity;
import com.zaltetia.qqsend.activity.MainActivity;
import com.zaltetia.qqsend.activity.StoreActivity;
import com.zaltetia.qqsend.db.StoreBeanDb;
import com.zaltetia.qqsend.dialog.StoreInfoDialog;
import com.zaltetia.qqsend.dowload.DownloadListActivity;
import com.zaltetia.qqsend.dowload.MyDownLoadActivity;
import com.zaltetia.qqsend.dowloadmanager.DownloadInfo;
import com.zaltetia.qqsend.dowloadmanager.DownloadService;
import com.zaltetia.qqsend.entity.StoreBean;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 8 and 9: store, dialog, image view, downloads, notification and list. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Download URL given to cached beans and to the kept task, so they point at the same file the
	 * backend serves.
	 */
	private static final String DEMO4_URL = "http://dl.shop.example/store/apk/demo4.apk";
	private Application app;
	/**
	 * Port of the running backend, used to point http.proxyPort back after a test redirected it.
	 */
	private int port;
	/**
	 * Bytes a finished download must equal, compared byte for byte with the saved file.
	 */
	private byte[] demo4;

	@Before
	public void setUp() throws Exception {
		port = Harness.startBackend();
		app = RuntimeEnvironment.getApplication();
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		demo4 = Files.readAllBytes(new File("stubs/backend-data/store/apk/demo4.apk").toPath());
	}

	@Test
	public void shopButtonShowsStoreThenDialogThenZoomableImage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnShopClick).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
		GridView grid = (GridView) store.findViewById(R.id.activity_store_gridview);
		// Four children alone are not enough: the banner image must also show a drawable wider
		// than 3:1, which excludes the placeholder (1) and screenshots (0.6).
		Harness.waitFor(() -> grid.getChildCount() == 4 && ratio(store.findViewById(R.id.activity_store_image)) > 3);
		assertEquals("消消看", text(grid.getChildAt(0), R.id.store_adapter_text)); // the type "1" item is the banner

		Dialog dialog = openFirst(grid);
		View root = dialog.getWindow().getDecorView();
		assertEquals("消消看", text(root, R.id.activity_storeinfo_name_txt));
		assertEquals("轻松消除，三星通关", text(root, R.id.activity_storeinfo_describe_txt));
		assertEquals("50KB/休闲", text(root, R.id.activity_storeinfo_type_txt));
		// The five star images are found as the children of the first star's parent.
		ViewGroup stars = (ViewGroup) root.findViewById(R.id.activity_storeinfo_star_img_0).getParent();
		for (int i = 0; i < 5; i++) {
			Drawable star = ((ImageView) stars.getChildAt(i)).getDrawable();
			// Four filled stars (star_2) and then one star_1 are expected; getCreatedFromResId
			// tells which resource each drawable came from.
			assertEquals(i < 4 ? R.drawable.star_2 : R.drawable.star_1, shadowOf(star).getCreatedFromResId());
		}
		Gallery gallery = (Gallery) root.findViewById(R.id.activity_storeinfo_gallery);
		// The selected gallery view must show a screenshot and not the placeholder before it is
		// clicked.
		Harness.waitFor(() -> gallery.getSelectedView() != null && isShot(gallery.getSelectedView()));
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		// The image activity is started from the store's context, so its intent is read from the
		// store's shadow.
		intent = shadowOf(store).getNextStartedActivity();
		assertEquals("http://img.shop.example/store/shot2_2.png", intent.getStringExtra("httpUrl"));

		ImageDetailsActivity details = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
		ImageView image = (ImageView) details.findViewById(R.id.zoom_image_view);
		Harness.waitFor(() -> isShot(image));
		// Scale after the image was fitted to the view, the baseline for the pinch.
		float fitted = scale(image);
		// The two fingers sit on the diagonal at 100 and 300, then spread to 80/340 and 40/420.
		// Their distance grows from 200 to 380 units times √2, about 1.9 times, so the scale must
		// exceed 1.2 times the fitted one.
		touch(image, MotionEvent.ACTION_DOWN, 100, -1);
		// The pointer index 1 is shifted into the action bits, so the event is read as the second
		// finger going down.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300);
		touch(image, MotionEvent.ACTION_MOVE, 80, 340);
		touch(image, MotionEvent.ACTION_MOVE, 40, 420);
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 420);
		touch(image, MotionEvent.ACTION_UP, 40, -1);
		assertTrue(scale(image) > fitted * 1.2f);
		assertFalse(details.isFinishing()); // a pinch is no tap
		// A down and up at one point with no second finger counts as a tap, which finishes the
		// activity.
		touch(image, MotionEvent.ACTION_DOWN, 50, -1);
		touch(image, MotionEvent.ACTION_UP, 50, -1);
		assertTrue(details.isFinishing());
	}

	@Test
	public void cacheShowsAtOnceAndTheListReplacesIt() throws Exception {
		StoreBeanDb db = new StoreBeanDb(app);
		// One banner row (type "1") and one game row (type "0") are saved before the activity
		// starts.
		db.saveOrUpdate(bean(9, "1", "旧横幅"));
		db.saveOrUpdate(bean(8, "0", "旧游戏"));
		Harness.standInDown();
		StoreActivity cached = Robolectric.buildActivity(StoreActivity.class).setup().get();
		GridView grid = (GridView) cached.findViewById(R.id.activity_store_gridview);
		// Only the game row fills the grid; the banner row sits behind activity_store_image, and
		// tapping that opens its dialog.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("旧游戏", ((StoreBean) grid.getAdapter().getItem(0)).getName());
		// With cached rows the error panel stays hidden although the request fails.
		assertEquals(View.GONE, cached.findViewById(R.id.web_loading_err_relative).getVisibility());
		cached.findViewById(R.id.activity_store_image).performClick();
		assertEquals("旧横幅", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				R.id.activity_storeinfo_name_txt));

		// With the backend back, a new activity loads the answer over the cached list.
		Harness.startBackend();
		StoreActivity fresh = Robolectric.buildActivity(StoreActivity.class).setup().get();
		GridView freshGrid = (GridView) fresh.findViewById(R.id.activity_store_gridview);
		Harness.waitFor(() -> freshGrid.getAdapter().getCount() == 4
				&& "消消看".equals(((StoreBean) freshGrid.getAdapter().getItem(0)).getName()));
		// Five rows are the four grid items plus the banner from the answer.
		assertEquals(5, db.findAll(StoreBean.class).size()); // the two old rows are gone
	}

	@Test
	public void downWithoutCacheSpinsThenHintsAndTapRetries() throws Exception {
		Harness.standInDown();
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		View panel = store.findViewById(R.id.web_loading_err_relative);
		View spinner = store.findViewById(R.id.web_loading_err_relative_hite_img);
		View hint = store.findViewById(R.id.web_loading_err_relative_hite_txt);
		// A running animation on the image shows the loading spinner while the first request is
		// pending.
		assertNotNull(spinner.getAnimation());
		Harness.waitFor(() -> hint.getVisibility() == View.VISIBLE);
		// Once the failure is handled, the hint text replaces the spinner.
		assertEquals(View.GONE, spinner.getVisibility());

		Harness.startBackend();
		// The tap on the panel retries at once; the checks below come before any waiting and see
		// the spinner already back.
		panel.performClick();
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		GridView grid = (GridView) store.findViewById(R.id.activity_store_gridview);
		// Success fills the grid and hides the panel.
		Harness.waitFor(() -> grid.getAdapter().getCount() == 4 && panel.getVisibility() == View.GONE);
	}

	/** An empty answer is a list of no items. */
	@Test
	public void emptyListAnswerShowsNoItems() throws Exception {
		// A temporary directory laid out like the backend data: an empty posts list for the feed
		// and an empty body for the store list.
		File dir = Files.createTempDirectory("store").toFile();
		Files.write(new File(dir, "posts.json").toPath(), "{\"posts\":[]}".getBytes());
		new File(dir, "api/weiba").mkdirs();
		Files.write(new File(dir, "api/weiba/list.json").toPath(), new byte[0]);
		BackendStandIn empty = new BackendStandIn(dir);
		// start() returns the port the new server listens on, and the app's requests are sent
		// there.
		System.setProperty("http.proxyPort", String.valueOf(empty.start()));
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		Harness.settle();
		// Idling after settle lets an answer posted to the main looper be handled before the
		// server stops.
		shadowOf(Looper.getMainLooper()).idle();
		empty.stop();
		// An empty body must give an adapter with zero items.
		assertEquals(0, ((GridView) store.findViewById(R.id.activity_store_gridview)).getAdapter().getCount());
	}

	@Test
	public void dialogDownloadPausesResumesInstallsAndLaunches() throws Exception {
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		GridView grid = (GridView) store.findViewById(R.id.activity_store_gridview);
		Harness.waitFor(() -> grid.getChildCount() == 4);
		StoreInfoDialog first = openFirst(grid);
		// HalfServer redirects the proxy in its constructor, so it must exist before the click
		// starts the download.
		HalfServer half = new HalfServer(demo4);
		first.findViewById(R.id.activity_storeinfo_btn).performClick();
		// State 2 is what these tests treat as loading; the kept-task test saves it for a download
		// cut off midway.
		Harness.waitFor(() -> first.downloadInfo.getState() == 2);
		StoreInfoDialog dialog = openFirst(grid); // finds the running task and follows it
		TextView button = (TextView) dialog.findViewById(R.id.activity_storeinfo_btn);
		ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.activity_storeinfo_progressBar1);
		// Progress above zero means part of the 4096 bytes arrived, and the button then shows the
		// pause label.
		Harness.waitFor(() -> dialog.downloadInfo.getState() == 2 && progress.getProgress() > 0);
		assertEquals("暂停", button.getText().toString());
		button.performClick();
		// Closing the held sockets ends the stalled response, so the paused task cannot finish by
		// itself.
		half.release();
		Harness.waitFor(() -> "继续".contentEquals(button.getText()));
		// Only 4 KB of demo4 were sent, so progress stays below 100.
		assertTrue(progress.getProgress() < 100);

		// Points requests back at the full backend so the resumed download can finish.
		System.setProperty("http.proxyPort", String.valueOf(port));
		button.performClick();
		Harness.waitFor(() -> "安装".contentEquals(button.getText()));
		assertEquals(100, progress.getProgress());
		String path = dialog.downloadInfo.getFileSavePath();
		// The saved file must equal demo4 exactly, so the resume left no gap or duplicate bytes.
		assertArrayEquals(demo4, Files.readAllBytes(new File(path).toPath()));
		// Finishing the download itself started an install intent for that path.
		assertInstall(path);
		// A dialog opened again for the same item shows the install label, because it finds the
		// finished task.
		assertEquals("安装", text(openFirst(grid).getWindow().getDecorView(), R.id.activity_storeinfo_btn));

		// the system reports the package added: the dialog and the download list then launch it
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demo4")));
		// Idling delivers the package-added broadcast to the app's receivers before the dialog is
		// reopened.
		shadowOf(Looper.getMainLooper()).idle();
		// Without a launcher activity the package would have nothing to start, so one is
		// registered first.
		installLauncher("com.example.demo4");
		TextView launch = (TextView) openFirst(grid).findViewById(R.id.activity_storeinfo_btn);
		assertEquals("启动", launch.getText().toString());
		launch.performClick();
		assertEquals("com.example.demo4", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		View row = ((ListView) list.findViewById(R.id.download_list)).getChildAt(0);
		// The list row's stop button carries the launch label and starts the same package.
		assertEquals("启动", text(row, R.id.download_stop_btn));
		row.findViewById(R.id.download_stop_btn).performClick();
		assertEquals("com.example.demo4", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void sampleDownloadNotifiesThenListInstalls() throws Exception {
		MyDownLoadActivity sample = Robolectric.buildActivity(MyDownLoadActivity.class).setup().get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		sample.findViewById(R.id.button1).performClick();
		// Index 0 is the task the button just added; each test starts with a fresh environment.
		DownloadInfo info = DownloadService.getDownloadManager(app).getDownloadInfo(0);
		// one task at a time: the notification shows only while loading
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 5000;
		// Tasks run one at a time, with short sleeps while the looper is idle so the download
		// thread can post more, up to 5 seconds.
		while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
		}
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// apply() inflates the notification's RemoteViews so its text and progress can be read.
		View shown = notification.contentView.apply(app, null);
		assertEquals("dddd", text(shown, R.id.download_notification_textview));
		assertTrue(((ProgressBar) shown.findViewById(R.id.download_notification_progressBar)).getProgress() > 0);
		// Tapping the notification opens DownloadListActivity.
		assertEquals(DownloadListActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		Harness.waitFor(() -> info.getState() == 5);
		// A finished task (state 5) removes its notification and starts the install.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertInstall(info.getFileSavePath());

		sample.findViewById(R.id.button2).performClick();
		Intent open = shadowOf(sample).getNextStartedActivity();
		// The list is built from the intent the sample activity started, as a tap would open it.
		DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class, open).setup().get();
		View row = ((ListView) list.findViewById(R.id.download_list)).getChildAt(0);
		assertEquals("dddd", text(row, R.id.download_label));
		assertEquals("安装", text(row, R.id.download_stop_btn));
		row.findViewById(R.id.download_stop_btn).performClick();
		// The install label on the list row starts the same install again for the file path.
		assertInstall(info.getFileSavePath());
	}

	@Test
	public void keptTaskResumesFromTheListAndIsRemovedAfterConfirm() throws Exception {
		// A partial file holding the first 20000 bytes of demo4, recorded as 20000 done out of the
		// full length.
		File part = File.createTempFile("kept", ".apk");
		Files.write(part.toPath(), Arrays.copyOf(demo4, 20000));
		DownloadInfo kept = new DownloadInfo();
		kept.setDownloadUrl(DEMO4_URL);
		kept.setFileName("消消看");
		kept.setFileSavePath(part.getPath());
		kept.setProgress(20000);
		kept.setFileLength(demo4.length);
		kept.setState(2); // the app ended while it loaded
		FinalDb.create(app).save(kept);

		DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.download_list);
		View row = listView.getChildAt(0);
		// A saved task in the loading state comes back paused, with the continue label.
		assertEquals("继续", text(row, R.id.download_stop_btn));
		row.findViewById(R.id.download_stop_btn).performClick();
		// Child 0 is read again on each poll, because the list may rebuild its rows as the state
		// changes.
		Harness.waitFor(() -> "安装".equals(text(listView.getChildAt(0), R.id.download_stop_btn)));
		// The file now equals demo4, so the download went on in the same file it was saved to.
		assertArrayEquals(demo4, Files.readAllBytes(part.toPath()));
		assertInstall(part.getPath());

		listView.getChildAt(0).findViewById(R.id.download_remove_btn).performClick();
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("删除下载任务?", text(confirm, R.id.base_dialog_message_message_txt));
		// Confirming the removal deletes the row, the file and the database record.
		confirm.findViewById(R.id.base_dialog_message_sure_btn).performClick();
		// With no tasks left, the empty hint replaces the list.
		assertEquals(View.VISIBLE, list.findViewById(R.id.download_list_hint_rel).getVisibility());
		assertEquals(View.GONE, listView.getVisibility());
		assertFalse(part.exists());
		assertTrue(FinalDb.create(app).findAll(DownloadInfo.class).isEmpty());
	}

	private static StoreInfoDialog openFirst(GridView grid) {
		// Taps the first grid item. The cast fails if the latest dialog is of another kind.
		grid.getChildAt(0).findViewById(R.id.store_adapter_linear).performClick();
		return (StoreInfoDialog) ShadowDialog.getLatestDialog();
	}

	private void assertInstall(String path) {
		// Takes the next started activity from the application, so each call consumes one intent;
		// call it once per install, in order.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(path, install.getData().getPath());
	}

	/** A package with a launcher activity, as the installer leaves it. */
	private void installLauncher(String pkg) throws Exception {
		// The activity is named pkg.Main, so a launch lookup for the package resolves to it.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	private static StoreBean bean(int id, String type, String name) {
		StoreBean bean = new StoreBean();
		bean.setId(id);
		bean.setType(type);
		bean.setName(name);
		// An empty screenshot keeps the dialog from asking for images for cached rows.
		bean.setScreenshot("");
		bean.setDownloadUrl(DEMO4_URL);
		return bean;
	}

	/** Width to height of the image shown: 3.2 for banner.png, 0.6 for a screenshot, 1 for the placeholder. */
	private static float ratio(View view) {
		Drawable d = ((ImageView) view).getDrawable();
		// A missing drawable gives 0, so waits on the ratio keep polling until an image is set.
		return d == null ? 0 : (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
	}

	private static boolean isShot(View view) {
		// The band from 0.5 to 0.7 keeps screenshots (0.6) and excludes the banner (3.2) and the
		// placeholder (1).
		return ratio(view) > 0.5f && ratio(view) < 0.7f;
	}

	private static float scale(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// values[0] is the x scale of the 3×3 image matrix; x and y scale alike in these tests.
		return values[0];
	}

	/** A touch with one finger at (x, x), and a second at (x2, x2) when x2 >= 0. */
	private static void touch(View view, int action, float x, float x2) {
		// Passing -1 as x2 gives a single-finger event.
		int count = x2 >= 0 ? 2 : 1;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = coords[i].y = i == 0 ? x : x2;
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; precision is 1 and all flags and meta state are
		// 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
	/** A stalling download host for the proxy: sends 4 KB of the body, holds the line till release(). */
	private static class HalfServer {
		/**
		 * Port 0 lets the system choose a free port, which the constructor then publishes.
		 */
		private final ServerSocket server = new ServerSocket(0);
		/**
		 * Accepted sockets are kept open so the client keeps waiting for the rest of the announced
		 * body.
		 */
		private final List<Socket> held = new ArrayList<Socket>();

		HalfServer(byte[] body) throws IOException {
			System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
			Thread thread = new Thread(() -> {
				try {
					while (true) {
						Socket socket = server.accept();
						synchronized (held) {
							held.add(socket);
						}
						OutputStream out = socket.getOutputStream();
						// The header announces the full length, but only 4096 bytes follow, so the
						// reader blocks for the rest.
						out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
						out.write(body, 0, 4096);
					}
				} catch (IOException closed) {
				}
			});
			// A daemon thread does not keep the test JVM alive if release() is never called.
			thread.setDaemon(true);
			thread.start();
		}

		void release() throws IOException {
			// Closing the server first makes accept() throw, which ends the loop; closing the held
			// sockets then ends the blocked reads.
			server.close();
			synchronized (held) {
				for (Socket socket : held) {
					socket.close();
				}
			}
		}
	}
}
