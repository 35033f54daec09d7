/*
 * Serializable broadcast message with a title, body text and a post time kept as a string.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

public class BroadcastInfo implements Serializable {

    /**
     * 广播实体类
     */
    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String postTime;
}
