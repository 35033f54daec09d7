/*
 * Serializable per-day bucket of module usage times, split into three school stages. Each stage
 * has a list, a flag and a leftover-time count. Nothing here fills them, so the flags stay false,
 * the counts stay zero and the lists stay empty (never null) until a caller sets them.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:最近7日信息
 */
public class RecentSevendayInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String date;        // 某天日期
	public ArrayList<ModuleUsetimeInfo> primarySchool = new ArrayList<ModuleUsetimeInfo>();        // 小学阶段
	public ArrayList<ModuleUsetimeInfo> kindergarten = new ArrayList<ModuleUsetimeInfo>();        // 幼儿园阶段
	public ArrayList<ModuleUsetimeInfo> preschool = new ArrayList<ModuleUsetimeInfo>();        // 小学前阶段
	public boolean hasprimarySchool = false;        // 是否有小学阶段时间
	public boolean haskindergarten = false;        // 是否有幼儿园阶段时间
	public boolean haspreschool = false;        // 是否有小学前阶段时间
	public int leftusetime_primarySchool = 0;        // 小学阶段剩余时间
	public int leftusetime_kindergarten = 0;		// 幼儿园阶段剩余时间
	public int leftusetime_preschool = 0;        // 小学前阶段剩余时间

}
