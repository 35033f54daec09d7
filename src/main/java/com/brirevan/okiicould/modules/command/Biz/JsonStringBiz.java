/*
 * Builds JSON command messages. Each instance holds a fixed array of seven action objects, all
 * tagged with "moudle" "qzy". GetCommandJsonObject picks one of them by position and stamps it
 * with the caller's code, the request id and the cached device mac. getLoginstateJson separately
 * returns one shared "isonline" object, created on first use and kept in a static field.
 */
package com.brirevan.okiicould.modules.command.Biz;

import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStringBiz {
    public static final String TAG = "JsonStringBiz";
    /**
     * Shared by all instances and built lazily by getLoginstateJson, so every caller gets the same
     * object back.
     */
    static JSONObject OnlineObject = null;
    /**
     * Order matters: index 0 is wash, then eat, sleep, play, wc, bath and housework, so index 3
     * selects play.
     */
    JSONArray jsonArray = new JSONArray();
    public JsonStringBiz() {
        try {
            JSONObject washObject = new JSONObject();
            washObject.put("moudle", "qzy");
            washObject.put("action", "wash");
            jsonArray.put(washObject);

            JSONObject eatObject = new JSONObject();
            eatObject.put("moudle", "qzy");
            eatObject.put("action", "eat");
            jsonArray.put(eatObject);

            JSONObject sleepObject = new JSONObject();
            sleepObject.put("moudle", "qzy");
            sleepObject.put("action", "sleep");
            jsonArray.put(sleepObject);

            JSONObject playObject = new JSONObject();
            playObject.put("moudle", "qzy");
            playObject.put("action", "play");
            jsonArray.put(playObject);

            JSONObject wcObject = new JSONObject();
            wcObject.put("moudle", "qzy");
            wcObject.put("action", "wc");
            jsonArray.put(wcObject);

            JSONObject bathObject = new JSONObject();
            bathObject.put("moudle", "qzy");
            bathObject.put("action", "bath");
            jsonArray.put(bathObject);

            JSONObject houseworkObject = new JSONObject();
            houseworkObject.put("moudle", "qzy");
            houseworkObject.put("action", "housework");
            jsonArray.put(houseworkObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored array element itself, not a copy, so the added fields stay on it and a
     * later call with the same index overwrites extend, requestid and mac on that same object.
     */
    public JSONObject GetCommandJsonObject(int index,String code,String requestid) {
        JSONObject jsonobject = null;
        try {
            jsonobject = (JSONObject) jsonArray.get(index);
            jsonobject.put("extend", code);
            jsonobject.put("requestid", requestid);
            // The mac is read from the data cache at call time, not when the array is built.
            jsonobject.put("mac", DatacacheCenter.getInstance().mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, jsonobject.toString());
        return jsonobject;
    }

    public static JSONObject getLoginstateJson() {
        // The null check means the object is built only once, and later calls reuse it even if a
        // caller changed its contents.
        if (OnlineObject == null) {
            OnlineObject = new JSONObject();
            try {
                OnlineObject.put(
                        "moudle", "qzy");
                OnlineObject.put(
                        "action", "isonline");
                OnlineObject.put("extend", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.i(TAG, OnlineObject.toString());
        return OnlineObject;

    }
}
