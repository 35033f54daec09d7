/*
 * Assigns each diary entry a position code showing where it sits within its day group, which is a
 * run of adjacent entries whose date text matches. The date text is whatever comes before the
 * first space in entertime. AddlocationToResponeDiaryInfo codes a whole list from scratch.
 * LoadmoreChangeLocation and RefreshChangeLocation join a newly coded page to a list that is
 * already coded, and repair only the two entries that meet at the seam. All three write the
 * location field in place on the entries passed in.
 */
package com.brirevan.okiicould.modules.diary.Biz;

import com.brirevan.okiicould.common.entity.DiaryInfo;

import java.util.ArrayList;

/**
 * 功能描述：计算日记列表中每条记录在当天中的位置
 *
 */
public class DiarylistBiz {

    /**
     * 当天的第一条或者只有一条
     */
    public final static int TYPE_ONLYONE = 0;

    /**
     * 一天的第一条
     */
    public final static int TYPE_TOP = 1;

    /**
     * 一天的第m条
     */
    public final static int TYPE_MIDDLE = 2;

    /**
     * 一天的最后一条
     */
    public final static int TYPE_BOTTOM = 3;

    /**
     * 默认type
     */
    public final static int TYPE_OTHER = 99;


    /**
     * 功能描述：为主界面初始化的情况需要重新根据顺序调整日期的位置
     * @param responelist
     * @return
     */
    public ArrayList<DiaryInfo> AddlocationToResponeDiaryInfo( ArrayList<DiaryInfo> responelist) {
        // Each entry's date is compared with its neighbours. Matching only the next entry gives
        // TYPE_TOP, matching both gives TYPE_MIDDLE, matching only the previous gives TYPE_BOTTOM,
        // and matching neither gives TYPE_ONLYONE. For example, dates A, A, A, B are coded TOP,
        // MIDDLE, BOTTOM, ONLYONE. An empty list is returned untouched.
        int size=responelist.size();
        if(size>1){
            for(int i=0;i<size;i++){
                String curdayday=responelist.get(i).entertime.split(" ")[0];
                // The first and last entries each have only one neighbour, so they are handled
                // separately to keep i-1 and i+1 inside the list.
                if(i==0){
                    String nextday=responelist.get(i+1).entertime.split(" ")[0];
                    if(curdayday.equalsIgnoreCase(nextday)){
                        responelist.get(i).location=TYPE_TOP;//当天的第一条
                    }else{
                        responelist.get(i).location=TYPE_ONLYONE;//当天只有一条
                    }
                }else if(i==size-1){
                    String lastday=responelist.get(i-1).entertime.split(" ")[0];
                    if(curdayday.equalsIgnoreCase(lastday)){
                        responelist.get(i).location=TYPE_BOTTOM;//当天的最后一条
                    }else{
                        responelist.get(i).location=TYPE_ONLYONE;//当天只有一条
                    }
                }else{
                    String lastday=responelist.get(i-1).entertime.split(" ")[0];
                    String nextday=responelist.get(i+1).entertime.split(" ")[0];
                    if(curdayday.equalsIgnoreCase(lastday)){
                        if(curdayday.equalsIgnoreCase(nextday)){
                            responelist.get(i).location=TYPE_MIDDLE;//当天的中间
                        }else{
                            responelist.get(i).location=TYPE_BOTTOM;//当天的最后一条
                        }
                    }else{
                        if(curdayday.equalsIgnoreCase(nextday)){
                            responelist.get(i).location=TYPE_TOP;//当天的第一条
                        }
                        else{
                            responelist.get(i).location=TYPE_ONLYONE;//当天只有一条
                        }
                    }
                }
            }
        }else if(size==1){
            responelist.get(0).location=TYPE_ONLYONE;
        }
        return responelist;
    }

