/*
 * Lists the accounts stored on the device and lets the user switch to one, add one, delete some in
 * edit mode, or log out. The list comes from DatacacheCenter's publicDBUtil and is kept in
 * accountAndChilds, and every change reloads it into the adapter. A switch goes through
 * LoginResponeBiz, which reports back via switchaccount(). A delete goes from the adapter's delete
 * click to removeIndex, then DialogDelete, then dialogdo, then HandlerDeleteAccount. Logout sets a
 * flag in XmlPublicDB and sends a logout request; with network it clears the push alias and lets
 * mTagAliasCallback open login, and offline it goes to login at once. initview must run before
 * initdata, because initdata fills the adapter that initview creates.
 */
package com.brirevan.okiicould.modules.me.accountmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.adapter.AccountlistAdapter;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.AccountAndChild;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.net.NetWorkUtil;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;
import com.brirevan.okiicould.common.net.response.LogoutResponse;
import com.brirevan.okiicould.common.util.AppExitUtil;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.common.views.DialogDelete;
import com.brirevan.okiicould.common.views.NoScrollListview;
import com.brirevan.okiicould.modules.account.Biz.LoginResponeBiz;
import com.brirevan.okiicould.modules.account.ui.LoginActivity;
import com.brirevan.okiicould.modules.account.ui.MenbanProgressDialog;
import com.brirevan.okiicould.modules.main.Biz.UpdateBabyinfoBiz;
import com.brirevan.okiicould.modules.me.setting.ui.ExitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own views and list, for account-switch results, for adapter delete
 * clicks, for the delete dialog and for baby-info refreshes.
 */
public class AccountManagerActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,LoginResponeBiz.SwitchAccountListener,AccountlistAdapter.OnDeleteClickListener,DialogDelete.Dialogcallbacks,UpdateBabyinfoBiz.UpdateBabyinfoCallback{

	private  static final String TAG = "AccountManagerActivity";
	/**
	 * Result code set by ResultIntent, with the "switch" extra telling the caller whether the
	 * account changed.
	 */
	public static final int SWITCHACCOUNT = 0x0005;
	private View layout_mainback,layout_addaccount,layout_exit,view_addaccount,view_exit;
	private NoScrollListview noscrolllistview;
	private Button btn_edits;
	private TextView tv_addaccount,tv_title;
	private ImageButton ibtn_addaccount;
	private AccountlistAdapter accountlistAdapter;
	private MessageReceiver mReceiver;
	/**
	 * Kept in the same order as the adapter, so list positions and removeIndex indexes point
	 * straight into it; it is replaced, not patched, whenever the accounts are read again.
	 */
	private ArrayList<AccountAndChild>accountAndChilds;
	/**
	 * Set to true when an account is added (result code 3) and set to whatever switchaccount()
	 * reports; returned to the caller as the "switch" extra.
	 */
	private boolean switchaccount = false;
	private DialogDelete dialogDelete;
	/**
	 * Account chosen in removeIndex and kept until the delete dialog confirms;
	 * HandlerDeleteAccount reads it.
	 */
	private AccountAndChild deleteaccount;
	private LoginResponeBiz loginSuccessResponeBiz;
	private MenbanProgressDialog menbanProgressDialog;
	private UpdateBabyinfoBiz updateBabyinfoBiz;
	@Override
	public void  initview() {
		setContentView(R.layout.activity_accountmanager);
		tv_title  = (TextView) findViewById(R.id.tv_mytitle);
		view_exit = findViewById(R.id.view_exit);
		view_addaccount = findViewById(R.id.view_addaccount);
		tv_title.setText(this.getResources().getString(R.string.accountmanager));
		layout_mainback = findViewById(R.id.layout_mainback);
		layout_addaccount = findViewById(R.id.layout_addaccount);
		noscrolllistview = (NoScrollListview) findViewById(R.id.lv_account);
		btn_edits = (Button) findViewById(R.id.btn_edits);
		btn_edits.setVisibility(View.VISIBLE);
		tv_addaccount = (TextView)findViewById(R.id.tv_addaccount);
		ibtn_addaccount = (ImageButton) findViewById(R.id.ibtn_addaccount);
		layout_exit =  findViewById(R.id.layout_exit);
		// The adapter, LoginResponeBiz, DeleteDialog and UpdateBabyinfoBiz all call back into this
		// activity.
		accountlistAdapter = new AccountlistAdapter(this);
		accountlistAdapter.SetOnDeleteClickListener(this);
		noscrolllistview.setAdapter(accountlistAdapter);
		loginSuccessResponeBiz = new LoginResponeBiz(this);
		loginSuccessResponeBiz.SetSwitchAccountListener(this);
		menbanProgressDialog = new MenbanProgressDialog(this);
		dialogDelete = new DialogDelete(this);
		dialogDelete.setDialogCallback(this);
		updateBabyinfoBiz = new UpdateBabyinfoBiz(this);
		updateBabyinfoBiz.setOnUpdateBabyinfoListener(this);
	}
	
