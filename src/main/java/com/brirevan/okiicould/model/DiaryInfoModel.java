/*
 * Wraps a list of DiaryInfo, assigned through setBabyInfoList and read through getDiaryInfoList;
 * it is null until set.
 */
package com.brirevan.okiicould.model;

import java.util.ArrayList;

/**
 * 日记信息
 * 
 */
public class DiaryInfoModel {
	
	private ArrayList<DiaryInfo> dataList;
	
	public DiaryInfoModel(){}

	public ArrayList<DiaryInfo> getDiaryInfoList() {
		return dataList;
	}

	public void setBabyInfoList(ArrayList<DiaryInfo> diaryInfoList) {
		this.dataList = diaryInfoList;
	}

}
