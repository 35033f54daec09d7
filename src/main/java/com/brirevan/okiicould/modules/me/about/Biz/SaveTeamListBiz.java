/*
 * Compares a freshly fetched team list with the locally stored one and rewrites the stored table
 * only when they differ, returning whether it changed. Entries are compared position by position
 * through a JSON string of four fields each, so a reordered list counts as changed and other
 * fields are ignored. When the local list is empty the response is inserted without a prior
 * delete.
 */
package com.brirevan.okiicould.modules.me.about.Biz;

import com.brirevan.okiicould.common.data.DatacacheCenter;
import com.brirevan.okiicould.common.entity.QzyTeam;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveTeamListBiz {
	/**
	 * Returns true whenever the local list is empty, even if the response is empty too; with 3
	 * local and 2 remote entries the table is cleared and refilled without comparing any entry.
	 */
	public static boolean SaveTeamList(ArrayList<QzyTeam> QzyTeamInfos,
			ArrayList<QzyTeam> ResponeQzyTeamInfos) {
		boolean IsChange;
		int size = QzyTeamInfos.size();
		int responesize = ResponeQzyTeamInfos.size();
		if (size > 0) {
			if (size == responesize) {
				boolean IsEqual = true;
				// Stops at the first index whose keys differ; one mismatch is enough to replace
				// the whole stored list.
				for (int i = 0; i < responesize; i++) {
					QzyTeam ResponeTeaminfo = ResponeQzyTeamInfos.get(i);
					String responeactionstr = objectToJson(ResponeTeaminfo);
					QzyTeam localTeaminfo = QzyTeamInfos.get(i);
					String localTeaminfostr = objectToJson(localTeaminfo);
					if (!responeactionstr.equals(localTeaminfostr)) {
						IsEqual = false;
						break;
					}
				}
				if (!IsEqual) {
					IsChange = true;
					DatacacheCenter.getInstance().publicDBUtil
							.deleteTeamlist();
					DatacacheCenter.getInstance().publicDBUtil
							.insertTeamList(ResponeQzyTeamInfos);
				}
				else {
					IsChange = false;
				}
			}
			else {
				IsChange = true;
				DatacacheCenter.getInstance().publicDBUtil.deleteTeamlist();
				DatacacheCenter.getInstance().publicDBUtil
						.insertTeamList(ResponeQzyTeamInfos);
			}
		}
		// 插入数据
		else {
			IsChange = true;
			DatacacheCenter.getInstance().publicDBUtil
					.insertTeamList(ResponeQzyTeamInfos);
		}
		return IsChange;
	}
	
	/**
	 * Builds the comparison key from nickName, job, faceUrl and introduce only; a JSONException is
	 * printed and the fields already added still make up the returned string.
	 */
	private static String objectToJson(QzyTeam teaminfo) {
		JSONObject object = new JSONObject();
		try {
			object.put("nickName", teaminfo.nickName);
			object.put("job", teaminfo.job);
			object.put("faceUrl", teaminfo.faceUrl);
			object.put("introduce", teaminfo.introduce);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
