/*
 * Hosts the three child screens of the agreement feature and switches between them as reports of
 * the child's status arrive. initViews builds the shared fragment list, with the list screen at
 * index 0, the time-setting screen at 1 and the running-action screen at 2, and hands it to each
 * child and to ShowCommandTab. updateStatus then compares each new status with MainActivity's last
 * one: it chooses a tab, refreshes the children, logs analytics, and updates and syncs the action
 * state. onDestroyView saves the last action, its remaining time and the exit time to
 * XmlPrivateDB.
 */
package com.brirevan.okiicould.modules.command.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPrivateDB;
import com.brirevan.okiicould.common.entity.BabyStatusInfo;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.intf.BaseFragment;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.modules.command.Biz.MainCommandBiz;
import com.brirevan.okiicould.modules.command.Biz.ShowCommandTab;
import com.brirevan.okiicould.modules.command.Biz.SyncchildQzyActionlistBiz;
import com.brirevan.okiicould.modules.main.ui.MainActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 爱的约定界面fragment
 */
public class MainCommandFragment extends BaseFragment {
  public static final String TAG = "MainCommandFragment";

  public int index;
  /**
   * Only built in initViews, so updateStatus does nothing until the view has been created.
   */
  public CommandFragment commandFragment;
  public SetCommandTimeFragment setCommandTimeFragment;
  public CommandingFragment commandingFragment;
  /**
   * The index order is relied on: ShowTabBiz(0) and ShowTabBiz(2) below, and fragmentlist.get(2)
   * in recordbabystatus.
   */
  public ArrayList<Fragment> fragmentlist;
  private ShowCommandTab showCommandTab;
  /**
   * The last status passed to updateStatus, kept so recordbabystatus can save it when the view is
   * destroyed.
   */
  private BabyStatusInfo BabyStatusInfo;
  private FragmentActivity mActivity;
  /**
   * Created with no looper argument, so the delayed runnables run on the thread that constructed
   * this fragment.
   */
  private Handler myhandler = new Handler();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The layout is set before super.onCreate runs.
    setFragmentContentView(R.layout.fragment_maincommand);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  public void setIndex(int i) {
    index = i;
  }

  @Override
  protected void initViews(View view) {
    commandFragment = new CommandFragment();
    setCommandTimeFragment = new SetCommandTimeFragment();
    commandingFragment = new CommandingFragment();
    fragmentlist = new ArrayList<>();
    fragmentlist.add(commandFragment);
    fragmentlist.add(setCommandTimeFragment);
    fragmentlist.add(commandingFragment);

    // Each child gets the same list object, so all three see the same set of sibling screens.
    commandFragment.SetCommandFragment(fragmentlist);
    setCommandTimeFragment.SetsetCommandTimeFragment(fragmentlist);
    commandingFragment.SetCommandingFragment(fragmentlist);

    // Only the list screen is added at first. commitAllowingStateLoss lets the commit go through
    // even after the activity has saved its state.
    FragmentTransaction fTransaction = ((FragmentActivity) parentActivity).getSupportFragmentManager().beginTransaction();
    fTransaction.add(R.id.command_fragment_container, commandFragment);
    fTransaction.commitAllowingStateLoss();
    showCommandTab = new ShowCommandTab((FragmentActivity) parentActivity, fragmentlist);
    LogUtil.i(TAG, "initViews:" + fragmentlist);
    // Loads the child id from publicDBUtil only when the cache has none. The later sync in
    // updateStatus sends this id.
    if (TextUtils.isEmpty(DatacacheCenter.getInstance().childId)) {
      DatacacheCenter.getInstance().childId = DatacacheCenter.getInstance().publicDBUtil.getchildid();
    }

  }

  @Override
  protected void initData() {

  }

  @Override
  protected void bindEvents() {
  }

  // 更新爱的约定列表
  public void updateActionList() {

    if (commandFragment != null) {
      commandFragment.updateActionList();

    }


  }

