/*
 * Feeds a ViewPager of first-run guide pages from a fixed array of views built by the caller,
 * using each view itself as the page key. When a page is created its view is added to the pager
 * and, for positions 0 to 2, filled with a bundled image loaded through Universal Image Loader
 * plus a title and text from string resources. Other positions are added unfilled. Destroying a
 * page only removes its view, so the same view can be attached again later.
 */
package com.brirevan.okiicould.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.util.imagedownloader.NormalOptionsFactory;

/**
 * 引导界面第一次打开的适配器
 *
 */
public class WelcomePagerAdapter extends PagerAdapter{
	private static final String TAG = "WelcomePagerAdapter";
	private View[] views;
	private Context mContext;
	private DisplayImageOptions Options;
	
	public WelcomePagerAdapter(Context context,View[] list) {
		views = list;
		mContext = context;
		// Display options come from the project's factory and are reused for every page.
		Options = NormalOptionsFactory.getDisplayImageOptions(0);
	}

	@Override
	public int getCount() {
		return views.length;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the view object itself.
		return view==object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views[position]);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views[position % views.length]);
		
		View view =views[position];
		// Each supplied view must contain these three ids; a missing text id yields null, and
		// setText below throws.
		ImageView iv_welcome = (ImageView)view.findViewById(R.id.iv_welcome);
		TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
		TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
		
		switch (position) {
		case 0:
			ImageLoader.getInstance().displayImage("drawable://2130837512", iv_welcome, Options);
			tv_title.setText(mContext.getResources().getString(R.string.welcome01));
			tv_content.setText(mContext.getResources().getString(R.string.welcome02));
			break;
		case 1:
			ImageLoader.getInstance().displayImage("drawable://2130837513", iv_welcome, Options);
			tv_title.setText(mContext.getResources().getString(R.string.welcome11));
			tv_content.setText(mContext.getResources().getString(R.string.welcome12));
			break;
		case 2:
			ImageLoader.getInstance().displayImage("drawable://2130837514", iv_welcome, Options);
			tv_title.setText(mContext.getResources().getString(R.string.welcome21));
			tv_content.setText(mContext.getResources().getString(R.string.welcome22));
			break;
		}
		
		return views[position % views.length];
	}
}
