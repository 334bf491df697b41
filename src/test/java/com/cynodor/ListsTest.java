/*
 * Runs the list screens from the home menu against the content server prepared by ServerTestCase
 * and seeded from SEED. The tests cover first pages, loading more, pull to refresh, taps on rows,
 * the agent tabs and a stopped server. Helpers open a screen through its menu cell, build the
 * activity an intent names, and search view trees for a view that passes a test. Expected values
 * come from the seed file itself.
 */
package com.cynodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynodor.activity.ArticleDetails;
import com.cynodor.activity.PlayVideo;
import com.cynodor.activity.SoundDetails;
import com.cynodor.customview.XListView;
import com.old.main.MainActivity;

import contentserver.ContentServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ListsTest extends ServerTestCase {

	/** Menu cell, seed list, its size, the screen a row opens and the media extra it carries. */
	private static final Object[][] SCREENS = {
			{ 0, "videos", 13, PlayVideo.class, "video" },
			{ 1, "lives", 12, PlayVideo.class, "video" },
			{ 3, "audios", 12, SoundDetails.class, "audio" },
			{ 4, "articles", 13, ArticleDetails.class, null },
			{ 5, "products", 12, ArticleDetails.class, null } };

	/**
	 * A first page counts 11, one child more than ten rows; loading more reaches 1 plus the seed
	 * size, for example 14 for 13 videos, and the short second page clears isloadmore.
	 */
	@Test
	public void listsShowPagesLoadMoreAndRefresh() {
		for (Object[] s : SCREENS) {
			XListView list = list(openFromMenu((Integer) s[0]));
			await(() -> list.getCount() == 11);
			// Child 1 shows seed item 0, so the first child is not a data row.
			assertEquals(seed((String) s[1], 0, "title"), rowText(list, 1, R.id.articleM_title));
			assertTrue(list.isloadmore);

			list.setSelection(list.getCount() - 1);
			int all = 1 + (Integer) s[2];
			await(() -> list.getCount() == all);
			assertFalse("a short page ends paging", list.isloadmore);

			// Scrolls back until the first child's top is at the list's top, then runs pending
			// main-looper work so the pull starts from rest.
			while (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0) {
				list.scrollListBy(-list.getHeight() / 2);
			}
			shadowOf(Looper.getMainLooper()).idle();
			pull(list);
			// After the refresh the count is 11 again, so a refresh replaces the rows rather than
			// appending to them.
			await(() -> list.getCount() == 11);
			assertTrue(list.isloadmore);
		}
	}

	@Test
	public void rowTapOpensItsScreenWithItsExtras() {
		for (Object[] s : SCREENS) {
			Activity screen = openFromMenu((Integer) s[0]);
			XListView list = list(screen);
			await(() -> list.getCount() == 11);
			// Child 2 is seed item 1, which is why the expected id is "2".
			String title = rowText(list, 2, R.id.articleM_title);
			list.getChildAt(2).performClick();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) s[3]).getName(), intent.getComponent().getClassName());
			assertEquals("2", intent.getStringExtra("id"));
			assertEquals(seed((String) s[1], 1, "title"), title);
			assertEquals(title, intent.getStringExtra("title"));
			assertEquals(rowText(list, 2, R.id.articleM_Looknum), intent.getStringExtra("readnum"));
			assertEquals(seed((String) s[1], 1, "content"), intent.getStringExtra("content"));
			if (s[4] != null) {
				// Strips the trailing "s" from the list name and adds the index; "videos" gives
				// "video2." and then "mp4", "audios" gives "audio2." and then "wav".
				String media = (String) s[4], file = ((String) s[1]).replaceAll("s$", "") + "2.";
				assertEquals(server.base() + "media/" + file + (media.equals("video") ? "mp4" : "wav"),
						intent.getStringExtra(media));
			}
			// Builds the started screen and requires the tapped row's title to appear somewhere in
			// it.
			View shown = build(intent).getWindow().getDecorView();
			assertNotNull(find(shown, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(title)));
		}
	}

	@Test
	public void agentTabsSwitchLoadAndOpenTheirRows() throws Exception {
		// Signed in first, so that the 我的 page leads to the agent screen.
		signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_me).performClick();
		// Lets the pager and the 我的 fragment settle before their views are clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.me_myinfo_agent).performClick();
		Activity agent = build(shadowOf(main).getNextStartedActivity());
		ViewPager pager = (ViewPager) agent.findViewById(R.id.agent_viewpager);
		int[] tabs = { R.id.agent_articl_L, R.id.agent_vido_L, R.id.agent_sound_L };
		int[] labels = { R.id.agent_articl, R.id.agent_vido, R.id.agent_sound };
		Class<?>[] opens = { ArticleDetails.class, PlayVideo.class, SoundDetails.class };
		int green = agent.getResources().getColor(R.color.green);
		// Goes from the last tab down to the first; the pager starts on page 0, so each click
		// moves to a different page.
		for (int i = 2; i >= 0; i--) {
			agent.findViewById(tabs[i]).performClick();
			assertEquals(i, pager.getCurrentItem());
			assertEquals(green, ((TextView) agent.findViewById(labels[i])).getCurrentTextColor());
			// The next tab's label must not also be green, so only one tab is marked at a time.
			assertTrue(green != ((TextView) agent.findViewById(labels[(i + 1) % 3])).getCurrentTextColor());
			XListView list = shownList(pager);
			await(() -> list.getCount() == 11);
			// Child 1 is the first data row, so its id is "1".
			list.getChildAt(1).performClick();
			Intent intent = shadowOf(agent).getNextStartedActivity();
			assertEquals(opens[i].getName(), intent.getComponent().getClassName());
			assertEquals("1", intent.getStringExtra("id"));
			failPullAndLoadMore(list, 12);
		}
	}

	@Test
	public void failedReplyLeavesListAndClosesDialog() throws Exception {
		// With the server down, the articles screen (cell 4) must still show its spinner, close it
		// and stay empty.
		server.stop();
		Activity screen = openFromMenu(4);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(find(progress.getWindow().getDecorView(), v -> v instanceof ProgressBar));
		XListView list = list(screen);
		await(() -> !progress.isShowing());
		assertEquals(0, list.getCount());

		// Restarts the server on the port taken from the app's ip resource, so the app's URLs
		// reach it again.
		int port = Uri.parse(screen.getString(R.string.ip)).getPort();
		server = ContentServer.start(port, SEED);
		pull(list);
		await(() -> list.getCount() == 11);

		// Once the server is back, each screen loads its first page and then goes through
		// failPullAndLoadMore with the full count, 1 plus the seed size.
		for (Object[] s : SCREENS) {
			XListView shown = list(openFromMenu((Integer) s[0]));
			await(() -> shown.getCount() == 11);
			failPullAndLoadMore(shown, 1 + (Integer) s[2]);
		}
	}

	/**
	 * The menu holds rows of two cells: row cell/2, column cell%2; for example, cell 5 is row 2,
	 * column 1.
	 */
	private Activity openFromMenu(int cell) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.homepage_menu);
		((ViewGroup) menu.getChildAt(cell / 2)).getChildAt(cell % 2).findViewById(R.id.homepage_menu_img)
				.performClick();
		return build(shadowOf(main).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity build(Intent intent) {
		try {
			// Loads the activity class named in the intent and builds it with that intent, so it
			// sees the extras.
			Class<? extends Activity> c = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static XListView list(Activity activity) {
		XListView list = (XListView) find(activity.getWindow().getDecorView(), v -> v instanceof XListView);
		assertNotNull(list);
		return list;
	}

	/**
	 * Searches depth first, testing a view before its children, and returns the first match or
	 * null.
	 */
	private static View find(View view, Predicate<View> test) {
		if (test.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list on the page the pager now shows. */
	private static XListView shownList(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pages sit side by side at a page width each, so the one shown starts at currentItem
			// times the width; for example, page 2 at width 480 starts at 960.
			if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (XListView) find(page, v -> v instanceof XListView);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static String rowText(XListView list, int child, int id) {
		return ((TextView) list.getChildAt(child).findViewById(id)).getText().toString();
	}

	private static String seed(String kind, int index, String field) {
		try {
			// Reads the seed file again on each call and takes field from element index of the
			// named array.
			String json = new String(Files.readAllBytes(Paths.get(SEED)), "UTF-8");
			return new JSONObject(json).getJSONArray(kind).getJSONObject(index).getString(field);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
