/*
 * Calls app helpers and adapters directly, one test each, with a bare created Activity as context
 * and a fresh backend behind the proxy. The helpers are the heart-send row adapter, DataHelpUtil's
 * FinalDb save and read helpers, the download prompts with DownloadManager, relative-time text,
 * fetching bytes from a URL, a local-broadcast helper and MyQZoneWebShareAdapter's title bar. Each
 * test sets up its inputs, drives the call through clicks or direct calls, and waits on the main
 * looper where the result comes back asynchronously.
 */
package com.zaltetia.qqsend;

import static com.zaltetia.qqsend.Harness.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import cn.sharesdk.framework.TitleLayout;

import com.solnevio.httpserver.Bean;
import com.zaltetia.qqsend.adapter.heartSendAdapter;
import com.zaltetia.qqsend.dowloadmanager.DownloadInfo;
import com.zaltetia.qqsend.dowloadmanager.DownloadManager;
import com.zaltetia.qqsend.dowloadmanager.DownloadService;
import com.zaltetia.qqsend.entity.BroadcastMessageBean;
import com.zaltetia.qqsend.entity.QQheartBean;
import com.zaltetia.qqsend.sharedView.MyQZoneWebShareAdapter;
import com.zaltetia.qqsend.util.Const;
import com.zaltetia.qqsend.util.DataHelpUtil;
import com.zaltetia.qqsend.util.GetNowDataStatusUtil;
import com.zaltetia.qqsend.util.HintDiaogUtils;
import com.zaltetia.qqsend.util.HttpUrlUtil;
import com.zaltetia.qqsend.util.LocalBrocastReciverUtils;
import com.zaltetia.qqsend.util.UDIDUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: library calls nothing in the app calls yet. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
	private Activity act;

	@Before
	public void setUp() throws Exception {
		Harness.startBackend();
		// Only create() runs, which is enough for a Context, dialogs and inflating views.
		act = Robolectric.buildActivity(Activity.class).create().get();
	}

	@Test
	public void heartRowCopiesQqAndSendsHeartWithGeneratedUdid() {
		assertNotEquals("", UDIDUtil.getUDID(act)); // made at the app's start
		// Installs the launcher entry so that the send flow's lookup of the QQ app can resolve.
		Harness.installQQ();

		QQheartBean.data post = new QQheartBean.data();
		post.setData_id(3);
		post.setQq("312000103");
		post.setTitle("阿飞");
		post.setStar(2);
		// The adapter gets a mutable copy of the list, not the fixed-size Arrays.asList view.
		heartSendAdapter adapter = new heartSendAdapter(new ArrayList<>(Arrays.asList(post)), act);
		FrameLayout parent = new FrameLayout(act);
		View row = adapter.getView(0, null, parent);
		assertEquals("阿飞", text(row, R.id.user_name));
		// The click copies the post's qq to the clipboard and opens a confirm dialog; confirming
		// starts the request, and the wait below ends once oper_staus becomes 1.
		row.findViewById(R.id.sendHeartBtn).performClick();
		ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("312000103", cm.getPrimaryClip().getItemAt(0).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_message_sure_btn).performClick();
		Harness.waitFor(() -> post.getOper_staus() == 1);
		// Passes the old row as convertView to bind again; the star was set to 2, and after the
		// send the row shows +3.
		assertEquals("+3", text(adapter.getView(0, row, parent), R.id.star));
	}

	@Test
	public void dataHelpUtilSavesFlagsAndReadsBack() {
		FinalDb db = FinalDb.create(act);
		DataHelpUtil util = new DataHelpUtil(act);
		List<Bean.GameInfoDetal> infos = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			infos.add(new Bean.GameInfoDetal());
			infos.get(i).setGameName("g" + i);
		}
		// Stores all five with net flag 1; the fifth read back carries that flag.
		util.addP_Net(db, 1, infos);
		List<Bean.GameInfoDetal> saved = db.findAll(Bean.GameInfoDetal.class);
		assertEquals(5, saved.size());
		assertEquals(1, saved.get(4).getNetFlag());
		// On five items getList returns four, the last being g3, so the fifth is dropped; on three
		// items it returns the very same list object (assertSame).
		List<Bean.GameInfoDetal> four = util.getList(saved);
		assertEquals(4, four.size());
		assertEquals("g3", four.get(3).getGameName());
		List<Bean.GameInfoDetal> three = infos.subList(0, 3);
		assertSame(three, util.getList(three));

		Bean.TextConfig text = new Bean.TextConfig();
		text.setDiscription("gold");
		text.setGameVersion("1.2");
		Bean.ConfigJason json = new Bean.ConfigJason();
		json.setTextConfig(text);
		Bean.GameConfigDetail config = new Bean.GameConfigDetail();
		config.setJsonConfig(json);
		// The nested TextConfig values come back as top-level fields: discription from it,
		// versionName from gameVersion, and a config string that contains them.
		util.addC_Net(db, 2, new ArrayList<>(Arrays.asList(config)));
		Bean.GameConfigDetail back = db.findAll(Bean.GameConfigDetail.class).get(0);
		assertEquals(2, back.getNetFlag());
		assertEquals("gold", back.getDiscription());
		assertEquals("1.2", back.getVersionName());
		assertTrue(back.getConfig().contains("gold"));

		QQheartBean.data post = new QQheartBean.data();
		post.setData_id(7);
		post.setQq("312000107");
		// The static addCommHeart stores the post; getQQheartData and selectSql both read it back
		// as the one row.
		DataHelpUtil.addCommHeart(Arrays.asList(post), db);
		assertEquals("312000107", util.getQQheartData(act).get(0).getQq());
		assertEquals(1, DataHelpUtil.<QQheartBean.data>selectSql(db, QQheartBean.data.class).size());
	}

	@Test
	public void downLoadPromptStartsTaskAndRestartsExistingOne() {
		String url = Const.downladQQapkInterface;
		DownloadManager dm = DownloadService.getDownloadManager(act);
		HintDiaogUtils.downLoad(act, "提示", "下载手机QQ？", url, Const.QQiconUrl, "QQ");
		// Cancel adds no task, while confirming the same prompt adds one.
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_message_cancel_btn).performClick();
		assertEquals(0, dm.getDownloadInfoListCount());
		HintDiaogUtils.downLoad(act, "提示", "下载手机QQ？", url, Const.QQiconUrl, "QQ");
		ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_message_sure_btn).performClick();
		assertEquals(1, dm.getDownloadInfoListCount());
		DownloadInfo first = dm.getDownloadInfo(0);

		// A second request for the same URL shows the already-exists dialog instead; confirming it
		// replaces the task, so the count stays 1 but the DownloadInfo is a new object.
		HintDiaogUtils.downLoadNoDiaog(act, url, Const.QQiconUrl, "QQ");
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals("任务已存在，是否需要重新下载 ?", text(again.findViewById(android.R.id.content),
				R.id.base_dialog_message_message_txt));
		again.findViewById(R.id.base_dialog_message_sure_btn).performClick();
		assertEquals(1, dm.getDownloadInfoListCount());
		assertNotSame(first, dm.getDownloadInfo(0));
		dm.removeDownload(dm.getDownloadInfo(0), true);
	}

	@Test
	public void relativeTimeShowsLargestUnit() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Millisecond units for building past times relative to now.
		long now = System.currentTimeMillis(), s = 1000, m = 60 * s, h = 60 * m;
		// 53 h is two whole days, 3 h 20 min gives 3 hours and 5 min 10 s gives 5 minutes, so only
		// the largest whole unit is shown.
		assertEquals("2天前", GetNowDataStatusUtil.getNowData(f.format(new Date(now - 53 * h))));
		assertEquals("3小时前", GetNowDataStatusUtil.getNowData(f.format(new Date(now - 3 * h - 20 * m))));
		assertEquals("5分前", GetNowDataStatusUtil.getNowData(f.format(new Date(now - 5 * m - 10 * s))));
		String secs = GetNowDataStatusUtil.getNowData(f.format(new Date(now - 30 * s)));
		// Allows 30 or 31: the formatted time drops milliseconds and the clock moves before the
		// call, so the measured gap can round up.
		assertTrue(secs, secs.matches("3[01]秒 前"));
		assertEquals("", GetNowDataStatusUtil.getNowData("2024-06-01"));
	}

	@Test
	public void readByteFromUrlGivesTheBytesServed() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("stubs/backend-data/store/icon1.png"));
		// The test expects the backend to serve the file from its data folder at the URL's path,
		// byte for byte.
		assertArrayEquals(png, HttpUrlUtil.readByteFromUrl("http://img.shop.example/store/icon1.png"));
	}

	@Test
	public void localBroadcastAndQZoneTitleBar() {
		// A one-element array, so the anonymous receiver can hand its result out of the final
		// local.
		final Object[] got = new Object[1];
		LocalBroadcastManager.getInstance(act).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got[0] = intent.getSerializableExtra("message");
			}
		}, new IntentFilter("com.solnevio.test"));
		BroadcastMessageBean bean = new BroadcastMessageBean();
		LocalBrocastReciverUtils.sendMessageToService(act, bean);
		// Compares by identity: the receiver must get that very bean object.
		Harness.waitFor(() -> got[0] == bean);

		MyQZoneWebShareAdapter qzone = new MyQZoneWebShareAdapter();
		TitleLayout bar = new TitleLayout(act);
		qzone.setActivity(act);
		qzone.setTitleLayout(bar);
		qzone.onCreate();
		// onCreate sets the title and a height of 45 dp; the expected height uses the same
		// conversion, truncated to int.
		assertEquals("QQ空间尾巴", bar.getTvTitle().getText().toString());
		assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				act.getResources().getDisplayMetrics()), bar.getLayoutParams().height);
	}
}
