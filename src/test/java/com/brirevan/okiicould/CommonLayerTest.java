package com.brirevan.okiicould;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.brirevan.md5jni.MD5Jni;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.PrivateDBUtil;
import com.brirevan.okiicould.common.data.PublicDBUtil;
import com.brirevan.okiicould.common.data.PublicDatabaseHelper;
import com.brirevan.okiicould.common.entity.AccountAndBabyInfo;
import com.brirevan.okiicould.common.entity.BabyInfo;
import com.brirevan.okiicould.common.entity.QzyActionInfo;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shared layer's rules: the account and child store, the request sign, the analytics record. */
@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void accountIsStoredWithItsChildAndThePasswordTransformed() {
		AccountAndBabyInfo info = new AccountAndBabyInfo();
		info.accountinfo.accountId = "7";
		info.accountinfo.useraccount = "13800000001";
		info.accountinfo.password = "secret12";
		BabyInfo baby = new BabyInfo();
		baby.childId = "c7";
		baby.nickname = "Mia";
		baby.sex = 2;
		baby.birthday = "2018-05-01";
		info.babyinfos.add(baby);
		PublicDBUtil db = new PublicDBUtil(app);
		db.InsertaccountInfo(info);

		AccountAndBabyInfo back = db.getAccountInfo("13800000001");
		assertEquals("secret12", back.accountinfo.password);
		assertEquals("c7", back.babyinfos.get(0).childId);
		assertEquals("Mia", back.babyinfos.get(0).nickname);
		assertEquals(2, back.babyinfos.get(0).sex);
		assertTrue(db.UseraccountIsExist("13800000001"));
		assertNull(db.getAccountInfo("13800000002"));

		SQLiteDatabase raw = PublicDatabaseHelper.getInstance(app).getReadableDatabase();
		Cursor c = raw.rawQuery("select * from t_account", null);
		assertTrue(c.moveToFirst());
		String stored = c.getString(c.getColumnIndex("password"));
		c.close();
		assertNotEquals("secret12", stored);
	}

	@Test
	public void actionsGoToTheAccountsOwnDatabase() {
		PrivateDBUtil db = new PrivateDBUtil(app);
		db.SetOpenDatabaseName("13800000001");
		ArrayList<QzyActionInfo> actions = new ArrayList<QzyActionInfo>();
		QzyActionInfo rest = new QzyActionInfo();
		rest.actionID = 3;
		rest.actionTitle = "Rest";
		rest.udpKey = 30;
		actions.add(rest);
		db.insertQzyActionList(actions);

		assertTrue(app.getDatabasePath("13800000001.db").exists());
		ArrayList<QzyActionInfo> back = db.getQzyActionInfos();
		assertEquals(1, back.size());
		assertEquals(3, back.get(0).actionID);
		assertEquals("Rest", back.get(0).actionTitle);
		assertEquals(30, back.get(0).udpKey);
	}

	@Test
	public void requestIsSignedOverThePairsSortedCaseInsensitively() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("b", "2");
		params.put("A", "1");
		params.put("C", "3");
		VolleyRequestParamsFactory.addVolleyCommonParams(params, "http://h/x");

		String sign = params.remove("sign");
		assertTrue(params.containsKey("machineId") && params.containsKey("timestamp"));
		String joined = "A=1##b=2##C=3##machineId=" + params.get("machineId")
				+ "##moduleVersion=" + params.get("moduleVersion")
				+ "##systemVersion=" + params.get("systemVersion")
				+ "##timestamp=" + params.get("timestamp");
		assertEquals(MD5Jni.getPadMD5String("http://h/x" + joined), sign);
	}

	@Test
	public void anEventIsRecordedInTheAnalyticsStore() throws Exception {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
		DatacacheCenter.getInstance().DaTools.clickEvent("tap", "", "home");
		Uri uri = Uri.parse("content://com.brirevan.qzcloud/DA");
		for (int i = 0; i < 50; i++) {
			Cursor c = app.getContentResolver().query(uri, null, null, null, null);
			while (c != null && c.moveToNext()) {
				if ("tap".equals(c.getString(c.getColumnIndex("functionName")))) {
					assertEquals("home", c.getString(c.getColumnIndex("extend")));
					c.close();
					return;
				}
			}
			if (c != null) {
				c.close();
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no record");
	}
}
