/*
 * Opens the download.db SQLite file through one shared SQLiteOpenHelper and maintains its schema:
 * local_course and thread_info hold download data, and course_progress holds learning progress. A
 * new database gets all three tables at once, and an existing one is moved forward one step at a
 * time from its stored version to VERSION. CourseProgressDB names the course_progress columns that
 * the DAO builds its queries from.
 */
package cn.edu.pellazo.lcell.chineseculture.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number needs a matching case in onUpgrade, or the new step never runs on
     * existing installs.
     */
    private static final int VERSION = 3;
    private static DBHelper sHelper = null;
    private static final String DB_NAME = "download.db";
    /**
     * The column list must match the column order used by ThreadDAOImpl's insert and update
     * statements.
     */
    private static final String SQL_CREATETHREADINFO = "create table thread_info(_id integer primary key autoincrement," +
            "thread_id text,url text,start integer,end integer,finished integer,level integer,title text," +
            "parent_id text,length integer,parent_title text,parent_photo text,is_download integer," +
            "course_id text)";
    private static final String SQL_CREATELOCALCOURSE = "create table local_course(_id integer primary key " +
            "autoincrement,course_id text,title text,image text,finished integer,is_ok integer)";
    private static final String SQL_dropTHREADINFO = "drop table if exists thread_info";
    private static final String SQL_dropLOCALCOURSE = "drop table if exists local_course";
    private static final String TAG = "DBHelper";
    public static final String COURSE_PROGRESS_TABLE = "course_progress";

    private DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * The helper is created lazily on the first call; later calls return the same helper and
     * ignore their context.
     */
    public static DBHelper getInstance(Context context) {
        if (sHelper == null) {
            sHelper = new DBHelper(context);
        }
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The version 2 step then drops and recreates the two tables just made, which is harmless
        // on an empty database, and the version 3 step adds course_progress, so a fresh install
        // ends at the current schema.
        db.execSQL(SQL_CREATELOCALCOURSE);
        db.execSQL(SQL_CREATETHREADINFO);
        updateDBVersion2(db);

        updateDBVersion3(db);

        Log.e(TAG, "onCreate: " );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case is named after the version being left. For example, going from 1 to 3 runs i=1
        // (the version 2 step) and then i=2 (the version 3 step), while going from 2 to 3 runs
        // only the version 3 step.
        for (int i = oldVersion; i < newVersion; ++i) {
            //从小到大依次迭代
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
     * Both download tables are dropped, so upgrading from version 1 discards their rows.
     */
    private void updateDBVersion2(SQLiteDatabase db) {
        db.execSQL(SQL_dropLOCALCOURSE);
        db.execSQL(SQL_CREATELOCALCOURSE);

        db.execSQL(SQL_dropTHREADINFO);
        db.execSQL(SQL_CREATETHREADINFO);
    }

    /**
     * CREATE TABLE IF NOT EXISTS makes a repeated call do nothing. A SQLException is only printed,
     * so opening the database continues even if the table was not created.
     */
    private void updateDBVersion3(SQLiteDatabase db){
        try {
            String SQL_CREATE_COURSE_PROGRESS_TABLE = "CREATE TABLE IF NOT EXISTS " + COURSE_PROGRESS_TABLE + "(" + CourseProgressDB.ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + CourseProgressDB
                    .USER_NAME + " TEXT," + CourseProgressDB.COURSE_ID + " TEXT," + CourseProgressDB.OUTLINE_ID + " TEXT," + CourseProgressDB.CONTENT_ID + " TEXT," + CourseProgressDB
                    .UPDATE_TIME + " TEXT," + CourseProgressDB.BREAKPOING + " INTEGER," + CourseProgressDB.VALID_TIME + " INTEGER," + CourseProgressDB.PROGRESS + " INTEGER," + CourseProgressDB
                    .UPLOAD_STATUS + " INTEGER," + CourseProgressDB.CREATE_TIME + " TEXT," + CourseProgressDB.UPLOAD_TIME + " TEXT" + ")";
            db.execSQL(SQL_CREATE_COURSE_PROGRESS_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * These names are used by CourseProgressDaoImpl in every query. USER_NAME must stay "username"
     * because update spells that name out in its WHERE clause. BREAKPOING names the breakpoint
     * column.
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
