/*
 * Serializable card for one team member, holding the face image URL, job, nickname and
 * introduction text.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

/**
 * @Description:团队成员
 */
public class QzyTeam implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public  String faceUrl;
	public String job;
	public String nickName;
	public String introduce;

}
