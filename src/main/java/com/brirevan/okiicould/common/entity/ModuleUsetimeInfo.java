/*
 * Serializable pair of a module name and its usage time, which ReSetRecentSevenDayInfo reads and
 * splits into whole minutes and leftovers.
 */
package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

/**
 * @Description:某个模块信息
 */
public class ModuleUsetimeInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String moduleName;
	public int useTime;
	

}
