/*
 * Mutable status snapshot for a child: online and plan state, remaining time, a scheduled time,
 * and the last command with its result.
 */
package com.brirevan.okiicould.common.entity;

public class BabyStatusInfo {
    // 最新状态的时间
    public long timestamp = 0;
    public long recieveTimeStamp = -1;
    // 状态（上线还是下线）
    public String onlineStatus;
    // 计划
    public String actionStatus;
    // 剩余时间
    public long actionLeftTime;
    // 要执行的时间
    public long executeTime;
    // 执行的命令码（轮询使用，那种清空来判断的方式）
    public int commandOrder;
    // 执行命令码的执行结果
    public String commandStatus;

}
