/*
 * Builds the signed parameter maps for the app's HTTP calls and holds their endpoint URLs. Each
 * builder fills a fresh HashMap with fields for its call, often the login ticket or mac read from
 * the DatacacheCenter singleton. It then passes the map and the target URL to a signer:
 * addVolleyCommonParams for most calls, addSsoCommonParams for the account-check, code, reset and
 * password-change calls, or CommonUtils.addCommonParams for the feedback calls. The two signers
 * here add device and time fields plus a sign computed over the URL and the sorted pairs, so the
 * URL given to them must be exactly the one requested, path segments included. A cached value that
 * is still null is put as null and, in these signers, signed as the text null.
 */
package com.brirevan.okiicould.net.request;

import com.brirevan.md5jni.MD5Jni;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.TextUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, and the only mutable static state is pageNo, which getdiaryInfoParams
 * writes.
 */
public class VolleyRequestParamsFactory {
	private static final String TAG = "RequestParamsFactory";

	/**
	 * Sent as text by getChildInfoParams under the same misspelled key isMobie.
	 */
	private static final int isMobie = 1;
	/**
	 * Sent by addSsoCommonParams under appId, converted to decimal text.
	 */
	private static final int appId = 7;

	//--------------------------------------URLs
	//----------------------------SSO
	public static final String COMMONLOGIN_SERVER_IP = "sso.service.example";
	public static final String LOGIN_URI = "https://pad.service.example/api/usercenter/mobile/login";
	public static final String REGISTER_URI = "https://pad.service.example/api/usercenter/mobile/regist";
	public static final String MODIFYPASSWORD_URI = "https://sso.service.example/app/modifyPassword";
	public static final String RESETPASSWORD_URI = "https://sso.service.example/app/resetPassword";
	public static final String sendRandCode_URI = "http://sso.service.example/app/sendRandCode";
	public static final String CHECKRANDCODE_URI = "http://sso.service.example/app/checkRandCode";
	public static final String checkAccount_URI = "http://sso.service.example/app/checkAccount";

	//------------------------------final server
	public static final String COMMAND_IP = "pad.service.example";

	public static final String SERVER_IP = "pad.service.example";
	public static final String LOGOUT_URL = "http://" + SERVER_IP +
			"/api/usercenter/ticket/phone/logout";
	public static final String URL_UPDATECHILDID =
			"http://pad.service.example/api/usercenter/ticket/phone/updatechild";
	public static final String URL_UPDATECHILDFACE =
			"http://pad.service.example/api/usercenter/ticket/updateface";

	public static final String URL_GETWCSTOKEN =
			"http://pad.service.example/api/attach/getWCSToken";
	private static final String URL_POSTATTACHSUCCESS1 =
			"http://pad.service.example/api/attach/postAttachSuccessInfo";

