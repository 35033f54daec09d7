/*
 * Constants for one content provider: its authority string, a "/infos" and a "/info" Uri under it,
 * and the column names used for its rows.
 */
package com.gardebex.DASpider.entity;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Babyinfos {
    public static final String AUTHORITY = "com.bbk.providers.babyinfoprovider";

    public static final class Word implements BaseColumns {
        public static final Uri DICT_CONTENT_URI = Uri.parse("content://" + Babyinfos.AUTHORITY + "/infos");
        public static final Uri WORD_CONTENT_URI = Uri.parse("content://" + Babyinfos.AUTHORITY + "/info");

        /**
         * Redeclares the BaseColumns._ID constant with the same "_id" value, so both references
         * give the same column name.
         */
        public static final String _ID = "_id";
        public static final String NICKNAME = "nickname";
        public static final String SEX = "sex";
        public static final String BIRTHDAY = "birthday";
        public static final String MEDAL = "medal";
        public static final String GENIUSDOLLAR = "geniusdollar";
        public static final String FACEPATH = "facepath";
        public static final String GRADEID = "gradeid";

    }
}
