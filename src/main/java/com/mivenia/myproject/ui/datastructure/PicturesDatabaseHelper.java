/*
 * Caches teacher pictures per logged-in user in a local SQLite table. Each row is keyed by userid
 * and pictureID. insertPicture and insertPictures keep that pair unique by querying first and then
 * inserting or updating, not through a table constraint. The reset methods and removePicture
 * delete by user, optionally narrowed by teacher or picture. getAllPictures returns a cursor that
 * the caller must close.
 */
package com.mivenia.myproject.ui.datastructure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivenia.common.utils.MLog;
import com.mivenia.common.utils.MLog.MIdentification;
import com.mivenia.http.response.TeacherPictureInfo;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.app.LoginUtil;

import java.util.List;

public class PicturesDatabaseHelper extends SQLiteOpenHelper {
	private static final String name = "pictures.db";
	private static final String table = "pictures";
	private static final int version = 1;

	/**
	 * Lazily created shared instance, opened against the application object.
	 */
	private static PicturesDatabaseHelper helper = null;
	public static PicturesDatabaseHelper instance() {
		if (helper == null)
			helper = new PicturesDatabaseHelper();
		return helper;
	}

	PicturesDatabaseHelper() {
		super(AppUtil.Application(), name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The schema has no unique index, so the (userid, pictureID) uniqueness depends on the
		// check in the insert methods.
		StringBuilder sql = new StringBuilder("create table ");
		sql.append(table).append(" (");

		sql.append("_id integer primary key autoincrement, ");
		sql.append("userid text not null, ");
		sql.append("pictureID text not null, ");// // 图片id
		sql.append("teacherID text not null, ");// // 教师id
		sql.append("pictureType integer not null, ");// // 图片类型
		sql.append("pictureUrl text not null, ");// // 图片url
		sql.append("pictureDesc text not null, ");// // 图片描述
		sql.append("createDate text not null, ");
		sql.append("updateDate text not null)");

		MLog.Info(MIdentification.DEBUG, "lsh", "sql >> ", sql.toString());

		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * The parameter order is (id, userid), but the bind order is userid first, matching the
	 * placeholders.
	 */
	public void removePicture(String id, String userid) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.delete(table, "userid=? and pictureID=?", new String[]{userid, id});
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * Deletes every cached picture of that user, whatever the teacher.
	 */
	public void reset(String uid) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.delete(table, "userid=?", new String[]{uid});
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void reset(String uid, String teacherid) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		db.delete(table, "userid=? and teacherID=?", new String[]{uid, teacherid});
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public Cursor getAllPictures(int type, String uid, String teacherid) {
		MLog.Info(MIdentification.DEBUG, "data", "search pictures: <type: ", type, ", uid: ", uid, ", teacherid: ", teacherid, ">");
		// Returns null without querying unless type is between 1 and 5 and both ids are valid;
		// type is bound as its decimal string, for example 3 becomes "3".
		if (type<1 || type>5 || !StringUtil.IsValid(uid) || !StringUtil.IsValid(teacherid))
			return null;
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query(table, null,
				"pictureType=? and userid=? and teacherID=?",
				new String[] { Integer.valueOf(type).toString(), uid, teacherid },
				null, null, null);
		db.setTransactionSuccessful();
		db.endTransaction();
		return cursor;
	}

	public void insertPicture(TeacherPictureInfo tp) {
		SQLiteDatabase db = getWritableDatabase();
		// The user id comes from the current login, not from tp, so rows are always filed under
		// whoever is logged in now.
		String uid = LoginUtil.CurrentUser().info.getUserID();
		db.beginTransaction();
		
		String pictureid = tp.getPictureID();
		Cursor cursor = db.query(table, null, "userid=? and pictureID=?", new String[]{uid, pictureid}, null, null, null);
		ContentValues cv = new ContentValues();
		cv.put("userid", uid);
		cv.put("pictureID", pictureid);
		cv.put("teacherID", tp.getTeacherID());
		cv.put("pictureType", Integer.valueOf(tp.getPictureType()));
		cv.put("pictureUrl", tp.getPictureUrl());
		cv.put("pictureDesc", tp.getPictureDesc());
		cv.put("createDate", tp.getCreateDate());
		cv.put("updateDate", tp.getUpdateDate());
		
		// When no row exists for this user and picture, a new row is inserted; otherwise every
		// column of the existing row is overwritten.
		if (cursor==null || cursor.getCount()<1) {
			long i = db.insert(table, null, cv);
			MLog.Info(MIdentification.DEBUG, "lsh", "HAVE inserted at ", i, " for ", tp.getPictureUrl());
		} else {
			long i = db.update(table, cv, "userid=? and pictureID=?", new String[]{uid, pictureid});
			MLog.Info(MIdentification.DEBUG, "lsh", "HAVE updated at ", i, " for ", tp.getPictureUrl());
		}
		if (cursor != null) cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Batch version of insertPicture inside one transaction. A null or empty list does nothing.
	 */
	public void insertPictures(List<TeacherPictureInfo> list) {
		if (list==null || list.size()<=0)
			return;
		
		SQLiteDatabase db = getWritableDatabase();
		// The user id is read once before the loop, so every item in the list is stored under the
		// same user.
		String uid = LoginUtil.CurrentUser().info.getUserID();
		db.beginTransaction();
		long i;
		for (TeacherPictureInfo tp : list) {
			String pictureid = tp.getPictureID();
			// Each item gets its own lookup inside the shared transaction, so a duplicate
			// pictureID later in the list updates the row inserted earlier.
			Cursor cursor = db.query(table, null, "userid=? and pictureID=?", new String[]{uid, pictureid}, null, null, null);
			ContentValues cv = new ContentValues();
			cv.put("userid", uid);
			cv.put("pictureID", pictureid);
			cv.put("teacherID", tp.getTeacherID());
			cv.put("pictureType", Integer.valueOf(tp.getPictureType()));
			cv.put("pictureUrl", tp.getPictureUrl());
			cv.put("pictureDesc", tp.getPictureDesc());
			cv.put("createDate", tp.getCreateDate());
			cv.put("updateDate", tp.getUpdateDate());
			if (cursor==null || cursor.getCount()<1) {
				i = db.insert(table, null, cv);
				MLog.Info(MIdentification.DEBUG, "lsh", "HAVE inserted at ", i, " for ", tp.getPictureUrl());
			} else {
				i = db.update(table, cv, "userid=? and pictureID=?", new String[]{uid, pictureid});
				MLog.Info(MIdentification.DEBUG, "lsh", "HAVE updated at ", i, " for ", tp.getPictureUrl());
			}
			if (cursor != null) cursor.close();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
