/*
 * Caches course order comments in the SQLite file comments.db, one row per pair of user id and
 * order id. A single helper is created lazily on the application context from AppUtil and then
 * reused. The two write methods take the user id from LoginUtil's current user and upsert inside a
 * transaction by querying for the pair first. The three read methods filter by a caller-given user
 * id, optionally by a grade range or an exact grade. They return a cursor the caller must close,
 * or null when the user id is not valid.
 */
package com.mivenia.myproject.ui.datastructure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivenia.common.utils.MLog;
import com.mivenia.http.response.CourseOrderComment;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.app.LoginUtil;

import java.util.List;

public class CommentsDatabaseHelper extends SQLiteOpenHelper
{
    private static CommentsDatabaseHelper helper = null;
    /**
     * Creates the helper on the first call and returns that same object on every later call.
     */
    public static CommentsDatabaseHelper instance(){
        if(helper == null)
        {
            helper = new CommentsDatabaseHelper();
        }
        return helper;
    }
    
    CommentsDatabaseHelper(){
        // name and version are static compile-time constants, so declaring them after this
        // constructor does not affect the values used here.
        super(AppUtil.Application(), name, null, version);
    }

    static private final String name = "comments.db";
    static private final int version = 1;
    static private final String table = "comments";
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when comments.db does not exist yet. userid, orderID, studentID, teacherID and
        // createDate are declared not null, so an insert lacking any of them fails.
        StringBuilder str = new StringBuilder("create table ");
        str.append(table);
        str.append(" (_id integer primary key autoincrement, ");
        str.append("userid").append(" text not null, ");
        
        str.append("orderID").append(" text not null, ");
        str.append("studentID").append(" text not null, ");
        str.append("commentGrade").append(" integer, ");
        str.append("teacherID").append(" text not null, ");
        str.append("commentContent").append(" text, ");
        str.append("createDate").append(" text not null, ");
        str.append("productName").append(" text, ");
        str.append("studentFirstName").append(" text, ");
        str.append("studentSecondName").append(" text, ");
        str.append("studentHeadImage").append(" text, ");
        str.append("updateDate").append(" text)");
        MLog.Info(MLog.MIdentification.DEBUG, "lsh", "sql >> ", str.toString());
        db.execSQL(str.toString());
    }
    
    /**
     * Removes every row of the given user in one transaction; other users' rows stay.
     */
    public void reset(String userId)
    {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        db.delete(table, "userid=?", new String[]{userId});
        db.setTransactionSuccessful();
        db.endTransaction();
    }
    
    /**
     * Returns null for an invalid user id, so callers must check for null before reading and must
     * close any returned cursor.
     */
    public Cursor getAllComments(String userId)
    {
        Cursor cursor = null;
        if(StringUtil.IsValid(userId))
        {
            SQLiteDatabase db = getReadableDatabase();
            db.beginTransaction();    
            cursor = db.query(table, null, "userid=?", new String[]{userId}, null, null, null);
            db.setTransactionSuccessful();
            db.endTransaction();  
        }
        return cursor;
    }
    
    public Cursor getAllComments(String userId, int start, int end)
    {
        Cursor cursor = null;
        if(StringUtil.IsValid(userId))
        {
            SQLiteDatabase db = getReadableDatabase();
            db.beginTransaction();    
            // Both bounds are inclusive; for example, start 3 and end 5 returns grades 3, 4 and 5.
            // The string arguments compare as numbers because commentGrade has integer affinity.
            cursor = db.query(table, null, "userid=? and commentGrade>=? and commentGrade<=?", new String[]{userId, "" + start, "" + end}, null, null, null);
            db.setTransactionSuccessful();
            db.endTransaction();  
        }
        return cursor;
    }
    
    public Cursor getAllComments(String userId, int grade)
    {
        Cursor cursor = null;
        if(StringUtil.IsValid(userId))
        {
            SQLiteDatabase db = getReadableDatabase();
            db.beginTransaction();    
            cursor = db.query(table, null, "userid=? and commentGrade=?", new String[]{userId, ("" + (grade))}, null, null, null);
            db.setTransactionSuccessful();
            db.endTransaction();  
        }
        return cursor;
    }

    /**
     * With version fixed at 1 the database is never upgraded, so this is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    /**
     * Upserts one comment for the logged-in user: a row with the same user id and order id is
     * updated in place, otherwise a new row is inserted. LoginUtil's current user and its info
     * must be present.
     */
    public void insertComment(CourseOrderComment comment)
    {
        SQLiteDatabase db = getWritableDatabase();
        String userId = LoginUtil.CurrentUser().info.getUserID();
        db.beginTransaction();
        Cursor cursor = db.query(table, null, "userid=? and orderID=?", new String[]{userId, comment.getOrderID()}, null, null, null);
        ContentValues values = new ContentValues();
        
        values.put("userid", userId);
        values.put("orderID", comment.getOrderID());
        values.put("studentID", comment.getStudentID());
        values.put("commentGrade", comment.getCommentGrade());
        values.put("teacherID", comment.getTeacherID());
        values.put("commentContent", comment.getCommentContent());
        values.put("createDate", comment.getCreateDate());
        values.put("updateDate", comment.getUpdateDate());
        values.put("productName", comment.getProductName());
        // The nickname is stored in studentFirstName, and studentSecondName is always empty.
        values.put("studentFirstName", comment.getStudentNickname());
        values.put("studentSecondName", "");
        values.put("studentHeadImage", comment.getStudentHeadImage());

        if(cursor == null || cursor.getCount() < 1) {
            db.insert(table, null, values);
        } else {
            db.update(table, values, "userid=? and orderID=?", new String[]{userId, comment.getOrderID()});
        }
        if(cursor != null) cursor.close();
        
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Applies the same upsert as insertComment to a whole list in one transaction; a null or empty
     * list does nothing. Queries see the transaction's own writes, so two entries with the same
     * order id leave one row holding the later entry's values.
     */
    public void insertComments(List<CourseOrderComment> comments) {
        if(comments != null && comments.size() > 0) {
            SQLiteDatabase db = getWritableDatabase();
            String userId = LoginUtil.CurrentUser().info.getUserID();
            db.beginTransaction();
            for(CourseOrderComment comment : comments) {
                Cursor cursor = db.query(table, null, "userid=? and orderID=?", new String[]{userId, comment.getOrderID()}, null, null, null);
                ContentValues values = new ContentValues();
                
                values.put("userid", userId);
                values.put("orderID", comment.getOrderID());
                values.put("studentID", comment.getStudentID());
                values.put("commentGrade", comment.getCommentGrade());
                values.put("teacherID", comment.getTeacherID());
                values.put("commentContent", comment.getCommentContent());
                values.put("createDate", comment.getCreateDate());
                values.put("updateDate", comment.getUpdateDate());
                values.put("productName", comment.getProductName());
                values.put("studentFirstName", comment.getStudentNickname());
                values.put("studentSecondName", "");
                values.put("studentHeadImage", comment.getStudentHeadImage());

                if(cursor == null || cursor.getCount() < 1) {
                    db.insert(table, null, values);
                } else {
                    db.update(table, values, "userid=? and orderID=?", new String[]{userId, comment.getOrderID()});
                }
                if(cursor != null) cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

}
