/*
 * One entry in a feedback conversation, shown with the sender's name, avatar, time and an optional
 * attachment. userType is a string, with "0" for a parent message and "1" for a system reply.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

/**
 * @Description:回复内容类
 */
public class MyFeedBackDialogInfo implements Serializable{
   private static final long serialVersionUID = 1L;

   public String userType;			// 标识是系统回复还是家长的消息 （0家长 1系统）
   public String content;			//显示内容
   public String postTime;			//时间
   public String nickName;			//用户姓名
   public String userFacePath;		//头像地址
   public String attachUrl;			//附件地址,如果没有请给null
   
}
