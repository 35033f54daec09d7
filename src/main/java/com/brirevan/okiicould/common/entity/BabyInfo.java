/*
 * Serializable record for one child: profile, online and action-plan state, card level in tcb,
 * grade id and a list of QzyActionInfo entries that is null until assigned.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BabyInfo implements Serializable {

    /**
     * 宝宝实体类
     */
    private static final long serialVersionUID = 1L;
    /**
     * 宝宝名
     */
    public String nickname;
    /**
     * 宝宝头像路径
     */
    public String facePath;
    // 生日
    public String birthday;
    // 宝宝的状态
    public String onlineStatus;
    // 性别
    public int sex;
    // 宝宝的id
    public String childId;
    // 宝宝的行为计划状态
    public String actionStatus;
    // 行为计划剩余时间
    public String actionLeftTime;
    /**
     * 0：一般用户 1：月卡 2：季卡 3：半年卡 4:年卡 终生用户：-1
     */
    public int tcb;
    /**
     * 年级id
     */
    public String gradeTypeId;
    /*
     * --------------- 异常错误码 ------------------- --------------- 华丽分割线 -------------------
     */
    private String errorNetworkKey;
    //学而思之旅选课模块对应的珍心币状态,数据列表
    public ArrayList<QzyActionInfo> qzyActionList;

    /**
     * Unlike the public fields, the error key is private and reached only through this getter and
     * its setter; it stays null until set.
     */
    public String getErrorNetworkKey() {
        return errorNetworkKey;
    }

    public void setErrorNetworkKey(String errorNetworkKey) {
        this.errorNetworkKey = errorNetworkKey;
    }

}
