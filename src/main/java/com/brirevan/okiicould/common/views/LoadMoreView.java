/*
 * List footer that switches among four child layouts of view_foot: loading, no more items, no
 * network, and load failed with refresh. Each setter makes its own child VISIBLE and the other
 * three GONE, so exactly one state shows after any setter call. Before the first call, the
 * layout's own visibilities apply.
 */
package com.brirevan.okiicould.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brirevan.okiicould.R;

public class LoadMoreView extends LinearLayout {
    private LinearLayout footloading;
    private LinearLayout footnomore;
    private LinearLayout footnonet;
    private LinearLayout footrefresh;


    /**
     * Both constructors inflate the footer; the mode setters depend on it.
     */
    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view with attach set to true makes the footer's layouts children of
        // this view, so the lookups below find them here.
        LayoutInflater.from(context).inflate(R.layout.view_foot,this,true);

        footloading=(LinearLayout)findViewById(R.id.view_footloading);
        footnomore=(LinearLayout)findViewById(R.id.view_footnomore);
        footnonet=(LinearLayout)findViewById(R.id.view_footnonet);
        footrefresh=(LinearLayout)findViewById(R.id.view_footrefresh);
    }

    public void setLoadingMode() {
        footloading.setVisibility(VISIBLE);
        footnomore.setVisibility(GONE);
        footnonet.setVisibility(GONE);
        footrefresh.setVisibility(GONE);
    }

    /**
     * The failed state is shown by the refresh child.
     */
    public void setLoadFailedMode()
    {
        footrefresh.setVisibility(VISIBLE);
        footnomore.setVisibility(GONE);
        footnonet.setVisibility(GONE);
        footloading.setVisibility(GONE);
    }


    public void setloadnomoreMode()
    {
        footnomore.setVisibility(VISIBLE);
        footnonet.setVisibility(GONE);
        footloading.setVisibility(GONE);
        footrefresh.setVisibility(GONE);
    }

    public void setloadnonetModel()
    {
        footnonet.setVisibility(VISIBLE);
        footloading.setVisibility(GONE);
        footrefresh.setVisibility(GONE);
        footnomore.setVisibility(GONE);
    }




}
