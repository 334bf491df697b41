/*
 * Plays one course video from the URL in the "video" extra and shows its title, intro, view count,
 * upload date, content and round cover picture. Playback resumes from a position kept in the local
 * "video" table under the extra "id". onPrepared reads or creates that row, the run task samples
 * the position into ctime each second, and onDestroy writes ctime back. The prepared flag
 * separates the first preparation from a later one after the screen returns, so the saved row is
 * read only once. The public methods that take a View toggle playback, mute, leaving and full
 * screen, and rotation is laid out again by layoutForOrientation.
 */
package com.cynodor.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.old.db.DBtools;
import com.old.tools.Methods;
import com.cynodor.R;
import com.cynodor.customview.CustomVideoView;
import com.cynodor.customview.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * 课程视频播放界面
 */
public class PlayVideo extends FragmentActivity {
	private CustomVideoView videoView;
	private ImageView paly, audio, screen, fm_pic;
	private TextView currenttime, alltimetv, fm_title, fm_intr,
			fm_num, fm_content, fm_uptime;
	private SeekBar seekBar;
	private AudioManager aManager;
	/**
	 * ctime is the last sampled position in milliseconds, both shown and saved; id keys the
	 * playback row; screenwidth and screenheight are measured in onWindowFocusChanged.
	 */
	private int ctime, id, screenwidth, screenheight;
	private Map<String, Object> map;
	private ProgressBar pre;
	private DBtools dBtools;
	/**
	 * Set on the first onPrepared; any later onPrepared only restores ctime and restarts sampling.
	 */
	private boolean prepared;

