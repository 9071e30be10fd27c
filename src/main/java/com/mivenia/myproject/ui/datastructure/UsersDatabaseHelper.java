/*
 * Stores user profiles in one SQLite table and flags the row of the current user. A shared, lazily
 * created instance opens the database through SQLiteOpenHelper. Its onCreate builds the table with
 * column names read from string resources, and every query and write looks those names up again
 * the same way. insert upserts a full profile by user ID after clearing every current flag, while
 * update and the single-field setters rewrite rows matched by ID. currentUser reads the flagged
 * row back into a User, turning the "INVALID" marker back into empty strings and filling blank
 * address fields from saved configuration.
 */
package com.mivenia.myproject.ui.datastructure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solteza.student.R;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;

public class UsersDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Shared instance returned by instance(); it is also the lock object in currentUser, which
     * reads through it rather than through this.
     */
    private static UsersDatabaseHelper helper = null;
    static final private String name = "users.db";
    /**
     * Schema version passed to SQLiteOpenHelper; onCreate only runs for a new database file, so an
     * existing file keeps the columns it was created with.
     */
    static final private int version = 1;
    static final private String table = "users";

	/**
	 * Creates the helper on the first call and returns the same object afterwards; the database
	 * itself is opened later, on the first getWritableDatabase or getReadableDatabase call.
	 */
	static public UsersDatabaseHelper instance()
    {
        if (helper == null){
            helper = new UsersDatabaseHelper();
        }
        return helper;
    }

    /**
     * Uses the application context from AppUtil rather than a caller's context, so the helper does
     * not depend on any one screen.
     */
    UsersDatabaseHelper() {
		super( AppUtil.Application(), name, null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        // Every column name comes from a string resource, and the write and read methods build
        // their ContentValues keys and where clauses from the same resources, so renaming one
        // resource changes both the schema and every lookup. All columns are not null, which is
        // why string values pass through checkString before writing. The current flag defaults to
        // 1 for a row inserted without it, though insert always sets it explicitly.
        db.execSQL("create table " + table + " (" +
                "   _id integer primary key autoincrement"

                + ", " + AppUtil.GetString(R.string.db_uid) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_uphone) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_uemail) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_unickname) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_ugender) + " integer not null"
                + ", " + AppUtil.GetString(R.string.db_ufirstname) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_usecondname) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_uidtype) + " integer not null"
                + ", " + AppUtil.GetString(R.string.db_uidnum) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_uprovid) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_ucityid) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_udistid) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_uaddress) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_uintro) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_uheadimg) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_uphoneauth) + " integer not null"
                + ", " + AppUtil.GetString(R.string.db_unameauth) + " integer not null"
                + ", " + AppUtil.GetString(R.string.db_ustatus) + " integer not null"
                + ", " + AppUtil.GetString(R.string.db_tgrade) + " integer not null"
                + ", " + AppUtil.GetString(R.string.db_tphone) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_tuniversity) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_tmajor) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_tintro) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_tauth) + " integer not null"
                + ", " + AppUtil.GetString(R.string.db_utoken) + " text not null"
                + ", " + AppUtil.GetString(R.string.db_ucurrent) + " integer not null default 1"
                        + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{		
	}
	
	/**
	 * Delegates to the two-argument insert, taking the current flag from the user's own info.
	 */
	public void insert(User user) {
		this.insert(user , user.info.isCurrent());
	}
	
	/**
	 * This method inserts the user or replaces the user's existing row, and by default makes it
	 * the current one. A null user is ignored. Any failure is only printed, and the transaction is
	 * then rolled back, so nothing is committed.
	 */
	public void insert(User user , boolean is_current) {
		if (user == null) return;
		
		try{
			SQLiteDatabase db = getWritableDatabase();
			Cursor cur = null;
			
			db.beginTransaction();
			try {
			
			// Looks up rows that already have this user ID; the count of this cursor later decides
			// between update and insert, inside the same transaction.
			cur = db.query(table, null, AppUtil.GetString(R.string.db_uid) + "=?",
					new String[]{user.info.getUserID()}, null, null, null);
			
			ContentValues c = new ContentValues();
			// Sets the current flag to 0 on every row that has it set, before this user's row is
			// written. When is_current is true, this user's row then ends up as the only current
			// row.
			c.put(AppUtil.GetString(R.string.db_ucurrent), 0);
			db.update(table, c, AppUtil.GetString(R.string.db_ucurrent) + "=?", new String[]{"1"});
			
			// Text fields go through checkString so a value that StringUtil.IsValid rejects is
			// stored as "INVALID" instead of breaking the not null constraint; integer fields are
			// written as the getters return them.
			ContentValues contentValues = new ContentValues();
			contentValues.put(AppUtil.GetString(R.string.db_uid) , checkString(user.info.getUserID()));
			contentValues.put(AppUtil.GetString(R.string.db_uphone) , checkString(user.info.getUserPhone()));
			contentValues.put(AppUtil.GetString(R.string.db_uemail) , checkString(user.info.getUserEmail()));
			contentValues.put(AppUtil.GetString(R.string.db_unickname) , checkString(user.info.getUserNickname()));
			contentValues.put(AppUtil.GetString(R.string.db_ugender) , user.info.getUserGender());
			contentValues.put(AppUtil.GetString(R.string.db_ufirstname) , checkString(user.info.getUserFirstName()));
			contentValues.put(AppUtil.GetString(R.string.db_usecondname) , checkString(user.info.getUserSecondName()));
			contentValues.put(AppUtil.GetString(R.string.db_uidtype) , user.info.getUserIdentityType());
			contentValues.put(AppUtil.GetString(R.string.db_uidnum) , checkString(user.info.getUserIdentityNum()));
			contentValues.put(AppUtil.GetString(R.string.db_uprovid) , checkString(user.info.getUserProvinceID()));
			contentValues.put(AppUtil.GetString(R.string.db_ucityid) , checkString(user.info.getUserCityID()));
			contentValues.put(AppUtil.GetString(R.string.db_udistid) , checkString(user.info.getUserDistrictID()));
			contentValues.put(AppUtil.GetString(R.string.db_uaddress) , checkString(user.info.getUserAddress()));
			contentValues.put(AppUtil.GetString(R.string.db_uintro) , checkString(user.info.getUserIntro()));
			contentValues.put(AppUtil.GetString(R.string.db_uheadimg) , checkString(user.info.getUserHeadImage()));
			contentValues.put(AppUtil.GetString(R.string.db_uphoneauth) , user.info.getPhoneAuth());
			contentValues.put(AppUtil.GetString(R.string.db_unameauth) , user.info.getRealNameAuth());
			contentValues.put(AppUtil.GetString(R.string.db_ustatus) , user.info.getUserStatus());
			contentValues.put(AppUtil.GetString(R.string.db_tgrade) , user.info.getTeacherGrade());
			contentValues.put(AppUtil.GetString(R.string.db_tphone) , checkString(user.info.getTeacherPhone()));
			contentValues.put(AppUtil.GetString(R.string.db_tuniversity) , checkString(user.info.getTeacherUniversity()));
			contentValues.put(AppUtil.GetString(R.string.db_tmajor) , checkString(user.info.getTeacherMajor()));
			contentValues.put(AppUtil.GetString(R.string.db_tintro) , checkString(user.info.getTeacherIntro()));
			contentValues.put(AppUtil.GetString(R.string.db_tauth) , user.info.getTeacherAuth());
			contentValues.put(AppUtil.GetString(R.string.db_utoken) , checkString(user.info.getUserToken()));
			contentValues.put(AppUtil.GetString(R.string.db_ucurrent) , is_current ? 1 : 0);

			// Example: if a row for this ID exists, the count is 1, and every column of the
			// matching rows is overwritten, with the number of changed rows logged. If no row
			// exists, the count is 0, a new row is added, and the new row id is logged. On
			// failure, the Android insert call returns -1 rather than throwing.
			if (cur != null && cur.getCount() > 0) {
				int nResult =db.update(table, contentValues, AppUtil.GetString(R.string.db_uid) + "=?",
						new String[]{user.info.getUserID()});
				
				MLog.Info(MLog.MIdentification.DEBUG, "dbhelper", "update > " , nResult);
			}else{
				long nResult = db.insert(table, null, contentValues);
				MLog.Info(MLog.MIdentification.DEBUG, "dbhelper", "insert > " , nResult);
			}
			// Marks the work for commit. If an exception skips this line, endTransaction in the
			// finally block rolls back both the flag clearing and the row write together.
			db.setTransactionSuccessful();
			} finally {
				// The cursor is closed and the transaction ended on every path, also when an
				// exception is thrown earlier and control then goes on to the catch.
				if (cur != null) cur.close();
				db.endTransaction();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the string unchanged when StringUtil.IsValid accepts it, otherwise the "INVALID"
	 * marker. For example, a phone value that IsValid rejects is stored as "INVALID" and read back
	 * by currentUser as an empty string.
	 */
	private String checkString(String str) {
		if(StringUtil.IsValid(str)) return String.format("%s", str);
		else return "INVALID";
	}
	
	/**
	 * Writes the tintro column for rows with this user ID; the value is stored as given, without
	 * checkString. A null introduction violates the not null constraint, and the resulting
	 * exception is printed by the catch.
	 */
	public void updateIntroduction(String strUserId , String strIntroduction) {
		try{
			SQLiteDatabase db = getWritableDatabase();
			
			ContentValues c = new ContentValues();
			c.put(AppUtil.GetString(R.string.db_tintro), strIntroduction);

			db.beginTransaction();
			try {
				// A user ID with no matching row updates zero rows and still commits without
				// error.
				db.update(table, c, AppUtil.GetString(R.string.db_uid) + "=?", new String[]{strUserId});
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets only the gender column for rows with this user ID; an ID with no row changes nothing.
	 */
	public void updateGender(String strUserId , int ugender) {
		try{
			SQLiteDatabase db = getWritableDatabase();
			
			ContentValues c = new ContentValues();
			c.put(AppUtil.GetString(R.string.db_ugender), ugender);
			
			db.beginTransaction();
			db.update(table, c, AppUtil.GetString(R.string.db_uid) + "=?", new String[]{strUserId});
			
			db.setTransactionSuccessful();
			db.endTransaction();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the tuniversity column for rows matching the user ID, without checkString, inside a
	 * transaction that the finally block always ends.
	 */
	public void updateUniversity(String strUserId , String strUniversity) {
		try{
			SQLiteDatabase db = getWritableDatabase();
			
			ContentValues c = new ContentValues();
			c.put(AppUtil.GetString(R.string.db_tuniversity), strUniversity);
			
			db.beginTransaction();
			try {
				db.update(table, c, AppUtil.GetString(R.string.db_uid) + "=?", new String[]{strUserId});
				
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites every column of rows whose user ID matches, using the same field mapping as insert.
	 * Unlike insert, it never adds a row when none matches and leaves the current flag of other
	 * rows as it is.
	 */
	public void update(User user) {
		if (user == null) return;
		
		try{
			SQLiteDatabase db = getWritableDatabase();
	
			ContentValues contentValues = new ContentValues();
			contentValues.put(AppUtil.GetString(R.string.db_uid) , checkString(user.info.getUserID()));
			contentValues.put(AppUtil.GetString(R.string.db_uphone) , checkString(user.info.getUserPhone()));
			contentValues.put(AppUtil.GetString(R.string.db_uemail) , checkString(user.info.getUserEmail()));
			contentValues.put(AppUtil.GetString(R.string.db_unickname) , checkString(user.info.getUserNickname()));
			contentValues.put(AppUtil.GetString(R.string.db_ugender) , user.info.getUserGender());
			contentValues.put(AppUtil.GetString(R.string.db_ufirstname) , checkString(user.info.getUserFirstName()));
			contentValues.put(AppUtil.GetString(R.string.db_usecondname) , checkString(user.info.getUserSecondName()));
			contentValues.put(AppUtil.GetString(R.string.db_uidtype) , user.info.getUserIdentityType());
			contentValues.put(AppUtil.GetString(R.string.db_uidnum) , checkString(user.info.getUserIdentityNum()));
			contentValues.put(AppUtil.GetString(R.string.db_uprovid) , checkString(user.info.getUserProvinceID()));
			contentValues.put(AppUtil.GetString(R.string.db_ucityid) , checkString(user.info.getUserCityID()));
			contentValues.put(AppUtil.GetString(R.string.db_udistid) , checkString(user.info.getUserDistrictID()));
			contentValues.put(AppUtil.GetString(R.string.db_uaddress) , checkString(user.info.getUserAddress()));
			contentValues.put(AppUtil.GetString(R.string.db_uintro) , checkString(user.info.getUserIntro()));
			contentValues.put(AppUtil.GetString(R.string.db_uheadimg) , checkString(user.info.getUserHeadImage()));
			contentValues.put(AppUtil.GetString(R.string.db_uphoneauth) , user.info.getPhoneAuth());
			contentValues.put(AppUtil.GetString(R.string.db_unameauth) , user.info.getRealNameAuth());
			contentValues.put(AppUtil.GetString(R.string.db_ustatus) , user.info.getUserStatus());
			contentValues.put(AppUtil.GetString(R.string.db_tgrade) , user.info.getTeacherGrade());
			contentValues.put(AppUtil.GetString(R.string.db_tphone) , checkString(user.info.getTeacherPhone()));
			contentValues.put(AppUtil.GetString(R.string.db_tuniversity) , checkString(user.info.getTeacherUniversity()));
			contentValues.put(AppUtil.GetString(R.string.db_tmajor) , checkString(user.info.getTeacherMajor()));
			contentValues.put(AppUtil.GetString(R.string.db_tintro) , checkString(user.info.getTeacherIntro()));
			contentValues.put(AppUtil.GetString(R.string.db_tauth) , user.info.getTeacherAuth());
			contentValues.put(AppUtil.GetString(R.string.db_utoken) , checkString(user.info.getUserToken()));
			// The stored flag follows the user object, so passing a user whose isCurrent is true
			// marks this row current without clearing any other row.
			contentValues.put(AppUtil.GetString(R.string.db_ucurrent) , user.info.isCurrent() ? 1 : 0);

			db.beginTransaction();
			db.update(table, contentValues, AppUtil.GetString(R.string.db_uid) + "=?", new String[]{user.info.getUserID()});

			db.setTransactionSuccessful();
			db.endTransaction();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Returns null when no row has the current flag set to 1. Otherwise it builds a User from the
     * first such row and completes its address from configuration.
     */
    public User currentUser(){
        User uinfo = null;

        // Locks on the shared instance so that concurrent callers of this method read one at a
        // time.
        synchronized (helper) {
            SQLiteDatabase db = UsersDatabaseHelper.helper.getReadableDatabase();

            Cursor cur = db.query(table, null,
                    AppUtil.GetString(R.string.db_ucurrent) + "=?", new String[]{String.valueOf(1)},
                    null, null, null);
            // Only the first matching row is read; if several rows are flagged current, which one
            // comes first is left to the query, which sets no order.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                if (uinfo == null) uinfo = new User();
                String strTemp = null;

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_uid)));
                // Each text column maps the "INVALID" marker written by checkString back to an
                // empty string, so callers never see the marker.
                uinfo.info.setUserID(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_uphone)));
                uinfo.info.setUserPhone(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_uemail)));
                uinfo.info.setUserEmail(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_unickname)));
                uinfo.info.setUserNickname(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                // Integer columns are copied directly, with no marker handling.
                uinfo.info.setUserGender(cur.getInt(cur.getColumnIndex(AppUtil.GetString(R.string.db_ugender))));

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_ufirstname)));
                uinfo.info.setUserFirstName(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_usecondname)));
                uinfo.info.setUserSecondName(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                uinfo.info.setUserIdentityType(cur.getInt(cur.getColumnIndex(AppUtil.GetString(R.string.db_uidtype))));

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_uidnum)));
                uinfo.info.setUserIdentityNum(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_uprovid)));
                uinfo.info.setUserProvinceID(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_ucityid)));
                uinfo.info.setUserCityID(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_udistid)));
                uinfo.info.setUserDistrictID(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_uaddress)));
                uinfo.info.setUserAddress(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_uintro)));
                uinfo.info.setUserIntro(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_uheadimg)));
                uinfo.info.setUserHeadImage(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                uinfo.info.setPhoneAuth(cur.getInt(cur.getColumnIndex(AppUtil.GetString(R.string.db_uphoneauth))));

                uinfo.info.setRealNameAuth(cur.getInt(cur.getColumnIndex(AppUtil.GetString(R.string.db_unameauth))));

                uinfo.info.setUserStatus(cur.getInt(cur.getColumnIndex(AppUtil.GetString(R.string.db_ustatus))));

                uinfo.info.setTeacherGrade(cur.getInt(cur.getColumnIndex(AppUtil.GetString(R.string.db_tgrade))));

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_tphone)));
                uinfo.info.setTeacherPhone(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_tuniversity)));
                uinfo.info.setTeacherUniversity(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_tmajor)));
                uinfo.info.setTeacherMajor(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_tintro)));
                uinfo.info.setTeacherIntro(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                uinfo.info.setTeacherAuth(cur.getInt(cur.getColumnIndex(AppUtil.GetString(R.string.db_tauth))));

                strTemp = cur.getString(cur.getColumnIndex(AppUtil.GetString(R.string.db_utoken)));
                uinfo.info.setUserToken(StringUtil.IsEqual("INVALID", strTemp) ? "" : strTemp);

                // Turns the stored 1 or 0 back into a boolean; any value other than 1 reads as not
                // current.
                uinfo.info.setCurrent(1 == cur.getInt(cur.getColumnIndex(AppUtil.GetString(R.string.db_ucurrent))));

                // Runs after the "INVALID" values have become empty strings, so updateAddress sees
                // blank fields rather than the marker.
                updateAddress(uinfo);
            }
            // Closed inside the synchronized block on both the found and not-found paths.
            if (cur != null) cur.close();
        }

        return uinfo;
    }

    // Fills the user's empty address fields from the values saved in the system configuration
    public void updateAddress(User user){
        // Configuration keys combine a fixed prefix with the user ID; for user ID "42" the
        // province key is "addr_prov_42". Each lookup falls back to an empty string when the key
        // is missing.
        String location = "addr_name_" + user.info.getUserID();
        String province = "addr_prov_" + user.info.getUserID();
        String city = "addr_city_" + user.info.getUserID();
        String dist = "addr_dist_" + user.info.getUserID();
        String strLocation = AppConfiguration.getSysConfiguration().getConfig(location, "");
        String strProvince = AppConfiguration.getSysConfiguration().getConfig(province, "");
        String strCity = AppConfiguration.getSysConfiguration().getConfig(city, "");
        String strDist = AppConfiguration.getSysConfiguration().getConfig(dist, "");

        // A saved value replaces a field only when the saved value passes StringUtil.IsValid and
        // the user's current value does not. A stored, valid province therefore always wins over
        // the configuration.
        if (StringUtil.IsValid(strProvince) && !StringUtil.IsValid(user.info.getUserProvinceID()))
            user.info.setUserProvinceID(strProvince);
        if (StringUtil.IsValid(strCity) && !StringUtil.IsValid(user.info.getUserCityID()))
            user.info.setUserCityID(strCity);
        if (StringUtil.IsValid(strDist) && !StringUtil.IsValid(user.info.getUserDistrictID()))
            user.info.setUserDistrictID(strDist);
        // The address text comes from the addr_name_ key. These changes only touch the User object
        // in memory and are not written back to the table.
        if (StringUtil.IsValid(strLocation) && !StringUtil.IsValid(user.info.getUserAddress()))
            user.info.setUserAddress(strLocation);
    }
}
