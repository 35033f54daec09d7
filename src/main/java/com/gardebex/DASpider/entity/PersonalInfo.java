/*
 * Static helpers that read a child profile, per-subject press rows and a parent account from
 * content providers through the caller's ContentResolver, plus two date helpers and a launcher for
 * an edit screen. Every reader follows one pattern: query, walk every row, close the cursor in
 * finally, print and swallow any exception, and return whatever was gathered. Readers that return
 * one value keep only the last row's value. Nothing is cached between calls; the class holds only
 * constants, so each call reflects the provider's current contents.
 */
package com.gardebex.DASpider.entity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 个人信息内容提供者类
 *
 */
public class PersonalInfo {
    /**
     * 内容提供者授权名
     */
    public static final String AUTHORITY = "com.brirevan.providers.babyinfoprovider";

    /**
     * List数据类型
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.bbk.personal";

    /**
     * Item数据类型
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.bbk.personal";

    /**
     * 个人信息数据表参数类
     *
     *
     */
    public static final class InfoColumns implements BaseColumns {

        public static final String TABLE_NAME = "info";
        /**
         * 内容提供者Uri地址
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + PersonalInfo.AUTHORITY + "/infos");

        // 出生年月
        public final static String BIRTHDAY = "birthday";
        // 学历
        public final static String TYPE = "type";
        // 年级
        public final static String GRADE = "grade";
        // 年级ID
        public final static String GRADEID = "gradeId";
        // ID
        public static final String ID = "childId";
        // 查询列
        public final static String[] QUERY = { InfoColumns.ID, InfoColumns.NAME, InfoColumns.SEX, InfoColumns.GRADEID };
        // 昵称
        public static final String NAME = "nickname";
        // 机主
        public static final String USER = "user";
        // 性别
        public static final String SEX = "sex";
        // 学校ID
        public static final String SCHOOL_ID = "school_id";
        // 学校名称
        public static final String SCHOOL = "school";
        // 省
        public static final String PROVINCE_ID = "province_id";
        // 地区
        public static final String AREA = "area";
        // 地区ID
        public static final String AREAID = "areaID";
        //用户名
        public static final String USERNUMBER = "user_number";
        // 电话
        public static final String PHONE = "phone";
        // 说几句
        public static final String SAY = "personalSays";
        // 图像
        public static final String USERS_IMG = "imageURI";
        // 文件图像
        public static final String USERS_IMG_FILE = "imageFile";
        // 年龄
        public static final String AGE = "age";

        // 图像来源
        public static final String USERS_IMG_FROM = "imageFrom";

        // 年级是否改变
        public static final String IS_GRADE_CHANGED = "isGradeChanged";

        // 是否已注册
        public static final String IS_REGISTERED = "isRegistered";

        /**
         * Same authority string as ParentInfos.AUTHORITY, so PARIENTCONTENT_URI points at the same
         * "/infos" path as ParentInfos.Word.DICT_CONTENT_URI.
         */
        public static final String PARIENTAUTHORITY = "com.brirevan.providers.accountinfoprovider";

        public static final Uri PARIENTCONTENT_URI = Uri.parse("content://" + InfoColumns.PARIENTAUTHORITY + "/infos");

        // 家长帐号密码
        public static final String PARENT_PASSWORD = "password";
        // 家长账号用户名
        public static final String PARENT_ACCOUNTNAME = "userName";
        // 家长账号ID
        public static final String PARENT_ACCOUNTID = "accountId";

    }