	/**
	 * Holds the last page passed to getdiaryInfoParams, exactly as given, and stays "1" until that
	 * method first runs.
	 */
	public static String pageNo = "1";
	/**
	 * 获取家信信息
	 */
	public static final String GETCHILDINFO_URL =
			"http://pad.service.example/api/usercenter/ticket/login";
	/**
	 * view 状态
	 */
	public static final String STATUS_URL =
			"http://pad.service.example/api/qzy/getChildQzyStatusNew";
	/**
	 * 删除消息
	 */
	public static final String DELMSG_URL =
			"http://pad.service.example/api/qzy/ticket/message/deleteQzyMessage";
	public static final String NOTIFICATION_URL =
			"http://pad.service.example/api/qzy/ticket/message/getlist";
	public static final String NOTIFICATIONDETAIL_URL =
			"http://pad.service.example/api/qzy/ticket/message/getQzyMessage";
	/**
	 * 子女的日记信息列表
	 */
	public static final String GETDIARYINFO_URL =
			"http://pad.service.example/api/qzy/ticket/diary/getlist";
	/**
	 * 广播
	 */
	public static final String BROADCAST_URL =
			"http://pad.service.example/api/Announcement/getAnnouncement";
	/**
	 * 信息推送接口
	 */
	public static final String PUSHMSG_NEWURL =
			"http://pad.service.example/api/qzy/ticket/pushQzyActionToPad";
	/**
	 * Root for the feedback, attachment-token and system-version URLs below; every part is a
	 * constant, so these concatenations are compile-time constant strings.
	 */
	public static final String URL_ROOT = "http://pad.service.example";
	public static final String URL_POST_FEEDBACK = URL_ROOT + "/api/feedback/postFeedback";
	public static final String URL_GETCLIENTECTRANCE = URL_ROOT + "/api/feedback/getClientEntrance";
	public static final String URL_DELETEFEEDBACK = URL_ROOT + "/api/feedback/deleteFeedback";
	public static final String URL_ADDFEEDBACKDIALOG = URL_ROOT + "/api/feedback/addFeedbackDialog";
	public static final String URL_GETMYFEEDBACKINFOLIST =
			URL_ROOT + "/api/feedback/getMyFeedBackInfoList";
	public static final String URL_GETMYFEEDBACKDIALOGLIST =
			URL_ROOT + "/api/feedback/getMyFeedbackDialogList";
	public static final String URL_GETFEEDBACKWCSTOKEN = URL_ROOT + "/api/attach/getFeedbackToken";
	public static final String URL_POSTATTACHSUCCESS =
			URL_ROOT + "/api/attach/postAttachSuccessInfoForFeedback";
	public static final String URL_GETSYSTEMVERSION =
			URL_ROOT + "/api/usercenter/getPadSystemVersion";

	public static final String APKUPDATE_URL =
			"http://pad.service.example/api/otherapk/getupgradeapk";

	private static final String URL_NEIWANGS = "pad.service.example";
	public static final String GETMODULETIME_URL =
			"http://" + URL_NEIWANGS + "/api/qzy/ticket/diary/getmoduletime";
	public static final String RETURNPUSHID =
			"http://pad.service.example/api/qzy/ticket/returnpushid";

	/**
	 * 公用参数添加
	 * 接口验证过程：将请求URL按字典排序拼接后进行MD5加密
	 * @param param
	 * @param url
	 * @return
	 */
	public static final Map<String, String> addVolleyCommonParams(Map<String, String> param,
			String url) {
		// The four common fields go into the caller's map, which is changed in place and also
		// returned. A key the caller already set, such as timestamp, is overwritten. All four are
		// signed because they are added before the pairs are collected.
		String mac = DatacacheCenter.getInstance().mac;
		param.put("machineId", mac);//设备id，padmac,IMEI,androidid,wifimac,UUID
		param.put("systemVersion", CommonUtils.getDeviceOsVersion());//操作系统版本号
		param.put("moduleVersion", CommonUtils.getVersionName());//应用版本号
		param.put("timestamp", CommonUtils.timeFormat());//时间戳
		// The count is taken after the common fields are added, so it is at least four and the
		// array is never empty; sign is not present yet, so it never feeds its own input.
		int count = param.size();
		String[] pairs = new String[count];
		StringBuilder msignBuff = new StringBuilder();
		msignBuff.append(url);
		int index = 0;
		// Each pair is built by string concatenation, so a null value becomes the text key=null
		// rather than failing.
		for (Map.Entry<String, String> entry : param.entrySet()) {
			pairs[index] = entry.getKey() + "=" + entry.getValue();
			index++;
		}
		// Sorting compares whole key=value strings while ignoring case, and the equals sign sorts
		// before any letter, so id=5 comes before idsList=1. Ignoring the common fields, url U
		// with the pairs b=2 and A=1 gives UA=1##b=2.
		Arrays.sort(pairs, String.CASE_INSENSITIVE_ORDER);
		// The first pair follows the URL directly with no separator, and ## goes only between
		// pairs, never after the last one.
		for (int i = 0; i < pairs.length; i++) {
			msignBuff.append(pairs[i]);
			if (i != pairs.length - 1) {
				msignBuff.append("##");
			}
		}
		// The joined text goes to MD5Jni.getPadMD5String, and the result is stored under sign. The
		// returned map then holds the call's own fields, the four common fields and sign.
		String sign = MD5Jni.getPadMD5String(msignBuff.toString());
		param.put("sign", sign);//sign验证 String signBeforMD5 = url(请求的url地址
		// )+
		// key1=value1##key2=value2##…(按照参数名称key排序，不区分大小写)
		return param;
	}

