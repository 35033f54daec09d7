/*
 * Central names for the local database: the provider authority and content URIs, the column names
 * of the account, message and push tables, the table names, and builders for their CREATE TABLE
 * statements. AppDatabaseHelper runs the message and account builders, and DBUtil and
 * OkiiCouldProvider use the same names, so renaming a constant here changes the schema and every
 * query together. Every column except _id is declared TEXT.
 */
package com.brirevan.okiicould.database;

import android.net.Uri;

/**
 * 存放sql数据库常量
 */
public class DBConstants {

	/**
	 * Shared by the content URIs below and by the provider's UriMatcher. It must equal the
	 * authority the provider is registered under for these URIs to resolve.
	 */
	public static final String AUTHORITY = "com.brirevan.okiicould.provider.QY";

	/**
	 * Private, but its public COLUMN_ID is inherited, so each column class exposes _id as its
	 * primary key.
	 */
	private static class BaseColumn {

		public static final String COLUMN_ID = "_id"; // 数据库表主键
	}

	/**
	 * 帐户信息
	 */
	public static class AccountInfoColumn extends BaseColumn {
		/**
		 * The "accountinfos" path, which the provider maps to t_account.
		 */
		public static final Uri CONTENT_URL = Uri.parse("content://" + AUTHORITY
				+ "/accountinfos");
		public static final String ACCOUNTID = "accountId"; // 账户ID
		public static final String USERACCOUNT = "useraccount"; // 账户帐号
		public static final String CHILDID = "childId"; // 孩子ID
		public static final String NICKNAME = "nickname";// 昵称
		public static final String SEX = "sex";// 性别
		public static final String BIRTHDAY = "birthday";// 生日
		public static final String GRADETYPEID = "gradeTypeId";// 年级
		public static final String TCB = "tcb";
		public static final String FACEPATH = "facePath";// 个人头像地址
	}

	/**
	 * 推送消息信息
	 */
	public static class MessageInfoColumn extends BaseColumn {
		public static final Uri CONTENT_URL = Uri.parse("content://" + AUTHORITY
				+ "/messageinfos");
		public static final String ACCOUNTID = "accountId";
		/**
		 * The constant ID names the resid column, not _id. DBUtil's resid-based delete and state
		 * update match on this column.
		 */
		public static final String ID = "resid";
		public static final String TITLE = "title";
		public static final String CONTENT = "content";
		public static final String DATETIME = "datetime";
		/**
		 * Declared TEXT in the table, while DBUtil writes the int 0 and reads it back with getInt.
		 * SQLite stores the value as the text "0", and the cursor converts it back to 0.
		 */
		public static final String STATE = "state";
	}

	/**
	 * 推送成功记录
	 */
	public static class PushInfoColumn extends BaseColumn {
		public static final String ACCOUNTID = "accountId"; // 账户ID
		public static final String YTUSERID = "ytuserid";
		public static final String USERACCOUNT = "useraccount"; // 账户帐号
		public static final String CHILDID = "childId";
		public static final String CHANNELID = "channelId";
		public static final String CONTENT = "content";
	}

	/**
	 * 表名
	 */
	public static final class TableName {
		public static final String MESSAGE_TABLE_NAME = "t_message";
		public static final String ACCOUNT_TABLE_NAME = "t_account";
		public static final String PUSH_TABLE_NAME = "t_pushinfo";
	}

	/**
	 * 创表sql语句
	 */
	public static final class TableCreateSQL {

		/**
		 * 创建推送表
		 */
		public static String createMessageInfoTableSQL() {
			StringBuilder sb = new StringBuilder();
			// With the constants above this builds: CREATE TABLE IF NOT EXISTS t_message ( _id
			// INTEGER PRIMARY KEY AUTOINCREMENT, resid TEXT, accountId TEXT, title TEXT, content
			// TEXT, state TEXT, datetime TEXT  ); IF NOT EXISTS makes a repeated run harmless.
			sb.append("CREATE TABLE IF NOT EXISTS ")
					.append(TableName.MESSAGE_TABLE_NAME)
					.append(" ( ")
					.append(MessageInfoColumn.COLUMN_ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append(MessageInfoColumn.ID)
					.append(" TEXT, ")
					.append(MessageInfoColumn.ACCOUNTID)
					.append(" TEXT, ")
					.append(MessageInfoColumn.TITLE)
					.append(" TEXT, ")
					.append(MessageInfoColumn.CONTENT)
					.append(" TEXT, ")
					.append(MessageInfoColumn.STATE)
					.append(" TEXT, ")
					.append(MessageInfoColumn.DATETIME)
					.append(" TEXT ")
					.append(" );");
			return sb.toString();
		}

		/**
		 * 创建账户信息表
		 */
		public static String createAccountInfoTableSQL() {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE IF NOT EXISTS ")
					.append(TableName.ACCOUNT_TABLE_NAME)
					.append(" ( ")
					.append(AccountInfoColumn.COLUMN_ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append(AccountInfoColumn.ACCOUNTID)
					.append(" TEXT, ")
					.append(AccountInfoColumn.USERACCOUNT)
					.append(" TEXT, ")
					.append(AccountInfoColumn.CHILDID)
					.append(" TEXT, ")
					.append(AccountInfoColumn.NICKNAME)
					.append(" TEXT, ")
					.append(AccountInfoColumn.SEX)
					.append(" TEXT, ")
					.append(AccountInfoColumn.BIRTHDAY)
					.append(" TEXT, ")
					.append(AccountInfoColumn.GRADETYPEID)
					.append(" TEXT, ")
					.append(AccountInfoColumn.TCB)
					.append(" TEXT, ")
					.append(AccountInfoColumn.FACEPATH)
					.append(" TEXT ")
					.append(" );");
			return sb.toString();
		}

		/**
		 * 创建推送成功表
		 */
		public static String createPushSuccesTableSQL() {
			StringBuilder sb = new StringBuilder();
			// Its columns are _id, accountId, useraccount, childId and the account table's
			// nickname. The push-only names ytuserid, channelId and content are not part of this
			// statement.
			sb.append("CREATE TABLE IF NOT EXISTS ")
					.append(TableName.PUSH_TABLE_NAME)
					.append(" ( ")
					.append(PushInfoColumn.COLUMN_ID)
					.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
					.append(PushInfoColumn.ACCOUNTID)
					.append(" TEXT, ")
					.append(PushInfoColumn.USERACCOUNT)
					.append(" TEXT, ")
					.append(PushInfoColumn.CHILDID)
					.append(" TEXT, ")
					.append(AccountInfoColumn.NICKNAME)
					.append(" TEXT")
					.append(" );");
			return sb.toString();
		}
	}
}
