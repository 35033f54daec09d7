package com.brirevan.okiicould.modules.command.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler of the indexes 0 to maxValue with a fixed marker in the middle. Dragging the
 * ruler moves the index under the marker one step per line spacing, and every change is passed to
 * the OnValueChangeListener.
 */
public class TuneWheel extends View {

    public interface OnValueChangeListener {
        void onValueChange(int index);
    }

    private int value;
    private int maxValue;
    /** Every lineDivider-th line, counted from 0, is drawn long. */
    private int lineDivider = 1;
    private OnValueChangeListener listener;
    /** The times of the indexes in milliseconds, drawn in minutes above the long lines and the marker. */
    public long[] times;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineSpace;
    private float lastX;
    /** How far the ruler is drawn off its place while dragging, within one line spacing. */
    private float offset;

    public TuneWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        lineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.RED);
        markPaint.setStrokeWidth(3 * density);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Puts index currentValue under the marker, on a ruler of 0 to maxValue whose long lines
     * come every lineDivider lines. The listener is not called.
     */
    public void initViewParam(int currentValue, int maxValue, int lineDivider) {
        this.maxValue = maxValue;
        this.value = Math.max(0, Math.min(currentValue, maxValue));
        this.lineDivider = lineDivider > 0 ? lineDivider : 1;
        offset = 0;
        invalidate();
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getX() - lastX;
                lastX = event.getX();
                // Dragging the ruler to the left brings the higher indexes under the marker.
                while (offset <= -lineSpace / 2 && value < maxValue) {
                    offset += lineSpace;
                    changeValue(value + 1);
                }
                while (offset >= lineSpace / 2 && value > 0) {
                    offset -= lineSpace;
                    changeValue(value - 1);
                }
                offset = Math.max(-lineSpace / 2, Math.min(offset, lineSpace / 2));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void changeValue(int newValue) {
        value = newValue;
        if (listener != null) {
            listener.onValueChange(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float height = getHeight();
        for (int i = 0; i <= maxValue; i++) {
            float x = centerX + (i - value) * lineSpace + offset;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            float lineHeight = (i % lineDivider == 0) ? height / 2 : height / 4;
            canvas.drawLine(x, height - lineHeight, x, height, linePaint);
            if (times != null && (i % lineDivider == 0 || i == value)) {
                textPaint.setColor(i == value ? Color.RED : Color.DKGRAY);
                canvas.drawText(times[i] / 60000 + "", x, height / 4, textPaint);
            }
        }
        canvas.drawLine(centerX, height / 3, centerX, height, markPaint);
    }
}
