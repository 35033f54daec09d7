/*
 * Hosts a three-tab feedback screen: local feedback, the user's own feedback and a hot-topics
 * list, each shown as a fragment in one container. onCreate builds the views, reads the stored
 * reply count to show or hide a reply badge, registers a broadcast receiver and wires click
 * handlers, in that order. Tab clicks update the shared currentIndex, restyle the tab bar, add the
 * chosen fragment on first use and pass the fragment list and index to ShowFeedbackTabBiz.showTab.
 * The receiver and the click handler share the fragment fields and the badge button, and the
 * receiver is unregistered in onDestroy.
 */
package com.brirevan.okiicould.modules.me.feedback.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.modules.me.feedback.Biz.ShowFeedbackTabBiz;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFeedBackActivity extends FragmentActivity implements View.OnClickListener {
    private final static String TAG = "FeedBackFragment";
    private TextView tv_title, tv_myfeedback, tv_localfeedback, tv_hotdot;
    private RelativeLayout layout_expand;
    private LinearLayout layout_myfeedback;
    private Button btn_replydot;
    /**
     * Index of the selected tab in mFragmentList: 0 local, 1 mine, 2 hot; it starts at 0, matching
     * the title set in initView.
     */
    private int currentIndex = 0;
    private ShowFeedbackTabBiz showTabBiz;
    /**
     * Holds the three fragments in tab order, so a tab's position here must equal the value stored
     * in currentIndex.
     */
    private ArrayList<Fragment> mFragmentList;
    private LocalFeedbackFragment localFeedBackFragment;
    private MyFeedBackFragment myFeedBackFragment;
    private HotDotFragment hotDotFragment;
    private static final String KEY_MESSAGE = "message";
    private InputMethodManager imm;
    public static final int FEEDBACK_SUCCESS = 1;
    public static final int FEEDBACK_FAILED = 2;
    public static final int POST_IMAGES_FINISH = 3;
    public static final int POST_ATTACH_FINISH = 4;
    public static final int GET_SINGLE_TOKEN_SUCCESS = 5;
    public static final int GET_SINGLE_TOKEN_FAILED = 6;
    private MessageReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        bindEvents();
    }

    protected void initView() {
        setContentView(R.layout.activity_mainfeedback);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        tv_title = (TextView) findViewById(R.id.tv_mytitle);
        tv_title.setText(getResources().getString(R.string.localfeedback));
        btn_replydot = (Button) findViewById(R.id.btn_replydot);
        layout_expand = (RelativeLayout) findViewById(R.id.layout_mainback);
        tv_myfeedback = (TextView) findViewById(R.id.tv_myfeedback);
        tv_localfeedback = (TextView) findViewById(R.id.tv_localfeedback);
        tv_hotdot = (TextView) findViewById(R.id.tv_hotdot);
        layout_myfeedback = (LinearLayout) findViewById(R.id.layout_myfeedback);
        showTabBiz = new ShowFeedbackTabBiz(this);
        FragmentManager fm = getSupportFragmentManager();
        // Looks up existing fragments by tag first so that a recreated activity reuses the
        // fragments the FragmentManager restored instead of adding duplicates; the tags "local",
        // "mine" and "hot" must match those passed to add.
        localFeedBackFragment = (LocalFeedbackFragment) fm.findFragmentByTag("local");
        if (localFeedBackFragment == null) {
            localFeedBackFragment = new LocalFeedbackFragment();
        }
        myFeedBackFragment = (MyFeedBackFragment) fm.findFragmentByTag("mine");
        if (myFeedBackFragment == null) {
            myFeedBackFragment = new MyFeedBackFragment();
        }
        hotDotFragment = (HotDotFragment) fm.findFragmentByTag("hot");
        if (hotDotFragment == null) {
            hotDotFragment = new HotDotFragment();
        }
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(localFeedBackFragment);
        mFragmentList.add(myFeedBackFragment);
        mFragmentList.add(hotDotFragment);
        // FragmentTransaction是用于处理Activity中的fragment添加，删除或者换
        FragmentTransaction ft = fm.beginTransaction();
        // Only the local tab is added at start; the other two are added lazily the first time
        // their tab is clicked.
        if (!localFeedBackFragment.isAdded()) {
            ft.add(R.id.mainfeedback_fragment_container, localFeedBackFragment, "local");
        }
        ft.commit();
        // Runs after the commit with currentIndex 0, so the local tab is the one passed as
        // current.
        showTabBiz.showTab(mFragmentList, currentIndex);
    }

    private void registerMessageReceiver() {
        mReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Sets the filter priority to 1000 and listens only for the app's message action, which
        // onReceive checks again.
        filter.setPriority(1000);
        filter.addAction("com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mReceiver, filter);
    }

    protected void initData() {
        // Reads the stored notify count for type "1"; for example a count of 3 shows the reply
        // badge, while 0 or a negative value hides it with GONE.
        int replycount = DatacacheCenter.getInstance().privateDbutil.GetNotifyCount("1");
        if (replycount > 0) {
            btn_replydot.setVisibility(View.VISIBLE);
        } else {
            btn_replydot.setVisibility(View.GONE);
        }
        // Registration happens here in onCreate and is paired with the unregisterReceiver call in
        // onDestroy.
        registerMessageReceiver();
    }

    protected void bindEvents() {
        layout_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf("1") yields result code 1, the same code returned when the back
                // key is pressed.
                setResult(Integer.valueOf("1"));
                finish();
            }
        });
        layout_myfeedback.setOnClickListener(MainFeedBackActivity.this);
        tv_localfeedback.setOnClickListener(MainFeedBackActivity.this);
        tv_hotdot.setOnClickListener(MainFeedBackActivity.this);
    }

    // 从第一个tab移到第二个tab
    private void fromOnetoTwo() {
        layout_myfeedback.setBackgroundResource(R.drawable.btn_middle_0002);
        tv_localfeedback.setBackgroundResource(R.drawable.btn_left_0001);
        tv_hotdot.setBackgroundResource(R.drawable.btn_right_0001);
        tv_myfeedback.setTextColor(getResources().getColor(R.color.white));
        tv_localfeedback.setTextColor(getResources().getColor(R.color.timesltitlecl));
        tv_hotdot.setTextColor(getResources().getColor(R.color.timesltitlecl));
    }

    // 从第二个tab移到第一个tab
    private void fromTwotoOne() {
        tv_localfeedback.setBackgroundResource(R.drawable.btn_left_0002);
        layout_myfeedback.setBackgroundResource(R.drawable.btn_middle_0001);
        tv_hotdot.setBackgroundResource(R.drawable.btn_right_0001);

        tv_localfeedback.setTextColor(getResources().getColor(R.color.white));
        tv_myfeedback.setTextColor(getResources().getColor(R.color.timesltitlecl));
        tv_hotdot.setTextColor(getResources().getColor(R.color.timesltitlecl));
    }

    // 从第二个tab移到第三个tab
    private void fromTwotoThree() {
        tv_hotdot.setBackgroundResource(R.drawable.btn_right_0002);
        tv_localfeedback.setBackgroundResource(R.drawable.btn_left_0001);
        layout_myfeedback.setBackgroundResource(R.drawable.btn_middle_0001);
        tv_hotdot.setTextColor(getResources().getColor(R.color.white));
        tv_localfeedback.setTextColor(getResources().getColor(R.color.timesltitlecl));
        tv_myfeedback.setTextColor(getResources().getColor(R.color.timesltitlecl));
    }

    /**
     * Sends a click event for the feedback screen to the DA spider, passing the class name, the
     * value "6" and the given module name.
     */
    private void IActivityLifeCycle(String module) {
        IActivityLifeCycle.getInstance(getApplicationContext()).getDASpider()
                .clickEvent(getResources().getString(R.string.feedback),
                        getClass().getName(), "6", module);
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getSupportFragmentManager();
        // FragmentTransaction是用于处理Activity中的fragment添加，删除或者换
        FragmentTransaction ft = fm.beginTransaction();
        switch (v.getId()) {
            case R.id.tv_localfeedback:
                // The guard makes a click on the already selected tab do nothing except call
                // showTab again with the same index.
                if (currentIndex != 0) {
                    currentIndex = 0;
                    fromTwotoOne();
                    tv_title.setText(getResources().getString(R.string.localfeedback));
                    if (!localFeedBackFragment.isAdded()) {
                        ft.add(R.id.mainfeedback_fragment_container, localFeedBackFragment, "local");
                    } else {
                        localFeedBackFragment.isResumed();
                    }
                    DArecordPersion(getResources().getString(R.string.localfeedback));
                }
                break;
            case R.id.layout_myfeedback:
                if (currentIndex != 1) {
                    currentIndex = 1;
                    fromOnetoTwo();
                    tv_title.setText(getResources().getString(R.string.myfeedback));
                    if (!myFeedBackFragment.isAdded()) {
                        ft.add(R.id.mainfeedback_fragment_container, myFeedBackFragment, "mine");
                    } else {
                        myFeedBackFragment.isResumed();
                        // The my-feedback list is refreshed on re-entry only when the shared
                        // Feedback_New flag is set; the first entry adds the fragment instead.
                        if (DatacacheCenter.getInstance().Feedback_New) {
                            myFeedBackFragment.updatefeedbackmsg();
                        }
                    }
                    DArecordPersion(getResources().getString(R.string.myfeedback));
                }
                break;
            case R.id.tv_hotdot:
                if (currentIndex != 2) {
                    currentIndex = 2;
                    fromTwotoThree();
                    tv_title.setText(getResources().getString(R.string.hotdot));
                    if (!hotDotFragment.isAdded()) {
                        ft.add(R.id.mainfeedback_fragment_container, hotDotFragment, "hot");
                    } else {
                        hotDotFragment.isResumed();
                    }
                    DArecordPersion(getResources().getString(R.string.hotdot));
                }
                break;
            // Clicks on any other view leave currentIndex unchanged, so showTab receives the
            // current selection again.
            default:
                break;
        }
        showTabBiz.showTab(mFragmentList, currentIndex);
        ft.commit();// 提交事务
    }

    /**
     * Records a tab click in DaTools with the tab name, this class name and the feedback label.
     */
    private void DArecordPersion(String functionName) {
        DatacacheCenter.getInstance().DaTools.clickEvents(functionName, getClass().getName(),
                getResources().getString(R.string.feedback));
    }

    /**
     * Hides the reply badge if it is visible; calling it when the badge is already hidden has no
     * effect.
     */
    public void dismissreplydot() {
        if (btn_replydot.getVisibility() == View.VISIBLE) {
            btn_replydot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result code 1 and finishes, then still passes the event to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            setResult(Integer.valueOf("1"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Clears the image loader's memory cache, then unregisters the receiver registered in
        // initData before the superclass teardown.
        ImageLoader.getInstance().clearMemoryCache();
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Inner class, so it reads and changes the activity's badge and fragment fields directly.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context conext, Intent intent) {
            if ("com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String extras = intent.getStringExtra("extras");
                try {
                    // Empty or null extras are skipped; malformed JSON ends in the JSONException
                    // catch below without changing the badge.
                    if (!TextUtils.isEmpty(extras)) {
                        // optString returns an empty string when "newType" is missing, so the
                        // equals check below does not meet null.
                        String newtype = new JSONObject(extras).optString("newType");
                        if (newtype.equals("1")) {
                            // The badge is shown first, then hidden again if no stored ids exist;
                            // for example extras {"newType":"1"} with two stored ids leaves it
                            // visible and passes both ids on, while zero ids hide it.
                            btn_replydot.setVisibility(View.VISIBLE);
                            ArrayList<String> resids = DatacacheCenter.getInstance().privateDbutil
                                    .getNotifyInfoResIds(newtype);
                            if (resids.size() <= 0) {
                                btn_replydot.setVisibility(View.GONE);
                            }
                            // The ids are passed on only if the my-feedback fragment has been
                            // added, which happens on the first click of that tab.
                            if (myFeedBackFragment.isAdded()) {
                                myFeedBackFragment.updateNotify(resids);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
