package com.mivenia.http.response.base;

import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.datastructure.User;

/**
 * Common part of every request: whose data it asks for. Filled from the signed-in user when the
 * request is built; left empty when nobody is signed in (login, register).
 */
public class ReqCommon {

	/**
	 * Both stay null when no user is signed in at construction.
	 */
	private String userID; // : 用户ID，(string)
	private String userToken; // : 用户令牌，(string)

	/**
	 * Reads the signed-in user when the request is built, so a request made before a login or
	 * logout keeps what was current then.
	 */
	public ReqCommon() {
		User user = LoginUtil.CurrentUser();
		if (user != null) {
			userID = user.info.getUserID();
			userToken = user.info.getUserToken();
		}
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}
