/*
 * Uploads local files described by FTPTask records to an FTP server as background tasks, one per
 * task id, tracked in a map so the same id is not queued twice. Each task takes a shared CPU wake
 * lock and Wi-Fi lock before running, waits while work is paused, checks the network, logs in,
 * builds a three-level directory plus a timestamp subdirectory, then sends each path in turn,
 * shrinking large pictures to a temporary JPEG first. Progress, data rate, state, error codes and
 * the list of remote names are written into the FTPTask and pushed to the content provider, whose
 * observer URI is notified. The shared locks are released when the task map becomes empty.
 */
package com.gardebex.uploadservice.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.gardebex.qzclouduploadmanager.FTPManager;
import com.gardebex.qzclouduploadmanager.Provider;
import com.gardebex.uploadmanager.task.FTPTask;
import com.gardebex.uploadservice.util.AsyncTask;
import com.gardebex.uploadservice.util.CompressTool;
import com.gardebex.uploadservice.util.StringList;
import com.gardebex.uploadservice.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

/**
 * Abstract only so that getInstance can build it through an empty anonymous subclass; the private
 * constructor keeps other classes from creating instances.
 */
public abstract class FtpWorker {

	private final static String TAG = "FtpWorker";
	
	public final class BuildConfig {
		
		public final static boolean DEBUG = true;
	}

	// 单例模式的FtpWorker实例
    private static FtpWorker mSingleInstance = null;

	/**
	 * Set through setExitTasksEarly and checked before login, before each file and in
	 * onPostExecute, where it skips the final provider update.
	 */
	private boolean mExitTasksEarly = false;

    // 暂停标记
    protected boolean mPauseWork = false;

    // 暂停工作所用的锁
    private final Object mPauseWorkLock = new Object();

	// 任务集合
	private HashMap<Integer, UploadTask> taskMap = new HashMap<Integer, UploadTask>();

	private Context mContext = null;

	// 防止 Android上的 WiFi 进入睡眠模式
    private WifiManager.WifiLock mWifiHighPerfLock = null;
	
	// CPU 锁，PowerManager之下的一个类
	private PowerManager.WakeLock wakeLock = null;

	/**
     * 获取实例
     * @param pContext
     * @return 单例
     */
    public static FtpWorker getInstance(Context pContext) {
        // Created lazily without synchronization; the context passed on any later call is ignored.
        if (mSingleInstance == null) {
            mSingleInstance = new FtpWorker(pContext) {
            };

        }
        return mSingleInstance;
    }

    private FtpWorker(Context pContext) {
		mContext = pContext;
	}

	/**
	 * 上传任务
	 * @param pContext
	 * @param pFtpUpTask
	 * @return 是否新加入了任务
	 */
	public boolean upload(Context pContext, FTPTask pFtpUpTask) {
		// 获取上传任务的参数
		boolean mResult = false;
		if (pFtpUpTask != null) {
			// A task whose id is already in the map is not queued again and the method returns
			// false; a null task throws instead.
			if (taskMap.get(pFtpUpTask.getId()) == null) {
				UploadTask task = new UploadTask(pContext, pFtpUpTask);
				task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				taskMap.put(pFtpUpTask.getId(), task);
				mResult = true;
			}
		} else {
			Log.e(TAG, "the upload task's parameters has problem!");
			throw new RuntimeException("the upload task's parameters has problem!");
		}
		return mResult;
	}

	/**
	 * 取消上传任务
	 * @param id
	 * @return 是否找到了该任务
	 */
	public boolean cancelTask(int id) {
		boolean mResult = false;
		// Returns true only while the task is still in the map, because endTask removes it once
		// the task finishes or is cancelled.
		UploadTask task = taskMap.get(id);
		if (task != null) {
			task.cancel(true);
			mResult = true;
		}
		return mResult;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Clearing the pause wakes any task blocked in doInBackground, so it can see the exit flag
        // and end instead of waiting.
        setPauseWork(false);
    }

