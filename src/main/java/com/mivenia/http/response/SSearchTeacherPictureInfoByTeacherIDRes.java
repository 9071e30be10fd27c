/*
 * Response to the teacher-picture request. Beside what ResCommon carries, it holds one page of
 * TeacherPictureInfo entries as a List and an int isFinal value; the getter returns the stored
 * list itself.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.List;

public class SSearchTeacherPictureInfoByTeacherIDRes extends ResCommon {
	private int isFinal;
	private List<TeacherPictureInfo> teacherPictureInfoList; // : 教师图片信息列表
	
	public List<TeacherPictureInfo> getTeacherPictureInfoList() {
		return teacherPictureInfoList;
	}

	public void setTeacherPictureInfoList(
			List<TeacherPictureInfo> teacherPictureInfoList) {
		this.teacherPictureInfoList = teacherPictureInfoList;
	}

	public int getIsFinal() {
		return isFinal;
	}

	public void setIsFinal(int isFinal) {
		this.isFinal = isFinal;
	}

}
