/*
 * Serializable description of one command: numeric code, selection flag, Chinese and English
 * names, two icons held as int values, and the entry's index in its array.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

public class CommandCodeInfo implements Serializable {

    /**
     * 命令码实体类
     */
    private static final long serialVersionUID = 1L;
    // 命令码
    public int code;
    // 选中的命令
    public int isselect;
    // 命令码的中文名
    public String commandcode_CN;
    // 命令码的英文名
    public String commandcode_EN;
    // 命令码的未悦钉图标
    public int commandicon_weiyuedingdrawable;
    // 命令码的已悦钉图标
    public int commandicon_normaldrawable;
    // 在数组中的位置
    public int position;

}
