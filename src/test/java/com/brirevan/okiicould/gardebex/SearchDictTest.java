package com.brirevan.okiicould.gardebex;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.brirevan.okiicould.AppRunner;
import com.gardebex.qzclouduploadmanager.Provider.SearchDictColumns;
import com.gardebex.uploadservice.searchdict.SearchDict;
import com.gardebex.uploadservice.service.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search dictionary: asked for, downloaded by the running upload service, and put in place of the old one. */
@RunWith(RobolectricTestRunner.class)
public class SearchDictTest {

	private Server server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startServer();
		Device.storage();
		Device.wifi(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static List<String> entries(ContentResolver cr) {
		List<String> rows = new ArrayList<String>();
		Cursor c = cr.query(SearchDictColumns.CONTENT_URI, null, null, null, "_id");
		while (c.moveToNext()) {
			rows.add(c.getString(c.getColumnIndex("searchContent")) + "/" + c.getString(c.getColumnIndex("moduleName"))
					+ "/" + c.getInt(c.getColumnIndex("searchCounter")) + "/" + c.getString(c.getColumnIndex("gradeType")));
		}
		c.close();
		return rows;
	}

	@Test
	public void aNewerDictionaryReplacesTheStoredEntries() throws Exception {
		ContentResolver cr = Device.app().getContentResolver();
		ContentValues old = new ContentValues();
		old.put("searchContent", "old");
		cr.insert(SearchDictColumns.CONTENT_URI, old);
		server.setSearchDict(2000L, "{\"searchContent\":\"古诗\",\"moduleName\":\"语文\",\"searchCounter\":7,\"gradeType\":\"1\"}\n"
				+ "{\"fileInfoList\":[]}\n"
				+ "{\"searchContent\":\"加法\",\"moduleName\":\"数学\",\"searchCounter\":3,\"gradeType\":\"2\"}\n");
		Robolectric.buildService(UploadService.class).create();

		SearchDict.checkSearchDict(Device.app());

		assertTrue(Device.waitFor(() -> entries(cr).size() == 2, 10000));
		assertEquals("古诗/语文/7/1", entries(cr).get(0));
		assertEquals("加法/数学/3/2", entries(cr).get(1));
		assertEquals(2000L, SearchDict.getLastUpdateTime(Device.app()));
		assertEquals("", SearchDict.getLastDownloadUrl(Device.app()));
	}
}
