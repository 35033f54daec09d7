/*
 * Full-screen image browser: the launching Intent supplies a list of image URLs and a starting
 * index, and one page view is inflated per URL. A ViewPager shows these pages through an inner
 * adapter, which starts loading each image with Universal Image Loader when its page is
 * instantiated. Each page's progress bar shows while its image loads and hides on failure,
 * completion or cancel. initdata relies on the pager and page list that initview sets up, so
 * initview must run first.
 */
package com.brirevan.okiicould.feekback.ui;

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
import com.brirevan.okiicould.activity.BaseActivity;
import com.brirevan.okiicould.util.imagedownloader.NormalOptionsFactory;

import java.util.ArrayList;

public class FeedbackDialoglistScanpicActivity extends BaseActivity {
	private ViewPager vPager;
	private mPagerAdapter mPagerAdapter;
	/**
	 * Page views, index-aligned with imageurls; the adapter adds and removes these same objects
	 * rather than inflating new ones.
	 */
	private ArrayList<View> viewList;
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
		imageurls = intent.getStringArrayListExtra("imageurls");
		// The Intent must carry the imageurls list; the start index defaults to 0 when the extra
		// is absent.
		int index = intent.getIntExtra("index", 0);
		int urlsize = imageurls.size();

		LayoutInflater layoutinflater = getLayoutInflater();
		for (int i = 0; i < urlsize; i++) {
			// Inflated without a parent, so it is not attached yet; instantiateItem adds it to the
			// pager.
			View view = layoutinflater.inflate(R.layout.item_webscanpic, null);
			viewList.add(view);
		}

		mPagerAdapter = new mPagerAdapter();
		vPager.setAdapter(mPagerAdapter);
		// With a limit of 4, up to nine pages stay instantiated: on page 5 of 12, pages 1 to 9 are
		// kept, so their images load before the user swipes to them.
		vPager.setOffscreenPageLimit(4);// 当前页两侧各缓存四页
		vPager.setCurrentItem(index);// 首次显示的子View

	}

	@Override
	public void bindEvent() {// 数据绑定，设置Listener等
		vPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	@Override
	protected void onPause() {
		// 页面暂停时清除图片内存缓存
		ImageLoader.getInstance().clearMemoryCache();
		super.onPause();
	}

	public class mPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity is enough to
			// match a view to its key.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		// 从容器中移除一个View对象
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		// 往容器中添加一个view对象
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewList.get(position));
			// A page destroyed after leaving the offscreen window is re-added later, and its image
			// is requested again at that point.
			View conterView = viewList.get(position);
			final ImageView iv_pic = (ImageView) conterView.findViewById(R.id.iv_pic);
			final ProgressBar pBar = (ProgressBar) conterView.findViewById(R.id.pb_loading);
			final DisplayImageOptions options = NormalOptionsFactory.getDisplayImageOptions(0);

			String imgurl = imageurls.get(position);
			// Whitespace around the URL is trimmed before loading.
			ImageLoader.getInstance().displayImage(imgurl.trim().toString(), iv_pic, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// 开始加载图片展示进度条
					pBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// 加载失败取消进度条提示
					pBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// 加载成功马上取消进度条提示
					pBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					// 取消加载取消进度条提示
					pBar.setVisibility(View.GONE);
				}

			});

			return viewList.get(position);
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */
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
}
