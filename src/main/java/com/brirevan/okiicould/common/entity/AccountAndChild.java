/*
 * Holds one account's login pair together with a child's nickname and face image path, flattened
 * into one serializable object.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

public class AccountAndChild implements Serializable {

    /**
     * 账号和宝宝的合体
     */
    private static final long serialVersionUID = 1L;
    /**
     * 账号
     */
    public String useraccount;
    /**
     * 密码
     */
    public String password;

    // 宝宝的昵称
    public String nickname;
    // 宝宝的头像
    public String facePath;
}
