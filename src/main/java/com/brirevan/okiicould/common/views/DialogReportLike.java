/*
 * Asks the user whether they like this version. Either button closes the dialog, stores
 * "hasreportlike" as true, logs a click event and sends Y or N with the cached child id. Dislike
 * also opens the feedback screen when a client entrance entry of a fixed client type is found. The
 * lookup reads the shared DatacacheCenter list and, when that list is empty, first reloads it from
 * the public database.
 */
package com.brirevan.okiicould.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brirevan.okiicould.R;
import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.data.XmlPublicDB;
import com.brirevan.okiicould.common.entity.ClientEntranceUrlInfo;
import com.brirevan.okiicould.modules.main.Biz.ReportLikeBiz;
import com.brirevan.okiicould.modules.me.feedback.ui.FeedBackActivity;

/**
 * 版本喜好反馈弹窗
 */
public class DialogReportLike {
  private Context mContext;
  private Dialog dialog;
  private Button btn_like;
  private Button btn_dislike;
  /**
   * Set only by show and dismiss, so it reflects what this class did rather than the Dialog's own
   * state.
   */
  private boolean isDialogShow;
  public DialogReportLike(Context mContext) {
    this.mContext = mContext;
    isDialogShow = false ;
    dialog = new Dialog(mContext, R.style.remind_dialog);
    dialog.setContentView(R.layout.dialog_reportlike);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    btn_like = (Button) dialog.findViewById(R.id.btn_like);
    btn_dislike = (Button) dialog.findViewById(R.id.btn_dislike);

    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    btn_like.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dismiss();
        // The flag is saved before the report call is made, whatever that call does.
        XmlPublicDB.getInstance(DialogReportLike.this.mContext).saveKeyBooleanValue("hasreportlike", true);
        DatacacheCenter.getInstance().DaTools.clickEvents("喜欢","","版本喜好");
        ReportLikeBiz.ReportlikeRequest(DatacacheCenter.getInstance().childId,"Y");
      }
    });

    btn_dislike.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dismiss();
        XmlPublicDB.getInstance(DialogReportLike.this.mContext).saveKeyBooleanValue("hasreportlike", true);
        DatacacheCenter.getInstance().DaTools.clickEvents("不喜欢","","版本喜好");
        ReportLikeBiz.ReportlikeRequest(DatacacheCenter.getInstance().childId, "N");
        // The feedback screen opens only when a matching entry exists; only its presence matters,
        // the entry is not passed on.
        ClientEntranceUrlInfo clientEntranceUrlInfo  = GetClienceInfo();
        if(clientEntranceUrlInfo != null)
        {//直接打开反馈界面
          Intent intent = new Intent();
          intent.setClass(DialogReportLike.this.mContext, FeedBackActivity.class);
          DialogReportLike.this.mContext.startActivity(intent);
        }

      }
    });

  }
  /**
   * Returns the first entry whose clientType contains the fixed type text, or null when none does.
   * With an empty cache it replaces the cache with the database list and searches that instead. A
   * non-empty cache with no match is not reloaded. Example: a cache of [A, B] where only B matches
   * returns B without reading the database.
   */
  private ClientEntranceUrlInfo GetClienceInfo()
  {
    ClientEntranceUrlInfo clientEntranceUrlInfo  =null;
    if(DatacacheCenter.getInstance().ClientEntranceUrlInfos.size()>0)
    {
      for(int i = 0; i< DatacacheCenter.getInstance().ClientEntranceUrlInfos.size();i++)
      {
        ClientEntranceUrlInfo tempClientEntranceUrlInfo = DatacacheCenter.getInstance().ClientEntranceUrlInfos.get(i);
        if(tempClientEntranceUrlInfo.clientType.contains("手机控制"))
        {
          clientEntranceUrlInfo = tempClientEntranceUrlInfo;
          break;
        }
      }
    }
    else
    {
      DatacacheCenter.getInstance().ClientEntranceUrlInfos = DatacacheCenter.getInstance().publicDBUtil.getClientEntranceList();
      if(DatacacheCenter.getInstance().ClientEntranceUrlInfos.size()>0)
      {
        for(int i = 0; i< DatacacheCenter.getInstance().ClientEntranceUrlInfos.size();i++)
        {
          ClientEntranceUrlInfo tempClientEntranceUrlInfo = DatacacheCenter.getInstance().ClientEntranceUrlInfos.get(i);
          if(tempClientEntranceUrlInfo.clientType.contains("手机控制"))
          {
            clientEntranceUrlInfo = tempClientEntranceUrlInfo;
            break;
          }
        }
      }
    }
    return  clientEntranceUrlInfo;
  }


  public void show() {
    if (dialog != null && !dialog.isShowing()) {
      isDialogShow = true;
      dialog.show();
    }
  }

  public boolean isShowing() {
    return isDialogShow;
  }

  public void dismiss() {
    if (dialog != null && dialog.isShowing()) {
      isDialogShow = false ;
      dialog.dismiss();
    }
  }
}
