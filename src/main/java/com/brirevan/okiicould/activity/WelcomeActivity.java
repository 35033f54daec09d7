/*
 * Four-page intro reached from the splash after an update. initview inflates four page layouts
 * into a ViewPager through WelcomePagerAdapter and highlights the first dot. bindEvent then keeps
 * the four dot indicators in step with the selected page. gotoLoginActivity opens AccountActivity
 * and finishes this screen.
 */
package com.brirevan.okiicould.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.account.ui.AccountActivity;
import com.brirevan.okiicould.adapter.WelcomePagerAdapter;

public class WelcomeActivity extends Activity
{
	private ViewPager vp_welcome;
	private WelcomePagerAdapter welcomePagerAdapter;
	/**
	 * Index order matches the dots page_icon1 to page_icon4 and the cases in onPageSelected.
	 */
	private View[] welcomeViews;
	private ImageView page_icon1;
	private ImageView page_icon2;
	private ImageView page_icon3;
	private ImageView page_icon4;
	/**
	 * Last page index reported by onPageSelected.
	 */
	private int currentIndex;
	private int lastX = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initview();
	}
	public void initview(){
		setContentView(R.layout.activity_welcome);


		page_icon1 = (ImageView) findViewById(R.id.page_icon_1);
		page_icon2 = (ImageView) findViewById(R.id.page_icon_2);
		page_icon3 = (ImageView) findViewById(R.id.page_icon_3);
		page_icon4 = (ImageView) findViewById(R.id.page_icon_4);
		vp_welcome= (ViewPager)findViewById(R.id.vp_welcome);

		welcomeViews = new View[4];
		welcomeViews[0] = LayoutInflater.from(this).inflate(R.layout.item_welcome1, null);
		welcomeViews[1] = LayoutInflater.from(this).inflate(R.layout.item_welcome2, null);
		welcomeViews[2] = LayoutInflater.from(this).inflate(R.layout.item_welcome3, null);
		welcomeViews[3] = LayoutInflater.from(this).inflate(R.layout.item_welcome4, null);

		welcomePagerAdapter = new WelcomePagerAdapter(this, welcomeViews);
		vp_welcome.setAdapter(welcomePagerAdapter);
		// Keeps one page on each side of the current one, so at most three of the four views are
		// attached at once.
		vp_welcome.setOffscreenPageLimit(1);
		vp_welcome.setCurrentItem(0);
		// Only the first dot is set here. The other three keep their layout image until the first
		// page change.
		page_icon1.setImageResource(R.drawable.btn_dot_0002);

		bindEvent();
	}

	public void bindEvent(){
		vp_welcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int arg0) {
				// btn_dot_0002 marks the selected dot and btn_dot_0001 the others. Each case
				// resets all four dots, so swiping back and forth always leaves exactly one
				// highlighted. An index outside 0 to 3 changes no dot.
				switch (arg0) {
					case 0://第一张图片
						page_icon1.setImageResource(R.drawable.btn_dot_0002);
						page_icon2.setImageResource(R.drawable.btn_dot_0001);
						page_icon3.setImageResource(R.drawable.btn_dot_0001);
						page_icon4.setImageResource(R.drawable.btn_dot_0001);
						break;
					case 1:
						page_icon2.setImageResource(R.drawable.btn_dot_0002);
						page_icon1.setImageResource(R.drawable.btn_dot_0001);
						page_icon3.setImageResource(R.drawable.btn_dot_0001);
						page_icon4.setImageResource(R.drawable.btn_dot_0001);
						break;
					case 2:
						page_icon3.setImageResource(R.drawable.btn_dot_0002);
						page_icon1.setImageResource(R.drawable.btn_dot_0001);
						page_icon2.setImageResource(R.drawable.btn_dot_0001);
						page_icon4.setImageResource(R.drawable.btn_dot_0001);
						break;
					case 3:
						page_icon4.setImageResource(R.drawable.btn_dot_0002);
						page_icon3.setImageResource(R.drawable.btn_dot_0001);
						page_icon1.setImageResource(R.drawable.btn_dot_0001);
						page_icon2.setImageResource(R.drawable.btn_dot_0001);
						break;

				}
				currentIndex = arg0;

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}


	public void gotoLoginActivity() {
		Intent _intent = new Intent();
		_intent.setClass(this, AccountActivity.class);
		startActivity(_intent);
		// Finishing means Back from the account screen does not return to the intro.
		finish();
	}

}
