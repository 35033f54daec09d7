/*
 * Serializable picture entry: a file path plus a selection flag that starts false.
 */
package com.brirevan.okiicould.model;

import java.io.Serializable;

public class PicModel implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 图片文件路径
	 */
	public String picfilepath;
	
	/**
	 * 是否选中
	 */
	public boolean selected = false;
}
