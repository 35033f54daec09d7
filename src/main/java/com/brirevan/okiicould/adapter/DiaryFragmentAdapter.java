package com.brirevan.okiicould.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * The diary tab's pages: the given fragments, in list order.
 */
public class DiaryFragmentAdapter extends CommonFragmentAdapter {

    public DiaryFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
