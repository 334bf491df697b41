/*
 * Robolectric tests of the home page's banner and menu, and of the player and article screens they
 * lead to. Most tests follow the real path: home() builds MainActivity and cell finds a menu cell.
 * next checks and returns the intent a tap started, and firstRowOf carries that intent into the
 * list screen and returns what its first row starts. No media is played: prepare fires the
 * VideoView's prepared listener with a 90 s duration, ShadowMediaPlayer is told the audio length,
 * and idle advances the main looper's clock so timers run. The banner test also restarts the
 * server on the same port with an edited seed.
 */
package com.cynodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cynodor.activity.*;
import com.old.db.DBtools;
import com.old.main.MainActivity;

import contentserver.ContentServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The home page and the screens it leads to: Webview, PlayVideo, SoundDetails, ArticleDetails. */
public class PlayersTest extends ServerTestCase {

	@Test
	public void bannerShowsServerBannersFlipsAndOpensWebview() throws Exception {
		// The first controller is kept so this home page can be destroyed at the end, along with
		// the second one.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = first.get();
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.homepage_viewGroup);
		await(() -> dots.getChildCount() > 0);
		assertDots(dots, 0);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		Thread.sleep(3000); // the flip waits for 3 s of the wall clock as well as of the looper's
		// After the 3 s sleep, advancing the looper by 3.1 s lets the scheduled flip run once,
		// moving the pager from page 0 to page 1.
		idle(3100);
		assertEquals(1, pager.getCurrentItem());
		assertDots(dots, 1);
		// The banner view is found by the plain numeric id 1, not a resource id; its click carries
		// the id/2 detail url.
		pager.findViewById(1).performClick();
		Intent intent = next(main, Webview.class);
		String url = server.base() + "Syt/Detail/index/id/2";
		assertEquals(url, intent.getStringExtra("url"));
		Webview web = Robolectric.buildActivity(Webview.class, intent).setup().get();
		// getLastLoadedUrl shows that Webview loaded exactly the url it received in the extra.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview_web)).getLastLoadedUrl());

