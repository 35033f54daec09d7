/*
 * Shows a swipeable pager of local image files passed in the launching intent, lets the user
 * toggle each picture's selection, and reports the still-selected paths through a static callback
 * when the activity stops. initview finds the pager and page counter, and initdata depends on
 * them: it builds one PicModel and one inflated page per path, with every picture selected at
 * first, then attaches the adapter and jumps to the page matching "picpath". picModelArrayList and
 * viewList stay parallel by index, and the adapter reads both. A caller registers a listener with
 * selectpics before launching, since selectPic is static.
 */
package com.brirevan.okiicould.modules.me.feedback.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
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
import com.brirevan.okiicould.common.entity.PicModel;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.imagedownloader.NormalOptionsFactory;

import java.util.ArrayList;

//图片查看
@SuppressLint("NewApi")
public class ScanPicActivity extends BaseActivity {
	/**
	 * Static so the launching screen can set it through selectpics before this activity exists;
	 * callback reads it, and it stays set after the activity is gone.
	 */
	public static SelectPic selectPic;
	private final String TAG = "ScanPicActivity";
	/**
	 * One entry per path, at the same index as its page in viewList; the selected flag decides
	 * what callback reports.
	 */
	private ArrayList<PicModel> picModelArrayList = new ArrayList<PicModel>();
	private ArrayList<View> viewList = new ArrayList<View>();// 需要展示的图片
	private ArrayList<String> imgPathList;
	private ViewPager mPager;// 页卡内容
	private mPagerAdapter mPagerAdapter_2;// 适配器
	private int window_height;
	private int window_width;
	private int picsize;
	private LruCache mMemoryCache;
	private ViewTreeObserver viewTreeObserver;
	private int state_height;
	private TextView tv_page;
	private boolean imageclick = false;

	public ScanPicActivity() {
		super();
	}

	@Override
	@SuppressLint("NewApi")
	public void initview() {
		setContentView(R.layout.activity_scanpic);
		mPager = (ViewPager) findViewById(R.id.vPager);// 页卡内容
		tv_page = (TextView) findViewById(R.id.tv_page);// 序数
		WindowManager wm = this.getWindowManager();
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		// getMemoryClass is in megabytes and is turned into bytes here, so 64 becomes 67108864,
		// and cacheSize is one hundredth of that, 671088.
		int maxMemory = 1024 * 1024 * ((android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE))
		        .getMemoryClass();
		int cacheSize = maxMemory / 100;
		mMemoryCache = new LruCache(cacheSize) {
			@Override
			@SuppressLint("NewApi")
			protected int sizeOf(Object key, Object value) {
				return super.sizeOf(key, value);
			}
		};
	}

	@Override
	public void initdata() {
		viewList.clear();
		LayoutInflater inflater = getLayoutInflater();
		ArrayList<String> filepathList = getIntent().getStringArrayListExtra(
		        "filepaths");
		picsize = filepathList.size();
		String picpath = getIntent().getStringExtra("picpath");
		// Each path gets a model marked selected, so if the user never toggles anything the
		// callback returns every path passed in.
		if (filepathList != null && filepathList.size() > 0) {
			for (int i = 0; i < filepathList.size(); i++) {
				PicModel picModel = new PicModel();
				picModel.picfilepath = filepathList.get(i);
				picModel.selected = true;
				picModelArrayList.add(picModel);
				// Inflated with no parent; instantiateItem attaches it to the pager when that page
				// is needed.
				View view = inflater.inflate(R.layout.item_scanpic, null);
				viewList.add(view);
			}
		}
		mPagerAdapter_2 = new mPagerAdapter();
		mPager.setAdapter(mPagerAdapter_2);
		// Keeps one page on each side alive; pages further off go through destroyItem and come
		// back through instantiateItem.
		mPager.setOffscreenPageLimit(1);
		// Opens on the page whose path equals "picpath" and sets the counter, so the third of five
		// shows "3/5"; if nothing matches, the pager stays on page 0 and the counter keeps its
		// layout text.
		for (int i = 0; i < filepathList.size(); i++) {
			if (filepathList.get(i).equals(picpath)) {
				mPager.setCurrentItem(i);
				tv_page.setText(String.valueOf(i + 1) + "/" + picsize);
				break;
			}
		}
	}

	@Override
	public void bindEvent() {
		mPager.setOnPageChangeListener(mOnPageChangeListener);
	}

	/*
	 * 定义一个变动监听器
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the zero-based page index, shown one-based against the total.
			tv_page.setText(String.valueOf(arg0 + 1) + "/" + picsize);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/*
	 * 定义适配器
	 */
	public class mPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are matched by the view itself, because instantiateItem returns the view as
			// its key object.
			return arg0 == arg1;
		}

		/**
		 * Only detaches the view; it stays in viewList and is added again if the page returns.
		 */
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(viewList.get(arg1));
		}

		@Override
		public Object instantiateItem(ViewGroup arg0, final int position) {
			LogUtil.i(TAG, "instantiateItem=" + position);
			((ViewPager) arg0).addView(viewList.get(position));
			View conterView = viewList.get(position);
			ImageView ImageView1 = (ImageView) conterView
			        .findViewById(R.id.div_pic);
			String picfilepath = picModelArrayList.get(position).picfilepath;
			DisplayImageOptions Options = NormalOptionsFactory
			        .getDisplayImageOptions(0);
			ImageLoader.getInstance().displayImage("file://" + picfilepath,
			        ImageView1, Options);

			final ImageButton ibtn_select = (ImageButton) conterView
			        .findViewById(R.id.ibtn_select);
			// The listener keeps this page's position and flips that model's flag; drawable 0002
			// marks a deselected picture and 0001 a selected one.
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

	}

	public static void selectpics(SelectPic selectPics) {
		selectPic = selectPics;
	}

	public interface SelectPic {
		public void selectPic(ArrayList<String> imgPaths);
	}

	private void callback() {
		// Rebuilt on every call from the flags, in page order, and empty if every picture was
		// deselected.
		imgPathList = new ArrayList<String>();
		for (int i = 0; i < picModelArrayList.size(); i++) {
			if (picModelArrayList.get(i).selected)
				imgPathList.add(picModelArrayList.get(i).picfilepath);
		}
		if (selectPic != null)
			selectPic.selectPic(imgPathList);
	}

	@Override
	protected void onStop() {
		// Reporting in onStop makes the listener fire each time the activity leaves the screen,
		// not only when it finishes, so it can get the list more than once.
		callback();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
