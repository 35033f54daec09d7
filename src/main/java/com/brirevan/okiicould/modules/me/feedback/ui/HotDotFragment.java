/*
 * Shows the announcement list: initData fills the HotdotAdapter from the shared
 * DatacacheCenter.broadcastInfos list when it already holds items, and otherwise fetches them from
 * the server or shows the no-network view. getBroadcast posts the request, parses the returned
 * JSON array into that shared list, and then refreshes the adapter from it. Row taps toggle a
 * single highlighted row through lastSelectposition and the adapter, and each new selection is
 * recorded as a click event carrying that item's title.
 */
package com.brirevan.okiicould.modules.me.feedback.ui;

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
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.HotdotAdapter;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.BroadcastInfo;
import com.brirevan.okiicould.common.intf.BaseFragment;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.BroadcastResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点界面
 */
public class HotDotFragment extends BaseFragment{

	private static final String TAG = "HotDotFragment";
	private ListView lv_hotdot;
	/**
	 * Position of the highlighted row, or -1 when no row is highlighted; kept so that a second tap
	 * on the same row can clear the highlight.
	 */
	private int lastSelectposition = -1;
	private HotdotAdapter hotdotAdapter;

	private View view_nonet;
	private Button btn_reload;
	private ProgressBar pb_loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_hotdot);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(View view) {
		lv_hotdot = (ListView)view.findViewById(R.id.lv_hotdot);
		lv_hotdot.setOnItemClickListener(mOnItemClickListener);

		view_nonet = view.findViewById(R.id.view_nonet);
		btn_reload = (Button)view.findViewById(R.id.btn_reload);
		pb_loading = (ProgressBar)view.findViewById(R.id.pb_loading);
	}

	@Override
	protected void initData() {
		//得到全局数据,初始化ListView
		hotdotAdapter = new HotdotAdapter(parentActivity);
		lv_hotdot.setAdapter(hotdotAdapter);

		// The cache is a process-wide singleton, so if it was filled earlier no request is made
		// and the list is shown at once.
		int iBroadcast = DatacacheCenter.getInstance().broadcastInfos.size();//公告数据
		if(iBroadcast > 0){
			hotdotAdapter.updatedata(DatacacheCenter.getInstance().broadcastInfos);
		}else{	//公告数据没有,去服务器得到
			if (NetWorkUtil.checkNet(parentActivity)) {
				pb_loading.setVisibility(View.VISIBLE);
				getBroadcast();
			}else{
				// With no network nothing is requested; the reload button is the only way to
				// retry.
				view_nonet.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void bindEvents() {
		lv_hotdot.setOnItemClickListener(mOnItemClickListener);

		btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while the network check fails does nothing, so the no-network view stays
				// visible.
				if (NetWorkUtil.checkNet(parentActivity)) {
					pb_loading.setVisibility(View.VISIBLE);
					view_nonet.setVisibility(View.GONE);
					getBroadcast();
				}
			}
		});
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Example: tapping row 2 stores 2, highlights it and records the event; tapping row 2
			// again resets to -1, clears the highlight and records nothing; tapping row 4 instead
			// moves the highlight without a clearing step.
			if(position == lastSelectposition){
				lastSelectposition = -1;
				hotdotAdapter.selectposition(-1);
			}else{
				lastSelectposition = position;
				hotdotAdapter.selectposition(position);
				//DA 点击了公告
				DARecordHotdot(position);
			}
		}
	};

	/**
	 * da点击公告
	 */
	private void DARecordHotdot(int position){
		// The position indexes the shared broadcastInfos list directly, which relies on the
		// adapter rows being in the same order as that list, since the adapter was filled from it.
		DatacacheCenter.getInstance().DaTools.clickEvent(getResources().getString(R.string.hotdot), HotDotFragment.this.getClass().getName()
			,DatacacheCenter.getInstance().broadcastInfos.get(position).title,getResources().getString(R.string.feedback));
	}

	/**
	 * 功能描述 得到公告信息
	 */
	private void getBroadcast() {
		final Map<String, String> params = VolleyRequestParamsFactory.getBroadcast();
		GsonRequest<BroadcastResponse> gsonRequest = new GsonRequest<BroadcastResponse>(Request.Method.POST,
				"http://paduser.example/api/Announcement/getAnnouncement", BroadcastResponse.class,
				new Response.Listener<BroadcastResponse>() {
					@Override
					public void onResponse(BroadcastResponse response) {

						pb_loading.setVisibility(View.GONE);

						if (response.code != null && response.code.equals("000001")) {
							String data = response.data;

							LogUtil.i(TAG, data.toString());

							//数据解析
							try {
								// The data field must itself be a JSON array string whose objects
								// have "title" and "content"; a JSONException stops the loop, and
								// the items already parsed stay in the cache.
								JSONArray jsonArray = new JSONArray(data);
								int iSize = jsonArray.length();
								for(int i= 0 ;i<iSize;i++){
									BroadcastInfo broadcastInfo = new BroadcastInfo();
									JSONObject jsonObj = jsonArray.getJSONObject(i);

									broadcastInfo.title = (String) jsonObj.get("title");
									broadcastInfo.content = (String) jsonObj.get("content");
									// Items are appended to the shared list rather than replacing
									// it.
									DatacacheCenter.getInstance().broadcastInfos.add(broadcastInfo);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							//刷新公告数据
							if (DatacacheCenter.getInstance().broadcastInfos.size() > 0) {
								hotdotAdapter.updatedata(DatacacheCenter.getInstance().broadcastInfos);
							}
						} else if (response.code != null && response.code.equals("000002")) {
							// For this code the no-network view is shown so the user can retry
							// with the reload button.
							view_nonet.setVisibility(View.VISIBLE);
							String strreponse = response.code + "," + "http://paduser.example/api/Announcement/getAnnouncement"
									+ ";请求体信息：" +  CommonUtils.getParamsWithStr(params);
						}

					}

				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// Any transport or parse failure from Volley hides the spinner and offers
						// the reload button.
						pb_loading.setVisibility(View.GONE);
						view_nonet.setVisibility(View.VISIBLE);

						Log.e(TAG, error.getMessage(), error);
					}
				}
		) {
			// The same params map captured above is sent as the POST form body.
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;}
		};

		MyApplication.getInstance().addToRequestQueue(gsonRequest,true);
	}

}
