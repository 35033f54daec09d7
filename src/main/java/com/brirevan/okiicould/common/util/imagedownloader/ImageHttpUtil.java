/*
 * Downloads one image with a blocking HTTP GET through Apache HttpClient and decodes the response
 * body straight into a Bitmap. A non-200 status, a missing body, data that can't be decoded, or a
 * caught exception each yield null after logging, so callers only need a null check.
 */
package com.brirevan.okiicould.common.util.imagedownloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirevan.okiicould.common.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageHttpUtil {

    private static final String TAG = ImageHttpUtil.class.getSimpleName();

    public static Bitmap getImageData(String url) {

        Bitmap bitmap = null;
        final HttpGet getRequest = new HttpGet(url);

        try {
            // A new client is created for each call, so no connections are pooled or shared
            // between downloads.
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                LogUtil.w(TAG, "Error " + statusCode + " while retrieving bitmap from " + url);
            } else {
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = entity.getContent();
                        // decodeStream returns null for bytes it cannot decode, and that null
                        // becomes the method's result.
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        // Because this runs in finally, the stream is closed and the entity
                        // consumed even if decoding throws, which frees the connection before the
                        // outer catch runs.
                        entity.consumeContent();
                    }
                }
            }
        } catch (IOException e) {
            // Aborting releases the connection after a failed exchange; each catch branch differs
            // only in the text it logs before returning null.
            getRequest.abort();
            LogUtil.e(TAG, e + "I/O error while retrieving bitmap from " + url);
        } catch (IllegalStateException e) {
            getRequest.abort();
            LogUtil.e(TAG, e +  "Incorrect URL: " + url);
        } catch (Exception e) {
            getRequest.abort();
            LogUtil.e(TAG, e + "Error while retrieving bitmap from "+ url);
        }
        return bitmap;
    }

}
