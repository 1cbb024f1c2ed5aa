/*
 * Checks the main screen's share dialog, its settings popup menu, and the update check, both the
 * automatic one at launch and the one started from the menu. The share test reads each platform's
 * request from the ShareSDK log tag and checks the icon file the dialog writes. The update tests
 * wait on a Loger line for the automatic check, or on toasts and dialogs for the manual one. One
 * test serves a newer version from a backend of its own, whose update log the dialog must
 * renumber. tearDown turns Loger back off and stops that backend.
 */
package com.zaltetia.qqsend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zaltetia.qqsend.activity.MainActivity;
import com.zaltetia.qqsend.dialog.AboutOurDialog;
import com.zaltetia.qqsend.dialog.ShareDialog;
import com.zaltetia.qqsend.dialog.UpdateDiaog;
import com.zaltetia.qqsend.util.Loger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

/** Jobs 5, 6, 7: share dialog, settings menu, manual and automatic update check. */
@RunWith(RobolectricTestRunner.class)
public class ShareMenuUpdateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * A backend serving a higher versionCode; tearDown stops it.
	 */
	private BackendStandIn newer;

	@Before
	public void setUp() throws Exception {
		Harness.startBackend();
	}

	@After
	public void tearDown() {
		// LOGER_TAG is static, so it is reset here to keep logging from leaking into later tests.
		Loger.LOGER_TAG = false;
		if (newer != null) {
			newer.stop();
		}
	}

	@Test
	public void shareDialogSharesOnEachPlatformAndCancelCloses() throws Exception {
		File pic = new File("/sdcard/qsend/mshare.png");
		// Deleting the picture first means the byte check later proves the dialog wrote it.
		pic.delete();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnShareClick).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof ShareDialog && share.isShowing());
		assertEquals(Gravity.BOTTOM, share.getWindow().getAttributes().gravity);
		int[] ids = { R.id.dialog_share_weixin, R.id.dialog_share_pengyouquan, R.id.dialog_share_qq,
				R.id.dialog_share_xianglengweibo };
		String[] names = { "Wechat", "WechatMoments", "QQ", "SinaWeibo" };
		for (int i = 0; i < ids.length; i++) {
			// Clearing the log before each click makes the last ShareSDK entry belong to that
			// click.
			ShadowLog.clear();
			share.findViewById(ids[i]).performClick();
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
			String sent = logs.get(logs.size() - 1).msg;
			assertTrue(sent, sent.startsWith(names[i] + " would share "));
			for (String part : new String[] { "title=天天送心", "text=天天来送心,游戏玩不停！",
					"imagePath=/sdcard/qsend/mshare.png", "url=http://download.example/soft/app.apk" }) {
				assertTrue(sent, sent.contains(part));
			}
		}
		// The written picture must equal the launcher icon's raw bytes.
		assertArrayEquals(main.getResources().openRawResource(R.drawable.ic_launcher).readAllBytes(),
				Files.readAllBytes(pic.toPath()));
		share.findViewById(R.id.dialog_share_quxiao_txt).performClick();
		assertFalse(share.isShowing());
	}

	@Test
	public void menuAboutUpToDateCheckAndExit() {
		MainActivity main = launchAndAwaitAutomaticCheck();
		// With the seed version the automatic check stays silent: no dialog and no toast.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, ShadowToast.shownToastCount());

		menu(main, R.id.main_home_menu_aboutme_txt);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutOurDialog && about.isShowing());
		// Clicking the dialog's content closes it.
		about.findViewById(android.R.id.content).performClick();
		assertFalse(about.isShowing());

		menu(main, R.id.main_home_menu_update_txt);
		// The manual check shows a progress dialog until its answer arrives, then a toast, and the
		// dialog is dismissed.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		Harness.waitFor(() -> "当前已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());

		menu(main, R.id.main_home_menu_exit_txt);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("退出", text(ask, R.id.exit_dialog_onetitle_txt));
		// Cancel keeps the activity running; confirming in the next dialog finishes it.
		ask.findViewById(R.id.base_dialog_message_cancel_btn).performClick();
		assertFalse(main.isFinishing());
		menu(main, R.id.main_home_menu_exit_txt);
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_message_sure_btn).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void standInDownAutomaticIsSilentManualSaysNetworkWeak() throws Exception {
		Harness.standInDown();
		MainActivity main = launchAndAwaitAutomaticCheck();
		// With every request refused, the automatic check shows nothing, while the manual one
		// gives the weak-network toast.
		assertEquals(0, ShadowToast.shownToastCount());
		menu(main, R.id.main_home_menu_update_txt);
		Harness.waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void automaticCheckOffersNewerVersionWithRenumberedLog() throws Exception {
		File dir = tmp.newFolder("data");
		// The folder keeps the seed posts and adds tools/selfUpdate.html, which announces
		// versionCode 2.
		Files.copy(new File("stubs/backend-data/posts.json").toPath(), new File(dir, "posts.json").toPath());
		new File(dir, "tools").mkdir();
		String url = "http://update.example/tools/qsend_2.0.apk";
		// The dialog splits the update log at the number markers 3、, 5、 and 12、, renumbers them 1
		// to 3 with a CRLF after each, and puts the text before the first marker into the version
		// line.
		Files.write(new File(dir, "tools/selfUpdate.html").toPath(), ("{\"downloadUrl\": \"" + url
				+ "\", \"versionCode\": 2, \"versionName\": \"2.0\", \"updateLog\": \"2.0版本更新：3、修复闪退5、新增分享12、甲\"}")
				.getBytes(StandardCharsets.UTF_8));
		newer = new BackendStandIn(dir);
		System.setProperty("http.proxyPort", String.valueOf(newer.start()));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The automatic check answers asynchronously, so the test waits for the update dialog.
		Harness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDiaog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("2.0版本更新：", text(update, R.id.update_dialog_version_txt));
		assertEquals("1、修复闪退\r\n2、新增分享\r\n3、甲\r\n", text(update, R.id.update_dialog_message_txt));
		// The update button starts ACTION_VIEW on downloadUrl and closes the dialog.
		update.findViewById(R.id.update_dialog_update_btn).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
		assertFalse(update.isShowing());
	}

	/** Launches MainActivity, waits for its automatic update check's answer. */
	private static MainActivity launchAndAwaitAutomaticCheck() {
		// Logging must be on for the check's log line to appear; tearDown switches it off again.
		Loger.LOGER_TAG = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.waitFor(() -> ShadowLog.getLogsForTag(Loger.TAG).stream()
				.anyMatch(l -> l.msg.startsWith("查看更新内容")));
		return main;
	}

	private static void menu(MainActivity main, int item) {
		main.findViewById(R.id.btnSettingClick).performClick();
		// The settings button opens a PopupWindow, and the item is clicked inside its content
		// view.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(item).performClick();
	}

	/**
	 * Like Harness.text, but it searches a Dialog rather than a View.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
