/*
 * Wraps a login response, created blank for each new user.
 */
package com.mivenia.myproject.ui.datastructure;

import com.mivenia.http.response.SUserLoginRes;

public class User {
	public User() {
		info = new SUserLoginRes();
	}
	public SUserLoginRes info;
}
