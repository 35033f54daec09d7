/*
 * Defines the private database's table names, its column names, and the SQL that creates each
 * table. Each TableCreateSQL method joins a name from TableName with column names from the column
 * classes into one CREATE TABLE IF NOT EXISTS statement. The action table takes most of its column
 * names from PublicDBConstants instead. Running a statement again on an existing table changes
 * nothing. The column classes extend BaseColumn to inherit the shared _id column name.
 */
package com.brirevan.okiicould.common.data;

/**
 * 数据库相关信息
 *
 */
public class PrivateDBConstants {


    /**
     * Holds the _id column name used by every table; each column class below inherits it.
     */
    private static class BaseColumn {
        public static final String COLUMN_ID = "_id";
    }


    public final static class TableName {
        public static final String DIARY_TABLE_NAME = "t_diaryinfo";// 日记表(应用)
        public static final String MESSAGE_TABLE_NAME = "t_message";// 消息表
        public static final String MYFEEDBACK_TABLE_NAME = "t_feedback";// 我的意见反馈表
        public static final String ACTION_TABLE_NAME = "t_action";// 指令表
        public static final String NOTIFY_TABLE_NAME = "t_notify";// 通知表
    }


    public final static class TableCreateSQL {

        /**
         * 通知栏的表
         * id主键自增
         * notificationId:通知栏的id
         * resid:消息的ID
         * type:在线，离线，电量，关机，邮件，指令
         */
        public static String createNotifyTableSQL() {
            StringBuilder builder = new StringBuilder();
            // This builds: CREATE TABLE IF NOT EXISTS t_notify ( _id INTEGER PRIMARY KEY
            // AUTOINCREMENT, notificationId TEXT, resid TEXT, type TEXT ); and the database
            // assigns _id on each insert.
            builder.append("CREATE TABLE IF NOT EXISTS ").append(TableName.NOTIFY_TABLE_NAME).append(" ( ").append(BaseColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(NotifyColumn.NOTIFICATIONID).append(" TEXT, ")
                    .append(NotifyColumn.RESID).append(" TEXT, ")
                    .append(NotifyColumn.TYPE).append(" TEXT")
                    .append(" );");
            return builder.toString();
        }


        /**
         * 指令表的建表语句
         * actionid :指令ID，类似已下(wc,eat,slp,bath)
         * actionword :指令发送实际命令词语
         * actiontitle :指令描述
         * actionpicurl :指令图标
         * udpkey :指令对应的udp加密key
         * usable :指令对应按钮是否可用
         * <p/>
         * actionid唯一
         */
        public static String createCommandTableSQL() {
            StringBuilder builder = new StringBuilder();
            // actionid is declared unique, so a second row with the same id fails unless the
            // insert asks to replace or ignore conflicts. Four columns are written as literal
            // names rather than constants, so renaming them means editing this string.
            builder.append("CREATE TABLE IF NOT EXISTS ").append(TableName.ACTION_TABLE_NAME).append(" ( ").append(BaseColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(PublicDBConstants.ActionColumn.ACTIONID).append(" TEXT").append(" unique, ")
                    .append("actionword").append(" TEXT, ")
                    .append("actiontitle").append(" TEXT, ")
                    .append("actionpicurl").append(" TEXT, ")
                    .append(PublicDBConstants.ActionColumn.UDPKEY).append(" TEXT, ")
                    .append(PublicDBConstants.ActionColumn.USABLE).append(" TEXT, ")
                    .append("newState").append(" TEXT")
                    .append(" );");
            return builder.toString();
        }


        /**
         * 意见反馈表的创建语句
         * sugID唯一
         * sugState分为已通知，已阅读，未阅读
         */
        public static String createFeedbackTableSQL() {
            StringBuilder builder = new StringBuilder();
            // sugID is unique, so each feedback item is stored once. Every other column is plain
            // TEXT, including replycount, so counts are read back as strings.
            builder.append("CREATE TABLE IF NOT EXISTS ").append(TableName.MYFEEDBACK_TABLE_NAME).append(" ( ").append(BaseColumn.COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")//ID
                    .append(MyFeedbackColumn.ACCOUNTID).append(" TEXT, ")//ID
                    .append(MyFeedbackColumn.APPPAKAGE).append(" TEXT, ")//应用包名
                    .append(MyFeedbackColumn.ATTACHURL).append(" TEXT, ")//附件地址
                    .append(MyFeedbackColumn.CLIENTTYPE).append(" TEXT, ")//app版本
                    .append(MyFeedbackColumn.OTHERRELATIONWAY).append(" TEXT, ")//其他联系方式
                    .append(MyFeedbackColumn.SUGCONTENT).append(" TEXT, ")//反馈内容
                    .append(MyFeedbackColumn.SUGID).append(" TEXT").append(" unique, ")//反馈id
                    .append(MyFeedbackColumn.SUGPOSTTIME).append(" TEXT, ")//发布时间
                    .append(MyFeedbackColumn.SUGSTATE).append(" TEXT, ")//反馈状态
                    .append(MyFeedbackColumn.REPLYCOUNT).append(" TEXT")//回复数目
                    .append(" );");
            return builder.toString();

        }

        /**
         * 创建消息表
         */
        public static String createMessageInfoTableSQL() {
            StringBuilder builder = new StringBuilder();
            // Here _id is a plain INTEGER with no autoincrement, and uniqueness comes from the
            // pair (resid, datetime). One resid may therefore appear in several rows with
            // different datetime values, but never twice with the same one.
            builder.append("CREATE TABLE IF NOT EXISTS ").append(TableName.MESSAGE_TABLE_NAME).append(" ( ").append(BaseColumn.COLUMN_ID).append(" INTEGER, ")
                    .append(MessageInfoColumn.ID).append(" TEXT, ")
                    .append(MessageInfoColumn.ACCOUNTID).append(" TEXT, ")
                    .append(MessageInfoColumn.TITLE).append(" TEXT, ")
                    .append(MessageInfoColumn.CONTENT).append(" TEXT, ")
                    .append(MessageInfoColumn.STATE).append(" TEXT, ")
                    .append(MessageInfoColumn.DATETIME).append(" TEXT, ")
                    .append("primary key (").append(MessageInfoColumn.ID)//id和datetime共同主键
                    .append(",").append(MessageInfoColumn.DATETIME).append(")")
                    .append(");");
            return builder.toString();
        }


        /**
         * 创建日记表
         */
        public static String createDiaryInfoTableSQL() {
            StringBuilder builder = new StringBuilder();
            // This follows the message table's pattern: the key is (resid, entertime), so each
            // entry into an app is its own row. Times are TEXT, so ordering by entertime compares
            // strings.
            builder.append("CREATE TABLE IF NOT EXISTS ").append(TableName.DIARY_TABLE_NAME).append(" ( ").append(BaseColumn.COLUMN_ID).append(" INTEGER, ")
                    .append(DiaryInfoColum.RESID).append(" TEXT, ")
                    .append(DiaryInfoColum.APPNAME).append(" TEXT, ")
                    .append(DiaryInfoColum.PACKAGENAME).append(" TEXT, ")
                    .append(DiaryInfoColum.MODULENAME).append(" TEXT, ")
                    .append(DiaryInfoColum.APKICON).append(" TEXT, ")
                    .append(DiaryInfoColum.ENTERTIME).append(" TEXT, ")
                    .append(DiaryInfoColum.EXITTIME).append(" TEXT, ")
                    .append(DiaryInfoColum.USETIME).append(" TEXT, ")
                    .append(DiaryInfoColum.EXTEND).append(" TEXT, ")
                    .append(DiaryInfoColum.STUDYSYSTEM).append(" TEXT, ")
                    .append("primary key (")
                    .append(DiaryInfoColum.RESID)
                    .append(",")
                    .append(DiaryInfoColum.ENTERTIME)
                    .append(")")
                    .append(" );");
            return builder.toString();
        }


    }


    /**
     * 通知栏实体
     */
    public static class NotifyColumn extends BaseColumn {
        /**
         * These fields are static but not final, so the SQL uses whatever value they hold when a
         * create method runs.
         */
        public static String NOTIFICATIONID = "notificationId";//通知栏id
        public static String RESID = "resid";//消息id
        public static String TYPE = "type";//消息类型
    }


    /**
     * Column names for the diary table; resid and entertime together form its primary key.
     */
    public static class DiaryInfoColum extends BaseColumn {
        public static String RESID = "resid";
        public static String APPNAME = "appname";
        public static String PACKAGENAME = "packagename";
        public static String MODULENAME = "modulename";
        public static String APKICON = "apkIcon";
        public static String ENTERTIME = "entertime";
        public static String EXITTIME = "exittime";
        public static String USETIME = "usetime";
        public static String EXTEND = "extend";
        public static String STUDYSYSTEM = "studysystem";
    }



    public static class MyFeedbackColumn extends BaseColumn {
        public static final String ACCOUNTID = "accountID";
        public static final String APPPAKAGE = "appPakage";//应用包名
        public static final String ATTACHURL = "attachUrl";//附件地址
        public static final String CLIENTTYPE = "clientType";//app版本
        public static final String OTHERRELATIONWAY = "otherRelationWay";//其他联系方式
        public static final String SUGCONTENT = "sugContent";//反馈内容
        public static final String SUGID = "sugID";//反馈id
        public static final String SUGPOSTTIME = "sugPostTime";//发布时间
        public static final String SUGSTATE = "sugState";
        public static final String REPLYCOUNT = "replycount";
    }


    public static class MessageInfoColumn extends BaseColumn {
        /**
         * The value of ID is the column name resid, which is the first part of the message table's
         * composite key.
         */
        public static final String ID = "resid";
        public static final String ACCOUNTID = "accountId";
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String STATE = "state";
        public static final String DATETIME = "datetime";
    }

}
