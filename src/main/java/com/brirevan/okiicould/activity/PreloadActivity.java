/*
 * Splash screen that shows three images and the version label, sets up the shared database helper,
 * then decides where to go next. initview builds the views and records starttime, then initdata
 * compares the saved lastversion with the installed version code. A newer install goes to
 * WelcomeActivity. Otherwise LoadBabyInfo reads the saved account and child fields off the main
 * thread. Both paths work out the remaining delay from starttime so the splash lasts about 2500
 * ms, then post the next activity on mHandler and finish.
 */
package com.brirevan.okiicould.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.account.ui.AccountActivity;
import com.brirevan.okiicould.database.DBUtil;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.model.BabyInfo;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.TextUtil;
import com.brirevan.okiicould.util.imagedownloader.NormalOptionsFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * @description 加载界面
 */
public class PreloadActivity extends Activity
{

	public static final String TAG = "PreloadActivity";
	private ImageView preload_01;
	private ImageView preload_02;
	private ImageView preload_04;
	private TextView tv_version;
	Bitmap bitmap;

	/**
	 * Set in initview after the images are queued. Both navigation paths measure elapsed time from
	 * it.
	 */
	private long starttime;
	/**
	 * Both paths overwrite this with the computed remaining time before posting, so the initial
	 * 1500 is replaced.
	 */
	private long startpageTime = 1500;

