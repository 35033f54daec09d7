/*
 * Shows a three-page intro pager with dot indicators and an enter button labelled according to the
 * stored logout flag. initview builds the views, initdata reads the flag and the "From" extra, and
 * bindEvent attaches listeners. Opened from the about screen, the button only closes this screen
 * and the register hint is hidden. Otherwise the button raises the stored "lastversion" to the
 * installed version code, so PreloadActivity can send a logged-in user straight to the main screen
 * on later launches, then opens login or the main screen.
 */
package com.brirevan.okiicould.modules.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.WelcomePagerAdapter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.modules.account.ui.LoginActivity;
import com.brirevan.okiicould.modules.account.ui.RegisterActivity;
import com.brirevan.okiicould.modules.main.ui.MainActivity;
import com.brirevan.okiicould.modules.me.about.ui.AbountActivity;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {


    private Button btn_enter;
    private TextView tv_registerhint;
    @Override
    public void initview() {
        setContentView(R.layout.activity_welcome);
        btn_enter = (Button) findViewById(R.id.btn_enter);
        tv_registerhint = (TextView) findViewById(R.id.tv_registerhint);


        page_icon1 = (ImageView) findViewById(R.id.page_icon_1);
        page_icon2 = (ImageView) findViewById(R.id.page_icon_2);
        page_icon3 = (ImageView) findViewById(R.id.page_icon_3);

        vp_welcome = (ViewPager) findViewById(R.id.vp_welcome);
        welcomeViews = new View[3];
        // Three copies of the same page layout are inflated with no parent, and the adapter
        // receives them as its pages.
        welcomeViews[0] = LayoutInflater.from(this).inflate(R.layout.item_welcome, null);
        welcomeViews[1] = LayoutInflater.from(this).inflate(R.layout.item_welcome, null);
        welcomeViews[2] = LayoutInflater.from(this).inflate(R.layout.item_welcome, null);
        welcomePagerAdapter = new WelcomePagerAdapter(this,welcomeViews);
        vp_welcome.setAdapter(welcomePagerAdapter);
        vp_welcome.setOffscreenPageLimit(1);
        vp_welcome.setCurrentItem(0);
        // Only the first dot is set here; the other two keep whatever image the layout gives them
        // until a page change updates them.
        page_icon1.setImageResource(R.drawable.btn_dot_0002);
    }

    @Override
    public void initdata() {
        // The default of true when nothing is stored labels the button as login; the same flag
        // later decides where onClick goes.
        logout = XmlPublicDB.getInstance(this).getKeyBooleanValue("logout",true);
        if(logout)
        {
            btn_enter.setText(getResources().getString(R.string.login));
        }else {
            btn_enter.setText(getResources().getString(R.string.enter));
        }

        from = getIntent().getStringExtra("From");
        // The register hint is hidden only for the about-screen value; a missing or any other
        // value shows it.
        if(!TextUtil.isTextEmpty(from))
        {
            if(from.equals(AbountActivity.ABOUNT))
            {
                tv_registerhint.setVisibility(View.GONE);
            }
            else
            {
                tv_registerhint.setVisibility(View.VISIBLE);
            }
        }else
        {
            tv_registerhint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindEvent() {
        tv_registerhint.setOnClickListener(this);
        btn_enter.setOnClickListener(this);

        vp_welcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page's dot gets btn_dot_0002 and the other two get btn_dot_0001;
                // positions outside 0 to 2 change nothing.
                switch (position)
                {
                    case 0:
                        page_icon1.setImageResource(R.drawable.btn_dot_0002);
                        page_icon2.setImageResource(R.drawable.btn_dot_0001);
                        page_icon3.setImageResource(R.drawable.btn_dot_0001);
                        break;
                    case 1:
                        page_icon2.setImageResource(R.drawable.btn_dot_0002);
                        page_icon1.setImageResource(R.drawable.btn_dot_0001);
                        page_icon3.setImageResource(R.drawable.btn_dot_0001);
                        break;
                    case 2:
                        page_icon3.setImageResource(R.drawable.btn_dot_0002);
                        page_icon1.setImageResource(R.drawable.btn_dot_0001);
                        page_icon2.setImageResource(R.drawable.btn_dot_0001);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_enter:
            {
                // This break leaves the whole switch, so a screen opened from the about screen
                // just closes without touching the stored version or starting anything.
                if(!TextUtil.isTextEmpty(from))
                {
                    if(from.equals(AbountActivity.ABOUNT))
                    {
                        finish();
                        break;
                    }
                }
                int Version= XmlPublicDB.getInstance(this).getKeyIntValue("lastversion",0);
                int localversion = CommonUtils.getVersionCode();
                // The stored version only ever rises: installed 12 over stored 10 saves 12, while
                // a stored 12 is left as it is.
                if(localversion>Version)
                {
                    XmlPublicDB.getInstance(this).saveKeyIntValue("lastversion",localversion);
                }
                Intent intent = new Intent();
                if(logout)
                {
                    intent.setClass(WelcomeActivity.this,LoginActivity.class);
                }else
                {
                    // The notification bundle received from PreloadActivity is forwarded to the
                    // main screen only when present.
                    Bundle bundle = getIntent().getBundleExtra("notifybundle");
                    if(bundle!=null)
                    {
                        intent.putExtra("notifybundle",bundle);
                    }
                    intent.putExtra("logintomain",false);
                    intent.setClass(WelcomeActivity.this,MainActivity.class);
                }
                startActivity(intent);
                finish();
            }
            break;

            case R.id.tv_registerhint: {
                // The welcome screen is not finished here, so leaving the registration screen
                // returns to it.
                Intent registerintent = new Intent();
                registerintent.setClass(WelcomeActivity.this,RegisterActivity.class);
                startActivity(registerintent);
            }
                break;

        }

    }

    /**
     * Both set in initdata; onClick reads them to choose between closing, login and the main
     * screen.
     */
    private String from;
    private boolean logout;

    private ViewPager vp_welcome;
    private WelcomePagerAdapter welcomePagerAdapter;

    private ImageView page_icon1,page_icon2,page_icon3;

    private View[] welcomeViews;


}
