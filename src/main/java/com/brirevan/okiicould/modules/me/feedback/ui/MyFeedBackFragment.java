/*
 * Shows the user's submitted feedback threads in a pull-to-refresh list, reading the local
 * database cache first and falling back to paged server requests. initData starts
 * GetLocalFeedbackinfoTask. When the cache is empty, GetMyFeedBackInfoList posts a request, and
 * each successful response goes to InsertDbTask, which writes the rows to the database and then
 * merges them into myFeedbacklist on the UI thread before redrawing the adapter. The begindate and
 * enddate fields hold the post times of the last and first shown rows and bound the next load-more
 * and refresh requests. Pulling from the end pages through the cache before asking the server;
 * pulling from the start always asks the server.
 */
package com.brirevan.okiicould.modules.me.feedback.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.FeedbackMsgAdapter;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.MyFeedBackInfo;
import com.brirevan.okiicould.common.intf.BaseFragment;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.getMyFeedBackInfoListResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.NotificationManagerUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.common.views.DialogCommonProgress;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述：我的意见反馈
 */
public class MyFeedBackFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag used by the error listeners and the reload path when a request fails.
     */
    private static final String TAG = "NewMyFeedBackFragment";
    /**
     * Type codes shared by GetLocalFeedbackinfoTask and InsertDbTask to pick how rows merge: 0
     * first load, 1 append older rows, 2 prepend newer rows, 3 replace everything. InsertDbTask
     * also tests the literal 3, so these values must not change.
     */
    private static final int FIRSTGETDATA = 0;
    private static final int PULLFROMEND = 1;
    private static final int PULLFROMSTART = 2;
    private static final int PULLFROMSTART_RESET = 3;
    private Context mContext;
    private PullToRefreshListView mPullRefreshListView;
    private ListView lv_feedback;
    private FeedbackMsgAdapter feedbackmsgadapter;
    /**
     * Post time of the first row in myFeedbacklist, sent as the end-date parameter on
     * pull-from-start refreshes; initData first sets it to the current time.
     */
    private String enddate = "";
    /**
     * Post time of the last row in myFeedbacklist, used as the cache key and begin-date parameter
     * when loading more from the end.
     */
    private String begindate = "";
    /**
     * Page number sent both in the URL path and in the POST parameters of all three request
     * builders.
     */
    private int PageNo = 1;
    /**
     * Backing list handed to the adapter on every update; its first and last entries supply
     * enddate and begindate after each merge.
     */
    private ArrayList<MyFeedBackInfo> myFeedbacklist = new ArrayList<MyFeedBackInfo>();
    private TextView tv_nodata;
    private ImageView iv_nodata;
    private View view_nodata;
    private View view_nonet;
    private Button btn_reload;
    private ProgressBar pb_loading;
    private DialogCommonProgress commonProgressDialog;
    /**
     * Feedback ids with pending reply notifications, loaded from the database with key "1"; item
     * clicks remove entries from it and the adapter uses it to mark rows.
     */
    private ArrayList<String> notifyresids;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content layout is registered before the base onCreate runs.
        setFragmentContentView(R.layout.fragment_newfeedback_my);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        // Keeps the soft keyboard hidden and pans instead of resizing when it does appear.
        parentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mContext = parentActivity;
        btn_reload = (Button) view.findViewById(R.id.btn_reload);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.PullToRefreshListView);
        view_nonet = view.findViewById(R.id.view_nonet);
        btn_reload = (Button) view.findViewById(R.id.btn_reload);
        view_nodata = view.findViewById(R.id.view_nodata);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        // The shared empty-state view gets feedback-specific text and icon here.
        tv_nodata.setText(getActivity().getResources().getString(R.string.norecordfeedback));
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata);
        iv_nodata.setImageResource(R.drawable.icon_nofeedback);

        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        commonProgressDialog = new DialogCommonProgress(mContext);

        feedbackmsgadapter = new FeedbackMsgAdapter(parentActivity);
        // Must run before initData, because initRefreshListView assigns lv_feedback, which
        // initData dereferences.
        initRefreshListView();
    }

    @Override
    protected void initData() {
        // Placeholder end date in "yyyy-MM-dd HH:mm:ss" form; it is replaced by a real post time
        // as soon as rows load.
        enddate = GetEnddate();//获取当前系统时间
        lv_feedback.setAdapter(feedbackmsgadapter);
        // First load always reads the cache; the network is only contacted if that comes back
        // empty.
        new GetLocalFeedbackinfoTask(FIRSTGETDATA).execute();
    }

    /**
     * Formats the current system time with the same pattern used for post times, so it can stand
     * in as an end date.
     */
    private String GetEnddate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date cursDate = new Date(System.currentTimeMillis()); // 获取当前时间
        String enddates = formatter.format(cursDate);
        return enddates;
    }

    /**
     * Clears the new-feedback flag in DatacacheCenter. With rows on screen it puts the list into
     * its refreshing state; with none it goes through the reload button handler so a full
     * first-page request runs.
     */
    public void updatefeedbackmsg() {
        DatacacheCenter.getInstance().Feedback_New = false;
        if (myFeedbacklist.size() > 0) {
            mPullRefreshListView.setRefreshing(true);
        } else {
            btn_reload.performClick();
        }
    }

    /**
     * Replaces the notification id list and redraws so unread markers match the new ids.
     */
    public void updateNotify(ArrayList<String> notifyresids) {
        this.notifyresids = notifyresids;
        feedbackmsgadapter.updateData(myFeedbacklist, notifyresids);

    }

    @Override
    protected void bindEvents() {
        btn_reload.setOnClickListener(this);
        // The pull direction picks the path: PULL_FROM_END loads older rows, any other mode
        // refreshes newer rows from the server.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    new GetDataTask(true).execute();
                } else {
                    new GetDataTask(false).execute();
                }
            }
        });
    }

    private void initRefreshListView() {
        // Starts with both directions enabled; later merges narrow it to PULL_FROM_START when
        // fewer than 20 rows exist or the server reports no more.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        lv_feedback = mPullRefreshListView.getRefreshableView();
        lv_feedback.setSelector(R.color.transparent);
        lv_feedback.setDividerHeight(0);
        lv_feedback.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * First-page request with both date parameters empty. A positive count is stored through
     * InsertDbTask as FIRSTGETDATA; a zero count shows the no-data view; an error shows the
     * no-network view only when nothing is on screen.
     */
    private void GetMyFeedBackInfoList(final String orderType) {
        Class c = null;
        c = getMyFeedBackInfoListResponse.class;
        // Order type, page size 20 and PageNo are encoded in the path and repeated in the POST
        // parameters.
        final String GetMyFeedBackInfoListURL = "http://api.example/api/feedback/getMyFeedBackInfoList/" + orderType + "/" + "20" + "/" + PageNo;
        final Map<String, String> params = VolleyRequestParamsFactory.getMyFeedBackInfoListParams(orderType, "20", PageNo, "", "");
        GsonRequest<getMyFeedBackInfoListResponse> gsonRequest = new GsonRequest<getMyFeedBackInfoListResponse>(com.android.volley.Request.Method.POST, GetMyFeedBackInfoListURL, c, new Response.Listener<getMyFeedBackInfoListResponse>() {
            @Override
            public void onResponse(getMyFeedBackInfoListResponse response) {
                if (response.count > 0) {
                    new InsertDbTask(response.myFeedbacklist, FIRSTGETDATA).execute();
                } else {
                    pb_loading.setVisibility(View.GONE);
                    view_nonet.setVisibility(View.GONE);
                    view_nodata.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb_loading.setVisibility(View.GONE);
                if (myFeedbacklist.size() <= 0) {
                    view_nonet.setVisibility(View.VISIBLE);
                    mPullRefreshListView.setVisibility(View.GONE);
                    view_nodata.setVisibility(View.GONE);
                    Log.e(TAG, error.getMessage(), error);
                }
                // Every failed request is reported through CommonUtils.RequestExection with its
                // URL and parameters.
                CommonUtils.RequestExection(getClass().getName(), "999999,网络异常", GetMyFeedBackInfoListURL, params, "我的意见界面");
            }
        }) {
            // Supplies the prepared parameter map as the POST body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

        };
        // Queued on the application-wide Volley queue.
        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }

    /**
     * Refresh request that passes enddate in the last date slot and leaves the begin date empty.
     */
    private void GetRefreshMyFeedBackInfoList(final String orderType, final String enddate) {
        Class c = null;
        c = getMyFeedBackInfoListResponse.class;
        final String GetMyFeedBackInfoListURL = "http://api.example/api/feedback/getMyFeedBackInfoList/" + orderType + "/" + "20" + "/" + PageNo;
        final Map<String, String> params = VolleyRequestParamsFactory.getMyFeedBackInfoListParams(orderType, "20", PageNo, "", enddate);
        GsonRequest<getMyFeedBackInfoListResponse> gsonRequest = new GsonRequest<getMyFeedBackInfoListResponse>(com.android.volley.Request.Method.POST, GetMyFeedBackInfoListURL, c, new Response.Listener<getMyFeedBackInfoListResponse>() {
            @Override
            public void onResponse(getMyFeedBackInfoListResponse response) {
                if (response.count > 0) {
                    view_nodata.setVisibility(View.GONE);
                    // The count is compared with the page size 20. For example, a count of 35
                    // takes the reset path, which wipes both the cache table and the shown list. A
                    // count of 5 takes the plain prepend path.
                    if (response.count > Integer.valueOf("20")) {
                        new InsertDbTask(response.myFeedbacklist, PULLFROMSTART_RESET).execute();
                    } else {
                        new InsertDbTask(response.myFeedbacklist, PULLFROMSTART).execute();
                    }
                } else {
                    // No new rows: the user is told so and the refresh header is closed, with the
                    // list left unchanged.
                    ToastUtil.showToastOnUIThread(parentActivity, parentActivity.getResources().getString(R.string.nofeedback));
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPullRefreshListView.onRefreshComplete();
                ToastUtil.showToastOnUIThread(parentActivity, parentActivity.getResources().getString(R.string.phone_nonet));
                CommonUtils.RequestExection(getClass().getName(), "999999,网络异常", GetMyFeedBackInfoListURL, params, "我的意见界面");
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

        };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }

    /**
     * Load-more request that passes begindate in the first date slot; rows come back through
     * InsertDbTask as PULLFROMEND and are appended.
     */
    private void GetMoreMyFeedBackInfoList(final String orderType, final String begindate) {
        Class c = null;
        c = getMyFeedBackInfoListResponse.class;
        final String GetMyFeedBackInfoListURL = "http://api.example/api/feedback/getMyFeedBackInfoList/" + orderType + "/" + "20" + "/" + PageNo;
        final Map<String, String> params = VolleyRequestParamsFactory.getMyFeedBackInfoListParams(orderType, "20", PageNo, begindate, "");
        GsonRequest<getMyFeedBackInfoListResponse> gsonRequest = new GsonRequest<getMyFeedBackInfoListResponse>(com.android.volley.Request.Method.POST, GetMyFeedBackInfoListURL, c, new Response.Listener<getMyFeedBackInfoListResponse>() {
            @Override
            public void onResponse(getMyFeedBackInfoListResponse response) {
                if (response.count > 0) {
                    new InsertDbTask(response.myFeedbacklist, PULLFROMEND).execute();
                } else {
                    // On a zero count the footer stops offering loads, so the user is not asked
                    // again.
                    ToastUtil.showToastOnUIThread(parentActivity, "没有更多了！");
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//无更多加载后，设置为从头顶加载
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPullRefreshListView.onRefreshComplete();
                Log.e(TAG, error.getMessage(), error);
                ToastUtil.showToastOnUIThread(parentActivity, parentActivity.getResources().getString(R.string.phone_nonet));
                CommonUtils.RequestExection(getClass().getName(), "999999,网络异常", GetMyFeedBackInfoListURL, params, "我的意见界面");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

        };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
    }

    /**
     * The reload button hides every content view, shows the spinner and re-requests the first
     * page; updatefeedbackmsg reuses it through performClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                pb_loading.setVisibility(View.VISIBLE);
                mPullRefreshListView.setVisibility(View.GONE);
                view_nonet.setVisibility(View.GONE);
                view_nodata.setVisibility(View.GONE);
                GetMyFeedBackInfoList("desc");
                break;
            default:
                break;
        }
    }

    /***
     * 描述： 延时后加载更多本地数据，或下拉刷新网络数据。
     */
    class GetDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * True when the pull came from the list end (load more), false for a pull from the start
         * (refresh).
         */
        private boolean isFooterShown;

        public GetDataTask(boolean isFooterShown) {
            this.isFooterShown = isFooterShown;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // One-second pause before acting on the pull; an interruption only shortens it.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (isFooterShown) {
                // Older rows come from the cache first; GetLocalFeedbackinfoTask goes on to the
                // server only when the cache has none.
                new GetLocalFeedbackinfoTask(PULLFROMEND).execute();
            } else {
                if (myFeedbacklist.size() <= 0) {
                    // With no rows shown, the current-time placeholder from initData is not sent
                    // as the end date.
                    enddate = "";
                }
                GetRefreshMyFeedBackInfoList("desc", enddate);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Opens the conversation for the tapped feedback and clears its unread state both in the
     * database and in the UI.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            Intent intent = new Intent();
            intent.setClass(parentActivity, FeedbackDialogListActivity.class);
            // The row id is cast and used as the index into myFeedbacklist.
            MyFeedBackInfo myFeedBackInfo = myFeedbacklist.get((int) arg3);
            intent.putExtra("MyFeedBackInfo", myFeedBackInfo);
            // Every system notification stored for this feedback id is cancelled, then its
            // notification records are deleted.
            ArrayList<Integer> notifactionids = DatacacheCenter.getInstance().privateDbutil.getNotifactionIds(myFeedBackInfo.sugID);
            int size = notifactionids.size();
            for (int i = 0; i < size; i++) {
                NotificationManagerUtil.ClearNotificationById(parentActivity, notifactionids.get(i));
            }
            DatacacheCenter.getInstance().privateDbutil.DeleteMsgNotify(myFeedBackInfo.sugID);
            // The iterator's own remove is used so entries can be dropped while iterating without
            // a ConcurrentModificationException.
            Iterator<String> itr = notifyresids.iterator();
            while (itr.hasNext()) {
                String strElement = itr.next();
                if (strElement.equals(myFeedBackInfo.sugID)) {
                    itr.remove();
                }
            }
            feedbackmsgadapter.updateData(myFeedbacklist, notifyresids);
            // When no unread ids remain, the parent activity, which must be a MainFeedBackActivity
            // for this cast, hides its reply dot.
            if (notifyresids.size() <= 0) {
                ((MainFeedBackActivity) parentActivity).dismissreplydot();
            }
            // Started only after the unread state and adapter are updated.
            startActivity(intent);
        }
    };

    /***
     * 描述： 异步获取数据库数据。type = 0，代表第一次获取数据,
     */
    private class GetLocalFeedbackinfoTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and read in onPostExecute on the UI thread.
         */
        private ArrayList<MyFeedBackInfo> list;
        private int type;

        public GetLocalFeedbackinfoTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // The spinner is shown only for the first load; load-more relies on the list footer
            // instead.
            if (type == FIRSTGETDATA) {
                pb_loading.setVisibility(View.VISIBLE);
            } else {
                pb_loading.setVisibility(View.GONE);
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (type == FIRSTGETDATA) {
                // The first load reads with an empty key; later loads pass begindate, the post
                // time of the last shown row.
                list = DatacacheCenter.getInstance().privateDbutil.getMyFeedBackInfo("");
            } else {
                list = DatacacheCenter.getInstance().privateDbutil.getMyFeedBackInfo(begindate);
            }
            // The notification id list is reloaded on every run, so the adapter always gets a
            // fresh copy with the rows.
            notifyresids = DatacacheCenter.getInstance().privateDbutil.getNotifyInfoResIds("1");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (type == FIRSTGETDATA) {
                if (list.size() > 0) {
                    pb_loading.setVisibility(View.GONE);
                    myFeedbacklist.addAll(list);
                    feedbackmsgadapter.updateData(myFeedbacklist, notifyresids);
                    int size = myFeedbacklist.size();
                    // Mode follows row count: for example, 12 cached rows is below 20 and allows
                    // only pull-from-start, while 20 or more enables both directions.
                    if (size < Integer.valueOf("20")) {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Both date bounds are taken from the list ends after merging.
                    begindate = myFeedbacklist.get(size - 1).sugPostTime;
                    enddate = myFeedbacklist.get(0).sugPostTime;
                } else {
                    // An empty cache with a working network triggers the first-page request;
                    // without a network the no-network view is shown.
                    if (NetWorkUtil.checkNet(parentActivity)) {
                        GetMyFeedBackInfoList("desc");
                    } else {
                        pb_loading.setVisibility(View.GONE);
                        view_nonet.setVisibility(View.VISIBLE);
                        mPullRefreshListView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Cached older rows are appended and begindate moves to the new last row; an empty
                // cache result goes to the server with the current begindate.
                if (list.size() > 0) {
                    mPullRefreshListView.onRefreshComplete();
                    myFeedbacklist.addAll(list);
                    feedbackmsgadapter.updateData(myFeedbacklist, notifyresids);
                    int size = myFeedbacklist.size();
                    begindate = myFeedbacklist.get(size - 1).sugPostTime;
                } else {
                    GetMoreMyFeedBackInfoList("desc", begindate);
                }
            }
            super.onPostExecute(result);
        }
    }

    /***
     * 描述： 异步插入数据库数据。type = 0，代表第一次插入数据,
     * type = 1，代表上拉加载插入数据
     * type = 2，代表下拉刷新插入数据
     * type = 3，代表下拉刷新，且获取的更多数据时，先删除之前数据库全部数据，再插入数据。
     */
    private class InsertDbTask extends AsyncTask<Void, Void, Void> {
        /**
         * Rows from the server response, written to the database and then merged into the shown
         * list.
         */
        private ArrayList<MyFeedBackInfo> myFeedBackInfos;
        private int type;

        public InsertDbTask(ArrayList<MyFeedBackInfo> myFeedBackInfos, int type) {
            this.myFeedBackInfos = myFeedBackInfos;
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This compares against the literal 3, which must stay equal to PULLFROMSTART_RESET.
            // In that case the cached table is emptied before the new page is stored, so only that
            // page remains.
            if (type == 3) {
                DatacacheCenter.getInstance().privateDbutil.deleteMyFeedbackTableAll();
            }
            // Insertion happens for every type, after the table wipe when one applies.
            DatacacheCenter.getInstance().privateDbutil.InsertMyfeedbackInfo(myFeedBackInfos);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            switch (type) {
                // First-page rows are put at the front. Mode, both date bounds and view visibility
                // are then recomputed, the same way the cached first load does it.
                case FIRSTGETDATA:
                    pb_loading.setVisibility(View.GONE);
                    if (myFeedBackInfos.size() > 0) {
                        myFeedbacklist.addAll(0, myFeedBackInfos);
                    } else {
                        myFeedbacklist = myFeedBackInfos;
                    }
                    int size = myFeedbacklist.size();
                    if (size < Integer.valueOf("20")) {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    begindate = myFeedbacklist.get(size - 1).sugPostTime;
                    enddate = myFeedbacklist.get(0).sugPostTime;
                    mPullRefreshListView.setVisibility(View.VISIBLE);
                    view_nonet.setVisibility(View.GONE);
                    view_nodata.setVisibility(View.GONE);
                    feedbackmsgadapter.updateData(myFeedbacklist, notifyresids);
                    break;
                case PULLFROMEND:
                    // Load-more rows go at the end and only begindate moves.
                    mPullRefreshListView.onRefreshComplete();
                    myFeedbacklist.addAll(myFeedBackInfos);
                    int size1 = myFeedbacklist.size();
                    begindate = myFeedbacklist.get(size1 - 1).sugPostTime;
                    feedbackmsgadapter.updateData(myFeedbacklist, notifyresids);
                    break;
                case PULLFROMSTART:
                    // Refreshed rows go at the front and only enddate moves.
                    mPullRefreshListView.onRefreshComplete();
                    myFeedbacklist.addAll(0, myFeedBackInfos);
                    enddate = myFeedbacklist.get(0).sugPostTime;
                    feedbackmsgadapter.updateData(myFeedbacklist, notifyresids);
                    break;
                // The shown list is emptied here on the UI thread, so it then holds only the new
                // page. enddate then moves to its newest post time.
                case PULLFROMSTART_RESET:
                    mPullRefreshListView.onRefreshComplete();
                    myFeedbacklist.clear();
                    myFeedbacklist.addAll(0, myFeedBackInfos);
                    feedbackmsgadapter.updateData(myFeedbacklist, notifyresids);
                    enddate = myFeedbacklist.get(0).sugPostTime;
                // The reset case reaches default, which only breaks.
                default:
                    break;
            }
            super.onPostExecute(result);
        }
    }
}
