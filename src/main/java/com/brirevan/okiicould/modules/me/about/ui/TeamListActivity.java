/*
 * Shows the team list by first reading the stored copy from the local database on a background
 * thread and then always asking the server for the current list. A successful reply goes to
 * SaveTeamListBiz, and the adapter is refreshed only when that reports a change; failures show a
 * no-network view with a reload button. QzyTeamInfos is shared state: the background load fills
 * it, and the network callback compares against it and then replaces it. The request is sent only
 * after the local load ends, so the comparison sees the stored list.
 */
package com.brirevan.okiicould.modules.me.about.ui;

import android.os.AsyncTask;
import android.view.View;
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
import com.brirevan.okiicould.adapter.QzyTeamInfosAdapter;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.QzyTeam;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.QzyTeamResponse;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.modules.me.about.Biz.SaveTeamListBiz;

import java.util.ArrayList;
import java.util.Map;

public class TeamListActivity extends BaseActivity {
	private TextView tv_title;
	private View layout_mainback;
	private ListView lv_team;
	private View view_nonet;
	private ProgressBar pb_loading;
	private Button btn_reload;
	private QzyTeamInfosAdapter TeamInfosAdapter;
	private ArrayList<QzyTeam> QzyTeamInfos;

	@Override
	public void initview() {
		setContentView(R.layout.activity_teamlist);
		tv_title = (TextView) findViewById(R.id.tv_mytitle);
		tv_title.setText(getResources().getString(R.string.team));
		layout_mainback = findViewById(R.id.layout_mainback);
		lv_team = (ListView) findViewById(R.id.lv_team);
		view_nonet = findViewById(R.id.view_nonet);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		btn_reload = (Button) findViewById(R.id.btn_reload);
	}

	@Override
	public void initdata() {
		TeamInfosAdapter = new QzyTeamInfosAdapter(this);
		lv_team.setAdapter(TeamInfosAdapter);
		// The server request is not started here; it is chained from the local load's
		// onPostExecute.
		new GetloaclTeamList().execute();
	}

	@Override
	public void bindEvent() {
		btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reload hides the error view and shows the spinner, then resends the request
				// without reading the database again.
				view_nonet.setVisibility(View.GONE);
				pb_loading.setVisibility(View.VISIBLE);
				GetQzyTeamlistParams();
			}
		});
		layout_mainback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TeamListActivity.this.finish();
			}
		});

	}

	/**
	 * Asks for the list of the first entry in babyinfos by its childId, so at least one baby must
	 * be loaded before this runs.
	 */
	private void GetQzyTeamlistParams() {
		String ServerApi = "https://server.example/api/qzyTeam/getQzyTeamList";
		Map<String, String> params = VolleyRequestParamsFactory
				.getqzyteamlistParams(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos
						.get(0).childId);
		Class c = QzyTeamResponse.class;
		GsonRequest<QzyTeamResponse> gsonRequest = new GsonRequest<QzyTeamResponse>(
				Request.Method.POST, ServerApi, c,
				new Response.Listener<QzyTeamResponse>() {
					@Override
					public void onResponse(QzyTeamResponse response) {
						pb_loading.setVisibility(View.GONE);
						// Only code "000001" counts as success; any other code shows the
						// no-network view and a toast with the server's desc text.
						if (response.code.equals("000001")) {
							boolean IsChange = SaveTeamListBiz
									.SaveTeamList(QzyTeamInfos,
											response.qzyTeamList);
							if (IsChange) {
								// QzyTeamInfos now points to the response list, so a later reload
								// compares against what is shown rather than the old stored copy.
								QzyTeamInfos = response.qzyTeamList;
								TeamInfosAdapter.updateDatas(QzyTeamInfos);
							}
						}
						else {
							view_nonet.setVisibility(View.VISIBLE);
							ToastUtil.showToastOnUIThread(TeamListActivity.this,response.desc);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pb_loading.setVisibility(View.GONE);
						view_nonet.setVisibility(View.VISIBLE);
						ToastUtil.showToastOnUIThread(TeamListActivity.this,"网络异常，请检查网络设置");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}

	/** 获取本地列表信息 **/
	class GetloaclTeamList extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread and writes the shared field directly; onPostExecute reads it
			// back on the UI thread.
			QzyTeamInfos = DatacacheCenter.getInstance().publicDBUtil
					.getTeamList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With stored entries the list appears at once and the spinner hides; with none the
			// spinner stays until the server callback hides it.
			if (QzyTeamInfos.size() > 0) {
				pb_loading.setVisibility(View.GONE);
				TeamInfosAdapter.updateDatas(QzyTeamInfos);
			}
			else {
				pb_loading.setVisibility(View.VISIBLE);
			}
			// Called in both branches, so the server is asked even when stored data was already
			// shown.
			GetQzyTeamlistParams();
			super.onPostExecute(result);
		}
	}
}
