/*
 * Builds the home page: a banner carousel filled from a server request, plus buttons that open the
 * video, article and sound pages or switch the main screen's tab. onCreateView posts the banner
 * request to handlerinternet with what 1; the reply fills homeimgs, and homebanner then builds one
 * dot per banner, three ImageViews per banner and the pager adapter. A Runnable on handler checks
 * every three seconds and moves the pager one page on once three seconds have passed since the
 * last page change; onDestroyView stops it. When the banner count is not one, Myadapter reports
 * Integer.MAX_VALUE pages and maps each page to a banner by position modulo the count.
 */
package com.cynodor.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.old.main.MainActivity;
import com.old.tools.Contons;
import com.old.tools.Internet;
import com.old.tools.JsonParsing;
import com.old.tools.Methods;
import com.old.tools.MyDialog;
import com.cynodor.R;
import com.cynodor.activity.Article;
import com.cynodor.activity.Sound;
import com.cynodor.activity.VideoMore;
import com.cynodor.activity.Webview;
import com.cynodor.customview.HomePage_Linearlayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 首页
 * 
 */
public class Homepager extends Fragment implements View.OnClickListener {

	private ViewPager viewpager;
	private LinearLayout homepage_viewGroup;
	private List<Map<String, Object>> homeimgs;
	private int width;
	private ImageView point;

