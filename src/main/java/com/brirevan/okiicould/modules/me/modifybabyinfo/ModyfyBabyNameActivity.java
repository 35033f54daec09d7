/*
 * Lets the user edit a baby's nickname and save it to the server. onCreate finds the views, fills
 * the edit box from the BabyInfo passed in the launching Intent, then wires Cancel and Save to
 * onClick. Save rejects an empty name and otherwise calls savebabyname. That method posts every
 * child field with only the nickname replaced, and on success it updates the local cache and
 * returns the new name as the activity result. The progress dialog is shown before the request and
 * dismissed in both the success and the error callback.
 */
package com.brirevan.okiicould.modules.me.modifybabyinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.common.views.ContainsEmojiEditText;
import com.brirevan.okiicould.modules.account.ui.MenbanProgressDialog;

import java.util.Map;

/**
 * 修改宝宝名字
 */
public class ModyfyBabyNameActivity extends Activity implements View.OnClickListener {
	public static final String TAG="ModyfyBabyNameActivity";
	private TextView tv_title;
	private BabyInfo babyinfo;
	private Button btn_cancel;
	private Button btn_save;
	private ContainsEmojiEditText et_babyname;
	public  MenbanProgressDialog menbanProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifybabyname);
		// initview must run before initdata, because initdata writes into et_babyname, which is
		// null until it is found there.
		initview();
		initdata();
		bindEvent();
	}
	private void initview() {
		tv_title=(TextView)findViewById(R.id.tv_mytitle);
		tv_title.setText(this.getResources().getString(R.string.babyname));
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_save=(Button)findViewById(R.id.btn_save);
		et_babyname=(ContainsEmojiEditText)findViewById(R.id.et_babyname);
		menbanProgressDialog=new MenbanProgressDialog(this);
	}
	private void bindEvent(){
		btn_cancel.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		
	}
	private void initdata(){
		// Requires the Intent to carry a BabyInfo under "babyinfo"; if it is absent the cast
		// yields null and reading nickname on the next line throws.
		babyinfo=(BabyInfo)this.getIntent().getSerializableExtra("babyinfo");//传递过来的宝宝信息
		et_babyname.setText(babyinfo.nickname);
	}
	
	//保存昵称更新到服务器
	private void savebabyname(final String nickname){
		menbanProgressDialog.show();
		Class c=ModifybabyinfoResponse.class;
		// The update sends the whole child record, so the unchanged fields are copied from
		// babyinfo and only the nickname is new; the map is final so the anonymous callbacks and
		// getParams can capture it.
		final Map<String, String> params=VolleyRequestParamsFactory.ModifyChildInfoParams(babyinfo.childId, nickname, babyinfo.sex, babyinfo.birthday, babyinfo.facePath, babyinfo.gradeTypeId);
		GsonRequest<ModifybabyinfoResponse> gsonRequest=new GsonRequest<ModifybabyinfoResponse>(Request.Method.POST, "http://paduser.example/api/usercenter/ticket/phone/updatechild", c, new Response.Listener<ModifybabyinfoResponse>() {
			@Override
			public void onResponse(ModifybabyinfoResponse response) {
				menbanProgressDialog.dismiss();
				if(response.code.equals("000001")){
					//更新
					DatacacheCenter.getInstance().publicDBUtil.updateName(nickname);
					ToastUtil.showToastOnUIThread(ModyfyBabyNameActivity.this, "昵称修改成功");
					Intent intent=new Intent();
					// The caller reads the new name from the "babyname" extra of the RESULT_OK
					// Intent.
					intent.putExtra("babyname", nickname);
					ModyfyBabyNameActivity.this.setResult(RESULT_OK, intent);
					ModyfyBabyNameActivity.this.finish();
				}else{
					ToastUtil.showToastOnUIThread(ModyfyBabyNameActivity.this, response.desc);
					// On a rejection the server's own description is shown to the user, and the
					// code, description, endpoint, sent params and a screen label are passed to
					// RequestExection.
					CommonUtils.RequestExection(getClass().getName(), response.code+","+response.desc, "http://paduser.example/api/usercenter/ticket/phone/updatechild", params,"个人中心界面");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				ToastUtil.showToastOnUIThread(ModyfyBabyNameActivity.this, "网络异常,请检查网络设置");
				menbanProgressDialog.dismiss();
				// A transport failure has no server code, so a fixed code string is reported in
				// its place.
				CommonUtils.RequestExection(getClass().getName(), "999999,网络异常", "http://paduser.example/api/usercenter/ticket/phone/updatechild", params,"个人中心界面");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams to build the POST body, so the fields sent are exactly
				// the ones reported on failure.
				return params;
			}
		};
		MyApplication.getInstance().addToRequestQueue(gsonRequest, true);
	}
	/**
	 * 判断字符是否为非Emoji的普通字符
	 */
	@SuppressWarnings("unused")
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9)
				|| (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			ModyfyBabyNameActivity.this.finish();
			break;
		case R.id.btn_save:
			String nickname=et_babyname.getText().toString();
			
			// Empty input stops here with a toast, so no request is sent and the activity stays
			// open.
			if(TextUtil.isTextEmpty(nickname)){
				ToastUtil.showToastOnUIThread(this, "昵称不能为空");
			}else{
				savebabyname(nickname);
			}
			break;
		default:
			break;
		}
	}
}
