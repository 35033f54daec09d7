/*
 * Shows a splash screen with three images and the app version, then, after at least 2500 ms
 * counted from view setup, opens either the welcome screen or the main screen. initview records
 * the start time and creates the handler, then routes on the "From" extra: no value runs initdata,
 * which picks the target from the stored logout flag and whether the installed version code is
 * newer than the stored "lastversion". Both navigation methods compute the remaining delay the
 * same way and post the launch on the shared handler, then finish this activity.
 */
package com.brirevan.okiicould.modules.preload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.imagedownloader.NormalOptionsFactory;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.me.about.ui.AbountActivity;
import com.brirevan.okiicould.modules.welcome.WelcomeActivity;

import java.io.File;

public class PreloadActivity extends Activity {
    public static final String TAG = PreloadActivity.class.getSimpleName();

    private ImageView preload_01,preload_02,preload_04;

    private TextView tv_version;
    /**
     * Delay in milliseconds before the next screen starts; both navigation methods recompute it
     * from starttime before posting, so this starting value is replaced before it is used.
     */
    private long startpageTime = 1500;
    /**
     * Holds the stored "logout" flag read in initdata; true, which is also the default when
     * nothing is stored, routes to the welcome screen.
     */
    private boolean logout = true;
    private String from;
    Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
    }

    public void initview() {
        setContentView(R.layout.activity_pre);
        preload_01 = (ImageView) findViewById(R.id.preload_01);
        preload_02 = (ImageView) findViewById(R.id.preload_02);
        preload_04 = (ImageView) findViewById(R.id.preload_04);

        DisplayImageOptions Options = NormalOptionsFactory.getDisplayImageOptions(0);

        ImageLoader.getInstance().displayImage("drawable://2130837505", preload_01, Options);
        ImageLoader.getInstance().displayImage("drawable://2130837506", preload_02, Options);
        ImageLoader.getInstance().displayImage("drawable://2130837507", preload_04, Options);


        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(getResources().getString(R.string.publictests)+String.valueOf(CommonUtils.getVersionName()));
        // starttime and mHandler must be set before any navigation method runs, which is why
        // routing happens only after these lines.
        starttime = System.currentTimeMillis();
        mHandler = new Handler();

        DArecordFenBianLv();

        // An empty extra means a normal launch and is routed by initdata; the about-screen value
        // goes straight to the welcome screen.
        from = getIntent().getStringExtra("From");
        if(TextUtil.isTextEmpty(from))
        {
            initdata();
        }else if(from.equals(AbountActivity.ABOUNT))
        {
            goWelcomeActivity();
        }

    }

    /**
     * Runs its body only while the stored "first" flag is true, its default when unset, so the
     * screen size is reported once; it sends height then width in pixels, for example "1920x1080",
     * and then stores false.
     */
    private void DArecordFenBianLv()
    {
        boolean first = XmlPublicDB.getInstance(this).getKeyBooleanValue("first",true);
        if(first)
        {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;     // 屏幕宽度（像素）
            int height = metric.heightPixels;   // 屏幕高度（像素）
            String fenbianlv = String.valueOf(height) + "x" +String.valueOf(width);
            DatacacheCenter.getInstance().DaTools.clickEvent("分辨率", "", fenbianlv);
            XmlPublicDB.getInstance(this).saveKeyBooleanValue("first",false);
        }
    }


    private void initdata() {



        // The presence of this fixed file decides the shared isVisible string: "false" when the
        // file exists, "true" otherwise.
        File testfile = new File("/mnt/sdcard/小天才儿童平板.txt");
        boolean exists = testfile.exists();
        if(exists)
        {
            DatacacheCenter.getInstance().isVisible = "false";
        }else
        {
            DatacacheCenter.getInstance().isVisible = "true";
        }
        // With no stored value the default 0 makes any positive version code count as new;
        // WelcomeActivity writes this key when its enter button is pressed.
        int Version= XmlPublicDB.getInstance(this).getKeyIntValue("lastversion",0);
        int localversion = CommonUtils.getVersionCode();
        logout = XmlPublicDB.getInstance(this).getKeyBooleanValue("logout",true);

        // Logged in with no newer version goes to the main screen; a newer version, or being
        // logged out, goes to the welcome screen.
        if(!logout)
        {
            //判断是否新版本
            if(localversion<=Version)
            {
                gotoMainActivity();
            }else
            {
                // For a newer version the usage start time is reset to now and "hasreportlike" is
                // cleared before the welcome screen shows.
                XmlPublicDB.getInstance(this).saveKeyLongValue("startusetime",System.currentTimeMillis());
                XmlPublicDB.getInstance(this).saveKeyBooleanValue("hasreportlike",false);
                goWelcomeActivity();
            }
        } else {
            if(localversion>Version)
            {
                XmlPublicDB.getInstance(this).saveKeyLongValue("startusetime",System.currentTimeMillis());
                XmlPublicDB.getInstance(this).saveKeyBooleanValue("hasreportlike",false);
            }
            goWelcomeActivity();

        }
    }

    private Handler mHandler;
    private long starttime;
    private void goWelcomeActivity() {
        long endtime = System.currentTimeMillis();
        // Keeps the splash up for 2500 ms in total: 900 ms already elapsed gives a 1600 ms delay,
        // and 3000 ms elapsed gives 0.
        long distancetime = endtime  - starttime;
        if(distancetime<2500)
        {
            startpageTime = 2500-distancetime;

        }else
        {
            startpageTime= 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(PreloadActivity.this, WelcomeActivity.class);
                intent.putExtra("From", from);
                // The notification bundle is passed on as read, even when absent.
                intent.putExtra("notifybundle", getIntent().getBundleExtra("notifybundle"));
                startActivity(intent);
                finish();
            }
        }, startpageTime);
    }

    public void gotoMainActivity()
    {
        long endtime = System.currentTimeMillis();
        long distancetime = endtime  - starttime;
        if(distancetime<2500)
        {
            startpageTime = 2500-distancetime;

        }else
        {
            startpageTime= 0;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                Bundle bundle = getIntent().getBundleExtra("notifybundle");
                // Unlike the welcome route, the notification bundle is attached only when present,
                // and "logintomain" is set to false.
                if(bundle!=null)
                {
                    intent.putExtra("notifybundle",bundle);

                }
                intent.putExtra("logintomain",false);
                intent.setClass(PreloadActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, startpageTime);
    }

    @Override
    protected void onDestroy() {
        // Drops the loader's in-memory cache, which holds the three splash images loaded in
        // initview, as the screen goes away.
        ImageLoader.getInstance().clearMemoryCache();
        preload_01 = null;
        preload_02 = null;
        preload_04 = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips the superclass handler, so the default back handling that starts
        // there does not run while the delayed navigation is pending; other keys pass through.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return false;

        return super.onKeyDown(keyCode, event);
    }
}