	/**
	 * Used only to schedule the auto-flip Runnable.
	 */
	Handler handler = new Handler();
	private Runnable run;
	/**
	 * Set while run is scheduled, so homebanner never posts it a second time.
	 */
	private boolean isrun;
	/**
	 * Time of the last page change, set by homebanner, by each auto flip and by onPageSelected;
	 * run compares against it.
	 */
	private long currenttime;
	private ImageView showimg;
	private ImageView[][] mImageViews;
	private int index;
	private Myadapter myadapter;
	private Dialog preDialog;
	private HomePage_Linearlayout homepage_menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each pass posts itself again, so once started the loop keeps checking until
		// onDestroyView removes it. A user swipe resets currenttime, so a swipe made one second
		// before a check makes that check skip the flip.
		run = new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				int i = viewpager.getCurrentItem();
				if (now - currenttime >= 3000) {// 进入页面后需要停3秒,才能翻页，否则马上就翻页了
					// The pager position only counts up with no wrap, which the Integer.MAX_VALUE
					// page count allows.
					viewpager.setCurrentItem(++i);
					currenttime = now;
				}
				handler.postDelayed(run, 3000);// 3秒后再次检查翻页
			}
		};

		View view = inflater.inflate(R.layout.homepager, container, false);

		init(view);
		preDialog = MyDialog.progressDialog(getActivity());

		// 轮播大图数据获取及绑定

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("channel", "JM01YSBJ16"));
		list.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		Internet.http_post(Contons.banner, handlerinternet, 1, list);
		// 视频，语音，多媒体

		List<NameValuePair> listmedia = new ArrayList<NameValuePair>();
		listmedia.add(new BasicNameValuePair("channel", "JM01YSBJ16"));
		listmedia.add(new BasicNameValuePair("accessToken", "YOUR_ACCESS_TOKEN"));
		myadapter = new Myadapter();
		// The progress dialog stays up until handlerinternet handles any reply and dismisses it.
		preDialog.show();

		return view;
	}

	// 轮播图绑定handler
	Handler handlerinternet = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// A reply that lands after the app has left this page finds no activity, and is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				String json = msg.obj.toString();
				if (Methods.stringJudge(json)) {
					System.out.println(json);
					// Only a reply that passes listJudge goes on to build the carousel; otherwise
					// the pager is left without an adapter.
					homeimgs = JsonParsing.Json(json, "records");
					if (Methods.listJudge(homeimgs)) {
						homebanner();
					}
				}
				break;

			case 2:
				String jsonmedia = msg.obj.toString();
				if (Methods.stringJudge(jsonmedia)) {
					System.out.println(jsonmedia);
					List<Map<String, Object>> homemedia = JsonParsing.Json(
							jsonmedia, "records");
					if (Methods.listJudge(homemedia)) {
						Collections.sort(homemedia,
								new Comparator<Map<String, Object>>() {
									@Override
									public int compare(Map<String, Object> lhs,
											Map<String, Object> rhs) {
										return Integer.valueOf(
												lhs.get("ord").toString()).compareTo(Integer
												.valueOf(rhs.get("ord")
														.toString()));
									}
								});
						System.out.println(homemedia);
					}

				}
				break;

			default:
				break;
			}
			// 关闭提示框
			if (preDialog != null) {
				if (preDialog.isShowing()) {
					preDialog.dismiss();
				}
			}

		};
	};

	// 《一》填充轮播数据

	private void homebanner() {
		// Clears the dots from any earlier call so they are not doubled.
		homepage_viewGroup.removeAllViews();
		// A single banner hides the dot row, since there is nothing to page between.
		if (homeimgs.size() <= 1) {
			try {
				homepage_viewGroup.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		} else {
			try {
				homepage_viewGroup.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}

		}

		// Dot i stands for banner i; setImageBackground lights the dot at the same index.
		for (int i = 0; i < homeimgs.size(); i++) {
			point = new ImageView(getActivity());
			point.setImageResource(R.drawable.tabfalse);
			homepage_viewGroup.addView(point);
			point.getLayoutParams().height = 20;
			point.getLayoutParams().width = 20;
			point.setPadding(3, 3, 3, 3);

		}
		// 填充轮播显示
		// Each banner gets three ImageViews, in rows 0 to 2. Row position % 3 means a page and the
		// neighbours on both sides that the pager keeps never share one view, even when they show
		// the same banner (as with two banners).
		mImageViews = new ImageView[3][homeimgs.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			for (int j = 0; j < mImageViews[i].length; j++) {
				ImageView imageview = new ImageView(getActivity());
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				// The view id carries the banner index j, which the click listener reads back to
				// pick that banner's link, so all three copies of a banner open the same page.
				imageview.setId(j);
				imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								Webview.class);
						intent.putExtra("url", homeimgs
								.get(v.getId()).get("link").toString());
						startActivity(intent);
					}
				});
				Glide.with(getActivity())
						.load(homeimgs.get(j).get("pic").toString())
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(imageview);
				mImageViews[i][j] = imageview;
			}
		}
		viewpager.setAdapter(myadapter);
		viewpager.setCurrentItem(0);
		// The first auto flip comes at the first check made at least 3000 ms after this.
		currenttime = System.currentTimeMillis();
		// A single banner never starts the flip loop.
		if (homeimgs.size() != 1) {
			if (!isrun) {
				handler.postDelayed(run, 3000);
				isrun = true;
			}
		}

		((ImageView) homepage_viewGroup.getChildAt(0))
				.setImageResource(R.drawable.tabtrue);

		// ViewPager raises a limit below one to one, so one page on each side stays attached,
		// which the three view rows are built to cover.
		viewpager.setOffscreenPageLimit(0);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Maps the unbounded page position back to a banner index; with 4 banners, page 9
				// lights dot 1. Resetting currenttime makes the next auto flip wait a full three
				// seconds.
				index = position % homeimgs.size();
				setImageBackground(index);
				currenttime = System.currentTimeMillis();
			}
		});

	}

	// 《二》轮播内部图片处理

	// 当滑动图片时，设置对应的点其背景图片改变
	private void setImageBackground(int selectItems) {
		try {
			for (int i = 0; i < homepage_viewGroup.getChildCount(); i++) {
				ImageView iv = (ImageView) homepage_viewGroup.getChildAt(i);
				if (i == selectItems) {
					iv.setImageResource(R.drawable.tabtrue);
				} else {
					iv.setImageResource(R.drawable.tabfalse);
				}
			}
		} catch (Exception e) {
		}
	}

	class Myadapter extends PagerAdapter {

		@Override
		public int getCount() {
			// With one banner there is a single page and no swiping; otherwise the page count is
			// effectively unbounded.
			return homeimgs.size() != 1 ? Integer.MAX_VALUE : 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// With one banner only position 0 exists, so row 0, column 0 is added and returned.
			if (homeimgs.size() == 1) {
				container.addView(
						mImageViews[position % 3][position
								% homeimgs.size()], 0);
				return mImageViews[position % 3][0];
			}
			container.addView(mImageViews[position % 3][position
					% homeimgs.size()], 0);
			// The returned object is the view itself, which isViewFromObject compares by identity.
			return mImageViews[position % 3][position % homeimgs.size()];

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (homeimgs.size() == 1) {
				// Only position 0 reaches here, so position / 2 gives row 0, the same view that
				// instantiateItem added.
				container.removeView(mImageViews[position / 2][0]);
				return;
			}
			// Removes the same row and column that instantiateItem added for this position; with 2
			// banners, position 5 is row 2, column 1.
			container.removeView(mImageViews[position % 3][position
					% homeimgs.size()]);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The flip loop goes with the view; a new view starts it again once its banners load.
		handler.removeCallbacks(run);
		// Cleared so that homebanner in a new view can post run again.
		isrun = false;
	}

	// 初始化视图
	private void init(View view) {
		// Screen width in pixels, read now and used when the posted Runnable below sizes the
		// pager.
		width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		((TextView) view.findViewById(R.id.title_tv)).setText("首页");
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		homepage_viewGroup = (LinearLayout) view
				.findViewById(R.id.homepage_viewGroup);
		homepage_menu = (HomePage_Linearlayout) view
				.findViewById(R.id.homepage_menu);
		view.findViewById(R.id.homepagevideo_more).setOnClickListener(this);
		view.findViewById(R.id.homepage_article_more).setOnClickListener(this);
		view.findViewById(R.id.homepage_sound_more).setOnClickListener(this);
		view.findViewById(R.id.homepage_docter_more).setOnClickListener(this);
		// Posted so it runs after the pager is attached; it sets the pager to the full width and
		// 5/12 of it in height, so 1080 wide gives 450 high.
		viewpager.post(new Runnable() {
			@Override
			public void run() {
				ViewGroup.LayoutParams params = viewpager.getLayoutParams();
				params.height = width * 5 / 12;
				params.width = width;

			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.homepagevideo_more:
			intent.setClass(getActivity(), VideoMore.class);
			break;
		case R.id.homepage_article_more:
			intent.setClass(getActivity(), Article.class);
			break;
		case R.id.homepage_sound_more:
			intent.setClass(getActivity(), Sound.class);
			break;
		// This button switches MainActivity to another tab and returns without starting an
		// activity; the other three set a target class and fall through to startActivity.
		case R.id.homepage_docter_more:
			((MainActivity) getActivity()).changeitem(1);
			((MainActivity) getActivity()).change(false, true, false, false);
			return;
		}
		startActivity(intent);
	}
}