    /**
     * 出版社数据表参数类
     *
     *
     */
    public static final class PressColumns implements BaseColumns {
        /**
         * PressColumns.CONTENT_URI is built from the outer PersonalInfo.AUTHORITY, so press rows
         * come from the same provider as the profile rows, under "/presses".
         */
        public static final String TABLE_NAME = "press";
        /**
         * 出版社内容提供者Uri地址
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/presses");
        // ID
        public final static String ID = "_id";
        // 查询列
        public final static String[] QUERY = { PressColumns.ID, PressColumns.BNAME, PressColumns.PNAME, PressColumns.IS_PRESS_CHANGED };
        // 科目名称
        public final static String BNAME = "subjectName";
        // 出版社名称
        public final static String PNAME = "pressName";
        // 出版社是否改版
        public static final String IS_PRESS_CHANGED = "isPressChanged";
    }

    /**
     * 获取个人信息
     *
     */
    public static HashMap<String, String> getInfoContent(Context context) {
        // One map serves all rows and its keys are fixed, so when the provider returns several
        // rows the map ends up holding only the last row's values.
        HashMap<String, String> mInfoMap = new HashMap<String, String>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // A null projection asks for every column, which is needed here because birthday is
            // read even though it is not part of InfoColumns.QUERY.
            cursor = contentResolver.query(InfoColumns.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                @SuppressWarnings("unused")
                int num = cursor.getCount();
                while (cursor.moveToNext()) {
                    String childId = cursor.getString(cursor.getColumnIndex(InfoColumns.ID));
                    String nickname = cursor.getString(cursor.getColumnIndex(InfoColumns.NAME));
                    String sex = cursor.getString(cursor.getColumnIndex(InfoColumns.SEX));
                    String grade = cursor.getString(cursor.getColumnIndex(InfoColumns.GRADEID));
                    String birthday = cursor.getString(cursor.getColumnIndex(InfoColumns.BIRTHDAY));
                    // Age is derived only for a non-null birthday; a birthday that does not parse
                    // throws ParseException before the puts below, so that row adds nothing and
                    // the catch ends the loop.
                    String age = birthday == null ? null : parseAge(birthday);
                    mInfoMap.put(InfoColumns.ID, childId);
                    mInfoMap.put(InfoColumns.NAME, nickname);
                    mInfoMap.put(InfoColumns.SEX, sex);
                    // The "grade" key holds the GRADEID column, not GRADE; "grade" and "age" are
                    // literal keys rather than InfoColumns constants, so callers must look them up
                    // by these exact strings.
                    mInfoMap.put("grade", grade);
                    mInfoMap.put("age", age);
                }
            }
        } catch (Exception e) {
            // Any failure, from the query or from reading a row, is only printed; the caller gets
            // the map as filled so far, empty if the query itself failed.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on both the normal and the exceptional
                // path.
                cursor.close();
            }
        }
        // Never null: with no rows or a failed query the result is an empty map.
        return mInfoMap;
    }

    public static HashMap<String, String> getParientInfoContent(Context context) {
        HashMap<String, String> mInfoMap = new HashMap<String, String>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Reads from the account provider instead of the profile provider used by
            // getInfoContent.
            cursor = contentResolver.query(InfoColumns.PARIENTCONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The cursor is read by the literal column names "accountid" and
                    // "accountname", and the values are stored under the keys "accountId" and
                    // "userName"; as above, the last row wins.
                    String accountId = cursor.getString(cursor.getColumnIndex("accountid"));
                    String userName = cursor.getString(cursor.getColumnIndex("accountname"));
                    mInfoMap.put(InfoColumns.PARENT_ACCOUNTID, accountId);
                    mInfoMap.put(InfoColumns.PARENT_ACCOUNTNAME, userName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mInfoMap;
    }

    /**
     * 得到用户年龄
     */
    public static String parseAge(String d) throws ParseException {
        // The birthday must start with a yyyy-MM-dd date, otherwise parse throws ParseException to
        // the caller; both instants are taken in the default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date currNow = new Date(System.currentTimeMillis()); // 获得当前日期
        long now = currNow.getTime();
        long old = df.parse(d).getTime(); // 得到出生日期的毫秒形式
        // Whole days since birth, truncated, plus one. Example: 3650 elapsed days gives days =
        // 3651, and 3651 / 365 = 10, so the age is "10". A future birth date makes the difference
        // negative, and one day ahead gives 0 + ... = 0, so "0".
        long days = (now - old) / (24 * 60 * 60 * 1000) + 1; // 得到出生的天数
        // Concatenating with "" turns the long quotient into its decimal string.
        String age = days / 365 + ""; // 得到年龄
        return age;
    }

    /**
     * 将制定的日期转成相应的格式
     *
     * @param d 需要转换的日期
     * @param format 转换后的日期格式
     * @return
     */
    public static String getTimeStr(Date d, String format) {
        // The pattern is passed straight to SimpleDateFormat, which throws
        // IllegalArgumentException for an invalid pattern and formats in the default time zone and
        // locale.
        SimpleDateFormat df = new SimpleDateFormat(format);
        String ds = df.format(d);
        return ds;
    }

    public static LinkedHashMap<String, String> getUserSubjectPress(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // LinkedHashMap keeps subjects in row order; a repeated subject name replaces its press
        // name but keeps its first position in that order.
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(PressColumns.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String b_name = cursor.getString(cursor.getColumnIndex(PressColumns.BNAME));
                    String p_name = cursor.getString(cursor.getColumnIndex(PressColumns.PNAME));
                    dataMap.put(b_name, p_name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataMap;
    }

    /**
     * 获取当前用户学历
     *
     * @param context
     * @return
     */
    public static String getCurrentSchoolType(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        // Starts as "" rather than null, so with no rows or a failed query the caller gets an
        // empty string; with several rows the last row's type is returned.
        String type = "";
        try {
            // Projects only the TYPE column, so the cursor carries just that value.
            cursor = contentResolver.query(InfoColumns.CONTENT_URI, new String[]{InfoColumns.TYPE}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    type = cursor.getString(cursor.getColumnIndex(InfoColumns.TYPE));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return type;
    }

    /**
     * 判断用户是否已经注册完毕
     *
     * @param context
     * @return
     */
    public static boolean isUserRegistered(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String isRegistered = null;
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(InfoColumns.CONTENT_URI, new String[]{InfoColumns.IS_REGISTERED}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    isRegistered = cursor.getString(cursor.getColumnIndex(InfoColumns.IS_REGISTERED));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Only the exact string "1" counts as registered; null from no rows or a failed query,
        // "0", or any other text all give false.
        if ("1".equals(isRegistered)) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 获得用户当前年级
     *
     * @param context
     * @return
     */
    public static String getCurrentGrade(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        // Stays null when no row is read, unlike getCurrentSchoolType which returns "".
        String grade = null;
        try {
            // Reads the GRADE column, while getInfoContent reports GRADEID under its "grade" key.
            cursor = contentResolver.query(InfoColumns.CONTENT_URI, new String[]{InfoColumns.GRADE}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    grade = cursor.getString(cursor.getColumnIndex(InfoColumns.GRADE));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return grade;
    }

    /**
     * 得到当前用户各科目出版社信息
     *
     * @param context
     * @return
     */
    public static ArrayList<HashMap<String, String>> getPressContent(Context context) {
        // Unlike the single-value readers, this builds one map per row, so every press row is kept
        // in row order.
        ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // PressColumns.QUERY adds "_id" to the three columns read below; "_id" itself is not
            // copied into the maps.
            cursor = contentResolver.query(PressColumns.CONTENT_URI, PressColumns.QUERY, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> pressInfo = new HashMap<String, String>();
                    String subjectName = cursor.getString(cursor.getColumnIndex(PressColumns.BNAME));
                    String pressName = cursor.getString(cursor.getColumnIndex(PressColumns.PNAME));
                    String isPressChanged = cursor.getString(cursor.getColumnIndex(PressColumns.IS_PRESS_CHANGED));
                    pressInfo.put(PressColumns.BNAME, subjectName);
                    pressInfo.put(PressColumns.PNAME, pressName);
                    // A null flag is replaced by "0" so callers can compare strings without null
                    // checks; any other value is kept as it is.
                    isPressChanged = isPressChanged == null ? "0" : isPressChanged;
                    pressInfo.put(PressColumns.IS_PRESS_CHANGED, isPressChanged);
                    listData.add(pressInfo);

                    // Logs each row twice at error level, each line carrying the cursor's total
                    // row count.
                    Log.e("---IndexActivity-----", cursor.getCount() + "---ContentProvider------" + subjectName);
                    Log.e("---IndexActivity-----", cursor.getCount() + "---ContentProvider------" + pressName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listData;
    }

    /**
     * 查询年级是否已经改变
     *
     * @param context
     * @return
     */
    public static String isGradeChanged(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        String isGradeChanged = null;
        try {
            // Projects only the grade-changed flag; with several rows the last row's flag is the
            // one tested below.
            cursor = contentResolver.query(InfoColumns.CONTENT_URI, new String[]{InfoColumns.IS_GRADE_CHANGED}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    isGradeChanged = cursor.getString(cursor.getColumnIndex(InfoColumns.IS_GRADE_CHANGED));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Anything other than "1", including null from no rows or a failed query, becomes "0", so
        // the method returns only "0" or "1".
        if (!"1".equals(isGradeChanged)) {
            isGradeChanged = "0";
        }

        return isGradeChanged;
    }

    /**
     * 获取所有科目信息
     *
     * @param context
     * @return
     */
    public static ArrayList<String> getSubjectsFromPress(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<String> subjList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // This method, getPressNames and getIsPressChangedList each run their own query, so
            // their lists line up by index only when the provider returns rows in the same order
            // every time.
            cursor = contentResolver.query(PressColumns.CONTENT_URI, new String[]{PressColumns.BNAME}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String b_name = cursor.getString(cursor.getColumnIndex(PressColumns.BNAME));
                    // Duplicate and null subject names are added as they come; nothing is
                    // filtered.
                    subjList.add(b_name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return subjList;
    }

    /**
     * 获取各个科目的出版社
     *
     * @return
     */
    public static ArrayList<String> getPressNames(Context context) {
        ArrayList<String> listData = new ArrayList<String>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(PressColumns.CONTENT_URI, new String[]{PressColumns.PNAME}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String pName = cursor.getString(cursor.getColumnIndex(PressColumns.PNAME));
                    // Null press names are added to the list unchanged.
                    listData.add(pName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listData;
    }

    /**
     * 获得每个科目出版社是否改变的标记
     *
     * @return
     */
    public static ArrayList<String> getIsPressChangedList(Context context) {
        ArrayList<String> listData = new ArrayList<String>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(PressColumns.CONTENT_URI, new String[]{PressColumns.IS_PRESS_CHANGED}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String isChanged = cursor.getString(cursor.getColumnIndex(PressColumns.IS_PRESS_CHANGED));
                    // Same null-to-"0" rule as getPressContent, applied here to the flag alone.
                    isChanged = isChanged == null ? "0" : isChanged;
                    listData.add(isChanged);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listData;
    }

    /**
     * 获取当前用户的出版社信息
     *
     * @param context
     */
    public static List<HashMap<String, String>> getCurrentUserPressData(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
        try {
            // Gives the same per-row maps as getPressContent, but with a full projection and
            // without the logging.
            cursor = contentResolver.query(PressColumns.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    String b_name = cursor.getString(cursor.getColumnIndex(PressColumns.BNAME));
                    String p_name = cursor.getString(cursor.getColumnIndex(PressColumns.PNAME));
                    String isGradeChanged = cursor.getString(cursor.getColumnIndex(PressColumns.IS_PRESS_CHANGED));
                    // A null press-changed flag becomes "0" before it is stored, as in
                    // getPressContent.
                    isGradeChanged = isGradeChanged == null ? "0" : isGradeChanged;
                    map.put(PressColumns.BNAME, b_name);
                    map.put(PressColumns.PNAME, p_name);
                    map.put(PressColumns.IS_PRESS_CHANGED, isGradeChanged);
                    mapList.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mapList;
    }

    /**
     * 跳入进入个人信息界面的快捷方式
     */
    public static void jumpToEditInfoPage(Context context) {
        // An explicit component targets exactly the named activity; if that package or activity is
        // missing, startActivity throws ActivityNotFoundException, which this method does not
        // catch.
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(PERSONAL_PACKAGE_NAME,
                PERSONAL_EDIT_INFO_ACTIVITY);
        intent.setComponent(comp);
        context.startActivity(intent);
    }

    /**
     * These constants are declared after the method that uses them; as compile-time String
     * constants they are already set when jumpToEditInfoPage runs.
     */
    public static final String PERSONAL_PACKAGE_NAME = "com.bbk.personal";
    /**
     * The full activity class name is the package name with ".EditUserInfoActivity" appended.
     */
    public static final String PERSONAL_EDIT_INFO_ACTIVITY = PERSONAL_PACKAGE_NAME
            + ".EditUserInfoActivity";
}
