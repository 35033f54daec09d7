/*
 * Hosts a two-page diary summary with a pair of tabs that switch between the recent-seven-days
 * page and the month-ranking page, plus a detail link that opens the full diary list. currentIndex
 * tracks the selected page: 0 is the seven-day page and 1 is the month ranking, matching the order
 * the pages are added to the pager. Switching tabs restyles both tabs, moves the pager, refreshes
 * the chosen page and records a click event. The public update methods let outside code refresh
 * either page.
 */
package com.brirevan.okiicould.modules.diary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.DiaryFragmentAdapter;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.intf.BaseFragment;
import com.brirevan.okiicould.common.views.NoScrollViewPager;

import java.util.ArrayList;

/**
 * 功能描述：主界面Fragment
 *
 */
public class MainDiaryinfoFragment extends BaseFragment implements View.OnClickListener{


    private TextView tv_recentseven;//最近七天
    private TextView tv_monthrank;//月排行
    private TextView tv_detail;//详情
    private NoScrollViewPager viewPager;
    private DiaryFragmentAdapter diaryfragmentAdapter;
    private ArrayList<Fragment> fragments;

    private RecentSevenDayFragment recentSevenDayFragment;
    private MonthRankFragment monthRankFragment;
    /**
     * It starts at 0, so the first build shows the seven-day page. initData also reads it to
     * decide which tab style to apply.
     */
    private int currentIndex=0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_diaryinfos);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initViews(View view) {
        tv_recentseven=(TextView)view.findViewById(R.id.tv_recentsevenday);
        tv_monthrank=(TextView)view.findViewById(R.id.tv_monthrank);
        tv_detail=(TextView)view.findViewById(R.id.tv_detail);
        // initData adds to fragments and sets the adapter on viewPager, so it depends on both
        // being created here first.
        fragments=new ArrayList<Fragment>();
        viewPager=(NoScrollViewPager)view.findViewById(R.id.diaryviewpager);
        viewPager.setNoScroll(true);
    }

    @Override
    protected void initData() {
        recentSevenDayFragment=new RecentSevenDayFragment();
        monthRankFragment=new MonthRankFragment();
        fragments.add(recentSevenDayFragment);
        fragments.add(monthRankFragment);
        // The child fragment manager is used because the two pages are nested inside this
        // fragment.
        diaryfragmentAdapter=new DiaryFragmentAdapter(getChildFragmentManager(), fragments);
          viewPager.setAdapter(diaryfragmentAdapter);
        if(currentIndex==0){
            recentsevendayview();
        }else{
            monthrankview();
        }
    }

    @Override
    protected void bindEvents() {
        tv_recentseven.setOnClickListener(this);
        tv_monthrank.setOnClickListener(this);
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DARecordDiary(getResources().getString(R.string.diarydetail));
                Intent intent=new Intent();
                intent.setClass(getActivity(), DiarylistActivity.class);
                startActivity(intent);
            }
        });
    }


    private void DARecordDiary(String functionname){
        // Each record carries the label of the tapped function, this class's name and the diary
        // module label.
        DatacacheCenter.getInstance().DaTools.clickEvents(functionname, getClass().getName(), getResources().getString(R.string.diary));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recentsevenday:{
                // The guard skips the refresh, restyle and logging when the tab that is already
                // selected is tapped again.
                if(currentIndex!=0){
                    currentIndex=0;
                    // In this branch the seven-day data is refreshed before the pager moves,
                    // whereas the month-rank branch moves the pager first and refreshes last.
                    recentSevenDayFragment.updateSevenDayData();
                    recentsevendayview();
                    viewPager.setCurrentItem(currentIndex);
                    DARecordDiary(getResources().getString(R.string.recentseven));
                }
                break;
            }
            case R.id.tv_monthrank:{
                if(currentIndex!=1){
                    currentIndex=1;
                    viewPager.setCurrentItem(currentIndex);
                    monthrankview();
                    DARecordDiary(getResources().getString(R.string.monthrank));
                    monthRankFragment.updateRank();//更新月排行
                }
                break;
            }
            default:
                break;
        }
    }



    /**
     * 功能描述：更新七日数据
     */
    public void UpdateSevenDayData(){
        // The pages exist only after initData has run, so calls made earlier do nothing instead of
        // failing.
        if(recentSevenDayFragment!=null){
            recentSevenDayFragment.updateSevenDayData();
        }
    }


    /**
     * 功能描述：更新月排行数据
     */
    public void UpdateMonthRankData(){
        if(monthRankFragment!=null){
            monthRankFragment.updateRank();
        }
    }


    /**
     * 功能描述：月排行显示的样式
     */
    private void monthrankview(){
        // The active tab gets the _0002 background and white text, and the inactive tab gets the
        // _0001 background and the timesltitlecl colour. recentsevendayview applies the reverse.
        tv_monthrank.setBackgroundResource(R.drawable.btn_right_0002);
        tv_monthrank.setTextColor(getActivity().getResources().getColor(R.color.white));
        tv_recentseven.setBackgroundResource(R.drawable.btn_left_0001);
        tv_recentseven.setTextColor(getActivity().getResources().getColor(R.color.timesltitlecl));
    }

    /**
     * 功能描述：最近七天的样式
     */
    private void recentsevendayview(){
        tv_monthrank.setBackgroundResource(R.drawable.btn_right_0001);
        tv_recentseven.setBackgroundResource(R.drawable.btn_left_0002);
        tv_monthrank.setTextColor(getActivity().getResources().getColor(R.color.timesltitlecl));
        tv_recentseven.setTextColor(getActivity().getResources().getColor(R.color.white));
    }
}
