/*
 * Holds the newest diary entries along with the total count, the number loaded so far and the next
 * page to fetch.
 */
package com.brirevan.okiicould.home.entity;

import com.brirevan.okiicould.common.entity.DiaryInfo;

import java.util.ArrayList;

public class LastDiaryInfo  {
	
	/**
	 * 最新的日记
	 */
	public ArrayList<DiaryInfo> lastDiaryInfos = null;
	// 日记总数
	public int diarycount;
	//已经加载的条数
	public int hasloadcount;
	//下一次加载更多的新一页
	public int downloadmorepageno;
}
