/*
 * Shows usage data for a list of days for the child in the shared cache. It posts the child id to
 * the diary endpoint and hands the returned days to dealResponseDataTask. That task preprocesses
 * each day off the UI thread, then fills the day grid and draws one bar chart per stage
 * (kindergarten, preschool, primarySchool) for the selected day. Grid taps and horizontal swipes
 * over the chart area both go through onday, which moves selection and redraws. The fields
 * recentSevendayInfos, selection and globalmaxusetime tie these paths together. A bouncing arrow
 * appears only while more than one stage chart is stacked.
 */
package com.brirevan.okiicould.modules.diary.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.DayAdapter;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.ModuleUsetimeInfo;
import com.brirevan.okiicould.common.entity.ReSetRecentSevenDayInfo;
import com.brirevan.okiicould.common.entity.RecentSevendayInfo;
import com.brirevan.okiicould.common.intf.BaseFragment;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.RecentSevenDayResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.modules.diary.Biz.GetGlobalMaxUsetimeBiz;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * Acts as the grid's day listener, so taps handled by DayAdapter arrive in onday with IsClick
 * true.
 */
public class RecentSevenDayFragment extends BaseFragment implements DayAdapter.OnDayListener {
    private static final String TAG = "RecentSevenDayFragment";

    /**
     * Index into recentSevendayInfos of the day being shown. It starts at 6, the seventh entry,
     * and is kept across reloads, so every loaded list must hold more than selection entries.
     */
    private int selection = 6;
    /**
     * Largest per-day value from GetGlobalMaxUsetimeBiz seen by dealResponseDataTask. It starts at
     * -1, is only ever raised, and is passed to every chart as its Y maximum.
     */
    private int globalmaxusetime = -1;
    private ImageView iv_arrow;
    private View view_recentsevenday;
    private GridView gd_day;
    private LinearLayout layout_usetime;
    private DayAdapter dayAdapter;
    private ProgressBar pb_loading;
    private Button btn_reload;
    private View view_nonet;
    private ArrayList<RecentSevendayInfo> recentSevendayInfos;
    private TextView tv_date;
    /**
     * Five placeholder modules named "_ _" with zero use time, charted whenever real data is not
     * shown.
     */
    private ArrayList<ModuleUsetimeInfo> DefaultModuleUsetime;
    /**
     * Last value read from the "sysver" key. Real data is charted only when it is at least 2.0,
     * and addchartView passes it to each SevenDayView.
     */
    private float version;
    private MyScrollView myscroll;
    /**
     * Running arrow animation, kept so DismissArrow can cancel it; null while the arrow is hidden.
     */
    private AnimatorSet arrowAnimSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_recentsevenday);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * initData and bindEvents dereference these fields, and bindEvents also needs the adapter that
     * initData creates, so the views must be found before either runs.
     */
    @Override
    protected void initViews(View view) {
        iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        view_recentsevenday = view.findViewById(R.id.view_recentsevenday);
        gd_day = (GridView) view.findViewById(R.id.gd_day);
        layout_usetime = (LinearLayout) view.findViewById(R.id.layout_usetime);
        tv_date = (TextView) view.findViewById(R.id.tv_date);

        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        view_nonet = view.findViewById(R.id.view_nonet);
        btn_reload = (Button) view.findViewById(R.id.btn_reload);

        myscroll = (MyScrollView) view.findViewById(R.id.myscroll);

        // Starts empty, so showloadfail treats the fragment as holding no data until a non-empty
        // response arrives.
        recentSevendayInfos = new ArrayList<RecentSevendayInfo>();
    }


    /**
     * Switches to the no-network view only when no day is held, so a failed refresh leaves the
     * earlier days and chart on screen.
     */
    private void showloadfail() {
        if (recentSevendayInfos == null || recentSevendayInfos.size() <= 0) {
            view_recentsevenday.setVisibility(View.GONE);
            pb_loading.setVisibility(View.GONE);
            view_nonet.setVisibility(View.VISIBLE);
        }

    }

    private void showloadsucces() {
        view_recentsevenday.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.GONE);
        view_nonet.setVisibility(View.GONE);

    }

    /**
     * Hides both the content and the failure view. The request started afterwards ends in either
     * showloadsucces or showloadfail.
     */
    private void showloading() {
        view_recentsevenday.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        view_nonet.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {

        // The adapter must exist before bindEvents registers this fragment as its day listener.
        dayAdapter = new DayAdapter(parentActivity);
        gd_day.setAdapter(dayAdapter);

        InitDefaultModuleUsetime();

        // The header shows the current month and year until a loaded day's own date replaces it.
        // Calendar.MONTH is zero-based, hence the +1.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        tv_date.setText(new StringBuilder().append(month).append("月 ")
                .append(year));

        // 设置childId
        if (TextUtils.isEmpty(DatacacheCenter.getInstance().childId)) {
            // Falls back to the stored child id when the shared cache has none. The request below
            // uses whatever value ends up in the cache.
            DatacacheCenter.getInstance().childId = DatacacheCenter
                    .getInstance().publicDBUtil.getchildid();
        }
        showloading();
        GetDiarySubjectDetailData(DatacacheCenter.getInstance().childId);

    }


    /**
     * Builds the placeholder list once; every placeholder chart reuses this same list.
     */
    private void InitDefaultModuleUsetime() {
        DefaultModuleUsetime = new ArrayList<ModuleUsetimeInfo>();
        for (int i = 0; i < 5; i++) {
            ModuleUsetimeInfo moduleUsetimeInfo = new ModuleUsetimeInfo();
            moduleUsetimeInfo.moduleName = "_ _";
            moduleUsetimeInfo.useTime = 0;
            DefaultModuleUsetime.add(moduleUsetimeInfo);
        }
    }

    /**
     * Public refresh hook. It does nothing before initViews has run (view_nonet is still null) or
     * without a child id. It shows the spinner only when the failure view is up, so a refresh over
     * existing data keeps the old chart until new data lands.
     */
    public void updateSevenDayData() {
        if (!TextUtils.isEmpty(DatacacheCenter.getInstance().childId) && view_nonet != null) {
            if (view_nonet.getVisibility() == View.VISIBLE) {
                showloading();
            }
            GetDiarySubjectDetailData(DatacacheCenter.getInstance().childId);
        }
    }

    @Override
    protected void bindEvents() {
        // Retries the load from the failure view; without a child id the tap does nothing.
        this.btn_reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(DatacacheCenter.getInstance().childId)) {
                    showloading();
                    GetDiarySubjectDetailData(DatacacheCenter.getInstance().childId);
                }
            }
        });


        // Hides the arrow once the user drags farther vertically than the height_3_80 dimension,
        // measured between press and release.
        myscroll.setOnTouchListener(new View.OnTouchListener() {
            float downY = 0;
            float heigth = parentActivity.getResources().getDimension(
                    R.dimen.height_3_80);

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN: // 按下事件,记录按下时手指在屏幕的位置坐标

                        // Y of the press, relative to the touched view.
                        downY = event.getY();
                        LogUtil.i(TAG, "distance_downY=" + downY);
                        break;
                    case MotionEvent.ACTION_UP: // 抬起事件,计算手指在Y轴上的距离是否大于heigth

                        // Example: a press at 100 and a release at 20 give |20 - 100| = 80, which
                        // hides the arrow only if heigth is below 80.
                        float UpY = event.getY();
                        float distance = UpY - downY;
                        distance = Math.abs(distance);
                        LogUtil.i(TAG, "distance_UpY=" + UpY);
                        LogUtil.i(TAG, "distance=" + distance);
                        if (distance > heigth) {
                            DismissArrow();
                        }
                        break;
                    default:
                        break;
                }

                // Returning false leaves the event to the scroll view, so scrolling keeps working.
                return false;
            }
        });


        // Grid taps reach onday with IsClick true. Swipes over the chart area go through
        // MyGestureListener, which calls onday with false.
        dayAdapter.setOnDayListener(this);
        layout_usetime.setOnTouchListener(new MyGestureListener(parentActivity));

    }

    /**
     * Maps horizontal swipes to neighbouring days. left moves to a higher index and right to a
     * lower one, both kept inside the list bounds.
     */
    public class MyGestureListener extends GestureListener {

        public MyGestureListener(Context context) {
            super(context);
        }

        @Override
        public boolean left() {
            // Stops at the last index; with seven days, selection never passes 6.
            if (selection < recentSevendayInfos.size() - 1) {
                selection++;
                onday(selection, false);
            }

            return super.left();
        }

        @Override
        public boolean right() {
            if (selection > 0) {
                selection--;
                onday(selection, false);
            }

            return super.right();
        }

    }


    /**
     * Single path for changing the shown day. It highlights the day in the grid, rewrites the
     * header from its date, redraws the charts with UIHandlerData and logs an analytics event.
     * position must be a valid index into recentSevendayInfos.
     */
    @Override
    public void onday(int position, boolean IsClick) {
        selection = position;

        this.dayAdapter.setselecton(selection);

        RecentSevendayInfo recentSevendayInfo = this.recentSevendayInfos
                .get(selection);

        // date is split on '-', and its first two parts are read as year and month, so it must
        // contain at least one '-'.
        String[] dates = recentSevendayInfo.date.split("-");
        String year = dates[0];
        String month = dates[1];

        tv_date.setText(new StringBuilder().append(month).append("月 ")
                .append(year));

        UIHandlerData(recentSevendayInfo);

        // IsClick chooses between the click and swipe event labels. Both events carry this class
        // name and the diary string.
        if (IsClick) {
            DatacacheCenter.getInstance().DaTools.clickEvents("点击切换日期", getClass().getName(),
                    getResources().getString(R.string.diary));

        } else {
            DatacacheCenter.getInstance().DaTools.clickEvents("滑动切换日期", getClass().getName(),
                    getResources().getString(R.string.diary));

        }

    }

    /**
     * Posts the child id as form parameters. A usable response goes to HandlerSevenDayRespone. A
     * null activity, a null body or a network error ends in showloadfail, which keeps any days
     * already shown.
     */
    private void GetDiarySubjectDetailData(final String childId) {

        Class<RecentSevenDayResponse> responseClass = RecentSevenDayResponse.class;

        final Map<String, String> params = VolleyRequestParamsFactory
                .getDiarySubjectDetailDataParams(childId);

        GsonRequest<RecentSevenDayResponse> gsonRequest = new GsonRequest<RecentSevenDayResponse>(
                Request.Method.POST,
                "http://paduser.example/api/qzyDiary/ticket/getDiarySubjectDetailData", responseClass,
                new Response.Listener<RecentSevenDayResponse>() {

                    @Override
                    public void onResponse(RecentSevenDayResponse response) {

                        // Every later step uses parentActivity, so a response arriving while it is
                        // null is treated as a failure.
                        if (parentActivity != null && response != null) {
                            HandlerSevenDayRespone(response);

                        } else {
                            showloadfail();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                showloadfail();
                // Reports the failure together with the same params that were sent.
                CommonUtils.RequestExection(
                        getClass().getName(),
                        "999999,网络异常",
                        "http://paduser.example/api/qzyDiary/ticket/getDiarySubjectDetailData", params, "七天统计界面");

                Log.e("TAG", error.getMessage(), error);
            }
        }) {

            // Volley sends these values as the POST form body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }

    /**
     * Preprocesses every day of recentSevendayInfos in place off the UI thread, then draws the
     * selected day. For each stage it swaps in the list that ReSetRecentSevenDayInfo returns,
     * stores the remaining time and sets the has flag. It adds the day's total remaining time to
     * one module of the stage with the largest system total, then raises globalmaxusetime.
     * UI_HandlerData later reads these stored fields.
     */
    class dealResponseDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // The loop edits the same objects the adapter will show, so they are handed to the
            // adapter only in onPostExecute, after all days are done.
            int size = recentSevendayInfos.size();

            for (int i = 0; i < size; i++) {

                RecentSevendayInfo recentSevendayInfo = recentSevendayInfos
                        .get(i);

                // Stays zero for an empty stage list, which then loses every strict comparison
                // below.
                int systemtotaltime_kindergarten = 0;
                int kindergartensize = recentSevendayInfo.kindergarten.size();
                if (kindergartensize > 0) {

                    ReSetRecentSevenDayInfo recentSevenDayBiz = new ReSetRecentSevenDayInfo(
                            recentSevendayInfo.kindergarten);
                    recentSevendayInfo.kindergarten = recentSevenDayBiz
                            .GetModuleUsetimeInfos();

                    recentSevendayInfo.leftusetime_kindergarten = recentSevenDayBiz
                            .getlefttime();
                    systemtotaltime_kindergarten = recentSevenDayBiz
                            .getsystemtotaltime();

                    // One module with positive use time is enough to mark the stage as used.
                    for (int j = 0; j < kindergartensize; j++) {

                        if (recentSevendayInfo.kindergarten.get(j).useTime > 0) {
                            recentSevendayInfo.haskindergarten = true;
                            break;
                        }
                    }

                }

                int systemtotaltime_preschool = 0;
                int preschoolsize = recentSevendayInfo.preschool.size();
                if (preschoolsize > 0) {

                    ReSetRecentSevenDayInfo recentSevenDayBiz = new ReSetRecentSevenDayInfo(
                            recentSevendayInfo.preschool);
                    recentSevendayInfo.preschool = recentSevenDayBiz
                            .GetModuleUsetimeInfos();

                    recentSevendayInfo.leftusetime_preschool = recentSevenDayBiz
                            .getlefttime();
                    systemtotaltime_preschool = recentSevenDayBiz
                            .getsystemtotaltime();

                    for (int k = 0; k < preschoolsize; k++) {
                        if (recentSevendayInfo.preschool.get(k).useTime > 0) {
                            recentSevendayInfo.haspreschool = true;
                            break;
                        }
                    }

                }

                int systemtotaltime_primarySchool = 0;
                int primarySchoolsize = recentSevendayInfo.primarySchool.size();
                if (primarySchoolsize > 0) {

                    ReSetRecentSevenDayInfo recentSevenDayBiz = new ReSetRecentSevenDayInfo(
                            recentSevendayInfo.primarySchool);
                    recentSevendayInfo.primarySchool = recentSevenDayBiz
                            .GetModuleUsetimeInfos();

                    recentSevendayInfo.leftusetime_primarySchool = recentSevenDayBiz
                            .getlefttime();
                    systemtotaltime_primarySchool = recentSevenDayBiz
                            .getsystemtotaltime();

                    for (int l = 0; l < primarySchoolsize; l++) {
                        if (recentSevendayInfo.primarySchool.get(l).useTime > 0) {
                            recentSevendayInfo.hasprimarySchool = true;
                            break;
                        }
                    }

                }

                /**
                 * 总剩余的使用时间
                 */
                int totallefttime = recentSevendayInfo.leftusetime_kindergarten
                        + recentSevendayInfo.leftusetime_preschool
                        + recentSevendayInfo.leftusetime_primarySchool;

                {

                    // Picks the stage that receives all leftover time. Kindergarten wins only if
                    // its total is strictly above preschool, and primarySchool only if strictly
                    // above that winner. Example: totals 300, 300, 200 give type 2; totals 100,
                    // 50, 400 give type 3.
                    int max = 0;
                    int type = -1;

                    // Leftover is redistributed only when some stage has recorded use. Days with
                    // none keep their remaining times for UI_HandlerData's no-use branch.
                    if (recentSevendayInfo.haskindergarten
                            || recentSevendayInfo.haspreschool
                            || recentSevendayInfo.hasprimarySchool) {

                        if (systemtotaltime_kindergarten > systemtotaltime_preschool) {
                            max = systemtotaltime_kindergarten;
                            type = 1;
                        } else {
                            max = systemtotaltime_preschool;
                            type = 2;
                        }

                        if (max < systemtotaltime_primarySchool) {
                            type = 3;
                        }

                        // 增加剩余使用时间
                        if (type == 1) {

                            // Only the first module with positive use time gets the leftover
                            // added; the other two branches follow the same rule.
                            int size_kindergarten = recentSevendayInfo.kindergarten
                                    .size();

                            for (int ii = 0; ii < size_kindergarten; ii++) {

                                ModuleUsetimeInfo moduleUsetimeInfo = recentSevendayInfo.kindergarten
                                        .get(ii);

                                if (moduleUsetimeInfo.useTime > 0) {
                                    moduleUsetimeInfo.useTime += totallefttime;

                                    break;
                                }

                            }

                        } else if (type == 2) {

                            int size_preschool = recentSevendayInfo.preschool
                                    .size();

                            for (int iii = 0; iii < size_preschool; iii++) {

                                ModuleUsetimeInfo moduleUsetimeInfo = recentSevendayInfo.preschool
                                        .get(iii);

                                if (moduleUsetimeInfo.useTime > 0) {
                                    moduleUsetimeInfo.useTime += totallefttime;

                                    break;
                                }

                            }

                        } else if (type == 3) {

                            int size_primarySchool = recentSevendayInfo.primarySchool
                                    .size();

                            for (int i4 = 0; i4 < size_primarySchool; i4++) {

                                ModuleUsetimeInfo moduleUsetimeInfo = recentSevendayInfo.primarySchool
                                        .get(i4);

                                if (moduleUsetimeInfo.useTime > 0) {
                                    moduleUsetimeInfo.useTime += totallefttime;

                                    break;
                                }

                            }

                        }

                    }
                }

                // Measured after the leftover is added, so the global maximum includes it.
                int tempglobalmaxusetime = GetGlobalMaxUsetimeBiz
                        .GetMaxUsetime(recentSevendayInfo);

                if (tempglobalmaxusetime > globalmaxusetime) {
                    globalmaxusetime = tempglobalmaxusetime;
                    LogUtil.i(TAG, "globalmaxusetime=" + globalmaxusetime);
                }

            }


            return null;
        }

        /**
         * Runs on the UI thread once all days are processed. It fills the grid, keeps the previous
         * selection and draws that day from the stored fields.
         */
        @Override
        protected void onPostExecute(Void result) {

            showloadsucces();

            dayAdapter.UpdateDate(recentSevendayInfos);
            dayAdapter.setselecton(selection);

            RecentSevendayInfo recentSevendayInfo = recentSevendayInfos
                    .get(selection);

            String[] dates = recentSevendayInfo.date.split("-");
            String year = dates[0];
            String month = dates[1];

            tv_date.setText(new StringBuilder().append(month).append("月 ")
                    .append(year));

            UI_HandlerData(recentSevendayInfo);
            super.onPostExecute(result);
        }

    }

    /**
     * Only a non-empty list replaces the held days. An empty or missing list keeps the old ones
     * and lets showloadfail decide whether to show the failure view.
     */
    private void HandlerSevenDayRespone(RecentSevenDayResponse response) {

        if (response.data != null && response.data.size() > 0) {

            recentSevendayInfos = response.data;
            // Each response gets a new task, and each task can only raise globalmaxusetime, never
            // lower it.
            new dealResponseDataTask().execute();


        } else {
            showloadfail();
        }

    }

    /**
     * 使用预处理后的数据绘制当天各学段的使用时间图表
     *
     * @param recentSevendayInfo 当天的使用数据
     */

    private void UI_HandlerData(RecentSevendayInfo recentSevendayInfo) {
        layout_usetime.removeAllViews();

        // Any stored version below 2.0 shows the placeholder chart with the arrow hidden. This
        // covers -1 and the 0.0 passed as default.
        version = XmlPublicDB.getInstance(parentActivity).getKeyFloatValue(
                "sysver", 0.0F);

        if (version == -1.0F) {

            addchartView(DefaultModuleUsetime, "");
            DismissArrow();

        } else if (version < 2.0F) {

            addchartView(DefaultModuleUsetime, "");
            DismissArrow();

        } else {

            // Sum of the remaining times that dealResponseDataTask stored for this day.
            int totallefttime = recentSevendayInfo.leftusetime_kindergarten
                    + recentSevendayInfo.leftusetime_preschool
                    + recentSevendayInfo.leftusetime_primarySchool;

            // No stage has use, so the arrow is hidden. With at least 60 of remaining time, that
            // total is charted under the stage with the most remaining time; otherwise the
            // placeholder is shown.
            if (!recentSevendayInfo.haskindergarten
                    && !recentSevendayInfo.haspreschool
                    && !recentSevendayInfo.hasprimarySchool) {

                DismissArrow();

                LogUtil.i(TAG, "nodata");
                if (totallefttime >= 60) {

                    int Max = 0;

                    String system = "";

                    ArrayList<ModuleUsetimeInfo> maxmoduleinfos = null;

                    // A tie between kindergarten and preschool goes to preschool, and
                    // primarySchool must be strictly larger to win. Example: remaining 40, 40, 30
                    // picks preschool.
                    if (recentSevendayInfo.leftusetime_kindergarten > recentSevendayInfo.leftusetime_preschool) {
                        Max = recentSevendayInfo.leftusetime_kindergarten;
                        system = parentActivity.getResources().getString(
                                R.string.system_ruyuan);
                        maxmoduleinfos = recentSevendayInfo.kindergarten;

                    } else {
                        Max = recentSevendayInfo.leftusetime_preschool;
                        system = parentActivity.getResources().getString(
                                R.string.system_xueqian);
                        maxmoduleinfos = recentSevendayInfo.preschool;

                    }

                    if (Max < recentSevendayInfo.leftusetime_primarySchool) {
                        Max = recentSevendayInfo.leftusetime_primarySchool;
                        system = parentActivity.getResources().getString(
                                R.string.system_xiaoxue);
                        maxmoduleinfos = recentSevendayInfo.primarySchool;

                    }

                    int size = maxmoduleinfos.size();

                    for (int i = 0; i < size; i++) {

                        ModuleUsetimeInfo moduleUsetimeInfo = maxmoduleinfos
                                .get(i);

                        // Overwrites the first positive module with the whole remaining total
                        // rather than adding to it. The list is then reprocessed before charting.
                        if (moduleUsetimeInfo.useTime > 0) {
                            moduleUsetimeInfo.useTime = totallefttime;

                            break;
                        }

                    }

                    ReSetRecentSevenDayInfo recentSevenDayBiz = new ReSetRecentSevenDayInfo(
                            maxmoduleinfos);
                    maxmoduleinfos = recentSevenDayBiz.GetModuleUsetimeInfos();

                    addchartView(maxmoduleinfos, system);

                    // Returns early so the placeholder below is not added as a second chart.
                    return;

                }

                addchartView(DefaultModuleUsetime, "");

            } else {

                // Adds one chart per used stage, in kindergarten, preschool, primarySchool order.
                // The arrow only bounces when more than one chart is stacked.
                int count = 0;

                if (recentSevendayInfo.haskindergarten) {
                    addchartView(recentSevendayInfo.kindergarten, parentActivity
                            .getResources().getString(R.string.system_ruyuan));
                    ++count;
                }

                if (recentSevendayInfo.haspreschool) {
                    addchartView(recentSevendayInfo.preschool, parentActivity
                            .getResources().getString(R.string.system_xueqian));
                    ++count;
                }

                if (recentSevendayInfo.hasprimarySchool) {
                    addchartView(recentSevendayInfo.primarySchool,
                            parentActivity.getResources().getString(
                                    R.string.system_xiaoxue));
                    ++count;
                }

                if (count > 1) {
                    ShowAnimationArrow();
                } else {
                    DismissArrow();
                }

            }
        }

    }

    /**
     * 重新计算当天各学段的使用时间并绘制图表
     *
     * @param recentSevendayInfo 当天的使用数据
     */
    private void UIHandlerData(RecentSevendayInfo recentSevendayInfo) {
        // Unlike UI_HandlerData, this recomputes every stage from the day's lists into locals and
        // leaves the day's flag and remaining-time fields untouched. It then applies the same
        // leftover and chart rules.
        boolean haskindergarten = false;
        boolean haspreschool = false;
        boolean hasprimarySchool = false;

        int leftusetime_kindergarten = 0;
        int leftusetime_preschool = 0;
        int leftusetime_primarySchool = 0;

        int systemtotaltime_kindergarten = 0;
        int systemtotaltime_preschool = 0;
        int systemtotaltime_primarySchool = 0;

        // Labels stay empty for empty lists. Those stages are never charted because their flags
        // stay false.
        String system1 = "";
        String system2 = "";
        String system3 = "";

        // Start empty, so a stage with no modules still has a list to chart or size.
        ArrayList<ModuleUsetimeInfo> kindergartenModuleinfos = new ArrayList<ModuleUsetimeInfo>();
        ArrayList<ModuleUsetimeInfo> preschoolModuleinfos = new ArrayList<ModuleUsetimeInfo>();
        ArrayList<ModuleUsetimeInfo> primarySchoolModuleinfos = new ArrayList<ModuleUsetimeInfo>();

        // Clears earlier charts so switching days never stacks old ones.
        layout_usetime.removeAllViews();

        version = XmlPublicDB.getInstance(parentActivity).getKeyFloatValue(
                "sysver", 0.0F);

        if (version == -1.0F) {

            addchartView(DefaultModuleUsetime, "");
            DismissArrow();

        } else if (version < 2.0F) {

            addchartView(DefaultModuleUsetime, "");
            DismissArrow();

        } else {
            int size = 0;

            size = recentSevendayInfo.kindergarten.size();
            if (size > 0) {
                system1 = parentActivity.getResources().getString(
                        R.string.system_ruyuan);

                ReSetRecentSevenDayInfo recentSevenDayBiz = new ReSetRecentSevenDayInfo(
                        recentSevendayInfo.kindergarten);
                kindergartenModuleinfos = recentSevenDayBiz
                        .GetModuleUsetimeInfos();

                leftusetime_kindergarten = recentSevenDayBiz.getlefttime();
                systemtotaltime_kindergarten = recentSevenDayBiz
                        .getsystemtotaltime();

                for (int i = 0; i < size; i++) {
                    if (kindergartenModuleinfos.get(i).useTime > 0) {
                        haskindergarten = true;
                        break;
                    }
                }

            }

            size = recentSevendayInfo.preschool.size();
            if (size > 0) {
                system2 = parentActivity.getResources().getString(
                        R.string.system_xueqian);

                ReSetRecentSevenDayInfo recentSevenDayBiz = new ReSetRecentSevenDayInfo(
                        recentSevendayInfo.preschool);
                preschoolModuleinfos = recentSevenDayBiz.GetModuleUsetimeInfos();

                leftusetime_preschool = recentSevenDayBiz.getlefttime();
                systemtotaltime_preschool = recentSevenDayBiz
                        .getsystemtotaltime();

                for (int i = 0; i < size; i++) {
                    if (preschoolModuleinfos.get(i).useTime > 0) {
                        haspreschool = true;
                        break;
                    }
                }

            }

            size = recentSevendayInfo.primarySchool.size();
            if (size > 0) {
                system3 = parentActivity.getResources().getString(
                        R.string.system_xiaoxue);

                ReSetRecentSevenDayInfo recentSevenDayBiz = new ReSetRecentSevenDayInfo(
                        recentSevendayInfo.primarySchool);
                primarySchoolModuleinfos = recentSevenDayBiz
                        .GetModuleUsetimeInfos();

                leftusetime_primarySchool = recentSevenDayBiz.getlefttime();
                systemtotaltime_primarySchool = recentSevenDayBiz
                        .getsystemtotaltime();

                for (int i = 0; i < size; i++) {
                    if (primarySchoolModuleinfos.get(i).useTime > 0) {
                        hasprimarySchool = true;
                        break;
                    }
                }

            }

            /**
             * 总剩余的使用时间
             */
            int totallefttime = leftusetime_kindergarten
                    + leftusetime_preschool + leftusetime_primarySchool;

            int max = 0;
            int type = -1;

            if (haskindergarten || haspreschool || hasprimarySchool) {

                // Same strict comparisons as in dealResponseDataTask, so a kindergarten and
                // preschool tie goes to preschool.
                if (systemtotaltime_kindergarten > systemtotaltime_preschool) {
                    max = systemtotaltime_kindergarten;
                    type = 1;
                } else {
                    max = systemtotaltime_preschool;
                    type = 2;
                }

                if (max < systemtotaltime_primarySchool) {
                    type = 3;
                }

                // 增加剩余使用时间
                if (type == 1) {
                    LogUtil.i(TAG, "kindergarten");
                    int size_kindergarten = kindergartenModuleinfos.size();

                    for (int i = 0; i < size_kindergarten; i++) {
                        ModuleUsetimeInfo moduleUsetimeInfo = kindergartenModuleinfos
                                .get(i);

                        if (moduleUsetimeInfo.useTime > 0) {
                            // The leftover is added to the lists computed above, not to the day's
                            // stored remaining-time fields.
                            moduleUsetimeInfo.useTime += totallefttime;

                            break;
                        }

                    }

                } else if (type == 2) {
                    LogUtil.i(TAG, "preschool");
                    int size_preschool = preschoolModuleinfos.size();

                    for (int i = 0; i < size_preschool; i++) {

                        ModuleUsetimeInfo moduleUsetimeInfo = preschoolModuleinfos
                                .get(i);

                        if (moduleUsetimeInfo.useTime > 0) {
                            moduleUsetimeInfo.useTime += totallefttime;

                            break;
                        }

                    }

                } else if (type == 3) {
                    LogUtil.i(TAG, "primarySchool");
                    LogUtil.i(TAG, "preschool");
                    int size_primarySchool = primarySchoolModuleinfos.size();

                    for (int i = 0; i < size_primarySchool; i++) {

                        ModuleUsetimeInfo moduleUsetimeInfo = primarySchoolModuleinfos
                                .get(i);

                        if (moduleUsetimeInfo.useTime > 0) {
                            moduleUsetimeInfo.useTime += totallefttime;

                            break;
                        }

                    }

                }

                int count = 0;

                if (haskindergarten) {

                    addchartView(kindergartenModuleinfos, system1);

                    ++count;
                }

                if (haspreschool) {

                    addchartView(preschoolModuleinfos, system2);

                    ++count;
                }

                if (hasprimarySchool) {

                    addchartView(primarySchoolModuleinfos, system3);

                    ++count;
                }

                if (count > 1) {
                    ShowAnimationArrow();
                } else {
                    DismissArrow();
                }

            } else {
                // No stage has use, so there is no stack of charts for the arrow to hint at.
                DismissArrow();

                LogUtil.i(TAG, "nodata");
                if (totallefttime >= 60) {

                    int Max = 0;

                    String system = "";

                    ArrayList<ModuleUsetimeInfo> maxmoduleinfos = null;

                    // Compares the remaining times computed above, but charts the day's own list
                    // for the winning stage.
                    if (leftusetime_kindergarten > leftusetime_preschool) {
                        Max = leftusetime_kindergarten;
                        system = parentActivity.getResources().getString(
                                R.string.system_ruyuan);
                        maxmoduleinfos = recentSevendayInfo.kindergarten;

                    } else {
                        Max = leftusetime_preschool;
                        system = parentActivity.getResources().getString(
                                R.string.system_xueqian);
                        maxmoduleinfos = recentSevendayInfo.preschool;

                    }

                    if (Max < leftusetime_primarySchool) {
                        Max = leftusetime_primarySchool;
                        system = parentActivity.getResources().getString(
                                R.string.system_xiaoxue);
                        maxmoduleinfos = recentSevendayInfo.primarySchool;

                    }

                    int size_primarySchool = maxmoduleinfos.size();

                    for (int i = 0; i < size_primarySchool; i++) {

                        ModuleUsetimeInfo moduleUsetimeInfo = maxmoduleinfos
                                .get(i);

                        // Writes the total into the day's own list object, so the change stays on
                        // that RecentSevendayInfo.
                        if (moduleUsetimeInfo.useTime > 0) {
                            moduleUsetimeInfo.useTime = totallefttime;

                            break;
                        }

                    }

                    ReSetRecentSevenDayInfo recentSevenDayBiz = new ReSetRecentSevenDayInfo(
                            maxmoduleinfos);
                    maxmoduleinfos = recentSevenDayBiz.GetModuleUsetimeInfos();

                    addchartView(maxmoduleinfos, system);

                    return;

                }

                addchartView(DefaultModuleUsetime, "");

            }

        }

    }

    /**
     * Starts a repeating hint animation on the arrow and keeps it in arrowAnimSet for later
     * cancelling.
     */
    private void ShowAnimationArrow() {

        // Runs only while the arrow is hidden, so repeated calls during an animation do not start
        // a second one.
        if (iv_arrow.getVisibility() == View.GONE) {

            iv_arrow.clearAnimation();

            iv_arrow.setVisibility(View.VISIBLE);

            float translationY = parentActivity.getResources().getDimension(
                    R.dimen.height_2_80);

            // Slides from the height_2_80 offset back to 0 while fading from opaque to clear. Both
            // repeat until DismissArrow cancels the set.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_arrow,
                    "translationY", translationY, 0);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);

            ObjectAnimator alpha = ObjectAnimator
                    .ofFloat(iv_arrow, "alpha", 1, 0);

            alpha.setRepeatCount(ValueAnimator.INFINITE);

            AnimatorSet animSet = new AnimatorSet();
            animSet.play(scaleY).with(alpha);
            // Sets 2000 ms per cycle for both animators, since the set's duration applies to its
            // children.
            animSet.setDuration(2000);
            arrowAnimSet = animSet;
            animSet.start();

        }

    }

    /**
     * Can run any number of times: the null check skips the cancel once the set is gone. Leaving
     * the arrow GONE lets the next ShowAnimationArrow start afresh.
     */
    private void DismissArrow() {

        if (arrowAnimSet != null) {
            arrowAnimSet.cancel();
            arrowAnimSet = null;
        }
        iv_arrow.clearAnimation();
        iv_arrow.setVisibility(View.GONE);
    }

    /**
     * Inflates one stage chart and appends it below any earlier charts. When a label is given, it
     * writes a two-line title: the label, then the study-time text with the total read back from
     * the chart. Placeholder calls pass an empty label, so the title keeps the layout's text.
     */
    private void addchartView(
            ArrayList<ModuleUsetimeInfo> moduleUsetimeInfos, String system) {
        View contentview = LayoutInflater.from(parentActivity).inflate(
                R.layout.item_moduleusetime, null);

        TextView tv_studysystem = (TextView) contentview
                .findViewById(R.id.tv_studytime);
        SevenDayView st_usetime = (SevenDayView) contentview
                .findViewById(R.id.st_usetime);

        // Every chart gets the same maximum, which is -1 until a day has been processed.
        st_usetime.setGlobalMaxY(globalmaxusetime);
        st_usetime.updateModuletime(moduleUsetimeInfos, version);

        layout_usetime.addView(contentview);

        // The title total comes from the chart, so it reflects the list after any leftover was
        // added.
        int totalusetime = st_usetime.getmoduletotaltime();
        if (!TextUtils.isEmpty(system)) {
            String s = new StringBuilder().append(system).append("\n")
                    .append(parentActivity.getResources().getString(R.string.studytime))
                    .append(CommonUtils.secToTime(totalusetime)).toString();
            // The first 10 characters get one colour and the rest another.
            SpannableString titles = new SpannableString(s);
            titles.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.systemTextcolor1)), 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titles.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.systemtimecolor2)), 10, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_studysystem.setText(titles);
        }
    }
}
