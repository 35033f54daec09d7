package com.gardebex.uploadservice.task;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.gardebex.qzclouduploadmanager.UploadManager;
import com.gardebex.uploadmanager.task.UploadTask;
import com.gardebex.uploadservice.util.AsyncTask;
import com.gardebex.uploadservice.util.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * HTTP 上传：把任务的文件以 multipart/form-data（字段 "file"）POST 到任务的 url。
 * 成功（HTTP 200）后删除任务和文件；文件不存在则删除任务；失败时 exceptionCounter 加一，
 * 未到 EXCEPTION_RETRY_COUNTER 次置为 S_EXCEPTION（下次触发立即重传），到了置为 S_FAILED（一天后再传）。
 * 设置了系统属性 okii.server 时，发往该服务器（路径与参数不变）。
 */
public class UploadWorker {

	private static final String TAG = "UploadWorker";
	private static final String BOUNDARY = "----UploadWorkerBoundary";

	private static UploadWorker mSingleInstance = null;

	// 正在处理的任务，防止同一任务重复提交
	private HashMap<Integer, UploadFileTask> taskMap = new HashMap<Integer, UploadFileTask>();

	public static synchronized UploadWorker getInstance(Context pContext) {
		if (mSingleInstance == null) {
			mSingleInstance = new UploadWorker();
		}
		return mSingleInstance;
	}

	private UploadWorker() {
	}

	/**
	 * @return 是否新加入了任务
	 */
	public synchronized boolean upload(Context pContext, UploadTask pTask) {
		if (pTask == null || taskMap.get(pTask.getId()) != null) {
			return false;
		}
		UploadFileTask task = new UploadFileTask(pContext, pTask);
		taskMap.put(pTask.getId(), task);
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		return true;
	}

	private synchronized void finish(int id) {
		taskMap.remove(id);
	}

	/** 以 multipart/form-data 上传文件，返回 HTTP 状态码 */
	static int post(String url, File file, String fileName) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(Utils.rewrite(url)).openConnection();
		try {
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + BOUNDARY + "\r\n");
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n").getBytes("UTF-8"));
			out.writeBytes("Content-Type: application/zip\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.close();
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}

	private class UploadFileTask extends AsyncTask<Object, Integer, Boolean> {

		private Context mContext;
		private UploadTask mTask;

		UploadFileTask(Context pContext, UploadTask pTask) {
			mContext = pContext;
			mTask = pTask;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			try {
				return send();
			} finally {
				// 数据库已更新完，立即放开，后续触发可再次提交该任务
				finish(mTask.getId());
			}
		}

		private boolean send() {
			ContentResolver cr = mContext.getContentResolver();
			File file = new File(mTask.getFilePath());
			if (!file.isFile()) {
				Log.e(TAG, "file not found, task removed: " + mTask);
				UploadManager.deleteTask(cr, mTask.getId());
				return false;
			}
			int code = -1;
			try {
				code = post(mTask.getUrl(), file, mTask.getFileName());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (code == HttpURLConnection.HTTP_OK) {
				Log.v(TAG, "uploaded: " + mTask);
				UploadManager.deleteTask(cr, mTask.getId());
				file.delete();
				return true;
			}
			int counter = mTask.getExceptionCounter() + 1;
			Log.e(TAG, "upload failed (" + code + "), times " + counter + ": " + mTask);
			if (counter >= UploadTask.EXCEPTION_RETRY_COUNTER) {
				UploadManager.updateTaskTime(cr, mTask.getId());
				UploadManager.updateTask(cr, mTask.getId(), UploadTask.S_FAILED, counter);
			} else {
				UploadManager.updateTask(cr, mTask.getId(), UploadTask.S_EXCEPTION, counter);
			}
			return false;
		}
	}
}
