/*
 * Pairs a picture file path with a selection flag, which starts unselected.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

/**
 * @Description:pic实体类
 */
public class PicModel implements Serializable{
	private static final long serialVersionUID = 1L;
	public String picfilepath;
	public boolean selected = false;
	
	

}
