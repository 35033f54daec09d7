/*
 * Shows the first cached child's face picture in an ImageView with Universal Image Loader, scaled
 * to babyfacesize, along with an online or offline status button. Only an onlineStatus of exactly
 * "on" counts as online; anything else, including null or empty, is treated as offline.
 * showMainBabyface greys the picture through a post-processor when offline, while showMyBabyface
 * keeps the colour and changes the button text instead. createFramedPhoto and Changegrey are
 * static bitmap helpers. ShowInterPic uses the six bundled face drawables loaded in the
 * constructor.
 */
package com.brirevan.okiicould.modules.main.Biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.BabyStatusInfo;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.imagedownloader.OnlineStatusOptionsFactory;

public class ShowbabyfacepicBiz {
    private static String TAG = "ShowbabyfacepicBiz";
    /**
     * Same order as headicons, so a headicons index picks the matching drawable.
     */
    public Drawable[] Drawables;
    private Context mContext;
    /**
     * Static, so each new instance overwrites it for all of them; it is the target size passed to
     * getcompresspic.
     */
    public static int  babyfacesize;
    /**
     * Display options shared by every load; the grey path builds its own copy from these.
     */
    private DisplayImageOptions onlinestatusoption ;
    /**
     * File names matched against the end of a path in ShowInterPic; their order must match
     * Drawables.
     */
    public static final String[] headicons = {
            "babyface_1.png", "babyface_2.png", "babyface_3.png", "babyface_4.png",
            "babyface_5.png", "babyface_6.png"};

    /**
     * mContext must be assigned first, because GetHeadIcondDrawables and the dimension lookup read
     * it.
     */
    public ShowbabyfacepicBiz(Context context){
        mContext  = context;
        Drawables = GetHeadIcondDrawables();
        babyfacesize= (int) mContext.getResources().getDimension(R.dimen.width_19_80);
        onlinestatusoption = OnlineStatusOptionsFactory.getDisplayImageOptions(0, 0, 360);
    }

    private Drawable[] GetHeadIcondDrawables() {
        Drawable[] drawables = {
                mContext.getResources().getDrawable(R.drawable.babyface_1),
                mContext.getResources().getDrawable(R.drawable.babyface_2),
                mContext.getResources().getDrawable(R.drawable.babyface_3),
                mContext.getResources().getDrawable(R.drawable.babyface_4),
                mContext.getResources().getDrawable(R.drawable.babyface_5),
                mContext.getResources().getDrawable(R.drawable.babyface_6)};
        return drawables;
    }

    /**
     * Does nothing when no child is cached and only looks at entry 0. The "off"/"disconnect"
     * branch sets the flag to the value it already has, so every status other than "on" stays
     * grey. If the compressed path is empty, neither the image nor the button changes.
     */
    public void showMainBabyface(ImageView iv_babyface, Button  btn_status, BabyStatusInfo babyStatusInfo) {
        boolean IsGrey  = true;
        if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size()>0) {
            if(babyStatusInfo != null && !TextUtils.isEmpty(babyStatusInfo.onlineStatus)) {
                if(babyStatusInfo.onlineStatus.equals("on"))
                    IsGrey = false;
                else {
                    if(babyStatusInfo.onlineStatus.contains("off")||babyStatusInfo.onlineStatus.contains("disconnect"))
                        IsGrey = true;
                }

            } else {
                IsGrey= true;
            }

            String babyface = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).facePath;

