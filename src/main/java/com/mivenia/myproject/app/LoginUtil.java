/*
 * Caches the logged-in user in one static field and writes it back to the users database on login,
 * logout and profile edits. CurrentUser fills the cache lazily. Several other methods read the
 * field directly, so they see null until CurrentUser or login has run. reset drops the cache
 * without touching the database.
 */
package com.mivenia.myproject.app;

import android.content.Context;
import android.content.Intent;

import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.ui.LoginActivity;
import com.mivenia.myproject.ui.datastructure.User;
import com.mivenia.myproject.ui.datastructure.UsersDatabaseHelper;

public class LoginUtil
{
	private static User currentUser=null;

	public static void initialise()
	{
		UsersDatabaseHelper.instance();
	}

	/**
	 * True only when a user is cached and its trimmed nickname passes StringUtil.IsValid and
	 * differs from the user ID. A nickname equal to the ID is rejected.
	 */
	public static boolean isNickNameValid()
	{
		boolean valid = false;
		if(currentUser!=null)
		{
			String nickname = currentUser.info.getUserNickname().trim();
			String userID = currentUser.info.getUserID();
			if (StringUtil.IsValid(nickname) &&
					(!StringUtil.IsEqual(nickname, userID)))
			{
				valid = true;
			}
		}
		return valid;
	}
	
	
	public static void reset()
	{
		currentUser=null;
	}
	/**
	 * A null result from the database is not cached, so each call repeats the lookup until a
	 * current user exists.
	 */
	public static User CurrentUser()
	{
		if (currentUser==null)
		{
			currentUser=UsersDatabaseHelper.instance().currentUser();
		}
		return currentUser;
	}
	public static User TransferUser(String phone, String password)
	{
		return currentUser;
	}
	
	public static boolean loggedIn()
	{
		boolean loggedIn=CurrentUser()!=null;
		return loggedIn;
	}
	public static User TransferUser(String userID)
	{
		if (currentUser!=null)
		{
			return currentUser;
		}
		return null;
	}
	public static void updateUserInfo()
	{
		UsersDatabaseHelper.instance().update(currentUser);
	}
	public static void updateUserIntroduction(String userid, String introduction)
	{
		UsersDatabaseHelper.instance().updateIntroduction(userid, introduction);
	}
	public static void updateUserGender(String userid, int gender)
	{
		UsersDatabaseHelper.instance().updateGender(userid, gender);
	}
	public static void updateUserUniversity(String userid, String university)
	{
		UsersDatabaseHelper.instance().updateUniversity(userid, university);
	}
	
	public static void logoutCurrent()
	{
	}
	
	/**
	 * The userID only has to pass StringUtil.IsValid; it is not compared with the cached user. The
	 * flag is cleared and saved before the field is nulled, because updateUserInfo writes whatever
	 * currentUser holds.
	 */
	public static void logout(String userID)
	{
		if (StringUtil.IsValid(userID)&& currentUser!=null)
		{
			currentUser.info.setCurrent(false);
			updateUserInfo();
			currentUser=null;
		}
	}
	public static void logout()
	{
		if (currentUser!=null)
		{
			currentUser.info.setCurrent(false);
			updateUserInfo();
			currentUser=null;
		}
	}
	/**
	 * The current flag is set before both database writes, so update and insert both see the user
	 * marked current. A null user throws at setCurrent.
	 */
	public static void login(User user)
	{
		currentUser=user;
		currentUser.info.setCurrent(true);
		UsersDatabaseHelper.instance().update(currentUser);
		UsersDatabaseHelper.instance().insert(user, true);
	}
	
	public static void startLoginActivity(Context context)
	{
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(LoginActivity.keyInterface, LoginActivity.INTERFACE_LOGIN);
		context.startActivity(intent);
	}
	
}