	@Override
	public void initdata() {
		//注册广播
		registerMessageReceiver();
		// Loads every stored account and shows it; the receiver registered just above is removed
		// again in onDestroy.
		accountAndChilds = DatacacheCenter.getInstance().publicDBUtil.getAccountList();
		accountlistAdapter.updateDatas(accountAndChilds);
	}
	
	@Override
	public void bindEvent() {
		layout_mainback.setOnClickListener(this);
		layout_addaccount.setOnClickListener(this);
		btn_edits.setOnClickListener(this);
		noscrolllistview.setOnItemClickListener(this);
		layout_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_mainback:
			ResultIntent();
			break;
		case R.id.layout_addaccount:
			Intent intent = new Intent();
			intent.setClass( AccountManagerActivity.this,LoginActivity.class);
			intent.putExtra("addaccount", true);
			// Request code 3 opens LoginActivity in add-account mode; onActivityResult checks only
			// the result code, not this request code.
			startActivityForResult(intent, 3);
			break;
		case R.id.btn_edits:
			// Edit mode is held only in the button's label: a label equal to msgedit means not
			// editing. onItemClick uses the same test, so tapping an account does nothing while
			// editing.
			String edit = btn_edits.getText().toString();
			if (edit.equals(this.getResources().getString(R.string.msgedit))) {
				btn_edits.setText(this.getResources().getString(R.string.msgeditsure));
				accountlistAdapter.setEditor(true);
				ibtn_addaccount.setBackgroundResource(R.drawable.btn_addaccount_0002);//添加不可用颜色
				tv_addaccount.setTextColor(this.getResources().getColor(R.color.color_addaccount));
				// While editing, adding an account is disabled and greyed out, and the add and
				// exit rows are hidden.
				layout_addaccount.setEnabled(false);
				view_addaccount.setVisibility(View.GONE);
				view_exit.setVisibility(View.GONE);
			}else {
				btn_edits.setText(this.getResources().getString(R.string.msgedit));
				accountlistAdapter.setEditor(false);
				ibtn_addaccount.setBackgroundResource(R.drawable.btn_addaccount_0001);//添加可用颜色
				tv_addaccount.setTextColor(this.getResources().getColor(R.color.timesltitlecl));
				layout_addaccount.setEnabled(true);
				view_addaccount.setVisibility(View.VISIBLE);
				view_exit.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.layout_exit:
			ShowExitDialog();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Every way back, whether the title-bar back row or the hardware back key, leaves through here
	 * so the caller always gets SWITCHACCOUNT and the switch flag.
	 */
	private void ResultIntent(){
		Intent intent = new Intent();
		intent.putExtra("switch", switchaccount);
		setResult(SWITCHACCOUNT,intent);
		finish();
	}
	
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		 // ResultIntent finishes the activity first, then the event still goes to super.
		 if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			 ResultIntent();
		 }
		 return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		String edit = btn_edits.getText().toString();
		if (edit.equals(this.getResources().getString(R.string.msgedit))) {
			// Only an account other than the current one starts a switch. It records an analytics
			// event, then logs in with the stored password; the result comes back in
			// switchaccount().
			AccountAndChild accountAndChild = accountAndChilds.get(arg2) ;
			if (!accountAndChild.useraccount.equals(DatacacheCenter.getInstance().useraccount)) {
				DatacacheCenter.getInstance().DaTools.clickEvents(this.getResources().getString(R.string.accountchange),getClass().getName(),this.getResources().getString(R.string.viewaccountmanager));
				loginSuccessResponeBiz.LoginAccountRequest(accountAndChild.useraccount, accountAndChild.password, -2, menbanProgressDialog,2);
			}
		}
	}
	/**
	 * 显示退出对话框
	 */
	public void ShowExitDialog(){
		ExitDialog.Dialogcallback dialogcallback = new ExitDialog.Dialogcallback() {
			
			@Override
			public void dialogdo(String string) {
				// Only the "closeapp" answer from ExitDialog logs out; any other answer does
				// nothing.
				if (string.equals("closeapp")) {
					//退出应用
					try {
						//退出
						XmlPublicDB.getInstance(AccountManagerActivity.this).saveKeyBooleanValue("logout", true);
						// Keeps the current account name as the stored useraccount. The delete
						// path stores "" or the first remaining account instead.
						XmlPublicDB.getInstance(AccountManagerActivity.this).saveKeyStringValue("useraccount", DatacacheCenter.getInstance().useraccount);
						// The logout request is queued before the network check, so it is
						// attempted whether or not the device is online.
						LogoutRequest();
						if (NetWorkUtil.checkNet(AccountManagerActivity.this)) {
							// With network, the progress dialog stays up until mTagAliasCallback
							// dismisses it and opens the login screen.
							menbanProgressDialog.show();
							JPushInterface.setAlias(MyApplication.appContext,  "", new mTagAliasCallback());
						}else{
							 AppExitUtil.getInstance().exit();
							Intent intent = new Intent();
							intent.setClass(AccountManagerActivity.this, LoginActivity.class);
							startActivity(intent);
						}
					} catch (Exception e) {
						// Any failure here is only printed; the user stays on this screen.
						e.printStackTrace();
					}
				}
			}
		};

		ExitDialog myDialog = new ExitDialog(this);
		myDialog.setDialogCallback(dialogcallback);
		myDialog.show();
	}
	
