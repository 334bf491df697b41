/*
 * Plays one audio item from a URL extra and shows its title, intro, text, read count, upload date
 * and picture. preparePlayer builds a MediaPlayer and prepares it asynchronously. onPrepared sets
 * the prepared flag, the total time and the seek bar maximum, then starts the run task, which
 * moves the bar and the elapsed time once a second. The play button, the seek bar and run all
 * check prepared before touching the player, and onDestroy stops the task and releases the player.
 * Playback starts only when the user taps play.
 */
package com.cynodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.old.tools.Methods;
import com.old.tools.MyToast;
import com.cynodor.R;

import java.util.Locale;

/**
 * 音频播放界面
 */
public class SoundDetails extends Activity implements OnClickListener {
	private ImageView play, pic;
	private SeekBar seekBar;
	private TextView title_tv, currenttime, alltime, tvTitle, tvIntr,
			tvContent, tvReadnum, tvUptime;
	/**
	 * Null until preparePlayer runs and again after onDestroy; it stays null when the "audio"
	 * extra is blank.
	 */
	private MediaPlayer player;
	// True once the player is prepared; start, pause and seek wait for it.
	private boolean prepared;

	/**
	 * Used only to post run on the main thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sounddetails);
		init();
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Intent intent = getIntent();
		String audio = intent.getStringExtra("audio");
		String title = intent.getStringExtra("title");
		String intr = intent.getStringExtra("intr");
		String content = intent.getStringExtra("content");
		String readnum = intent.getStringExtra("readnum");
		String uptime = intent.getStringExtra("uptime");
		String picurl = intent.getStringExtra("pic");

		if (Methods.stringJudge(title)) {
			tvTitle.setText(title);
		}
		if (Methods.stringJudge(intr)) {
			tvIntr.setText(intr);
		}
		if (Methods.stringJudge(content)) {
			tvContent.setText(content);
		}
		if (Methods.stringJudge(readnum)) {
			tvReadnum.setText(readnum);
		}
		// A value that is not a whole number is caught and skipped, so the date view keeps its
		// layout text.
		if (Methods.stringJudge(uptime)) {
			try {
				tvUptime.setText(Methods.fomarttime(Long.valueOf(uptime),
						"yyyy-MM-dd"));
			} catch (NumberFormatException e) {
			}
		}
		if (Methods.stringJudge(picurl)) {
			Glide.with(this).load(picurl).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(pic);
		}

		// Without an audio URL no player is made, and tapping play only shows the loading toast.
		if (Methods.stringJudge(audio)) {
			preparePlayer(audio);
		} else {
			MyToast.showToast(this, "数据维护中...", Toast.LENGTH_SHORT);
		}
	}

	private void preparePlayer(String audio) {
		player = new MediaPlayer();
		// The listeners are set before prepareAsync so that no callback is missed.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				int duration = mp.getDuration();
				alltime.setText(formattime(duration));
				// Progress and seekTo share one unit, milliseconds.
				seekBar.setMax(duration);
				// Starts the repeating refresh; it reposts itself every second until onDestroy
				// removes it.
				handler.post(run);
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Resets the button and the bar to the start; a later tap on play starts the track
				// again from the beginning.
				play.setImageResource(R.drawable.play_play);
				currenttime.setText(formattime(0));
				seekBar.setProgress(0);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				MyToast.showToast(SoundDetails.this, "音频加载失败", Toast.LENGTH_SHORT);
				// Returning true marks the error as handled, so the completion listener is not
				// called as well.
				return true;
			}
		});
		try {
			player.setDataSource(audio);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.showToast(this, "音频加载失败", Toast.LENGTH_SHORT);
		}
	}

	// 每秒刷新一次播放进度
	Runnable run = new Runnable() {

		@Override
		public void run() {
			if (player != null && prepared) {
				int ctime = player.getCurrentPosition();
				currenttime.setText(formattime(ctime));
				seekBar.setProgress(ctime);
			}
			// Reposts even before preparation and while paused, so the bar catches up after seeks
			// and resumes.
			handler.postDelayed(run, 1000);
		}
	};

	private void init() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("详情");
		findViewById(R.id.title_back).setOnClickListener(this);
		play = (ImageView) findViewById(R.id.sound_play);
		play.setOnClickListener(this);
		seekBar = (SeekBar) findViewById(R.id.sound_seekbar);
		currenttime = (TextView) findViewById(R.id.sound_currenttime);
		alltime = (TextView) findViewById(R.id.sound_alltime);
		tvTitle = (TextView) findViewById(R.id.sound_title);
		tvIntr = (TextView) findViewById(R.id.sound_intr);
		tvContent = (TextView) findViewById(R.id.sound_content);
		tvReadnum = (TextView) findViewById(R.id.sound_readnum);
		tvUptime = (TextView) findViewById(R.id.sound_uptime);
		pic = (ImageView) findViewById(R.id.sound_pic);

		play.setImageResource(R.drawable.play_play);
		currenttime.setText(formattime(0));
		alltime.setText(formattime(0));
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (player != null && prepared) {
					// Seeks only when the finger lifts, using the bar's millisecond value, e.g.
					// progress 65000 jumps to 01:05.
					player.seekTo(seekBar.getProgress());
					currenttime.setText(formattime(seekBar.getProgress()));
				}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.sound_play:
			if (player == null || !prepared) {
				MyToast.showToast(this, "音频加载中...", Toast.LENGTH_SHORT);
				return;
			}
			// The same button toggles between pause and play and swaps its icon to match the new
			// state.
			if (player.isPlaying()) {
				player.pause();
				play.setImageResource(R.drawable.play_play);
			} else {
				player.start();
				play.setImageResource(R.drawable.zanting);
			}
			break;
		}
	}

	/**
	 * Milliseconds as minutes:seconds, e.g. 125000 gives "02:05".
	 */
	private String formattime(int millis) {
		// Integer division drops part-seconds, so 125999 ms still shows "02:05"; minutes are not
		// capped at 59, so 3600000 shows "60:00".
		int seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing run before releasing keeps it from reading a player that has been released.
		handler.removeCallbacks(run);
		if (player != null) {
			try {
				player.release();
			} catch (Exception e) {
			}
			player = null;
		}
	}
}
