/*
 * Saves account sessions in the SQLite table "session" of database "user_db" through a lazily
 * created singleton that opens a writable database once. User names and passwords pass through
 * StrUtil.encode before they are written and StrUtil.decode when they are read. Lookup arguments
 * are encoded in the same way, so that they match the stored form. update acts as an upsert keyed
 * by the encoded user name and stamps the current time, so reads ordered by last_login_time
 * descending put the most recently saved account first. getSession and parseContenValues convert
 * between Session fields and the table's columns.
 */
package cn.mj.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.mj.sdk.entry.Session;
import cn.mj.sdk.util.Logger;
import cn.mj.sdk.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDataBase {
    private static final String TABLE_NAME_SESSION = "session";
    /**
     * Column names used by every query; they must match the create statement in
     * DatabaseHelper.onCreate.
     */
    private static final String USERID = "user_id";
    private static final String USERNAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String MOBILE = "mobile";
    private static final String MONEY = "money";
    private static final String OLDID = "old_id";
    private static final String EMAIL = "email";
    private static final String AUTOLOGIN = "auto_login";
    private static final String LASTLOGINTIME = "last_login_time";

    private SQLiteDatabase mDb;
    private static UserDataBase instance;

    /**
     * getWritableDatabase creates the table through DatabaseHelper.onCreate the first time the
     * database file is opened.
     */
    private UserDataBase(Context ctx) {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        mDb = helper.getWritableDatabase();
    }

    /**
     * ctx is only used on the first call; later calls return the same instance whatever context
     * they pass.
     */
    public static UserDataBase getInstance(Context ctx) {
        if (instance == null) {
            instance = new UserDataBase(ctx);
        }
        return instance;
    }

    /**
     * A null name returns null before encoding; otherwise the encoded name is matched and the
     * newest matching row wins.
     */
    public Session getSessionByUserName(String userName) {
        if (userName == null) {
            return null;
        }
        return getSessionBySeletion(USERNAME + "=?", new String[]{StrUtil.encode(userName)});
    }

    /**
     * auto_login is stored as an integer, and the argument "1" matches it; when several rows are
     * flagged, the one saved most recently is returned.
     */
    public Session getSessionByAutoLogin() {
        return getSessionBySeletion(AUTOLOGIN + "=?", new String[]{"1"});
    }

    /**
     * Reads only the first row of the result ordered by last login time, newest first, and closes
     * the cursor before returning. It returns null when nothing matches or mDb is null. Callers
     * that filter on user_name must pass encoded arguments.
     */
    public Session getSessionBySeletion(String selection,
                                        String[] selectionArgs) {
        if (mDb == null) {
            return null;
        }
        Session user = null;
        Cursor query = mDb.query(TABLE_NAME_SESSION, null, selection, selectionArgs, null, null, LASTLOGINTIME + " desc ");
        if (query.moveToFirst() && !query.isAfterLast()) {
            user = getSession(query);
        }
        query.close();
        Logger.d("getSessionBySeletion");
        return user;
    }

    /**
     * Counts the rows with the encoded name and returns true for one or more; duplicate rows still
     * give true.
     */
    public boolean isHasAccount(String userName) {
        if (mDb == null) {
            return false;
        }
        Logger.d("string" + userName);
        Cursor query = mDb.query(TABLE_NAME_SESSION, null, USERNAME + "=?", new String[]{StrUtil.encode(userName)},
                null, null, LASTLOGINTIME + " desc ");
        int count = query.getCount();
        query.close();
        Logger.d("query.getCount()" + count);
        if (count < 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A distinct query over four columns, so rows that differ only in other columns collapse into
     * one Session. The result is null, not an empty list, when the table is empty.
     */
    public List<Session> getAllNotRepeatSession() {
        Cursor query = mDb.query(true, TABLE_NAME_SESSION, new String[]{USERNAME, PASSWORD, MONEY, EMAIL}, null, null, null, null, null, null);
        List<Session> list = new ArrayList<Session>();
        if (query.moveToFirst()) {
            while (!query.isAfterLast()) {
                list.add(getNoRepeateSession(query));
                query.moveToNext();
            }
        }
        query.close();
        if (list.size() > 0) {
            return list;
        } else {
        	Logger.d("数据" + query.getCount());
            return null;
        }
    }

    /**
     * Every row as an array, newest login first; null when there are no rows.
     */
    public Session[] getAllSessions() {
        Cursor query = mDb.query(TABLE_NAME_SESSION, null, null, null, null,
                null, LASTLOGINTIME + " desc ");
        List<Session> list = new ArrayList<Session>();
        if (query.moveToFirst()) {
            while (!query.isAfterLast()) {
                list.add(getSession(query));
                query.moveToNext();
            }
        }
        query.close();
        if (list.size() > 0) {
            Session[] users = new Session[list.size()];
            return list.toArray(users);
        } else {
            return null;
        }
    }

    /**
     * Same rows and order as getAllSessions, returned as a list; null when the table is empty.
     */
    public List<Session> getListAllSessions() {
        Cursor query = mDb.query(TABLE_NAME_SESSION, null, null, null, null,
                null, LASTLOGINTIME + " desc ");
        List<Session> list = new ArrayList<Session>();
        if (query.moveToFirst()) {
            while (!query.isAfterLast()) {
                list.add(getSession(query));
                query.moveToNext();
            }
        }
        query.close();
        if (list.size() > 0) {
            return list;
        } else {
            return null;
        }
    }

    /**
     * Saves by user name: it first updates every row with the encoded name, and if none matched it
     * inserts a new row. For example, the first save of "alice" updates 0 rows, the insert returns
     * a new row id such as 1, and the method returns true. A failed insert returns -1, which gives
     * false.
     */
    public boolean update(Session session) {
        if (session == null || mDb == null) {
            return false;
        }
        // newPassword replaces password on the caller's own Session object as well as in the
        // stored row.
        if (session.newPassword != null) {
            session.password = session.newPassword;
        }
        ContentValues value = parseContenValues(session);
        long rows = mDb.update(TABLE_NAME_SESSION, value, USERNAME + "=?",
                new String[]{StrUtil.encode(session.userName)});
        if (rows <= 0) {
            rows = mDb.insert(TABLE_NAME_SESSION, null, value);
        }
        return rows > 0;
    }

    /**
     * True when at least one row with the encoded name was deleted, so an unknown name gives
     * false.
     */
    public boolean removeSessionByAccountId(String userName) {
        if (mDb == null) {
            return false;
        }
        return mDb.delete(TABLE_NAME_SESSION, USERNAME + "=?",
                new String[]{StrUtil.encode(userName)}) > 0;
    }

    /**
     * Also returns false when the table was already empty, because no rows were deleted.
     */
    public boolean deleteAllSessions() {
        if (mDb == null) {
            return false;
        }
        return mDb.delete(TABLE_NAME_SESSION, null, null) > 0;
    }

    /**
     * Every column is read by name, and the user_id column fills sessionId; only user name and
     * password are decoded.
     */
    private Session getSession(Cursor cursor) {
        Session session = new Session();
        session.sessionId = cursor.getString(cursor.getColumnIndex(USERID));
        session.userName = StrUtil.decode(cursor.getString(cursor
                .getColumnIndex(USERNAME)));
        session.password = StrUtil.decode(cursor.getString(cursor
                .getColumnIndex(PASSWORD)));
        session.oldId = cursor.getString(cursor.getColumnIndex(OLDID));
        session.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
        session.money = cursor.getInt(cursor.getColumnIndex(MONEY));
        session.email = cursor.getString(cursor.getColumnIndex(EMAIL));
        session.autoLogin = cursor.getInt(cursor.getColumnIndex(AUTOLOGIN));
        session.lastLoginTime = cursor.getLong(cursor
                .getColumnIndex(LASTLOGINTIME));
        return session;
    }

    /**
     * Reads only the four columns selected by getAllNotRepeatSession, since the other columns are
     * not in that cursor; the remaining Session fields keep their defaults.
     */
    private Session getNoRepeateSession(Cursor cursor) {
        Session session = new Session();
        session.userName = StrUtil.decode(cursor.getString(cursor
                .getColumnIndex(USERNAME)));
        session.password = StrUtil.decode(cursor.getString(cursor
                .getColumnIndex(PASSWORD)));
        session.money = cursor.getInt(cursor.getColumnIndex(MONEY));
        session.email = cursor.getString(cursor.getColumnIndex(EMAIL));
        return session;
    }

    /**
     * last_login_time is always set to the current time, so each saved session sorts as the
     * newest; _id is left out and the table assigns it.
     */
    private ContentValues parseContenValues(Session session) {
        if (session == null) {
            return null;
        }
        ContentValues value = new ContentValues();
        value.put(USERID, session.sessionId);
        value.put(USERNAME, StrUtil.encode(session.userName));
        value.put(PASSWORD, StrUtil.encode(session.password));
        value.put(MOBILE, session.mobile);
        value.put(MONEY, session.money);
        value.put(OLDID, session.oldId);
        value.put(EMAIL, session.email);
        value.put(AUTOLOGIN, session.autoLogin);
        value.put(LASTLOGINTIME, System.currentTimeMillis());
        return value;
    }

    /**
     * Schema version 1; raising DB_VERSION makes onUpgrade drop and recreate the table, which
     * loses every saved account.
     */
    class DatabaseHelper extends SQLiteOpenHelper {
        private static final String mDbName = "user_db";
        private static final int DB_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, mDbName, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists "
                    + TABLE_NAME_SESSION
                    + " ( _id integer primary key autoincrement , mobile String, user_id String, user_name String, old_id String, password String , email String , money integer, auto_login integer, last_login_time long "
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("android__log", "Upgrading database from version "
                    + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS session");
            onCreate(db);
        }
    }
}
