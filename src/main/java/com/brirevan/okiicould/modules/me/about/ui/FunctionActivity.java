/*
 * Feature-introduction screen that sets its title, shows a version line built from two resource
 * strings around the app version name, and closes when the back button is tapped.
 */
package com.brirevan.okiicould.modules.me.about.ui;

import android.view.View;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.util.CommonUtils;

public class FunctionActivity extends BaseActivity {
	private TextView tv_title, tv_version;
	private View layout_mainback;

	@Override
	public void initview() {
		setContentView(R.layout.activity_function);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		tv_title.setText(getResources().getString(R.string.functiondes));
		layout_mainback = findViewById(R.id.layout_mainback);
	}

	@Override
	public void initdata() {
		// The text is version1, then the version name, then version2, joined with no separators,
		// so any spacing must come from the resource strings.
		tv_version.setText(getResources().getString(R.string.version1)
				+ (CommonUtils.getVersionName() + getResources().getString(
						R.string.version2)));

	}

	@Override
	public void bindEvent() {
		layout_mainback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FunctionActivity.this.finish();
			}
		});

	}

}
