/*
 * Login screen that works in one of two modes, chosen by the boolean intent extra "addaccount". In
 * normal mode it loads the saved account list and the last-used account name, fills the fields and
 * avatar, and builds a drop-down of saved accounts. In add-account mode it shows a back area and
 * changes the title and button text. Typing an account name that matches a saved entry fills in
 * its password and avatar. The button or an editor key press validates both fields and hands the
 * credentials and progress dialog to LoginResponeBiz. The activity also takes the popup's select
 * and delete callbacks, keeping the shared list, the stored "useraccount" key and the fields in
 * step.
 */
package com.brirevan.okiicould.modules.account.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.AccountAndChild;
import com.brirevan.okiicould.common.intf.BaseActivity;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.TextUtil;
import com.brirevan.okiicould.common.util.ToastUtil;
import com.brirevan.okiicould.modules.account.Biz.LoginResponeBiz;
import com.brirevan.okiicould.modules.main.Biz.ShowbabyfacepicBiz;

import java.io.File;
import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		PopuAccountListView.OnItemClickAndGetAccount,PopuAccountListView.OnDeleteClicklisteners {

	/**
	 * Back area shown only in add-account mode; a click on it finishes the activity.
	 */
	private View layout_mainback;
	private TextView tv_mytitle;
	private ImageView iv_head;
    /** 注册 */
    private TextView tv_register;
    /** 账号  */
    EditText et_account;//账号输入框
    /** 密码 */
    EditText et_password;// 密码输入框
    /** 删除用户名 */
    private ImageView ibtn_del;//imgbtn叉叉
    /** 登陆按钮 */
    private Button btn_login;
    /** 忘记密码 */
    private TextView tv_forgetpassword;
    /** 账号标签 */
    private TextView tv_account;
    /** 是否密文 */
    private boolean IsMiWen = true;
    /** 密文显示 */
    private ImageButton ibtn_showpw;//小眼睛按钮
    /**
     * Clickable area that opens or closes the account popup; it is made visible here only once a
     * popup has been built.
     */
    private View view_xiala;
   private ImageButton ibtn_xiala;// 下拉控件
   	/**
   	 * Anchor the account popup drops down below.
   	 */
   	private View view_line;
   	/**输入法管理*/
   	private InputMethodManager imm;
   	/**
   	 * Created once in initview and passed into every login request.
   	 */
   	private MenbanProgressDialog menbanProgressDialog;
   	private LoginResponeBiz loginSuccessResponeBiz;
   	/**
   	 * Taken from the "addaccount" extra; it picks the title, the button text and the last argument
   	 * of the login request.
   	 */
   	private boolean FromAddAcount = false;
   	/**
   	 * Stays null in add-account mode or when no popup was built, so every use checks for null
   	 * first.
   	 */
   	private PopuAccountListView accountPopuListView;
   	private final String TAG="LoginFrament";
   	/**
   	 * Only loaded in normal mode and null otherwise. The popup gets this same list instance, and
   	 * remove() changes it in place before passing it back through updateData.
   	 */
   	private  ArrayList<AccountAndChild> accountAndChilds;
   	private ShowbabyfacepicBiz showbabyfacepicBiz;
	/**
	 * Looks up every view and creates the helpers; initdata and bindEvent use these fields, so
	 * this must run before them.
	 */
	@Override
	public void initview() {
		setContentView(R.layout.activity_login);
		// The keyboard stays hidden when the screen opens, and the window pans rather than resizes
		// when it does appear.
		getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.
			    SOFT_INPUT_STATE_ALWAYS_HIDDEN|
			    WindowManager.LayoutParams.
			    SOFT_INPUT_ADJUST_PAN);
		layout_mainback = findViewById(R.id.layout_mainback);
		tv_mytitle = (TextView) findViewById(R.id.tv_mytitle);
		iv_head=(ImageView)findViewById(R.id.iv_head);
		tv_register = (TextView) findViewById(R.id.tv_register);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_passwords);
		ibtn_del = (ImageView) findViewById(R.id.ibtn_del);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
		tv_account = (TextView) findViewById(R.id.tv_account);
		ibtn_showpw = (ImageButton) findViewById(R.id.ibtn_showpw);
		 view_xiala=findViewById(R.id.view_xiala);
		ibtn_xiala=(ImageButton)findViewById(R.id.ibtn_xiala);
		view_line=findViewById(R.id.view_line);
		menbanProgressDialog=new MenbanProgressDialog(this);
		loginSuccessResponeBiz=new LoginResponeBiz(this);
		showbabyfacepicBiz=new ShowbabyfacepicBiz(this);
	}

	/**
	 * Chooses the mode and, in normal mode, fills the form from stored data.
	 */
	@Override
	public void initdata() {
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		 // A missing extra gives false, which means normal login mode.
		 FromAddAcount=getIntent().getBooleanExtra("addaccount", false);
		 if(FromAddAcount==false){
		    layout_mainback.setVisibility(View.GONE);
		    
	        tv_mytitle.setText(getResources().getString(R.string.login));
	        btn_login.setText(getResources().getString(R.string.login));
	        // 读取账号
	        accountAndChilds = DatacacheCenter.getInstance().publicDBUtil.getAccountList();
	        // Name of the last-used account, or "" when none has been saved.
	        String useraccount = XmlPublicDB.getInstance(this).getKeyStringValue(
			"useraccount", "");
            
	        // The popup is built only when a last-used name exists and the list is not empty;
	        // otherwise accountPopuListView stays null and the drop-down is not shown here.
	        if (!TextUtil.isTextEmpty(useraccount)) {
		        if (accountAndChilds.size() > 0) {
                    // The stored name may be missing from the list; then the fields stay empty,
                    // but the popup is still built.
                    AccountAndChild accountAndChild=getAccountAndChild(accountAndChilds, useraccount);
                    if(accountAndChild!=null){
                        showbabyfacepicBiz.showNormalbabyface(iv_head,accountAndChild.facePath);
                        et_account.setText(useraccount);
                        et_password.setText(accountAndChild.password);
                    }
                    
                    accountPopuListView = new PopuAccountListView(
                            LoginActivity.this, accountAndChilds);
                    
                    // Resets the arrow on every kind of dismissal, including item selection and
                    // onPause, not only the toggle in onClick.
                    accountPopuListView
                            .setOnDismissListener(new PopupWindow.OnDismissListener()
                            {
                                @Override
                                public void onDismiss() {
                                    ibtn_xiala.setBackgroundResource(R.drawable.arrow_expand);
                                }
                            });
                    
                    accountPopuListView
                            .SetOnItemClickAndGetAccount(LoginActivity.this);
                    accountPopuListView
                            .SetOnOndeleteClickListener(LoginActivity.this);
                    view_xiala.setVisibility(View.VISIBLE);
		        }
		  }
		  
		 }else {
			 layout_mainback.setVisibility(View.VISIBLE);
			 tv_mytitle.setText(getResources().getString(R.string.addnewaccount));
		     btn_login.setText(getResources().getString(R.string.commit));
		 }
		
	}
    private AccountAndChild getAccountAndChild(ArrayList<AccountAndChild> accountAndChilds,
    		String useraccount){
    	AccountAndChild accountAndChild=null;
    	int size=accountAndChilds.size();
		for (int i = 0; i < size; i++) {
			if(accountAndChilds.get(i).useraccount.equals(useraccount)){
				accountAndChild= accountAndChilds.get(i);
				break;
			}
		}
    	return accountAndChild;
    }
	/**
	 * Sends all clicks to onClick; the watcher, editor and focus listeners are fields defined
	 * further down.
	 */
	@Override
	public void bindEvent() {
		layout_mainback.setOnClickListener(this);
		view_xiala.setOnClickListener(this);
		ibtn_del.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_forgetpassword.setOnClickListener(this);
		et_account.addTextChangedListener(textWatcher);// 输入监听事件
		et_password.setOnEditorActionListener(EditorActionListener);
		et_account.setOnFocusChangeListener(focusListener); 
	}
	
	/**
	 * Closes the popup when the activity loses the foreground, so it is not left open over a
	 * paused window.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    if(accountPopuListView != null){
	        accountPopuListView.dismiss();
	    }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
    /**
     * 帐号登陆检测
     */
    private void LoginAccount() {
		// Evaluation stops at the first failure, so at most one toast is shown and the password is
		// checked only after the account passes.
		if (IsRightAccount() && IsRightPassword()) {
			// The account name is trimmed but the password is sent exactly as typed.
			String useraccount=et_account.getText().toString().trim();
			String password=et_password.getText().toString();
			// The only difference between the two calls is the last argument: 1 in add-account
			// mode and 0 otherwise.
			if(FromAddAcount){//添加新帐号
		        loginSuccessResponeBiz.LoginAccountRequest(useraccount,password,-2,menbanProgressDialog,1);
			}else {
		        loginSuccessResponeBiz.LoginAccountRequest(useraccount,password,-2,menbanProgressDialog,0);
			}
		}
	}
   
  /**
   * Any exception while hiding is swallowed, for example when getCurrentFocus() returns null
   * because no view has focus.
   */
  public void hidenKeyBoard(){
      if(imm!=null){
		if(imm.isActive()){
		    try{
		      imm.hideSoftInputFromWindow(
					getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS); 
		    }catch (Exception e) {}
				
		}
      }
  }
	
   
	/**
	 * The empty check uses the raw text and the format check uses the trimmed text, so an
	 * all-space entry fails on format.
	 */
	public boolean IsRightAccount() {
		if (TextUtil.isTextEmpty(et_account.getText().toString())) {
			ToastUtil.showToastOnUIThread(this, "请输入账号");
			return false;
		} else if (!CommonUtils.isAccount(et_account.getText().toString()
				.trim())) {
			ToastUtil.showToastOnUIThread(this, "账号为手机号/邮箱");
			return false;
		}
		return true;
	}
	
	/**
	 * Toasts and returns false if the password is empty or CommonUtils.isPassword rejects it.
	 */
	public boolean IsRightPassword() {
		if (TextUtil.isTextEmpty(et_password.getText().toString())) {
			ToastUtil.showToastOnUIThread(this, "请输入密码");
			return false;
		} else if (!CommonUtils.isPassword(et_password.getText().toString())) {
			ToastUtil.showToastOnUIThread(this, "密码错误");
			return false;
		}
		return true;
	}
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Runs on every change, including setText calls from code. On an exact match it loads the
		// saved avatar and password; otherwise it shows the default head and leaves the password
		// field as it is.
		@Override
		public void afterTextChanged(Editable s) {
			/*开始加载头像*/
			String str=s.toString();
			
			// In add-account mode the list is null, so typing never fills anything in.
			if(accountAndChilds != null){
			    int size = accountAndChilds.size();
			    boolean isExist = false;
			    for (int i = 0;i < size; i++) {
                    AccountAndChild accountAndChild = accountAndChilds.get(i);
                    if(str.equals(accountAndChild.useraccount)){//输入的帐号和老帐号一致
                        showbabyfacepicBiz.showNormalbabyface(iv_head,accountAndChild.facePath);
                        et_password.setText(accountAndChild.password);
                        isExist = true;
                        break;
                    }
                }
                
			    if(!isExist){
			        iv_head.setImageResource(R.drawable.login_head);
			    }
			}
		}

	};
	private TextView.OnEditorActionListener EditorActionListener =new TextView.OnEditorActionListener() {
		
		// Triggers a login from the password field's editor action.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			
			 // Only a key-down event starts a login, so one Enter press logs in once. Editor
			 // actions with a null event return false and are left to the default handling.
			 if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
				 return false;
			 }
			 LoginAccount();
			 return true;
		}
	};
	/**
	 * 获得焦点监听事件
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		// The clear icon is visible only while the account field has focus.
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.et_account:
				if (!hasFocus) {
					ibtn_del.setVisibility(View.INVISIBLE);
				} else {
					ibtn_del.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
	 /**
	  * Back cancels all pending requests through MyApplication, then falls through to the default
	  * handling.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				MyApplication.getInstance().CancelAllRequest();
			}
	        return super.onKeyDown(keyCode, event);
	    }
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_mainback:
			finish();
			break;
		case R.id.ibtn_del://用户名删除叉号
			et_account.setText("");
			break;
		case R.id.view_xiala:
		    // Hides the keyboard and the clear icon before toggling, so neither overlaps the
		    // popup.
		    hidenKeyBoard();
		    ibtn_del.setVisibility(View.INVISIBLE);
	    // With no popup (add-account mode or nothing saved) the click does nothing.
	    if(accountPopuListView != null){
	    	//如果显示
		    if (accountPopuListView.IsShowing()) {
				accountPopuListView.dismiss();
				ibtn_xiala.setBackgroundResource(R.drawable.arrow_expand);
		    }else {
			accountPopuListView.showPopupWindow(view_line);
			ibtn_xiala.setBackgroundResource(R.drawable.arrow_shrink);
			
		    }
	    }
			break;
		case R.id.tv_forgetpassword:
		    Intent intent2 = new Intent();
		    intent2.setClass(LoginActivity.this, ForgetPasswordActivity.class);
		    startActivity(intent2);
			break;
		case R.id.btn_login:
			LoginAccount();
			break;
		case R.id.tv_register:
		    Intent intent1 = new Intent();
		    intent1.setClass(LoginActivity.this, RegisterActivity.class);
		    startActivity(intent1);
		
			break;
		default:
			break;
		}
	}
	/**
	 * Popup callback for a chosen entry. setText fires the text watcher, which fills in the same
	 * password and avatar again, and the name is saved so the next launch selects it.
	 */
	@Override
	public void getAccountInfo(AccountAndChild accountAndChild) {
		et_account.setText(accountAndChild.useraccount);
		et_password.setText(accountAndChild.password);
		showbabyfacepicBiz.showNormalbabyface(iv_head, accountAndChild.facePath);
		XmlPublicDB.getInstance(this).saveKeyStringValue(
				"useraccount", accountAndChild.useraccount);
	}

	/**
	 * Popup callback for deleting the entry at a position. Positions outside the list are ignored;
	 * for example, with 3 entries, position 3 does nothing.
	 */
	@Override
	//移除帐号事件
	public void remove(int position) {
		int count=accountAndChilds.size();
		if(count > 0 & count > position){
			AccountAndChild deleteaccount=accountAndChilds.get(position);
			
			// Each account's own database file is named after the account with a ".db" suffix; it
			// is deleted if it exists.
			String databasepath=getApplicationContext().getDatabasePath(deleteaccount.useraccount+".db").getAbsolutePath();//得到数据库路径
		    File  filedb= new File(databasepath);
		    if(filedb.exists()){
		    	filedb.delete();
		    }
			DatacacheCenter.getInstance().publicDBUtil.deleteaccount(deleteaccount.useraccount);
			String deleteuseraccount=deleteaccount.useraccount;
			accountAndChilds.remove(deleteaccount);
			
			//判断输入框账号是不是已删除
			String useraccount = XmlPublicDB.getInstance(this).getKeyStringValue(
					"useraccount", "");
			// Once the last entry is gone, the stored name, both fields and the avatar are reset
			// and the drop-down trigger is hidden.
			if(accountAndChilds.size() <= 0){
				XmlPublicDB.getInstance(this).saveKeyStringValue(
						"useraccount", "");
				et_account.setText("");
				et_password.setText("");
				iv_head.setImageResource(R.drawable.login_head);
				view_xiala.setVisibility(View.GONE);
			}else {
				// If the remembered account was deleted, the first remaining entry takes its place
				// in the fields and in storage.
				if(deleteuseraccount.equals(useraccount)){//如果删除的帐号和显示到输入框的一样
					AccountAndChild accountAndChild=accountAndChilds.get(0);
					et_account.setText(accountAndChild.useraccount);
					et_password.setText(accountAndChild.password);
					showbabyfacepicBiz.showNormalbabyface(iv_head, accountAndChild.facePath);
		            XmlPublicDB.getInstance(this).saveKeyStringValue(
		            		"useraccount", accountAndChild.useraccount);
				}
				
			}
			// Refreshes the popup with the shortened list, or closes it when no entries remain.
			if(accountPopuListView != null)
			{
			    if(accountAndChilds.size() > 0)
			    {
			        accountPopuListView.updateData(accountAndChilds);
			    }
			    else
			    {
			        if(accountPopuListView.IsShowing())
			        {
			            accountPopuListView.dismiss();
			        }
			    }
			}
		}
		
	}

	
}