	/**
	 * 最新家信添加公用参数
	 * @param param
	 * @param url
	 * @return
	 */
	public static final Map<String, String> addSsoCommonParams(Map<String, String> param,
			String url) {
		// Same joining and sorting as addVolleyCommonParams, but the common set here is appId, mac
		// and timestamp, with no machineId, systemVersion or moduleVersion.
		param.put("appId", String.valueOf(appId));//appId
		String mac = DatacacheCenter.getInstance().mac;
		param.put("mac", mac);//设备唯一标识
		param.put("timestamp", CommonUtils.timeFormat());//时间戳
		// There are at least three pairs here, all counted before sign is added, so sign is again
		// left out of its own input.
		int count = param.size();
		String[] pairs = new String[count];
		StringBuilder msignBuff = new StringBuilder();
		msignBuff.append(url);
		int index = 0;
		for (Map.Entry<String, String> entry : param.entrySet()) {
			pairs[index] = entry.getKey() + "=" + entry.getValue();
			index++;
		}
		Arrays.sort(pairs, String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < pairs.length; i++) {
			msignBuff.append(pairs[i]);
			if (i != pairs.length - 1) {
				msignBuff.append("##");
			}
		}
		// Uses MD5Jni.getPhoneMD5String instead of getPadMD5String, so the same joined text is
		// signed by a different function than in the other signer.
		String sign = MD5Jni.getPhoneMD5String(msignBuff.toString());
		param.put("sign", sign);//sign验证 String signBeforMD5 = url(请求的url地址
		// )+
		// key1=value1##key2=value2##…(按照参数名称key排序，不区分大小写)
		return param;
	}

	/**
	 * pad版本检测
	 * @return
	 */
	public static Map<String, String> getsystemversionRequestParams() {

		Map<String, String> param = new HashMap<>();
		// The account id is appended as a path segment, so the signature covers it; a null
		// accountId gives a URL ending in /null.
		String url = URL_GETSYSTEMVERSION + "/" + DatacacheCenter.getInstance().accountId;
		return addVolleyCommonParams(param, url);
	}

	/**
	 * 修改孩子信息
	 * @return
	 */
	public static Map<String, String> ModifyChildInfoParams(String childid, String nickname,
			int sex, String birthday, String facePath, String gradeTypeId) {
		Map<String, String> param = new HashMap<>();
		// Every value, the ticket and facePath included, is put even when null, because nothing
		// here checks them.
		param.put("ticket", DatacacheCenter.getInstance().ticket);//登陆返回的ticket
		param.put("childId", childid);
		param.put("nickname", nickname);
		param.put("sex", String.valueOf(sex));
		param.put("birthday", birthday);
		param.put("facePath", facePath);
		param.put("gradeTypeId", gradeTypeId);
		return addVolleyCommonParams(param, URL_UPDATECHILDID);
	}

	public static Map<String, String> getFeedbackWCSTkoneRequestParams(String fileName) {
		Map<String, String> param = new HashMap<>();
		param.put("fileName", fileName);
		return addVolleyCommonParams(param, URL_GETFEEDBACKWCSTOKEN);
	}

	public static Map<String, String> getWCSTkoneRequestParams(String sugID, String facepath) {
		Map<String, String> param = new HashMap<>();
		param.put("sugID", sugID);
		param.put("appPakage", "com.brirevan.okiicould");
		// The attachment description is built as one JSON text holding the single face file, sent
		// next to sugID and the fixed package name.
		String attachInfoJson = "";
		File faceFile = new File(facepath);
		// File.length returns 0 when the path does not exist or cannot be read, so a missing file
		// still produces a request with size 0.
		long fileSize = faceFile.length();
		// The JSON is assembled by concatenation, with the full path as the key and the size as a
		// quoted string; /sdcard/a.png of 2048 bytes yields [{"/sdcard/a.png":"2048"}].
		attachInfoJson = "[{" + "\""
				+ facepath
				+ "\":\""
				+ fileSize
				+ "\"}]"; //[{"fileName1":"fileSize1"},{"fileName2":"fileSize2"}]
		param.put("attachInfoJson", attachInfoJson);
		return addVolleyCommonParams(param, URL_GETWCSTOKEN);
	}

