package com.brirevan.okiicould.modules.me.feedback.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of the feedback chat screen (id keyboardRelativeLayout). FeedbackDialogListActivity
 * only declares a field of this type and calls nothing on it, so it is a plain RelativeLayout.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
