/*
 * Builds Universal Image Loader display options that show placeholder resources while loading and
 * on failure, subsample large images, decode them as RGB_565 and draw them with rounded corners.
 * Unlike OptionsFactory, these options cache images on disc only, not in memory.
 */
package com.brirevan.okiicould.common.util.imagedownloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class OnlineStatusOptionsFactory {

    /**
     * The first two ints are drawable resource ids; degree goes to RoundedBitmapDisplayer as the
     * corner radius. Each call builds a new options object.
     */
    public static DisplayImageOptions getDisplayImageOptions(int loadingdefaultDrawablem, int faildefaultDrawablem, int degree) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingdefaultDrawablem)
                .showImageOnFail(faildefaultDrawablem)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565) //让原来32位的图片缩小一倍
                .displayer(new RoundedBitmapDisplayer(degree))
                .build();
        return options;
    }
}
