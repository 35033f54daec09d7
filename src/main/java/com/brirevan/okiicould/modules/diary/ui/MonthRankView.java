/*
 * Draws a daily ranking chart as a custom Android View: six grid lines, a baseline, a tick and
 * date/weekday label per entry, and a polyline of ringed dots labelled with their rank. setData
 * must run before the view is measured, drawn or touched. It stores the entries, derives the x
 * length and y scale, and builds the points list that the label drawing, curve drawing and touch
 * hit test all read by index. A float stored under "sysver" decides whether the curve or a hint
 * message is drawn. A touch near a point up to today's index sets currentIndex, which the drawing
 * then highlights, and notifies the listener.
 */
package com.brirevan.okiicould.modules.diary.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.MonthRankingInfo;
import com.brirevan.okiicould.common.util.CommonUtils;
import com.brirevan.okiicould.common.util.LogUtil;
import com.brirevan.okiicould.modules.diary.Biz.MonthRankBiz;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 月排名曲线
 */
@SuppressLint("DrawAllocation")
public class MonthRankView extends View {

	/**
	 * Entries plotted one per x position; setData replaces it by reference, and points is built
	 * from it, so both lists share indices in canvasbottomtext and canvasQuLine.
	 */
	private ArrayList<MonthRankingInfo> monthRankingInfos = new ArrayList<MonthRankingInfo>();

	public static final float TOTAL_Y_DP = 190;

	/** 顶部和底部的边界，单位:dp */
	public static final float COORDINATE_MARGIN_TOP_DP = 30;
	public static final float COORDINATE_MARGIN_BOTTOM_DP = 30;

	/** x轴长度，y轴高度，坐标原点距左、上、右、下的距离 */
	private float XLength, YLength, coordinateMarginLeft, coordinateMarginTop,
			coordinateMarginRight, coordinateMarginBottom;
	// y轴一个单位的像素宽度
	private float YScale;
	// x轴刻度之间的距离
	private float XScale;
	// 坐标点
	private ArrayList<PointF> points;

	/**
	 * initParam casts this to Activity to read display metrics, so the view must be built with an
	 * Activity context or construction throws ClassCastException.
	 */
	private Context mContext;

	public static final String TAG = "MonthRankView";

	/**
	 * Zero-based day of month taken once at construction; on the 5th it is 4, so segments starting
	 * at index 4 or later draw grey and touches past index 4 are ignored.
	 */
	private int today;

	/**
	 * -1 means nothing is selected; a valid touch or SetCurrentIndex changes it.
	 */
	private int currentIndex = -1;

	private OnClickListener valueOnClickListener;

	private Paint nodatpaint;
	/**
	 * Full display width, so hint text is centred on the screen rather than on this view's own
	 * width.
	 */
	private int screenwidth;

	public MonthRankView(Context context) {
		super(context);
		mContext = context;
		initParam();
	}