	/**
	 * Created on the main thread in initview, so the Runnables posted to it later run on the UI
	 * thread.
	 */
	private Handler mHandler;
	private SharedPreferences accountsharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initview();
	}
	public void initview(){
		setContentView(R.layout.activity_pre);
		preload_01 = (ImageView)findViewById(R.id.preload_01);
		preload_02 = (ImageView)findViewById(R.id.preload_02);
		preload_04 = (ImageView)findViewById(R.id.preload_04);
		DisplayImageOptions Options = NormalOptionsFactory.getDisplayImageOptions(0);
		ImageLoader.getInstance().displayImage("drawable://2130837704", preload_01, Options);
		ImageLoader.getInstance().displayImage("drawable://2130837705", preload_02, Options);
		ImageLoader.getInstance().displayImage("drawable://2130837706", preload_04, Options);
		tv_version = (TextView)findViewById(R.id.tv_version);
		tv_version.setText(getResources().getString(R.string.publictests)+String.valueOf(CommonUtils.getVersionName()));
		starttime = System.currentTimeMillis();
		mHandler = new Handler();

		// The helper is stored in the shared DatacacheCenter singleton before initdata runs, so
		// later screens can reach this instance. The local dbUtil field points to the same object.
		DatacacheCenter.getInstance().dbUtil = new DBUtil(PreloadActivity.this);

		dbUtil = DatacacheCenter.getInstance().dbUtil;
		initdata();


	}

	DBUtil  dbUtil;
	private void initdata() {
		boolean exists = false;
		// Whether this fixed external-storage file exists sets DatacacheCenter.isVisible to the
		// string "false" if present and "true" if absent.
		File testfile = new File("/mnt/sdcard/小天才儿童平板.txt");

		exists = testfile.exists();
		if (exists) {
			DatacacheCenter.getInstance().isVisible = "false";
		} else {
			DatacacheCenter.getInstance().isVisible = "true";
		}

		accountsharedPreferences=this.getSharedPreferences("userinfo.cfg",
				Context.MODE_PRIVATE);

		// Defaults to 0 when no version was saved, so a first install with any positive version
		// code counts as newer and opens the welcome pages.
		int Version = accountsharedPreferences.getInt("lastversion", 0);

		int localversion = CommonUtils.getVersionCode();

		if(localversion > Version){
			goWelcomeActivity();
		}else {
			gotoOtherActivity();
		}
	}

	/**
	 * 显示新功能引导页
	 */
	private void goWelcomeActivity() {
		long endtime = System.currentTimeMillis();
		long distancetime = endtime - starttime;
		// 1500 * 5 / 3 is 2500 ms of minimum splash time. For example, if 400 ms have passed, the
		// intent is posted after 2100 ms. At 2500 ms or more it is posted with no delay.
		if (distancetime < 1500 * 5 / 3) {
			startpageTime = 1500 * 5 / 3 - distancetime;
		} else {
			startpageTime = 0;
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent();
				intent.setClass(PreloadActivity.this, WelcomeActivity.class);
				PreloadActivity.this.startActivity(intent);
				// Finishing the splash means Back from the next screen does not return here.
				PreloadActivity.this.finish();
			}
		}, startpageTime);
	}

	public void gotoOtherActivity() {
		new LoadBabyInfo().execute();
	}

	/**
	 * Written in doInBackground and read in the Runnable posted from onPostExecute, which
	 * AsyncTask runs on the UI thread after the background work ends.
	 */
	private boolean logout = false;

	private class LoadBabyInfo extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// Missing keys fall back to empty strings. The account id is copied to two places in
			// DatacacheCenter.
			DatacacheCenter.getInstance().accountId= accountsharedPreferences.getString("accountid", "");
			DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.accountId= accountsharedPreferences.getString("accountid", "");
			DatacacheCenter.getInstance().useraccount= accountsharedPreferences.getString("useraccount", "");
			logout = accountsharedPreferences.getBoolean("logout", false);

			SharedPreferences tempbabyinfosharedPreferences =
					PreloadActivity.this.getSharedPreferences("tempbabyinfo.cfg", Context.MODE_PRIVATE);

			BabyInfo babyInfo = new BabyInfo();
			babyInfo.birthday = tempbabyinfosharedPreferences.getString("birthday", "");
			babyInfo.childId = tempbabyinfosharedPreferences.getString("childId", "");
			babyInfo.nickname = tempbabyinfosharedPreferences.getString("nickname", "");
			babyInfo.sex = tempbabyinfosharedPreferences.getInt("sex", 0);
			babyInfo.facePath = tempbabyinfosharedPreferences.getString("facePath", "");
			babyInfo.gradeTypeId = tempbabyinfosharedPreferences.getString("gradeTypeId", "0");
			// Only when the saved logout flag is false and both the account id and the child id
			// are non-empty does the one cached child become the baby list. Otherwise logout is
			// forced to true, so the account screen opens.
			if(!logout && !TextUtil.isTextEmpty(DatacacheCenter.getInstance().accountId)
					&& !TextUtil.isTextEmpty(babyInfo.childId)){
				logout = false;
				ArrayList<BabyInfo> babyinfos = new ArrayList<BabyInfo>();
				babyinfos.add(babyInfo);
				DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos = babyinfos;
			}else{
				logout = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			long endtime = System.currentTimeMillis();
			long distancetime = endtime - starttime;

			// Same 2500 ms floor as goWelcomeActivity, measured from starttime so the loading time
			// counts toward it.
			if (distancetime < 1500 *5 / 3) {
				startpageTime = 1500*5/3 - distancetime;
			} else {
				startpageTime = 0;
			}
			mHandler.postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent();
					if(logout){
						intent.setClass(PreloadActivity.this, AccountActivity.class);
					}else{
						// A notification bundle passed to the splash is forwarded unchanged to
						// MainActivity. logintoMain is always false on this path.
						Bundle bundle = PreloadActivity.this.getIntent().getBundleExtra("notifybundle");
						if(bundle != null){
							intent.putExtra("notifybundle", bundle);
						}
						intent.putExtra("logintoMain", false);
						intent.setClass(PreloadActivity.this, MainActivity.class);
					}
					PreloadActivity.this.startActivity(intent);
					PreloadActivity.this.finish();
				}

			}, startpageTime);
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops ImageLoader's in-memory images, including the splash ones.
		ImageLoader.getInstance().clearMemoryCache();
		preload_01 = null;
		preload_02 = null;
		preload_04 = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips the default Activity handling, so pressing it does not leave the splash
		// before the timed navigation.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
