/*
 * Shows a list of announcement items, each a title and content, fetched from a remote endpoint and
 * appended to a shared DatacacheCenter list. Later creations of the fragment reuse that list
 * without a request. initData picks between that cache, a fetch under a spinner when online, or a
 * no-network panel with a reload button. getBroadcast posts a Volley GsonRequest whose handler
 * parses the JSON array in data into the cache and refreshes the adapter. Tapping a row toggles
 * its selection in the adapter, and request starts, replies and errors are reported as analytics
 * events.
 */
package com.brirevan.okiicould.feekback.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.HotdotAdapter;
import com.brirevan.okiicould.common.frame.BaseFragment;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.model.BroadcastInfo;
import com.brirevan.okiicould.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.net.response.BroadcastResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotDotFragment extends BaseFragment {
	private static final String TAG = "HotDotFragment";

	private ListView lv_hotdot;
	private HotdotAdapter hotdotAdapter;
	private View view_nonet;
	private Button btn_reload;
	private ProgressBar pb_loading;

	/**
	 * Position of the selected row, or -1 when no row is selected.
	 */
	private int lastSelectposition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_hotdot);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(View view) {
		lv_hotdot = (ListView) view.findViewById(R.id.lv_hotdot);
		lv_hotdot.setOnItemClickListener(mOnItemClickListener);
		view_nonet = view.findViewById(R.id.view_nonet);
		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
	}

	@Override
	protected void initData() {
		hotdotAdapter = new HotdotAdapter(getActivity());
		lv_hotdot.setAdapter(hotdotAdapter);
		// The cache list outlives this fragment; when an earlier response has filled it, the
		// adapter is fed from it and no request is made.
		if (DatacacheCenter.getInstance().broadcastInfos.size() <= 0) {
			if (NetWorkUtil.checkNet(getActivity())) {
				pb_loading.setVisibility(View.VISIBLE);
				// 向DA发送开始请求数据统计
				IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求发起", "获取热点问题", getClass().getName(), "http://service.example/api/Announcement/getAnnouncement", NetWorkUtil.getNetworkStr(MyApplication.appContext));
				getBroadcast();
			} else {
				view_nonet.setVisibility(View.VISIBLE);
			}
		} else {
			hotdotAdapter.updatedata(DatacacheCenter.getInstance().broadcastInfos);
		}
	}

	@Override
	protected void bindEvents() {
		lv_hotdot.setOnItemClickListener(mOnItemClickListener);
		btn_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, a tap does nothing and the no-network panel stays up.
				if (NetWorkUtil.checkNet(getActivity())) {
					pb_loading.setVisibility(View.VISIBLE);
					view_nonet.setVisibility(View.GONE);
					// 向DA发送开始请求数据统计
					IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求发起", "获取热点问题", getClass().getName(), "http://service.example/api/Announcement/getAnnouncement", NetWorkUtil.getNetworkStr(MyApplication.appContext));
					getBroadcast();
				}
			}
		});

	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the selected row again clears the selection: tap row 2 and it is selected,
			// tap row 2 again and the selection goes back to -1, tap row 3 and the selection moves
			// there.
			if (position == lastSelectposition) {
				lastSelectposition = -1;
				hotdotAdapter.selectposition(-1);
			} else {
				// The analytics event reads the title at this same position from the cache, which
				// relies on the adapter showing that list in the same order.
				lastSelectposition = position;
				hotdotAdapter.selectposition(position);
				// 统计点击热点问题列表项
				IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().clickEvent(getResources().getString(R.string.hotdot), getClass().getName(), "7", DatacacheCenter.getInstance().broadcastInfos.get(position).title);
			}
		}
	};

	private void getBroadcast() {
		Class<BroadcastResponse> type = BroadcastResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory.getBroadcast();
		GsonRequest<BroadcastResponse> gsonRequest = new GsonRequest<BroadcastResponse>(Request.Method.POST, "http://service.example/api/Announcement/getAnnouncement", type, new Response.Listener<BroadcastResponse>() {

			@Override
			public void onResponse(BroadcastResponse e) {
				pb_loading.setVisibility(View.GONE);
				BroadcastResponse response = e;
				// Only "000001" is handled as success, and "000002" shows the no-network panel;
				// any other code, or a null code, only hides the spinner.
				if (response.code != null && response.code.equals("000001")) {
					String data = response.data;
					LogUtil.i(TAG, data.toString());
					try {
						// data must be a JSON array string of objects with title and content; a
						// JSONException part-way through leaves the earlier items already appended
						// to the cache.
						JSONArray jsonArray = new JSONArray(data);
						int iSize = jsonArray.length();
						for (int i = 0; i < iSize; i++) {
							BroadcastInfo broadcastInfo = new BroadcastInfo();
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							broadcastInfo.title = (String) jsonObj.get("title");
							broadcastInfo.content = (String) jsonObj.get("content");
							DatacacheCenter.getInstance().broadcastInfos.add(broadcastInfo);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// With an empty array nothing is passed to the adapter, so the list stays
					// blank with the spinner hidden.
					if (DatacacheCenter.getInstance().broadcastInfos.size() > 0) {
						hotdotAdapter.updatedata(DatacacheCenter.getInstance().broadcastInfos);
					}
					// 向DA发送请求数据返回统计
					IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "获取热点问题", getClass().getName(), "000001", NetWorkUtil.getNetworkStr(getActivity()));
				} else if (response.code != null && response.code.equals("000002")) {
					view_nonet.setVisibility(View.VISIBLE);
					// 向DA发送请求数据返回统计
					String extend = response.code + "," + "http://service.example/api/Announcement/getAnnouncement" + ";请求体信息：" + CommonUtils.getParamsWithStr(params);
					IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "获取公告", getClass().getName(), extend, NetWorkUtil.getNetworkStr(getActivity()));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pb_loading.setVisibility(View.GONE);
				view_nonet.setVisibility(View.VISIBLE);
				Log.e(TAG, error.getMessage(), error);
				// 向DA发送请求数据返回统计
				String extend = "999999" + "," + error.getMessage();
				IActivityLifeCycle.getInstance(MyApplication.appContext).getDASpider().customEvent("请求返回", "获取公告", getClass().getName(), extend, NetWorkUtil.getNetworkStr(getActivity()));
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends this map as the POST form body; the same map is flattened into the
				// analytics text on a 000002 reply.
				return params;
			}

		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}
}