	public static Map<String, String> UpdateChildFaceRequestParams(String faceURL, String childId) {
		Map<String, String> param = new HashMap<>();

		param.put("facePath", faceURL);//人脸路径
		param.put("childId", childId);//孩子id
		param.put("ticket", DatacacheCenter.getInstance().ticket);//登陆返回的ticket
		return addVolleyCommonParams(param, URL_UPDATECHILDFACE);
	}

	/**
	 * 获取家信信息
	 * @return
	 */
	public static Map<String, String> getChildInfoParams() {
		Map<String, String> param = new HashMap<>();

		param.put("ticket", DatacacheCenter.getInstance().ticket);//登陆成功返回ticket
		param.put("isMobie", String.valueOf(isMobie));//0:登陆pad请求 1:登陆手机请求
		return addVolleyCommonParams(param, GETCHILDINFO_URL);
	}

	/**
	 * 获取模块时间
	 */
	public static Map<String, String> getmoduletimeParams(String childId, String gradeTypeId) {
		Map<String, String> param = new HashMap<>();
		param.put("ticket", DatacacheCenter.getInstance().ticket);//登陆返回的ticket
		param.put("gradeTypeId", gradeTypeId);//年级
		param.put("childId", childId);//孩子ID
		return addVolleyCommonParams(param, GETMODULETIME_URL);
	}

	/**
	 * 获得广播
	 */
	public static Map<String, String> getBroadcast() {
		Map<String, String> param = new HashMap<>();

		param.put("type", "0"); //0
		return addVolleyCommonParams(param, BROADCAST_URL);
	}

	/**
	 * 查询日记列表
	 */
	public static Map<String, String> getdiaryInfoParams(String childId, String beginDate,
			String endDate, String orderType, String pageSize, String PageNo) {
		Map<String, String> param = new HashMap<>();
		// Copies the requested page into the static pageNo while the map is built, before the URL
		// is assembled.
		pageNo = PageNo;
		// Order, page size and page go into the URL path rather than the map, yet they are still
		// signed because the full URL heads the signed text; orderType 1, pageSize 20 and PageNo 3
		// give .../diary/getlist/1/20/3.
		String url = GETDIARYINFO_URL + "/" + orderType + "/" + pageSize + "/" + PageNo;
		param.put("ticket", DatacacheCenter.getInstance().ticket);//登陆返回的ticket
		param.put("childId", childId);//孩子ID
		param.put("beginDate", beginDate); //开始时间
		param.put("endDate", endDate);//结束时间
		return addVolleyCommonParams(param, url);
	}

	/**
	 * 获取孩子登录信息及指令在线状态
	 * @return
	 */
	public static Map<String, String> getChildLoginAndCommandStatus(String childId,
			String requestid) {
		Map<String, String> param = new HashMap<>();
		// requestid is left out of the map, and so out of the signature, when it is null; this
		// request also carries no ticket.
		if (requestid != null) {
			param.put("requestid", requestid);
		}
		param.put("childId", childId);//孩子ID
		return addVolleyCommonParams(param, STATUS_URL);
	}

	/**
	 * 消息详情
	 * @return
	 */
	public static Map<String, String> getMessageDetail(String id, String childId) {
		Map<String, String> param = new HashMap<>();
		param.put("id", id);
		param.put("ticket", DatacacheCenter.getInstance().ticket);//登陆返回的ticket

		return addVolleyCommonParams(param, NOTIFICATIONDETAIL_URL);
	}

	/**
	 * 删除消息
	 * @return
	 */
	public static Map<String, String> DeleteMsgParams(String idsList) {
		Map<String, String> param = new HashMap<>();
		param.put("ticket", DatacacheCenter.getInstance().ticket);//登陆返回的ticket
		param.put("idsList", idsList);
		return addVolleyCommonParams(param, DELMSG_URL);
	}