            babyface = CommonUtils.getcompresspic(babyface, babyfacesize, babyfacesize);
            if (!TextUtils.isEmpty(babyface)) {
                if(IsGrey) {
                    // A new options object is built per call so the grey post-processor does not
                    // become part of the shared onlinestatusoption. The processor runs on the
                    // decoded bitmap before it is shown.
                    ImageLoader.getInstance().displayImage(babyface, iv_babyface, new DisplayImageOptions.Builder().cloneFrom(onlinestatusoption).postProcessor(new BitmapProcessor() {
                        @Override
                        public Bitmap process(Bitmap bitmap) {
                            return Changegrey(bitmap);
                        }
                    }).build());
                    btn_status.setBackgroundResource(R.drawable.offline);
                } else {
                    ImageLoader.getInstance().displayImage(babyface, iv_babyface,onlinestatusoption);
                    btn_status.setBackgroundResource(R.drawable.online);
                }
            }

        }
    }

    /**
     * Uses the same online rule as showMainBabyface, but the picture is always shown in colour;
     * only the button background and text reflect the status.
     */
    public void showMyBabyface(ImageView iv_babyface, Button  btn_status, BabyStatusInfo babyStatusInfo) {
        boolean IsGrey  = true;
        if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size()>0) {
            if(babyStatusInfo != null && !TextUtils.isEmpty(babyStatusInfo.onlineStatus)) {
                if(babyStatusInfo.onlineStatus.equals("on"))
                    IsGrey = false;
                else {
                    if(babyStatusInfo.onlineStatus.contains("off")||babyStatusInfo.onlineStatus.contains("disconnect"))
                        IsGrey = true;
                }

            } else {
                IsGrey= true;
            }

            String babyface = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).facePath;
            babyface = CommonUtils.getcompresspic(babyface, babyfacesize, babyfacesize);
            if (!TextUtils.isEmpty(babyface)) {
                if(IsGrey) {
                    ImageLoader.getInstance().displayImage(babyface, iv_babyface,onlinestatusoption);
                    btn_status.setBackgroundResource(R.drawable.offline2);
                    btn_status.setText(mContext.getResources().getString(R.string.offline));
                } else {
                    btn_status.setBackgroundResource(R.drawable.online2);
                    ImageLoader.getInstance().displayImage(babyface, iv_babyface,onlinestatusoption);
                    btn_status.setText(mContext.getResources().getString(R.string.online));
                }
            }
        }
    }

    /**
     * The default face depends on sex: 0 picks Drawables[1], anything else Drawables[5]. A path
     * ending in a bundled file name overrides that; for example "…/babyface_3.png" picks
     * Drawables[2]. It assumes at least one cached child, because it reads entry 0 directly. The
     * result is a rounded square of width_15_80, greyed only when grey is true and type is 0.
     */
    private void ShowInterPic(String path,boolean grey, ImageView iv_babyface, int type) {
        int size = headicons.length;
        Drawable currentdrawable;
        if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).sex == 0) {
            currentdrawable = Drawables[1];
        } else {
            currentdrawable = Drawables[5];
        }
        for(int i = 0; i< size;i++) {
            if(path.endsWith(headicons[i])) {
                currentdrawable = Drawables[i];
                break;
            }
        }

        int x = (int) mContext.getResources().getDimension(R.dimen.width_15_80);
        int y = (int) mContext.getResources().getDimension(R.dimen.width_15_80);
        Bitmap bitmap = createFramedPhoto(x,y ,currentdrawable, 360.0f);

        if(grey && type==0) {
            bitmap = Changegrey(bitmap);
        }
        iv_babyface.setImageBitmap(bitmap);
    }

    /**
     * Shows the cached picture with no status handling and no grey effect.
     */
    public void showbabyface(ImageView iv_babyface) {
        if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size()>0) {
            String babyface = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).facePath;
            babyface = CommonUtils.getcompresspic(babyface, babyfacesize, babyfacesize);
            ImageLoader.getInstance().displayImage(babyface , iv_babyface,onlinestatusoption);
        }
    }

    /**
     * Takes any path, not the cached one, and shows it scaled to babyfacesize.
     */
    public void showNormalbabyface(ImageView iv_babyface ,String babyface) {
        babyface = CommonUtils.getcompresspic(babyface, babyfacesize, babyfacesize);
        ImageLoader.getInstance().displayImage(babyface , iv_babyface,onlinestatusoption);
    }

    //create rounded bitmap from icon
    public static Bitmap createFramedPhoto(int x,
                                           int y, Drawable imageDrawable,
                                           float outerRadiusRat) {
        // The rounded rectangle is drawn first as a mask. The drawable is then drawn into a layer
        // that is merged with SRC_IN, so only its pixels inside the mask stay; radii of at least
        // half the side turn the mask into a circle.
        Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Only the mask's alpha matters, because SRC_IN keeps the drawable's colours where the
        // mask is opaque.
        final int color = 0xffff0000;
        RectF outerRect = new RectF(0, 0, x, y);

        // draw rectangles
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRoundRect(outerRect, outerRadiusRat, outerRadiusRat, paint);

        // The transfer mode is set after the mask is drawn, so the mask itself is painted
        // normally.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        imageDrawable.setBounds(0, 0, x, y);

        // This paint's SRC_IN mode is applied when restore() merges the layer onto the mask.
        canvas.saveLayer(outerRect, paint, Canvas.ALL_SAVE_FLAG);
        imageDrawable.draw(canvas);
        canvas.restore();

        return output;
    }

    /**
     * 设置灰度图Bitmap
     *
     * @return 灰度图Bitmap
     */
    public final static Bitmap Changegrey(Bitmap bitmap) {
        // Returns a new ARGB_8888 bitmap of the same size and leaves the input unchanged. A
        // saturation of 0 turns each pixel's colour into its brightness, and alpha is kept.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 创建目标灰度图像
        Bitmap faceIconGreyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 创建画布
        Canvas canvas = new Canvas(faceIconGreyBitmap);
        Paint paint = new Paint();
        // 创建颜色变换矩阵
        ColorMatrix colorMatrix = new ColorMatrix();
        // 饱和度设为0
        colorMatrix.setSaturation(0);
        // 创建颜色过滤矩阵
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        // 设置画笔的颜色过滤矩阵
        paint.setColorFilter(colorMatrixFilter);
        // 使用处理后的画笔绘制图像
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return faceIconGreyBitmap;
    }
}
