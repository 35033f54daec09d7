/*
 * Collects a written suggestion plus images picked from the gallery or taken with the camera, then
 * submits them. The text goes first in one request, and its returned ID drives a chain that
 * handles one image at a time. For each image the chain asks for an upload token, puts the file to
 * storage through IO.putFile, then registers it as an attachment. The main-thread handler receives
 * each step's reply and starts the next, skipping images whose token or upload fails. The
 * isFeedingBack flag, set when the wait dialog opens, is read by every step: cancelling clears it,
 * so late replies delete the server-side feedback or end without closing the screen.
 */
package com.brirevan.okiicould.feekback.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.GsonRequest;
import com.gardebex.platform.uploadmanager.IActivityLifeCycle;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.activity.BaseActivity;
import com.brirevan.okiicould.adapter.BroadCastAdapter;
import com.brirevan.okiicould.common.views.CommonProgressDialog;
import com.brirevan.okiicould.common.views.FeekbackProgressDialogs;
import com.brirevan.okiicould.common.views.RoundedImageView1;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.model.ClientEntranceUrlInfo;
import com.brirevan.okiicould.net.biz.VolleyBiz;
import com.brirevan.okiicould.net.response.FeedBackResponse;
import com.brirevan.okiicould.net.response.GetWCSTokenResponse;
import com.brirevan.okiicould.net.util.NetWorkUtil;
import com.brirevan.okiicould.qiniu.auth.Authorizer;
import com.brirevan.okiicould.qiniu.io.IO;
import com.brirevan.okiicould.qiniu.rs.CallBack;
import com.brirevan.okiicould.qiniu.rs.CallRet;
import com.brirevan.okiicould.qiniu.rs.UploadCallRet;
import com.brirevan.okiicould.util.BitmapUtil;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Through its two interfaces, the activity also receives what remains after the image browser
 * closes and is told when the wait dialog is cancelled.
 */
