/*
 * Runs Robolectric tests on controls that the screens don't host yet, building each one directly
 * on a bare Activity. The two horizontal scrollers are measured twice, to show they fill count
 * items and call their refresh listener only once. The course and agent adapters are checked for
 * the views and extras they produce and for the screens their clicks start. Started intents are
 * read back from the activity's shadow.
 */
package com.cynodor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynodor.activity.PlayVideo;
import com.cynodor.activity.SoundDetails;
import com.cynodor.adapter.Agent_Adapter;
import com.cynodor.adapter.Course_Details_Adapter;
import com.cynodor.customview.CourseHorizontalScrollview;
import com.cynodor.customview.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The controls nothing in the screens uses yet, driven through their own classes. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

	/**
	 * Every view, adapter and started intent in this class goes through this one activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Gives both scroller classes a count_num of 3 through their constructor.
	 */
	private final AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.count_num, "3").build();
	/**
	 * A fresh instance is created for each test, so the count starts at 0; the refresh listeners
	 * add to it.
	 */
	private int calls;

	@Test
	public void expertScrollerFillsCountItemsOnce() {
		MyHorizontalScrollView view = new MyHorizontalScrollView(activity, attrs);
		view.setOnrefreshListsener(() -> calls++);
		assertFilledOnce(view, 3, "专家");
	}

	@Test
	public void courseScrollerFillsCountItemsOnce() {
		CourseHorizontalScrollview view = new CourseHorizontalScrollview(activity, attrs);
		view.setOnrefreshListsenerCourse(() -> calls++);
		assertFilledOnce(view, 3, "课程");
	}

	/**
	 * Sets count directly rather than through the attribute, then measures twice at the same exact
	 * 480-pixel size.
	 */
	private void assertFilledOnce(HorizontalScrollView view, int count, String word) {
		LinearLayout wrapper = new LinearLayout(activity);
		view.addView(wrapper);
		if (view instanceof MyHorizontalScrollView) {
			((MyHorizontalScrollView) view).count = count;
		} else {
			((CourseHorizontalScrollview) view).count = count;
		}
		int spec = MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY);
		view.measure(spec, spec);
		assertEquals(count, wrapper.getChildCount());
		// The first measure fills the wrapper and calls the listener once.
		assertEquals(1, calls);
		view.measure(spec, spec);
		assertEquals(count, wrapper.getChildCount());
		// A second measure adds no children and makes no call, which shows the filling is guarded
		// to run once.
		assertEquals(1, calls);
		// Each item's second child carries the label, "专家" or "课程".
		assertEquals(word, ((TextView) ((ViewGroup) wrapper.getChildAt(0)).getChildAt(1)).getText().toString());
	}

	@Test
	public void courseBlockFramesEachOpenPlayVideo() {
		ListView list = new ListView(activity);
		Course_Details_Adapter adapter = new Course_Details_Adapter(activity, new ArrayList<Map<String, Object>>());
		list.setAdapter(adapter);
		// An empty data list still reports one item, the block with the four frames.
		assertEquals(1, adapter.getCount());
		View block = adapter.getView(0, null, list);
		for (int id : new int[] { R.id.couse_details_fragment1, R.id.couse_details_fragment2,
				R.id.couse_details_fragment3, R.id.couse_details_fragment4 }) {
			block.findViewById(id).performClick();
			// Each click has to start its own PlayVideo intent; getNextStartedActivity consumes
			// them one at a time.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(PlayVideo.class.getName(), intent.getComponent().getClassName());
		}
		// A non-null convertView is handed back as it is rather than rebuilt.
		assertEquals(block, adapter.getView(0, block, list));
	}

	@Test
	public void agentRowShowsFieldsAndOpensSoundAndVideo() {
		Map<String, Object> audio = row("3", "京剧选段", "audio", "media/audio3.wav");
		Map<String, Object> video = row("4", "春季养肝", "video", "media/video4.mp4");
		// With content removed, the audio row's "content" extra must also be null, which
		// assertExtras checks.
		audio.remove("content"); // optional, as the row never shows it
		ListView list = new ListView(activity);
		Agent_Adapter adapter = new Agent_Adapter(activity, Arrays.asList(audio, video), R.layout.agent_mode);
		list.setAdapter(adapter);
		View first = adapter.getView(0, null, list);
		View second = adapter.getView(1, null, list);
		assertEquals("京剧选段", text(first, R.id.agentM_title));
		assertEquals("京剧选段简介", text(first, R.id.agentM_content));
		assertEquals("30", text(first, R.id.agentM_Looknum));
		// The raw uptime 1700049600 appears as a formatted date string, not as the number.
		assertEquals("2023-11-15", text(first, R.id.agentM_loadingtime));
		assertEquals("春季养肝", text(second, R.id.agentM_title));

		first.findViewById(R.id.agent_mode_sound).performClick();
		assertExtras(SoundDetails.class, audio, "audio");
		second.findViewById(R.id.agent_mode_video).performClick();
		assertExtras(PlayVideo.class, video, "video");
	}

	/**
	 * Checks the media URL and each text field the row passes on; a key absent from the row must
	 * be absent from the intent as well.
	 */
	private void assertExtras(Class<?> screen, Map<String, Object> row, String media) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		for (String key : new String[] { media, "id", "title", "intr", "readnum", "uptime", "content", "pic" }) {
			assertEquals(key, row.get(key), intent.getStringExtra(key));
		}
	}

	/**
	 * Every field is a String, so getStringExtra can compare it directly; for example, intr is the
	 * title with 简介 appended.
	 */
	private static Map<String, Object> row(String id, String title, String mediaKey, String media) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("title", title);
		map.put("intr", title + "简介");
		map.put("content", title + "内容");
		map.put("readnum", "30");
		map.put("uptime", "1700049600");
		map.put("pic", "http://127.0.0.1:1/img/agent" + id + ".png");
		map.put(mediaKey, "http://127.0.0.1:1/" + media);
		return map;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
