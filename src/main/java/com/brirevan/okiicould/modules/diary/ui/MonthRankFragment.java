/*
 * Shows a day-by-day ranking for the current month for the child id held in DatacacheCenter.
 * initData picks a default day, then Getdata resets the day list from MonthRankBiz and
 * GetLastMonthRank posts the request. The response is merged into that list and drawn by one
 * reused MonthRankView inside the horizontal scroll view, and HandlerMonthRankInfo writes the
 * selected day's details into tv_rank. Taps on the chart return through onClick, which moves the
 * selection and scrolls to it. LastCurrentIndex is the selected position in monthRankingInfos for
 * all these paths, and firstload decides whether the loading and failure states and the first
 * auto-scroll appear.
 */
package com.brirevan.okiicould.modules.diary.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.MonthRankingInfo;
import com.brirevan.okiicould.common.intf.BaseFragment;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.MonthRankResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.modules.diary.Biz.MonthRankBiz;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class MonthRankFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MonthRankFragment";
    private ArrayList<MonthRankingInfo> monthRankingInfos;
    private View view_monthrank, view_nonet;
    private TextView tv_rank;
    private MyHorizontalScrollView sv_layout;
    private ProgressBar pb_loading;
    private Button btn_reload;
    private MonthRankView monthrankview;
    /**
     * Zero-based position in monthRankingInfos, used directly as a list index by
     * HandlerMonthRankInfo and passed to the chart as its highlighted column.
     */
    private int LastCurrentIndex = -1;// 上一个按钮点击的下标
    /**
     * Loaded from the "sysver" preference on each successful response, defaulting to 0; below 2
     * the chart is locked at its start and the detail text is hidden.
     */
    float version;
    private Handler handler = new Handler();
    /**
     * Column width is the chart width divided by the number of days. With width 3100 and 31 days
     * each column is 100px, so on day 12 it scrolls to 700px; on days 1 to 5 it leaves the
     * position unchanged.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (version < 2) {
                sv_layout.scrollTo(0, 0);
            } else {
                Calendar c = Calendar.getInstance();
                int current = c.get(Calendar.DAY_OF_MONTH);
                if (current > 5) {
                    sv_layout.scrollTo(monthrankview.getWidth() / monthRankingInfos.size() * (current - 5), 0);
                }
            }

        }
    };
    private int index = -1;
    /**
     * Puts the tapped column two columns from the left edge: with 100px columns, index 10 scrolls
     * to 800px.
     */
    private Runnable scrollRunnable2 = new Runnable() {
        @Override
        public void run() {
            sv_layout.smoothScrollTo(monthrankview.getWidth() / monthRankingInfos.size() * (index - 2), 0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_monthrank);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        view_monthrank = view.findViewById(R.id.view_monthrank);
        tv_rank = (TextView) view.findViewById(R.id.tv_rank);
        sv_layout = (MyHorizontalScrollView) view.findViewById(R.id.sv_layout);
        sv_layout.setSmoothScrollingEnabled(true);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        view_nonet = view.findViewById(R.id.view_nonet);
        btn_reload = (Button) view.findViewById(R.id.btn_reload);
        monthrankview = new MonthRankView(parentActivity);
    }

    @Override
    protected void initData() {

        // Defaults the selection to two days before today, with a floor of 0: on day 10 the index
        // becomes 9 and then 8, on day 1 it stays 0.
        LastCurrentIndex = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        if (LastCurrentIndex > 0) {
            LastCurrentIndex = LastCurrentIndex - 1;
        }
        // Fills the cached child id from the public database when it is empty, so the request
        // below has an id.
        if (TextUtils.isEmpty(DatacacheCenter.getInstance().childId))
            DatacacheCenter.getInstance().childId = DatacacheCenter.getInstance().publicDBUtil.getchildid();
        Getdata(true);
    }

    private void Getdata(boolean firstload) {
        if (firstload) {
            showloading();
        }
        // Each load starts from a fresh list, which the response is later merged into.
        monthRankingInfos = MonthRankBiz.Initdata();
        GetLastMonthRank(DatacacheCenter.getInstance().childId, firstload);
    }

    class InitMonthRankDataTask extends AsyncTask<Void, Void, Void> {
        boolean firstload;

        public InitMonthRankDataTask(boolean firstload) {
            this.firstload = firstload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    protected void bindEvents() {
        btn_reload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload keeps the current list and always runs as a first load, so failure shows
                // the no-network view again; with no child id the tap does nothing.
                if (!TextUtils.isEmpty(DatacacheCenter.getInstance().childId)) {
                    showloading();
                    GetLastMonthRank(DatacacheCenter.getInstance().childId, true);
                }
            }
        });
    }

    /**
     * These three helpers keep exactly one of chart, spinner and no-network view visible.
     */
    private void showloadfail() {
        view_monthrank.setVisibility(View.GONE);
        pb_loading.setVisibility(View.GONE);
        view_nonet.setVisibility(View.VISIBLE);
    }

    private void showloadsucces() {
        view_monthrank.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.GONE);
        view_nonet.setVisibility(View.GONE);
    }

    private void showloading() {
        view_monthrank.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        view_nonet.setVisibility(View.GONE);
    }

    /**
     * A refresh without the spinner; on a network error the chart already shown stays as it is.
     */
    public void updateRank() {
        Getdata(false);
    }

    private void HandlerResponeSuccess(MonthRankResponse response, boolean firstload) {
        if (response.rank != null) {
            showloadsucces();
            // The same MonthRankView instance is added on every response, so it has to be detached
            // first, because a view can only have one parent.
            sv_layout.removeAllViews();
            monthRankingInfos = MonthRankBiz.UpdateData(response.rank, monthRankingInfos);
            monthrankview.setData(monthRankingInfos, response.rank);
            monthrankview.SetCurrentIndex(LastCurrentIndex);
            monthrankview.setValueOnClickListener(this);
            sv_layout.addView(monthrankview);
            HandlerMonthRankInfo();
            // posting the scroll defers it to a later pass of the main thread, after the newly
            // added chart has had a chance to be laid out and report a nonzero width.
            version = XmlPublicDB.getInstance(parentActivity).getKeyFloatValue("sysver", (float) 0.0);
            if (version < 2) {
                sv_layout.SetEnableScroll(false);
                handler.post(scrollRunnable);
                tv_rank.setVisibility(View.INVISIBLE);
            } else {
                tv_rank.setVisibility(View.VISIBLE);
                sv_layout.SetEnableScroll(true);
                // Auto-scroll only on the first load, so a refresh keeps the position the user
                // scrolled to.
                if (firstload)
                    handler.post(scrollRunnable);
            }
        } else {
            // A response without rank data shows the failure view even on a silent refresh.
            showloadfail();
        }
    }

    private void GetLastMonthRank(String childId, final boolean firstload) {
        final Class<MonthRankResponse> responseClass = MonthRankResponse.class;
        final int method = Method.POST;
        final String url = "http://api.example/api/qzyDiary/ticket/getCurrentMonthRankingDetails";
        final Map<String, String> params = VolleyRequestParamsFactory.getLastMonthRankParams(childId);
        final Response.Listener<MonthRankResponse> listener = new Response.Listener<MonthRankResponse>() {
            @Override
            public void onResponse(MonthRankResponse response) {
                HandlerResponeSuccess(response, firstload);
            }

        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log(error);
                // Reports the failure with the url, parameters and screen name; the spinner is
                // replaced by the failure view only on a first load.
                CommonUtils.RequestExection(getClass().getName(), "999999,网络异常",
                        url, params,
                        "本月排名界面");
                if (firstload)
                    showloadfail();
            }
        };
        GsonRequest<MonthRankResponse> gsonRequest = new GsonRequest<MonthRankResponse>(method, url, responseClass, listener,
                errorListener) {
            // Supplies the parameters as the POST form body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }

    public void log(VolleyError error) {
        Log.e(TAG, error.getMessage(), error);
    }

    @Override
    public void onClick(View v) {
        index = monthrankview.getCurrentIndex();
        // -1 means no column was hit; tapping the already-selected column does nothing and logs no
        // event.
        if (index != -1 && LastCurrentIndex != index) {
            LastCurrentIndex = index;
            monthrankview.postInvalidate();
            HandlerMonthRankInfo();
            // The short delay lets the redraw above happen before scrolling to the new column.
            handler.postDelayed(scrollRunnable2, 50);
            DatacacheCenter.getInstance().DaTools.clickEvents("点击查看排名详情", getClass().getName(),
                    getResources().getString(R.string.diary));
        }

    }

    private void HandlerMonthRankInfo() {
        if (tv_rank != null && parentActivity != null) {
            // Assumes LastCurrentIndex lies within monthRankingInfos.
            MonthRankingInfo monthRankingInfo = monthRankingInfos.get(LastCurrentIndex);
            String date = monthRankingInfo.enterTimeStr.replace("-", ".");
            String timestr = "";
            int usertime = monthRankingInfo.useTime;
            // Seconds split into hours and whole minutes: 5430 gives h = 1 and m = (5430 - 3600) /
            // 60 = 30, shown as 1小时30分钟.
            int h = usertime / 3600;
            int m = (usertime - (h * 60 * 60)) / 60;
            // Under a minute still shows zero hours and zero minutes rather than an empty string;
            // zero or negative time leaves it empty, but then the time is not shown below.
            if (usertime > 0 && usertime < 60) {
                timestr = "0小时0分钟";
            } else if (usertime >= 60) {
                timestr = h + "小时" + m + "分钟";
            }
            // Four outcomes: time and rank both positive show date, time, rank and head count;
            // time without a rank, or no time at all, show a message chosen by
            // MonthRankBiz.IsTodayBig on the entry date, otherwise the zearostatic text.
            if (monthRankingInfo.useTime > 0) {
                StringBuilder sb = new StringBuilder();
                if (monthRankingInfo.rank > 0) {
                    sb.append(date).append("\n");
                    sb.append(parentActivity.getResources().getString(R.string.studytime)).append(timestr).append("\n");
                    sb.append(parentActivity.getResources().getString(R.string.currentrank))
                            .append(monthRankingInfo.rank).append(" ");
                    sb.append(parentActivity.getResources().getString(R.string.rankcount)).
                            append(" ").append(monthRankingInfo.rankHeadCount).append(")");
                    tv_rank.setText(sb.toString());
                } else {
                    // Time recorded but no rank: the IsTodayBig case shows date, time and the
                    // connecttorank text.
                    if (MonthRankBiz.IsTodayBig(monthRankingInfo.enterTimeStr)) {
                        sb.append(date).append("\n");
                        sb.append(parentActivity.getResources().getString(R.string.studytime)).append(timestr).append("\n");
                        sb.append(parentActivity.getResources().getString(R.string.connecttorank));
                        tv_rank.setText(sb.toString());
                    } else {
                        tv_rank.setText(parentActivity.getResources().getString(R.string.zearostatic));
                    }
                }
            } else {
                // No time recorded: the IsTodayBig case shows only the logintorank text.
                if (MonthRankBiz.IsTodayBig(monthRankingInfo.enterTimeStr)) {
                    tv_rank.setText(parentActivity.getResources().getString(R.string.logintorank));
                } else {
                    tv_rank.setText(parentActivity.getResources().getString(R.string.zearostatic));
                }
            }
        }
    }
}
