/*
 * Request body for changing the user's head image. The picture is carried as Base64 text together
 * with its file suffix, for example ".png"; both are stored exactly as given, with no encoding or
 * checks here.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

public class SUpdateUserInfoByUserHeadImageReq extends ReqCommon {
	private String imageBase64Str; // : 头像图片(base64字符串)，(string)
	private String imageSuffixName; // : 图片后缀名(包含".")，(string)
	
	public String getImageBase64Str() {
		return imageBase64Str;
	}

	public void setImageBase64Str(String imageBase64Str) {
		this.imageBase64Str = imageBase64Str;
	}

	public String getImageSuffixName() {
		return imageSuffixName;
	}

	public void setImageSuffixName(String imageSuffixName) {
		this.imageSuffixName = imageSuffixName;
	}

}
