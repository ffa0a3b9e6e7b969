/*
 * Owns the SQLite file that both DAOs share, creating and migrating three tables: thread_info and
 * local_course for download records, and course_progress for learning progress. getInstance
 * returns one lazily created helper, so every DAO opens the same database. A fresh install runs
 * onCreate, which builds the two download tables and then replays the version 2 and version 3
 * steps. An existing install runs, through onUpgrade, the steps between its stored version and
 * VERSION.
 */
package cn.edu.pellazo.gx.chineseculture.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 创建数据库以及表
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    /**
     * This one file holds thread_info, local_course and course_progress.
     */
    private static final String DB_NAME = "download.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and the new version. Each
     * new step needs a matching case there and a call in onCreate.
     */
    private static final int VERSION = 3;

    /**
     * The column list matches the insert and update statements in ThreadDAOImpl; _id is assigned
     * by SQLite.
     */
    private static final String SQL_CREATETHREADINFO =
            "create table thread_info(_id integer primary key autoincrement,thread_id text,url text,start integer,end integer,finished integer,level integer,title text,parent_id text,length integer,parent_title text,parent_photo text,is_download integer,course_id text)";

    private static final String SQL_CREATELOCALCOURSE =
            "create table local_course(_id integer primary key autoincrement,course_id text,title text,image text,finished integer,is_ok integer)";

    /**
     * This is public so that CourseProgressDaoImpl can name the table in its queries.
     */
    public static final String COURSE_PROGRESS_TABLE = "course_progress";

    private static final String SQL_dropTHREADINFO =
            "drop table if exists thread_info";

    private static final String SQL_dropLOCALCOURSE =
            "drop table if exists local_course";

    private static DBHelper sHelper = null;

    private DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Creates the helper on the first call and returns that same instance afterwards; the context
     * passed to later calls is ignored.
     */
    public static DBHelper getInstance(Context context) {
        if (sHelper == null) {
            sHelper = new DBHelper(context);
        }
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // updateDBVersion2 drops and recreates these two tables straight after, so a fresh
        // database ends up with empty copies of them.
        db.execSQL(SQL_CREATELOCALCOURSE);
        db.execSQL(SQL_CREATETHREADINFO);

        updateDBVersion2(db);
        // This call is needed because onUpgrade does not run on a fresh install; without it
        // course_progress would be missing.
        updateDBVersion3(db);

        Log.e(TAG, "onCreate: ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // apply each version step in turn
        for (int i = oldVersion; i < newVersion; i++) {
            // i is the version being left. Upgrading from 1 to 3 runs case 1 and then case 2;
            // upgrading from 2 to 3 runs only case 2, which keeps the download rows.
            switch (i) {
                case 1:
                    updateDBVersion2(db);
                    break;
                case 2:
                    updateDBVersion3(db);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 版本更新 V1 --> V2
     * @param db
     */
    private void updateDBVersion2(SQLiteDatabase db) {
        // Drops and recreates both download tables, so any rows they held are lost in this step.
        db.execSQL(SQL_dropLOCALCOURSE);
        db.execSQL(SQL_CREATELOCALCOURSE);
        db.execSQL(SQL_dropTHREADINFO);
        db.execSQL(SQL_CREATETHREADINFO);
    }

    /**
     * 版本更新 V2 --> V3
     * @param db
     */
    private void updateDBVersion3(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS makes this step do nothing when course_progress already exists.
            String SQL_CREATE_COURSE_PROGRESS_TABLE = "CREATE TABLE IF NOT EXISTS " + COURSE_PROGRESS_TABLE +
                    "(" +
                    CourseProgressDB.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    CourseProgressDB.USER_NAME + " TEXT," +
                    CourseProgressDB.COURSE_ID + " TEXT," +
                    CourseProgressDB.OUTLINE_ID + " TEXT," +
                    CourseProgressDB.CONTENT_ID + " TEXT," +
                    CourseProgressDB.UPDATE_TIME + " TEXT," +
                    CourseProgressDB.BREAKPOING + " INTEGER," +
                    CourseProgressDB.VALID_TIME + " INTEGER," +
                    CourseProgressDB.PROGRESS + " INTEGER," +
                    CourseProgressDB.UPLOAD_STATUS + " INTEGER," +
                    CourseProgressDB.CREATE_TIME + " TEXT," +
                    CourseProgressDB.UPLOAD_TIME + " TEXT" +
                    ")";
            db.execSQL(SQL_CREATE_COURSE_PROGRESS_TABLE);
        } catch (SQLException e) {
            // A failure is printed and not rethrown, so onCreate or onUpgrade carries on without
            // this table.
            e.printStackTrace();
        }
    }

    /**
     * These are the course_progress column names, used by the CREATE statement above and by every
     * CourseProgressDaoImpl query. BREAKPOING is the constant for the column named breakpoint.
     */
    public class CourseProgressDB {
        public static final String ID = "_id";
        public static final String USER_NAME = "username";
        public static final String COURSE_ID = "course_id";
        public static final String OUTLINE_ID = "outline_id";
        public static final String CONTENT_ID = "content_id";
        public static final String UPDATE_TIME = "update_time";
        public static final String BREAKPOING = "breakpoint";
        public static final String VALID_TIME = "valid_time";
        public static final String PROGRESS = "progress";
        public static final String UPLOAD_STATUS = "upload_status";
        public static final String CREATE_TIME = "create_time";
        public static final String UPLOAD_TIME = "upload_time";
    }
}
