/*
 * Splits a list of module usage times into whole multiples of 60 and a pooled remainder, and also
 * keeps the grand total. The constructor does all the work once, and the getters only return what
 * it stored. Later changes to the input list are therefore not reflected here.
 */
package com.brirevan.okiicould.common.entity;

import java.util.ArrayList;

/**
 * @Description:最近7日使用列表
 */
public class ReSetRecentSevenDayInfo {
	private ArrayList<ModuleUsetimeInfo> moduleUsetimeInfos2 = new ArrayList<ModuleUsetimeInfo>();        // 按整分钟截取后的各模块使用时间
	private int lefttime =0;        // 各模块不足一分钟的零头之和
	private int systemtotaltime=0;        // 所有模块的使用总时间
	
	/**
	 * Example: inputs of 125 and 70 give rounded times of 120 and 60, a lefttime of 5 + 10 = 15
	 * and a total of 195. An empty list gives an empty result with both sums at zero. A null list
	 * throws NullPointerException at size().
	 */
	public ReSetRecentSevenDayInfo(ArrayList<ModuleUsetimeInfo> moduleUsetimeInfos) {
		int size = moduleUsetimeInfos.size();
		lefttime = 0;
		systemtotaltime = 0;
		for(int i=0;i<size;i++){
			ModuleUsetimeInfo msInfo=new ModuleUsetimeInfo();
			msInfo.moduleName = moduleUsetimeInfos.get(i).moduleName;
			systemtotaltime = systemtotaltime + moduleUsetimeInfos.get(i).useTime;
			// Java's % keeps the sign of the left operand, so a negative time such as -5 is kept
			// as 0 and adds -5 to lefttime.
			msInfo.useTime = moduleUsetimeInfos.get(i).useTime - (moduleUsetimeInfos.get(i).useTime%60);// 减去零头
			lefttime = lefttime + moduleUsetimeInfos.get(i).useTime % 60;
			moduleUsetimeInfos2.add(msInfo);
		}
	}

	/**
	 * Returns the internal list itself, so a caller that modifies it changes this object's state.
	 */
	public ArrayList<ModuleUsetimeInfo> GetModuleUsetimeInfos(){
		return moduleUsetimeInfos2;
	}
	public int getlefttime(){
		return lefttime;
	}
	public int getsystemtotaltime(){
		return systemtotaltime;
	}
}
