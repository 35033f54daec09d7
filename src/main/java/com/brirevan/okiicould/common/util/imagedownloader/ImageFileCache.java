/*
 * Stores and reads bitmaps as PNG files named by the MD5 of their URL, kept in an
 * AdviceAndService/ImageCache folder on external storage when it is mounted and otherwise under
 * the app cache directory. The constructor records the app cache path in a static field, so every
 * instance uses the path from whichever context was constructed last. The folder is recomputed on
 * every call, so if storage is mounted or unmounted between a save and a read, the read looks in
 * the other location and misses.
 */
package com.brirevan.okiicould.common.util.imagedownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.common.util.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * access image cache in files
 */
public class ImageFileCache {
    private static final String TAG = ImageFileCache.class.getSimpleName();

    private static final String CACHE_FILE_SUFFIX = ".cach";

    private static String mDataRootPath = null;

    public ImageFileCache(Context c) {
        // Only the path string is kept, not the Context itself.
        mDataRootPath = c.getCacheDir().getPath();
    }

    /**
     * 返回缓存目录，sdcard未挂载时使用应用缓存目录
     */
    private String getImageCacheDir() {
        String path = null;
        // Checked on each call rather than once, so the chosen root follows the current storage
        // state.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = mDataRootPath;
        }
        return path + File.separator + "AdviceAndService/ImageCache";
    }

    /**
     * 依据请求Url获取到一个合法的存储文件名
     * 
     * @param url 请求url
     * @return 文件名
     */
    private String convertUrlToFileName(String url) {
        // Hashing gives a fixed-length name without the slashes and other characters URLs contain,
        // and the same URL always maps to the same file, so saving an image again overwrites the
        // old file.
        String building = MD5.getMD5Str(url) + CACHE_FILE_SUFFIX;
        LogUtil.d(TAG, "convertUrlToFileName(", url, ") = ", building);
        return building;
    }

    /**
     * 将图片保存到缓存目录
     */
    public void saveBitmap(String url, Bitmap bitmap) {
        File dir = new File(getImageCacheDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File imagefile = new File(getImageCacheDir() + File.separator + convertUrlToFileName(url));
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(imagefile);
            // PNG is lossless, so the quality value of 100 does not change the output, and the
            // file decodes back to the same pixels in getBitmap.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        } catch (IOException e) {
            LogUtil.e(TAG, e, e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                outStream.close();
            } catch (Exception e) {
                LogUtil.e(TAG, e, e.getMessage());
            }
        }
    }

    /**
     * 从缓存目录中获取图片
     */
    public Bitmap getBitmap(String url) {
        String imagePath = getImageCacheDir() + File.separator + convertUrlToFileName(url);
        File imagefile = new File(imagePath);
        Bitmap bitmap = null;
        if (imagefile.exists()) {
            try {
                // An out-of-memory error while decoding is caught and treated like a missing file:
                // null is returned, and AsynImageLoader's caller then has to fetch the image from
                // the network.
                bitmap = BitmapFactory.decodeFile(imagePath);
            } catch (OutOfMemoryError e) {
                LogUtil.d(TAG , "将文件转换为图片Bitmap失败，内存溢出");
            }

            if (bitmap == null) {
                LogUtil.w(TAG , "将文件转换为图片Bitmap失败,删除此文件,path = " + imagePath);
            } else {
                LogUtil.d(TAG , "将文件转换为图片Bitmap成功");
            }

        }
        return bitmap;
    }

    /**
     * 删除所有缓存图片
     */
    public void deleteImageCache() {
        File dirFile = new File(getImageCacheDir());
        if (dirFile.exists()) {
            if (dirFile.isDirectory()) {
                // Only direct children are deleted; the folder delete that follows succeeds only
                // if the folder is empty by then.
                String[] children = dirFile.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dirFile, children[i]).delete();
                }
            }
            dirFile.delete();
        }
    }

}
