/*
 * Shows a grid of feedback entrances, loading it first from the local database and then refreshing
 * it from the server. initData starts GetLocalClientEntrance, which replaces the shared
 * DatacacheCenter.ClientEntranceUrlInfos list off the main thread. Its onPostExecute shows cached
 * items if there are any, and in every case calls getClientEntrance. On success,
 * HandlerSuccessRespone compares the server's urlList string with the copy saved in XmlPublicDB.
 * Only when they differ, or when the cache is empty, does it parse the string, replace the shared
 * list, update the grid, save the string and rewrite the database table. Tapping a cell opens
 * FeedbackDialogListActivity with that entrance.
 */
package com.brirevan.okiicould.modules.me.feedback.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.FeedBackAdapter;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.ClientEntranceUrlInfo;
import com.brirevan.okiicould.common.intf.BaseFragment;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.GetClientEntranceResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新版反馈界面
 */
public class LocalFeedbackFragment extends BaseFragment {

	public static final String TAG = "NewLocalFeedbackFragment";

	private FeedBackAdapter feedbackAdapter;
	private GridView gv_feedback;
	private Button btn_reload;
	private View view_nonet;
	private ProgressBar pb_loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_newfeedback_local);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(View view) {
		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		view_nonet = view.findViewById(R.id.view_nonet);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);

		gv_feedback = (GridView) view.findViewById(R.id.gv_feedback);
		// The adapter is created here so that it already exists when the background load finishes
		// and calls updateDatas.
		feedbackAdapter = new FeedBackAdapter(parentActivity);
		gv_feedback.setAdapter(feedbackAdapter);

	}

	@Override
	protected void initData() {
		// The local data is loaded first so that the grid can show cached entrances while the
		// network request is still pending.
		new GetLocalClientEntrance().execute();
	}

	@Override
	protected void bindEvents() {
		gv_feedback.setOnItemClickListener(mOnItemClickListener);

		btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while the network check fails does nothing, and the no-network view stays
				// visible.
				if (NetWorkUtil.checkNet(parentActivity)) {
					pb_loading.setVisibility(View.VISIBLE);
					view_nonet.setVisibility(View.GONE);
					getClientEntrance();
				}
			}
		});
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the shared list, which is the same list the adapter was last
			// given, so the grid cells and the list items line up.
			ClientEntranceUrlInfo clientEntranceUrlInfo = DatacacheCenter.getInstance().ClientEntranceUrlInfos.get(position);
			Intent intent = new Intent();
			intent.putExtra("From","WantFeedback");
			intent.putExtra("clientEntranceUrlInfo", clientEntranceUrlInfo);
			intent.setClass(parentActivity, FeedbackDialogListActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 描述: 得到本地数据库数据
	 */
	private class GetLocalClientEntrance extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The database read replaces the reference held by the shared cache instead of merging
			// into it.
			DatacacheCenter.getInstance().ClientEntranceUrlInfos = DatacacheCenter.getInstance().publicDBUtil.getClientEntranceList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			//如果本地有数据刷新数据
			if(DatacacheCenter.getInstance().ClientEntranceUrlInfos.size()>0){
				feedbackAdapter.updateDatas(DatacacheCenter.getInstance().ClientEntranceUrlInfos);
			}else{
				pb_loading.setVisibility(View.VISIBLE);
			}

			//去服务器取数据
			getClientEntrance();

			super.onPostExecute(result);
		}
	}

	/**
	 * 描述: Volley 处理成功的结果
	 */
	private void HandlerSuccessRespone(GetClientEntranceResponse response) {
		// XmlPublicDB needs the activity as its context, so when parentActivity is null the
		// response is dropped entirely.
		if (parentActivity != null) {
			// 本地保存的 urlList
			String localurlList = XmlPublicDB.getInstance(parentActivity).getKeyStringValue("urlList", "");
			try {
				String responeurlList = new JSONObject(response.data).getString("urlList");
				// Example: with 3 cached items and a server string equal to the saved one, nothing
				// is written; with an empty cache, even an identical string is parsed and stored
				// again. The comparison is on the raw text, so any textual difference counts as a
				// change.
				if (DatacacheCenter.getInstance().ClientEntranceUrlInfos.size() > 0 &&
						responeurlList.equals(localurlList)){
					//前端数据有效，并且前端数据与后端获取到的数据一样(urlList字段)，则忽略
				}else{
					// ResolveurlList throws before this assignment on malformed data, so in that
					// case the cache, the saved string and the database all stay unchanged.
					DatacacheCenter.getInstance().ClientEntranceUrlInfos = ResolveurlList(responeurlList);
					feedbackAdapter.updateDatas(DatacacheCenter.getInstance().ClientEntranceUrlInfos);

					// The string is saved only after it has parsed, so the saved copy always
					// matches what the grid shows.
					XmlPublicDB.getInstance(parentActivity).saveKeyStringValue("urlList", responeurlList);

					//刷新公共数据库
					DatacacheCenter.getInstance().publicDBUtil.deleteClientEntrancelist();
					DatacacheCenter.getInstance().publicDBUtil.insertClientEntranceList(DatacacheCenter.getInstance().ClientEntranceUrlInfos);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析数据
	 */
	private ArrayList<ClientEntranceUrlInfo> ResolveurlList(String responeurlList) throws JSONException {
		LogUtil.i(TAG,responeurlList);
		ArrayList<ClientEntranceUrlInfo> ClientEntranceUrlInfos = new ArrayList<ClientEntranceUrlInfo>();
		JSONArray jsonarray = new JSONArray(responeurlList);
		// Each object must carry the five keys read below, and a missing key aborts the whole
		// parse. defaultReplyContent is optional: its failure is caught and the field keeps its
		// default.
		for(int i=0;i<jsonarray.length();i++){
			JSONObject temp = (JSONObject)jsonarray.get(i);
			ClientEntranceUrlInfo clientEntranceUrlInfo = new ClientEntranceUrlInfo();
			clientEntranceUrlInfo.clientId = temp.getString("clientId");
			clientEntranceUrlInfo.clientType = temp.getString("clientType");
			clientEntranceUrlInfo.clientTypeURL = temp.getString("clientTypeURL");
			clientEntranceUrlInfo.leader = temp.getString("leader");
			clientEntranceUrlInfo.leaderFace = temp.getString("leaderFace");
			try{
				clientEntranceUrlInfo.defaultReplyContent = temp.getString("defaultReplyContent");
			} catch (Exception e){
				e.printStackTrace();
			}
			ClientEntranceUrlInfos.add(clientEntranceUrlInfo);
		}
		return ClientEntranceUrlInfos;
	}

	/**
	 * 描述：获取反馈入口列表
	 */
	public void getClientEntrance() {
		final Map<String, String> params = VolleyRequestParamsFactory.getClientEntranceParams();
		GsonRequest<GetClientEntranceResponse> gsonRequest = new GsonRequest<GetClientEntranceResponse>(Request.Method.POST,
				"http://paduser.example/api/feedback/getClientEntrance", GetClientEntranceResponse.class,
				new Response.Listener<GetClientEntranceResponse>() {
					@Override
					public void onResponse(GetClientEntranceResponse response) {
						pb_loading.setVisibility(View.GONE);

						// The success path goes through HandlerSuccessRespone. Any other code is
						// reported through RequestExection with the URL, the params and a screen
						// label.
						if (response.code.equals("000001")) {
							HandlerSuccessRespone(response);
						} else {
							//如果之前没有本地数据显示，网络断开显示
							if(DatacacheCenter.getInstance().ClientEntranceUrlInfos.size()<=0){
								view_nonet.setVisibility(View.VISIBLE);
							}

							CommonUtils.RequestExection(this.getClass().getName(), response.code, "http://paduser.example/api/feedback/getClientEntrance"
									, params, "我要反馈界面");
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//如果之前没有本地数据显示，网络断开显示
						if(DatacacheCenter.getInstance().ClientEntranceUrlInfos.size()<=0){
							pb_loading.setVisibility(View.GONE);
							view_nonet.setVisibility(View.VISIBLE);
						}

						// A fixed code string stands in for the server code, because there is no
						// response to read one from.
						CommonUtils.RequestExection(this.getClass().getName(), "999999,网络异常", "http://paduser.example/api/feedback/getClientEntrance"
								, params, "我要反馈界面");
					}
				}
		) {
			// The same params map captured above is sent as the POST form body and reused in the
			// error reports.
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};

		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}

}
