/*
 * Lists announcements in a ListView backed by the shared list DatacacheCenter.broadcastInfos. If
 * that list already has entries it is shown at once. Otherwise, with a network, a spinner is shown
 * and getBroadcast posts a request whose items are appended to the shared list and passed to the
 * adapter; without a network, a no-network view with a reload button appears. Tapping a row
 * selects it, tapping it again clears the selection, and each new selection is reported through
 * DaTools.clickEvent.
 */
package com.brirevan.okiicould.modules.me.feedback.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.BroadcastResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotDotActivity extends BaseActivity {
	private static final String TAG = "HotDotFragment";
	private ListView lv_hotdot;
	private HotdotAdapter hotdotAdapter;
	private View view_nonet;
	private Button btn_reload;
	private ProgressBar pb_loading;
	private View view_back;
	private TextView tv_title;
	/**
	 * Index of the selected row, or -1 when none is selected.
	 */
	private int lastSelectposition = -1;

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// For example, tapping row 2 selects it and records a click; tapping row 2 again sets
			// -1 and records nothing; tapping row 3 then moves the selection.
			if (arg2 == lastSelectposition) {
				lastSelectposition = -1;
				hotdotAdapter.selectposition(-1);
			} else {
				lastSelectposition = arg2;
				hotdotAdapter.selectposition(arg2);
				// 数据中心
				DARecordHotdot(arg2);
			}
		}
	};

	@Override
	public void initview() {
		setContentView(R.layout.activity_hotdot);
		lv_hotdot = (ListView) findViewById(R.id.lv_hotdot);
		view_nonet = findViewById(R.id.view_nonet);
		btn_reload = (Button) findViewById(R.id.btn_reload);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		view_back = findViewById(R.id.layout_mainback);
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		tv_title.setText(getResources().getString(R.string.hotdot));
	}

	@Override
	public void initdata() {
		hotdotAdapter = new HotdotAdapter(this);
		lv_hotdot.setAdapter(hotdotAdapter);

		// The list lives in the shared DatacacheCenter instance, so once it holds items, later
		// visits show it without a request.
		int size = DatacacheCenter.getInstance().broadcastInfos.size();
		if (size > 0) {
			hotdotAdapter.updatedata(DatacacheCenter.getInstance().broadcastInfos);
		} else {
			if (NetWorkUtil.checkNet(HotDotActivity.this)) {
				pb_loading.setVisibility(View.VISIBLE);
				getBroadcast();
			} else {
				view_nonet.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void bindEvent() {
		view_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_hotdot.setOnItemClickListener(mOnItemClickListener);
		btn_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the tap does nothing and the no-network view stays shown.
				if (NetWorkUtil.checkNet(HotDotActivity.this)) {
					pb_loading.setVisibility(View.VISIBLE);
					view_nonet.setVisibility(View.GONE);
					getBroadcast();
				}

			}
		});

	}

	/**
	 * Position arg2 indexes broadcastInfos directly, which relies on the adapter showing that list
	 * in the same order.
	 */
	private void DARecordHotdot(int arg2) {
		DatacacheCenter.getInstance().DaTools.clickEvent(
				getResources().getString(R.string.hotdot),
				getClass().getName(),
				DatacacheCenter.getInstance().broadcastInfos.get(arg2).title,
				getResources().getString(R.string.feedback));

	}

	// 通知
	private void getBroadcast() {
		final Class c = BroadcastResponse.class;
		final Map<String, String> params = VolleyRequestParamsFactory.getBroadcast();
		GsonRequest<BroadcastResponse> gsonRequest = new GsonRequest<BroadcastResponse>(Request.Method.POST, "http://paduser.example/api/Announcement/getAnnouncement", c,

		new Response.Listener<BroadcastResponse>() {
			@Override
			public void onResponse(BroadcastResponse response) {
				pb_loading.setVisibility(View.GONE);
				// Code 000001 means success: data is a JSON array string whose objects each need
				// title and content strings.
				if (null != response.code && response.code.equals("000001")) {
					String data = response.data;
					LogUtil.i(TAG, data.toString());
					try {
						JSONArray jsonArray = new JSONArray(data);
						int iSize = jsonArray.length();
						for (int i = 0; i < iSize; i++) {
							BroadcastInfo broadcastInfo = new BroadcastInfo();
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							broadcastInfo.title = (String) jsonObj.get("title");
							broadcastInfo.content = (String) jsonObj.get("content");
							// Items are appended to whatever the shared list already holds; if
							// parsing fails partway, the items read before the failure stay.
							DatacacheCenter.getInstance().broadcastInfos.add(broadcastInfo);
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// The adapter is only updated when the list has items, so an empty array
					// leaves the list view empty.
					if (DatacacheCenter.getInstance().broadcastInfos.size() > 0) {
						hotdotAdapter.updatedata(DatacacheCenter.getInstance().broadcastInfos);
					}
				} else if (null != response.code && response.code.equals("000002")) {
					// Code 000002 shows the no-network view with its reload button; any other code
					// only hides the spinner.
					view_nonet.setVisibility(View.VISIBLE);
					String requestInfo = response.code + "," + "http://paduser.example/api/Announcement/getAnnouncement" + ";" + "请求体信息：" + CommonUtils.getParamsWithStr(params);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pb_loading.setVisibility(View.GONE);
				// A transport or server error is handled the same way as code 000002, so the user
				// can retry.
				view_nonet.setVisibility(View.VISIBLE);
				Log.e(TAG, error.getMessage(), error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Supplies the map built by VolleyRequestParamsFactory as the POST form body.
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}
}
