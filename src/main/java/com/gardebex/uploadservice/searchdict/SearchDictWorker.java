/*
 * Runs dictionary-update work on one shared serial executor. Post sends a request to the given
 * URL. When the reply's state is s00001, it stores the state, update time and download URL through
 * SearchDict; any other reply stores only the state. After any non-null reply it broadcasts the
 * DOWNLOAD action. download checks the stored state and URL, then runs DownloadWorker, which
 * fetches a zip, unpacks it beside itself, reads the .txt inside as one JSON Entry per line and
 * replaces every row of the search-dictionary provider table. Both tasks block while mPauseWork is
 * set and skip network work unless Wi-Fi is connected and mExitTasksEarly is false.
 */
package com.gardebex.uploadservice.searchdict;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.gardebex.qzclouduploadmanager.Provider;
import com.gardebex.uploadservice.util.AsyncTask;
import com.gardebex.uploadservice.util.HttpUtils;
import com.gardebex.uploadservice.util.Utils;
import com.gardebex.uploadservice.util.ZipUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Declared abstract but only ever instantiated inside getInstance as an empty anonymous subclass;
 * the private constructor keeps other classes from creating instances.
 */
public abstract class SearchDictWorker {
	
	private static final String TAG = "SearchDictWorker";
	/**
	 * Set on the first getInstance call and never cleared, so the Context from that first call is
	 * the one used for the wake and Wi-Fi locks.
	 */
	private static SearchDictWorker mSingleInstance = null;
	/*     A Serial Executor   */
	private static final Executor SERIAL_EXECUTOR =
			Utils.hasHoneycomb() ? new AsyncTask.SerialExecutor() : Executors
			.newSingleThreadExecutor(AsyncTask.sThreadFactory);

	/**
	 * Checked by both tasks before any network work; setExitTasksEarly also clears the pause flag
	 * so waiting tasks reach this check.
	 */
	private boolean mExitTasksEarly = false;
	/**
	 * Guarded by mPauseWorkLock; while true, each task waits at the top of doInBackground until
	 * setPauseWork(false) calls notifyAll.
	 */
	protected boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();
	/**
	 * Used only to reach the Wi-Fi and power system services; each worker keeps its own Context
	 * for network checks, SearchDict and the provider.
	 */
	private Context mContext = null;
	/**
	 * Non-null only between grab and release, so a second grab before release reuses the held lock
	 * instead of creating another.
	 */
	private WifiManager.WifiLock mWifiHighPerfLock = null;
	/**
	 * Created and acquired in acquireWakeLock, and set back to null in releaseWakeLock only when
	 * it was still held.
	 */
	private PowerManager.WakeLock wakeLock = null;
	
	/**
	 * DEBUG is always true, so the Wi-Fi lock log lines it gates always print.
	 */
	public final class BuildConfig {
		public static final boolean DEBUG = true;
	}
	
	/**
	 * Returns the one shared worker, creating it with this call's Context only the first time;
	 * Post and download still take their own Context for the actual work.
	 */
	public static SearchDictWorker getInstance(Context pContext) {
		if (mSingleInstance == null) {
			mSingleInstance = new SearchDictWorker(pContext) {
			};
		}
		return mSingleInstance;
	}
	 
	private SearchDictWorker(Context pContext) {
		mContext = pContext;
		
	}

	/**
	 * The URL becomes the task's only parameter; on the serial executor this request runs after
	 * any earlier Post or download task has finished.
	 */
	public void Post(Context context, String url) {
		PostWorker worker = new PostWorker(context);
		worker.executeOnExecutor(SERIAL_EXECUTOR, url);
	}
	
	/**
	 * Starts a download only for status s00001 with a non-empty stored URL; otherwise it logs the
	 * reason. Example: s10001 logs and returns, and s00001 with an empty URL reaches the last
	 * branch. An unmatched status with a non-empty URL does nothing.
	 */
	public void download(Context context) {
		if(SearchDict.getStatusCode(context).equals("s00001") && !TextUtils.isEmpty(SearchDict.getLastDownloadUrl(context))) {
			DownloadWorker worker = new DownloadWorker(context);
			worker.executeOnExecutor(SERIAL_EXECUTOR);
		} else if(SearchDict.getStatusCode(context).equals("s10001")) {
			Log.v(TAG, "can't download, don't need update!!");
		} else if(SearchDict.getStatusCode(context).equals("s20001")) {
			Log.v(TAG, "can't download, never need update!!");
		} else if(SearchDict.getStatusCode(context).equals("s30001")) {
			Log.v(TAG, "can't download, illegal param!!");
		} else if(TextUtils.isEmpty(SearchDict.getLastDownloadUrl(context))) {
			Log.v(TAG, "can't download, url is null！");
		}
	}	
	
