/*
 * Wraps a list of BabyInfo records; the accessors read and write the private dataList, which is
 * null until the setter runs.
 */
package com.brirevan.okiicould.common.entity;

import java.util.ArrayList;

public class BabyInfoModel {

    private ArrayList<BabyInfo> dataList;

    public ArrayList<BabyInfo> getBabyInfoList() {
        return dataList;
    }

    public void setBabyInfoList(ArrayList<BabyInfo> BabyInfoList) {
        this.dataList = BabyInfoList;
    }

}
