package com.gardebex.uploadservice.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressTool {

    /**
     *
     * 对图片进行压缩
     * @param bitamap_filePath 需要进行压缩的图片保存的SD上的位置
     * @param outWidth 压缩后的长
     * @param outHeight 压缩后的宽
     * @return 压缩 后的bitmap数据
     */
    public static Bitmap compress(String bitamap_filePath, int outWidth, int outHeight) {

        Bitmap bitmap = getBitmapThumbnail(bitamap_filePath, outWidth, outHeight);

        return bitmap;
    }


    // 使用BitmapFactory.Options 的 inSampleSize 参数来实现对图片的压缩
    // 修改 inSampleSize 参数可以对图片进行同比例的缩小
    // getBitmapThumbnail是获取图片的缩略图，缩略图是根据将原图根据指定高宽计算缩放比压缩得到的图片
    public static Bitmap getBitmapThumbnail(String pathName, int width, int height) {
        // 可以简单理解 inJustDecodeBounds=true 模式中，
        // 通过BitmapFactory.decode* 解析位图时，
        // decode* 函数会返回 null 对象，但是 Options 对象中的
        // outWidth, outHeight 和 outMimeType 依然被赋值了。
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opt);

        // 压缩比例
        opt.inSampleSize = Math.max((int) (opt.outHeight / (float) height),
                (int) (opt.outWidth / (float) width));
        opt.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opt);
        if (bitmap == null) {
            return null; // not decodable: saveBitmap then writes nothing and the upload reports the failure
        }

        System.out.println("bitmap.getWidth : " + bitmap.getWidth());
        System.out.println("bitmap.getHeight : " + bitmap.getHeight());

        return bitmap;
    }

    /**
     * 保存图片，保存后回收位图
     */
    public static boolean saveBitmap(String path, Bitmap bitmap,
                                     Bitmap.CompressFormat format, int quality) {
        DataOutputStream os = null;
        File file = new File(path);
        boolean ret = false;
        // 如果位图数据为空，则删除本地文件并返回失败
        if (bitmap == null) {
            ret = false;
            // delete local file
            file.delete();
        } else {
            try {
                os = new DataOutputStream(new BufferedOutputStream(
                        new FileOutputStream(file)));
                ret = bitmap.compress(format, quality, os);
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        try {
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return ret;
    }
}
