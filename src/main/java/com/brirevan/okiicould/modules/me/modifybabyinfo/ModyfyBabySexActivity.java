/*
 * Lets the user switch a baby's sex between two choices, and each tap saves at once. initdata
 * reads BabyInfo from the launching Intent and shows the checkmark for its current sex: 0 shows
 * iv_select1, and any other value shows iv_select2. Tapping layout_man or layout_girl moves the
 * checkmark and calls savebabysex with 0 or 1, which posts the full child record with only sex
 * replaced. On success the local cache is updated and the activity finishes with the new sex as
 * its result. Tapping layout_mainback finishes without a result.
 */
package com.brirevan.okiicould.modules.me.modifybabyinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.BabyInfo;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.ModifybabyinfoResponse;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.modules.account.ui.MenbanProgressDialog;

import java.util.Map;

/**
 * 修改宝宝性别
 */
public class ModyfyBabySexActivity extends Activity implements View.OnClickListener {
	public static final String TAG="ModyfyBabySexActivity";
	private View layout_mainback;
	private TextView tv_title;
	/**
	 * 性别界面
	 */
	private View layout_man,layout_girl;
	private ImageView iv_select1,iv_select2;
	private EditText et_babyname;
	/**
	 * Set once in initdata. savebabysex copies its nickname, birthday, facePath and gradeTypeId
	 * into every request, and its own sex field is never rewritten after a save.
	 */
	private BabyInfo     babyinfo=null;
	public  MenbanProgressDialog menbanProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifybabysex);
		initview();
		initdata();
		bindEvent();
	}
	private void initview() {
		layout_mainback=this.findViewById(R.id.layout_mainback);
		tv_title=(TextView)findViewById(R.id.tv_mytitle);
		tv_title.setText(this.getResources().getString(R.string.babysex));
		layout_man=this.findViewById(R.id.layout_man);
		layout_girl=this.findViewById(R.id.layout_girl);
		iv_select1=(ImageView)this.findViewById(R.id.iv_select1);
		iv_select2=(ImageView)this.findViewById(R.id.iv_select2);
		menbanProgressDialog=new MenbanProgressDialog(this);
	}
	private void bindEvent(){
		layout_mainback.setOnClickListener(this);
		layout_man.setOnClickListener(this);
		layout_girl.setOnClickListener(this);
	}
	private void initdata(){
		babyinfo=(BabyInfo)this.getIntent().getSerializableExtra("babyinfo");
		// Example: a record with sex 1, or any value other than 0, makes only iv_select2 visible
		// here.
		if(babyinfo.sex==0){
			iv_select1.setVisibility(View.VISIBLE);
		}else{
			iv_select2.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_mainback:
			ModyfyBabySexActivity.this.finish();
			break;
		case R.id.layout_man:
			// The checkmarks change before the request is sent, and each tap sends a new request
			// even when the tapped choice is already selected.
			iv_select1.setVisibility(View.VISIBLE);
			iv_select2.setVisibility(View.INVISIBLE);
			savebabysex(0);
			break;
		case R.id.layout_girl:
			iv_select2.setVisibility(View.VISIBLE);
			iv_select1.setVisibility(View.INVISIBLE);
			savebabysex(1);
			break;
		default:
			break;
		}
	}
	
	

	//保存性别更新到服务器
	private void savebabysex(final int sex){
		menbanProgressDialog.show();
		Class c=ModifybabyinfoResponse.class;
		// Sex is taken from the argument instead of babyinfo, and every other field keeps its
		// stored value; params is final so the callbacks and getParams can capture it.
		final Map<String, String> params=VolleyRequestParamsFactory.ModifyChildInfoParams(babyinfo.childId, babyinfo.nickname, sex, babyinfo.birthday, babyinfo.facePath, babyinfo.gradeTypeId);
		GsonRequest<ModifybabyinfoResponse> gsonRequest=new GsonRequest<ModifybabyinfoResponse>(Request.Method.POST, "http://paduser.example/api/usercenter/ticket/phone/updatechild", c, new Response.Listener<ModifybabyinfoResponse>() {
			@Override
			public void onResponse(ModifybabyinfoResponse response) {
				menbanProgressDialog.dismiss();
				if(response.code.equals("000001")){
					//更新
					DatacacheCenter.getInstance().publicDBUtil.updatesex(sex);
					ToastUtil.showToastOnUIThread(ModyfyBabySexActivity.this, "性别修改成功");
					Intent intent=new Intent();
					// The caller reads the new value as an int extra under "babysex" alongside
					// RESULT_OK.
					intent.putExtra("babysex", sex);
					ModyfyBabySexActivity.this.setResult(RESULT_OK, intent);
					ModyfyBabySexActivity.this.finish();
				}else{
					String errdesc=response.code+","+"http://paduser.example/api/usercenter/ticket/phone/updatechild"+";请求体信息："+CommonUtils.getParamsWithStr(params);
					ToastUtil.showToastOnUIThread(ModyfyBabySexActivity.this, response.desc);
					// On a rejection the server's description is shown, and the code, description,
					// endpoint and params are passed to RequestExection; the dialog was already
					// dismissed above for both outcomes.
					CommonUtils.RequestExection(getClass().getName(), response.code+","+response.desc, "http://paduser.example/api/usercenter/ticket/phone/updatechild", params,"个人中心界面");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				ToastUtil.showToastOnUIThread(ModyfyBabySexActivity.this, "网络异常,请检查网络设置");
				menbanProgressDialog.dismiss();
				// A network failure is reported with a fixed code string because there is no
				// server response to take one from.
				CommonUtils.RequestExection(getClass().getName(), "999999,网络异常", "http://paduser.example/api/usercenter/ticket/phone/updatechild", params,"个人中心界面");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley builds the POST form body from this map.
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}
	
}
