/*
 * Public entry point that turns app events into analytics records through one DARecord. Each event
 * method supplies a fixed event name and one of the type codes 1 to 8. It puts a duration, a
 * source or search text into the tValue slot, and fills unused arguments with empty strings before
 * calling DARecord.setSpiderData. recordFunctionBegin and recordFunctionEnd share functionMap, so
 * an end call reports a duration only after a begin for the same name on the same instance.
 * Map-based records and stored account fields go straight to DARecord, while the daily begin and
 * end calls go to a separate utility.
 */
package com.gardebex.DASpider.action;

import android.content.Context;

import com.gardebex.platform.utils.OkiiDailyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据采集所用到的类
 * 其定义了功能点，动作等基本使用的接口
 */

public class DATools {

    /**
     * These values are passed as evtType and mark the kind of event in each stored record, so
     * renumbering one makes new records disagree with earlier ones.
     */
    private static final int ACTIVITY_IN = 1;//Activity入口
    private static final int ACTIVITY_OUT = 2;//Activity退出
    private static final int APP_LAUNCH = 3;//应用启动
    private static final int APP_EXIT = 4;//应用退出
    private static final int CLICKTYPE = 5;//点击事件
    private static final int SEARCHTYPE = 6;//搜索事件
    private static final int CUSTOMETYPE = 7;//其他自定义事件
    private static final int FUNCTIONTYPE = 8;//功能点事件事件

    public static DATools mDASpider = null;
    private Context mContext;
    DARecord mDaRecord = null;
    // 功能点功能集合，便于统计功能点使用时间，（开始时间到结束时间）
    private HashMap<String, Long> functionMap = null;

    public DATools(Context _context) {
        super();
        this.mContext = _context;
        this.mDaRecord = new DARecord(_context);
        // Keyed by function name. Beginning the same name twice overwrites the first start time,
        // and only one end is matched.
        functionMap = new HashMap<>();
    }

    /**
     * 方法用来记录功能点的使用，使用方法需要执行在功能点开启或触发时
     */
    public void recordFunctionBegin(String functionName, String curActivityName, String revenue, String moduleDetail) {
        // The start time is stored first; the begin record itself has an empty tValue.
        functionMap.put(functionName, System.currentTimeMillis());
        mDaRecord.setSpiderData("功能点事件", functionName, FUNCTIONTYPE, "", curActivityName, revenue, moduleDetail);
    }

    public void recordFunctionBegin(String functionName, String curActivityName) {
        recordFunctionBegin(functionName, curActivityName, "", "");
    }

