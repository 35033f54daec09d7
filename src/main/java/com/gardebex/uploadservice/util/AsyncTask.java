package com.gardebex.uploadservice.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 与 android.os.AsyncTask 相同的用法：onPreExecute 在调用线程，doInBackground 在执行器的线程，
 * onPostExecute 在主线程（任务被取消时改为调用 onCancelled）。线程工厂与串行执行器对外公开。
 */
public abstract class AsyncTask<Params, Progress, Result> {

	public static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};

	private static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(sThreadFactory);

	/** 按提交顺序一次执行一个任务 */
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	public static class SerialExecutor implements Executor {
		private final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		private Runnable mActive;

		public SerialExecutor() {
		}

		public synchronized void execute(final Runnable r) {
			mTasks.offer(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						scheduleNext();
					}
				}
			});
			if (mActive == null) {
				scheduleNext();
			}
		}

		protected synchronized void scheduleNext() {
			if ((mActive = mTasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}

	private volatile boolean mCancelled = false;
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private FutureTask<Result> mFuture;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return mCancelled;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled = true;
		return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
		onPreExecute();
		final Handler handler = new Handler(Looper.getMainLooper());
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			public Result call() {
				mTaskInvoked.set(true);
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					public void run() {
						if (!isCancelled()) {
							onPostExecute(result);
						} else {
							onCancelled();
						}
					}
				});
				return result;
			}
		}) {
			@Override
			protected void done() {
				// 还没开始就被取消的任务不会再运行，在这里通知 onCancelled
				if (!mTaskInvoked.get()) {
					handler.post(new Runnable() {
						public void run() {
							onCancelled();
						}
					});
				}
				try {
					get();
				} catch (Exception e) {
					// 与平台一样不吞掉 doInBackground 的异常：打印出来（取消时也会到这里）
					e.printStackTrace();
				}
			}
		};
		exec.execute(mFuture);
		return this;
	}
}
