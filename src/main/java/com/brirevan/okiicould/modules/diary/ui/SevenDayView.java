/*
 * Draws an animated bar chart of per-module usage times: a baseline, four horizontal grid lines, a
 * name under each column and a rounded bar that grows upward with its time printed above it.
 * updateModuletime must run before the first draw, because onDraw reads moduleUsetimeInfos without
 * a null check. setGlobalMaxY must come before it, since updateModuletime turns globalmaxY into
 * each bar's target height. Each onDraw posts run() 5 ms later, and run() raises the bars and
 * invalidates, so drawing and stepping alternate until every bar reaches its target. The version
 * value chooses between a refresh hint, an upgrade message or the bars.
 */
package com.brirevan.okiicould.modules.diary.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.entity.ModuleUsetimeInfo;
import com.brirevan.okiicould.common.util.CommonUtils;

import java.util.ArrayList;

public class SevenDayView extends View implements Runnable {
	
	/**
	 * Pixels each bar's top rises per animation tick.
	 */
	private int rate = 20;
	private Context mContext;
	private Paint hLinePaint, subjectPaint, subjectusetimePaint, recPaint, nodatpaint;
	/**
	 * Horizontal margin taken from a dimension; it shifts column centres and is also half of each
	 * bar's width.
	 */
	int xoffset;
	/**
	 * Ytextoffset is a small vertical gap, YLength the plot height, martintop the space above the
	 * plot, and YZhouHeigth the bottom of the plot area.
	 */
	private int Ytextoffset,YLength,martintop,YZhouHeigth;
	private ArrayList<ModuleUsetimeInfo> moduleUsetimeInfos;
      /**
       * Largest useTime in the current data; only its zero or non-zero value is used, to choose
       * between bars and the refresh hint.
       */
      private int MaxY;
	/**
	 * Current distance from the plot top to each bar's top; it starts at YLength (an empty bar)
	 * and shrinks as the bar grows.
	 */
	private int[] aniProgress;
	/**
	 * Target value of aniProgress per bar; run() stops moving a bar once aniProgress is at or
	 * below it.
	 */
	private int[] rateheigth;
	/**
	 * Shared scale for bar heights, so a bar's height depends on this value and not on the largest
	 * time in this view's own data.
	 */
	private int globalmaxY;
	private int width;
    private float version;
	private Handler handler = new Handler();
	/**
	 * One colour per column, indexed by position, so at most five columns can be drawn.
	 */
	private int[] rectcolor;

	
	public SevenDayView(Context context) {
		super(context);
		init(context, null);
	}
	
	public SevenDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		this.mContext = context;
		hLinePaint = new Paint();
		subjectPaint = new Paint();
		subjectusetimePaint = new Paint();
		recPaint = new Paint();
		nodatpaint = new Paint();
		
		hLinePaint.setColor(mContext.getResources().getColor(R.color.interlinecolor));
		hLinePaint.setStyle(Paint.Style.STROKE);
		hLinePaint.setStrokeWidth(2);

		//模块名称画笔
		subjectPaint.setAntiAlias(true);
		subjectPaint.setColor(mContext.getResources().getColor(R.color.systemTextcolor1));
		subjectPaint.setTextSize(context.getResources().getDimension(R.dimen.text_4));

		//使用时长画笔
		subjectusetimePaint.setAntiAlias(true);
		subjectusetimePaint.setTextSize(context.getResources().getDimension(R.dimen.text_2));
		
		//绘制提示文字
		nodatpaint.setAntiAlias(true);
		nodatpaint.setColor(mContext.getResources().getColor(R.color.systemTextcolor1));
		nodatpaint.setTextSize(context.getResources().getDimension(R.dimen.text_4));
		