	public MonthRankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initParam();
	}

	/**
	 * Sizes come from dimension resources, and only the top and bottom margins are converted from
	 * dp; XLength stays 0 until setData.
	 */
	private void initParam() {
		YLength = getResources().getDimension(R.dimen.height_25_80);
		XScale = mContext.getResources().getDimension(R.dimen.width_15_80);
		coordinateMarginTop = MonthRankBiz.dip2px(mContext,
				COORDINATE_MARGIN_TOP_DP);
		coordinateMarginLeft = getResources().getDimension(R.dimen.width_4_80);
		coordinateMarginRight = getResources().getDimension(R.dimen.width_4_80);
		coordinateMarginBottom = MonthRankBiz.dip2px(mContext,
				COORDINATE_MARGIN_BOTTOM_DP);
		today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
		nodatpaint = new Paint();
		nodatpaint.setAntiAlias(true);
		nodatpaint
				.setColor(mContext.getResources().getColor(
						R.color.systemTextcolor1));
		nodatpaint.setTextSize(mContext.getResources().getDimension(
				R.dimen.text_4));

		// 获取屏幕分辩率
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		screenwidth = metric.widthPixels;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The same paint is passed to the label and curve helpers, which change its colour, stroke
		// and style, so each helper sets what it needs before drawing.
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.month_dot));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		paint.setTextSize(MonthRankBiz.sp2px(mContext, 13));

		LogUtil.i(TAG, "onDraw");
		// 绘制直线
		canvas.drawLine(0, coordinateMarginTop + YLength, coordinateMarginLeft
				+ XLength + coordinateMarginRight, coordinateMarginTop
				+ YLength, paint);

		CanvasInterLine(canvas);

		canvasbottomtext(canvas, paint);

		// 根据本地保存的版本号决定绘制内容
		float version = XmlPublicDB.getInstance(mContext).getKeyFloatValue(
				"sysver", 0);
		// With default 0, -1 shows the refresh hint, 2 or more draws the curve, and anything else,
		// including a missing value, shows the two-line failure text.
		if (version == -1f) {
			Rect bounds = new Rect();
			String update1 = mContext.getResources().getString(
					R.string.refreshhint);

			nodatpaint
					.getTextBounds(update1, 0, update1.length(), bounds);

			int textLen = bounds.width();
			int textheigth = bounds.height();
			// Centred horizontally as screenwidth/2 - textLen/2 and placed one text height above
			// the third grid line, the middle of the plot.
			canvas.drawText(update1, (screenwidth / 2) - (textLen / 2),
					((coordinateMarginTop + (YLength / 6) * 3) - textheigth),
					nodatpaint);
		} else {
			if (version >= 2) {
				canvasQuLine(canvas, paint);
			} else {
				Rect bounds = new Rect();
				String update1 = mContext.getResources().getString(
						R.string.diaryfailcontent1);
				String update2 = mContext.getResources().getString(
						R.string.diaryfailcontent3);

				nodatpaint.getTextBounds(update1, 0, update1.length(), bounds);

				int yoff = (int) mContext.getResources().getDimension(
						R.dimen.width_1_80);
				int textLen = bounds.width();
				int textheigth = bounds.height();
				// Both lines use update1's width for x, so update2 starts where update1 starts;
				// the first sits half a text height above the second grid line, the second a text
				// height plus yoff below it.
				canvas.drawText(update1, (screenwidth / 2) - (textLen / 2),
						((coordinateMarginTop + (YLength / 6) * 2) - textheigth / 2),
						nodatpaint);
				canvas.drawText(update2, (screenwidth / 2) - (textLen / 2),
						((coordinateMarginTop + (YLength / 6) * 2) + textheigth + yoff),
						nodatpaint);
			}
		}
	}
	

	// 绘制分界线
	private void CanvasInterLine(Canvas canvas) {

		// The loop draws lines at bands 0 to 5 from the top; the sixth line at coordinateMarginTop
		// + YLength is the baseline drawn in onDraw.
		float YScaleHeight = YLength / 6;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mContext.getResources().getColor(R.color.interlinecolor));
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);
		for (int i = 0; i < 6; i++) {
			canvas.drawLine(0, coordinateMarginTop + i * YScaleHeight,
					coordinateMarginLeft + XLength + coordinateMarginRight,
					coordinateMarginTop + i * YScaleHeight, paint);
		}

	}

	// 绘制底部时间
	private void canvasbottomtext(Canvas canvas, Paint paint) {
		// Reads points by the same index, so this throws if setData has not run yet.
		for (int i = 0; i < monthRankingInfos.size(); i++) {
			MonthRankingInfo energy = monthRankingInfos.get(i);
			PointF textPoint = points.get(i);
			paint.setStrokeWidth(2);
			paint.setColor(getResources().getColor(R.color.month_dot));

			canvas.drawLine(textPoint.x, coordinateMarginTop + YLength,
					textPoint.x, YLength
							+ mContext.getResources().getDimension(R.dimen.height_3_80),
					paint);
			paint.setStrokeWidth(1);
			String time = energy.enterTimeStr;
			// Drops everything up to the first hyphen and turns the remaining hyphens into dots,
			// so a year-month-day string becomes month.day.
			time = time.substring(time.indexOf("-") + 1).replaceAll("-", ".");
			Rect bounds = new Rect();
			paint.getTextBounds(time, 0, time.length(), bounds);
			int textLen1 = bounds.width();
			// The selected day's date and weekday use the highlight colour; every other label uses
			// the normal title colour.
			if (currentIndex == i) {
				paint.setColor(getResources().getColor(R.color.dot_monthrank));

			} else {
				paint.setColor(getResources().getColor(R.color.timesltitlecl));
			}
			canvas.drawText(time, textPoint.x - textLen1 / 2, YLength
					+ coordinateMarginTop
					+ MonthRankBiz.sp2px(mContext, 18), paint);
			// Weekday text goes on a second line, height_2_80 below the date.
			String week = CommonUtils.getWeek(energy.enterTimeStr);
			paint.getTextBounds(week, 0, week.length(), bounds);
			int textLen2 = bounds.width();
			canvas.drawText(week, textPoint.x - textLen2 / 2, YLength
					+ coordinateMarginTop
					+ MonthRankBiz.sp2px(mContext, 18)
					+ mContext.getResources().getDimension(R.dimen.height_2_80),
					paint);
		}

	}

	// 绘制趋势图
	private void canvasQuLine(Canvas canvas, Paint paint) {
		Paint pathPaint = new Paint();
		pathPaint.setAntiAlias(true);
		pathPaint.setColor(getResources().getColor(R.color.quxianline));
		for (int i = 0; i < points.size(); i++) {

			paint.setStrokeWidth(4);
			PointF startPoint = points.get(i);

			// The last point has no next point, so it gets a dot but no segment.
			if (i + 1 != points.size()) {
				PointF endPoint = points.get(i + 1);
				// Colour follows the segment's start index: with today = 4, segment 3→4 is blue
				// and segment 4→5 is grey.
				if (i >= today) {
					paint.setARGB(255, 153, 153, 153);
				} else {
					paint.setARGB(255, 55, 200, 235);
				}

				canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
						endPoint.y, paint);
			}
			// Radii are raw pixels, not scaled by density.
			int innerCircle = 10;
			int ringWidth = 2;
			// Selection takes priority over the rank-0 and normal styles; it draws one filled disc
			// of radius 12.
			if (currentIndex == i) {
				paint.setStyle(Style.FILL);
				paint.setARGB(255, 236, 115, 115);
				paint.setStrokeWidth(2);
				canvas.drawCircle(startPoint.x, startPoint.y,
						innerCircle + ringWidth, paint);
			} else if (monthRankingInfos.get(i).rank == 0) {
				paint.setStyle(Style.FILL);
				paint.setARGB(255, 255, 255, 255);
				paint.setStrokeWidth(2);
				canvas.drawCircle(startPoint.x, startPoint.y, innerCircle,
						paint);
				paint.setStyle(Style.STROKE);
				paint.setARGB(255, 153, 153, 153);
				paint.setStrokeWidth(ringWidth);
				canvas.drawCircle(startPoint.x, startPoint.y, innerCircle,
						paint);
				paint.setARGB(255, 153, 153, 153);
				paint.setStrokeWidth(2);
				canvas.drawCircle(startPoint.x, startPoint.y, innerCircle
						+ ringWidth, paint);
			} else {
				DrawCircularRing(canvas, paint, startPoint, innerCircle,
						ringWidth);
			}

			String rank = monthRankingInfos.get(i).rank + "";
			paint.setStrokeWidth(1);
			paint.setStyle(Style.FILL);

			Rect bounds = new Rect();
			paint.getTextBounds(rank, 0, rank.length(), bounds);
			int textLen = bounds.width();
			// Rank 0 is not labelled; other ranks are centred above the dot, offset by
			// height_1_80.
			if (!rank.equals("0")) {
				canvas.drawText(
						rank,
						startPoint.x - textLen / 2,
						startPoint.y
								- mContext.getResources().getDimension(R.dimen.height_1_80),
						paint);
			}

		}

	}

	/**
	 * White fill of radius innerCircle, then a blue stroke on that edge and a second blue stroke
	 * at innerCircle + ringWidth, which gives a double ring.
	 */
	private void DrawCircularRing(Canvas canvas, Paint paint,
			PointF startPoint, int innerCircle, int ringWidth) {
		paint.setStyle(Style.FILL);
		paint.setARGB(255, 255, 255, 255);
		paint.setStrokeWidth(2);

		canvas.drawCircle(startPoint.x, startPoint.y, innerCircle, paint);
		paint.setStyle(Style.STROKE);
		paint.setARGB(255, 55, 200, 235);
		paint.setStrokeWidth(ringWidth);
		canvas.drawCircle(startPoint.x, startPoint.y, innerCircle, paint);
		paint.setARGB(255, 55, 200, 235);
		paint.setStrokeWidth(2);
		canvas.drawCircle(startPoint.x, startPoint.y, innerCircle + ringWidth,
				paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs; width depends on XLength, so measuring before setData yields
		// only the two side margins.
		int width = (int) (coordinateMarginLeft + XLength + coordinateMarginRight);
		int height = (int) (coordinateMarginTop + YLength
				+ coordinateMarginBottom + mContext.getResources().getDimension(
				R.dimen.height_2_80));
		setMeasuredDimension(width, height);
	}

	/**
	 * responerank sets the vertical scale; monthRankingInfos gives the points to plot.
	 */
	public void setData(ArrayList<MonthRankingInfo> monthRankingInfos,
			ArrayList<MonthRankingInfo> responerank) {
		LogUtil.i(TAG, "setData");
		this.monthRankingInfos = monthRankingInfos;

		// 找到最大和最小的排名
		MonthRankingInfo maxEnergy = findMaxPowers(responerank);
		MonthRankingInfo minEnergy = findMinPowers(responerank);

		int rankSpan = maxEnergy.rank - minEnergy.rank;

		// One XScale gap between neighbours, so 7 entries span 6 * XScale.
		XLength = (monthRankingInfos.size() - 1) * XScale;
		// 由最大排名算出Y轴一个单位的像素高度
		YScale = YLength / maxEnergy.rank;

		points = new ArrayList<PointF>();
		for (int index = 0; index < monthRankingInfos.size(); index++) {
			float value = monthRankingInfos.get(index).rank;
			float y;
			// y grows with rank, so the best (smallest) rank sits highest. Example: YLength 600,
			// max 10 gives YScale 60; with min 2, rank 2 maps to the top and rank 10 to top + 480.
			if (value > 0) {
				y = coordinateMarginTop + (YScale * value) - (YScale * minEnergy.rank);
			} else {
				y = YLength + coordinateMarginTop;
			}
			float x = coordinateMarginLeft + (index * XScale);
			PointF point = new PointF(x, y);
			points.add(point);
		}
	}

	/**
	 * Starts from a fresh instance and keeps the first entry with a strictly higher rank, so ties
	 * keep the earlier entry; if no entry beats the fresh instance's rank, that instance is
	 * returned.
	 */
	private static MonthRankingInfo findMaxPowers(
			ArrayList<MonthRankingInfo> energys) {
		MonthRankingInfo energy = new MonthRankingInfo();
		for (int i = 0; i < energys.size(); i++) {
			if (energys.get(i).rank > energy.rank) {
				energy = energys.get(i);
			}
		}
		return energy;
	}

	private static MonthRankingInfo findMinPowers(
			ArrayList<MonthRankingInfo> ResponseMonthRankinginfos) {
		// Only positive ranks are considered; the smallest wins and ties keep the earlier entry;
		// with no positive rank, the fresh instance is returned.
		MonthRankingInfo energy = new MonthRankingInfo();
		MonthRankingInfo monthRankingInfo = null;
		ArrayList<MonthRankingInfo> monthRankingInfos = new ArrayList<MonthRankingInfo>();
		int size = ResponseMonthRankinginfos.size();
		for (int i = 0; i < size; i++) {
			monthRankingInfo = ResponseMonthRankinginfos.get(i);
			if (monthRankingInfo.rank > 0) {
				monthRankingInfos.add(monthRankingInfo);
			}
		}
		int size1 = monthRankingInfos.size();
		if (size1 > 0) {
			energy = monthRankingInfos.get(0);
			for (int i = 0; i < size1; i++) {
				if (monthRankingInfos.get(i).rank < energy.rank) {
					energy = monthRankingInfos.get(i);
				}
			}
			return energy;
		} else {
			return energy;
		}

	}

	public void setValueOnClickListener(OnClickListener onClickListener) {
		valueOnClickListener = onClickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int tempcurrentIndex = getTouchValueIndex(event);
		if (valueOnClickListener != null && tempcurrentIndex > -1
				&& tempcurrentIndex <= today) {
			currentIndex = tempcurrentIndex;
			valueOnClickListener.onClick(MonthRankView.this);
		}
		return super.onTouchEvent(event);
	}

	private int getTouchValueIndex(MotionEvent event) {
		for (int i = 0; i < points.size(); i++) {
			PointF pointF = points.get(i);
			float x = event.getX();
			float y = event.getY();

			float cx = x - pointF.x;
			float cy = y - pointF.y;
			// A touch selects a point within 50 pixels; points are checked in index order, so
			// where two neighbours' circles overlap (XScale under 100 px), the lower index wins.
			if (Math.hypot(Math.abs(cx), Math.abs(cy)) <= 50.0) {
				return i;
			}
		}
		return -1;

	}

	public float getSpacingOfX() {
		return XScale;
	}

	/**
	 * Returns the live list that drawing and hit testing use.
	 */
	public ArrayList<PointF> getPoints() {
		return points;
	}

	public ArrayList<MonthRankingInfo> getStudyGraphItems() {
		return monthRankingInfos;
	}

	/**
	 * Only stores the index; this method does not request a redraw.
	 */
	public void SetCurrentIndex(int index) {
		currentIndex = index;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
}
