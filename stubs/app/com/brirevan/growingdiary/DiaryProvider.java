// Stand-in for the growing-diary app's provider (content://com.brirevan.growingdiary.diaryprovider/diarys), which OkiiDailyUtils writes the module-usage diary to.
package com.brirevan.growingdiary;

import com.brirevan.providers.BabyInfoProvider;

/** One in-memory table "diarys"; insert and query only, as the callers use it. */
public class DiaryProvider extends BabyInfoProvider {

	public DiaryProvider() {
		super("CREATE TABLE diarys(_id integer PRIMARY KEY autoincrement,appname text,packagename text,appiconpath text,"
				+ "modulename text,entertime text,exittime text,usetime text,studysystem text,extend text,isupdata text)");
	}
}
