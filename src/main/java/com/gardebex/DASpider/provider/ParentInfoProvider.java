/*
 * Content provider over the parentInfo table in parentInfo.db3, answering a fixed
 * accountinfoprovider authority. It recognises two URI shapes: infos for the whole table and
 * info/<id> for one row keyed by parentId, and any other URI makes every method throw
 * IllegalArgumentException. For the single-row form, query, update and delete build a parentId
 * filter from the last path segment and AND the caller's selection onto it. Insert, update and
 * delete notify observers of the URI they acted on.
 */
package com.gardebex.DASpider.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.gardebex.DASpider.table.ParentInfoDatabaseHelper;

public class ParentInfoProvider extends ContentProvider {//家长账号信息数据库

    //客户端請求的uri
    private final static int INFOS = 1;//操作所有家长信息的uri
    private final static int INFO = 2;//操作单条家长信息的uri
    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);//uri管理工具
    static {
        matcher.addURI("com.brirevan.providers.accountinfoprovider", "infos", INFOS);
        // # matches a numeric segment, so info/12 maps to INFO while info/abc matches nothing.
        matcher.addURI("com.brirevan.providers.accountinfoprovider", "info/#", INFO);
    }

    /**
     * Set in onCreate; every data method opens its database through it.
     */
    private ParentInfoDatabaseHelper dbOpenHelper ;//主要用以创建用户信息表

    @Override
    public boolean onCreate() {//初始化数据库
        dbOpenHelper = new ParentInfoDatabaseHelper(getContext(), "parentInfo.db3", 1);
        return true;
    }


    @Override
    public String getType(Uri uri) {

        switch (matcher.match(uri)) {
            // The collection URI gets a directory type and a single-row URI gets an item type.
            case INFOS:
                return "vnd.android.cursor.dir/info";
            case INFO:
                return "vnd.android.cursor.item/info";
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }

    }
    /**
     * 查询用户信息
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        switch(matcher.match(uri)) {
            case INFOS://查询所有账号的信息
                cursor = database.query("parentInfo", projection, selection, 
                        selectionArgs, null, null, sortOrder);
                break;
            case INFO://查询单个家长的信息

                long id = ContentUris.parseId(uri);//获取id

                // For info/5 with selection accountname=? the clause becomes parentId=5 and
                // accountname=?, and selectionArgs bind only the caller's placeholders.
                String where = "parentId" + "=" + id;//构建where字句

                if(selection != null && !"".equals(selection)) {
                    where = where + " and " + selection;
                }

                cursor = database.query("parentInfo", projection, where, 
                        selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);//默认抛出异常，uri匹配不成功
        }
        return cursor;
    }

    /**
     * 插入家长信息
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        long pk = -1;

        switch (matcher.match(uri)) {
            case INFOS :
                // accountname is the null-column hack, so an empty ContentValues still inserts a
                // row with that column null; insert returns -1 on failure.
                pk = db.insert("parentInfo", "accountname", values);

                // Only a positive key yields an item URI such as .../infos/3 and a change
                // notification; otherwise null is returned with no notification.
                if(pk>0){// 如果添加成功
                    Uri insertUri = ContentUris.withAppendedId(uri, pk);//得到代表新增记录的Uri
                    //通知数据变更
                    getContext().getContentResolver().notifyChange(insertUri, null);
                    return insertUri;
                }
                return null;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }

    }

    
    /**
     * 更新用户信息表
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int num = 0;
        switch (matcher.match(uri)) {
            case INFOS : // 更新所有记录
                // On the collection URI the caller's selection and arguments are ignored and only
                // the row with parentId 1 is updated, and only when values contain accountname,
                // password or parentpwd; otherwise num stays 0.
                if(values.containsKey("accountname")&&
                        values.containsKey("accountid")&&
                                values.containsKey("password")) {
                    num = db.update("parentInfo", values, "parentId=?", new String[]{String.valueOf(1)});
                } else if(values.containsKey("accountname")) {
                    num = db.update("parentInfo", values, "parentId=?", new String[]{String.valueOf(1)});
                } else if(values.containsKey("password")) {
                    num = db.update("parentInfo", values, "parentId=?", new String[]{String.valueOf(1)});
                } else if(values.containsKey("parentpwd")) {
                    num = db.update("parentInfo", values, "parentId=?", new String[]{String.valueOf(1)});
                }
                break;
            case INFO: // 更新单条指定id记录

                long id = ContentUris.parseId(uri);
                // Same parentId filter as in query, with the caller's selection ANDed on.
                String where = "parentId" + "=" + id;
                if(selection!=null&&!selection.equals("")) {
                    where = where + " and " + selection;
                }
                num = db.update("parentInfo", values, where, selectionArgs);
                break;

            default://默认抛出异常
                throw new IllegalArgumentException("未知Uri:" + uri);
        }
        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return num;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {//删除用户信息 
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        int num = 0;
        String where;
        long id;
        switch (matcher.match(uri)) {
            case INFOS : // 删除所有记录
                // The caller's selection is passed through unchanged; a null selection deletes
                // every row.
                num = db.delete("parentInfo", selection, selectionArgs);
                break;
            case INFO: // 删除单条指定id记录

                // Same parentId filter, so info/5 removes at most the row with parentId 5, further
                // narrowed by the selection.
                id = ContentUris.parseId(uri);
                where = "parentId" + "=" + id;
                if(selection!=null&&!selection.equals("")) {
                    where = where + " and " + selection;
                }
                num = db.delete("parentInfo", where, selectionArgs);
                break;

            default://默认抛出异常
                throw new IllegalArgumentException("未知Uri:" + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return num;
    }
    
}
