/*
 * Robolectric tests of the main screen, each starting MainActivity through create, start and
 * resume with start(). One test checks the tab labels, the four-page pager, and how a tab click or
 * a changeitem/change pair moves the page and recolours the tab labels. The other waits for the
 * home tab's first reply, prints the visible view tree with dump, and counts the banner dots and
 * menu rows.
 */
package com.cynodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynodor.Applaction.MyApplication;
import com.old.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends ServerTestCase {

	/**
	 * setup() runs the whole start-up lifecycle, so every tab view exists before a test looks one
	 * up.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startsWithFourTabsThatSwitchPages() {
		MainActivity activity = start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals("首页", ((TextView) activity.findViewById(R.id.main_tab_home_tv)).getText().toString());
		assertEquals("我的", ((TextView) activity.findViewById(R.id.main_tab_me_tv)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.main_viewpager);
		assertEquals(4, pager.getAdapter().getCount());

		activity.findViewById(R.id.main_tab_answer).performClick();
		assertEquals(2, pager.getCurrentItem());
		// getCurrentTextColor returns a colour value, not a resource id, so the resource is
		// resolved first.
		int green = activity.getResources().getColor(R.color.green);
		assertEquals(green, ((TextView) activity.findViewById(R.id.main_tab_answer_tv)).getCurrentTextColor());

		// Here the page switch and the tab recolouring come from two separate calls. After both,
		// page 3 is current, the 我的 label is green and the answer label is no longer green.
		activity.changeitem(3);
		activity.change(false, false, false, true);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(green, ((TextView) activity.findViewById(R.id.main_tab_me_tv)).getCurrentTextColor());
		assertTrue(green != ((TextView) activity.findViewById(R.id.main_tab_answer_tv)).getCurrentTextColor());
	}

	/** The README's start command: prints what the home tab shows once its first reply has arrived. */
	@Test
	public void showsHomeScreen() {
		MainActivity activity = start();
		final LinearLayout dots = (LinearLayout) activity.findViewById(R.id.homepage_viewGroup);
		// The dots row is filled only after the banner reply arrives, so the dump waits for its
		// first child.
		await(() -> dots.getChildCount() > 0);
		dump(activity.getWindow().getDecorView(), "");
		assertEquals(3, dots.getChildCount());
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.homepage_menu)).getChildCount());
	}

	/**
	 * Prints one line per view that is shown and has a visible area, indenting two spaces per
	 * level. A view that fails either check is skipped together with its whole subtree.
	 */
	private static void dump(View view, String indent) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Ids above 0xffff are printed by their resource entry name and smaller non-negative ids
		// as numbers. Negative ids, such as View.NO_ID (-1), print as nothing.
		String id = view.getId() > 0xffff ? view.getResources().getResourceEntryName(view.getId())
				: view.getId() >= 0 ? String.valueOf(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
