/*
 * Screen that shows a title and the installed version name, prefixed with "V". Both btn_apkupdate
 * and the back layout share one click listener, and only the back layout's id is handled, which
 * closes the activity. bindEvent depends on initview having assigned the views; called first, it
 * would throw NullPointerException.
 */
package com.brirevan.okiicould.modules.apkupdate.ui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.util.CommonUtils;

public  class ApkUpdateActivity extends BaseActivity  {
	   public static final String TAG = "ApkUpdateFrame";
	 private TextView tv_title;
	 private TextView tv_version;
	 private Button btn_apkupdate;
	 private RelativeLayout layout_expand;
	 private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case  R.id.layout_back:
				 finish();
				break;
			
			}
		}
	};
	
	 
	  @Override
	  public void initview() {
		  setContentView(R.layout.activity_apkupdate);
		  tv_title=(TextView)findViewById(R.id.tv_mytitle);
		  tv_title.setText(getResources().getString(R.string.title_apkupdate));
		 btn_apkupdate=(Button)findViewById(R.id.btn_apkupdate);
		  // layout_expand holds the back layout, so its id is the one the click listener checks
		  // for.
		  layout_expand=(RelativeLayout)findViewById(R.id.layout_back);
		  tv_version=(TextView)findViewById(R.id.tv_version);
		  tv_version.setText("V"+CommonUtils.getVersionName());
	}
	  
	 @Override
	 public void initdata() {
	}
	  
	 @Override
	 public void bindEvent() {
		 btn_apkupdate.setOnClickListener(mOnClickListener);
		 layout_expand.setOnClickListener(mOnClickListener);
	}
	

}
