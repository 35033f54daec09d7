/*
 * Stores an action list in the private database and in the DatacacheCenter cache, and reports
 * whether it changed. A null or empty list returns false and leaves storage alone. Without the
 * update flag a non-empty list is always stored and true is returned. With the flag the list is
 * compared against the cache, by size and then item by item through objectToJson, and is stored
 * only when it differs.
 */
package com.brirevan.okiicould.modules.account.Biz;

import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.QzyActionInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveActionListBiz {
    /**
     * 保存动作列表
     *
     * @return 真为有变化 假为没发生变化
     */
    public static boolean SaveActionList(ArrayList<QzyActionInfo> responeactionlist,
                                         boolean isUpdateQzylist) {
        boolean IsActionlistChange = false;
        if (responeactionlist == null) {
            return IsActionlistChange;
        }
        if (responeactionlist.size() <= 0) {
            return IsActionlistChange;
        }
        if (isUpdateQzylist) {
            int responeactionlistsize = responeactionlist.size();
            // A different size counts as a change without comparing items: a cache of 3 and a
            // response of 4 stores the new list and returns true.
            if (responeactionlistsize == DatacacheCenter.getInstance().qzyActionInfos
                    .size()) {
                boolean IsEqual = true;
                // Items are compared by position, so the same items in a different order count as
                // a change.
                for (int i = 0; i < responeactionlistsize; i++) {
                    QzyActionInfo ResponeActioninfo = responeactionlist.get(i);
                    String responeactionstr = objectToJson(ResponeActioninfo);
                    QzyActionInfo localActioninfo = DatacacheCenter.getInstance().qzyActionInfos
                            .get(i);
                    String localActioninfostr = objectToJson(localActioninfo);
                    if (!responeactionstr.equals(localActioninfostr)) {
                        IsEqual = false;
                        break;
                    }
                }
                if (!IsEqual) {
                    IsActionlistChange = true;
                    Insertqzaction(responeactionlist);
                } else {
                    IsActionlistChange = false;
                }
            } else {
                IsActionlistChange = true;
                Insertqzaction(responeactionlist);
            }

        } else {
            IsActionlistChange = true;
            Insertqzaction(responeactionlist);
        }
        return IsActionlistChange;
    }

    private static void Insertqzaction(ArrayList<QzyActionInfo> responeactionlist) {
        // Deletes before inserting, so the database holds only the new list; the cache then points
        // to the same list object passed in.
        DatacacheCenter.getInstance().privateDbutil.deleteActionlist();
        DatacacheCenter.getInstance().privateDbutil.insertQzyActionList(responeactionlist);
        DatacacheCenter.getInstance().qzyActionInfos = responeactionlist;
    }

    /**
     * Both sides of a comparison are built by this same method from the same seven fields, so
     * equal field values give equal strings; fields not listed here are ignored.
     */
    private static String objectToJson(QzyActionInfo mqzyActionInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actionID", mqzyActionInfo.actionID);
            jsonObject.put("actionPicUrl", mqzyActionInfo.actionPicUrl);
            jsonObject.put("actionTitle", mqzyActionInfo.actionTitle);
            jsonObject.put("actionWord", mqzyActionInfo.actionWord);
            jsonObject.put("newState", mqzyActionInfo.newState);
            jsonObject.put("udpKey", mqzyActionInfo.udpKey);
            jsonObject.put("usable", mqzyActionInfo.usable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
