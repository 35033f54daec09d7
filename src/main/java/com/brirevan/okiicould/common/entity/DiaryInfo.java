/*
 * Serializable usage-diary entry for one app session: app and package names, module and study
 * system, enter and exit times as strings, use time, icon, extra location data and a distance
 * value.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

public class DiaryInfo implements Serializable {

    /**
     * 使用日记实体类
     */
    private static final long serialVersionUID = 1L;
    /**
     * ID
     */
    public String id;
    /**
     * 应用名称
     */
    public String appname;
    /**
     * 包名
     */
    public String packagename;
    /**
     * 分类名称
     */
    public String modulename;
    /**
     * 学习体系名称
     */
    public String studysystem;
    /**
     * 使用的日期
     */
    public String entertime;
    /**
     * 退出的日期
     */
    public String exittime;
    /**
     * 使用的时间长
     */
    public int usetime;
    /**
     * APKICON
     */
    public String apkIcon;
    /**
     * 经纬度等地址信息
     */
    public String extend;
    /**
     * 儿童与屏幕的距离
     */
    public int location;
    /*
     * --------------- 异常错误码 ------------------- --------------- 华丽分割线 -------------------
     */
    private String errorNetworkKey;

    /**
     * The error key is private, unlike the other fields, and stays null until setErrorNetworkKey
     * stores one.
     */
    public String getErrorNetworkKey() {
        return errorNetworkKey;
    }

    public void setErrorNetworkKey(String errorNetworkKey) {
        this.errorNetworkKey = errorNetworkKey;
    }
}
