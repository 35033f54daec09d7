/*
 * Singleton that defines and manages the SQLite event table named by TABLE_NAME, whose columns
 * come from DASpiderTableInfo. onCreate builds the schema and onUpgrade rebuilds it. Every data
 * method fetches the writable database from DASpiderProvider's helper on each call, then inserts a
 * row, counts rows, deletes all rows, returns a raw cursor, or maps each row to a DAInfo. The only
 * state the class holds is the singleton instance.
 */
package com.gardebex.DASpider.table;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardebex.DASpider.entity.DAInfo;
import com.gardebex.DASpider.provider.DASpiderProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据存储表类，请看{@link ITable}
 * 
 */
public class DASpiderTable implements ITable, DASpiderTableInfo {
	
	/**
	 * Created on first use and then shared by every caller of getInstance.
	 */
	private static DASpiderTable DASpiderTable = null;
	
	/**
	 * Private, so instances come only through getInstance.
	 */
	private DASpiderTable() {
		super();
	}
	
    public static DASpiderTable getInstance() {
        
        // The first call creates the instance and later calls return that same object.
        if(DASpiderTable == null) {
            DASpiderTable = new DASpiderTable();
        }

        return DASpiderTable;
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
    	
    	// The column names here must match the ones queryAll reads back by name. ID is the
    	// autoincrement key, and AGE and EVTYPE are the only int columns.
    	String sql = "CREATE TABLE " + TABLE_NAME + " ( " 
                + ID + " integer primary key autoincrement, "
                + MID+ " varcher(20), "
    	        + DEVNAME + " varcher(20), "
    	        + OSVER + " varcher(20), "
    	        + USERNAME + " varcher(20), "
    	        + SEX + " varcher(20), "
    	        + AGE + " int, "
    	        + SCHOOL + " varcher(20), "
    	        + GRADE + " varcher(20), "
    	        + GRADETYPE + " varcher(20), "
    	        + SUBJECTS + " varcher(20), "
    	        + APPID + " varcher(20), "
    	        + APPVER + " varcher(20), "
    	        + PACKAGENAME + " varcher(20), "
    	        + MODULENAME+ " varcher(20), "
                + EVTNAME + " text, "
        		+ EVTYPE + " int, "
        		+ TTIME + " varcher(20), "
                + TVALUE + " text, "
        		+ ACTIVITY + " text, "
        		+ USERID + " varcher(20), "
        		+ MODULEDETAIL + " text, "
        		+ FUNCTIONNAME + " varcher(20), "
                + EXTEND + " text " + " );";
    	
        //创建数据表
        db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A rebuild happens only when the version rises. Dropping before onCreate means every
		// stored row is lost and the table comes back empty.
		if(oldVersion < newVersion) {
        	//删除表
            String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            db.execSQL(sql);
            
            onCreate(db);
        }
	}
	
	/**
	 * 向数据表中插入数据
	 * @param values 数据
	 * @return 返回是否执行成功，大于0执行成功
	 */
	public long insert(ContentValues values) {
		
		// SQLiteDatabase.insert returns the new row ID, or -1 on error, so any positive result
		// means the row was stored.
		SQLiteDatabase db = DASpiderProvider.getDataBaseHelper().getWritableDatabase();
		
		long res = db.insert(TABLE_NAME, null, values);
		
		return res;
	}
	
	/**
	 * 获取数据表中记录数
	 * @return 记录数
	 */
	public int getCounts() {
		
		SQLiteDatabase db = DASpiderProvider.getDataBaseHelper().getWritableDatabase();
		
		int counts = 0;
		
		// Counts rows by selecting only the ID column of every row and taking the cursor size. An
		// empty table, or a null cursor, gives 0.
		Cursor cursor = db.query(TABLE_NAME, new String[]{ID}, null, null, null, null, null);
		
		if(cursor != null) {
			counts = cursor.getCount();
			cursor.close();
		}
		
		return counts;
	}
	
