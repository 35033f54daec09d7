package com.brirevan.okiicould.gardebex;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.okiicould.AppRunner;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.database.DBConstants;
import com.gardebex.DASpider.entity.PersonalInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The providers the app declares, and the readers and writers of other apps' providers (through the stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	private static final Uri PARENTS = Uri.parse("content://com.brirevan.providers.accountinfoprovider/infos");

	private final ContentResolver cr = Device.app().getContentResolver();

	@Before
	public void setUp() {
		AppRunner.reset();
	}

	private static ContentValues values(String... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			v.put(pairs[i], pairs[i + 1]);
		}
		return v;
	}

	private static String one(Cursor c, String column) {
		String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
		c.close();
		return value;
	}

	@Test
	public void aParentAccountIsReadUpdatedAndDeletedByItsId() {
		cr.insert(PARENTS, values("accountname", "13800000009", "accountid", "9"));
		long id = ContentUris.parseId(cr.insert(PARENTS, values("accountname", "13800000001", "accountid", "7")));
		Uri one = Uri.parse("content://com.brirevan.providers.accountinfoprovider/info/" + id);

		assertEquals("13800000001", one(cr.query(one, null, null, null, null), "accountname"));
		assertEquals(1, cr.update(one, values("accountname", "13800000002"), null, null));
		assertEquals("13800000002", one(cr.query(one, null, null, null, null), "accountname"));
		assertEquals(1, cr.delete(one, null, null));
		assertEquals("13800000009", one(cr.query(PARENTS, null, null, null, null), "accountname"));
	}

	@Test
	public void personalInfoReadsTheChildAndTheParentAccount() {
		cr.insert(PersonalInfo.InfoColumns.CONTENT_URI, values("childId", "c7", "nickname", "Mia", "sex", "2",
				"gradeId", "3", "birthday", "2018-05-01", "type", "小学"));
		cr.insert(PARENTS, values("accountname", "13800000001", "accountid", "7"));

		Map<String, String> child = PersonalInfo.getInfoContent(Device.app());
		assertEquals("Mia", child.get("nickname"));
		assertEquals("3", child.get("grade"));
		assertEquals("小学", PersonalInfo.getCurrentSchoolType(Device.app()));
		Map<String, String> parent = PersonalInfo.getParientInfoContent(Device.app());
		assertEquals("7", parent.get("accountId"));
		assertEquals("13800000001", parent.get("userName"));
	}

	@Test
	public void aModuleVisitIsWrittenToTheDiaryWithTheStudySystem() {
		cr.insert(Uri.parse("content://com.bbk.providers.babyinfoprovider/infos"), values("nickname", "Mia", "studysystem", "六三制"));

		DatacacheCenter.getInstance().DaTools.recordDailyBegin(Device.app(), "语文", "学习", "二年级/上册");
		DatacacheCenter.getInstance().DaTools.recordDailyEnd(Device.app());

		Cursor c = cr.query(Uri.parse("content://com.brirevan.growingdiary.diaryprovider/diarys"), null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("语文", c.getString(c.getColumnIndex("modulename")));
		assertEquals("六三制", c.getString(c.getColumnIndex("studysystem")));
		assertEquals("学习了二年级:上册", c.getString(c.getColumnIndex("extend")));
		assertEquals("com.brirevan.okiicould", c.getString(c.getColumnIndex("packagename")));
		c.close();
	}

	@Test
	public void theAppProviderStoresMessagesAndAccountsInTheirOwnTables() {
		Uri messages = DBConstants.MessageInfoColumn.CONTENT_URL;
		cr.insert(messages, values("resid", "m1", "accountId", "7", "title", "Hi", "content", "Hello", "state", "0"));
		cr.insert(messages, values("resid", "m2", "accountId", "8", "title", "Other", "content", "-", "state", "0"));

		assertEquals("Hi", one(cr.query(messages, null, "accountId=?", new String[] {"7"}, null), "title"));
		assertEquals(1, cr.delete(messages, "resid=?", new String[] {"m1"}));
		assertEquals("m2", one(cr.query(messages, null, null, null, null), "resid"));

		Uri accounts = DBConstants.AccountInfoColumn.CONTENT_URL;
		cr.insert(accounts, values("accountId", "7", "useraccount", "13800000001", "nickname", "小明"));
		assertEquals("小明", one(cr.query(accounts, null, "accountId=?", new String[] {"7"}, null), "nickname"));
		assertEquals(1, cr.query(messages, null, null, null, null).getCount());
	}
}
