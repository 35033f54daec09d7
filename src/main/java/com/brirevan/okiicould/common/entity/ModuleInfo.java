/*
 * Plain holder for one module's name, its icon as an int and its remaining usable time.
 */
package com.brirevan.okiicould.common.entity;

/**
 * @Description:模块类
 */
public class ModuleInfo {
	public String modulename;      //模块名字
	public int drawable;       // 模块图标
	public int usetime;			// 模块可用时间剩余

}
