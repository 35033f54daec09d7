/*
 * Wraps a list of BabyInfo; the list stays null until setBabyInfoList is called, and the getter
 * returns that same reference.
 */
package com.brirevan.okiicould.model;

import java.util.ArrayList;

/**
 * 孩子信息
 * 
 */
public class BabyInfoModel {
	private ArrayList<BabyInfo> dataList; // 孩子列表的id对应模型
	
	public BabyInfoModel(){}

	public ArrayList<BabyInfo> getBabyInfoList() {
		return dataList;
	}

	public void setBabyInfoList(ArrayList<BabyInfo> BabyInfoList) {
		this.dataList = BabyInfoList;
	}
}
