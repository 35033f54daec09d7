/*
 * Describes one command aimed at a child and turns it into a compact JSON object keyed by single
 * letters.
 */
package com.brirevan.okiicould.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class TCPSendMessage {

    public int action;//tcp通信的后台标识
    public String childId;//要通信的孩子ID
    public int commandOrder;//命令次数
    public long executetime;//命令发出时间 到达此时间执行请求
    private String senderIp;//发送端的Ip

    /**
     * Builds a new JSONObject on each call, using the keys a, c, o and e. These match the field
     * names UDPReceiveMessage uses for its short keys. If a JSONException occurs, the method
     * returns null, so callers must check the result before using it.
     */
    public JSONObject SendObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", action);
            jsonObject.put("c", childId);
            jsonObject.put("o", commandOrder);
            jsonObject.put("e", executetime);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }
}
