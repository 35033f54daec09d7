package com.gardebex.uploadservice.searchdict;

/**
 * 查询词库更新的应答，由 Gson 从服务器的 JSON 生成，字段名即 JSON 的键。
 * stateCode：s00001 有更新（url 为词库 zip 地址）、s10001 无需更新、s20001 永不更新、s30001 参数非法
 */
public class Result {
	private String stateCode;
	private long updateTime;
	private String url;

	public String getStateCode() {
		return stateCode;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getUrl() {
		return url;
	}
}
