/*
 * Shows a swipeable pager of images whose addresses come in the intent extra "imageurls", opening
 * at the position in "index" (0 if absent). initdata inflates one page view per address up front.
 * The inner adapter adds and removes those same views, and starts each image load when a page is
 * instantiated, with a spinner shown until the load ends. Tapping an image closes the screen, and
 * pausing clears the image loader's memory cache.
 */
package com.brirevan.okiicould.modules.me.feedback.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.util.imagedownloader.NormalOptionsFactory;

import java.util.ArrayList;

public class FeedbackDialoglistScanpicActivity extends BaseActivity {

	public class mPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows viewList, which holds one view per address.
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the view itself as the
			// page key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewList.get(position));
			View conterView = viewList.get(position);
			final ImageView iv_pic = (ImageView) conterView.findViewById(R.id.iv_pic);
			final ProgressBar pBar = (ProgressBar) conterView.findViewById(R.id.pb_loading);
			DisplayImageOptions Options = NormalOptionsFactory.getDisplayImageOptions(0);
			String imgurl = imageurls.get(position);
			iv_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The load restarts every time a page is instantiated; the spinner is hidden whether
			// the load completes, fails or is cancelled.
			ImageLoader.getInstance().displayImage(imgurl.trim().toString(), iv_pic, Options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					pBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					pBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					pBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					pBar.setVisibility(View.GONE);
				}
			});

			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}
	}

	private mPagerAdapter mPagerAdapter_2;
	private ViewPager vPager;
	private ArrayList<View> viewList;

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	
	

	private ArrayList<String> imageurls;

	@Override
	public void initview() {
		setContentView(R.layout.activity_webscanpic);
		vPager = (ViewPager) findViewById(R.id.vPager);
		viewList = new ArrayList<View>();
	}

	@Override
	public void initdata() {

		Intent intent = getIntent();
		// The caller must supply "imageurls"; without it this list is null and size() below
		// throws.
		imageurls = intent.getStringArrayListExtra("imageurls");
		int index = intent.getIntExtra("index", 0);
		int urlsize = imageurls.size();

		LayoutInflater layoutinflater = getLayoutInflater();
		for (int i = 0; i < urlsize; i++) {
			View view = layoutinflater.inflate(R.layout.item_webscanpic, null);
			viewList.add(view);
		}

		mPagerAdapter_2 = new mPagerAdapter();
		vPager.setAdapter(mPagerAdapter_2);
		// Keeps up to four pages on each side of the current one attached, so nearby pages are not
		// destroyed and reloaded while swiping.
		vPager.setOffscreenPageLimit(4);
		// Called after the adapter is attached so the requested page exists; ViewPager clamps an
		// index beyond the list.
		vPager.setCurrentItem(index);

	}

	@Override
	public void bindEvent() {
		vPager.setOnPageChangeListener(mOnPageChangeListener);
	}
	
	@Override
	protected void onPause() {
		// Frees the bitmaps the image loader holds in memory whenever this screen leaves the
		// foreground.
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}
}
