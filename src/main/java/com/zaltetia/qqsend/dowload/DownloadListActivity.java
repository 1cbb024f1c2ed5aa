package com.zaltetia.qqsend.dowload;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.dowloadmanager.DownloadManager;
import com.zaltetia.qqsend.dowloadmanager.DownloadService;

/**
 * 下载列表: the download tasks (DownloadListAdapter), or the empty hint when there are none.
 */
public class DownloadListActivity extends Activity {
	private ListView downloadList;
	private View hintView;
	private DownloadListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.download_list);
		downloadList = (ListView) findViewById(R.id.download_list);
		hintView = findViewById(R.id.download_list_hint_rel);
		DownloadManager downloadManager = DownloadService.getDownloadManager(this);
		adapter = new DownloadListAdapter(this, downloadManager);
		downloadList.setAdapter(adapter);
		if (downloadManager.getDownloadInfoListCount() <= 0) {
			showHintView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// tasks may have changed while this screen was in the background
		adapter.notifyDataSetChanged();
	}

	public void showHintView() {
		hintView.setVisibility(View.VISIBLE);
		downloadList.setVisibility(View.GONE);
	}
}
