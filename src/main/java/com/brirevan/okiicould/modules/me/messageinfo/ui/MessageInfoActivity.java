/*
 * Shows push messages in a pull-to-refresh list fetched page by page with Volley, and lets the
 * user open one message or select several and delete them on the server. Every fetch goes through
 * getPushInfo, whose response listener merges results into qzyMessageList and the adapter
 * according to a type code. BeginDate and EndDate hold the datetimes of the first and last rows,
 * so pulls at the top or bottom ask for the rows beyond them. notifyresids mirrors locally stored
 * notification-bar records and is pruned when a message is opened, deleted or missing from a
 * 100-item fetch. A broadcast receiver registered in initData and unregistered in onDestroy
 * triggers refreshes when pushes arrive.
 */
package com.brirevan.okiicould.modules.me.messageinfo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.MessageAdapter;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.QzyMessage;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.DeleteMsgResponse;
import com.brirevan.okiicould.common.net.response.PushinfoResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.NotificationManagerUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.common.views.DialogCommonProgress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息列表界面
 */
public class MessageInfoActivity extends Activity {
    private static final String TAG = "MessageInfoFrament";

    // 本类的常量
    private static final int FIRSTGETDATA = 0;// 主动进入界面时查询数据
    /**
     * These type codes tell getPushInfo's response listener how to merge the result: FIRSTGETDATA
     * replaces the whole list, PULLFROMEND appends older rows, and PULLFROMSTART prepends newer
     * rows.
     */
    private static final int PULLFROMEND = 1;// 滑动到底部加载更多
    private static final int PULLFROMSTART = 2;// 滑动到顶部刷新

    // 本类的变量
    public int pageno = 1;// 分页时的页码
    /**
     * Holds the datetime of the last row in qzyMessageList and is sent as the end date when
     * loading more at the bottom; it stays empty until the first successful fetch, so that request
     * sends an empty end date.
     */
    private String EndDate = "";// 界面最小时间
    /**
     * Holds the datetime of row 0, sent as the begin date on top refreshes and on receiver-driven
     * refreshes; it moves to the new first row after each prepend.
     */
    private String BeginDate = "";// 界面最大时间
    private boolean isedit = false;// 标记当前的界面是否是编辑状态
    /**
     * This reference can be replaced by a fresh database query after a delete or a broadcast, so
     * every adapter update passes the current field rather than a saved copy.
     */
    private ArrayList<String> notifyresids; // 标准当前已经收到的通知栏消息的id,如果某条消息此处存在，就说明这条消息还没有在通知栏删除
    /**
     * Click handlers index this list by the row id they receive, so its order must match the
     * adapter's rows; a first fetch replaces it with the response's own list, and other paths
     * mutate it in place.
     */
    private ArrayList<QzyMessage> qzyMessageList = new ArrayList<QzyMessage>();

    // 本类的View
    private TextView tv_title;// 本届面的标题
    private Button btn_feedbackdelete;// 编辑按钮
    private LinearLayout layout_bottomedit;// 底部编辑布局
    private ListView lv_message;// 消息列表
    private ProgressBar pb_loading;// 数据读取时的进度条
    private Button btn_allsecect;// 全选按钮
    private Button btn_delete;// 删除按钮
    /**
     * Wraps lv_message, which is obtained from it in initRefreshListView, so that call must run
     * before lv_message is used.
     */
    private PullToRefreshListView mPullRefreshListView;
    private MessageAdapter messageadapter;// 适配器
    private RelativeLayout layout_mainback;
    /**
     * Shown while a delete request is in flight and dismissed by both the success and the error
     * listener of DelMsgRequest.
     */
    private DialogCommonProgress commonProgressDialog;// 公共的进度对话框

    /**
     * 当查询不到数据时，显示的一些信
     */
    private LinearLayout view_nonet;
    private LinearLayout view_nodata;
    /**
     * Besides user taps, this button is clicked programmatically after a delete empties the list,
     * which re-runs the first fetch.
     */
    private Button btn_reload;
    private TextView tv_nodata;
    private ImageView iv_nodata;

    // 广播接收器
    private MessageReceiver mReceiver;

