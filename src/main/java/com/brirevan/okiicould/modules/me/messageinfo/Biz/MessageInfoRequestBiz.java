/*
 * Fetches the detail of one message by id with a Volley POST, reads title, content and datetime
 * from the top-level JSON reply into a MessageInfo, and passes it to the listener set by
 * setOnMessageInfoListener. The request runs asynchronously, and getMessageDetail returns as soon
 * as it is queued. If parsing fails or the request errors, the failure is only printed or logged
 * and the listener is not called.
 */
package com.brirevan.okiicould.modules.me.messageinfo.Biz;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.common.entity.MessageInfo;
import com.brirevan.okiicould.common.net.request.VolleyRequestParamsFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfoRequestBiz {
    private Context mContext;
    public static final String TAG = "MessageInfoRequestBiz";
    public MessageInfoRequestCallback messageInfoRequestCallback;
    public interface MessageInfoRequestCallback{
        public void GetMessageInfo(MessageInfo mMessageInfo);
    }

    public MessageInfoRequestBiz(Context context){
        mContext=context;
    }

    public void setOnMessageInfoListener(MessageInfoRequestCallback mMessageInfoRequestCallback) {
        this.messageInfoRequestCallback = mMessageInfoRequestCallback;
    }

    public void getMessageDetail(final String id){
        String url = "http://api.example/api/qzy/ticket/message/getQzyMessage";
        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            MessageInfo mMessageInfo = new MessageInfo();
                            // Each field must be a top-level key; a missing key or a reply that is
                            // not JSON throws JSONException, which is caught here, so no
                            // MessageInfo is delivered.
                            JSONObject dataJson = new JSONObject(response);
                            mMessageInfo.title = dataJson.getString("title");
                            mMessageInfo.content = dataJson.getString("content");
                            mMessageInfo.datetime = dataJson.getString("datetime");
                            // With no listener registered, the parsed result is dropped.
                            if (messageInfoRequestCallback != null)
                                messageInfoRequestCallback.GetMessageInfo(mMessageInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end here and are only logged; the caller gets no
                // callback.
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            // Volley calls this when it builds the POST body; the factory turns the id into form
            // fields.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                return VolleyRequestParamsFactory.getMessageDetail(id);
            }
        };
        // Put on the app-wide request queue; the result arrives later through the listeners above.
        MyApplication.getInstance().addToRequestQueue(request,true);
    }

}
