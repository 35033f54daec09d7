/*
 * Builds the form-parameter maps for the app's HTTP endpoints and signs them. Each public builder
 * creates a fresh HashMap and fills in its request-specific fields, plus session values read from
 * the DatacacheCenter singleton (mac, ticket, accountId). It then hands the map and its target URL
 * to a finisher: addVolleyCommonParams for pad-host calls, addSsoCommonParams for most sso-host
 * calls, or CommonUtils.addCommonParams for the feedback calls. The two finishers in this class
 * add device and timestamp fields, then a sign value computed over the URL and every other
 * parameter, so all fields must be put before finishing. The static pageNo is the only mutable
 * state shared between calls.
 */
package com.brirevan.okiicould.common.net.request;

import com.brirevan.md5jni.MD5Jni;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.TextUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VolleyRequestParamsFactory {
	/**
	 * Page number from the most recent getdiaryInfoParams call; it starts at "1", is overwritten
	 * on every such call, and is a public static with no synchronization.
	 */
	public static String pageNo = "1";

	/**
	 * Host of the pad service; the URL constants below repeat this host as a literal rather than
	 * referencing it, so changing it alone does not move them.
	 */
	public static final String SERVER_IP = "pad.service.example";
	/**
	 * Host of the sso service, likewise repeated as a literal in the sso URL constants rather than
	 * referenced.
	 */
	public static final String COMMONLOGIN_SERVER_IP = "sso.service.example";
	private static final String TAG = "VolleyRequestParamsFactory";
	/**
	 * Sent as deviceType by loginParams and registParams; getChildInfoParams sends the same value
	 * as a literal.
	 */
	private static final String deviceType = "3";
	/**
	 * Sent as appId by the SSO finisher, login, logout, register and JPush binding;
	 * getChildInfoParams repeats the value as a literal.
	 */
	private static final int appId = 7;
	private static final int isMobie = 1;

	// 请求广播
	public static final String BROADCAST_URL = "http://" + "pad.service.example/api/Announcement/getAnnouncement";
	// 请求app注册
	public static final String REGISTER_URI = "http://" + "pad.service.example/api/usercenter/mobile/regist";
	//请求账号是否存在uri
	public static final String checkAccount_URI = "http://" + "sso.service.example/app/checkAccount";
	//请求获取短信验证码uri
	public static final String sendRandCode_URI = "http://" + "sso.service.example/app/sendRandCode";
	//校验验证码uri
	public static final String CHECKRANDCODE_URI = "http://" + "sso.service.example/app/checkRandCode";
	//请求登录
	public static final String LOGIN_URI = "http://" + "pad.service.example/api/usercenter/mobile/login";
	//请求重置密码uri
	public static final String RESETPASSWORD_URI = "https://" + "sso.service.example/app/resetPassword";
	// 修改密码
	public static final String MODIFYPASSWORD_URI = "https://" + "sso.service.example/app/modifyPassword";
	// 退出
	public static final String LOGOUT_URL = "http://" + "pad.service.example/api/usercenter/ticket/phone/logout";
	//请求apk更新程序
	public static final String APKUPDATE_URL = "http://" + "pad.service.example/api/otherapk/getupgradeapk";
	// 添加留言
	public static final String URL_ADDFEEDBACKDIALOG = "http://" + "pad.service.example/api/feedback/addFeedbackDialog";
	//查看反馈信息列表接口
	public static final String URL_GETMYFEEDBACKINFOLIST = "http://" + "pad.service.example/api/feedback/getMyFeedBackInfoList";
	// 请求反馈附件的WCSToken
	public static final String URL_GETFEEDBACKWCSTOKEN = "http://" + "pad.service.example/api/attach/getFeedbackToken";
	// 客服入口接口
	public static final String URL_GETCLIENTECTRANCE = "http://" + "pad.service.example/api/feedback/getClientEntrance";
	// 查看单条留言接口
	public static final String URL_GETMYFEEDBACKDIALOGLIST = "http://" + "pad.service.example/api/feedback/getMyFeedbackDialogListV2";
	// 向反馈服务器新增记录请求接口
	public static final String URL_POSTPARENTFEEDBACK = "http://" + "pad.service.example/api/feedback/postParentFeedback";
	// 获取WCSToken;
	public static final String URL_GETWCSTOKEN = "http://" + "pad.service.example/api/attach/getWCSToken";
	// 提交上传照片成功成功后的信息;
	public static final String URL_POSTATTACHSUCCESS = "http://" + "pad.service.example/api/attach/postAttachSuccessInfoForFeedback";
	// 查看留言列表
	public static final String URL_GETMYFEEDBACKDIALOGLIST11 = "http://" + "pad.service.example/api/feedback/getMyFeedbackDialogList";
	// 机器信息
	public static final String URL_GETMACHINE = "http://" + "pad.service.example/api/usercenter/getMachine/";
	// 更新头像;
	public static final String URL_UPDATECHILDFACE = "http://" + "pad.service.example/api/usercenter/ticket/updateface";
	// 修改孩子信息
	public static final String URL_UPDATECHILDID = "http://" + "pad.service.example/api/usercenter/ticket/phone/updatechild";
	// 获取系统版本
	public static final String URL_GETSYSTEMVERSION = "http://" + "pad.service.example/api/usercenter/getPadSystemVersion";

	/**
	 * These qzy endpoints are finished by addVolleyCommonParams, so their full URL strings become
	 * the first part of the signed text.
	 */
	public static final String GETCHILDQZYACTIONLIST_URL = "http://" + "pad.service.example/api/qzyAction/ticket/getChildQzyActionList";
	public static final String SYNCCHILDQZYACTIONLIST_URL = "http://" + "pad.service.example/api/qzyAction/ticket/syncChildQzyActionList";
	public static final String URL_REPORTFORLIKE = "http://" + "pad.service.example/api/qzy/other/reportForLike";
	public static final String URL_QZYTEAMLIST = "http://" + "pad.service.example/api/qzyTeam/getQzyTeamList";
	//GetDiaryTimeData
	public static final String GETDIARYSUBJECTDETAILDATA_URL = "http://" + "pad.service.example/api/qzyDiary/ticket/getDiarySubjectDetailData";
	//GetLastMonthRank
	public static final String GETLASTMONTHRANK_URL = "http://" + "pad.service.example/api/qzyDiary/ticket/getCurrentMonthRankingDetails";
	//返回push id url
	public static final String RETURNPUSHID = "http://" + "pad.service.example/api/qzy/ticket/returnpushid";
	//返回绑定jpush信息的信息
	public static final String URL_BINDJPUSH = "http://" + "pad.service.example/api/usercenter/ticket/phone/bindJpush";

	//请求获取孩子账号信息
	public static final String GETCHILDINFO_URL = "http://" + "pad.service.example/api/usercenter/ticket/login";
	//请求log信息
	public static final String GETDIARYINFO_URL = "http://" + "pad.service.example/api/qzy/ticket/diary/getlist";
	//请求获取所有的模块信息
	public static final String GETMODULETIME_URL = "http://" + "pad.service.example/api/qzy/ticket/diary/getmoduletime";
	//请求获取bianbian通知信息
	public static final String NOTIFICATION_URL = "http://" + "pad.service.example/api/qzy/ticket/message/getlist";
	//请求bianbian 通知详情信息
	public static final String NOTIFICATIONDETAIL_URL = "http://" + "pad.service.example/api/qzy/ticket/message/getQzyMessage";
	//请求bianbian 通知 webview信息
	public static final String WEBVIEWDETAIL_URL = "http://" + "pad.service.example/web/qzyMsg/show?id=";
	//请求删除bianbian通知信息
	public static final String DELMSG_URL = "http://" + "pad.service.example/api/qzy/ticket/message/deleteQzyMessage";
	// 新推送message入口
	public static final String PUSHMSG_NEWURL = "http://" + "pad.service.example/api/qzy/ticket/pushQzyActionToPad";
	//查询孩子的状态
	public static final String STATUS_URL = "http://" + "pad.service.example/api/qzy/getChildQzyStatusNew";


	/**
	 * Completes a pad-service request by adding machine id, OS version, a normalized module
	 * version and a timestamp to the caller's map, then signing it. The same map instance is
	 * modified and returned. Passing that map in again would therefore fold the earlier sign entry
	 * into the new signed text.
	 */
	public static final Map<String, String> addVolleyCommonParams(
			Map<String, String> params, String url) {
		// A null cached mac is still put; the concatenation below turns it into machineId=null in
		// the signed text.
		String mac = DatacacheCenter.getInstance().mac;
		params.put("machineId", mac);
		params.put("systemVersion", CommonUtils.getDeviceOsVersion());
		String moduleversion = CommonUtils.getVersionName();

		// split takes a regex, so the dot must be escaped; an unescaped "." would match every
		// character and leave no parts.
		String[] moduleversions = moduleversion.split("\\.");

		if (moduleversions.length > 2) {
			int length = moduleversions.length;
			moduleversion = moduleversions[0] + ".";
			for (int i = 1; i < length; i++) {
				moduleversion += moduleversions[i];
			}
		}
		params.put("moduleVersion", moduleversion);//统一处理时去掉多余的.
		params.put("timestamp", CommonUtils.timeFormat());
		// count is taken after all common fields are in place and before sign is added, so the
		// signature covers every parameter except itself.
		int count = params.size();
		String[] sortStrings = new String[count];
		StringBuilder signSB = new StringBuilder();
		signSB.append(url);
		int i = 0;
		// HashMap iteration order is arbitrary, which is why the pairs are sorted below before
		// joining.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sortStrings[i] = entry.getKey() + "=" + entry.getValue();
			i++;
		}
		// Whole key=value strings are sorted ignoring case, so the separator takes part: id=7
		// sorts before idsList=... because '=' precedes 's'. Any change to this ordering changes
		// the sign value.
		Arrays.sort(sortStrings, String.CASE_INSENSITIVE_ORDER);
		// Pairs follow the URL directly with no separator and are joined by ## between them; with
		// url U and pairs a=1, b=2 the text is Ua=1##b=2.
		for (int j = 0; j < count; j++) {
			signSB.append(sortStrings[j]);
			if (j != count - 1) {
				signSB.append("##");
			}
		}
		// Signed with the pad variant of the native digest, whereas addSsoCommonParams uses the
		// phone variant.
		params.put("sign", MD5Jni.getPadMD5String(signSB.toString()));
		return params;
	}

	/**
	 * 添加验证码等公共参数
	 * @param params
	 * @param url
	 * @return
	 */
	public static final Map<String, String> addSsoCommonParams(
			Map<String, String> params, String url) {
		// SSO requests carry appId and mac instead of the machineId, systemVersion and
		// moduleVersion fields the pad finisher adds.
		params.put("appId", String.valueOf(appId));
		String mac = DatacacheCenter.getInstance().mac;
		params.put("mac", mac);

		params.put("timestamp", CommonUtils.timeFormat());
		// The signing text is built exactly as in addVolleyCommonParams: the url followed by the
		// case-insensitively sorted key=value pairs joined with ##, with sign itself excluded.
		int count = params.size();
		String[] sortStrings = new String[count];
		StringBuilder signSB = new StringBuilder();
		signSB.append(url);
		int i = 0;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sortStrings[i] = entry.getKey() + "=" + entry.getValue();
			i++;
		}
		Arrays.sort(sortStrings, String.CASE_INSENSITIVE_ORDER);
		for (int j = 0; j < count; j++) {
			signSB.append(sortStrings[j]);
			if (j != count - 1) {
				signSB.append("##");
			}
		}
		// The phone digest is applied here rather than the pad digest, so the two finishers are
		// not interchangeable for a given endpoint.
		params.put("sign", MD5Jni.getPhoneMD5String(signSB.toString()));

		return params;
	}

	public static Map<String, String> getsystemversionRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The account id becomes a path segment; because the full url opens the signed text, it is
		// covered by the sign as well.
		String url = URL_GETSYSTEMVERSION + "/" + DatacacheCenter.getInstance().accountId;
		return addVolleyCommonParams(params, url);
	}

	public static Map<String, String> getMachineRequestParams(String childid) {
		Map<String, String> params = new HashMap<String, String>();
		// The child id is appended as a path segment and is therefore signed as part of the url.
		String url = URL_GETMACHINE + "/" + childid;
		return addVolleyCommonParams(params, url);
	}


	/**
	 * Sends the whole child profile in one request, with sex as its decimal string. Every field is
	 * put even when null, so a null argument appears as key=null in the signed text.
	 */
	public static Map<String, String> ModifyChildInfoParams(String childid,String nickname,int sex,String birthday,
															String facePath,String gradeTypeId){
		Map<String,String> params = new HashMap<>();
		params.put("ticket",DatacacheCenter.getInstance().ticket);
		params.put("childId",childid);
		params.put("nickname",nickname);
		params.put("sex",String.valueOf(sex));
		params.put("birthday",birthday);
		params.put("facePath",facePath);
		params.put("gradeTypeId",gradeTypeId);
		return addVolleyCommonParams(params,URL_UPDATECHILDID);

	}
	public static Map<String, String> getFeedbackWCSTkoneRequestParams(String fileName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fileName", fileName);
		return addVolleyCommonParams(params, URL_GETFEEDBACKWCSTOKEN);
	}

	/**
	 * The attachment description is a hand-built one-element JSON array mapping the path to its
	 * byte length as a string; for /sdcard/a.png of 2048 bytes it is [{"/sdcard/a.png":"2048"}].
	 */
	public static Map<String, String> getWCSTkoneRequestParams(String sugID,String facepath) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sugID", sugID);
		params.put("appPakage", "com.brirevan.okiicould");
		// File.length returns 0 when the path does not exist, so a missing file is reported with
		// size 0 rather than failing.
		File faceFile = new File(facepath);
		params.put("attachInfoJson", "[{\"" + facepath + "\"" + ":\"" + faceFile.length() + "\"}]");
		return addVolleyCommonParams(params, URL_GETWCSTOKEN);
	}

	public static Map<String, String> UpdateChildFaceRequestParams(String faceURL,String childId){
		Map<String,String> params = new HashMap<>();
		params.put("facePath",faceURL);
		params.put("childId",childId);
		params.put("ticket",DatacacheCenter.getInstance().ticket);
		return addVolleyCommonParams(params,URL_UPDATECHILDFACE);

	}
	public static Map<String, String> getChildInfoParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		// These literals carry the same values as the isMobie, appId and deviceType constants.
		params.put("isMobie",1+"");
		params.put("appId",7+"");
		params.put("deviceType",3+"");
		params.put("account",DatacacheCenter.getInstance().useraccount);
		return addVolleyCommonParams(params, GETCHILDINFO_URL);
	}

	/**
	 * 获取模块时间
	 *
	 * @param childId
	 * @param gradeTypeId
	 * @return
	 */
	public static Map<String, String> getmoduletimeParams(String childId,String gradeTypeId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket",DatacacheCenter.getInstance().ticket);
		params.put("gradeTypeId",gradeTypeId);
		params.put("childId",childId);
		return addVolleyCommonParams(params, GETMODULETIME_URL);
	}

	/**
	 * 获取广播推送
	 *
	 * @return
	 */
	public static Map<String, String> getBroadcast() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "0");
		return addVolleyCommonParams(params, BROADCAST_URL);
	}

	public static Map<String, String> getdiaryInfoParams(String childId, String beginDate,
														 String endDate, String orderType, String pageSize, String PageNo) {
		Map<String, String> params = new HashMap<String, String>();
		// Records the requested page in the shared pageNo field before the url is built; the value
		// is kept even if the request is never sent.
		pageNo = PageNo;
		// orderType, pageSize and page number are path segments. For example, orderType 1, size 20
		// and page 3 yield .../getlist/1/20/3, and that full url is what gets signed.
		String url = GETDIARYINFO_URL + "/" + orderType + "/" + pageSize + "/" + PageNo;
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		params.put("childId", childId);
		params.put("beginDate", beginDate);
		params.put("endDate", endDate);
		return addVolleyCommonParams(params, url);
	}

	/**
	 * 检测孩子指令
	 *
	 * @param childId
	 * @param requestid
	 * @return
	 */
	public static Map<String, String> getChildLoginAndCommandStatus(String childId, String requestid) {
		Map<String, String> params = new HashMap<String, String>();
		// requestid is left out entirely when null, so it is neither sent nor included in the
		// sign.
		if (requestid != null) {
			params.put("requestid", requestid);
		}
		params.put("childId", childId);
		return addVolleyCommonParams(params, STATUS_URL);
	}

	public static Map<String, String> getMessageDetail(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		return addVolleyCommonParams(params, NOTIFICATIONDETAIL_URL);
	}

	public static Map<String, String> DeleteMsgParams(String idsList) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		// idsList is passed as a single string; this method neither splits nor checks it.
		params.put("idsList", idsList);
		return addVolleyCommonParams(params, DELMSG_URL);
	}

	public static Map<String, String> pushMSgParams(String childId, String action, String extend, int commandOrder, long executeTime) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		params.put("childId", childId);
		params.put("moudle", "qzy");
		params.put("action", action);
		params.put("extend", extend);
		// -1 marks no execution time: the key is omitted instead of being sent as -1.
		if (executeTime != -1) {
			params.put("executeTime", String.valueOf(executeTime));
		}
		params.put("commandOrder", String.valueOf(commandOrder));


		return addVolleyCommonParams(params, PUSHMSG_NEWURL);
	}

	public static Map<String, String> getpushinfoParams(String pageSize, int pageNo, String beginDate, String endDate) {
		Map<String, String> params = new HashMap<String, String>();
		// pageNo here is the int parameter, appended in decimal; it shadows the static pageNo
		// field, which this method leaves untouched.
		String url = NOTIFICATION_URL + "/" + pageSize + "/" + pageNo;
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		params.put("beginDate", beginDate);
		params.put("endDate", endDate);
		return addVolleyCommonParams(params, url);
	}

	/**
	 * 登录
	 *
	 * @param userName
	 * @param password
	 * @param days
	 * @return
	 */
	public static Map<String, String> loginParams(String userName, String password, int days) {
		Map<String, String> params = new HashMap<String, String>();
		// The cached mac is sent twice, as deviceId and as mac, and userName is likewise
		// duplicated into account below.
		params.put("deviceId", DatacacheCenter.getInstance().mac);
		String mac = DatacacheCenter.getInstance().mac;
		params.put("mac", mac);
		params.put("userName", userName);
		params.put("account", userName);
		params.put("password", password);
		params.put("appId", String.valueOf(appId));
		String deviceModel = CommonUtils.getDeviceModel();
		// deviceModel is optional; when null the key is left out of both the body and the signed
		// text.
		if (deviceModel != null) {
			params.put("deviceModel", deviceModel);
		}
		params.put("deviceType", deviceType);
		params.put("days", String.valueOf(days));

		return addVolleyCommonParams(params, LOGIN_URI);
	}

	/**
	 * 检查更新新的apk
	 *
	 * @return
	 */
	public static Map<String, String> ApkUpdateParams(String isVisible, String loginName) {
		Map<String, String> params = new HashMap<String, String>();
		// Version code and package name come from the running app; isVisible is only sent when
		// non-null.
		params.put("apkVersionCode", String.valueOf(CommonUtils.getVersionCode()));
		params.put("apkPackageNames", CommonUtils.getPackName());
		params.put("loginName", loginName);
		if (isVisible != null) {
			params.put("isVisible", isVisible);
		}

		return addVolleyCommonParams(params, APKUPDATE_URL);
	}

	/**
	 * 添加留言
	 *
	 * @return
	 */
	public static Map<String, String> addFeedbackDialogParams(String sugID, String content, String attachUrl) {
		Map<String, String> data = new HashMap<>();
		data.put("accountID", DatacacheCenter.getInstance().accountId);
		data.put("sugID", sugID);
		// Content or an attachment that TextUtil.isTextEmpty reports empty is dropped rather than
		// sent.
		if (!TextUtil.isTextEmpty(content)) {
			data.put("content", content);
		}
		if (!TextUtil.isTextEmpty(attachUrl)) {
			data.put("attachUrl", attachUrl);
		}
		data.put("appPakage", CommonUtils.getPackName());
		// Feedback calls are finished by CommonUtils.addCommonParams rather than by the signers in
		// this class.
		return CommonUtils.addCommonParams(data, URL_ADDFEEDBACKDIALOG);
	}


	/**
	 * 客服入口接口
	 */
	public static Map<String, String> getClientEntranceParams() {
		Map<String, String> data = new HashMap<>();
		// No request-specific fields are added; everything sent comes from
		// CommonUtils.addCommonParams.
		return CommonUtils.addCommonParams(data, URL_GETCLIENTECTRANCE);
	}

	/**
	 * 取反馈记录列表
	 *
	 * @return
	 */
	public static Map<String, String> getMyFeedBackInfoListParams(String orderType, String pageSize, int pageNo, String beginDate, String endDate) {
		// Paging values are path segments of the url handed to the finisher, as in
		// getdiaryInfoParams, but the page is not recorded in the static pageNo.
		String url = URL_GETMYFEEDBACKINFOLIST + "/" + orderType + "/" + pageSize + "/" + pageNo;
		Map<String, String> data = new HashMap<>();
		data.put("accountID", DatacacheCenter.getInstance().accountId);
		data.put("appPakage", CommonUtils.getPackName());
		if (!TextUtil.isTextEmpty(beginDate)) {
			data.put("beginDate", beginDate);
		}
		if (!TextUtil.isTextEmpty(endDate)) {
			data.put("endDate", endDate);
		}
		return CommonUtils.addCommonParams(data, url);
	}

	/**
	 * 取单条留言
	 *
	 * @return
	 */

	public static Map<String, String> getMyFeedbackDialogListParams(String orderType, String pageSize, String pageNo, String sugID, String clientId, String beginDate, String endDate) {
		String url = URL_GETMYFEEDBACKDIALOGLIST + "/" + orderType + "/" + pageSize + "/" + pageNo;
		Map<String, String> data = new HashMap<>();
		// sugID and clientId are always put, even when empty or null, while the date bounds are
		// optional.
		data.put("sugID", sugID);
		data.put("clientId", clientId);
		if (!TextUtil.isTextEmpty(beginDate)) {
			data.put("beginDate", beginDate);
		}
		if (!TextUtil.isTextEmpty(endDate)) {
			data.put("endDate", endDate);
		}
		return CommonUtils.addCommonParams(data, url);
	}

	/**
	 * 发起反馈服务器新增请求接口
	 *
	 * @return
	 */
	public static Map<String, String> getpostparentfeedbackParams(String sugDesc, String contactWay, String clientId, String attachURL) {
		Map<String, String> params = new HashMap<>();
		params.put("accountID", DatacacheCenter.getInstance().accountId);
		// contactWay is sent under the key relation, and the package name goes under appPackage,
		// whereas addFeedbackDialogParams and getMyFeedBackInfoListParams use appPakage.
		params.put("relation", contactWay);
		params.put("appPackage", CommonUtils.getPackName());
		if (!TextUtil.isTextEmpty(sugDesc)) {
			params.put("sugContent", sugDesc);
		}
		if (!TextUtil.isTextEmpty(clientId)) {
			params.put("clientId", clientId);
		}
		if (!TextUtil.isTextEmpty(attachURL)) {
			params.put("attachURL", attachURL);
		}
		return CommonUtils.addCommonParams(params, URL_POSTPARENTFEEDBACK);
	}

	/**
	 * 退出
	 *
	 * @return
	 */
	public static Map<String, String> logoutParams() {
		Map<String, String> params = new HashMap<String, String>();
		String mac = DatacacheCenter.getInstance().mac;
		params.put("mac", mac);
		// Logout sends the current ticket along with mac and appId; this method reads the cache
		// but does not clear it.
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		params.put("appId", String.valueOf(appId));
		String deviceModel = CommonUtils.getDeviceModel();
		if (deviceModel != null) {
			params.put("deviceModel", deviceModel);
		}

		return addVolleyCommonParams(params, LOGOUT_URL);
	}

	/**
	 * 通用登录，判断账号是否存在
	 *
	 * @param accountName
	 * @return
	 */
	public static Map<String, String> checkAccount(String accountName) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("accountName", accountName);

		// Account checks target the sso host and so use the SSO finisher with its appId, mac and
		// phone digest.
		return addSsoCommonParams(params, checkAccount_URI);
	}

	/**
	 * 获取验证码
	 *
	 * @param userName
	 * @param codeType
	 * @return
	 */
	public static Map<String, String> getRandCodeParams(String userName, int codeType) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("userName", userName);
		// codeType is converted to its decimal string before signing.
		params.put("codeType", String.valueOf(codeType));

		return addSsoCommonParams(params, sendRandCode_URI);
	}

	/**
	 * 校验验证码
	 *
	 * @param randcodeKey
	 * @param randcode
	 * @return
	 */
	public static Map<String, String> checkRandCodeParams(String randcodeKey, String randcode) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("randcodeKey", randcodeKey);
		params.put("randcode", randcode);

		return addSsoCommonParams(params, CHECKRANDCODE_URI);
	}

	/**
	 * 注册
	 *
	 * @return
	 */
	public static Map<String, String> registParams(String userName, String password, String randcodeKey, String randcode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", String.valueOf(appId));                                    //hardcode
		params.put("deviceId", DatacacheCenter.getInstance().mac);
		String mac = DatacacheCenter.getInstance().mac;                                    //hardcode
		params.put("mac", mac);
		params.put("userName", userName);
		params.put("password", password);
		params.put("randcodeKey", randcodeKey);
		params.put("randcode", randcode);

		// Registration also proposes a default child profile in the same request, with a fixed
		// nickname, sex, birthday, face image and grade. Each call gets a fresh childId from
		// CommonUtils.getUUID.
		params.put("days", "-2");
		params.put("tcb", "1000");
		params.put("nickname", "天才宝宝");
		params.put("childId", CommonUtils.getUUID());
		params.put("sex", "0");
		params.put("birthday", "2014-01-01");
		params.put("facePath", "http://media.service.example/child_face/babyface_1.png");
		params.put("gradeTypeId", "2");
		params.put("deviceType", deviceType);
		String deviceModel = CommonUtils.getDeviceModel();
		if (deviceModel != null) {
			params.put("deviceModel", deviceModel);
		}

		// Although it carries randcode fields like the SSO calls, registration targets the pad
		// host and is signed by addVolleyCommonParams.
		return addVolleyCommonParams(params, REGISTER_URI);
	}

	/**
	 * 重置密码
	 *
	 * @return
	 */
	public static Map<String, String> resetPasswordParams(String userName, String password, String randcodeKey, String randcode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("password", password);
		params.put("randcodeKey", randcodeKey);
		params.put("randcode", randcode);

		// Reset carries no ticket, only the randcode pair, whereas modifyPasswordParams below adds
		// the session ticket.
		return addSsoCommonParams(params, RESETPASSWORD_URI);
	}

	public static Map<String, String> modifyPasswordParams(String accountId, String oldPassword, String newPassword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", accountId);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		params.put("ticket", DatacacheCenter.getInstance().ticket);

		return addSsoCommonParams(params, MODIFYPASSWORD_URI);
	}

	public static Map<String, String> getDiarySubjectDetailDataParams(String childId) {
		// Diary, ranking and action-list builders share one shape: childId plus the session
		// ticket, signed by addVolleyCommonParams.
		Map<String, String> params = new HashMap<String, String>();
		params.put("childId", childId);
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		return addVolleyCommonParams(params, GETDIARYSUBJECTDETAILDATA_URL);
	}

	public static Map<String, String> getLastMonthRankParams(String childId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("childId", childId);
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		return addVolleyCommonParams(params, GETLASTMONTHRANK_URL);
	}

	public static Map<String, String> getchildqzyactionlistParams(String childId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("childId", childId);
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		return addVolleyCommonParams(params, GETCHILDQZYACTIONLIST_URL);
	}

	public static Map<String, String> syncchildqzyactionlistParams(String childId, String qzyActionVoList) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("childId", childId);
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		// qzyActionVoList is a string supplied by the caller, put and signed exactly as given.
		params.put("qzyActionVoList", qzyActionVoList);
		return addVolleyCommonParams(params, SYNCCHILDQZYACTIONLIST_URL);
	}

	public static Map<String, String> ReportforLikeParams(String childId, String fondFlag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("childId", childId);
		params.put("fondFlag", fondFlag);
		params.put("ticket", DatacacheCenter.getInstance().ticket);
		return addVolleyCommonParams(params, URL_REPORTFORLIKE);
	}

	/**
	 * 查询队内成员状态接口
	 */
	public static Map<String, String> getqzyteamlistParams(String childId) {
		Map<String, String> params = new HashMap<String, String>();
		// Unlike the neighbouring builders, no ticket is added here; only childId and the common
		// fields are sent.
		params.put("childId", childId);
		return addVolleyCommonParams(params, URL_QZYTEAMLIST);
	}


	//	绑定jpush信息的信息
	public static Map<String, String> getbindjpushParams() {
		Map<String, String> params = new HashMap<String, String>();
		// appId is put explicitly because addVolleyCommonParams, unlike addSsoCommonParams, does
		// not add it.
		params.put("appId", String.valueOf(appId));                                    //hardcode
		params.put("ticket", DatacacheCenter.getInstance().ticket);

		return addVolleyCommonParams(params, URL_BINDJPUSH);
	}

}
