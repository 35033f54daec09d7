/*
 * Shows the action list in a grid; tapping an action switches to the time-setting tab and passes
 * that action to its fragment. SetCommandFragment must supply the fragment list before initViews,
 * because ShowCommandTab is built from it there. The tap handler also casts fragments.get(1) to
 * SetCommandTimeFragment.
 */
package com.brirevan.okiicould.modules.command.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.CommandAdapter;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.intf.BaseFragment;
import com.brirevan.okiicould.modules.command.Biz.ShowCommandTab;

import java.util.ArrayList;

/**
 * 爱的约定列表：点击一个约定，进入设置时间的界面
 */
public class CommandFragment extends BaseFragment {
    private GridView gv_command;
    private CommandAdapter commandAdapter;

    /**
     * 指令状态的Fragment
     */
    private ArrayList<Fragment> fragments;

    private ShowCommandTab showCommandTab;

    //加载该命令应用的tab中的fragment
    public void SetCommandFragment(ArrayList<Fragment> fragments) {
        // Only the reference is stored, so later changes to the list are seen by ShowCommandTab
        // and the click handler.
        this.fragments = fragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_command);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        gv_command = (GridView) view.findViewById(R.id.gv_command);
        // Needs parentActivity to be a FragmentActivity, and fragments must already be set.
        showCommandTab = new ShowCommandTab((FragmentActivity) parentActivity, fragments);
    }

    @Override
    protected void initData() {
        commandAdapter = new CommandAdapter(parentActivity);
        gv_command.setAdapter(commandAdapter);
        // Fills the grid from the cached action list as soon as the adapter exists.
        updateActionList();
    }

    @Override
    protected void bindEvents() {
        gv_command.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read before switching tabs, so the tapped action is fixed before the
                // time-setting fragment receives it.
                QzyActionInfo qzyActionInfo = (QzyActionInfo) commandAdapter.getItem(position);
                showCommandTab.ShowTabBiz(1);
                // 设置时间的界面显示出来之后，再把选中的约定交给它
                ((FragmentActivity) parentActivity).getSupportFragmentManager().executePendingTransactions();
                ((SetCommandTimeFragment) fragments.get(1)).SetActionInfo(qzyActionInfo);
            }
        });
    }

    // 更新爱的约定列表
    public void updateActionList() {
        // The null guard lets callers refresh before initData has run, which does nothing at that
        // point.
        if (commandAdapter != null) {
            commandAdapter.updateActionList(DatacacheCenter.getInstance().qzyActionInfos);
        }
    }

    /**
     * 平板在线的状态：列表不随它变化，发送时由设置时间的界面检查
     *
     * @param onlinestatus
     */
    public void updateOnlinestatus(String onlinestatus) {
    }
}
