/*
 * Finds the largest useTime across the kindergarten, preschool and primarySchool lists of a
 * seven-day summary, giving one shared scale for the weekly lines.
 */
package com.brirevan.okiicould.modules.diary.Biz;

import com.brirevan.okiicould.common.entity.RecentSevendayInfo;

/**
 * 功能描述：获取最近七天各学段使用时间的最大值
 *
 */
public class GetGlobalMaxUsetimeBiz {


    /**
     * 功能描述：获取每周线条的全局最大值，没有数据时返回-1
     * @param recentsevendayinfo
     * @return
     */
    public static int GetMaxUsetime(RecentSevendayInfo recentsevendayinfo) {

        // Starting at -1 makes the result -1 when all three lists are empty. Otherwise, lists
        // holding 30, nothing and 45 give 45.
        int globalmaxusetime= -1;
        // The three scans share one running maximum, so the order in which the lists are scanned
        // does not change the result.
        int kindergartensize=recentsevendayinfo.kindergarten.size();
        int preschoolsize=recentsevendayinfo.preschool.size();
        int primarySchoolsize=recentsevendayinfo.primarySchool.size();
        //幼儿园
        for (int i=0;i<kindergartensize;i++){
            int curusetime=recentsevendayinfo.kindergarten.get(i).useTime;
           if(curusetime>globalmaxusetime){
               globalmaxusetime =curusetime;
           }
        }

        //学前
        for (int i=0;i<preschoolsize;i++){
            int curusetime=recentsevendayinfo.preschool.get(i).useTime;
            if(curusetime>globalmaxusetime){
                globalmaxusetime =curusetime;
            }
        }

        //小学
        for (int i=0;i<primarySchoolsize;i++){
            int curusetime=recentsevendayinfo.primarySchool.get(i).useTime;
            if(curusetime>globalmaxusetime){
                globalmaxusetime =curusetime;
            }
        }
        return globalmaxusetime;
    }
}
