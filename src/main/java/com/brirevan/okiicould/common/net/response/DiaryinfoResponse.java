/*
 * Result type that holds a code, a desc, a remark, a count and a list of DiaryInfo entries.
 */
package com.brirevan.okiicould.common.net.response;

import com.brirevan.okiicould.common.entity.DiaryInfo;

import java.util.ArrayList;

/**
 * 注册服务器返回信息实例
 * */
public class DiaryinfoResponse extends ResponseResult {
 
 /**
   * 返回信息的标识【”000001”表示成功】
   */
  public String code;
	
 /**
   * 返回详细信息
   */
  public String desc;
  
  public String remark;
	
  /**
   * Starts at -1 rather than 0 and stays -1 unless something assigns it, which keeps an unset
   * count apart from a reported count of 0.
   */
  public int count = -1;
	
  /**
   * 学院动态列表
   */
  public ArrayList<DiaryInfo> diaryList;
  
  
  
}
