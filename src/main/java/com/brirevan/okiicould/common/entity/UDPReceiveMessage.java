/*
 * Target of parsing a reply message. It holds the command's own fields plus the sender IP, a
 * success-or-failure string and the receive time, each matched to its one-letter key.
 */
package com.brirevan.okiicould.common.entity;

/**
 * 字段名与报文中的短键一致，解析时按名称匹配
 */
public class UDPReceiveMessage {
    public String a;//tcp通信的后台标识
    public String c;//要通信的孩子ID
    public long e;//命令发出时间 到达此时间执行请求
    public String i;//发送端的Ip
    public int o;//命令次数
    public String s;//成功或失败
    public long t;//成功接收到命令的时间
}