    public static final String KEY_MESSAGE = "message";
    /**
     * The receiver reads the string extra under KEY_EXTRAS as JSON to find the message's newType.
     */
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_TITLE = "title";

    /**
     * 上下拉刷新的监听器
     */
    private PullToRefreshBase.OnRefreshListener<ListView> OnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        // PULL_FROM_END means the user pulled at the bottom, so GetDataTask(true) loads older
        // rows; any other mode refreshes from the top. Both go through GetDataTask's short delay
        // before the request is sent.
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // 分为当为最后的滑动时和当为最先的滑动时
            if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                LogUtil.e(TAG, "滑动到底部");
                new GetDataTask(true).execute();
            } else {
                LogUtil.e(TAG, "滑动到顶部");
                new GetDataTask(false).execute();
            }
        }
    };

    /**
     * 列表的长按条目点击事件
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        // Enters edit mode the same way as the first press of the edit button, but never leaves
        // it; returning true consumes the long press so the plain item click does not also fire.
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // 进入编辑，弹出删除框
            isedit = true;
            btn_feedbackdelete.setText(getResources().getString(R.string.msgeditsure));
            layout_bottomedit.setVisibility(View.VISIBLE);
            messageadapter.deletedata(true);
            return true;
        }
    };

    /**
     * 列表的点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // In edit mode a tap flips the selection flag of the tapped row, then the whole
            // selection map is rescanned to update both button labels.
            if (isedit) {
                if (messageadapter.getIsSelected().get((int) arg3)) {
                    messageadapter.getIsSelected().put((int) arg3, false);
                } else {
                    messageadapter.getIsSelected().put((int) arg3, true);
                }
                messageadapter.notifyDataSetChanged();
                // The scan stops at the first unselected row. With 5 rows all selected the
                // select-all button switches to its cancel label and the delete button reads
                // 删除(5); with 3 of 5 selected it reads 删除(3), and with none just 删除.
                boolean isAllSelect = true;
                int size = messageadapter.getCount();
                for (int i = 0; i < size; i++) {
                    boolean select = messageadapter.getIsSelected().get(i);
                    if (!select) {
                        isAllSelect = false;
                        break;
                    }
                }

                if (isAllSelect) {
                    IsAllSelect = true;
                    btn_allsecect.setText(getResources().getString(R.string.canclesecect));
                    btn_delete.setText("删除(" + size + ")");
                } else {
                    IsAllSelect = false;
                    int deletecount = 0;
                    for (int i = 0; i < size; i++) {
                        if (messageadapter.getIsSelected().get(i)) {
                            deletecount++;
                        }
                    }
                    if (deletecount > 0) {
                        btn_delete.setText("删除(" + deletecount + ")");
                    } else {
                        btn_delete.setText("删除");
                    }
                    btn_allsecect.setText(getResources().getString(R.string.allselect));
                }
            } else {
                // 先清除通知栏的消息
                String resid = qzyMessageList.get((int) arg3).id;
                ArrayList<Integer> notifyList = DatacacheCenter.getInstance().privateDbutil.getNotifactionIds(resid);
                int size = notifyList.size();
                int i = 0;
                for (i = 0; i < size; i++) {
                    NotificationManagerUtil.ClearNotificationById(MessageInfoActivity.this, notifyList.get(i));
                }
                DatacacheCenter.getInstance().privateDbutil.DeleteMsgNotify(resid);
                for (i = 0; i < notifyresids.size(); i++) {
                    if (resid.equals(notifyresids.get(i))) {
                        notifyresids.remove(i);
                        break;
                    }
                }
                messageadapter.updateData(qzyMessageList, notifyresids);

                // 跳转到详情界面
                Intent intent = new Intent();
                intent.setClass(MessageInfoActivity.this, MessageWebDetailActivity.class);
                // The message object is handed to MessageWebDetailActivity under the extra key
                // MessageDetail, so QzyMessage must be storable in an Intent.
                QzyMessage qzymsg = qzyMessageList.get((int) arg3);
                intent.putExtra("MessageDetail", qzymsg);
                startActivity(intent);
                // 记录点击统计
                try {

                    // Click statistics are sent as a JSON object holding the message id and title;
                    // any exception is only printed, because navigation has already started.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", qzymsg.id);
                    jsonObject.put("title", qzymsg.title);
                    DatacacheCenter.getInstance().DaTools.clickEvent("统计某网页点击率", getClass().getName(),
                            jsonObject.toString(), getResources().getString(R.string.message));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Also read by the load-more branch of getPushInfo, so rows appended while select-all is
     * active are selected as well.
     */
    private boolean IsAllSelect = false;// 当前是否全选

    /**
     * 各种点击事件的监听器
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_mainback:// 退出界面
                    // The back key path in onKeyDown sets the same result code before finishing.
                    setResult(Integer.valueOf("2"));
                    finish();
                    break;

                case R.id.btn_allselect:// 全选
                    // Select-all toggles the flags of indexes 0 to size-1 of qzyMessageList and
                    // sets the delete label to the full count or back to plain 删除.
                    int size = qzyMessageList.size();
                    if (IsAllSelect) {
                        IsAllSelect = false;
                        btn_allsecect.setText(getResources().getString(R.string.allselect));
                        for (int i = 0; i < size; i++) {
                            messageadapter.getIsSelected().put(i, false);
                        }
                        btn_delete.setText("删除");
                    } else {
                        IsAllSelect = true;
                        btn_allsecect.setText(getResources().getString(R.string.canclesecect));
                        for (int i = 0; i < size; i++) {
                            messageadapter.getIsSelected().put(i, true);
                        }
                        btn_delete.setText("删除(" + size + ")");
                    }
                    messageadapter.notifyDataSetChanged();
                    break;
                case R.id.btn_delete:// 删除
                    // Builds both a list and a comma-joined string of the selected ids; for
                    // example, selected ids a and c give a,c. Nothing is sent and no dialog
                    // appears when no row is selected.
                    String idsList = "";
                    size = messageadapter.getCount();
                    ArrayList<String> IdsList = new ArrayList<String>();
                    for (int i = 0; i < size; i++) {
                        boolean check = messageadapter.getIsSelected().get(i);
                        if (check) {
                            IdsList.add(qzyMessageList.get(i).id);
                            if (TextUtils.isEmpty(idsList)) {
                                idsList += qzyMessageList.get(i).id;
                            } else {
                                idsList += "," + qzyMessageList.get(i).id;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(idsList)) {
                        commonProgressDialog.setTexthint("消息删除中,请稍候!");
                        commonProgressDialog.show();
                        DelMsgRequest(IdsList, idsList);
                    }
                    break;
                // The edit button toggles edit mode, switching its own label, the bottom bar's
                // visibility and the adapter's delete display together.
                case R.id.btn_edits:// 编辑
                    if (!isedit) {
                        isedit = true;
                        btn_feedbackdelete.setText(getResources().getString(R.string.msgeditsure));
                        layout_bottomedit.setVisibility(View.VISIBLE);
                        messageadapter.deletedata(true);
                    } else {
                        isedit = false;
                        btn_feedbackdelete.setText(getResources().getString(R.string.msgedit));
                        layout_bottomedit.setVisibility(View.GONE);
                        messageadapter.deletedata(false);
                    }

                    break;
                // Reload mirrors initData's first fetch: 100 rows when notification records are
                // pending, otherwise 20.
                case R.id.btn_reload:// 重新加载
                    showpbloading();
                    if (notifyresids.size() > 0) {
                        getPushInfo(FIRSTGETDATA, "100", "", EndDate);
                    } else {
                        getPushInfo(FIRSTGETDATA, "20", "", EndDate);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initData, because initData starts a request and registers a
        // receiver whose callbacks update those views.
        setContentView(R.layout.activity_message);
        initViews();
        initData();
        bindEvents();
        super.onCreate(savedInstanceState);
    }

    public void initViews() {
        tv_title = (TextView) findViewById(R.id.tv_mytitle);
        tv_title.setText(getResources().getString(R.string.message));
        btn_feedbackdelete = (Button) findViewById(R.id.btn_edits);
        btn_feedbackdelete.setVisibility(View.VISIBLE);
        layout_bottomedit = (LinearLayout) findViewById(R.id.layout_edit);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        btn_allsecect = (Button) findViewById(R.id.btn_allselect);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        layout_mainback = (RelativeLayout) findViewById(R.id.layout_mainback);
        commonProgressDialog = new DialogCommonProgress(this);

        // 初始化无网络的View
        view_nonet = (LinearLayout) findViewById(R.id.view_nonet);
        view_nodata = (LinearLayout) findViewById(R.id.view_nodata);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        tv_nodata.setText(getResources().getString(R.string.nomessagedata));
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
        iv_nodata.setImageResource(R.drawable.icon_nomessage);

        // initRefreshListView assigns lv_message from this view, and the adapter is set on
        // lv_message right after it.
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_message);
        initRefreshListView();

        messageadapter = new MessageAdapter(this);
        lv_message.setAdapter(messageadapter);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Loaded before the fetch because the page size chosen below depends on whether any stored
        // notification ids exist.
        notifyresids = DatacacheCenter.getInstance().privateDbutil.getNotifyInfoResIds("2");
        registerMessageReceiver(); // 注册广播接收器
        showpbloading();
        // 通知栏有未读消息时一次取100条，以便核对通知栏中的消息
        if (notifyresids.size() > 0) {
            getPushInfo(FIRSTGETDATA, "100", "", EndDate);
        } else {
            getPushInfo(FIRSTGETDATA, "20", "", EndDate);
        }
    }

    /**
     * 初始化事件
     */
    public void bindEvents() {
        btn_feedbackdelete.setOnClickListener(mOnClickListener);
        btn_reload.setOnClickListener(mOnClickListener);
        layout_mainback.setOnClickListener(mOnClickListener);
        lv_message.setOnItemClickListener(mOnItemClickListener);
        lv_message.setOnItemLongClickListener(mOnItemLongClickListener);
        mPullRefreshListView.setOnRefreshListener(OnRefreshListener);
        btn_delete.setOnClickListener(mOnClickListener);
        btn_allsecect.setOnClickListener(mOnClickListener);
    }

    /**
     * 注册广播接收器
     */
    private void registerMessageReceiver() {
        mReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver early among receivers of ordered broadcasts; the
        // registration lasts until onDestroy.
        filter.setPriority(1000);
        filter.addAction("com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mReceiver, filter);
    }

    /**
     * 初始化PullToRefreshListview
     */
    private void initRefreshListView() {
        // BOTH enables pulling at the top and at the bottom, and onRefresh tells the two apart by
        // the current mode.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        lv_message = mPullRefreshListView.getRefreshableView();
        lv_message.setSelector(R.color.transparent);
        lv_message.setDividerHeight(0);
    }

    /**
     * 在线获取推送消息信息
     */
    private void getPushInfo(final int type, final String pagesize, final String beginDate,
            final String endDate) {
        // Page size and pageno are placed in the path, so a size of 20 on page 1 ends with /20/1;
        // the same values and the two dates are also sent as POST parameters from getParams.
        String url = "http://service.example/api/qzy/ticket/message/getlist" + "/" + pagesize + "/" + pageno;
        GsonRequest<PushinfoResponse> gsonRequest = new GsonRequest<PushinfoResponse>(
                Method.POST, url, PushinfoResponse.class,
                new Response.Listener<PushinfoResponse>() {
                    @Override
                    public void onResponse(PushinfoResponse response) {

                        // For load-more, the first returned row is dropped before appending, so a
                        // response of one row or fewer counts as no more data. For example, 20
                        // returned rows append 19.
                        if (type == PULLFROMEND) {
                            mPullRefreshListView.onRefreshComplete();
                            /**
                             * 滑动到底部加载更多时
                             */
                            PushinfoResponse pushinfoResponse = response;
                            if (pushinfoResponse.qzyMessageList != null
                                    && pushinfoResponse.qzyMessageList.size() > 1) {
                                pushinfoResponse.qzyMessageList.remove(0);
                                qzyMessageList.addAll(pushinfoResponse.qzyMessageList);
                                // EndDate advances to the new last row so the next bottom pull
                                // continues from there.
                                EndDate = qzyMessageList.get(qzyMessageList.size() - 1).datetime;
                                messageadapter.updateData(qzyMessageList, notifyresids);
                                int size = qzyMessageList.size();
                                // While select-all is active, every row including the newly
                                // appended ones is marked selected and the delete count is
                                // refreshed.
                                if(IsAllSelect){
                                    for (int i = 0; i < size; i++) {
                                        messageadapter.getIsSelected().put(i, true);
                                    }
                                    messageadapter.notifyDataSetChanged();
                                    btn_delete.setText("删除(" + size + ")");
                                }
                            } else {
                                ToastUtil.showToastOnUIThread(MessageInfoActivity.this,
                                        "没有更多消息哦!");
                            }
                        } else if (type == FIRSTGETDATA) {
                            // 当是第一次获取数据的时候
                            PushinfoResponse pushinfoResponse = response;
                            // A null list is treated as a network failure and shows the no-network
                            // screen, while an empty list shows the no-data screen.
                            if (pushinfoResponse.qzyMessageList != null) {
                                int size = pushinfoResponse.qzyMessageList.size();
                                if (size > 0) {
                                    showhasdata();

                                    // The list is replaced outright, both dates reset from its
                                    // ends, and edit mode is turned off, since any earlier
                                    // selection indexes no longer apply.
                                    qzyMessageList = pushinfoResponse.qzyMessageList;
                                    BeginDate = qzyMessageList.get(0).datetime;
                                    EndDate = qzyMessageList.get(size - 1).datetime;
                                    messageadapter.initupdateData(qzyMessageList, notifyresids);

                                    isedit = false;
                                    btn_feedbackdelete.setText(getResources().getString(
                                            R.string.msgedit));
                                    layout_bottomedit.setVisibility(View.GONE);
                                    messageadapter.deletedata(false);

                                    // With a 100-row fetch, every stored notification id absent
                                    // from the fetched rows is removed through the iterator, which
                                    // allows removal during the loop, and deleted from the
                                    // database. For example, stored ids x and y with only x
                                    // fetched remove y.
                                    if (pagesize.equals("100")) {// 取100条时核对通知栏记录,移除不在当前列表中的消息
                                        Iterator<String> itr = notifyresids.iterator();
                                        try {
                                            while (itr.hasNext()) {
                                                boolean containmsg = false;// 通知栏记录的消息是否在当前列表中
                                                String msgresid = itr.next();
                                                for (int j = 0; j < size; j++) {
                                                    if (msgresid.equals(qzyMessageList.get(j).id)) {
                                                        containmsg = true;
                                                        break;
                                                    }
                                                }

                                                if (!containmsg) {
                                                    itr.remove();// 移除自己
                                                    DatacacheCenter.getInstance().privateDbutil
                                                            .DeleteMsgNotify(msgresid);
                                                }
                                            }
                                        } catch (Exception e) {
                                        }

                                    }
                                } else {
                                    // An empty 100-row fetch means no stored notification id can
                                    // match any row, so all records are cleared locally and in the
                                    // database.
                                    if (pagesize.equals("100")) {// 取100条时无数据,清除全部通知栏记录
                                        notifyresids.clear();
                                        DatacacheCenter.getInstance().privateDbutil
                                                .DeleteAllMsgNotifys();

                                    }
                                    showNoData();
                                }
                            } else {
                                showNoNet();
                            }

                        } else if (type == PULLFROMSTART) {
                            /**
                             * 滑动到顶部刷新时
                             */
                            mPullRefreshListView.onRefreshComplete();
                            // For a top refresh, the last returned row is dropped and the rest are
                            // prepended, so one row or fewer adds nothing; for example, 5 returned
                            // rows prepend 4 and BeginDate moves to the new first row.
                            PushinfoResponse pushinfoResponse = response;
                            if (pushinfoResponse.qzyMessageList != null) {
                                int size = pushinfoResponse.qzyMessageList.size();
                                if (size > 1) {
                                    pushinfoResponse.qzyMessageList.remove(size - 1);
                                    BeginDate = pushinfoResponse.qzyMessageList.get(0).datetime;
                                    qzyMessageList
                                            .addAll(0, pushinfoResponse.qzyMessageList);
                                    messageadapter.updateData(qzyMessageList, notifyresids);

                                    // After prepending, select-all state is recomputed by scanning
                                    // the adapter's selection map, and the select-all button label
                                    // follows it.
                                    boolean isAllSelect = true;
                                    for (int i = 0; i < messageadapter.getCount(); i++) {
                                        boolean select = messageadapter.getIsSelected().get(i);
                                        if (!select) {
                                            isAllSelect = false;
                                            break;
                                        }
                                    }
                                    if (isAllSelect) {
                                        IsAllSelect = true;
                                        btn_allsecect.setText(getResources().getString(
                                                R.string.canclesecect));
                                    } else {
                                        IsAllSelect = false;
                                        btn_allsecect.setText(getResources().getString(
                                                R.string.allselect));
                                    }

                                   
                                }
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Pull requests only end the refresh animation on failure, while a failed
                        // first fetch shows the no-network screen.
                        Log.e(TAG, error.getMessage(), error);
                        if (type == PULLFROMEND) {
                            mPullRefreshListView.onRefreshComplete();
                        } else if (type == FIRSTGETDATA) {
                            showNoNet();
                        } else {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return VolleyRequestParamsFactory.getpushinfoParams(pagesize, pageno, beginDate,
                        endDate);
            }
        };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, false);

    }

    /**
     * 显示加载动画
     */
    private void showpbloading() {
        // Each of the four show methods makes exactly one of loading, list, no-data and no-network
        // visible; showNoNet and showNoData also hide the edit button.
        pb_loading.setVisibility(View.VISIBLE);
        mPullRefreshListView.setVisibility(View.GONE);
        view_nodata.setVisibility(View.GONE);
        view_nonet.setVisibility(View.GONE);
    }

    /**
     * 显示无网络的界
     */
    private void showNoNet() {
        pb_loading.setVisibility(View.GONE);
        mPullRefreshListView.setVisibility(View.GONE);
        view_nodata.setVisibility(View.GONE);
        view_nonet.setVisibility(View.VISIBLE);
        btn_feedbackdelete.setVisibility(View.GONE);
    }

    /**
     * 显示有数据的界
     */
    private void showhasdata() {
        pb_loading.setVisibility(View.GONE);
        view_nonet.setVisibility(View.GONE);
        view_nodata.setVisibility(View.GONE);
        btn_feedbackdelete.setVisibility(View.VISIBLE);
        mPullRefreshListView.setVisibility(View.VISIBLE);
    }

    /**
     * 界面显示无数据
     */
    private void showNoData() {
        pb_loading.setVisibility(View.GONE);
        mPullRefreshListView.setVisibility(View.GONE);
        view_nonet.setVisibility(View.GONE);
        view_nodata.setVisibility(View.VISIBLE);
        btn_feedbackdelete.setVisibility(View.GONE);
        layout_bottomedit.setVisibility(View.GONE);
    }

    /**
     * 删除消息请求
     */
    private void DelMsgRequest(final ArrayList<String> IdList, final String idsList) {
        Class<DeleteMsgResponse> responseClass = DeleteMsgResponse.class;
        // Built once from the joined id string and reused by getParams when the request is sent.
        final Map<String, String> params = VolleyRequestParamsFactory.DeleteMsgParams(idsList);
        GsonRequest<DeleteMsgResponse> gsonRequest = new GsonRequest<DeleteMsgResponse>(
                Method.POST, "http://service.example/api/qzy/ticket/message/deleteQzyMessage", responseClass,
                new Response.Listener<DeleteMsgResponse>() {

                    @Override
                    public void onResponse(DeleteMsgResponse deleteMsgResponse) {
                        commonProgressDialog.dismiss();
                        // Both of these codes count as success; any other code leaves the list
                        // unchanged.
                        if (deleteMsgResponse.code.equals("000001")
                                || deleteMsgResponse.code.equals("000005")) {
                            // 删除成功
                            int size = IdList.size();
                            // Every row whose id appears in IdList is removed through the
                            // iterator, checking each row against the whole id list; exceptions
                            // are swallowed.
                            Iterator<QzyMessage> itr = qzyMessageList.iterator();
                            try {
                                while (itr.hasNext()) {
                                    QzyMessage qzmessage = itr.next();
                                    String id = qzmessage.id;
                                    for (int i = 0; i < size; i++) {
                                        if (id.equals(IdList.get(i))) {
                                            itr.remove();
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // Notification records for the deleted ids are removed, and
                            // notifyresids is reloaded from the database, replacing the old
                            // reference.
                            DatacacheCenter.getInstance().privateDbutil.DeleteMsgNotifys(IdList);// 删除本地数据库中的通知栏消息
                            notifyresids = DatacacheCenter.getInstance().privateDbutil
                                    .getNotifyInfoResIds("2");
                            // If rows remain, the adapter is reinitialised with them; if the list
                            // is now empty, select-all is reset and the reload button is clicked,
                            // which shows loading and runs a fresh first fetch.
                            if (qzyMessageList.size() > 0) {
                                messageadapter.initupdateData(qzyMessageList, notifyresids);
                                btn_delete.setText("删除");
                            } else {
                                IsAllSelect = false;
                                btn_allsecect.setText(getResources().getString(R.string.allselect));
                                btn_delete.setText("删除");
                                btn_reload.performClick();
                            }

                        } else {
                            // On any other code the server's desc text is shown as a toast.
                            ToastUtil.showToastOnUIThread(MessageInfoActivity.this,
                                    deleteMsgResponse.desc);
                            String url = deleteMsgResponse.code + ","
                                    + "http://service.example/api/qzy/ticket/message/deleteQzyMessage"
                                    + ";请求体信息："
                                    + CommonUtils.getParamsWithStr(params);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the dialog is dismissed and the selection stays as
                        // it was, so the user can retry.
                        commonProgressDialog.dismiss();
                        ToastUtil.showToastOnUIThread(MessageInfoActivity.this, "网络连接失败!");
                        Log.e(TAG, error.getMessage(), error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, true);

    }

    /**
     * 推送消息的广播接收器
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // newType is read from the extras JSON; missing or unparsable extras leave it empty,
            // and then nothing is fetched, just as for newType 1.
            if ("com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String extras = intent.getStringExtra(KEY_EXTRAS);
                String newtype = "";
                try {
                    if (!TextUtils.isEmpty(extras)) {
                        JSONObject jsonObject = new JSONObject(extras);
                        newtype = jsonObject.optString("newType");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(newtype) && !newtype.equals("1")) { // newType 为 1 的消息不在此处理
                    // Reloaded from the database so the choice below and the next adapter update
                    // use the ids stored now.
                    notifyresids = DatacacheCenter.getInstance().privateDbutil
                            .getNotifyInfoResIds("2");
                    // With rows on screen, only rows newer than BeginDate are requested; an empty
                    // screen runs a first fetch instead, using 100 rows only when more than one id
                    // is stored, so a single stored id fetches 20.
                    if (qzyMessageList.size() > 0) {// 表示界面当前有数据,根据当前界面的最大时间查询新数据
                        getPushInfo(PULLFROMSTART, "20", BeginDate, "");
                    } else {
                        if (notifyresids.size() > 1) {// 通知栏有多条未读消息时一次取100条,以便核对通知栏中的消息
                            getPushInfo(FIRSTGETDATA, "100", "", "");
                        } else {
                            getPushInfo(FIRSTGETDATA, "20", "", "");
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The adapter is redrawn whenever the screen returns to the foreground, so changes made
        // while away are shown.
        messageadapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result code as the back layout before finishing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 当页面点击后退按钮的时候
            setResult(Integer.valueOf("2"));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Defers a pull request by sleeping 500 ms on a background thread; onPostExecute then runs on
     * the main thread and sends the request, looking backward when isFooterShown is true and
     * forward otherwise.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        private boolean isFooterShown;

        public GetDataTask(boolean isFooterShown) {
            this.isFooterShown = isFooterShown;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (isFooterShown) {
                getPushInfo(PULLFROMEND, "20", "", EndDate);
            } else {
                // With an empty list there is no BeginDate, so the top refresh sends no dates at
                // all.
                if (qzyMessageList.size() > 0) {// 表示界面当前有数据
                    getPushInfo(PULLFROMSTART, "20", BeginDate, "");
                } else { 
                        getPushInfo(PULLFROMSTART, "20", "", "");
                }

            }
            super.onPostExecute(result);
        }
    }

}