	/**
	 * 推送指令到pad
	 * @param extend
	 * @return
	 */
	public static Map<String, String> pushMSgParams(String childId, String action, String extend,
			int commandOrder) {
		Map<String, String> param = new HashMap<>();
		param.put("ticket", DatacacheCenter.getInstance().ticket);//登陆成功返回ticket
		param.put("childId", childId);
		param.put("moudle", "qzy");//模块
		param.put("action", action);//定义好的动作，与模块有关
		param.put("extend", extend);//拓展数字
		param.put("commandOrder", String.valueOf(commandOrder));//指令顺序(用于处理指令重复操作)
		return addVolleyCommonParams(param, PUSHMSG_NEWURL);
	}

	public static Map<String, String> getpushinfoParams(String pageSize, int pageNo,
			String beginDate, String endDate) {
		Map<String, String> param = new HashMap<>();
		// pageNo here is the int parameter, not the static field; pageSize 10 and pageNo 2 produce
		// .../message/getlist/10/2.
		String url = NOTIFICATION_URL + "/" + pageSize + "/" + pageNo;
		param.put("ticket", DatacacheCenter.getInstance().ticket);//登陆返回的ticket
		param.put("beginDate", beginDate); //开始时间
		param.put("endDate", endDate);//结束时间

		return addVolleyCommonParams(param, url);
	}

	/**
	 * 用户登录
	 *
	 * @param userName
	 * @param password
	 * @return
	 */
	public static Map<String, String> loginParams(String userName, String password, int days) {
		Map<String, String> param = new HashMap<>();

		// deviceId and mac are both filled from the cached mac, so the two always carry the same
		// value.
		param.put("deviceId", DatacacheCenter.getInstance().mac);//设备id，使用机器mac
		String mac = DatacacheCenter.getInstance().mac;
		param.put("mac", mac);//机器mac
		param.put("userName", userName);//用户名
		param.put("password", password);//密码
		String model = CommonUtils.getDeviceModel();
		// The device model is left out when unknown, so it never enters the signature as
		// deviceModel=null.
		if (model != null) {
			param.put("deviceModel", model);//手机型号
		}
		param.put("days", String.valueOf(days));//令牌的有效期

		// Both push ids are sent only when both are set; if either one is null, neither is added.
		if (DatacacheCenter.getInstance().channelId != null
				&& DatacacheCenter.getInstance().ytUserId != null) {
			param.put("ytChannelId", DatacacheCenter.getInstance().channelId);//手机推送id
			param.put("ytUserId", DatacacheCenter.getInstance().ytUserId);//手机推送id
		}
		return addVolleyCommonParams(param, LOGIN_URI);
	}

	/**
	 * 取得最新APK
	 * @return
	 */
	public static Map<String, String> ApkUpdateParams(String isVisible, String loginName) {
		Map<String, String> param = new HashMap<>();
		param.put("apkVersionCode", String.valueOf(CommonUtils.getVersionCode()));
		param.put("apkPackageNames", CommonUtils.getPackName());
		param.put("loginName", loginName);
		// isVisible is optional and left out when null, while loginName is put even when null.
		if (isVisible != null) {
			param.put("isVisible", isVisible);
		}
		return addVolleyCommonParams(param, APKUPDATE_URL);
	}

	/**
	 * 意见反馈
	 * @return
	 */
	public static Map<String, String> addFeedbackDialogParams(String sugID, String content,
			String attachUrl) {
		// The feedback builders sign through CommonUtils.addCommonParams instead of either signer
		// in this class. content and attachUrl are added only when TextUtil.isTextEmpty reports
		// them not empty, while accountID and sugID are always put.
		Map<String, String> param = new HashMap<>();
		//accountID	String	用户ID	是
		param.put("accountID", DatacacheCenter.getInstance().accountId);
		//sugID	反馈ID	是
		param.put("sugID", sugID);
		//content String 内容咨询与答复内容
		if (!TextUtil.isTextEmpty(content)) {
			param.put("content", content);
		}
		//attachUrl String 内容咨询附件URL 否
		if (!TextUtil.isTextEmpty(attachUrl)) {
			param.put("attachUrl", attachUrl);
		}
		param.put("appPakage", "com.brirevan.okiicould");
		return CommonUtils.addCommonParams(param, URL_ADDFEEDBACKDIALOG);
	}