	/**
     * 获得一个WiFi锁，防止WiFi进入睡眠模式
     */
    private void grabWifiHighPerfLock() {
        // Only one Wi-Fi lock exists at a time and later tasks reuse it. If creating it fails, the
        // error is printed and the upload goes on without it.
        if (mWifiHighPerfLock == null) {

            Log.v(TAG, "UploadService acquire wifi high perf lock");

            try {
                mContext.getApplicationContext();
                WifiManager wManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                mWifiHighPerfLock = wManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
                mWifiHighPerfLock.acquire();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

	/**
     * 释放WiFi锁
     */
    private void releaseWifiHighPerfLock() {
        if (mWifiHighPerfLock != null) {

            Log.v(TAG, "UploadService release wifi high perf lock");

            mWifiHighPerfLock.release();
            mWifiHighPerfLock = null;
        }
    }

	// 获得一个CPU锁，保证CPU 运转
    private void acquireWakeLock() {
        // Same one-lock pattern as the Wi-Fi lock; it is acquired with no timeout, so only
        // releaseWakeLock frees it.
        if (wakeLock == null) {
            Log.e("UploadService", " wakeLock == null ");
            try {
                PowerManager tmp = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                wakeLock = tmp.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "UploadService");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (wakeLock != null) {
                Log.e("UploadService", "lock cpu");
                wakeLock.acquire();
            }
        }
    }

    // 释放CPU锁
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
            Log.e("UploadService", " unlock CPU  ");
        } else {
            Log.e("UploadService", " not unlock CPU  ?");
        }
    }

	/**
     * @param pauseWork - Whether work shall be paused
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                // Only resuming needs a wake-up; notifyAll wakes every task waiting on the lock.
                mPauseWorkLock.notifyAll();
            }
        }
    }

	/**
	 * 上传任务内部类，用于完成异步上传的功能
	 */
	private class UploadTask extends AsyncTask<Object, Integer, Boolean> {

		/**
		 * 需要上传的任务类
		 */
		private FTPTask mFtpTask = null;

		private Context mContext = null;

		public UploadTask(Context pContext, FTPTask pFtpTask) {
			this.mContext = pContext;
			this.mFtpTask = pFtpTask;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The locks are shared by all tasks, so a later task finds them already held and
			// endTask frees them only after the last task leaves the map.
			acquireWakeLock();
			grabWifiHighPerfLock();
		}

		@Override
		protected Boolean doInBackground(Object... args) {

			if (FtpWorker.BuildConfig.DEBUG) {
				Log.d(TAG, "doInBackground - starting work");
			}

			boolean mResult = false;
			Ftp ftp = new Ftp(mFtpTask.getServerAddress(), 
					          mFtpTask.getServerPort(), 
					          mFtpTask.getUserName(), 
					          mFtpTask.getPassword());

			synchronized (mPauseWorkLock) {
				// The condition is checked again after each wake-up, so a task paused a second
				// time goes back to waiting. Cancellation also ends the wait, and interrupts are
				// ignored.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			// The network check runs after any pause, so it reflects the state at the moment work
			// resumes.
			if(Utils.isNetworkConnected(mContext) && Utils.isWifiConnected(mContext)){
			// 如果该线程未被杀死，同时数据上传服务也未被杀死
			if (!isCancelled() && !mExitTasksEarly) {
				boolean mSuccess = false;
				// 进行FTP登录
				if(ftp.ftpLogin()){
					// 创建文件夹
					if(makeDirectory(ftp)){
						mSuccess = true;
					}else {
						mFtpTask.setState(1);
						mFtpTask.setErrorCode(3);
						Log.e("FTPTask", "E_MAKE_DIR_FAILED");
					}
				}else {
					mFtpTask.setState(1);
					mFtpTask.setErrorCode(2);
					Log.e("FTPTask", "E_LOGIN_FAILED");
				}
				List<String> pathList = StringList.obtain(mFtpTask.getPathList());
				// 文件存在标记，用于判断是否需要上传文件
				if (mSuccess) {
					// An empty path list gives error code 4 after a successful login.
					if(pathList.size() > 0){
						mSuccess = true;
					}else {
						mSuccess = false;
						mFtpTask.setState(1);
						mFtpTask.setErrorCode(4);
						Log.e("FTPTask", "E_FILE_INEXIST");
					}
				}

				if(mSuccess){
					// 记录三级目录路径,用于输出
					String thirdDir = new StringBuilder().append(mFtpTask.getFirstDir())
							.append(mFtpTask.getSecondDir()).append(mFtpTask.getThirdDir()).toString();
					String dateDir = createNewFile(ftp, mFtpTask.getThirdDir());
					// On failure the list is cleared so that no file is sent, yet state 1 and
					// logout still follow.
					if (dateDir == null) { mFtpTask.setErrorCode(3); pathList.clear(); }
					// 切换工作目录
					ftp.changeWorkingDirectory(dateDir);
					String mCurrentLocalFile = "";
					String mCurrentRemoteFile = ""; 
					String fileName = "";
					String localFile = "";
					long starTime;
					int i = 1;
					// 上传文件
					for(String file : pathList) {
						if (isCancelled() || mExitTasksEarly) {
							break;
						}

						File base = new File(file);
						final File curLocalFile;
						System.out.println("原文件大小:"+((float)base.length() / 1024) + "KB");
						// Size is compared in whole KB using integer division: 103,423 bytes gives
						// 100, which is not compressed, while 103,424 gives 101, which is.
						long AutoCompressSize = 100L;
						// 如果是图片文件且长度超过100KB
						if (isPicture(file) && (base.length() / 1024) > AutoCompressSize) {
							System.out.println("超过 "+AutoCompressSize+"KB 要进行压缩！！");
							int maxWidth = mFtpTask.getCompressMaxWidth();
							int maxHeight = mFtpTask.getCompressMaxHeight();
							Bitmap outBitmap = CompressTool.compress(file,maxWidth,maxHeight);
							// The temporary name is the same for every picture in a folder, so
							// each compression overwrites the previous temporary file.
							localFile = base.getParent()+"/"+"临时文件"+".jpg";
							int compressQuality = mFtpTask.getCompressQuality();
							CompressTool.saveBitmap(localFile, outBitmap, Bitmap.CompressFormat.JPEG, compressQuality);
						}else{
							localFile = file;
						}
						curLocalFile = new File(localFile);
						System.out.println("目标文件大小:"+((float)curLocalFile.length() / 1024) + "KB");
						// Remote names are counters starting at 1 plus the task suffix; with
						// suffix ".jpg" the files become "1.jpg", "2.jpg" and so on.
						fileName = i++ +mFtpTask.getFileSuffix();
						mCurrentLocalFile = file;
						mCurrentRemoteFile = thirdDir+dateDir+fileName;
						// 设置当前需要上传的文件名
						mFtpTask.setCurLocalFile(mCurrentLocalFile);
						mFtpTask.setCurRemoteFile(mCurrentRemoteFile);

						starTime = System.currentTimeMillis();
						// Resets the speed baseline so the first chunk of each file is timed from
						// its start.
						lastUploadTime = starTime;
						boolean isUploadSuccess = ftp.uploadFile(curLocalFile, dateDir, fileName, new CopyStreamListener() {

							@Override
							public void bytesTransferred(CopyStreamEvent arg0) {

							}

							@Override
							public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
								System.out.println("bytesTransferred : "+ bytesTransferred);

								calculate(bytesTransferred);
								calculate(totalBytesTransferred, curLocalFile);
							}
						});
						// The first failed file stops the loop, leaves any later paths unsent and
						// keeps its temporary file.
						if(!isUploadSuccess){
							mFtpTask.setState(1);
							mFtpTask.setErrorCode(5);
							Log.e("FTPTask", "E_UPLOAD_FAILED");
							break;
						}

						// 删除临时文件
						if(!curLocalFile.getPath().equals(file)){
							System.out.println("删除临时文件："+curLocalFile.getPath());
							curLocalFile.delete();
						}
						// 重置上传进度
						mFtpTask.setProgress(0);
						// Error code 1 is set after each sent file, and the output gains prefix
						// plus remote path plus ";", for example "p/a/b/c/123/1.jpg;".
						mFtpTask.setErrorCode(1);
						mFtpTask.setOutput(mFtpTask.getOutput()+mFtpTask.getHttpPrefix()+mFtpTask.getCurRemoteFile()+";");
					}
					// Set whether the loop finished, broke on a failure or stopped on
					// cancellation.
					mFtpTask.setState(1);
					ftp.ftpLogOut();
				}
			} else {
				// State 5 marks a task cancelled or told to exit before it logged in.
				mFtpTask.setState(5);
				Log.e("FTPTask", "S_CANCEL");
			}
			}else {
				mFtpTask.setState(1);
				mFtpTask.setErrorCode(6);
				Log.e("FTPTask", "E_NETWORK_DISABLED");
			}
			

			if (FtpWorker.BuildConfig.DEBUG) {
				Log.d(TAG, "doInBackground - finished work");
			}

			// The result is never changed from false; callers read the outcome from the FTPTask
			// state and error code.
			return mResult;
		}

		/**
		 * 判断是否为Jpeg/Png/...
		 * @param path
		 * @return 是否为图片
		 */
		private boolean isPicture(String path) {
			boolean result = false;
			// The check is case-insensitive, so "IMG.JPG" counts as a picture while ".gif" does
			// not.
			String picture = path.toLowerCase();
			if(picture.endsWith(".jpeg") || picture.endsWith(".png") || 
					picture.endsWith(".jpg") || picture.endsWith(".bmp")){
				result = true;
			}
			return result;
		}

		private String createNewFile(Ftp ftp, String parent) {
			// 在 parent 下创建以当前时间命名的目录，直到成功为止
			String dateDir = null;
			for (int tries = 0; tries < 10; tries++) {
				// The directory is named after the current millisecond, e.g. "123456789/", and the
				// loop retries with a fresh timestamp until the server accepts one; after 10
				// refusals it gives up and returns null.
				dateDir = System.currentTimeMillis() + File.separator;
				// Only the third directory name is passed as the parent.
				boolean isSuccess = ftp.makeDirectory(parent, dateDir);
				if(isSuccess){
					return dateDir;
				}else {				
					Log.e("FTPTask", "createNewFile false  dateDir:"+dateDir);
				}
			}		
			return null;
		}

		private boolean makeDirectory(Ftp ftp) {
			boolean mSuccess = false;
			// Each level is created under the previous level's name, and the results of
			// makeDirectory are ignored. The method returns true only when all three names are
			// non-empty.
			if(!TextUtils.isEmpty(mFtpTask.getFirstDir())){
				ftp.makeDirectory("/", mFtpTask.getFirstDir());
				if(!TextUtils.isEmpty(mFtpTask.getSecondDir())){
					ftp.makeDirectory(mFtpTask.getFirstDir(), mFtpTask.getSecondDir());
					if(!TextUtils.isEmpty(mFtpTask.getThirdDir())){
						ftp.makeDirectory(mFtpTask.getSecondDir(), mFtpTask.getThirdDir());
						mSuccess = true;
					}
				}
			}
			return mSuccess;
		}

		@Override
		protected void onPostExecute(Boolean value) {

			// Removing the task first lets the locks be released even if the provider update below
			// throws.
			endTask();

			if (!isCancelled() && !mExitTasksEarly) {
				FTPManager.updateFtpTask(mContext.getContentResolver(), mFtpTask);
				mContext.getContentResolver().notifyChange(Provider.FTPTaskColumns.CONTENT_URI_OBSERVER, null);
			} else {
				value = false;
			}


		}

		@Override
		protected void onCancelled() {
			endTask();
		}

		private void endTask() {
			// After removal the same id can be queued again through upload.
			taskMap.remove(mFtpTask.getId());

			// The shared locks are released only when no other task is queued or running.
			if (taskMap.isEmpty()) {
				releaseWifiHighPerfLock();
				releaseWakeLock();
			}
		}

		private long lastUploadTime = 0;

		/**
		 * 计算上传进度
		 * @param bytesTransferred 已上传的总字节数
		 */
		private synchronized void calculate(long bytesTransferred, File localFile){
			// For example, 512,000 of 1,024,000 bytes gives 50. The provider is written only when
			// the rise exceeds the update step: with step 5 and stored 0, nothing is written until
			// the value passes 5.
			float f = ((float)bytesTransferred) * 1;
			f = f / ((float) localFile.length());
			f = f * 100;
			float df = f - mFtpTask.getProgress();
			if(df > mFtpTask.getUpdateStep()){
				mFtpTask.setProgress((int) f);
				FTPManager.updateFtpTask(mContext.getContentResolver(), mFtpTask);
				mContext.getContentResolver().notifyChange(Provider.FTPTaskColumns.CONTENT_URI_OBSERVER, null);
			}
		}

		/**
		 * 计算上传速度
		 * @param bytesTransferred
		 */
		private synchronized void calculate(long bytesTransferred){
			// The rate is in KB/s, e.g. 4,096 bytes in 50 ms gives 4 / 0.05 = 80. When no time has
			// passed the baseline is kept, so the next chunk is timed from the earlier callback.
			long ttime = System.currentTimeMillis() - lastUploadTime;
			if(ttime > 0){
				mFtpTask.setDataRate(((float) bytesTransferred / 1024) / ((float) ttime / 1000));
				lastUploadTime = System.currentTimeMillis();

				if(mFtpTask.getDataRate() > 1024){
					Log.v("DataRate", "当前速度为：" + (mFtpTask.getDataRate() / 1024) + " MB");
				}else {
					Log.v("DataRate", "当前速度为：" + mFtpTask.getDataRate() + " KB");
				}
			}
		}

	}
}