  // 根据孩子的状态更新界面
  public void updateStatus(final BabyStatusInfo babystatusinfo, FragmentActivity activity) {
    this.mActivity = activity;
    this.BabyStatusInfo = babystatusinfo;
    // Skipped entirely while the cached action list is empty or before initViews has run. In that
    // case it only logs.
    if (DatacacheCenter.getInstance().qzyActionInfos.size() > 0 && commandingFragment != null) {
      // A disconnected child clears the loading state on the running-action and time-setting
      // screens.
      if (babystatusinfo.onlineStatus.equals("disconnect")) {
        commandingFragment.CancleLoadingShow(true);
        setCommandTimeFragment.CancleLoadingShow(true);
      }

      LogUtil.i(TAG, "updateStatus:babystatusinfo.onlineStatus" + babystatusinfo.onlineStatus);
      commandFragment.updateOnlinestatus(babystatusinfo.onlineStatus);
      setCommandTimeFragment.updateOnlinestatus(babystatusinfo.onlineStatus);
      commandingFragment.updateupdateOnlinestatus(babystatusinfo.onlineStatus);
      BabyStatusInfo Lastbabyinfostatus = ((MainActivity) activity).Lastbabyinfostatus;
      // 判断上次MainActivity切换到这个界面时是否已经创建了MainCommandFragment，第一次来并且actionStatus==cancel,直接显示爱的约定列表
      if (Lastbabyinfostatus == null) {
        if (!babystatusinfo.actionStatus.equals("cancel")) {
          showCommandTab.ShowTabBiz(2);
          // 跳转到commandingFragment界面中
          myhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              commandingFragment.updatebabystatus(babystatusinfo);
            }
          }, 50);

        }

      } else {
        // Same action as last time, so no tab switch is needed. Any action other than "cancel"
        // just stops the time screen's spinner.
        if (Lastbabyinfostatus.actionStatus.equals(babystatusinfo.actionStatus)) {
          // 上次状态和收到babystatusinfo状态一样
          if (!babystatusinfo.actionStatus.equals("cancel"))
            setCommandTimeFragment.CancleLoadingShow(false);
        } else {
          // 发送爱的约定成功后的处理
          ((MainActivity) mActivity).SendCommandSuccess = true;

          // The action changed to "cancel". Analytics are logged only if the running screen was
          // still showing its spinner, and they record the previous action.
          if (babystatusinfo.actionStatus.equals("cancel")) {
            if (commandingFragment.pb_loading != null && commandingFragment.pb_loading.getVisibility() == View.VISIBLE) {
              DACommandSendActionSuccess(Lastbabyinfostatus.actionStatus, false, Lastbabyinfostatus.executeTime);
            }
            showCommandTab.ShowTabBiz(0);
            commandingFragment.CancleLoadingShow(false);
            commandingFragment.CancelCommandTcount();
          } else {
            // commandOrder is counted only when MainActivity.UDPReceives is false.
            if (!MainActivity.UDPReceives) {
              ((MainActivity) activity).commandOrder++;
            }
            // A new action started. It is logged as a successful send only if the time screen was
            // waiting on its spinner.
            if (setCommandTimeFragment.pb_loading != null && setCommandTimeFragment.pb_loading.getVisibility() == View.VISIBLE) {
              DACommandSendActionSuccess(babystatusinfo.actionStatus, true, babystatusinfo.executeTime);
            }
            showCommandTab.ShowTabBiz(2);
            // 跳转到commandingFragment界面中
            myhandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                commandingFragment.updatebabystatus(babystatusinfo);

              }
            }, 50);
            setCommandTimeFragment.updatesetTime(false, babystatusinfo.actionStatus, babystatusinfo.executeTime);
            setCommandTimeFragment.CancleLoadingShow(false);
            // 本地更新状态，并同步到网络
            if (MainCommandBiz.ActionIsNewState(babystatusinfo.actionStatus).equals("1")) {
              DatacacheCenter.getInstance().privateDbutil.UpdateActionState(babystatusinfo.actionStatus);
              MainCommandBiz.updateActionList(babystatusinfo.actionStatus);
              SyncchildQzyActionlistBiz.SyncchildQzyActionlist(DatacacheCenter.getInstance().childId, MainCommandBiz.actionListToJson());
            }
          }
        }
      }
    } else {
      LogUtil.i(TAG, "DatacacheCenter.getInstance().qzyActionInfos==" + DatacacheCenter.getInstance().qzyActionInfos);
      LogUtil.i(TAG, "commandingFragment=" + commandingFragment);
    }

  }

  // 爱的约定DA统计
  private void DACommandSendActionSuccess(String actionStatus, boolean sendaction, long executeTime) {
    // Reports the first cached action whose actionWord equals actionStatus. If none matches,
    // nothing is sent. A start is reported under actionTitle with interval set to executeTime. A
    // cancel is reported under "取消" plus the title, with interval -1.
    int size = DatacacheCenter.getInstance().qzyActionInfos.size();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("status", "成功");
      jsonObject.put("message", "");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    for (int i = 0; i < size; i++) {
      QzyActionInfo qzyActionInfo = DatacacheCenter.getInstance().qzyActionInfos.get(i);
      if (actionStatus.equals(qzyActionInfo.actionWord)) {
        if (sendaction) {
          try {
            jsonObject.put("interval", executeTime);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          DatacacheCenter.getInstance().DaTools.clickEvent(qzyActionInfo.actionTitle,
                  this.getClass().getName(), jsonObject.toString(), "爱的约定");

        } else {
          try {
            jsonObject.put("interval", -1);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          DatacacheCenter.getInstance().DaTools.clickEvent("取消" + qzyActionInfo.actionTitle,
                  this.getClass().getName(), jsonObject.toString(), "爱的约定");
        }
        // Stops at the first match, so duplicate actionWords are reported only once.
        break;
      }
    }
  }

  // 保存当前孩子的行为动作，剩余时间，onDestroyView时调用
  private void recordbabystatus() {
    // Both fields are set only by updateStatus, so nothing is saved if no status ever arrived.
    if (BabyStatusInfo != null && mActivity != null) {
      String actionstatus = BabyStatusInfo.actionStatus;
      XmlPrivateDB.getInstance(parentActivity).saveKeyStringValue("actionStatus", actionstatus);
      // Reads the remaining time from index 2, the running-action screen.
      XmlPrivateDB.getInstance(parentActivity).saveKeyLongValue("actionlefttime", ((CommandingFragment) fragmentlist.get(2)).lefttime);
      // The exit timestamp is stored beside lefttime, so the time spent away can be worked out
      // later.
      XmlPrivateDB.getInstance(parentActivity).saveKeyLongValue("exittime", System.currentTimeMillis());
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // 保存当前孩子的行为动作，剩余时间
    recordbabystatus();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
