/*
 * Shows the push, sound and vibration switches, loads their saved values from XmlPublicDB into
 * fields and switches, and writes each toggle back under the same key. initdata must run before
 * the listeners from bindEvent fire. Each listener flips its field instead of reading the state
 * the switch reports, so the field must start out matching the switch. The sound and vibration
 * section is visible only while push receiving is on.
 */
package com.brirevan.okiicould.modules.me.setting.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.views.SwitchView;

/**
 *通知设置
 */
public class NotifySettingActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tv_title;//标题
    /**
     * The defaults here are overwritten by initdata. The stored defaults are true for receive,
     * sound and shake, and false for onlinereceive.
     */
    private boolean receive = true;//消息推送开关
    private LinearLayout layout_notifymethod;//通知设置布局
    private boolean sound = true;//通知声音开关
    private boolean shake= true;//通知震动开关
    private boolean onlinereceive = false;//在线接收方式开关
    private SwitchView switchview1;//消息推送switch
    private SwitchView switchview3;//通知声音switch
    private SwitchView switchview4;//通知震动switch
    private View layout_mainback;//返回按钮

    /**
     *初始化界面
     */
    @Override
    public void initview() {
        setContentView(R.layout.activity_notifysetting);
        tv_title = (TextView) findViewById(R.id.tv_mytitle);
        tv_title.setText(getResources().getString(R.string.title_notify));
        layout_mainback = findViewById(R.id.layout_mainback);
        switchview1 = (SwitchView) findViewById(R.id.switchview1);
        switchview3 = (SwitchView) findViewById(R.id.switchview3);
        switchview4 = (SwitchView) findViewById(R.id.switchview4);
        layout_notifymethod = (LinearLayout) findViewById(R.id.layout_notifymethod);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initdata() {
        // The keys receive, onlinereceive, sound and shake are the same keys the listeners save
        // to.
        receive = XmlPublicDB.getInstance(this).getKeyBooleanValue("receive",
                true);
        onlinereceive = XmlPublicDB.getInstance(this).getKeyBooleanValue(
                "onlinereceive", false);
        sound = XmlPublicDB.getInstance(this).getKeyBooleanValue("sound", true);
        shake = XmlPublicDB.getInstance(this).getKeyBooleanValue("shake", true);
        setReceive(receive);
        setOnlineReceive(onlinereceive);
        setSound(sound);
        setShake(shake);
        // Hiding the method section when receive is off matches what the switchview1 listener does
        // when it is toggled.
        if (receive) {
            layout_notifymethod.setVisibility(View.VISIBLE);
        } else {
            layout_notifymethod.setVisibility(View.GONE);
        }
    }

    /**
     * 设置消息推送打开或关闭
     * @param receive
     */
    private void setReceive(boolean receive) {
        switchview1.setSwitchStatus(receive);
    }

    //设置在线打开或关闭
    private void setOnlineReceive(boolean OnlineReceive) {

    }

    /**
     * 设置通知音打开或关闭
     * @param sound
     */
    private void setSound(boolean sound) {
        switchview3.setSwitchStatus(sound);
    }

    /**
     * 设置通知震动打开或关闭
     * @param shake
     */
    private void setShake(boolean shake) {
        switchview4.setSwitchStatus(shake);
    }

    /**
     * 绑定监听事件
     */
    @Override
    public void bindEvent() {
        layout_mainback.setOnClickListener(this);
        switchview1.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean open) {
                // The field is toggled rather than set from open, so each callback counts as one
                // change of state; the new value is then both shown and saved.
                receive = !receive;
                if (receive) {
                    layout_notifymethod.setVisibility(View.VISIBLE);
                } else {
                    layout_notifymethod.setVisibility(View.GONE);
                }
                // Saved on every toggle, so leaving the screen needs no separate save step.
                XmlPublicDB.getInstance(NotifySettingActivity.this)
                        .saveKeyBooleanValue("receive", receive);
            }
        });

        switchview3.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean open) {
                // Follows the same toggle-and-save pattern as the receive switch, under the key
                // sound; the section's visibility is not changed here.
                sound = !sound;
                XmlPublicDB.getInstance(NotifySettingActivity.this)
                        .saveKeyBooleanValue("sound", sound);
            }
        });
        switchview4.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean open) {
                // Toggles and saves under the key shake.
                shake = !shake;
                XmlPublicDB.getInstance(NotifySettingActivity.this)
                        .saveKeyBooleanValue("shake", shake);
            }
        });
    }

    /**
     * 监听按钮事件
     */
    @Override
    public void onClick(View v) {
        // Only the back area is handled here; the switches use their own listeners.
        switch (v.getId()) {
            case R.id.layout_mainback:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
