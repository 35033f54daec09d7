/*
 * Shows the "my" page: the first child's nickname, face and status through ShowbabyfacepicBiz, and
 * unread badges for two notification types counted in privateDbutil. Clicking a row or the head
 * image records a click event through DaTools and opens another screen, some of them for a result.
 * Every badge follows one rule: a count of 0 hides it, 1 to 99 shows the number, and above 99
 * shows "···". The public update methods check their views for null, so they can be called before
 * initViews has run. In that case they do nothing to the views, although updateBabystatus still
 * keeps the status for initData.
 */
package com.brirevan.okiicould.modules.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.BabyStatusInfo;
import com.brirevan.okiicould.common.intf.BaseFragment;
import com.brirevan.okiicould.common.util.imagedownloader.OptionsFactory;
import com.brirevan.okiicould.modules.main.Biz.ShowbabyfacepicBiz;
import com.brirevan.okiicould.modules.me.about.ui.AbountActivity;
import com.brirevan.okiicould.modules.me.accountmanager.AccountManagerActivity;
import com.brirevan.okiicould.modules.me.feedback.ui.FeedBackActivity;
import com.brirevan.okiicould.modules.me.messageinfo.ui.MessageInfoActivity;
import com.brirevan.okiicould.modules.me.modifybabyinfo.ModifyBabyInfoActivity;
import com.brirevan.okiicould.modules.me.setting.ui.SettingActivity;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout layout_messageInfo;// 消息通知
    private RelativeLayout layout_messagecallback;// 消息反馈
    private RelativeLayout layout_about_us;// 关于我们
    private RelativeLayout layout_systemsetting;// 系统设置
    private RelativeLayout layout_accountmanager;
    private Button btn_status;// 宝贝状态
    private ImageView iv_head;// 头像
    private TextView tv_babyname;
    private Button btn_msgnotifydot;
    private Button btn_feedbackdot;

    private DisplayImageOptions option;
    private ShowbabyfacepicBiz showbabyfacepicBiz;
    /**
     * Holds the last status passed to updateBabystatus. It stays null until that call, and
     * initData passes it on as is.
     */
    private BabyStatusInfo babyStatusInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is set before super.onCreate so it is already in place when the base
        // class's creation runs.
        setFragmentContentView(R.layout.fragment_my);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View mContentView) {
        layout_messageInfo = (RelativeLayout) mContentView.findViewById(R.id.layout_messageInfo);
        layout_messagecallback = (RelativeLayout) mContentView
                .findViewById(R.id.layout_messagecallback);
        layout_about_us = (RelativeLayout) mContentView.findViewById(R.id.layout_about_us);
        layout_systemsetting = (RelativeLayout) mContentView.findViewById(R.id.layout_systemsetting);
        layout_accountmanager = (RelativeLayout) mContentView.findViewById(R.id.layout_accountmanager);
        iv_head = (ImageView) mContentView.findViewById(R.id.iv_head);
        btn_status = (Button) mContentView.findViewById(R.id.btn_status);
        tv_babyname = (TextView) mContentView.findViewById(R.id.tv_babyname);
        btn_msgnotifydot = (Button) mContentView.findViewById(R.id.btn_msgnotifydot);
        btn_feedbackdot = (Button) mContentView.findViewById(R.id.btn_feedbackdot);
        // Needs the host activity, so it is created here with the views rather than in a field
        // initialiser.
        showbabyfacepicBiz = new ShowbabyfacepicBiz(getActivity());

        option = OptionsFactory.getDisplayImageOptions(0,
                0, 360);
    }

    @Override
    protected void initData() {
        // babyStatusInfo may still be null here if updateBabystatus has not been called yet.
        showbabyfacepicBiz.showMyBabyface(iv_head, btn_status, babyStatusInfo);
        // The size check leaves the name unchanged when the list is empty, but babyinfos itself
        // must be non-null.
        if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0)
            tv_babyname.setText(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).nickname);
        // Type "1" feeds the feedback badge and type "2" the message badge, the same mapping
        // UpdateNotifyCount uses.
        int feedbackcount = DatacacheCenter.getInstance().privateDbutil
                .GetNotifyCount("1");
        int msgcount = DatacacheCenter.getInstance().privateDbutil
                .GetNotifyCount("2");
        if (feedbackcount == 0) {
            btn_feedbackdot.setVisibility(View.GONE);
        } else {
            btn_feedbackdot.setVisibility(View.VISIBLE);
            // For example, 5 shows "5", 99 shows "99", and 100 shows "···".
            if (feedbackcount > 99) {
                btn_feedbackdot.setText("···");
            } else
                btn_feedbackdot.setText(feedbackcount + "");
        }
        if (msgcount == 0) {
            btn_msgnotifydot.setVisibility(View.GONE);
        } else {
            btn_msgnotifydot.setVisibility(View.VISIBLE);
            if (msgcount > 99) {
                btn_msgnotifydot.setText("···");
            } else
                btn_msgnotifydot.setText(msgcount + "");
        }
    }

    /**
     * Does nothing when the child list is empty or the view is not yet created; otherwise it
     * copies the first child's nickname again.
     */
    public void updatebabyname() {
        if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0)
            if (tv_babyname != null)
                tv_babyname.setText(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).nickname);
    }

    /**
     * Like updatebabyname, it is skipped until the view exists and a child is cached; it reloads
     * only the image, not the status button.
     */
    public void updatebabyface() {
        if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0)
            if (iv_head != null) {
                showbabyfacepicBiz.showbabyface(iv_head);
            }
    }

    /**
     * The status is stored before the view check, so a call made before the views exist is still
     * shown later by initData.
     */
    public void updateBabystatus(BabyStatusInfo babyinfostatus) {
        babyStatusInfo = babyinfostatus;
        if (iv_head != null && btn_status != null)
            showbabyfacepicBiz.showMyBabyface(iv_head, btn_status, babyinfostatus);
    }

    @Override
    protected void bindEvents() {
        layout_messageInfo.setOnClickListener(this);
        layout_messagecallback.setOnClickListener(this);
        layout_about_us.setOnClickListener(this);
        layout_systemsetting.setOnClickListener(this);
        layout_accountmanager.setOnClickListener(this);
        iv_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_head:
                DARecordMy(getResources().getString(R.string.personinfo));
                IntentToTagActivity(ModifyBabyInfoActivity.class);
                break;
            case R.id.layout_messageInfo:
                DARecordMy(getResources().getString(R.string.message));
                IntentToTagActivity(MessageInfoActivity.class);
                break;
            case R.id.layout_messagecallback:
                DARecordMy(getResources().getString(R.string.messagefeekback));
                IntentToTagActivity(FeedBackActivity.class);
                break;

            case R.id.layout_about_us:
                DARecordMy(getResources().getString(R.string.about_us));
                IntentToTagActivity(AbountActivity.class);
                break;
            case R.id.layout_accountmanager:
                DARecordMy(getResources().getString(R.string.accountmanager));
                IntentToTagActivity(AccountManagerActivity.class);
                break;

            case R.id.layout_systemsetting:
                DARecordMy(getResources().getString(R.string.systemsetting));
                IntentToTagActivity(SettingActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Records the click with the function name, this class's name, and the "my" page string as its
     * category.
     */
    private void DARecordMy(String funcationName) {
        DatacacheCenter.getInstance().DaTools.clickEvents(funcationName, getClass().getName(),
                getResources().getString(R.string.my));
    }

    /**
     * Request codes are 1 for feedback, 2 for messages, 4 for child info and 5 for account
     * management; any other target, such as about or settings, starts without a result.
     */
    private void IntentToTagActivity(Class<?> targetclass) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), targetclass);

        // Comparing names works as a class identity check, because each branch tests one fixed
        // class.
        if (targetclass.getName().equals(FeedBackActivity.class.getName())) {
            startActivityForResult(intent, 1);
        } else if (targetclass.getName().equals(MessageInfoActivity.class.getName())) {
            startActivityForResult(intent, 2);
        } else if (targetclass.getName().equals(ModifyBabyInfoActivity.class.getName())) {
            startActivityForResult(intent, 4);
        } else if (targetclass.getName().equals(AccountManagerActivity.class.getName())) {
            startActivityForResult(intent, 5);
        } else
            startActivity(intent);
    }

    /**
     * 更新消息、反馈
     */
    public void UpdateNotifyCount(String ftype, TextView ibtn_reddot) {
        // An ftype of "1" updates the feedback badge, and any other value updates the message
        // badge; the count is read before the view check.
        int count = DatacacheCenter.getInstance().privateDbutil.GetNotifyCount(ftype);
        // If either badge view is still null, the per-type badge is skipped, but the total badge
        // below is still updated.
        if (btn_feedbackdot != null && btn_msgnotifydot != null)
            if (ftype.equals("1")) {
                if (count > 0) {
                    btn_feedbackdot.setVisibility(View.VISIBLE);
                    if (count > 99) {
                        btn_feedbackdot.setText("···");
                    } else
                        btn_feedbackdot.setText(count + "");
                } else
                    btn_feedbackdot.setVisibility(View.GONE);
            } else {
                if (count > 0) {
                    btn_msgnotifydot.setVisibility(View.VISIBLE);
                    if (count > 99) {
                        btn_msgnotifydot.setText("···");
                    } else
                        btn_msgnotifydot.setText(count + "");
                } else
                    btn_msgnotifydot.setVisibility(View.GONE);
            }
        // This sits outside the null guard above, so ibtn_reddot must be non-null on every call;
        // the total is read separately rather than added from the two per-type counts.
        int totalcount = DatacacheCenter.getInstance().privateDbutil.GettotalNotifyCount();
        if (totalcount > 0) {
            ibtn_reddot.setVisibility(View.VISIBLE);
            if (totalcount > 99) {
                ibtn_reddot.setText("···");
            } else
                ibtn_reddot.setText(totalcount + "");
        } else
            ibtn_reddot.setVisibility(View.GONE);
    }

}