	/**
	 * Sends a POST with the parameters from VolleyRequestParamsFactory; getParams returns that
	 * same map, so it goes as the form body. The outcome is only logged or passed to
	 * CommonUtils.RequestExection and never shown to the user.
	 */
	public void LogoutRequest() {
		String url = "https://user.example/api/usercenter/ticket/phone/logout";
		Map<String, String> params = VolleyRequestParamsFactory.logoutParams();
		GsonRequest<LogoutResponse> gsonRequest = new GsonRequest<LogoutResponse>(Method.POST,
				url, LogoutResponse.class,
				new Response.Listener<LogoutResponse>() {

					@Override
					public void onResponse(LogoutResponse response) {
						LogUtil.d(TAG, "网络链接成功");
						// A null code, or any code other than "000001", is treated as a failure
						// and reported with its code and desc.
						if (response.code != null && response.code.equals("000001")) {
							LogUtil.i(TAG, "注销成功");
						} else {
							//错误不返回给用户，不做弹出提示
						 CommonUtils.RequestExection(this.getClass().getName(), response.code+","+response.desc, url, params, "设置界面");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						//错误不返回给用户，不做弹出提示
						 CommonUtils.RequestExection(this.getClass().getName(), "999999,网络异常",  url, params, "设置界面");
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						return params;
					}

				};
		MyApplication.getInstance().addToRequestQueue(gsonRequest,false);
	}
	
	
	@Override
	public void removeIndex(int index) {
			// The index comes from the adapter and is used on accountAndChilds, which holds the
			// same order.
			deleteaccount = accountAndChilds.get(index);
			// The prompt is the hint_remind text plus the account name plus "吗？".
			dialogDelete.setContent(this.getResources().getString(R.string.hint_remind)+deleteaccount.useraccount+"吗？");
			dialogDelete.show();
	}
	
	@Override
	public void dialogdo(String string) {
		// Only "ok" deletes; any other answer leaves deleteaccount set but unused.
		if (string.equals("ok")) {
			HandlerDeleteAccount();
		}
	}
	/**
	 * 删除账号及其相关数据
	 */
	private void HandlerDeleteAccount(){
		//删除数据库
		String databasepath = getApplicationContext().getDatabasePath(deleteaccount.useraccount+".db").getAbsolutePath();
		File file = new File(databasepath);
		if (file.exists()) {
			file.delete();
		}
		DatacacheCenter.getInstance().publicDBUtil.deleteaccount(deleteaccount.useraccount);
		String deleteuseraccount = deleteaccount.useraccount;
		// ArrayList.remove(Object) removes the first element equal to deleteaccount.
		accountAndChilds.remove(deleteaccount);
		// Three outcomes. With no accounts left, log out and store an empty useraccount. If the
		// deleted account was the current one, log out and store the first remaining account.
		// Otherwise just refresh the list. For example, with [A, B, C] where B is current,
		// deleting B leaves [A, C] and stores A.
		if (accountAndChilds.size() <= 0) {
			//没有账号退出登录去登录界面
			//注销
			XmlPublicDB.getInstance(this).saveKeyBooleanValue("logout", true);
			XmlPublicDB.getInstance(this).saveKeyStringValue("useraccount", "");
			LogoutRequest();
			//如果有网络
			//退出
			if (NetWorkUtil.checkNet(this)) {
				//显示小圆圈
				menbanProgressDialog.show();
				JPushInterface.setAlias(MyApplication.appContext,  "", new mTagAliasCallback());
				
			}else{
				IntenttoLoginActivity();
			}
		}else{
			if (deleteuseraccount.equals(DatacacheCenter.getInstance().useraccount)) {
				//如果是当前的登录账号就切换列表里面的第一个用户
				XmlPublicDB.getInstance(this).saveKeyBooleanValue("logout", true);
				XmlPublicDB.getInstance(this).saveKeyStringValue("useraccount", accountAndChilds.get(0).useraccount);
				LogoutRequest();
				if (NetWorkUtil.checkNet(this)) {
					//显示小圆圈
					menbanProgressDialog.show();
					JPushInterface.setAlias(MyApplication.appContext,  "", new mTagAliasCallback());
					
				}else{
					IntenttoLoginActivity();
				}
			}else{
				//通知界面刷新
				accountlistAdapter.updateDatas(accountAndChilds);
			}
		}
	}
	
	
	/**
	 * Clears the recorded account info and closes the app's activities through AppExitUtil before
	 * starting LoginActivity, so login opens as the only screen.
	 */
	private void IntenttoLoginActivity(){
		DatacacheCenter.getInstance().DaTools.recordClearAccountInfo();
		AppExitUtil.getInstance().exit();
		Intent intent = new Intent();
		intent.setClass(this,LoginActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		// Result code 3 marks the account set as changed, reloads it, and records an add event
		// with the new count. For example, two accounts plus one added gives {"AccountCount":3}.
		if (resultCode == 3) {
			switchaccount = true;
				accountAndChilds = DatacacheCenter.getInstance().publicDBUtil.getAccountList();
				accountlistAdapter.updateDatas(accountAndChilds);
				try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("AccountCount", accountAndChilds.size());
				DatacacheCenter.getInstance().DaTools.clickEvent(this.getResources().getString(R.string.addaccount1),getClass().getName(),jsonObject.toString(), this.getResources().getString(R.string.viewaccountmanager));;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//注册消息接收者
	private void registerMessageReceiver() {
		mReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered at runtime with priority 1000 for the app's own message action; it is paired
		// with unregisterMessageReceiver in onDestroy.
		filter.setPriority(1000);
		filter.addAction("com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION");
		registerReceiver(mReceiver, filter);
	}
	//解注册监听
	private void unregisterMessageReceiver() {
		unregisterReceiver(mReceiver);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context conext, Intent intent) {
			if ("com.brirevan.okiicould.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				String message = intent.getStringExtra("message");
				// An empty or missing message is skipped before equals, and only "changechildinfo"
				// refreshes the baby info; its result arrives in updateBabyinfo.
				if (!TextUtil.isTextEmpty(message) && message.equals("changechildinfo")) {
					//切换宝宝信息
					updateBabyinfoBiz.updateChildInfo();
				}
			}
		}
	}
	
	@Override
	public void switchaccount(boolean switchaccount) {
		// The flag is stored even when false, but only true reloads the list and shows the success
		// toast.
		this.switchaccount = switchaccount;
		if (switchaccount) {
			//刷新用户列表
			accountAndChilds = DatacacheCenter.getInstance().publicDBUtil.getAccountList();
			accountlistAdapter.updateDatas(accountAndChilds);
			ToastUtil.showToastOnUIThread(this, "账号切换成功");
		}
	}

	@Override
	protected void onDestroy() {
		//解注册
		unregisterMessageReceiver();
		super.onDestroy();
	}
	
	private class mTagAliasCallback implements TagAliasCallback {
		
		@Override
		public void gotResult(int arg0, String arg1, Set<String> arg2) {
			String logs ;
			// Whatever the result code, the progress dialog is dismissed and the user is sent to
			// login first. After that the code is only logged: 0 as success, 6002 not at all, any
			// other code as an error.
			menbanProgressDialog.dismiss();
			IntenttoLoginActivity();
			switch (arg0) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				break;
			default:
				logs = "Failed with errorCode = " + arg0;
				Log.e(TAG, logs);
			}
		}
	}
	@Override
	public void updateBabyinfo(boolean IsActionlistChange,boolean changechildid) {
		// Both flags are ignored; the whole account list is read again and shown.
		accountAndChilds = DatacacheCenter.getInstance().publicDBUtil.getAccountList();
		accountlistAdapter.updateDatas(accountAndChilds);
	}

}
