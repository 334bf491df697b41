/*
 * Shows a three-tab screen: a ViewPager holds three fragments created once in init, and three
 * clickable tab rows above it each have a label and an underline image. Both a tap on a tab row
 * and a swipe of the pager go through change. change turns the chosen label green and shows only
 * that tab's underline, so the header matches the page however the user moves. The tab index, the
 * pager position and the order of list must all agree: 0, 1 and 2, in the order the fragments are
 * added.
 */
package com.cynodor.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.old.tools.MyDialog;
import com.cynodor.Fragments.Agent_Aricle;
import com.cynodor.Fragments.Agent_Video;
import com.cynodor.Fragments.Agent_sound;
import com.cynodor.R;

import java.util.ArrayList;
import java.util.List;

public class Agent extends FragmentActivity implements OnClickListener {

	private TextView title_tv;

	private Dialog proDialog;

	private ImageView articl_img, vido_img, sound_img;

	private TextView articl, agent_vido, agent_sound;

	private ViewPager viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agent);
		proDialog = MyDialog.progressDialog(this);
		init();
		title_tv.setText("代理商专区");
	}

	private void init() {

		title_tv = (TextView) findViewById(R.id.title_tv);

		articl_img = (ImageView) findViewById(R.id.agent_articl_img);

		vido_img = (ImageView) findViewById(R.id.agent_vido_img);

		sound_img = (ImageView) findViewById(R.id.agent_sound_img);

		articl = (TextView) findViewById(R.id.agent_articl);

		agent_vido = (TextView) findViewById(R.id.agent_vido);

		agent_sound = (TextView) findViewById(R.id.agent_sound);

		findViewById(R.id.agent_articl_L).setOnClickListener(this);

		findViewById(R.id.agent_vido_L).setOnClickListener(this);

		findViewById(R.id.agent_sound_L).setOnClickListener(this);

		// list is a field declared further down. It must be filled before setAdapter, because the
		// adapter reads both its size and its items from it.
		list = new ArrayList<Fragment>();

		list.add(new Agent_Aricle());

		list.add(new Agent_Video());

		list.add(new Agent_sound());

		viewpager = (ViewPager) findViewById(R.id.agent_viewpager);

		// With three pages, a limit of 2 keeps all three fragments alive from any position, so
		// switching tabs never rebuilds a page.
		viewpager.setOffscreenPageLimit(2);

		// The adapter returns the fragment instances already held in list and does not create new
		// ones on each call.
		viewpager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Fragment getItem(int index) {
				return list.get(index);
			}
		});

		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// getCount is 3, so this adapter only ever reports positions 0 to 2. The default
				// branch leaves the header as it is.
				switch (position) {
				case 0:
					change(0);
					break;
				case 1:
					change(1);
					break;
				case 2:
					change(2);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private List<Fragment> list;

	/*
	 * 改变下划横线 传入0,1,2
	 */
	private void change(int index) {
		// Each label and underline is set from its own comparison. An index other than 0, 1 or 2
		// therefore sets every label to R.color.balck and hides every underline.
		articl.setTextColor(index == 0 ? getResources().getColor(R.color.green)
				: getResources().getColor(R.color.balck));

		agent_vido.setTextColor(index == 1 ? getResources().getColor(
				R.color.green) : getResources().getColor(R.color.balck));

		agent_sound.setTextColor(index == 2 ? getResources().getColor(
				R.color.green) : getResources().getColor(R.color.balck));

		// INVISIBLE keeps the underline's space in the layout, so the tab rows don't shift when a
		// different tab is chosen.
		articl_img.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);

		vido_img.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);

		sound_img.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// change runs before setCurrentItem. If the page really changes, onPageSelected calls
		// change again with the same index, which only repeats the same state.
		switch (v.getId()) {
		case R.id.agent_articl_L:
			change(0);
			viewpager.setCurrentItem(0);
			break;
		case R.id.agent_vido_L:
			change(1);
			viewpager.setCurrentItem(1);
			break;
		case R.id.agent_sound_L:
			change(2);
			viewpager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

}
