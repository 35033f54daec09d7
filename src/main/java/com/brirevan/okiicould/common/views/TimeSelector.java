package com.brirevan.okiicould.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.constants.Appconstants;
import com.brirevan.okiicould.modules.me.modifybabyinfo.ModifyBabyInfoActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择：年、月、日三个滚轮；确定后把 "yyyy-MM-dd" 交给 ModifyBabyInfoActivity.selectbirthday。
 * The context must be a ModifyBabyInfoActivity.
 */
public class TimeSelector {

    private Context context;
    private Dialog dialog;
    private WheelView wv_year, wv_month, wv_day;

    public TimeSelector(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.remind_dialog);
        dialog.setContentView(R.layout.time_layout);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.exitstyle);

        wv_year = (WheelView) dialog.findViewById(R.id.year);
        wv_month = (WheelView) dialog.findViewById(R.id.month);
        wv_day = (WheelView) dialog.findViewById(R.id.day);
        Button btn_sure = (Button) dialog.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_datetime_cancel);

        // The number of days follows the chosen year and month.
        OnWheelChangedListener dayCountListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.addChangingListener(dayCountListener);
        wv_month.addChangingListener(dayCountListener);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String birthday = String.format(Locale.US, "%04d-%02d-%02d",
                        Appconstants.START_YEAR + wv_year.getCurrentItem(),
                        wv_month.getCurrentItem() + 1,
                        wv_day.getCurrentItem() + 1);
                dialog.dismiss();
                ((ModifyBabyInfoActivity) TimeSelector.this.context).selectbirthday(birthday);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * month is 1 to 12, as in "yyyy-MM-dd". The years run from Appconstants.START_YEAR to END_YEAR.
     */
    public void showDateTimePicker(int year, int month, int day) {
        wv_year.setAdapter(new NumericWheelAdapter(Appconstants.START_YEAR, Appconstants.END_YEAR, "%04d"));
        wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        wv_year.setCurrentItem(year - Appconstants.START_YEAR);
        wv_month.setCurrentItem(month - 1);
        updateDays();
        wv_day.setCurrentItem(day - 1);
        dialog.show();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Appconstants.START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        wv_day.setAdapter(new NumericWheelAdapter(1,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
    }

    /**
     * The numbers min to max, each written with format.
     */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int min, max;
        private final String format;

        NumericWheelAdapter(int min, int max, String format) {
            this.min = min;
            this.max = max;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            if (index < 0 || index >= getItemsCount()) {
                return null;
            }
            return String.format(Locale.US, format, min + index);
        }

        @Override
        public int getMaximumLength() {
            return String.format(Locale.US, format, max).length();
        }
    }
}
