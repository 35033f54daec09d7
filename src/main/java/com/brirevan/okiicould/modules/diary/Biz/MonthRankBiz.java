/*
 * Builds placeholder month-ranking rows for the current month and fills them from a server
 * response, alongside small date and screen-unit helpers. Initdata makes one zeroed row per day,
 * keyed by a zero-padded year-month-day string. UpdateData copies rank, useTime and rankHeadCount
 * onto the rows whose key matches exactly, so response dates must use the same padded format.
 */
package com.brirevan.okiicould.modules.diary.Biz;

import android.content.Context;

import com.brirevan.okiicould.common.entity.MonthRankingInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 功能描述：月排行业务
 *
 */
public class MonthRankBiz {


    /**
     * 功能描述：初始化加载默认全为0的当前月数据
     * @return
     */
    public static ArrayList<MonthRankingInfo> Initdata() {
        ArrayList<MonthRankingInfo> monthRankingInfos=new ArrayList<>();
        int daycount=getCurrentMonthDay();
        String month=getMonth();
        int year=getYear();
        // Days are padded to two digits in the same way as getMonth, so day 7 gives a key ending
        // in -07.
        for(int i=1;i<=daycount;i++){
            MonthRankingInfo  monthRankingInfo=new MonthRankingInfo();
            String day="";
            if(i<10){
                day="0"+i;
            }else{
                day=i+"";
            }
            monthRankingInfo.enterTimeStr=year+"-"+month+"-"+day;
            monthRankingInfo.rank=0;
            monthRankingInfo.useTime=0;
            monthRankingInfo.rankHeadCount=0;
            monthRankingInfos.add(monthRankingInfo);
        }
        return monthRankingInfos;
    }


    /**
     * 功能描述：更新获取的的数据
     * @param monthRankingInfos
     * @param ResponemonthRankingInfos
     * @return
     */
    public static ArrayList<MonthRankingInfo> UpdateData(ArrayList<MonthRankingInfo> ResponemonthRankingInfos,ArrayList<MonthRankingInfo> monthRankingInfos){
        // Each response row stops at its first matching placeholder. A response date outside the
        // current month matches nothing and is dropped, and days with no match keep their zeros.
        for(int i=0;i<ResponemonthRankingInfos.size();i++){
            MonthRankingInfo responemonthRankingInfo=ResponemonthRankingInfos.get(i);
            for(int j=0;j<monthRankingInfos.size();j++){
                MonthRankingInfo monthRankingInfo=monthRankingInfos.get(j);
                if(responemonthRankingInfo.enterTimeStr.equals(monthRankingInfo.enterTimeStr)){
                    monthRankingInfo.rank=responemonthRankingInfo.rank;
                    monthRankingInfo.useTime=responemonthRankingInfo.useTime;
                    monthRankingInfo.rankHeadCount=responemonthRankingInfo.rankHeadCount;
                    break;
                }
            }
        }
        return monthRankingInfos;
    }

    /**
     * 功能描述：获取当前月的天数
     * @return
     */
    public static int getCurrentMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // Setting day 1 and then rolling back one day wraps to the last day of the same month
        // without changing the month, giving 30 for a 30-day month.
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 功能描述：获取当前年份
     * @return
     */
    public static int getYear() {
        Calendar ca = Calendar.getInstance();//获取年月日
        int year=ca.get(Calendar.YEAR);//获取年份
        return  year;
    }


    /**
     * 功能描述：获取月份
     * @return
     */
    public static String getMonth() {
        int month=Calendar.getInstance().get(Calendar.MONTH)+1;//获取当前月份
        String monthstr="";
        if(month<10){
            monthstr="0"+month;
        }else{
            monthstr=month+"";
        }
        return  monthstr;
    }


    // 像素转化为DP
    public static int px2dip1(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number. For
        // example, 5px at density 1.5 gives 3.33 + 0.5, which is cast to 3.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 功能描述：SP转化为像素
     * @param context
     * @param spValue
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 功能描述：DP转化为像素
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For instance, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which is cast to 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 功能描述：判断是否比今天的日期小
     * @param daystr
     * @return
     */
    public static boolean IsTodayBig(String daystr){
        int day;
        // The third dash-separated field is taken as the day, with one leading zero removed, so a
        // string ending in -05 gives 5. The result is true only when today's day of the month is
        // greater, so the same day gives false.
        String dayarray=daystr.split("-")[2];
        if(dayarray.startsWith("0")){
             day=Integer.valueOf(dayarray.substring(1));
        }else{
             day=Integer.valueOf(dayarray);
        }
        boolean IsTodayBig;
        int today=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);//获取当天号数
        if(today>day){
            IsTodayBig=true;
        }else{
            IsTodayBig=false;
        }
        return IsTodayBig;
    }


}
