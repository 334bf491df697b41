/*
 * Hosts two message pages in a ViewPager, system messages at index 0 and personal messages at
 * index 1, switched by tapping two tab headers. init must run before initViewPage, which uses the
 * pager that init finds. setPage moves the pager, marks the chosen tab green with its indicator
 * shown and the other gray with its indicator hidden. Swiping the pager does not call setPage, so
 * the tabs change style only on a tap.
 */
package com.cynodor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynodor.Fragments.MyMessageFragment;
import com.cynodor.Fragments.SystemMessageFragment;
import com.cynodor.R;

import java.util.ArrayList;
import java.util.List;

public class Message extends FragmentActivity implements View.OnClickListener {
	private ViewPager vp;
	private int systemselect;
	private TextView unred_tv;
	private TextView allM_tv;
	private PopupWindow popselect;
	private List<Fragment> fragments;
	private SystemMessageFragment systemMessageFragment;

	private RelativeLayout rlMy;
	private LinearLayout llSystem;
	private ImageView ivMy, ivSystem;
	private TextView tvMy, tvSystem;
	private int viewPagerItem;
	private TextView tvSystemFlag, tvMyFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_message);
		init();
		initViewPage();
	}

	private void init() {

		((TextView) findViewById(R.id.title_tv)).setText("消息");
		findViewById(R.id.title_back).setOnClickListener(this);
		// An invisible view takes no taps, so the title_back case in onClick cannot fire while the
		// button stays hidden.
		findViewById(R.id.title_back).setVisibility(View.INVISIBLE);

		vp = (ViewPager) findViewById(R.id.viewpager_homepageMessage);
		rlMy = (RelativeLayout) findViewById(R.id.relativeLayout_homepageMessage_my);
		llSystem = (LinearLayout) findViewById(R.id.linearLayout_homepageMessage_system);
		ivMy = (ImageView) findViewById(R.id.imageView_homepageMessage_myFlag);
		ivSystem = (ImageView) findViewById(R.id.imageView_homepageMessage_system);
		tvMy = (TextView) findViewById(R.id.textView_homepageMessage_my);
		tvSystem = (TextView) findViewById(R.id.textView_homepageMessage_system);
		tvSystemFlag = (TextView) findViewById(R.id.textView_homepageMessage_systemCount);
		tvMyFlag = (TextView) findViewById(R.id.textView_homepageMessage_count);

		rlMy.setOnClickListener(this);
		llSystem.setOnClickListener(this);
	}

	private void initViewPage() {
		// The order of this list fixes the indices onClick uses: 0 is the system page, 1 the
		// personal page.
		fragments = new ArrayList<Fragment>();
		systemMessageFragment = new SystemMessageFragment();

		fragments.add(systemMessageFragment);
		fragments.add(new MyMessageFragment());

		// getItem hands out the instances built here; the pager asks for a position only when it
		// holds no fragment for it yet.
		vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
		vp.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_homepageMessage_system:
			viewPagerItem = 0;
			setPage(viewPagerItem);
			break;
		case R.id.relativeLayout_homepageMessage_my:
			viewPagerItem = 1;
			setPage(viewPagerItem);
			break;
		case R.id.title_back:
			finish();
			break;

		}
	}

	/**
	 * Expects 0 or 1; any other value hides both indicators and grays both labels.
	 */
	private void setPage(int item) {
		vp.setCurrentItem(item);

		ivSystem.setVisibility(item == 0 ? View.VISIBLE : View.GONE);
		tvSystem.setTextColor(item == 0 ? getResources().getColor(R.color.green) : getResources().getColor(R.color.gray));

		ivMy.setVisibility(item == 1 ? View.VISIBLE : View.GONE);
		tvMy.setTextColor(item == 1 ? getResources().getColor(R.color.green) : getResources().getColor(R.color.gray));

	}

	/**
	 * Stores item in systemselect and colors unred_tv green for 0 or allM_tv green for 1, graying
	 * the other.
	 */
	private void setselect(int item) {
		systemselect = item;
		unred_tv.setTextColor(item == 0 ? getResources().getColor(R.color.green) : getResources().getColor(R.color.gray));
		allM_tv.setTextColor(item == 1 ? getResources().getColor(R.color.green) : getResources().getColor(R.color.gray));
	}

}