	/**
	 * Holds the CPU wake lock and Wi-Fi lock from onPreExecute to onPostExecute, around the
	 * request made in doInBackground.
	 */
	private class PostWorker extends AsyncTask<Object, Integer, Integer> {

		private Context mContext = null;
		
		public PostWorker(Context pContext) {
			mContext = pContext;
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			
			com.gardebex.uploadservice.searchdict.Result ret = null;
			Log.d(TAG, "doInBackground - starting work");
			// Wait here if work is paused and the task is not cancelled
			synchronized (mPauseWorkLock) {
				// Loops rather than waiting once, so a wake-up while still paused goes back to
				// waiting; an interrupt is ignored and the flag is rechecked.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {}
				}
			}
			// Post always passes a String here, so params[0] is the URL or null.
			String url = (String) params[0];
			// Only run the code when the network is connected over wifi and the task is still wanted
			if(Utils.isNetworkConnected(mContext) && Utils.isWifiConnected(mContext)
				&& !isCancelled()
				&& !mExitTasksEarly) {
				if(TextUtils.isEmpty(url)) {
					Log.e(TAG, "url is null");
				} else {
					// ret stays null when the URL is empty or HttpPost returns null; both skip
					// saving and the broadcast.
					ret = HttpUtils.HttpPost(mContext, url);
				}
				if(ret != null) {
					// Only status s00001 also stores the update time and download URL; an empty or
					// any other status stores just the status code.
					if(!TextUtils.isEmpty(ret.getStateCode()) && ret.getStateCode().equals("s00001")) {
						SearchDict.save(mContext, ret.getStateCode(), ret.getUpdateTime(), ret.getUrl());
					} else {
						SearchDict.save(mContext, ret.getStateCode());
					}
					// UploadService's receiver answers this by calling download, which then
					// decides from the stored status whether to fetch.
					mContext.sendBroadcast(new Intent("com.gardebex.uploadservice.searchdict.DOWNLOAD"));
				}
			}
			Log.d(TAG, "doInBackground - finished work");
			return 0;
		}
				