	/**
	 * 获取家长指令反馈接口地址
	 * @return
	 */
	public static Map<String, String> getClientEntranceParams() {
		Map<String, String> param = new HashMap<>();
		return CommonUtils.addCommonParams(param, URL_GETCLIENTECTRANCE);
	}

	/**
	 * 获取我的内容反馈列表
	 * @return
	 */
	public static Map<String, String> getMyFeedBackInfoListParams(String orderType,
			String pageSize, int pageNo, String beginDate, String endDate) {
		// orderType, pageSize and pageNo go into the path in that order, as in .../0/20/1. The
		// optional date bounds go into the map only when they are not empty.
		String url = URL_GETMYFEEDBACKINFOLIST + "/" + orderType + "/" + pageSize + "/" + pageNo;
		Map<String, String> param = new HashMap<>();
		param.put("accountID", DatacacheCenter.getInstance().accountId);
		param.put("appPakage", "com.brirevan.okiicould");
		if (!TextUtil.isTextEmpty(beginDate)) {
			param.put("beginDate", beginDate);
		}
		if (!TextUtil.isTextEmpty(endDate)) {
			param.put("endDate", endDate);
		}
		//orderType	String
		// O:升序（默认）
		// 1:降序（字段：ln_FromID）
		return CommonUtils.addCommonParams(param, url);
	}

	/**
	 * 获取反馈对话列表
	 * @return
	 */
	public static Map<String, String> getMyFeedbackDialogListParams(String orderType,
			String pageSize, String pageNo, String sugID, String beginDate, String endDate) {
		// Same path layout as getMyFeedBackInfoListParams, except that pageNo arrives as a string
		// and sugID is always put, even when null.
		String url = URL_GETMYFEEDBACKDIALOGLIST + "/" + orderType + "/" + pageSize + "/" + pageNo;
		Map<String, String> param = new HashMap<>();
		param.put("sugID", sugID); //反馈ID	是	String	意见反馈内容对应ID
		if (!TextUtil.isTextEmpty(beginDate)) {
			param.put("beginDate", beginDate);
		}
		if (!TextUtil.isTextEmpty(endDate)) {
			param.put("endDate", endDate);
		}
		//orderType
		// O:升序（默认）
		// 1:降序（字段：dtm_Time）
		return CommonUtils.addCommonParams(param, url);
	}

	/**
	 * 提交意见/建议
	 * @return
	 */
	public static Map<String, String> getFeedBackParams(String sugDesc, String contactWay,
			String clientId) {
		Map<String, String> param = new HashMap<>();

		param.put("sugContent", sugDesc);//sugContent 反馈正文
		param.put("otherRelationWay", contactWay);//otherRelationWay 联系方式
		param.put("appPakage", "com.brirevan.okiicould");//appPakage 当前应用的包名 而非调用该方法应用的包名
		// The account id is read through accountAndBabyInfo.accountinfo, not
		// DatacacheCenter.accountId as in the other feedback builders; if either object is null,
		// this line throws NullPointerException.
		String accountid = DatacacheCenter.getInstance().accountAndBabyInfo.accountinfo.accountId;
		param.put("accountID", accountid);
		if (!TextUtil.isTextEmpty(clientId)) {
			param.put("clientId", clientId); //客户端标识
		}
		return CommonUtils.addCommonParams(param, URL_POST_FEEDBACK);
	}

	/**
	 * 用户登出
	 * @return
	 */
	public static Map<String, String> logoutParams() {
		Map<String, String> param = new HashMap<>();
		// Logout sends the cached mac and ticket and is signed by addVolleyCommonParams, with a
		// URL built from SERVER_IP.
		String mac = DatacacheCenter.getInstance().mac;
		param.put("mac", mac);
		param.put("ticket", DatacacheCenter.getInstance().ticket);
		return addVolleyCommonParams(param, LOGOUT_URL);
	}

