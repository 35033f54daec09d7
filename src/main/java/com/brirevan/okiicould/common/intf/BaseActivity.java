/*
 * Base class for plain activities. Each instance registers with AppExitUtil when created and
 * unregisters when destroyed, and subclasses fill in three hooks that run in a fixed order. It
 * also offers a static network check that shows a toast when the device is offline.
 */
package com.brirevan.okiicould.common.intf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.common.util.AppExitUtil;
import com.brirevan.okiicould.common.util.Utils;

/**
 * @Description: Activity基类，用于统一初始化视图，绑定视图事件，初始化数据，记录Activity列表
 */
public abstract class BaseActivity extends Activity{

	public BaseActivity() {
	}

	/**
	 * Returns true and shows a toast when Utils.isNetworkAvailable reports no network, and false
	 * otherwise. A result of true therefore means there is no network.
	 */
	public static boolean  noNetworkClickHit(Context viewcontext) {
        boolean noNetworkClickHit = false;

        if(!Utils.isNetworkAvailable(viewcontext)){
			 Toast.makeText(viewcontext, "请连接到Wifi网络", 0).show();
			noNetworkClickHit =true;
		}	

		return noNetworkClickHit;
	}

	/**
	 * Order: the activity is registered first, then initview, initdata and bindEvent run, and only
	 * after them does Activity.onCreate run. The hooks therefore execute before the superclass has
	 * done its own creation work. Each hook may rely on the earlier ones having run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 将activity加载到arraylist队列中，用于回退关闭
		AppExitUtil.getInstance().addActivity(this);
		initview();
		initdata();
		bindEvent();
		super.onCreate(savedInstanceState);
	}

	/**
	 * First hook; the view setup it does is available to initdata and bindEvent.
	 */
	public abstract void initview();

	public abstract void initdata();

	public abstract void bindEvent();

	@Override
	protected void onDestroy() {
		// ImageLoader.getInstance() is a shared singleton, so this drops cached bitmaps for every
		// screen, not only this one.
		ImageLoader.getInstance().clearMemoryCache(); ;      //释放之前缓存好的图片的内存空间
		AppExitUtil.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
}
