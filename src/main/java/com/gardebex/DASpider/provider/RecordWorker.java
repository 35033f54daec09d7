/*
 * Background task that takes one JSON batch, writes it to a text file on external storage, zips it
 * under a timestamped name and queues the zip with the upload manager. doInBackground runs the
 * steps in order. createLocalFile overwrites the text file, compress sets mUploadFileName and
 * mUploadFilePath and prunes old zips, and upload reads those two fields, so it does nothing if
 * compression failed. The class also exposes call, which reads or clears the DASpiderTable
 * singleton directly.
 */
package com.gardebex.DASpider.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.gardebex.DASpider.entity.DAInfo;
import com.gardebex.DASpider.table.DASpiderTable;
import com.gardebex.platform.utils.UploadUtils;
import com.gardebex.qzclouduploadmanager.UploadManager;
import com.gardebex.upload.FileUtils;
import com.gardebex.upload.ZipUtil;
import com.gardebex.uploadmanager.task.UploadTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class RecordWorker extends AsyncTask<Object, Void, Void>{
	/**
	 * Maximum number of zip files kept in the upload directory; checkFileCounter removes the
	 * surplus.
	 */
	public static final int FILE_COUNTER = 100;
	public static final String ACTION = ".uploadreceiver";
	private Context mContext = null;
	private FileUtils mFileUtils ;
	private String dirPath = ".UploadManager";
	private String fileName = null;
	private String fileCode = null;
	/**
	 * Set by compress and read by upload; both are null after a failed compression.
	 */
	private String mUploadFilePath;
	private String mUploadFileName;
	private String compressFileSuffix = ".zip";
    
	public RecordWorker(Context pContext){
		mFileUtils = new FileUtils(dirPath);
		this.mContext = pContext;
		// The package name's hash as decimal text, which can be negative such as -12345; it names
		// both the text file and every zip.
		fileCode = String.valueOf(mContext.getPackageName().hashCode());
		fileName  = fileCode + ".txt";
	}

	@Override
	protected Void doInBackground(Object... params) {
		String json = (String) params[0];
		boolean sDCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		Log.i("sDCardExit" , sDCardExit + "");
		// Nothing is written or uploaded when the JSON is null or empty, or when external storage
		// is not mounted.
		if(!TextUtils.isEmpty(json) && sDCardExit){
			createLocalFile(json);
			compress();
			upload(mContext);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}
	
	/**
	 *  write json to sdcard file
	 * @param json
	 */
	private void createLocalFile(String json) {
		FileOutputStream fos = null;
		try {
			File file =  mFileUtils.createFileInSDCard(fileName, dirPath);
			// Opening without append truncates the file, so each batch replaces the previous text.
			fos = new FileOutputStream(file);
			fos.write(json.getBytes("UTF-8"));
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
    /**
     * 压缩文件
     */
	public void compress() {
		try {
			// The millisecond prefix keeps zip names distinct, for example <millis>_-12345.zip,
			// and lets them sort roughly by age.
			mUploadFileName = System.currentTimeMillis() + "_" + fileCode + compressFileSuffix;
			mUploadFilePath = mFileUtils.getSDCardRoot() + dirPath + File.separator + mUploadFileName;
			String filePath = mFileUtils.getSDCardRoot() + dirPath + File.separator + fileName;
        	ZipUtil.zip(filePath, mUploadFilePath);
        	checkFileCounter();
        } catch (IOException e) {
            e.printStackTrace();
            mUploadFilePath = null;
            mUploadFileName = null;
        }
	}
	
	/**
     * 检查待上传的文件数量，是否超过100
     * 如果超过，直接删除
     */
	private void checkFileCounter() {
        File fileDir = new File(mFileUtils.getSDCardRoot() + dirPath);
        int counter = 0;
        File[] files = null;

        if (fileDir != null) {
            files = fileDir.listFiles();
            if (files != null) {
                // File ordering compares path names, so with equal-length millisecond prefixes the
                // oldest zip comes first.
                Arrays.sort(files);
            } else {
                return;
            }
        } else {
            return;
        }

        //记录的文件数量
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }

            if (file.getPath().toLowerCase().endsWith(compressFileSuffix)) {
                ++counter;
            }
        }

        //删除多余的文件
        for (int i = 0; counter > FILE_COUNTER && i < files.length; ++i) {
            if (files[i].isFile() && files[i].getPath().toLowerCase().endsWith(compressFileSuffix)) {
                files[i].delete();
                --counter;
            }
        }
    }

    /**
     * 添加上传任务
     * @param pContext
     */
	public void upload(Context pContext) {
		// Returns early when compress did not set a path and name, for example after its
		// IOException.
		if(TextUtils.isEmpty(mUploadFilePath) || TextUtils.isEmpty(mUploadFileName)) {
            return;
        }

        try {
        	DP.E("upload start :");
        	// Starts the upload service before queuing the task; any exception is printed and the
        	// zip stays on disk.
        	UploadUtils.startUploadService(pContext);
            UploadTask task = new UploadTask(mUploadFileName, mUploadFilePath);
            UploadManager.addTask(pContext.getContentResolver(), task);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
	}
	
	public Bundle call(String method, String arg, Bundle extras) {
		// Dispatches on the method name: getAllRecords returns every row in a Bundle, removeAll
		// clears the table and returns null, and any other name returns null.
		if(method.equals(DASpiderProvider.CUSTOMEMETHOD_GETALL)){
			return getAllRecords();
		} else if(method.equals(DASpiderProvider.CUSTOMEMETHOD_REMOVEALL)){
			removeAll();
		}
		return null;
	}

	public void removeAll() {
		DASpiderTable table = DASpiderTable.getInstance();
		table.removeAll();
	}

	private Bundle getAllRecords() {
		DASpiderTable table = DASpiderTable.getInstance();
		List<DAInfo> allrecords = table.queryAll();
		Bundle bundle = new Bundle();
		// The list is stored under the key getAllRecords, the same string as the method name.
		bundle.putSerializable(DASpiderProvider.CUSTOMEMETHOD_GETALL, (Serializable)allrecords);
		return bundle;
	}

	
}
