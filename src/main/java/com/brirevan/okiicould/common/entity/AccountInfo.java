/*
 * Serializable holder for an account's name, password and id, all public strings that are null by
 * default.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

public class AccountInfo implements Serializable {

    /**
     * 账户+账户密码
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

    public String accountId;

}