		// Two banners: the pages on both sides of page 1 show the same banner.
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), "UTF-8"));
		// Dropping index 2 leaves two of the seed's three banners.
		seed.getJSONArray("banners").remove(2);
		Path two = Files.createTempFile("seed", ".json");
		Files.write(two, seed.toString().getBytes("UTF-8"));
		// Reusing the port keeps the address the app has been using; only the seed file changes.
		int port = server.port();
		server.stop();
		server = ContentServer.start(port, two.toString());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ViewGroup twoDots = (ViewGroup) c.get().findViewById(R.id.homepage_viewGroup);
		await(() -> twoDots.getChildCount() == 2);
		((ViewPager) c.get().findViewById(R.id.viewpager)).setCurrentItem(1);
		// After the switch to page 1 and an idle, the second of the two dots carries the lit
		// picture.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.tabtrue, shadowOf(((ImageView) twoDots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// Destroying both home pages must end their flip timers. After a short idle, no task is
		// left on the main looper, which getNextScheduledTaskTime reports as Duration.ZERO.
		first.pause().stop().destroy();
		c.pause().stop().destroy();
		idle(100);
		assertEquals("the flip loop ends with the home page", Duration.ZERO,
				shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void menuCellsAndMoreLinksOpenTheirScreens() {
		MainActivity main = home();
		// Cells are numbered 0 to 5 over rows of two. A null entry marks cell 2, which switches to
		// the talk tab instead of starting a screen.
		Class<?>[] screens = { VideoMore.class, Live.class, null, Sound.class, Article.class, Product.class };
		String[] names = { "专家谈养生", "名医讲堂", null, "曲艺集锦", "养生宝典", "百宝名方" };
		for (int i = 0; i < 6; i++) {
			cell(main, i).performClick();
			if (screens[i] == null) {
				assertTalkTab(main);
			} else {
				// Each started screen receives the cell's label in the name extra.
				assertEquals(names[i], next(main, screens[i]).getStringExtra("name"));
			}
		}
		main.findViewById(R.id.homepagevideo_more).performClick();
		next(main, VideoMore.class);
		main.findViewById(R.id.homepage_article_more).performClick();
		next(main, Article.class);
		main.findViewById(R.id.homepage_sound_more).performClick();
		next(main, Sound.class);
		// Cell 2 left the pager on the talk page. Going back to home first makes the doctor-more
		// link's switch a change the assertion can see.
		main.findViewById(R.id.main_tab_home).performClick();
		main.findViewById(R.id.homepage_docter_more).performClick();
		assertTalkTab(main);
	}

	@Test
	public void playVideoPlaysControlsAndResumesWhereItWasLeft() {
		// Cell 0 leads to the video list; its first row's intent is what PlayVideo is started
		// with.
		Intent intent = firstRowOf(0, VideoMore.class, R.id.videomore_listview);
		ActivityController<PlayVideo> c = Robolectric.buildActivity(PlayVideo.class, intent).setup();
		PlayVideo p = c.get();
		VideoView video = prepare(p);
		// The VideoView is given the server's media url for this row.
		assertEquals(server.base() + "media/video1.mp4", shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		// The total time comes from the 90000 ms that prepare reports: 90 s formats as 01:30.
		assertEquals("01:30", text(p, R.id.alltime));
		// While playing, the button shows the pause picture. One click stops playback and switches
		// it to the play picture.
		assertEquals(R.drawable.zanting, image(p, R.id.paly));
		p.findViewById(R.id.paly).performClick();
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.play_play, image(p, R.id.paly));

		SeekBar bar = (SeekBar) p.findViewById(R.id.seekBar);
		// Setting the progress alone does not seek; the seek happens when tracking stops. The
		// bar's 45000 is taken as milliseconds and shows as 00:45.
		bar.setProgress(45000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// The current-time label is refreshed on the looper, so 1.1 s is run before it is read.
		idle(1100);
		assertEquals(45000, video.getCurrentPosition());
		assertEquals("00:45", text(p, R.id.currenttime));
		// Leaving and re-entering the app keeps the position at 45000, but the video comes back
		// paused.
		c.pause().stop().start().resume();
		prepare(p); // back in the app, the player prepares again
		assertFalse(video.isPlaying());
		assertEquals(45000, video.getCurrentPosition());

		AudioManager am = (AudioManager) p.getSystemService(Activity.AUDIO_SERVICE);
		// The volume is set non-zero first, so muting is a visible change.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		p.findViewById(R.id.audio).performClick();
		assertEquals(R.drawable.bofang_z, image(p, R.id.audio));
		assertTrue(am.isStreamMute(AudioManager.STREAM_MUSIC));

		p.findViewById(R.id.screen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		assertEquals(R.drawable.play_sreem_close, image(p, R.id.screen));
		// Requesting landscape alone does not change the configuration. Setting the qualifier and
		// delivering the change puts the activity in landscape, so the next click requests
		// portrait.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		p.findViewById(R.id.screen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
		assertEquals(R.drawable.play_sreem, image(p, R.id.screen));

		// Destroying the player unmutes the music stream and stores the position it reached.
		c.pause().stop().destroy();
		assertFalse(am.isStreamMute(AudioManager.STREAM_MUSIC));
		// The position is stored in table video, column oldtime, for videoid 1.
		try (Cursor row = new DBtools(p).select("video", "oldtime", "videoid", 1)) {
			assertTrue(row.moveToFirst());
			assertEquals(45000, row.getLong(0));
		}
		// A new player for the same video resumes at the stored 45000 and starts playing.
		video = prepare(Robolectric.buildActivity(PlayVideo.class, intent).setup().get());
		assertEquals(45000, video.getCurrentPosition());
		assertTrue(video.isPlaying());
		// A different id has no stored row, so that player starts at 0.
		intent.putExtra("id", "2");
		assertEquals(0, prepare(Robolectric.buildActivity(PlayVideo.class, intent).setup().get()).getCurrentPosition());
	}

	@Test
	public void playVideoWithoutExtrasShows() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideo.class);
		ActivityController<PlayVideo> c = Robolectric.buildActivity(PlayVideo.class, intent).setup();
		// Without extras, no url is set and the button shows the play picture.
		assertNull(shadowOf((VideoView) c.get().findViewById(R.id.videoView)).getVideoURIString());
		assertEquals(R.drawable.play_play, image(c.get(), R.id.paly));
		c.pause().stop().destroy();
	}

	@Test
	public void soundDetailsPlaysAndPauses() {
		Intent intent = firstRowOf(3, Sound.class, R.id.videomore_listview);
		// The audio length must be registered before the activity sets its data source; 125000 ms
		// shows as 02:05.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("audio")),
				new ShadowMediaPlayer.MediaInfo(125000, 0));
		SoundDetails s = Robolectric.buildActivity(SoundDetails.class, intent).setup().get();
		assertEquals("京剧《空城计》选段", text(s, R.id.sound_title));
		await(() -> "02:05".equals(text(s, R.id.sound_alltime)));
		s.findViewById(R.id.sound_play).performClick();
		assertEquals(R.drawable.zanting, image(s, R.id.sound_play));
		idle(3100);
		// After 3.1 s of looper time, at least two seconds are shown. The string comparison works
		// because both strings are zero-padded mm:ss.
		assertTrue(text(s, R.id.sound_currenttime).compareTo("00:02") >= 0);
		s.findViewById(R.id.sound_play).performClick();
		assertEquals(R.drawable.play_play, image(s, R.id.sound_play));
		// After pausing, the label is read once pending updates have run for 1.1 s, and it must
		// not move over the next 3.1 s.
		idle(1100);
		String reached = text(s, R.id.sound_currenttime);
		idle(3100);
		assertEquals(reached, text(s, R.id.sound_currenttime));
	}

	@Test
	public void articleDetailsShowsTheExtrasAndLoadsTheArticlePage() {
		Intent intent = firstRowOf(4, Article.class, R.id.article_listview);
		ArticleDetails a = Robolectric.buildActivity(ArticleDetails.class, intent).setup().get();
		assertEquals("每天喝多少水合适", text(a, R.id.courese_article_details_fm_title));
		assertEquals(intent.getStringExtra("readnum"), text(a, R.id.courese_article_details_fm_num));
		// Only the yyyy-MM-dd shape of the upload time is checked, not its value.
		assertTrue(text(a, R.id.courese_article_details_fm_uptime).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(server.base() + "Syt/Detail/index/id/1",
				shadowOf((WebView) a.findViewById(R.id.details_webView)).getLastLoadedUrl());
		a.findViewById(R.id.title_back).performClick();
		assertTrue(a.isFinishing());
	}

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static View cell(MainActivity main, int i) {
		ViewGroup menu = (ViewGroup) main.findViewById(R.id.homepage_menu);
		// The menu holds rows of two cells: i/2 picks the row and i%2 the column. For example,
		// cell 3 is row 1, column 1. The click goes to that cell's image.
		return ((ViewGroup) menu.getChildAt(i / 2)).getChildAt(i % 2).findViewById(R.id.homepage_menu_img);
	}

	/**
	 * Consumes the next started intent and fails unless it targets screen.
	 */
	private static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Home page → menu cell → that list's first row: the intent the row starts. */
	private static <T extends Activity> Intent firstRowOf(int cell, Class<T> screen, int listId) {
		MainActivity main = home();
		cell(main, cell).performClick();
		T list = Robolectric.buildActivity(screen, next(main, screen)).setup().get();
		ListView listView = (ListView) list.findViewById(listId);
		// More than one child means child 1 has been laid out; that child is the row tapped, and
		// child 0 is never tapped.
		await(() -> listView.getChildCount() > 1);
		listView.getChildAt(1).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	private static void assertTalkTab(MainActivity main) {
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
		assertEquals(main.getResources().getColor(R.color.green),
				((TextView) main.findViewById(R.id.main_tab_talk_tv)).getCurrentTextColor());
		// No activity was started: the tap only switched tabs.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static void assertDots(ViewGroup dots, int on) {
		assertEquals(3, dots.getChildCount());
		for (int i = 0; i < 3; i++) {
			// Each dot is identified by the drawable resource it was created from; only index on
			// is lit.
			int res = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
			assertEquals(i == on ? R.drawable.tabtrue : R.drawable.tabfalse, res);
		}
	}

	/** The platform's player reporting a 90 s video prepared. */
	private static VideoView prepare(Activity player) {
		// onPrepared is called directly with null, so the player's listener works here without a
		// MediaPlayer argument.
		VideoView video = (VideoView) player.findViewById(R.id.videoView);
		shadowOf(video).setDuration(90000);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		return video;
	}

	private static void idle(long millis) {
		// Runs every main-looper task due within the given time by advancing the looper's clock,
		// not by waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
