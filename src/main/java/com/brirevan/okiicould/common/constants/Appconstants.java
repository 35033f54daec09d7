/*
 * Holds app-wide constants: keys for passing values between screens and storage, server return
 * codes held as digit strings, page sizes, timeouts, file paths, and the module names and icons
 * for each learning stage. Every member is static, so any class reads it directly without creating
 * an instance.
 */
package com.brirevan.okiicould.common.constants;

import com.brirevan.okiicould.R;

/**
 * App常量类
 * 
 *
 */
public class Appconstants {

	public static final boolean DEBUG = true;

	public static final float Version = 2.0f;// app版本号

    public static final String MODULE = "qzy";// 模块名

	/**
	 * ticket超时
	 */
	public static final String APPTOKENTIMEOUT = "000007";

	public static final String ONLINE = "on";
	public static final String OFFLINE = "offline";

	public static final String OFF = "off";
	/**
	 * 常量
	 */
	public static final String INTERVAL = "interval";
	public static final String USERACCOUNT = "useraccount";
	public static final String ADDACOUNT = "addaccount";
	public static final String ADDACCOUNTPATH = "AddAccountPath";
	public static final String LOCKSCREEN = "lockscreen";
	public static final String LOGINTOMAIN = "logintomain";
	public static final String CANCEL = "cancel";
	public static final String STATUS = "status";
	public static final String PICPATH = "picpath";

	public static final String FILEPATH = "filepath";
	public static final String FILEPATHS = "filepaths";
	/**
	 * 版本更新的url关键字
	 */
	public static final String URL = "url";
	public static final String RANDCODE = "randcode";// 图片验证码
	public static final String RANDCODEKEY = "randCodekey";// 图片验证码key

	public static final String DESC = "desc";
	public static final String ASC = "asc";
	public static final String EXCEPTION = "exception";

	/**
	 * 切换账号的类型
	 */
	public static final int FROM_LOGINNORMAL = 0; // 从正常登陆界面的进入
	/**
	 * Together with FROM_LOGINNORMAL = 0 and FROM_SWITCHACCOUNT = 2, each of the three ways into
	 * adding an account gets its own distinct int.
	 */
	public static final int FROM_LOGINADDACCOUNT = 1; // 登录界面的添加账号
	public static final int FROM_SWITCHACCOUNT = 2; // 切换账号界面的点击添加

	public static final String MESSAGEDETAIL = "MessageDetail";
	public static final String MSGID = "id";
	public static final String MSGTITLE = "title";// 展示在标题栏的消息摘要
	/**
	 * Read state of a message: 0 means unread and 1 means read.
	 */
	public static final int NOREAD = 0;
	public static final int READED = 1;
	/**
	 * Unlike the int REFRESHMSGPAGESIZE, these page sizes are strings, so they must be parsed
	 * before any arithmetic.
	 */
	public static final String PAGESIZE = "20";
	public static final String MSGPAGESIZE = "100";// 第一次申请要获取的消息数
	public static final String REFRESHPAGESIZE = "300";
	public static final String CHILDLIST = "childList";
	public static final String IMAGE_CACHE_DIR = "AdviceAndService/ImageCache";// 设置图片缓存文件夹
	public static final String IMAGE_TYPE = "image/*";
	public static final int MAX_SUBMIT_IMG = 4;
	public static final int IMAGE_CODE0 = 0;
	public static final String NOTIFYBUNDLE = "notifybundle";
	public static final String NOTIFI = "notifi";
	public static final String MESSAGE = "message";
	public static final String PUSHIDTOSERVERSUCCESS = "pushidtoserver";

	/**
	 * 60 × 60 × 24 × 7 gives 604800 seconds, and × 1000L gives 604,800,000 milliseconds as a long.
	 */
	public static final long ONEWEEKTIME = 60 * 60 * 24 * 7 * 1000L;
	public static final int REFRESHMSGPAGESIZE = 100; // 下拉刷新消息列表时的pagesize
	public static final String KEY_SWITCH = "switch";// 切换账号时保存的关键字
	public static final String PADCANCEL = "padcancel";
	public static final String DISCONNECT = "disconnect";
	public static final int MAINACTIVITYHEAD = 0;
	public static final int MYHEAD = 1;
	/**
	 * The bind sources are 0, 1 and 3, but LOGINBIND equals MYHEAD and RESULT_ADDACCOUNT equals
	 * HOMEBIND, so compare these ints only within their own group.
	 */
	public static final int LOGINBIND = 1;// 登录界面绑定
	public static final int HOMEBIND = 3;// 主界面绑定
	public static final int PREBIND = 0;// 预处理界面绑定
	public static final int RESULT_ADDACCOUNT = 3;