    /**
     * 方法用来记录功能点的使用，使用方法需要执行在功能点结束时
     * 上传的功能点使用停留时间，单位：秒
     */
    public void recordFunctionEnd(String functionName, String curActivityName, String revenue, String moduleDetail) {
        if (functionMap.containsKey(functionName)) {
            long lastTime = functionMap.get(functionName);
            long now = System.currentTimeMillis();
            // Duration in whole seconds, truncated by integer division: a begin at 10000 ms and an
            // end at 13999 ms give 3.
            long duaring = (now - lastTime) / 1000;
            mDaRecord.setSpiderData("功能点事件", functionName, FUNCTIONTYPE, duaring + "", curActivityName, revenue, moduleDetail);
            // Removing the entry sends a second end call for the same name into the else branch.
            functionMap.remove(functionName);
        } else {
            try {
                // The exception is created and caught only to print a stack trace; the caller sees
                // no error and no record is written.
                throw new Exception("use of recordFunctionEnd method must be used before recordFunctionBegin method!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void recordFunctionEnd(String functionName, String curActivityName) {
        recordFunctionEnd(functionName, curActivityName, "", "");
    }

    /**
     * 点击事件触发的上传记录，适用于界面点击按钮，触发跳转到其他页面
     * @param functionname 记录产生点击事件的link
     * @param curActivity  当前的页面
     * @param revenue     其他自定义参数串
     */
    public void clickEvent(String functionname, Context context) {
        // The context's class name serves as the page name; an Activity passed here gives its
        // fully qualified class name.
        clickEvent(functionname, context.getClass().getName(), "", "");
    }

    public void clickEvent(String functionname, String curActivity) {
        clickEvent(functionname, curActivity, "", "");
    }

    public void clickEvent(String functionname, String curActivity, String revenue) {
        // Same result as the four-argument overload with an empty moduleDetail.
        mDaRecord.setSpiderData("点击事件", functionname, CLICKTYPE, "", curActivity, revenue,"");
    }

    public void clickEvent(String functionname, String curActivity, String revenue, String moduleDetail) {
        mDaRecord.setSpiderData("点击事件", functionname, CLICKTYPE, "", curActivity, revenue, moduleDetail);
    }

    /**
     * 点击事件触发的上传记录，适用与搜索事件
     * @param functionname 记录产生搜索事件的link
     * @param content 搜索的内容
     * @param curActivity 当前的页面
     */
    public void searchEvent(String functionname, String content, Context context) {
        searchEvent(functionname, content, context.getClass().getName(), "", "");
    }

    public void searchEvent(String functionname, String content, String curActivity) {
        searchEvent(functionname, content, curActivity, "", "");
    }

    public void searchEvent(String functionname, String content, String curActivity, String revenue) {
        searchEvent(functionname, content, curActivity, revenue, "");
    }

    public void searchEvent(String functionname, String content, String curActivity, String revenue, String moduleDetail) {
        // The search text travels in the tValue slot, which the timing events use for durations.
        mDaRecord.setSpiderData("搜索事件", functionname, SEARCHTYPE, content, curActivity, revenue, moduleDetail);
    }

    public void customeEvent(String eventname, String functionname, String curActivity) {
        // Delegates to customEvent with empty revenue and moduleDetail.
        customEvent(eventname, functionname, curActivity, "", "");
    }

    /**
     * 用户所需用到自定义事件，但以返回eventname字段，上传言只能用作分类
     * @param eventname 客户自定义事件名称，只能用作分类用
     * @param functionname
     * @param curActivity
     * @param revenue
     */
    public void customEvent(String eventname, String functionname, String curActivity, String revenue) {
        customEvent(eventname, functionname, curActivity, revenue, "");
    }

    /**
     * 用户所需用到自定义事件，但以返回eventname字段，上传言只能用作分类
     * @param eventname 客户自定义事件名称，只能用作分类用
     * @param functionname 自定义事件触发的相关功能点
     * @param curActivity
     * @param revenue
     * @param moduleDetail：如果触发自定义事件的应用需要更详细的模块区分时传入
     */
    public void customEvent(String eventname, String functionname, String curActivity, String revenue, String moduleDetail) {
        // The caller's eventname replaces the fixed event name that the other methods use, while
        // the type stays CUSTOMETYPE.
        mDaRecord.setSpiderData(eventname, functionname, CUSTOMETYPE, "", curActivity, revenue, moduleDetail);
    }


    /**
     * Activity进入时调用
     */
    public void activity_in(String ComeFrom, String curActivity) {
        // ComeFrom is stored in tValue, and functionName is left empty.
        mDaRecord.setSpiderData("Activity进入", "", ACTIVITY_IN, ComeFrom, curActivity, "", "");
    }

    /**
     * Activity退出时调用
     * @param duaring:退出时使用时间 （单位为毫秒）
     */
    public void activity_out(String curActivity, long duaring) {
        // Milliseconds are truncated to whole seconds: 2500 gives 2, and anything under 1000 gives
        // 0.
        long valueTime = duaring / 1000;//转为秒
        mDaRecord.setSpiderData("Activity退出", "", ACTIVITY_OUT, valueTime + "", curActivity, "", "");
    }

    /**
     * APP启动时的记录
     * @param comefrom
     * @param curActivity
     */
    public void app_launch(String comefrom, String curActivity) {
        // comefrom is stored in tValue, as in activity_in.
        mDaRecord.setSpiderData("App启动事件", "", APP_LAUNCH, comefrom, curActivity, "", "");
    }

    /**
     * APP退出时的记录
     * @param curActivity
     * @param duaring:退出时使用时间 （单位为毫秒）
     */
    public void app_exit(String curActivity, long duaring) {
        // Truncated the same way as in activity_out: 59999 ms gives 59.
        long valueTime = duaring / 1000;//转为秒
        mDaRecord.setSpiderData("App退出事件", "", APP_EXIT, valueTime + "", curActivity, "", "");
    }

    /**
     * record function begin time
     * @param context
     */
    public void recordDailyBegin(Context context, String modulename, String functionname, String moduledetail) {
        // Forwards to a separate daily utility; these calls bypass DARecord and functionMap.
        OkiiDailyUtils.enterTime(context, modulename, functionname, moduledetail);
    }

    /**
     * record time of function use
     * @param context
     */
    public void recordDailyEnd(Context context) {
        // Needs no name, because the matching begin data is held by the utility.
        OkiiDailyUtils.exitTime(context);
    }


    /**
     * 自定义全部数据，数据中会自动添加基本信息
     * @param 全部的数据
     */
    public void customRecord(Map<String, Object> data) {
        // Base fields are collected first, and the caller's entries override them when the two are
        // merged.
        mDaRecord.setSpiderData(data);
    }

    /**
     * 自定义全部数据
     * @param 全部数据
     */
    public void customRecordWithoutBaseInfo(Map<String, Object> data) {
        // Stored exactly as given, with no time, device, account or app fields added.
        mDaRecord.setSpiderDataWithoutBaseInfo(data);
    }

    /**
     * 设置用户的信息到配置文件中，方便使用数据采集是获取
     * @param userId,        用户ID
     * @param userName，     用户账号
     * @param sex，          性别
     * @param age，          年龄
     * @param school，       所在班级或学校
     * @param grade，        年级
     * @param grade_type，   年级类型
     * @param mid ，         MID
     */
    public void setBaseInfo(String userId, String userName, String sex, String age, String school, String grade, String grade_type, String mid) {
        // Persists the account fields that every record built afterwards picks up.
        mDaRecord.setBaseInfo(userId, userName, sex, age, school, grade, grade_type, mid);
    }
}
