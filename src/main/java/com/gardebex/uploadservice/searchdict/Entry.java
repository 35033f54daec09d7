package com.gardebex.uploadservice.searchdict;

/**
 * 词库中的一条搜索词（SearchDict.txt 的一行 JSON），字段名即 JSON 的键。
 */
public class Entry {
	private String searchContent;
	private String moduleName;
	private int searchCounter;
	private String gradeType;

	public String getSearchContent() {
		return searchContent;
	}

	public String getModuleName() {
		return moduleName;
	}

	public int getSearchCounter() {
		return searchCounter;
	}

	public String getGradeType() {
		return gradeType;
	}
}