	/**
	 * Created with the activity on the main thread, so run is posted there and may touch views.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 消除头部
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 保持屏幕常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.palyvideo);
		init();
		dBtools = new DBtools(this);
		// 设置控制音量的流
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// 获取传递过来的数据
		Intent intent = getIntent();
		String video = intent.getStringExtra("video");
		String title = intent.getStringExtra("title");
		String intr = intent.getStringExtra("intr");
		String readnum = intent.getStringExtra("readnum");
		String uptime = intent.getStringExtra("uptime");
		String content = intent.getStringExtra("content");
		String pic = intent.getStringExtra("pic");
		String dbid = intent.getStringExtra("id");
		// The id must be decimal text or Integer.valueOf throws; without one, every such video
		// shares the row keyed Integer.MAX_VALUE.
		if (Methods.stringJudge(dbid)) {
			id = Integer.valueOf(dbid);
		} else {
			id = Integer.MAX_VALUE;
		}

		if (Methods.stringJudge(title)) {
			fm_title.setText(title);
		}
		if (Methods.stringJudge(content)) {
			fm_content.setText("\t\t" + content);
		}
		// uptime must be numeric text for Long.valueOf, and it is shown as a date only.
		String time = Methods.stringJudge(uptime) ? Methods.fomarttime(Long.valueOf(uptime), "yyyy-MM-dd") : "";
		if (Methods.stringJudge(time)) {
			fm_uptime.setText(time);
		}
		if (Methods.stringJudge(intr)) {
			fm_intr.setText("\t\t" + intr);
		}
		if (Methods.stringJudge(readnum)) {
			fm_num.setText(readnum);
		}

		if (Methods.stringJudge(pic)) {
			Glide.with(PlayVideo.this)
					.load(pic)
					.transform(new GlideCircleTransform(PlayVideo.this))
					.into(fm_pic);
		}

		aManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		if (Methods.stringJudge(video)) {
			// Without a URL no source is set, so onPrepared does not run, the loading spinner
			// stays and no position is sampled.
			videoView.setVideoURI(Uri.parse(video));
		}
		videoView.requestFocus();
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Prepared again when the app comes back to this screen: go back to where playback
				// was and stay paused, as onPause left it.
				if (prepared) {
					videoView.seekTo(ctime);
					handler.removeCallbacks(run);
					handler.post(run);
					return;
				}
				// Set before the database work so that any later preparation takes the early
				// return above.
				prepared = true;
				// 有播放记录则从上次位置继续，否则从头播放并新建记录
				Cursor cursor = dBtools.select("video", "oldtime", "videoid",
						id);
				// Example: a row with oldtime 95000 seeks to 01:35 before start; with no row, play
				// starts at 0 and a row with oldtime 0 is made for onDestroy to update.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					long seek = cursor.getLong(cursor
							.getColumnIndex("oldtime"));
					videoView.seekTo((int) seek);
					videoView.start();
				} else {
					videoView.start();
					ContentValues values = new ContentValues();
					values.put("videoid", id);
					values.put("oldtime", 0);
					dBtools.insert("video", values);
				}
				cursor.close();
				// Duration and positions are in milliseconds, so seek bar progress maps one to one
				// onto seekTo.
				long alltime = videoView.getDuration();
				alltimetv.setText(formattime(alltime));
				seekBar.setMax((int) alltime);
				pre.setVisibility(View.GONE);
				paly.setImageResource(R.drawable.zanting);
				handler.post(run);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				paly.setImageResource(R.drawable.play_play);
				currenttime.setText("00:00");
				seekBar.setProgress(0);
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks once when the finger lifts, not while dragging, since onProgressChanged
				// does nothing.
				int currentprogress = seekBar.getProgress();
				videoView.seekTo(currentprogress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

	// 每秒刷新一次播放进度
	Runnable run = new Runnable() {

		@Override
		public void run() {
			// Each tick overwrites ctime, so the position saved in onDestroy is at most about a
			// second old.
			ctime = videoView.getCurrentPosition();
			currenttime.setText(formattime(ctime));
			seekBar.setProgress(ctime);
			// Reposts itself every 1000 ms until removeCallbacks(run) runs in onPause, onDestroy
			// or play_back.
			handler.postDelayed(run, 1000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(run);
		}
		// audio() mutes the device's music stream, which outlives this screen, so the mute is
		// lifted on leaving.
		if (aManager != null) {
			aManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		if (videoView != null) {
			// Updates the row that onPrepared read or created with the last sampled position; this
			// is where the resume point is kept.
			ContentValues values = new ContentValues();
			values.put("oldtime", ctime);
			dBtools.update("video", values, "videoid=?", id + "");
			videoView.pause();
		}
	}

	private void init() {
		videoView = (CustomVideoView) findViewById(R.id.videoView);
		paly = (ImageView) findViewById(R.id.paly);
		currenttime = (TextView) findViewById(R.id.currenttime);

		alltimetv = (TextView) findViewById(R.id.alltime);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		audio = (ImageView) findViewById(R.id.audio);
		screen = (ImageView) findViewById(R.id.screen);
		fm_title = (TextView) findViewById(R.id.courese_video_details_fm_title);
		fm_content = (TextView) findViewById(R.id.courese_video_details_fm_content);
		fm_intr = (TextView) findViewById(R.id.courese_video_details_fm_intr);
		fm_num = (TextView) findViewById(R.id.courese_video_details_fm_num);
		fm_uptime = (TextView) findViewById(R.id.courese_video_details_fm_uptime);
		fm_pic = (ImageView) findViewById(R.id.courese_video_details_fm_pic);

		pre = (ProgressBar) findViewById(R.id.sound_pro);
	}

	/**
	 * Toggles on isPlaying: the pause icon shows while playing and the play icon while paused,
	 * matching the icon onPrepared sets.
	 */
	public void play(View v) {
		if (videoView.isPlaying()) {
			videoView.pause();
			paly.setImageResource(R.drawable.play_play);
		} else {
			videoView.start();
			paly.setImageResource(R.drawable.zanting);
		}
	}

