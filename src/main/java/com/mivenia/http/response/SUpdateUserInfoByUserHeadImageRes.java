package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * The user's head image after the update.
 */
public class SUpdateUserInfoByUserHeadImageRes extends ResCommon {

	/**
	 * The head image value the server now holds for the user.
	 */
	private String userHeadImage; // : 用户头像，(string)

	public String getUserHeadImage() {
		return userHeadImage;
	}

	public void setUserHeadImage(String userHeadImage) {
		this.userHeadImage = userHeadImage;
	}
}
