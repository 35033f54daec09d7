/*
 * Wraps a list of DiaryInfo records in the private dataList; getDiaryInfoList reads it and
 * setBabyInfoList replaces it.
 */
package com.brirevan.okiicould.common.entity;

import java.util.ArrayList;

public class DiaryInfoModel {
    private ArrayList<DiaryInfo> dataList;

    public ArrayList<DiaryInfo> getDiaryInfoList() {
        return dataList;
    }

    public void setBabyInfoList(ArrayList<DiaryInfo> diaryInfoList) {
        this.dataList = diaryInfoList;
    }

}
