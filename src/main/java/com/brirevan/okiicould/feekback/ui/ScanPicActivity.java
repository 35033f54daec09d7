/*
 * Shows full-screen previews of local image files in a swipeable pager and lets the user toggle
 * each image's selected flag, reporting the paths still selected when the screen stops. Each path
 * in the intent's "filepaths" extra yields one PicModel, selected at first, and one inflated page
 * view. These are kept in two parallel lists indexed by page position, and "picpath" picks the
 * starting page. The result goes to a static listener set through selectpics, so it must be set
 * before this screen stops to receive anything.
 */
package com.brirevan.okiicould.feekback.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.BaseActivity;
import com.brirevan.okiicould.model.PicModel;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.imagedownloader.NormalOptionsFactory;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ScanPicActivity extends BaseActivity {
	private final String TAG = "ScanPicActivity";

	private ViewPager mPager;
	private ArrayList<PicModel> picModelArrayList = new ArrayList<PicModel>();
	private ArrayList<View> viewList = new ArrayList<View>();
	private mPagerAdapter mPagerAdapter_2;

	private int window_width;
	private int window_height;
	private int state_height;

	private TextView tv_page;
	/**
	 * Total page count, shown as the denominator of the page counter.
	 */
	private int picsize;

	private LruCache mMemoryCache;
	private boolean imageclick = false;
	private ViewTreeObserver viewTreeObserver;

	/**
	 * Static, so it outlives any one activity instance, and later instances report to the same
	 * listener until it is replaced.
	 */
	public static SelectPic selectPic;
	public static void selectpics(SelectPic selectPics) {
		selectPic = selectPics;
	}

	@Override
	@SuppressLint("NewApi")
	public void initview() {

		setContentView(R.layout.activity_scanpic);

		mPager = (ViewPager) findViewById(R.id.vPager);
		tv_page = (TextView) findViewById(R.id.tv_page);

		WindowManager manager = getWindowManager();

		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();

		// 初始化LUrCache缓存
		// 获取最大的运行内存
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// For a memory class of 64 this gives 1024*1024*64/100 = 671088. Since sizeOf keeps the
		// default, each entry counts as one, so this bound is a number of entries.
		int cacheSize = 1024 * 1024 * memClass / 100;

		mMemoryCache = new LruCache(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(Object key, Object value) {
				return super.sizeOf(key, value);
			}

		};
	}

	@Override
	public void initdata() {
		// Clearing first keeps a repeated initdata call from duplicating pages and models.
		viewList.clear();
		picModelArrayList.clear();
		LayoutInflater layoutinflater = this.getLayoutInflater();
		ArrayList<String> filepathList = getIntent()
		    .getStringArrayListExtra("filepaths");
		picsize = filepathList.size();
		String picpath = getIntent().getStringExtra("picpath");
		if (filepathList != null) {
			if (filepathList.size() > 0) {
				for (int i = 0; i < filepathList.size(); i++) {
					PicModel picModel = new PicModel();
					picModel.picfilepath = filepathList.get(i);
					picModel.selected = true;
					picModelArrayList.add(picModel);
					// Every page view is inflated up front; the adapter reuses these views by
					// position instead of creating them in instantiateItem.
					View view = layoutinflater.inflate(R.layout.item_scanpic,
					    null);
					viewList.add(view);
				}
			}
		}

		mPagerAdapter_2 = new mPagerAdapter();
		mPager.setAdapter(mPagerAdapter_2);
		// Keeps one page on each side attached; pages further away go through destroyItem and are
		// re-added, with the image reloaded, when the user swipes back.
		mPager.setOffscreenPageLimit(1);
		// If picpath matches the third of five paths, the pager opens on index 2 and shows "3/5".
		// With no match, it stays on page 0 and tv_page keeps its layout text.
		for (int i = 0; i < filepathList.size(); i++) {
			if (filepathList.get(i).equals(picpath)) {
				mPager.setCurrentItem(i);
				tv_page.setText(i + 1 + "" + "/" + picsize);
				break;
			}
		}
	}

	@Override
	public void bindEvent() {
		mPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Positions are zero-based, so 1 is added for the displayed counter.
			tv_page.setText(position + 1 + "" + "/" + picsize);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
		    int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	public class mPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			LogUtil.i(TAG, "instantiateItem=" + position);
			((ViewPager) container).addView(viewList.get(position));

			final View conterView = viewList.get(position);
			ImageView imageView = (ImageView) conterView
			    .findViewById(R.id.div_pic);
			String picfilepath = picModelArrayList.get(position).picfilepath;
			DisplayImageOptions options = NormalOptionsFactory
			    .getDisplayImageOptions(0);
			ImageLoader.getInstance().displayImage(
			    "file://" + picfilepath, imageView, options);

			final ImageButton ibtn_select = (ImageButton) conterView
			    .findViewById(R.id.ibtn_select);
			// A fresh listener is set each time the page is attached. It flips the model's flag
			// and swaps the button background to match.
			ibtn_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picModelArrayList.get(position).selected) {
						picModelArrayList.get(position).selected = false;
						ibtn_select
						    .setBackgroundResource(R.drawable.btn_selectpic_0002);
					} else {
						picModelArrayList.get(position).selected = true;
						ibtn_select
						    .setBackgroundResource(R.drawable.btn_selectpic_0001);
					}
				}
			});
			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view objects themselves, which instantiateItem returns.
			return view == object;
		}

	}

	private ArrayList<String> imgPathList;

	public interface SelectPic {
		public void selectPic(ArrayList<String> picPaths);
	}

	/**
	 * Collects the selected paths in their original order. If no listener is set, nothing is
	 * reported.
	 */
	private void callback() {
		imgPathList = new ArrayList<String>();
		for (int i = 0; i < picModelArrayList.size(); i++) {
			if (picModelArrayList.get(i).selected) {
				imgPathList.add(picModelArrayList.get(i).picfilepath);
			}
		}
		if (selectPic != null) {
			selectPic.selectPic(imgPathList);
		}
	}

	@Override
	protected void onStop() {
		// Runs on every stop, including when the screen only goes to the background, so the
		// listener can receive the list more than once.
		callback();
		super.onStop();
	}


}
