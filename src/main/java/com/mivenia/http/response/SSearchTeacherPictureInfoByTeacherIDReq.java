/*
 * Request body for a paged fetch of one teacher's pictures. It names the teacher by a string ID,
 * filters by an int picture type, and gives the page number and page size.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

public class SSearchTeacherPictureInfoByTeacherIDReq extends ReqCommon {

	private String teacherID; // : 教师ID，(string)
	/**
	 * The int fields default to 0 when unset, so an unset type, page or size reads back as 0.
	 */
	private int pictureType; // : 图片分类，(int32)
	
	private int pageID; // : 页数，(int32)
	private int pageSize; // : 页面数量，(int32)
	
	public String getTeacherID() {
		return teacherID;
	}
	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}
	public int getPictureType() {
		return pictureType;
	}
	public void setPictureType(int pictureType) {
		this.pictureType = pictureType;
	}
	public int getPageID() {
		return pageID;
	}
	public void setPageID(int pageID) {
		this.pageID = pageID;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
