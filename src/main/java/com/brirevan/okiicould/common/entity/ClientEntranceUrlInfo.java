/*
 * Serializable entry for one client type: a leader name and face image, the type, its help page
 * URL, a default reply text and an id, all strings.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

public class ClientEntranceUrlInfo implements Serializable {

    /**
     * 客户端Url入口实体类
     */
    private static final long serialVersionUID = 1L;

    //领导
    public String leader;
    //领导头像
    public String leaderFace;
    //打卡机型号
    public String clientType;
    //帮助界面的Url
    public String clientTypeURL;
    //默认回复的内容
    public String defaultReplyContent;
    //ID
    public String clientId;

}