	/**
	 * 返回码
	 */
	public final static String NETWORKSUCESS = "000001";// 成功
	/**
	 * othererror, otherError and OTHER_ERROR are the same string, as are success and
	 * NETWORKSUCESS, so checking against any alias matches the same returned code.
	 */
	public final static String othererror = "000002";// 其他错误
	public final static String signError = "000004";// 签名错误
	public final static String otherError = "000002";// 其他错误
	public final static String OTHER_ERROR = "000002";// 其他错误
	public final static String success = "000001";// 成功
	public final static String DELSUCESS = "000005";// 删除成功
	/**
	 * The text form of success, as distinct from the numeric code NETWORKSUCESS.
	 */
	public final static String NETWORKSUCESSDEC = "success";// 成功的描述



	/*
	 * 01开头的返回码
	 */
	public final static String mobileAccountIdIsEmpty = "010201";// 账号为空
	/**
	 * This has the same value as PASSWORD_INVALID, and mobileAccountIdIsEmpty equals
	 * ACCOUNT_EMPTY, so a check against either name matches the same returned code.
	 */
	public final static String zeroData = "010302";// 账号数据为0
	public final static String ACCOUNTCOUNT = "AccountCount";// 账号数量
	/**
	 * add account 相关返回码
	 */
	public final static String ACCOUNT_EMPTY = "010201";// 账号为空
	public final static String ACCOUNT_INVALID = "010204";// 账号格式有误
	public final static String ACCOUNT_NOTEXIST = "010203";// 账号不存在
	public final static String ACCOUNT_EXIST = "010202";// 账号已存在
	/**
	 * 验证码相关返回码
	 */
	public final static String RANDCODE_COUNT_WRONG = "010102";// 验证码申请太过频繁
	public final static String RANDCODE_WRONG = "010101";// 验证码错误
	/*
	 * 登录相关返回码
	 */
	public final static String ACCOUNT_PASSWORD_WRONG = "010402";// 用户名或密码错误


	/**
	 * 修改密码相关返回码
	 */
	public final static String PASSWORD_EMPTY = "010301";// 密码为空
	public final static String PASSWORD_INVALID = "010302";// 密码格式有误
	public final static String OLDPASSWORD_INVALID = "010303";// 老密码错误

	/**
	 * 网络错误错误码和对话框提示信息
	 */
	public final static String SAMECONTENT_ERROR = "0000011";
	public final static String TOCKEN_INVALID = "010403";// tocken无效
	public final static String CHECK_INVALID = "010304";//用户身份验证失败
	/*
	 * 个推相关
	 */
	public static final String SIGN_INVALID = "010401";
	public static final String TOCKEN_TIMEOUT = "010404";
	public static final String PushError = "010401";
	public static final String PADISEXCUTE = "010403";
	public static final String padoffline = "010402";
	/*
	 * 发送指令保存
	 */
	public static final String[] actions = new String[]{"wash", "eat", "sleep", "play", "wc", "bath", "housework"};
	public static final String[] executetimes = new String[]{"5分钟", "10分钟", "15分钟", "20分钟", "25分钟", "30分钟", "45分钟", "1小时",
			"1.5小时", "2小时", "3小时"};

	public static final String NETWORKUNABLE = "网络链接失败，请检查网络设置";
	/**
	 * 系统相关 APP应用的跟目录
	 */
	public final static String APP_ROOT_DIR = "AdviceAndService";

	public static final int MINSDK = 14;
	/**
	 * 开始引导页时间
	 */
	public static final int STARTTIME = 2500;

	/**
	 * 两次点击之间的最短间隔
	 */
	public static final long MINSECOND_CLICK = 3000L;

	/**
	 * 年份开始和结束年份
	 **/
	public static int START_YEAR = 1980, END_YEAR = 2037;

	public static final long RBINDBAIDUSECOND=8000;// 接收绑定命令时间
	public static final long RSENDCOMMANDSECOND=10000;// 发送绑定命令时间
	public static final long BINDSUCCESSMILL=30000;// 第一次绑定成功时间

	public static final long TWOSEC=1500;
    
    /**
     * 10 * 1000 = 10000, then 20000 and 60000: three timeout tiers from short to long.
     */
    public static final int RequestTimeOut1 = 10 * 1000;
    public static final int RequestTimeOut2 = 20 * 1000;
    public static final int RequestTimeOut3 = 60 * 1000;

	/**
	 * 平板各学段的模块名（入园、学前、小学），与模块图标一一对应
	 */
	public static final String[] RUYUAN_C = {"语言", "安全自理", "英语", "情商", "综合提升"};
	public static final String[] XUEQIAN_C = {"语言", "数学", "英语", "情商", "综合提升"};
	public static final String[] XUEQIAN_E = {"Language", "Math", "English", "EQ", "Synthesis"};
	public static final String[] XIAOXUE_C = {"语文", "数学", "英语", "情商", "百宝盒"};
	/**
	 * Five icons, one for each position in the five-name stage arrays above; reordering one array
	 * without the others would mismatch names and icons.
	 */
	public static final int[] xueqiandrawable = {R.drawable.icon_yuwen, R.drawable.icon_shuxue,
			R.drawable.icon_yingyu, R.drawable.icon_eq, R.drawable.icon_baibaohe};
}
