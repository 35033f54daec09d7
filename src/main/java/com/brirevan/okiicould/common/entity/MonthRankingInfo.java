/*
 * Serializable record for one statistics day in a month: the day as text, the rank, the study time
 * and rankHeadCount.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

/**
 * @Description:某个月的排名信息
 */
public class MonthRankingInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String enterTimeStr;        // 统计日
	public int rank;				//排名
	public int useTime;			//学习时长
	public int rankHeadCount;
	
	
}
