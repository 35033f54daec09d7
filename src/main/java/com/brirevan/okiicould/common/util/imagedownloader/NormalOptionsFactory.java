package com.brirevan.okiicould.common.util.imagedownloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * universal image loader helper: one default drawable, no rounding
 */
public class NormalOptionsFactory {

    /**
     * The drawable id is shown while loading, for an empty uri and on failure; 0 shows none.
     * Images are cached in memory and on disc.
     */
    public static DisplayImageOptions getDisplayImageOptions(int defaultDrawable) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawable)
                .showImageForEmptyUri(defaultDrawable)
                .showImageOnFail(defaultDrawable)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc(true)
                .cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }
}
