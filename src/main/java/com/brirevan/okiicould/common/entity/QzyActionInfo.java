/*
 * Serializable record of one Qzy action item. It has an int id and udpKey, state and usable flags
 * kept as strings, and the item's text, picture URL and title.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

/**
 * @Description:Qzy正能量
 */
public class QzyActionInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public int actionID;
	public String newState;
	public String actionWord;
	public String actionPicUrl;
	public String actionTitle;
	public String usable;
	public int udpKey;
   

}
