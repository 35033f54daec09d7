/*
 * Plain record of a device id, model name and system version.
 */
package com.brirevan.okiicould.common.entity;

public class MachineInfo {
    // Imei
    public String machineId;
    // 打卡机的型号
    public String devName;
    // 打卡机的系统版本
    public String sysver;
}
