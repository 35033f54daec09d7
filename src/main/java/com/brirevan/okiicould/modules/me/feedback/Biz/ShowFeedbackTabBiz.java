/*
 * Shows the fragment at the given list index and hides every other one, with a separate
 * transaction per fragment on the activity's support fragment manager; an index outside the list
 * hides them all.
 */
package com.brirevan.okiicould.modules.me.feedback.Biz;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class ShowFeedbackTabBiz {
	private FragmentActivity mContext;
	private int actionviewindex = 0;

	public ShowFeedbackTabBiz(FragmentActivity activity) {
		this.mContext = activity;
	}

	public void showTab(ArrayList<Fragment> ar, final int index) {
		if (index == 0 || index == 1 || index == 2) {

			// Only indexes 0 to 2 are stored; any other index leaves the stored value as it was.
			actionviewindex = index;
		}
		for (int i = 0; i < ar.size(); i++) {
			Fragment fg = ar.get(i);
			FragmentTransaction ft = mContext.getSupportFragmentManager().beginTransaction();
			if (i == index) {
				ft.show(fg);
			} else {
				ft.hide(fg);
			}
			ft.commitAllowingStateLoss();
		}
	}

}