public class LocalFeedBackActivity extends BaseActivity implements
		View.OnClickListener, ScanPicActivity.SelectPic,
		FeekbackProgressDialogs.CancelFeedingBackListener {
	/**
	 * Activity 请求码之拍照
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

	/**
	 * Activity 请求码之裁剪照片
	 */
	private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 101;

	/**
	 * 职责：封装Handler消息码，用于控制跳转
	 * 
	 */
	public static final int FEEDBACK_SUCCESS = 1, FEEDBACK_FAILED = 2,
			POST_IMAGES_FINISH = 3, POST_ATTACH_FINISH = 4,
			GET_SINGLE_TOKEN_SUCCESS = 5, GET_SINGLE_TOKEN_FAILED = 6;

	/**
	 * 日志标签
	 */
	private static final String TAG = "FeedBackFragment";

	/**
	 * Shown while BitmapWorkerTask decodes a picked image; progressDialog, not this one, covers
	 * the submit.
	 */
	private CommonProgressDialog commonProgressDialog;
	/***************************************** 控件声明 ***************************************************/

	private TextView tv_my, tv_suggest, tv_module, tv_count, tv_title;
	private View layout_mainback;
	private ProgressBar pb_load;

	private EditText etvAdvice;

	private ImageButton btnAddImg;
	private LinearLayout llImgsContent;
	private Button btnSubmit;

	/***************************************** 数据声明 ***************************************************/

	private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	/**
	 * Set from the FEEDBACK_SUCCESS message; every token, attachment and delete request for this
	 * submission is keyed by it, and clearAllInfos sets it back to null.
	 */
	private String sugID;// 意见反馈请求应答的ID
	/**
	 * Overwritten by each token reply and read later by that image's upload-success callback;
	 * uploads run one at a time, so the value belongs to the image being attached.
	 */
	private String attachID;// 附件的ID
	/**
	 * Local file paths in the same order as the thumbnail views at the front of llImgsContent; the
	 * index into this list is the index carried along the upload chain.
	 */
	private ArrayList<String> imgPathList;
	private ArrayList<File> uploadFileList;

	private ClientEntranceUrlInfo clientEntranceUrlInfo;
	/**
	 * Cleared by a failed put in uploadFile and set back to true in clearAllInfos.
	 */
	private boolean isAllUploadSuccess = true;// 判断图片是否全部上传成功

	private BroadCastAdapter broadCastAdapter;
	private InputMethodManager imm;

	/**
	 * True from showUploadPD until the user cancels; the handler and endFeedBackWithSuccess check
	 * it to tell a live submission from a cancelled one.
	 */
	private boolean isFeedingBack = false;

	/**
	 * Created on the first submit and reused; this activity is its cancel listener, so cancelling
	 * it lands in CancelFeedingBack.
	 */
	private FeekbackProgressDialogs progressDialog;

	/**
	 * The request helpers are handed this handler and post their replies here; each case starts
	 * the next step of the submission.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FEEDBACK_SUCCESS:
				// The message object is the new feedback ID.
				sugID = (String) msg.obj;

				// A response that arrives after the user cancelled removes the feedback instead.
				if (!isFeedingBack) {
					MyApplication.getInstance().addToRequestQueue(
							VolleyBiz.getDeleteRequest(sugID), false);
					break;
				}

				// Only the first image is started here; later ones are chained by uploadNext. With
				// no images the submission is already complete.
				if (imgPathList.size() > 0) {
					File file = new File(imgPathList.get(0));

					// The storage key is a fresh UUID plus the original extension: for a path
					// ending in photo.jpg, the substring from the last dot gives .jpg.
					String fileUuid = CommonUtils.getUUID()
							+ imgPathList.get(0).substring(
									imgPathList.get(0).lastIndexOf("."));

					GsonRequest<GetWCSTokenResponse> request;
					// The last argument is the image index, 0 here, which comes back in arg1 of
					// the token reply so the handler knows which file the token is for.
					request = VolleyBiz.getWCSTkoneRequest(handler, sugID,
							fileUuid, String.valueOf(file.length()), 0);
					MyApplication.getInstance().addToRequestQueue(request, false);
				} else {
					endFeedBackWithSuccess();
				}

				break;
			case FEEDBACK_FAILED:
				LogUtil.i(TAG, "意见反馈失败");
				// A failed feedback request ends the submission before any image upload starts.
				endFeedBackWithFailed();
				break;
			case POST_IMAGES_FINISH:
				endFeedBackWithSuccess();
				break;
			// An attachment record was saved for the image at arg1; move on to the one after it.
			case POST_ATTACH_FINISH:
				int Index = msg.arg1;
				uploadNext(Index);
				break;
			case GET_SINGLE_TOKEN_SUCCESS:
				int successIndex = msg.arg1;
				GetWCSTokenResponse response = (GetWCSTokenResponse) msg.obj;
				// Stored in the field so the upload callback can register this image's attachment
				// once the put succeeds.
				attachID = response.attachID;
				uploadFile(successIndex, response.token, response.key);
				LogUtil.d(TAG, "接受到token;key:" + response.key);
				break;
			case GET_SINGLE_TOKEN_FAILED:
				int failedIndex = msg.arg1;
				// An image without a token is skipped rather than failing the whole submission.
				uploadNext(failedIndex);
				LogUtil.d(TAG, "获取token失败");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void initview() {
		setContentView(R.layout.activity_feedback_local);
		// Keeps the keyboard closed when the screen opens, and pans the layout instead of resizing
		// it when the keyboard appears.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		tv_my = (TextView) findViewById(R.id.tv_my);
		tv_suggest = (TextView) findViewById(R.id.tv_suggest);
		tv_module = (TextView) findViewById(R.id.tv_module);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		tv_count = (TextView) findViewById(R.id.tv_count);

		etvAdvice = (EditText) findViewById(R.id.feedback_etv_advice);
		btnAddImg = (ImageButton) findViewById(R.id.feedback_btn_add);
		btnSubmit = (Button) findViewById(R.id.feedback_btn_submit);
		llImgsContent = (LinearLayout) findViewById(R.id.feedback_ll_imgs);
		layout_mainback = findViewById(R.id.layout_mainback);
		tv_title = (TextView) findViewById(R.id.tv_mytitle);

		// Hands this activity to ScanPicActivity as the receiver of its selectPic callback, which
		// reports the images left after browsing.
		ScanPicActivity.selectpics(this);

		commonProgressDialog = new CommonProgressDialog(this);
		broadCastAdapter = new BroadCastAdapter(this);

	}

	@Override
	public void initdata() {

		// The clientType read from this extra decides the header layout below.
		clientEntranceUrlInfo = (ClientEntranceUrlInfo) getIntent()
				.getSerializableExtra("clientEntranceUrlInfo");
		imgPathList = new ArrayList<String>();
		uploadFileList = new ArrayList<File>();
		tv_title.setText(getResources().getString(R.string.localfeedback));
		// When the entrance type contains the other-suggestion text, the two prefix labels are
		// hidden and the type is shown alone with a trailing colon.
		if (clientEntranceUrlInfo.clientType.contains(getResources()
				.getString(R.string.othersuggest))) {
			tv_my.setVisibility(View.GONE);
			tv_suggest.setVisibility(View.GONE);
			tv_module.setText(clientEntranceUrlInfo.clientType + "：");
		} else {
			tv_suggest.setVisibility(View.VISIBLE);
			tv_my.setVisibility(View.VISIBLE);
			tv_module.setText(clientEntranceUrlInfo.clientType);
		}

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	public void bindEvent() {
		btnAddImg.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		layout_mainback.setOnClickListener(this);
		// Keeps the character counter in tv_count in step with the text.
		etvAdvice.addTextChangedListener(mTextWatcher);

	}

	/**
	 * Puts one image to storage with the token and key from the token reply. On success it
	 * registers the file as an attachment of sugID, whose reply continues the chain through
	 * POST_ATTACH_FINISH. On failure it marks the batch as incomplete and goes straight to the
	 * next image.
	 */
	private void uploadFile(final int index, String token, String key) {
		Authorizer auth = new Authorizer();
		auth.setUploadToken(token);
		IO.putFile(auth, key, new File(imgPathList.get(index)), null,
				new CallBack() {
					@Override
					public void onSuccess(UploadCallRet ret) {
						LogUtil.d(TAG, "图片上传成功");
						MyApplication.getInstance().addToRequestQueue(
								VolleyBiz.getAttachRequest(index, handler,
										sugID, attachID), false);
					}

					@Override
					public void onProcess(long current, long total) {

					}

					@Override
					public void onFailure(CallRet ret) {
						isAllUploadSuccess = false;
						uploadNext(index);
						LogUtil.d(TAG, "图片上传失败");
					}
				});

	}

	/**
	 * Advances the chain past the image at index. With three images, index 0 requests a token for
	 * image 1 and index 1 for image 2; index 2 is not below 2, so POST_IMAGES_FINISH is sent and
	 * the submission ends.
	 */
	private void uploadNext(int index) {
		if (index < imgPathList.size() - 1) {
			// 去上传下一张
			index = index + 1;

			File file = new File(imgPathList.get(index));

			String fileUuid = CommonUtils.getUUID()
					+ imgPathList.get(index).substring(
							imgPathList.get(index).lastIndexOf("."));

			GsonRequest<GetWCSTokenResponse> request = VolleyBiz
					.getWCSTkoneRequest(handler, sugID, fileUuid,
							String.valueOf(file.length()), index);
			MyApplication.getInstance().addToRequestQueue(request, false);
		} else {
			// 已是最后一张，发送上传完成消息
			Message msg = handler.obtainMessage();
			msg.what = POST_IMAGES_FINISH;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 功能描述： 意见反馈成功，清除所有信息
	 */
	private void clearAllInfos() {
		etvAdvice.setText("");
		llImgsContent.removeAllViews();
		// removeAllViews also drops the add button, so it is put back at position 0, ahead of
		// where new thumbnails are inserted.
		llImgsContent.addView(btnAddImg, 0);
		imgPathList.clear();
		uploadFileList.clear();
		sugID = null;
		isAllUploadSuccess = true;

		// Each decoded thumbnail is recycled; the views that showed them were removed just above.
		Iterator<Map.Entry<String, Bitmap>> iter = bitmaps.entrySet()
				.iterator();
		while (iter.hasNext()) {

			Map.Entry<String, Bitmap> entry = iter.next();

			Bitmap bitmap = entry.getValue();
			bitmap.recycle();
			LogUtil.i(TAG, "clearAllInfos--recycle");

		}

	}

	@Override
	public void onDestroy() {
		// Releases every thumbnail still held when the screen is destroyed.
		Iterator<Map.Entry<String, Bitmap>> iter = bitmaps.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Bitmap> entry = iter.next();
			Bitmap bitmap = entry.getValue();
			bitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * 功能描述： 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_mainback:
			finish();
			break;

		// 添加图片按钮
		case R.id.feedback_btn_add:
			ShowTakeOrSelectPicDialog();
			break;
		// 提交意见反馈按钮
		case R.id.feedback_btn_submit:
			// Only non-blank text is submitted; images are optional.
			if (checkInput()) {
				hidenKeyBoard(imm);
				startFeedBack();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：获取图片Uri
	 * 
	 * @return Uri
	 */
	private Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * 功能描述：返回一个存储文件
	 * 
	 * @return File
	 */
	private File getOutputMediaFile() {

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyy_MMdd_HHmmss")
				.format(new Date());
		// The photo goes under the app's external files directory, named IMG_ plus a timestamp
		// resolved to the second and a .jpg extension.
		File FilesDir = getExternalFilesDir(null);
		String cachefilepath = FilesDir.getAbsolutePath();
		Log.i("cachefilepath", "cachefilepath=" + cachefilepath
				+ File.separator + "IMG_" + timeStamp + ".jpg");

		File mediaFile = new File(cachefilepath + File.separator + "IMG_"
				+ timeStamp + ".jpg");

		return mediaFile;
	}

	/**
	 * 功能描述：拍照
	 * 
	 */
	private void takepic() {
		// Asks the camera app to write the full-size photo straight to a new file in this app's
		// directory.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri(); // create a file to save the image
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
															// name
		// 当设置了 MediaStore.EXTRA_OUTPUT
		// 后，拍照后onActivityResult中的引Intent data=null;所以用fileUri来代替
		// start the image capture Intent
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/** 拍照后文件的存储使用 */
	private Uri fileUri;
	/**
	 * Output file of the crop request; onActivityResult reads the image from here for
	 * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
	 */
	private Uri croppath;

	/**
	 * 功能描述：显示拍照或选择照片对话框
	 * 
	 */
	private void ShowTakeOrSelectPicDialog() {

		// The dialog reports the chosen action as a string; a gallery pick uses request code 0,
		// which the last branch of onActivityResult handles.
		TakeOrSelectPicDialog.Dialogcallback dialogcallback = new TakeOrSelectPicDialog.Dialogcallback() {
			@Override
			public void dialogdo(String action) {
				if (action.equals("takepic")) {
					takepic();
				} else if (action.equals("selectpic")) {

					Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
					getAlbum.setType("image/*");
					startActivityForResult(getAlbum, 0);

				} else if (action.equals("cancle")) {

				}
			}
		};
		TakeOrSelectPicDialog myDialog = new TakeOrSelectPicDialog(this);
		myDialog.setDialogCallback(dialogcallback);
		myDialog.show();
	}

	private void showSendFailedAnimation() {

		if (!isFeedingBack) {
		}

	}

	public boolean isFeedingBack() {
		return isFeedingBack;
	}

	/**
	 * 功能描述：取消上传
	 */
	public void cancleFeedingBack() {

		LogUtil.i(TAG, "按下返回按钮,取消本次上传");
		// This is cleared before the delete request, so any upload callback still in flight ends
		// quietly in endFeedBackWithSuccess. If the cancel comes before the feedback response,
		// sugID is still null and the delete is sent when that response arrives.
		isFeedingBack = false;

		if (sugID != null) {
			MyApplication.getInstance().addToRequestQueue(
					VolleyBiz.getDeleteRequest(sugID), false);
		}

	}

	/**
	 * 功能描述：提交意见反馈
	 */
	private void startFeedBack() {
		// Logs a custom analytics event for the submit before the request goes out.
		IActivityLifeCycle
				.getInstance(MyApplication.appContext)
				.getDASpider()
				.customEvent(
						"请求发起",
						"提交意见反馈",
						getClass().getName(),
						"http://feedback.example/api/feedback/postFeedback",
						NetWorkUtil.getNetworkStr(this));
		// Opens the wait dialog and sets isFeedingBack before the request is queued, so no reply
		// can arrive while the flag is still false.
		showUploadPD();
		// Sends the trimmed text with the cached account and the entrance's clientId; the handler
		// is passed so the reply can come back as FEEDBACK_SUCCESS or FEEDBACK_FAILED.
		GsonRequest<FeedBackResponse> request = VolleyBiz.getFeedBackRequest(
				this, handler, etvAdvice.getText().toString().trim(),
				DatacacheCenter.getInstance().useraccount,
				clientEntranceUrlInfo.clientId);

		MyApplication.getInstance().addToRequestQueue(request, false);
	}

	/**
	 * 功能描述：意见反馈成功
	 */
	private void endFeedBackWithSuccess() {
		// 取消进度条,清空所有数据及控件
		dismissUploadPD();

		// After a cancel the flag is false, so a chain that still finishes only closes the dialog
		// and leaves the screen open.
		if (isFeedingBack) {
			clearAllInfos();
			// Sets the shared cache flag that marks a new feedback entry.
			DatacacheCenter.getInstance().Feedback_New = true;
			ToastUtil.showToastOnUIThread(LocalFeedBackActivity.this, "提交成功！");
			LocalFeedBackActivity.this.finish();
		}
	}

	/**
	 * 功能描述：意见反馈失败
	 */
	private void endFeedBackWithFailed() {
		// 取消进度条
		dismissUploadPD();

		// The failure toast is posted 300 ms after the dialog is dismissed.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showSendFailedAnimation();
				ToastUtil.showToastOnUIThread(LocalFeedBackActivity.this,
						R.string.feedback_upload_failed);

			}
		}, 300);

	}

	/**
	 * 功能描述：隐藏键盘
	 * 
	 * @param imm
	 */
	private void hidenKeyBoard(InputMethodManager imm) {
		// Any exception here, such as getCurrentFocus returning null when no view has focus, is
		// only logged.
		if (imm != null) {
			if (imm.isActive()) {
				try {
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(), 2);// 2 :
																// InputMethodManager.HIDE_NOT_ALWAYS
				} catch (Exception e) {
					LogUtil.e(TAG, e);
				}
			}
		}
	}

	/**
	 * 功能描述：显示请等待
	 */
	private void showUploadPD() {
		isFeedingBack = true;
		// The first call builds the dialog and hooks this activity up as its cancel listener;
		// later calls only show it again.
		if (progressDialog == null) {
			progressDialog = new FeekbackProgressDialogs(this);
			progressDialog.setOnCancelFeedingBackListener(this);
			progressDialog.setTexthint(getResources().getString(
					R.string.feedback_waiting));
			progressDialog.show();
		} else {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}

		}

	}

	/**
	 * 功能描述：关闭请等待
	 */
	private void dismissUploadPD() {

		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * 功能描述：检查输入是否合法
	 * 
	 */
	private boolean checkInput() {

		boolean ret = true;

		// 判断输入的内容是否是空格
		String regex = "\\s*";
		// \s* matches the whole text only when it is empty or made of whitespace, so three spaces
		// or a lone newline are both rejected.
		Pattern p = Pattern.compile(regex);

		Matcher m = p.matcher(etvAdvice.getText().toString());

		boolean match = m.matches();
		LogUtil.i(TAG, "match=" + match);

		// 判断是否为空
		if (TextUtils.isEmpty(etvAdvice.getText().toString()) || match) {
			ToastUtil.showToastOnUIThread(LocalFeedBackActivity.this,
					R.string.feedback_advice_empty);
			// Focus goes back to the text box so the user can type straight away.
			etvAdvice.requestFocus();
			ret = false;
		}

		return ret;
	}

	/**
	 * 功能描述：剪切照片 *
	 */
	private void cropImage(Uri uri, int outputX, int outputY,
			int requestCode) {
		// Asks a crop app for a square crop of the given size, written to a new file instead of
		// being returned in the intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		croppath = getOutputMediaFileUri();

		intent.putExtra(MediaStore.EXTRA_OUTPUT, croppath); // 直接保存大图，免除bitmap大小调节
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, requestCode); // 不用onactivityresult接收data就可以直接保存到croppath
	}

	// / <summary>
	// / 功能描述： 返回图片（拍照图片or相册图片）
	// / <summary>
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A crop result is read back from croppath and a photo from fileUri; the file must exist
		// before it is decoded off the main thread.
		if (CROP_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			if (resultCode == RESULT_OK) {
				File file = new File(croppath.getPath());
				if (file.exists()) {
					BitmapWorkerTask task = new BitmapWorkerTask();
					task.execute(croppath.getPath()); // 异步加载图片
				}
			}

		}

		else if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			if (resultCode == RESULT_OK) {

				if (fileUri != null && fileUri.getPath() != null) {
					File file = new File(fileUri.getPath());
					if (file.exists()) {
						BitmapWorkerTask task = new BitmapWorkerTask();
						task.execute(fileUri.getPath()); // 异步加载图片
					}
				}

			} else if (resultCode != RESULT_CANCELED) {
				// Image capture failed, advise user
				Toast.makeText(this, "Image capture failed, advise user",
						Toast.LENGTH_LONG).show();
			}

		} else if (resultCode == RESULT_OK && // 如果返回码是可以用的
				requestCode == 0) { // 并且申请码是之前申请后并成功返回的那个
			// Gallery picks are accepted only while fewer than five images are listed.
			if (imgPathList.size() < 5) {
				try {
					getContentResolver();
					Uri originalUri = data.getData(); // 获得图片的uri

					String[] proj = { MediaStore.Images.Media.DATA };

					// Resolves the content URI to a file path through its DATA column; that path
					// is what the list, the bitmap map and the upload use.
					Cursor cursor = getContentResolver().query(originalUri,
							proj, null, null, null); // 查询多媒体数据库
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); // 获得图片路径所在列的索引值
					cursor.moveToFirst(); // 将光标移至开头 ，这个很重要，不小心很容易引起越界
					String path = cursor.getString(column_index); // 最后根据索引值获取图片路径

					try {
						cursor.close();
					} catch (Exception e) {
					}

					// The same file cannot be added twice, because the path is the key for both
					// the bitmap map and the delete lookup.
					if (imgPathList.contains(path)) {
						ToastUtil.showToastOnUIThread(
								LocalFeedBackActivity.this,
								R.string.feedback_imgs_add_duplicate);
						return;
					}

					// A path that fails isImageUrlVaild gets a not-an-image toast instead of a
					// thumbnail.
					if (CommonUtils.isImageUrlVaild(path)) {
						BitmapWorkerTask task = new BitmapWorkerTask();
						task.execute(path); // 异步加载图片
					} else {
						ToastUtil.showToastOnUIThread(
								LocalFeedBackActivity.this,
								R.string.feedback_not_img);
					}

				} catch (Exception e) {
					// Any failure while resolving the pick is logged, and the pick is dropped.
					LogUtil.e(TAG, "读取相册图片错误：" + e.getMessage());
				}
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 功能描述：把获取的图片内容添加到界面上
	 * 
	 * @param path
	 *            图片路径
	 * @param bitmap
	 */
	private void addBitmap2View(final String path, Bitmap bitmap) {
		// Inflates one thumbnail with a delete button, tags both with the path, and inserts the
		// view before the add button at position listSize-1: the first image goes to 0 and pushes
		// the button to 1.
		View addView = LayoutInflater.from(this).inflate(
				R.layout.view_feedback_img, null);
		RoundedImageView1 imvContent = (RoundedImageView1) addView
				.findViewById(R.id.view_imv_content);
		Button btnDel = (Button) addView.findViewById(R.id.btn_del);

		// 添加图片，并把图片路径添加到图片路径全局变量中
		imgPathList.add(path);
		bitmaps.put(path, bitmap); // 把图片对象放到当前对象中
		int listSize = imgPathList.size();
		imvContent.setImageBitmap(bitmap);
		imvContent.setTag(path);// 设置图片的tag

		btnDel.setTag(path);

		llImgsContent.setGravity(Gravity.CENTER_VERTICAL);
		// 将内容布局添加到布局当中
		llImgsContent.addView(addView, listSize - 1);

		// 已有4张图片，隐藏添加按钮
		if (llImgsContent.getChildCount() == 5) {
			// With four thumbnails, the fifth child is the add button, so removing index 4 hides
			// it; exist_addbutton records this for the delete and selectPic paths.
			llImgsContent.removeViewAt(4);
			exist_addbutton = false;
		}

		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finds the position from the path tag because earlier deletes shift positions;
				// the same index removes the view, since thumbnails sit in list order at the front
				// of the layout.
				String path = (String) v.getTag();
				int index = 0;
				for (int i = 0; i < imgPathList.size(); i++) {
					String temppath = imgPathList.get(i);
					if (temppath.equals(path)) {
						index = i;
						break;
					}
				}
				imgPathList.remove(index);
				LogUtil.i(TAG, "imgPathList=" + imgPathList.toString());

				Bitmap bitmap = bitmaps.get(path);
				bitmaps.remove(path);
				bitmap.recycle();
				llImgsContent.removeViewAt(index);
				// 如果图片少于4张，则显示添加按钮
				if (imgPathList.size() < 4 && !exist_addbutton) {
					llImgsContent.addView(btnAddImg);
					exist_addbutton = true;
				}

			}
		});

		imvContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the browser on all current paths, starting at the tapped one; the images
				// that survive come back through selectPic.
				Intent intent = new Intent();
				intent.setClass(LocalFeedBackActivity.this,
						ScanPicActivity.class);
				intent.putStringArrayListExtra("filepaths", imgPathList);
				intent.putExtra("picpath", (String) v.getTag());
				startActivity(intent);
			}
		});
	}

	/** 添加按钮是否在布局中 */
	private boolean exist_addbutton = true;

	@Override
	@SuppressLint("NewApi")
	public void selectPic(ArrayList<String> selectIndex) {// 从大图浏览那里传过来选择 过后剩下的
		// For each current path missing from the returned list, recycles and forgets its bitmap
		// and removes the thumbnail whose image view carries that path as its tag.
		for (int i = 0; i < imgPathList.size(); i++) {
			String picpath = imgPathList.get(i);
			Bitmap bitmap = bitmaps.get(picpath);
			boolean exsit = false;
			for (int index = 0; index < selectIndex.size(); index++) {
				if (picpath.equals(selectIndex.get(index))) {
					exsit = true;
					break;
				}
			}

			if (!exsit) {
				if (bitmap != null) {
					LogUtil.i(TAG, "recycle");
					bitmap.recycle();// 回收
				}

				bitmaps.remove(picpath);

				int childcount = llImgsContent.getChildCount();
				for (int j = 0; j < childcount; j++) {

					RoundedImageView1 imvContent = (RoundedImageView1) llImgsContent
							.getChildAt(j).findViewById(R.id.view_imv_content);
					String temppath = (String) imvContent.getTag();
					if (temppath != null && !temppath.isEmpty()) {
						if (picpath.equals(temppath)) {
							llImgsContent.removeViewAt(j);
							break;
						}
					}
				}
			}

		}

		// Shows the add button again when fewer than four images remain.
		if (selectIndex.size() < 4 && !exist_addbutton) { // 如果图片少于4张，则显示添加按钮
			llImgsContent.addView(btnAddImg);
			exist_addbutton = true;
		}

		// The old list is emptied and then replaced by the returned list.
		imgPathList.clear();
		imgPathList = selectIndex;

	}

	/**
	 * 功能描述：异步加载图片
	 */
	private class BitmapWorkerTask extends AsyncTask<String, Integer, Bitmap> {

		/**
		 * Kept from doInBackground because onPostExecute receives only the bitmap.
		 */
		private String path;

		@Override
		protected void onPreExecute() {
			commonProgressDialog.setTexthint("图片添加中，请稍等！");
			commonProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			path = params[0];
			// Decodes the file off the main thread, scaled to the width_15_80 dimension in both
			// directions.
			Bitmap bitmap = BitmapUtil.ReadBitmapBySdcard(
					LocalFeedBackActivity.this, path,
					(int) getResources().getDimension(R.dimen.width_15_80),
					(int) getResources().getDimension(R.dimen.width_15_80));

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			commonProgressDialog.dismiss();
			// Back on the main thread, adds the thumbnail and records the path in imgPathList.
			addBitmap2View(path, result);

			super.onPostExecute(result);
		}

	}

	@Override
	public void CancelFeedingBack() {
		// Acts only while a submission is in progress, so a cancel after the end does nothing.
		if (isFeedingBack()) {
			cancleFeedingBack();
			LogUtil.i(TAG, "取消上传");
			ToastUtil.showToastOnUIThread(LocalFeedBackActivity.this, "取消上传");
		}
	}

	/**
	 * Updates the counter after each edit: 120 characters show 120/500 in gray, and 500 or more
	 * show 500/500 in red.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// onTextChanged runs before afterTextChanged, so temp holds the current text when the
			// counter is updated.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() >= 500) {
				tv_count.setText("500/500");
				tv_count.setTextColor(getResources().getColor(R.color.red));
			} else {
				tv_count.setText(temp.length() + "/500");
				tv_count.setTextColor(getResources().getColor(R.color.grgray));
			}

		}
	};
}