	/**
	 * 检测账户是否存在
	 * @return
	 */
	public static Map<String, String> checkAccount(String accountName) {
		Map<String, String> param = new HashMap<>();
		param.put("accountName", accountName);//用户名，用户手机号或邮箱
		// The account-check, code-request, reset and password-change builders all go through
		// addSsoCommonParams, so they carry appId and mac instead of machineId and are signed with
		// the phone function.
		return addSsoCommonParams(param, checkAccount_URI);
	}

	/**
	 * 请求校验码
	 * @return
	 */
	public static Map<String, String> getRandCodeParams(String userName, int codeType) {
		Map<String, String> param = new HashMap<>();
		param.put("userName", userName);//用户名，用户手机号或邮箱
		// codeType is sent as its decimal text.
		param.put("codeType", String.valueOf(codeType)); //请求类型
		return addSsoCommonParams(param, sendRandCode_URI);
	}

	/**
	 * 注册
	 * @return
	 */
	public static Map<String, String> registParams(String userName, String password,
			String randcodeKey, String randcode) {
		Map<String, String> param = new HashMap<>();
		// Registration pairs the credentials and verification code with a fixed default child
		// profile. Like login, it is signed by addVolleyCommonParams rather than the SSO signer.
		param.put("deviceId", DatacacheCenter.getInstance().mac);//设备id，使用机器mac
		String mac = DatacacheCenter.getInstance().mac;
		param.put("mac", mac);//机器mac
		param.put("userName", userName);//用户名，用户手机号或邮箱
		param.put("password", password);//密码
		param.put("randcodeKey", randcodeKey);//随机请求码，调用请求校验码接口获得；请求类型为“注册 ”
		param.put("randcode", randcode);//用户的校验码，调用请求校验码接口获得
		param.put("days", "-2");//令牌的有效期
		param.put("tcb", "1000");//通话限制分钟
		param.put("nickname", "天才宝宝");//小孩的昵称
		// A new child id is generated on every call, so building the map twice gives two different
		// child ids and two different signatures.
		param.put("childId", CommonUtils.getUUID());//小孩ID
		param.put("sex", "0");//小孩的性别
		param.put("birthday", "2014-01-01");//小孩的生日 (格式:yyyy-MM-dd)
		param.put("facePath", "/mnt/sdcard/baby/boyface.png");//小孩人脸路径
		param.put("gradeTypeId", "2");//小孩年级Id
		param.put("deviceType", "3");//平台类型
		if (DatacacheCenter.getInstance().channelId != null
				&& DatacacheCenter.getInstance().ytUserId != null) {
			param.put("ytChannelId", DatacacheCenter.getInstance().channelId);//手机推送id
			param.put("ytUserId", DatacacheCenter.getInstance().ytUserId);//手机推送id
		}
		return addVolleyCommonParams(param, REGISTER_URI);
	}

	/**
	 * 重置密码
	 * @return
	 */
	public static Map<String, String> resetPasswordParams(String userName, String password,
			String randcodeKey, String randcode) {
		Map<String, String> param = new HashMap<>();
		param.put("userName", userName);//用户名，用户手机号或邮箱
		param.put("password", password);//新密码
		param.put("randcodeKey", randcodeKey);//随机请求码，调用请求校验码接口获得
		param.put("randcode", randcode);//用户的校验码，调用请求校验码接口获得
		return addSsoCommonParams(param, RESETPASSWORD_URI);
	}

	/**
	 * 修改密码
	 * @return
	 */
	public static Map<String, String> modifyPasswordParams(String accountId, String oldPassword,
			String newPassword) {
		Map<String, String> param = new HashMap<>();
		param.put("accountId", accountId);//用户ID，通过登录获取到的信息accountId
		param.put("oldPassword", oldPassword);//旧密码
		param.put("newPassword", newPassword);//新密码
		// The ticket is added on top of the explicit accountId and both passwords, so the
		// signature covers it along with them.
		param.put("ticket", DatacacheCenter.getInstance().ticket);//登陆返回的ticket
		return addSsoCommonParams(param, MODIFYPASSWORD_URI);
	}
}
