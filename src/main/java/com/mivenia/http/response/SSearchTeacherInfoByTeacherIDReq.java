/*
 * Request body naming one teacher by id, sent alongside the common user id and token.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * The detail of one teacher.
 */
public class SSearchTeacherInfoByTeacherIDReq extends ReqCommon {

	private String teacherID; // : 教师ID，(string)

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}
}
