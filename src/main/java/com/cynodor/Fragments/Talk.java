/*
 * Hosts a two-page pager with an experts page and a chat history page, each selected by its own
 * header tab. Tapping a tab or swiping to a page recolours the header through setTitleBg. Reaching
 * the chat page also calls refresh(), which forwards to the chat history fragment. init must run
 * before initViewPager, because the pager's listeners use the header views. chatAllHistoryFragment
 * is kept pointing at the instance the pager actually shows.
 */
package com.cynodor.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.cynodor.R;

import java.util.ArrayList;
import java.util.List;

public class Talk extends Fragment implements View.OnClickListener {
	private ViewPager viewPager;
	private LinearLayout llExperts, llMessage;
	/**
	 * Pages in tab order: index 0 is experts and index 1 is chat history, matching the positions
	 * used by setTitleBg and onClick.
	 */
	private List<Fragment> list;
	private ImageView ivExperts, ivMessage;
	private TextView tvExperts, tvMessage;
	/**
	 * Created in initViewPager, and may be replaced in instantiateItem by an instance the fragment
	 * manager already holds.
	 */
	private ChatAllHistoryFragment chatAllHistoryFragment;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing container with false uses its layout parameters without attaching the view
		// twice.
		View view = inflater.inflate(R.layout.talk, container,false);
		init(view);
		initViewPager();
		return view;
	}
	/**
	 * Requires initViewPager to have run, so that the field is set.
	 */
	public void refresh(){
		chatAllHistoryFragment.refresh();
	}

	private void init(View view) {

		((TextView) view.findViewById(R.id.title_tv)).setText("交流");
		viewPager=(ViewPager)view.findViewById(R.id.talk_viewpager);
		llExperts=(LinearLayout)view.findViewById(R.id.talk_experts_linearLayout);
		llMessage=(LinearLayout)view.findViewById(R.id.talk_message_linearLayout);
		tvExperts=(TextView)view.findViewById(R.id.talk_experts_textView);
		tvMessage=(TextView)view.findViewById(R.id.talk_message_textView);
		ivExperts=(ImageView)view.findViewById(R.id.talk_experts_imageView);
		ivMessage=(ImageView)view.findViewById(R.id.talk_message_imageView);
		llExperts.setOnClickListener(this);
		llMessage.setOnClickListener(this);
	}
	private void initViewPager() {

		// New page instances are made each time the view is created.
		Experts experts=new Experts();
		chatAllHistoryFragment = new ChatAllHistoryFragment();

		list=new ArrayList<Fragment>();
		list.add(experts);
		list.add(chatAllHistoryFragment);

		// The activity's fragment manager is used, so a page added by an earlier view of this tab
		// can be found again by its tag and reused instead of the new instance in list.
		viewPager.setAdapter(new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Fragment getItem(int position) {
				return list.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The manager hands back a page it still holds from an earlier view of this tab;
				// refresh() must reach the chat history page that is shown.
				Object page = super.instantiateItem(container, position);
				if (page instanceof ChatAllHistoryFragment) {
					chatAllHistoryFragment = (ChatAllHistoryFragment) page;
				}
				return page;
			}

		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Position 1 both highlights the message tab and refreshes the chat history.
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						setTitleBg(0);
						break;
					case 1:
						setTitleBg(1);
						refresh();
						break;

					default:
						break;
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.talk_experts_linearLayout:
				// setTitleBg is called directly because tapping the tab already shown may not
				// report a page change.
				viewPager.setCurrentItem(0);
				setTitleBg(0);
				break;
			case R.id.talk_message_linearLayout:
				viewPager.setCurrentItem(1);
				setTitleBg(1);
				refresh();
				break;

		}
	}
	/**
	 * Position 0 shows the experts tab in green with its indicator and hides the message
	 * indicator; any other value does the reverse.
	 */
	private void setTitleBg(int position){
		if(position==0){
			tvExperts.setTextColor(getActivity().getResources().getColor(R.color.green));
			ivExperts.setVisibility(View.VISIBLE);
			tvMessage.setTextColor(getActivity().getResources().getColor(R.color.balck));
			ivMessage.setVisibility(View.GONE);
		}else{
			tvMessage.setTextColor(getActivity().getResources().getColor(R.color.green));
			ivMessage.setVisibility(View.VISIBLE);
			tvExperts.setTextColor(getActivity().getResources().getColor(R.color.balck) );
			ivExperts.setVisibility(View.GONE);
		}
	}
}
