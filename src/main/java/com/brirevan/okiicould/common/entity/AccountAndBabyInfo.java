/*
 * Pairs one account with the list of children tied to it, so both can be passed or serialized as
 * one object.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountAndBabyInfo implements Serializable {

    /**
     * 账号和宝宝的合体
     */
    private static final long serialVersionUID = 1L;
    /**
     * 宝宝信息列表
     */
    public ArrayList<BabyInfo> babyinfos;
    /**
     * 账户信息
     */
    public AccountInfo accountinfo;

    //构造方法
    public AccountAndBabyInfo() {

        // Both fields start non-null, as an empty list and a blank AccountInfo, so callers can
        // fill them without null checks.
        babyinfos = new ArrayList<BabyInfo>();
        accountinfo = new AccountInfo();
    }

}
