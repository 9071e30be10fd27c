/*
 * Response to the recommended-teacher search. Besides what ResCommon carries, it holds one page as
 * an ArrayList of RecommendTeacherInfo and an int isFinal value; the list getter hands out the
 * stored list itself, not a copy.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.ArrayList;

public class SSearchRecommendTeacherInfoByCityRes extends ResCommon {
	private int isFinal;
	public int getIsFinal() {
		return isFinal;
	}

	public void setIsFinal(int isFinal) {
		this.isFinal = isFinal;
	}

	private ArrayList<RecommendTeacherInfo> recommendTeacherInfoList; // : 推荐教师信息列表

	public ArrayList<RecommendTeacherInfo> getRecommendTeacherInfoList() {
		return recommendTeacherInfoList;
	}

	public void setRecommendTeacherInfoList(
			ArrayList<RecommendTeacherInfo> recommendTeacherInfoList) {
		this.recommendTeacherInfoList = recommendTeacherInfoList;
	}
}