	/**
	 * Formats milliseconds as minutes:seconds, and any type other than Integer or Long gives null.
	 * Example: 65000 gives "01:05", and 3725000 (1 h 2 min 5 s) gives "02:05" because hours are
	 * dropped.
	 */
	public String formattime(Object time) {
		String times = null;
		SimpleDateFormat sDateFormat = new SimpleDateFormat("mm:ss");
		// A duration, not a time of day: no time zone may shift it.
		sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		if (time instanceof Integer) {
			times = sDateFormat.format(new Date((Integer) time));
		}
		if (time instanceof Long) {
			times = sDateFormat.format(new Date((Long) time));
		}
		return times;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		screenwidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenheight = this.getWindowManager().getDefaultDisplay().getHeight();
		// The cast requires the video view to sit in a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView
				.getLayoutParams();
		// Width fills the screen and height follows 16:9; for example, 1080 wide gives 1080*9/16 =
		// 607 after integer division.
		params.width = screenwidth;
		params.height = screenwidth * 9 / 16;
		videoView.setLayoutParams(params);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sampling stopped in onPause starts again if the player was kept; one that prepares
		// again starts it in onPrepared.
		if (prepared && videoView.getDuration() > 0) {
			handler.post(run);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This pause is not undone in onResume; playback continues only through play().
		// Sampling stops too, so ctime keeps the position that the view no longer reports
		// once its surface is gone.
		handler.removeCallbacks(run);
		if (videoView != null) {
			videoView.pause();
			paly.setImageResource(R.drawable.play_play);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	public void audio(View v) {
		// A volume of 0 is taken as muted, so the stream is unmuted and the sound icon shown; any
		// other volume mutes the stream and shows the muted icon.
		if (aManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			aManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			audio.setImageResource(R.drawable.bofang);
		} else {
			aManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			audio.setImageResource(R.drawable.bofang_z);
		}
	}

	/**
	 * Same cleanup as onDestroy except the position save, which still happens when finish leads to
	 * onDestroy.
	 */
	public void play_back(View v) {
		if (handler != null) {
			handler.removeCallbacks(run);
		}
		if (aManager != null) {
			aManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		if (videoView != null) {
			videoView.pause();
		}
		finish();
	}

	public void screen(View view) {
		// In portrait the window goes full screen, landscape is requested and the view is pinned
		// to all four parent edges. In landscape the full-screen flags are cleared, portrait is
		// requested and the view is sized to the last measured screen. When the rotation reaches
		// onConfigurationChanged, layoutForOrientation sets the view's params again.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 当前竖屏
			// 设置全屏标志,切换到横屏视频
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			videoView.setLayoutParams(layoutParams);
			screen.setImageDrawable(PlayVideo.this.getResources().getDrawable(
					R.drawable.play_sreem_close));
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 设置为竖屏
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					screenwidth, screenheight);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoView.setLayoutParams(lp);
			screen.setImageDrawable(PlayVideo.this.getResources().getDrawable(
					R.drawable.play_sreem));
		}
	}

	/**
	 * Runs after a rotation, when the resources already hold the new configuration. Portrait goes
	 * back to the 16:9 size from onWindowFocusChanged by reusing the view's current params.
	 */
	private void layoutForOrientation() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 当前横屏
			// 设置全屏标志,视频铺满屏幕
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoView.setLayoutParams(params);
			screen.setImageDrawable(PlayVideo.this.getResources().getDrawable(
					R.drawable.play_sreem_close));
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏时取消全屏
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView
					.getLayoutParams();
			params.width = screenwidth;
			params.height = screenwidth * 9 / 16;
			videoView.setLayoutParams(params);
			screen.setImageDrawable(PlayVideo.this.getResources().getDrawable(
					R.drawable.play_sreem));
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Either volume key first clears a mute set by audio(), and the super call still changes
		// the volume.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			aManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			audio.setImageResource(R.drawable.bofang);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Layout is done before super, from the orientation the resources already report.
		layoutForOrientation();
		super.onConfigurationChanged(newConfig);
	}
}
