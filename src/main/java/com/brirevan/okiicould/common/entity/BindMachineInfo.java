/*
 * Serializable record of a bound device: its model name, device id and system version, all public
 * and null by default.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

public class BindMachineInfo implements Serializable {

    /**
     * 打卡机信息
     */
    private static final long serialVersionUID = 1L;
    /**
     * 打卡机的型号和机主的手机型号
     */
    public String devName;
    /**
     * 打卡机的ID号
     */
    public String machineId;
    /**
     * 系统版本名称
     */
    public String sysver;

}