		@Override
		protected void onPostExecute(Integer value) {
			releaseWifiHighPerfLock();
			releaseWakeLock();
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			acquireWakeLock();
			grabWifiHighPerfLock();
		}


	}
	
	/**
	 * Takes no parameters. It reads the URL stored by SearchDict and rebuilds the provider table
	 * from the downloaded file.
	 */
	private class DownloadWorker extends AsyncTask<Object, Integer, Integer> {

		private Context mContext = null;
		
		public DownloadWorker(Context pContext) {
			mContext = pContext;
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			Log.d(TAG, "doInBackground - starting work");
			// Wait here if work is paused and the task is not cancelled
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {}
				}
			}
			// Only run the code when the network is connected over wifi and the task is still wanted
			if(Utils.isNetworkConnected(mContext) && Utils.isWifiConnected(mContext)
				&& !isCancelled()
				&& !mExitTasksEarly) {
			
				// The URL is read again when the task actually runs on the executor, not when it
				// was queued.
				if(!TextUtils.isEmpty(SearchDict.getLastDownloadUrl(mContext))) {
					// An empty or null path means the download failed and ends the task without
					// touching the table.
					String filePath = HttpUtils.downFile(SearchDict.getLastDownloadUrl(mContext));
					System.out.println("filePath:"+filePath);
					if(TextUtils.isEmpty(filePath)) {
						Log.d(TAG, "doInBackground - download file failed!!");
						return 0;
					}
					
					try {
						// Extracts into the zip's own directory, everything before the last '/':
						// /data/x/dict.zip goes to /data/x. An unzip error is only printed; the
						// .txt lookup below decides whether to continue.
						ZipUtil.unzip(filePath, filePath.substring(0, filePath.lastIndexOf("/")));
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					FileInputStream io = null;
					try {
						// Expects a text file with the zip's name: replace changes every ".zip" in
						// the path, so /data/x/dict.zip becomes /data/x/dict.txt.
						io = new FileInputStream(filePath.replace(".zip", ".txt"));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if(io == null) {
						Log.d(TAG, "doInBackground - unzip file failed!!");
						return 0;
					}else {
						BufferedReader buffer = new BufferedReader(new InputStreamReader(io));
						ArrayList<Entry> entryList = new ArrayList<Entry>();
						try {
							String line = null;
							while ((line = buffer.readLine()) != null) {
								// Each non-empty line is one JSON Entry; lines containing
								// fileInfoList are skipped.
								if(!TextUtils.isEmpty(line) && !line.contains("fileInfoList")) {
									Gson gson = new Gson();
									Entry entry = gson.fromJson(line, new TypeToken<Entry>(){}.getType());
									entryList.add(entry);
								}
							}
						}catch (JsonSyntaxException e) {
							e.printStackTrace();
							return 0; // a bad line: keep the stored dictionary rather than replace it with part of the new one
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						SearchDict.deleteUrl(mContext);
						// A null selection deletes every row; after the bulk insert the table
						// holds exactly the parsed entries, and a file with no entry lines leaves
						// it empty.
						deleteAllEntry(mContext.getContentResolver());
						addAllEntry(mContext.getContentResolver(), entryList);
					}
				} else {
					Log.d(TAG, "doInBackground - url is null");
				}
			}

			Log.d(TAG, "doInBackground - finished work");
			return 0;
		}
		
		/**
		 * Returns the row count the provider reports for the delete.
		 */
		public int deleteAllEntry(ContentResolver cr) {
			return cr.delete(Provider.SearchDictColumns.CONTENT_URI, null, null);
		}
		
		public Uri addEntry(ContentResolver cr, Entry entry) {
			return cr.insert(Provider.SearchDictColumns.CONTENT_URI,
					getContentValues(entry));
		}
		
		/**
		 * Maps an Entry to the four provider columns; the single and bulk insert paths both use
		 * this one mapping.
		 */
		private ContentValues getContentValues(Entry entry) {
			ContentValues values = new ContentValues();
			values.put("searchContent", entry.getSearchContent());
			values.put("moduleName", entry.getModuleName());
			values.put("searchCounter", entry.getSearchCounter());
			values.put("gradeType", entry.getGradeType());
			return values;
		}
		
		/**
		 * Builds one ContentValues per entry in list order and sends them in a single bulkInsert;
		 * an empty list sends a zero-length array.
		 */
		public int addAllEntry(ContentResolver cr, ArrayList<Entry> entryList) {
			ContentValues[] slist = new ContentValues[entryList.size()];
			for (int i = 0; i < entryList.size(); i++) {
				slist[i] = getContentValues(entryList.get(i));
			}
			return cr.bulkInsert(Provider.SearchDictColumns.CONTENT_URI, slist);
		}
				
		/**
		 * Left empty because this worker takes no wake or Wi-Fi lock.
		 */
		@Override
		protected void onPostExecute(Integer value) {
		}


	}
	
	
	/**
	 * Un-pausing wakes any task blocked in the wait loop, so it sees the new flag and finishes
	 * without network work.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}
	
	/**
	 * Used to grab a wifi lock, to keep the wifi on
	 */
	private void grabWifiHighPerfLock() {

		// Creation and acquire errors are only printed.
		if (mWifiHighPerfLock == null) {
			if (BuildConfig.DEBUG) {
				Log.v(TAG, "UploadService acquire wifi high perf lock");
			}
			try { 
				// WIFI_MODE_FULL keeps the Wi-Fi radio active while the lock is held.
				mWifiHighPerfLock = ((WifiManager) mContext
						.getSystemService(
								Context.WIFI_SERVICE)).createWifiLock(
								WifiManager.WIFI_MODE_FULL, TAG);
				mWifiHighPerfLock.acquire();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Release wifi lock
	 */
	private void releaseWifiHighPerfLock() {

		if (mWifiHighPerfLock != null) {
			if (BuildConfig.DEBUG) {
				Log.v(TAG, "UploadService release wifi high perf lock");
			}

			// Cleared after release so the next grab creates a fresh lock.
			mWifiHighPerfLock.release();
			mWifiHighPerfLock = null;
		}
	}
	
	/** 保持CPU持续工作  */
	private void acquireWakeLock() {

		 // Does nothing when a wake lock already exists, so a second call before release takes no
		 // second lock.
		 if(wakeLock == null){
			 Log.e("UploadService"," wakeLock == null ");
		        try {
					// PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off.
					wakeLock = ((PowerManager)mContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(
							PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "UploadService");
				} catch (Exception e) {
					e.printStackTrace();
				}
		        if(wakeLock != null) {
		        	 Log.e("UploadService", "lock cpu");
		            wakeLock.acquire();
		        }
		 }
	}
   
   private void releaseWakeLock() {

	    // Releases only a lock still held; otherwise the field is left as it is and only a log
	    // line is written.
	    if (wakeLock != null && wakeLock.isHeld()) {
	    	wakeLock.release();
	    	wakeLock = null;
	    	Log.e("UploadService", " unlock CPU  ");
	    }else{
	    	Log.e("UploadService", " not unlock CPU  ?");
	    }
   }

	/**
	 * Sets the flag under the same monitor the tasks wait on. Only un-pausing notifies, because
	 * paused tasks need waking and pausing does not.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

}
