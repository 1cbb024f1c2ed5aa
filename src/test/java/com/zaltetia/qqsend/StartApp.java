/*
 * Starts the backend, launches MainActivity under Robolectric, and waits until the pager has posts
 * or the network error text shows. It then prints the spinner's tags and one line per post, paging
 * through the ViewPager. At the last loaded post it gives the app a moment to append a further
 * page.
 */
package com.zaltetia.qqsend;

import static com.zaltetia.qqsend.Harness.page;
import static com.zaltetia.qqsend.Harness.text;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltetia.qqsend.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Launcher, not a test: `mvn -q test -Dtest=StartApp` starts the backend stand-in, launches
 * MainActivity, lets the feed load and prints what the main screen shows (the tags of the
 * spinner, then each loaded post page by page), then ends.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Harness.startBackend();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		final TextView errorTV = (TextView) activity.findViewById(R.id.neterror_txt);
		// Either outcome ends the wait, so a count still at zero afterwards means the error path
		// was taken.
		Harness.waitFor(() -> pager.getAdapter().getCount() > 0 || errorTV.isShown());
		if (pager.getAdapter().getCount() == 0) {
			System.out.println("首页: " + errorTV.getText());
			return;
		}

		Spinner spinner = (Spinner) activity.findViewById(R.id.spinnerTitleList);
		StringBuilder tags = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++) {
			// The separator goes only before items after the first, so three tags print as "a | b
			// | c".
			tags.append(i == 0 ? "" : " | ").append(spinner.getItemAtPosition(i));
		}
		System.out.println("标签: " + tags + "  (选中: " + spinner.getSelectedItem() + ")");

		// The count is read again on every pass, so posts appended while walking are printed as
		// well.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Without smooth scrolling the page view appears once the pager lays it out, which is
			// why the next step waits for it.
			pager.setCurrentItem(i, false);
			final int position = i;
			Harness.waitFor(() -> page(pager, position) != null);
			View page = page(pager, i);
			System.out.println("[" + text(page, R.id.this_page) + "/" + text(page, R.id.all_page) + "] "
					+ text(page, R.id.user_name) + " (" + text(page, R.id.client_name) + "): "
					+ text(page, R.id.context) + "  " + text(page, R.id.star) + " "
					+ text(page, R.id.oper_staus));
			// On the last loaded page the app may be loading the next one: give it a moment.
			long end = System.currentTimeMillis() + 2000;
			// The loop runs only on the last index, for up to 2000 ms, idling the main looper so a
			// posted page answer is handled; once the count grows the condition fails and the walk
			// goes on.
			while (i == pager.getAdapter().getCount() - 1 && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		}
	}
}
