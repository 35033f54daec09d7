/*
 * Shows a grid of feedback entry points fetched from a remote endpoint and kept in a shared
 * DatacacheCenter list that later fragments reuse; tapping an entry opens LocalFeedBackActivity
 * with it. initData uses the cache when it has entries, otherwise fetches when online or shows a
 * no-network panel, and the reload button retries when online. getClientEntrance reports the
 * request start to analytics and posts a Volley GsonRequest. On success it replaces the cached
 * list with the parsed urlList and refreshes the adapter, and replies and errors are reported as
 * well.
 */
package com.brirevan.okiicould.feekback.ui;

import android.content.Intent;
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
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.FeedBackAdapter;
import com.brirevan.okiicould.common.frame.BaseFragment;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.model.ClientEntranceUrlInfo;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.GetClientEntranceResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalFeedbackFragment extends BaseFragment {
	public static final String TAG = "NewLocalFeedbackFragment";

	private GridView gv_feedback;
	private FeedBackAdapter feedbackAdapter;
	private View view_nonet;
	private Button btn_reload;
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
		feedbackAdapter = new FeedBackAdapter(getActivity());
		// The adapter exists before initData runs, which fills it from the cache or, after a
		// fetch, from the response.
		gv_feedback.setAdapter(feedbackAdapter);
	}

	@Override
	protected void initData() {
		// A non-empty shared cache means an earlier response already filled it, so no request is
		// sent.
		if (DatacacheCenter.getInstance().ClientEntranceUrlInfos.size() > 0) {
			feedbackAdapter.updateDatas(DatacacheCenter.getInstance().ClientEntranceUrlInfos);
		} else if (NetWorkUtil.checkNet(getActivity())) {
			pb_loading.setVisibility(View.VISIBLE);
			// 向DA发送开始请求数据统计
			getClientEntrance();
		} else {
			view_nonet.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindEvents() {
		gv_feedback.setOnItemClickListener(mOnItemClickListener);
		btn_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, a tap does nothing and the no-network panel stays visible.
				if (NetWorkUtil.checkNet(getActivity())) {
					pb_loading.setVisibility(View.VISIBLE);
					view_nonet.setVisibility(View.GONE);
					// 向DA发送开始请求数据统计
					getClientEntrance();
				}
			}
		});

	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position indexes the shared cache directly; this matches because the
			// adapter was given that same list.
			ClientEntranceUrlInfo clientEntranceUrlInfo = DatacacheCenter.getInstance().ClientEntranceUrlInfos.get(position);
			Intent intent = new Intent();
			// The whole entry travels as an extra, so its class has to be Serializable or
			// Parcelable for this putExtra overload.
			intent.putExtra("clientEntranceUrlInfo", clientEntranceUrlInfo);
			intent.setClass(getActivity(), LocalFeedBackActivity.class);
			startActivity(intent);
		}
	};

	public void getClientEntrance() {
		// 向DA发送开始请求数据统计
		IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求发起", "获取反馈入口", getClass().getName(), "http://service.example/api/feedback/getClientEntrance", NetWorkUtil.getNetworkStr(getActivity()));
		final Class<GetClientEntranceResponse> type = GetClientEntranceResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory.getClientEntranceParams();
		GsonRequest<GetClientEntranceResponse> gsonRequest = new GsonRequest<GetClientEntranceResponse>(Request.Method.POST, "http://service.example/api/feedback/getClientEntrance", type, new Response.Listener<GetClientEntranceResponse>() {

			@Override
			public void onResponse(GetClientEntranceResponse response) {
				// Both indicators are hidden on any reply, so after a non-success code the grid
				// keeps what it showed and no no-network panel appears.
				view_nonet.setVisibility(View.GONE);
				pb_loading.setVisibility(View.GONE);
				if (response.code.equals("000001")) {

					try {
						// Clearing first makes a refetch replace the entries instead of
						// duplicating them. If parsing throws part-way, the cache keeps only the
						// entries parsed so far and the adapter is not updated, since that call
						// sits inside the try.
						DatacacheCenter.getInstance().ClientEntranceUrlInfos.clear();
						JSONObject jsObject = new JSONObject(response.data);
						// urlList is read as text and parsed again as a JSON array; each element
						// must carry clientId, clientType and clientTypeURL, or getString throws.
						String urlList = jsObject.getString("urlList");
						LogUtil.i(TAG, urlList);
						JSONArray jsonarray = new JSONArray(urlList);
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject temp = (JSONObject) jsonarray.get(i);
							ClientEntranceUrlInfo clientEntranceUrlInfo = new ClientEntranceUrlInfo();
							clientEntranceUrlInfo.clientId = temp.getString("clientId");
							clientEntranceUrlInfo.clientType = temp.getString("clientType");
							clientEntranceUrlInfo.clientTypeURL = temp.getString("clientTypeURL");
							DatacacheCenter.getInstance().ClientEntranceUrlInfos.add(clientEntranceUrlInfo);
						}
						feedbackAdapter.updateDatas(DatacacheCenter.getInstance().ClientEntranceUrlInfos);
						// 向DA发送请求数据返回统计
						IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "获取反馈入口", getClass().getName(), "000001", NetWorkUtil.getNetworkStr(getActivity()));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// 向DA发送请求数据返回统计
					String extend = response.code + "," + "http://service.example/api/feedback/getClientEntrance" + ";请求体信息：" + CommonUtils.getParamsWithStr(params);
					IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "获取反馈入口", getClass().getName(), extend, NetWorkUtil.getNetworkStr(getActivity()));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pb_loading.setVisibility(View.GONE);
				// A transport error shows the no-network panel, unlike a non-success reply.
				view_nonet.setVisibility(View.VISIBLE);
				// 向DA发送请求数据返回统计
				IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "获取反馈入口", getClass().getName(), "999999" + "," + error.getMessage(), NetWorkUtil.getNetworkStr(getActivity()));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends this map as the POST form body; the same map is flattened into the
				// failure text in the reply handler.
				return params;
			}

		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}

}
