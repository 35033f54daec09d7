/*
 * Multi-line text box that keeps a fixed number of lines and draws a line under each one. The
 * count comes from a styleable attribute read at construction. The constructor pads the text with
 * lineCount-1 newlines so every line exists from the start. onFinishInflate then adds a
 * TextWatcher that puts back the previous text whenever an edit changes the line count, and a key
 * listener that moves the cursor on Enter instead of inserting a newline. Both paths call
 * tryNextLine, which shows a toast naming the limit when the cursor cannot move.
 */
package com.brirevan.okiicould.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirevan.okiicould.R;

/**
 * 多行文本输入框
 */
public class BaseLineEditText extends EditText
{
    /**
     * Fixed line count used by the padding, the watcher, clearContent and the limit toast.
     */
    private int lineCount;
    private Paint paint;
    private Rect rect;
    private Context context;


    public BaseLineEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseLineEditText);
        // Index 0 is the first attribute of the BaseLineEditText styleable; without it the box has
        // 1 line and gets no padding newlines.
        lineCount = a.getInt(0, 1);

        a.recycle();

        rect = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//空心
        paint.setColor(context.getResources().getColor(R.color.edite_text_baseline_color));

        setLines(lineCount);
        // Transparent background, so the baselines drawn in onDraw are the only line markers.
        setBackgroundColor(0);
        // Pre-fills lineCount-1 newlines so the text already spans every line; for example
        // lineCount 3 gives two newlines and three empty lines, the count the watcher then holds.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < (lineCount - 1); i++)
        {
            sb.append("\n");
        }
        setText(sb);

    }


    /**
     * 获取所有XML标签后调用
     */
    @Override
    protected void onFinishInflate() {

        // Snapshots the text and the edit's start before each change; after the change, if the
        // rendered line count differs from lineCount, the snapshot is put back.
        TextWatcher textWatcher = new TextWatcher() {
            private int beforeCursorPosition = 0;
            private String text;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s.toString();
                beforeCursorPosition = start;
            }

            @Override
            public void afterTextChanged(Editable s) {
                removeTextChangedListener(this);//禁止编辑框的监听，否则会进入递归。
                // Too many lines, for example from a typed newline or a line that wraps: restore
                // the old text, return the cursor to where the edit began, then try to step to the
                // next line.
                if(getLineCount() > lineCount)
                {
                    setText(text);
                    setSelection(beforeCursorPosition);
                    tryNextLine(BaseLineEditText.this);
                }
                else if(getLineCount() < lineCount)
                {
                    // Too few lines, such as after deleting a padding newline: restore the old
                    // text and place the cursor at an offset equal to the length of the trimmed
                    // text.
                    setText(text);
                    setSelection(getText().toString().trim().length());
                }
                // Re-adding the listener at the end keeps every later edit checked.
                addTextChangedListener(this);
            }
        } ;


        this.addTextChangedListener(textWatcher);
        this.setOnKeyListener(keyListener);
        super.onFinishInflate();
    }

    /**
     * 功能描述：获取输入的文本内容
     * @return String
     */
    public String getContent(){
        // Trimming removes the padding newlines, so an untouched box returns an empty string.
        return this.getText().toString().trim();
    }

    /**
     * 功能描述：清除编辑框内容
     * @return void
     */
    public void clearContent(){
        // Rebuilds the same lineCount-1 newlines as the constructor, so the line count the watcher
        // expects is kept.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < (lineCount - 1); i++)
        {
            sb.append("\n");
        }
        this.setText(sb);
    };

    /**
     * Consumes Enter only on key down and moves the cursor instead, so Enter never inserts a
     * newline; key up and other keys fall through unhandled.
     */
    private OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // 点击enter键时
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                tryNextLine(v);
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // 画出基线
        int count = getLineCount();
        for (int i = 0; i < count; i++) {
            int baseline = getLineBounds(i, rect);
            canvas.drawLine(rect.left, baseline + 10, rect.right, baseline + 10, paint);
        }
        super.onDraw(canvas);
    }


    /**
     * 功能描述：把光标移到下一行，如果超出规定的行数则toast提示输入内容限制
     * @param v
     * @return void
     */
    private void tryNextLine(View v)
    {
        try
        {
            // Sets the cursor to its current index plus one. setSelection throws when that offset
            // passes the text length, for example with the cursor at the end of the last line, and
            // the catch turns this into the line-limit toast.
            EditText editText = (EditText) v;
            int index = editText.getSelectionStart();// 获取光标位置。
            String str = editText.getText().toString().substring(0, index);
            editText.setSelection((str + "\n").length());
        }
        catch (Exception e)
        {
            Toast.makeText(context, "你只能输入" + lineCount + "行文字", Toast.LENGTH_SHORT).show();
        }
    }



}
