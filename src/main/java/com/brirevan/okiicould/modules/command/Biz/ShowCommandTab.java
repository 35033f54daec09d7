/*
 * Switches the fragment shown in an activity's command area. It either replaces the container
 * content with one fragment, or shows one fragment of a list and hides the rest. The fragment list
 * passed in is indexed by tab position.
 */
package com.brirevan.okiicould.modules.command.Biz;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brirevan.okiicould.R;

import java.util.ArrayList;

public class ShowCommandTab {
    private ArrayList<Fragment> fragments;
    private FragmentActivity mActivity;

    public ShowCommandTab(FragmentActivity activity,ArrayList<Fragment> fragments){
        this.mActivity=activity;
        this.fragments=fragments;

    }

    /**
     * Does nothing when no activity was given. commitAllowingStateLoss lets the swap run even
     * after the activity saved its state, at the cost of the change being dropped on restore.
     */
    public void ShowTabBiz(int index){
        if (mActivity!=null) {
            FragmentManager fm =mActivity.getSupportFragmentManager();
            FragmentTransaction fTransaction = fm.beginTransaction();
            fTransaction.replace(R.id.command_fragment_container,
                    fragments.get(index));
            fTransaction.commitAllowingStateLoss();
        }
    }
    /**
     * Uses one transaction per fragment, and show and hide act only on fragments already added to
     * the manager.
     */
    public void showTab(int idx) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = mActivity.getSupportFragmentManager()
                    .beginTransaction();
            if (i == idx) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();

        }
    }
}
