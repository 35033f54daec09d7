/*
 * Plain holder for one module's drawable value, name and usage time.
 */
package com.brirevan.okiicould.model;

/**
 * 模块使用信息
 * 
 */
public class ModuleInfo {
	public int drawable; 
	public String modulename;
	public int usetime;
}
