/*
 * Constants for the account content provider: its authority, a "/infos" and a "/info" Uri, and
 * column names. The authority is the same string as PersonalInfo.InfoColumns.PARIENTAUTHORITY,
 * whose getParientInfoContent reads the "accountid" column named by ACCOUNID.
 */
package com.gardebex.DASpider.entity;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ParentInfos {
    public static final String AUTHORITY = "com.brirevan.providers.accountinfoprovider";

    public static final class Word implements BaseColumns {
        public static final Uri DICT_CONTENT_URI = Uri.parse("content://" + ParentInfos.AUTHORITY + "/infos");
        public static final Uri WORD_CONTENT_URI = Uri.parse("content://" + ParentInfos.AUTHORITY + "/info");

        public static final String _ID = "_id";
        public static final String ACCOUNID = "accountid";
        public static final String ACCOUNTNAME = "nickname";
        public static final String PASSWORD = "medal";

    }
}