    /**
     * 功能描述：处理加载更多中临界是否需要变化，小孩时间的地域
     * @param responelist
     * @param diaryinfos
     */
    public ArrayList<DiaryInfo> LoadmoreChangeLocation( ArrayList<DiaryInfo> responelist,ArrayList<DiaryInfo> diaryinfos) {
        // The seam lies between the last entry already held and the first entry of the new page,
        // which is appended after it. Index 0 and size-1 are read directly, so both lists must be
        // non-empty.
        int toplocation=responelist.get(0).location;
        String topday=responelist.get(0).entertime.split(" ")[0];
        int size=diaryinfos.size();
        int bottomlocation=diaryinfos.get(size-1).location;
        String bottomday=diaryinfos.get(size-1).entertime.split(" ")[0];
        if(bottomday.equals(topday)){
            if(bottomlocation==toplocation){
                //老数据的最后一条变成某天的第一条，新数据的第一条变成某天的最后一条
                responelist.get(0).location=TYPE_BOTTOM;
                diaryinfos.get(size-1).location=TYPE_TOP;
            }else{
                // Example: the old list ends with a lone entry for day D, and the new page starts
                // a group for D with TYPE_TOP. The old entry then opens the merged group as
                // TYPE_TOP, and the new one moves to TYPE_MIDDLE.
                if(bottomlocation==TYPE_ONLYONE&&toplocation==TYPE_TOP){
                    responelist.get(0).location=TYPE_MIDDLE;
                    diaryinfos.get(size-1).location=TYPE_TOP;
                }else if(bottomlocation==TYPE_BOTTOM&&toplocation==TYPE_ONLYONE){
                    responelist.get(0).location=TYPE_BOTTOM;
                    diaryinfos.get(size-1).location=TYPE_MIDDLE;
                }else if(bottomlocation==TYPE_BOTTOM&&toplocation==TYPE_TOP){
                    responelist.get(0).location=TYPE_MIDDLE;
                    diaryinfos.get(size-1).location=TYPE_MIDDLE;
                }
            }
        }//不同天不做任何处理
        // The new page is appended to diaryinfos and that same list is returned, so callers
        // holding diaryinfos see the merged result.
        diaryinfos.addAll(responelist);
        return diaryinfos;
    }


    /**
     * 功能描述：处理下拉刷新中临界是否需要变化，小孩时间的地域
     * @param responelist
     * @param diaryinfos
     */
    public ArrayList<DiaryInfo> RefreshChangeLocation( ArrayList<DiaryInfo> responelist,ArrayList<DiaryInfo> diaryinfos) {
        // This works like LoadmoreChangeLocation at the other end of the list. The new page goes
        // in front of the existing list, so the seam is the new page's last entry against the old
        // list's first entry. Both lists must be non-empty.
        int size=responelist.size();
        int bottomlocation=responelist.get(size-1).location;
        String bottomday=responelist.get(size-1).entertime.split(" ")[0];
        int toplocation=diaryinfos.get(0).location;
        String topday=diaryinfos.get(0).entertime.split(" ")[0];
        if(bottomday.equals(topday)){
            if(bottomlocation==toplocation){
                //新数据的最后一条变成某天的第一条，老数据的第一条变成某天的最后一条
                diaryinfos.get(0).location=TYPE_BOTTOM;
                responelist.get(size-1).location=TYPE_TOP;
            }else{
                if(bottomlocation==TYPE_ONLYONE&&toplocation==TYPE_TOP){
                    diaryinfos.get(0).location=TYPE_MIDDLE;
                    responelist.get(size-1).location=TYPE_TOP;
                }else if(bottomlocation==TYPE_BOTTOM&&toplocation==TYPE_ONLYONE){
                    diaryinfos.get(0).location=TYPE_BOTTOM;
                    responelist.get(size-1).location=TYPE_MIDDLE;
                }else if(bottomlocation==TYPE_BOTTOM&&toplocation==TYPE_TOP){
                    diaryinfos.get(0).location=TYPE_MIDDLE;
                    responelist.get(size-1).location=TYPE_MIDDLE;
                }
            }
        }//不同天不做任何处理
        // Inserting at index 0 keeps the newer page ahead of the existing entries.
        diaryinfos.addAll(0,responelist);
        return diaryinfos;
    }


}
