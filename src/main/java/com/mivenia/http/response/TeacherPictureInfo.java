/*
 * Holds one picture entry of a teacher: its own id, the owning teacher's id, a type code, its
 * address and description, and two timestamps. All of these are plain properties stored as given,
 * with no checks.
 */
package com.mivenia.http.response;

/**
 * One honour or life picture of a teacher.
 */
public class TeacherPictureInfo {

	private String pictureID; // : 图片ID，(string)
	private String teacherID; // : 教师ID，(string)
	/**
	 * An int code with no values defined in this class; it stays 0 until set.
	 */
	private int pictureType; // : 图片类型，(int32)
	/**
	 * The picture's address is kept as text and is neither checked nor loaded here.
	 */
	private String pictureUrl; // : 图片地址，(string)
	private String pictureDesc; // : 图片描述，(string)
	/**
	 * Both timestamps stay text as sent; nothing here parses or compares them.
	 */
	private String createDate; // : 创建时间，(string)
	private String updateDate; // : 更新时间，(string)

	public String getPictureID() {
		return pictureID;
	}

	public void setPictureID(String pictureID) {
		this.pictureID = pictureID;
	}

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

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getPictureDesc() {
		return pictureDesc;
	}

	public void setPictureDesc(String pictureDesc) {
		this.pictureDesc = pictureDesc;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
