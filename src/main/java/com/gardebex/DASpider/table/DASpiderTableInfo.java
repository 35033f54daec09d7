package com.gardebex.DASpider.table;

/**
 * 数据存储表字段信息类
 * 
 */
public interface DASpiderTableInfo {
    /**自增ID字段**/
    public static final String ID         = "_id";
    /**设备唯一标识字段**/
    public static final String MID        = "mId";
    /**设备名称字段**/
    public static final String DEVNAME    = "devName";
    /**操作系统版本字段**/
    public static final String OSVER      = "osVer";
    /**应用包名字段**/
    public static final String PACKAGENAME  = "packageName";
    
    /**应用的moduleName字段**/
    public static final String MODULENAME  = "moduleName";
    
    /**应用的版本号字段**/
    public static final String APPVER      = "appVer";
    /**用户标识字段**/
    public static final String USERID  = "userId";
    /**用户名称字段**/
    public static final String USERNAME   = "userName";
    /**用户性别字段**/
    public static final String SEX        = "sex";
    /**学校字段**/
    public static final String SCHOOL     = "school";
    /**年级详细字段**/
    public static final String GRADE      = "grade";
    /**年级字段**/
    public static final String GRADETYPE  = "gradeType";
    /**科目字段**/
    public static final String SUBJECTS   = "subjects";
    /**产品编号字段**/
    public static final String APPID      = "appId";
    /**JSON数据字段**/
    public static final String JSON  = "json";
    /**事件名称字段**/
    public static final String EVTNAME    = "evtName";
    /**事件类型字段**/
    public static final String EVTYPE     = "evtType";
    /**事件发生时间字段**/
    public static final String TTIME      = "tTime";
    /**事件发生的值的事件**/
    public static final String TVALUE     = "tValue";
    /**界面路径字段**/
    public static final String ACTIVITY   = "activity";
    /**附加信息字段**/
    public static final String EXTEND     = "extend";
    
    /**年龄**/
    public static final String AGE        = "age";
    /**模块详细内容*/
    public static final String MODULEDETAIL   = "moduleDetail";
    /**功能描述*/
    public static final String FUNCTIONNAME   = "functionName";
    
    /**数据表明===服务器格式**/
    public static final String TABLE_NAME = "DASpiderTable";
    /**数据表明===本地上传JSON存在**/
    public static final String TABLE_JSON_NAME = "DASpiderJsonTable";
}
