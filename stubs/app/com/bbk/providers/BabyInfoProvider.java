// Stand-in for the device's child-info provider (content://com.bbk.providers.babyinfoprovider/infos), which OkiiDailyUtils reads the study system (column index 8) from.
package com.bbk.providers;

/** One in-memory table "infos" (the Babyinfos columns, then studysystem at index 8); insert and query only. */
public class BabyInfoProvider extends com.brirevan.providers.BabyInfoProvider {

	public BabyInfoProvider() {
		super("CREATE TABLE infos(_id integer PRIMARY KEY autoincrement,nickname text,sex text,birthday text,"
				+ "medal integer,geniusdollar integer,facepath text,gradeid text,studysystem text)");
	}
}
