/*
 * Shows the first baby's face picture in an ImageView, greyed out when the cached IsGrey flag is
 * set. A remote http path is sized and handed to the image loader. Any other path is matched by
 * file-name suffix against six bundled face images, with a default chosen by sex when nothing
 * matches. A local image is drawn through createFramedPhoto into a rounded bitmap and desaturated
 * by Changegrey when grey.
 */
package com.brirevan.okiicould.home.Biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirevan.okiicould.R;
import com.brirevan.okiicould.database.DatacacheCenter;
import com.brirevan.okiicould.util.CommonUtils;
import com.brirevan.okiicould.util.LogUtil;
import com.brirevan.okiicould.util.imagedownloader.OptionsFactory;

public class ShowbabyfacepicBiz {
	private static String TAG= "ShowbabyfacepicBiz";
	
	 /**
	  * The order must match the Drawables array, because ShowInterPic uses the same index i for
	  * both.
	  */
	 public static final String[] headicons = {
 		"babyface_1.png" , "babyface_2.png" , "babyface_3.png", "babyface_4.png"
	 		,"babyface_5.png", "babyface_6.png"
 };
	private Context mContext;
	public Drawable[] Drawables;
	
	
	public ShowbabyfacepicBiz(Context context) {
		mContext=context;
		// All six drawables are loaded once, here, and reused on every call to showbabyface.
		Drawables = GetHeadIcondDrawables();
	
	}
	
	 
	 private Drawable[] GetHeadIcondDrawables(){
		Drawable[] drawables = new Drawable[]{
				mContext.getResources().getDrawable(R.drawable.babyface_1),
				mContext.getResources().getDrawable(R.drawable.babyface_2),
				mContext.getResources().getDrawable(R.drawable.babyface_3),
				mContext.getResources().getDrawable(R.drawable.babyface_4),
				mContext.getResources().getDrawable(R.drawable.babyface_5),
				mContext.getResources().getDrawable(R.drawable.babyface_6)
				}; 
		return drawables;
	}
	
	
	public void showbabyface(ImageView iv_babyface){
		
	    boolean IsGrey = DatacacheCenter.getInstance().IsGrey;
		LogUtil.i(TAG,"Isgrey="+DatacacheCenter.getInstance().IsGrey);
		// Only the first entry of babyinfos is shown; with an empty list the view is left
		// untouched.
		if(DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.size() > 0){
			 String babyface = DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).facePath;
			if(IsGrey){
				  // A non-empty path starting with http counts as remote and is requested at the
				  // width_19_80 dimension. Anything else, null included, goes to the bundled-image
				  // path.
				  if(babyface != null && !TextUtils.isEmpty(babyface) && babyface.startsWith("http")){ //不为空，加载http
					  babyface = CommonUtils.getcompresspic(babyface,(int)mContext.getResources().getDimension(R.dimen.width_19_80), (int)mContext.getResources().getDimension(R.dimen.width_19_80));
						
						DisplayImageOptions option = OptionsFactory.getDisplayImageOptions(0,0,360);
						// The grey branch differs from the normal branch only in calling
						// displaygreyImage instead of displayImage.
						ImageLoader.getInstance().displaygreyImage(babyface  , iv_babyface, option);
				  }else{
					  ShowInterPic(babyface , IsGrey,  iv_babyface);
				  }
			}else{
				
				if(babyface != null && !TextUtils.isEmpty(babyface) && babyface.startsWith("http")){ //不为空，加载http
					babyface = CommonUtils.getcompresspic(babyface,(int)mContext.getResources().getDimension(R.dimen.width_19_80), (int)mContext.getResources().getDimension(R.dimen.width_19_80));
					
					DisplayImageOptions option = OptionsFactory.getDisplayImageOptions(0,0,360);
					
					 ImageLoader.getInstance().displayImage(babyface  , iv_babyface, option);
				}else{
					ShowInterPic(babyface , IsGrey,  iv_babyface);
				}

				
			}
			
		}
		
	}

	
	
	/**
	 * 
	 * 如果不是网络图片，则加载本地图片
	 * 
	 * @param path
	 * @param iv_babyface
	 */
	private void ShowInterPic(String path , boolean grey , ImageView iv_babyface) {
		// 加载自带头像
		Drawable currentdrawable = null;
		int size = headicons.length;

		// 如果为空则自动匹配一张
		if (DatacacheCenter.getInstance().accountAndBabyInfo.babyinfos.get(0).sex == 0) {
			currentdrawable = Drawables[1];
		} else {
			currentdrawable = Drawables[5];
		}

		// 如果有头像则加载
		for (int i = 0; i < size; i++) {
			if (path != null && path.endsWith(headicons[i])) {
				currentdrawable = Drawables[i];
				break;
			}

		}

		int x ,y;
		x= (int)mContext.getResources().getDimension(R.dimen.width_15_80);
		y= (int)mContext.getResources().getDimension(R.dimen.width_15_80);
		// Local images are drawn at width_15_80, smaller than the width_19_80 requested for remote
		// ones. The corner radius is 360.
		Bitmap bitmap = createFramedPhoto(x,y,currentdrawable , 360);
		if(grey){
			bitmap = Changegrey(bitmap);
		}
		
		iv_babyface.setImageBitmap(bitmap);
		
	}
	
	
	

	/**
	 * 将普通头像显示图片加上边框什么的
	 * 
	 * @param width
	 * @param height
	 * @param imageDrawable
	 */
	public static Bitmap createFramedPhoto(int width, int height,
			Drawable imageDrawable, float f) {
		// 32bit位图
		Bitmap output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		RectF outerRect = new RectF(0, 0, width, height);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		// Paints the rounded-rect shape that acts as the mask. Its red colour is replaced wherever
		// the image is opaque.
		canvas.drawRoundRect(outerRect, f, f, paint);

		// SRC_IN on the layer paint means that, on restore, the layer's pixels are kept only where
		// the rounded rect was painted, which clips the image to those corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// The drawable is stretched to the full target size, whatever its own aspect ratio.
		imageDrawable.setBounds(0, 0, width, height);
		canvas.saveLayer(outerRect, paint, Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		imageDrawable.draw(canvas);
		// Merges the saved layer back through the SRC_IN paint; without this restore the image
		// would not be clipped.
		canvas.restore();
		return output;

	}
	
	/**
	 * 给头像变灰处理
	 * 
	 * @param bitmap
	 * @return
	 */
	public final static Bitmap Changegrey(Bitmap bitmap) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap faceIconGreyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		// 创建画布
		Canvas canvas = new Canvas(faceIconGreyBitmap);
		Paint paint = new Paint();

		ColorMatrix colorMatrix = new ColorMatrix();

		//设置饱和度，0最小为灰度图
		colorMatrix.setSaturation(0);

		ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);

		paint.setColorFilter(colorMatrixFilter);

		canvas.drawBitmap(bitmap, 0, 0, paint);

		return faceIconGreyBitmap;

	}

}
