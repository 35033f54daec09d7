/*
 * Holds the provider authority and a table name as shared constants.
 */
package com.gardebex.DASpider.provider;

/***
 * table and authority
 */
public final class Words {
	public static final String AUTHORITY = "com.brirevan.qzcloud";
	public static final String TABLE_NAME = "DASpider";
	
}