	/**
	 * 删除数据表中所有记录
	 */
	public void removeAll() {
		
		SQLiteDatabase db = DASpiderProvider.getDataBaseHelper().getWritableDatabase();

		if(db != null) {
			// A null where clause deletes every row. Because the key is AUTOINCREMENT, new IDs
			// continue after the highest deleted one rather than restarting.
			db.delete(TABLE_NAME, null, null);
		}
	}
	
	/**
	 * 查询数据表值
	 * @param selectionArgs 查询参数
	 * @return 返回数据结果
	 */
	@SuppressLint("NewApi")
	public Cursor query(String[] selectionArgs) {
		// Returns an open cursor over every row. The caller owns it and must close it.
		Cursor c =  DASpiderProvider.getDataBaseHelper().getWritableDatabase().rawQuery("select * from " + TABLE_NAME, selectionArgs);
		
		return c;
	}
	
	/**
	 * 查询数据表中所有记录
	 * @return 返回记录集合
	 */
	public List<DAInfo> queryAll() {

		SQLiteDatabase db =  DASpiderProvider.getDataBaseHelper().getWritableDatabase();
		
		String sql = "select * from " + TABLE_NAME;
		
		Cursor c = db.rawQuery(sql, null);
        
        List<DAInfo> list = new ArrayList<DAInfo>();
        
        long curTime = System.currentTimeMillis();

        // Each row becomes one DAInfo. Columns are looked up by name, so their order in the schema
        // does not matter.
        while(c.moveToNext()) {
            
            String mID         = c.getString(c.getColumnIndex(MID));
            String osVer       = c.getString(c.getColumnIndex(OSVER));
            String devName     = c.getString(c.getColumnIndex(DEVNAME));
            String userName    = c.getString(c.getColumnIndex(USERNAME));
            String sex         = c.getString(c.getColumnIndex(SEX));
            String school      = c.getString(c.getColumnIndex(SCHOOL));
            String grade       = c.getString(c.getColumnIndex(GRADE));
            String subjects    = c.getString(c.getColumnIndex(SUBJECTS));
            String appId       = c.getString(c.getColumnIndex(APPID));
            String appVer      = c.getString(c.getColumnIndex(APPVER));
            String evtName     = c.getString(c.getColumnIndex(EVTNAME));
            String tValue      = c.getString(c.getColumnIndex(TVALUE));
            String tTime       = c.getString(c.getColumnIndex(TTIME));
            String activity    = c.getString(c.getColumnIndex(ACTIVITY));
            String extend      = c.getString(c.getColumnIndex(EXTEND));
            // AGE is an int column but is read with getString, which returns its text form, for
            // example 12 becomes "12".
            String age         = c.getString(c.getColumnIndex(AGE));
            String gradeType   = c.getString(c.getColumnIndex(GRADETYPE));
            String packageName = c.getString(c.getColumnIndex(PACKAGENAME));
            String moduleName  = c.getString(c.getColumnIndex(MODULENAME));
            String userId      = c.getString(c.getColumnIndex(USERID));
            String moduleDetail = c.getString(c.getColumnIndex(MODULEDETAIL));
            String functionName = c.getString(c.getColumnIndex(FUNCTIONNAME));
            int evtType        = c.getInt(c.getColumnIndex(EVTYPE));
            
            DAInfo info = new DAInfo();
            
            info.setmId(mID); 
            info.setOsVer(osVer);
            info.setDevName(devName); 
            info.setAppId(appId);
            info.setAppVer(appVer);
            info.setUserName(userName);
            info.setSchool(school);
            info.setSex(sex);
            info.setSubjects(subjects);
            info.setAge(age);
            info.setGrade(grade);
            info.setModuleName(moduleName);
            info.setPackageName(packageName);
            info.setGradeType(gradeType);
            info.setActivity(activity);
            info.setEvtName(evtName);
            info.setEvtType(evtType);
            info.settValue(tValue);
            info.settTime(tTime);
            info.setExtend(extend);
            info.setUserId(userId);
            info.setModuleDetail(moduleDetail);
            info.setFunctionName(functionName);

            list.add(info);
        }

        // The cursor is closed only after the loop has read every row.
        if(c != null) {
        	c.close();
        }
        
        // Rows come back in query order, and an empty table gives an empty list.
        return list;
	}
}