		xoffset = (int) mContext.getResources().getDimension(R.dimen.width_4_80);
		Ytextoffset = (int) mContext.getResources().getDimension(R.dimen.width_1_80);
		YLength = (int) mContext.getResources().getDimension(R.dimen.height_20_80);
		martintop = (int) mContext.getResources().getDimension(R.dimen.height_3_80);
		// Bars end at this y; the baseline is drawn Ytextoffset below it.
		YZhouHeigth = YLength + martintop;
		rectcolor =new int[]{
				mContext.getResources().getColor(R.color.moduleusetime1),
				mContext.getResources().getColor(R.color.moduleusetime2),
				mContext.getResources().getColor(R.color.moduleusetime3),
				mContext.getResources().getColor(R.color.moduleusetime4),
				mContext.getResources().getColor(R.color.moduleusetime5),
		};
		
	}
	
	/**
	 * Only read inside updateModuletime, so a new value takes effect at the next data update.
	 */
	public void setGlobalMaxY(int globalmaxY) {
		this.globalmaxY =  globalmaxY;
		
	}
	
	/**
	 * Example with YLength 200, globalmaxY 3600 and useTime 900: leftvalues is 2700 and the target
	 * is 200*2700/3600 = 150, leaving a bar 50 px tall. Multiplying before dividing keeps the
	 * integer result from collapsing to 0.
	 */
	public void updateModuletime(ArrayList<ModuleUsetimeInfo> moduleUsetimeInfos, float version) {
          this.version = version;
		 this.moduleUsetimeInfos = moduleUsetimeInfos;
		 int  Count = moduleUsetimeInfos.size();
		 aniProgress = new int[Count];
		 rateheigth = new int[Count];
		 for (int i = 0; i < Count; i++) {
			 // Every bar starts empty, so the animation always grows from the bottom.
			 aniProgress[i] = YLength;
			 rateheigth[i] = 0;
		 }
		MaxY=findMaxPowers(this.moduleUsetimeInfos).useTime;
		for (int i = 0; i< moduleUsetimeInfos.size(); i++) {
			int usetime = this.moduleUsetimeInfos.get(i).useTime;
			int leftvalues = this.globalmaxY - usetime;
			// Avoids dividing by zero; the target then stays 0, which is the top of the plot.
			if (this.globalmaxY != 0) {
				 this.rateheigth[i] = YLength * leftvalues/this.globalmaxY;
			} else {
				 this.rateheigth[i] = 0;
			}
		}
		
	}
	
	/**
	 * Sums useTime over the list passed to updateModuletime.
	 */
	public int getmoduletotaltime() {
		 int totaltime = 0;
		 int size = moduleUsetimeInfos.size();
		  for(int i= 0;i<size;i++) {
			  totaltime +=moduleUsetimeInfos.get(i).useTime;
		  }
		
		return totaltime;
	}
	
	/**
	 * Returns the first entry with the largest positive useTime. For an empty list, or one with no
	 * positive time, it returns a new placeholder whose useTime is 0.
	 */
	private static ModuleUsetimeInfo findMaxPowers(ArrayList<ModuleUsetimeInfo> energys) {
		ModuleUsetimeInfo energy = new ModuleUsetimeInfo();
		energy.useTime = 0;
		int i = 0;
		while (i < energys.size()) {
			if (energys.get(i).useTime > energy.useTime) {
				energy = energys.get(i);
			}
			i++;
		}
		return energy;
	}
	
	/**
	 * Each draw schedules run() 5 ms later on the handler's thread. run() calls invalidate while
	 * bars are still moving, which keeps the draw-and-step loop going.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		handler.postDelayed(this, 5);
		super.onDraw(canvas);
		// Cached in a field because CanvasRect centres its messages with it.
		width = getWidth();
		CanvasXzhou(canvas, width);
		CanvasInterLine(canvas, width);
		int step = CanvasXText(canvas, width);
		CanvasRect(canvas,step);
	}
	
	private void CanvasXzhou(Canvas canvas, int width) {
		canvas.drawLine(0, YZhouHeigth + Ytextoffset, width, YZhouHeigth + Ytextoffset, hLinePaint);
	}
	
	/**
	 * Grid lines sit at martintop + i*YLength/4 for i = 0..3; with YLength 200 and martintop 30
	 * they fall at 30, 80, 130 and 180.
	 */
	private void CanvasInterLine(Canvas canvas, int width) {
		int YScaleHeight = YLength / 4;
		for(int i = 0; i< 4; i++) {
			canvas.drawLine(0, i*YScaleHeight + martintop, width, i*YScaleHeight + martintop, hLinePaint);
		}
	}
	
	/**
	 * Returns the column step that CanvasRect reuses, so labels and bars share the same x
	 * positions.
	 */
	private int CanvasXText(Canvas canvas, int width) {
		int columCount = moduleUsetimeInfos.size();
		int xAxisLength = width;
		// Example: width 1000, five columns and xoffset 50 give 1000/4 - 50 = 200. A single column
		// divides by zero here, so at least two are needed.
		int step = (xAxisLength / (columCount - 1)) - xoffset;
		Rect bounds;
		for (int i = 0; i < columCount; i++) {
			String modulename = moduleUsetimeInfos.get(i).moduleName;
			bounds = new Rect();
			subjectPaint.getTextBounds(modulename, 0, modulename.length(), bounds);
			int textLen = bounds.width();
			int textheigth = bounds.height();
			
			// With five columns, column i is centred at step*i + 2*xoffset (100, 300, ... 900 in
			// the example); other counts use 1.5*xoffset as the first centre.
			if(columCount ==5) {
				canvas.drawText(modulename, step * i + xoffset*2 - textLen / 2, YZhouHeigth + Ytextoffset*3 + textheigth, subjectPaint);
			} else {
				canvas.drawText(modulename, step * i + xoffset*3/2 - textLen / 2, YZhouHeigth + Ytextoffset*3 + textheigth, subjectPaint);
			}
		}
		return step;
	}
	
	/**
	 * A version of exactly -1 shows the refresh hint, a version below 2 shows a two-line message,
	 * and anything else shows the bars.
	 */
	private void CanvasRect(Canvas canvas,int step) {
		Rect  bounds;
		if(version == -1.0f) {
			bounds  = new Rect();
			String nodata =  mContext.getResources().getString(R.string.refreshhint);
			nodatpaint.getTextBounds(nodata, 0, nodata.length(), bounds);
			int textLen = bounds.width();
			int textheigth =  bounds.height();
			canvas.drawText(nodata, width/2-textLen/2, (YLength + martintop)/2 - textheigth/2 , nodatpaint);
		} else if(version < 2.0f) {
			bounds  = new Rect();
			String update1 =  mContext.getResources().getString(R.string.diaryfailcontent1);
			String update2 = mContext.getResources().getString(R.string.diaryfailcontent2);
			nodatpaint.getTextBounds(update1, 0,  update1.length(), bounds);
			float dimension = mContext.getResources().getDimension(R.dimen.width_1_80);
			int yoff = (int) dimension;
			int textLen = bounds.width();
		int textheigth =  bounds.height();
			
			// Both lines start at the x that centres update1, so update2 is left-aligned with it
			// and sits one text height plus yoff lower.
			canvas.drawText(update1, width/2-textLen/2,  YLength/4 + martintop-textheigth/2, nodatpaint);
			canvas.drawText(update2, width/2-textLen/2,  YLength/4+martintop + textheigth + yoff, nodatpaint);
		} else {
			if(aniProgress != null && aniProgress.length  > 0) {
				  // All usage times are zero, so the refresh hint is shown instead of empty bars.
				  if(MaxY !=0) {
					  int Count = aniProgress.length;
					  for (int i = 0; i < Count ; i ++) {
						  String usetime= CommonUtils.secToTime(moduleUsetimeInfos.get(i).useTime);
						  subjectusetimePaint.setColor(rectcolor[i]);
						  bounds = new Rect();
						  subjectusetimePaint.getTextBounds(usetime, 0, usetime.length(), bounds);
						  int textLen = bounds.width();
						  int textheigth = bounds.height();
						  recPaint.setColor(rectcolor[i]);
						  int left ,right , top,bottom;
						
						  // Uses the same centre as the label in CanvasXText, making each bar
						  // 2*xoffset wide and centred over its name.
						  if(aniProgress.length ==5) {
							  left = step * i + xoffset*2 - xoffset;
							  right = step * i + xoffset*2 + xoffset;
						  } else {
							  left = step * i + xoffset*3/2 - xoffset;
							  right = step * i + xoffset*3/2 + xoffset;
						  }
						  
						  // The top follows the animated offset while the bottom stays fixed at
						  // the plot bottom, so the bar grows upward.
						  top = aniProgress[i] + Ytextoffset+martintop;
						  bottom = YLength + martintop;
						  
						 RectF rectf =  new RectF(left, top, right, bottom);
						 canvas.drawRoundRect(rectf, 10,10, recPaint);
						 if(aniProgress.length ==5) {
							 // The time text is centred on the bar, with its baseline half a text
							 // height above the bar top, so it rises with the bar.
							 canvas.drawText(usetime, step * i+ xoffset*2  - textLen / 2, top-textheigth/2, subjectusetimePaint);
						 } else {
							 canvas.drawText(usetime, step * i+ xoffset*3/2  - textLen / 2, top-textheigth/2, subjectusetimePaint);
						 }
					  }
					  
				  } else {
					  bounds  = new Rect();
					  String nodata =  mContext.getResources().getString(R.string.refreshhint);
					  nodatpaint.getTextBounds(nodata, 0, nodata.length(), bounds);
					  int textLen = bounds.width();
					  int textheigth =  bounds.height();
					  canvas.drawText(nodata, width/2-textLen/2, (YLength + martintop)/2 - textheigth/2 , nodatpaint);
				  }
				  
			}
		}
	}

	/**
	 * Moves each unfinished bar up by rate pixels. Because a bar stops only once it is at or below
	 * its target, it can overshoot by up to rate-1 px: from 200 toward 150 it steps 180, 160, 140
	 * and stops at 140. Once every bar is done, nothing calls invalidate, so onDraw stops
	 * reposting this task.
	 */
	@Override
	public void run() {
		int Count = rateheigth.length;
	   int truecount = 0;
	    for (int i = 0; i < Count ; i++) {
	    	if(aniProgress[i] > rateheigth[i]) {
	    		aniProgress[i] = aniProgress[i] - rate;
	    	} else {
	    		truecount ++;
	    	}
	    }
	    if(truecount == rateheigth.length) {
	    	handler.removeCallbacks(this);
	    } else {
	    	invalidate();
	    }
	  
	}
	
	/**
	 * Adds nothing to the default measurement; the size comes from the layout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
}
