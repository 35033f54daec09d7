/*
 * Holds the table names, column names and CREATE TABLE builders for the shared account database.
 * Each builder joins a TableName constant with the matching column constants. PublicDBUtil looks
 * columns up by these same strings, so renaming one here changes both the schema and every read
 * and write. An existing table keeps its old columns, because IF NOT EXISTS leaves it untouched.
 */
package com.brirevan.okiicould.common.data;

public class PublicDBConstants {
    /**
     * Private, so _id is reachable only through the public column subclasses, for example
     * AccountInfoColumn.COLUMN_ID.
     */
    private static class BaseColumn {
        public static final String COLUMN_ID = "_id";
    }



    public static final class TableName {
        // 帐号表
        public static final String 	ACCOUNT_TABLE_NAME = "t_account";
        // 团队列表
        public static final String 	TEAMLIST_TABLE_NAME = "t_teamlist";
        //客户端入口列表
        public static final String  CLIENTENTRANCE_TABLE_NAME = "t_cliententrance";
    }
	public static final class TableCreateSQL{
		/**
		 * Builds "CREATE TABLE IF NOT EXISTS t_account ( _id INTEGER PRIMARY KEY AUTOINCREMENT,
		 * accountId TEXT, useraccount TEXT unique, ... facePath TEXT  );". Every column but _id is
		 * TEXT.
		 */
		public static String createAccountInfoTableSQL() {
			StringBuilder builder = new StringBuilder();
			
			builder.append("CREATE TABLE IF NOT EXISTS ");
			builder.append(TableName.ACCOUNT_TABLE_NAME);
			builder.append(" ( ");	
			builder.append(AccountInfoColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			
			builder.append(AccountInfoColumn.ACCOUNTID).append(" TEXT, ");
			// The unique constraint rejects a second row with the same useraccount. This is why
			// reads and updates keyed by useraccount in PublicDBUtil touch at most one row.
			builder.append(AccountInfoColumn.USERACCOUNT).append(" TEXT").append(" unique, ");
			builder.append(AccountInfoColumn.PASSWORD).append(" TEXT, ");
			builder.append(AccountInfoColumn.CHILDID).append(" TEXT, ");
			builder.append(AccountInfoColumn.NICKNAME).append(" TEXT, ");
			// sex and tcb are declared TEXT, yet PublicDBUtil stores sex as an int and reads both
			// with getInt. SQLite stores the number as text and converts it back on read.
			builder.append(AccountInfoColumn.SEX).append(" TEXT, ");
			builder.append(AccountInfoColumn.BIRTHDAY).append(" TEXT, ");
			builder.append(AccountInfoColumn.GRADETYPEID).append(" TEXT, ");
			builder.append(AccountInfoColumn.TCB).append(" TEXT, ");
			// The last column has no trailing comma, because " );" follows directly. A column
			// added after it needs a comma appended here.
			builder.append(AccountInfoColumn.FACEPATH).append(" TEXT ");
			builder.append(" );");
			
			return builder.toString();
			
		}
		
		/**
		 * Produces "CREATE TABLE IF NOT EXISTS t_teamlist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,
		 * nickName TEXT, job TEXT, faceUrl TEXT, introduce TEXT );".
		 */
		public static String createTeamTableSQL(){
			StringBuilder builder = new StringBuilder();
			
			builder.append("CREATE TABLE IF NOT EXISTS ");
			builder.append(TableName.TEAMLIST_TABLE_NAME);
			builder.append(" ( ");	
			builder.append(TeamColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			builder.append(TeamColumn.NICKNAME).append(" TEXT, ");
			builder.append(TeamColumn.JOB).append(" TEXT, ");
			builder.append(TeamColumn.FACEURL).append(" TEXT, ");
			builder.append(TeamColumn.INTRODUCE).append(" TEXT");
			builder.append(" );");
			
			return builder.toString();
			
		}
		
		/**
		 * Same pattern for t_cliententrance. None of its columns is unique, so inserting the same
		 * entrance twice stores two rows.
		 */
		public static String createClientEntranceTableSQL(){
			StringBuilder builder = new StringBuilder();
			
			builder.append("CREATE TABLE IF NOT EXISTS ");
			builder.append(TableName.CLIENTENTRANCE_TABLE_NAME);
			builder.append(" ( ");	
			builder.append(ClientEntranceColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			builder.append(ClientEntranceColumn.CLIENTID).append(" TEXT, ");
			builder.append(ClientEntranceColumn.CLIENTTYPE).append(" TEXT, ");
			builder.append(ClientEntranceColumn.CLIENTTYPEURL).append(" TEXT, ");
			builder.append(ClientEntranceColumn.LEADER).append(" TEXT, ");
			builder.append(ClientEntranceColumn.LEADERFACE).append(" TEXT, ");
			builder.append(ClientEntranceColumn.DEFAULTREPLYCONTENT).append(" TEXT");
			builder.append(" );");
			
			return builder.toString();
			
		}
	}


	
	/**
	 * These names must match what PublicDBUtil.getTeamList passes to getColumnIndex. With a
	 * mismatch, that lookup finds no column.
	 */
	public static class TeamColumn extends BaseColumn{
		public static String NICKNAME = "nickName";
		public static final String JOB = "job";
		public static final String FACEURL = "faceUrl";
		public static final String INTRODUCE = "introduce";
	}
	
	public static class ClientEntranceColumn extends BaseColumn{
		public static String CLIENTID = "clientId";
		public static String CLIENTTYPE = "clientType";
		public static String CLIENTTYPEURL = "clientTypeURL";
		public static String LEADER = "leader";
		/**
		 * Spelled leaderface in the schema, while the entity field written to it is leaderFace.
		 */
		public static String LEADERFACE = "leaderface";
		public static String DEFAULTREPLYCONTENT = "defaultReplyContent";
	}
	public static class AccountInfoColumn extends BaseColumn{
		public static final String ACCOUNTID = "accountId";
		public static final String USERACCOUNT = "useraccount";
		public static final String PASSWORD = "password";
		public static final String CHILDID = "childId";
		public static final String NICKNAME = "nickname";
    	public static final String SEX = "sex";
    	public static final String BIRTHDAY = "birthday";
    	public static final String GRADETYPEID = "gradeTypeId";
    	public static final String TCB = "tcb";
    	public static final String FACEPATH = "facePath";
	}

    public static class ActionColumn extends BaseColumn {

        public static String ACTIONID = "actionid";
        public static final String ACTIONTITLE = "actiontitle";
        public static final String ACTIONWORD = "actionword";
        public static final String ACTIONPICURL = "actionpicurl";
        public static String UDPKEY = "udpKey";
        public static String USABLE = "usable";
        public static final String NEWSTATE = "newState";
    }
}
