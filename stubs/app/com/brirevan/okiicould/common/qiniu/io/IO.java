// Stand-in for the Qiniu upload SDK copied into common.qiniu (io.IO): uploads a file to the upload host as a
// multipart/form-data POST with the fields token, key and file, then answers on the main thread.
package com.brirevan.okiicould.common.qiniu.io;

import android.os.Handler;
import android.os.Looper;

import com.brirevan.okiicould.MyApplication;
import com.brirevan.okiicould.common.qiniu.auth.Authorizer;
import com.brirevan.okiicould.common.qiniu.rs.CallBack;
import com.brirevan.okiicould.common.qiniu.rs.CallRet;
import com.brirevan.okiicould.common.qiniu.rs.PutExtra;
import com.brirevan.okiicould.common.qiniu.rs.UploadCallRet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class IO {
	private static final String UP_HOST = "http://upload.example/";

	public static void putFile(final Authorizer auth, final String key, final File file, PutExtra extra,
			final CallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				String answer;
				try {
					String boundary = "----upload" + System.currentTimeMillis();
					HttpURLConnection conn = (HttpURLConnection) new URL(MyApplication.rewrite(UP_HOST)).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					writeField(out, boundary, "token", auth.getUploadToken());
					writeField(out, boundary, "key", key);
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
					}
					in.close();
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					answer = body == null ? "" : read(body);
					conn.disconnect();
				} catch (IOException e) {
					code = -1;
					answer = e.toString();
				}
				final long length = file.length();
				final boolean ok = code == 200;
				final String response = answer;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callBack.onProcess(length, length);
							callBack.onSuccess(new UploadCallRet(response));
						} else {
							callBack.onFailure(new CallRet(response));
						}
					}
				});
			}
		}).start();
	}

	private static void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n").getBytes("UTF-8"));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
