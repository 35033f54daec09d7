/*
 * Reads and updates the action list held in DatacacheCenter. It looks up an entry by its action
 * word, reports or clears that entry's newState flag, and serializes the whole list to a compact
 * JSON array. All methods are static and work directly on the shared cached list, so changes made
 * by updateActionList show up in later lookups and in actionListToJson.
 */
package com.brirevan.okiicould.modules.command.Biz;

import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.QzyActionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainCommandBiz {
    /**
     * Linear scan that returns the first entry whose actionWord equals the argument, or null when
     * none matches or the list is empty.
     */
    public static QzyActionInfo getActionInfo(String actionstatus) {
        QzyActionInfo qzyActionInfo = null;
        QzyActionInfo tempqzyActionInfo = null;
        for (int i = 0, size = DatacacheCenter.getInstance().qzyActionInfos
                .size(); i < size; i++) {
            tempqzyActionInfo = DatacacheCenter.getInstance().qzyActionInfos
                    .get(i);
            if (tempqzyActionInfo.actionWord.equals(actionstatus)) {
                qzyActionInfo = tempqzyActionInfo;
                break;
            }
        }
        return qzyActionInfo;
    }

    /**
     * Falls back to "0" when no entry matches, the same value updateActionList writes, so unknown
     * actions read as not new.
     */
    public static String ActionIsNewState(String actionstatus) {
        QzyActionInfo qzyActionInfo = MainCommandBiz.getActionInfo(actionstatus);
        if (qzyActionInfo != null) {
            return qzyActionInfo.newState;
        } else {
            return "0";
        }
    }

    /**
     * Only the first matching entry is changed, and no match leaves the list untouched.
     */
    public static void updateActionList(String action) {

        for (int i = 0, size = DatacacheCenter.getInstance().qzyActionInfos
                .size(); i < size; i++) {
            QzyActionInfo ActionInfo = DatacacheCenter.getInstance().qzyActionInfos
                    .get(i);
            if (ActionInfo.actionWord.equals(action)) {
                ActionInfo.newState = "0";
                break;
            }
        }
    }

    /**
     * Keys are shortened to "a" for actionID and "n" for newState, with one object per entry in
     * list order; an empty list gives "[]".
     */
    public static String actionListToJson() {

        int size = DatacacheCenter.getInstance().qzyActionInfos.size();
        QzyActionInfo qzyActionInfo;
        JSONObject object;
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < size; i++) {

            qzyActionInfo = DatacacheCenter.getInstance().qzyActionInfos.get(i);

            object = new JSONObject();
            try {

                object.put("a",
                        qzyActionInfo.actionID);
                object.put("n", qzyActionInfo.newState);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        return jsonArray.toString();

    }
}
