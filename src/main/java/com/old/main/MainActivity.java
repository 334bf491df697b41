/*
 * Hosts the four main pages in a ViewPager and keeps the bottom bar in step with it: a tap on a
 * tab moves the pager through changeitem, and each page change recolours the bar through change.
 * The page adapter is attached only after the first layout pass. version() posts to the version
 * endpoint, and handler compares the reply's versioncode with the installed one. The 问答 and 我的
 * fragments are kept in fields, so that activity results, back presses and setArea can reach them.
 */
package com.old.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.MyToast;
import com.cynodor.Fragments.Answer;
import com.cynodor.Fragments.Homepager;
import com.cynodor.Fragments.Me;
import com.cynodor.Fragments.Talk;
import com.cynodor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 主界面: four tabs (首页 交流 问答 我的) in a ViewPager.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Set in onCreate, so code outside this class can reach the running instance; it holds
	 * whichever instance was created last.
	 */
	public static MainActivity maActivity;
	/** When true, version() also tells the user that this is the newest version. */
	public boolean isshow;

	/**
	 * Its adapter is attached only after the first layout, so calls that come before then find no
	 * adapter yet.
	 */
	private ViewPager viewPager;
	private Answer answer;
	private Me me;
	/**
	 * Kept in tab order (首页, 交流, 问答, 我的), which is the order change relies on.
	 */
	private TextView[] tabTexts;
	private ImageView[] tabImgs;

	/**
	 * Receives the reply from version(); msg.what is not checked. On a failed request the body is
	 * "", JsonObject then returns an empty list, and the method returns without showing anything.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			List<Map<String, Object>> data = JsonParsing.JsonObject(msg.obj.toString(), "records");
			if (!Methods.listJudge(data)) {
				return;
			}
			final String url = data.get(0).get("url").toString();
			// Only the first record is read; for example, versioncode "12" against an installed 11
			// offers the download.
			int newest = Integer.valueOf(data.get(0).get("versioncode").toString());
			int current = 0;
			try {
				// If the lookup throws, current stays 0, so any positive versioncode on the server
				// counts as newer.
				current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (Exception e) {
			}
			if (newest > current) {
				new AlertDialog.Builder(MainActivity.this).setTitle("发现新版本")
						.setMessage("是否下载新版本?")
						.setPositiveButton("下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Opens the reply's url with ACTION_VIEW, so the system picks the
								// app that handles it.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						}).setNegativeButton("取消", null).show();
			} else if (isshow) {
				MyToast.showToast(MainActivity.this, "已是最新版本", Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		maActivity = this;
		// Same order as tabTexts and tabImgs; onClick maps each of these ids to its page index.
		int[] tabs = { R.id.main_tab_home, R.id.main_tab_talk, R.id.main_tab_answer, R.id.main_tab_me };
		tabTexts = new TextView[] { (TextView) findViewById(R.id.main_tab_home_tv),
				(TextView) findViewById(R.id.main_tab_talk_tv),
				(TextView) findViewById(R.id.main_tab_answer_tv),
				(TextView) findViewById(R.id.main_tab_me_tv) };
		tabImgs = new ImageView[] { (ImageView) findViewById(R.id.main_tab_home_img),
				(ImageView) findViewById(R.id.main_tab_talk_img),
				(ImageView) findViewById(R.id.main_tab_answer_img),
				(ImageView) findViewById(R.id.main_tab_me_img) };
		for (int id : tabs) {
			findViewById(id).setOnClickListener(this);
		}
		// Kept in fields because onActivityResult, onKeyDown and setArea call them directly; the
		// other two pages are created inline.
		answer = new Answer();
		me = new Me();
		final List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new Homepager());
		fragments.add(new Talk());
		fragments.add(answer);
		fragments.add(me);
		viewPager = (ViewPager) findViewById(R.id.main_viewpager);
		// A limit of 3 with four pages keeps every page alive once it is built, so no fragment is
		// torn down when the user swipes away.
		viewPager.setOffscreenPageLimit(3);
		// Set after the first layout: the 交流 page holds a ViewPager of its own, whose pages the
		// fragment manager can't add while it is still adding this pager's pages.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
					@Override
					public int getCount() {
						return fragments.size();
					}

					@Override
					public Fragment getItem(int position) {
						return fragments.get(position);
					}
				});
			}
		});
		// Only fires on a change of page, which is why the first tab is marked by hand below.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Exactly one flag is true; for example, position 2 gives (false, false, true,
				// false) and marks 问答.
				change(position == 0, position == 1, position == 2, position == 3);
			}
		});
		// The adapter is not attached yet, so no page event will mark the first tab; this call
		// sets the starting state.
		change(true, false, false, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_home:
			changeitem(0);
			break;
		case R.id.main_tab_talk:
			changeitem(1);
			break;
		case R.id.main_tab_answer:
			changeitem(2);
			break;
		case R.id.main_tab_me:
			changeitem(3);
			break;
		}
	}

	/**
	 * 切换页面
	 */
	public void changeitem(int item) {
		viewPager.setCurrentItem(item);
	}

	/**
	 * 底部四个按钮哪个被选中
	 */
	public void change(boolean home, boolean talk, boolean ask, boolean mine) {
		// Index i lines up with tabTexts[i] and tabImgs[i]; the selected tab gets green text and
		// tabtrue, the others gray and tabfalse.
		boolean[] selected = { home, talk, ask, mine };
		for (int i = 0; i < selected.length; i++) {
			tabTexts[i].setTextColor(getResources().getColor(selected[i] ? R.color.green : R.color.gray));
			tabImgs[i].setImageResource(selected[i] ? R.drawable.tabtrue : R.drawable.tabfalse);
		}
	}

	/**
	 * 检查新版本
	 */
	public void version() {
		// Sends no form fields; the reply comes back on handler as message 1.
		Internet.http_post(Contons.version, handler, 1, new ArrayList<NameValuePair>());
	}

	/**
	 * Hands the text to the 我的 fragment; this needs onCreate to have run, because me is created
	 * there.
	 */
	public void setArea(String area) {
		me.setMeArea(area);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK triggers it; cancelled or other results leave the 问答
		// page as it is.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			answer.internet(1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While me reports its pop as open, back closes the pop and the event is consumed, so the
		// activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && me.popDismissFlag()) {
			me.popDismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
