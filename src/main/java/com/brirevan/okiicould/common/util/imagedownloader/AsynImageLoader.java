/*
 * Loads bitmaps for URLs on a fixed pool of three worker threads, looking first in a memory LRU
 * cache and then in the file cache before going to the network. Callers get one process-wide
 * instance through getInstance and may read the caches directly with getBitmapFromCache. On a miss
 * they call loadImageFromNet with a Handler, and a worker downloads through ImageHttpUtil, stores
 * the bitmap in both caches and posts it to that Handler. initImageLoader is separate: it
 * configures the Universal Image Loader singleton and shares only the thread count with this
 * class.
 */
package com.brirevan.okiicould.common.util.imagedownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brirevan.okiicould.common.util.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsynImageLoader {

    private static final String TAG = AsynImageLoader.class.getSimpleName();
    private LruCache<String, Bitmap> mMemoryCache;
    private ExecutorService executorService;
    private ImageFileCache mImageFileCache;
    private static final int THREAD_NUM = 3;
    private static AsynImageLoader instance;

    /**
     * Must run once before ImageLoader.getInstance() is used to display images; LIFO makes the
     * most recently requested images load first, and disc cache file names are MD5 hashes of the
     * image URIs.
     */
    public static void initImageLoader(Context context){
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(THREAD_NUM)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private AsynImageLoader(Context context) {
        executorService = Executors.newFixedThreadPool(THREAD_NUM);
        mImageFileCache = new ImageFileCache(context);


        // The cache budget is one eighth of the heap limit in bytes, so a 64 MB maximum heap gives
        // an 8 MB cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Each entry is sized in bytes to match cacheSize; for example, a 100x100
                // ARGB_8888 bitmap has 400 row bytes, giving 400 * 100 = 40,000 bytes.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Only the first caller's context builds the instance; later calls ignore their argument and
     * get the same object.
     */
    public static AsynImageLoader getInstance(Context c) {
        if (instance == null) {
            synchronized (AsynImageLoader.class) {
                if (instance==null)
                    instance = new AsynImageLoader(c);
            }
        }
        return instance;
    }

    /**
     * 从缓存中获取图片
     */
    public Bitmap getBitmapFromCache(String url) {
        // A file hit is not copied back into memory, so repeated calls for that URL decode the
        // file each time.
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap == null) {
            bitmap = mImageFileCache.getBitmap(url);
        }
        return bitmap;
    }

    /**
     * 加载图片
     *
     * @param handler 获取到图片之后的回调
     * @param url     请求图片的url
     */
    public void loadImageFromNet(Handler handler, String url) {
        // Returns at once; the bitmap arrives later only as a Handler message, and only if the
        // download succeeded.
        executorService.submit(new ImageLoadTask(handler, url));
    }

    private class ImageLoadTask implements Callable<Void> {

        private Handler handler;
        private String url;

        public ImageLoadTask(Handler handler, String url) {
            this.handler = handler;
            this.url = url;
        }

        @Override
        public Void call() throws Exception {
            // Runs on a worker thread; msg.obj carries the Bitmap, and when the download fails no
            // message is sent, so the caller gets no callback at all.
            Message msg = handler.obtainMessage();
            msg.obj = getBitmapFromNet(url);
            if (msg.obj != null) {
                handler.sendMessage(msg);
            }

            return null;
        }
    }

    private Bitmap getBitmapFromNet(String url) {

        Bitmap bitmap = ImageHttpUtil.getImageData(url);
        if (bitmap != null) {
            LogUtil.d(TAG , "从网络获取到了图片数据，url = "+url);
            // An existing memory entry is kept rather than replaced, while the file copy is
            // rewritten on every successful download.
            if (mMemoryCache.get(url) == null) {
                mMemoryCache.put(url, bitmap);
            }
            mImageFileCache.saveBitmap(url, bitmap);
        } else {
            LogUtil.e(TAG, "从网络获取到了图片数据失败 ");
        }
        return bitmap;
    }

    /**
     * 取消所有任务
     */
    public void cancleTask() {
        // Queued and running tasks still finish; later submits go to a new executor.
        if (executorService != null) {
            executorService.shutdown();
            executorService = Executors.newFixedThreadPool(THREAD_NUM);
        }
    }
}
