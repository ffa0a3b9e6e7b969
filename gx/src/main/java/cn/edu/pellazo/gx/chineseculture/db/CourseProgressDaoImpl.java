/*
 * Keeps per-user learning progress for course content in the course_progress table. insert and
 * update together act as an upsert: insert passes a record that already has a row to update, and
 * update passes a record with no row to insert. update does not overwrite the stored row; it
 * merges the incoming values into it field by field. The two readers rebuild CourseProgress
 * objects, each with a nested Learning, from the columns. A null username falls back to the
 * signed-in account from UserPrefs, and SQL failures are caught and printed rather than thrown.
 */
package cn.edu.pellazo.gx.chineseculture.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.edu.pellazo.gx.chineseculture.account.Account;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.entity.Learning;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseProgressDaoImpl implements CourseProgressDao {
    private DBHelper mHelper;
    /**
     * This handle is opened once in the constructor and used by every method here. It comes from
     * the shared DBHelper singleton, so ThreadDAOImpl works on the same database file.
     */
    private SQLiteDatabase db;

    public CourseProgressDaoImpl(Context ctx) {
        mHelper = DBHelper.getInstance(ctx);
        db = mHelper.getWritableDatabase();
    }

    @Override
    public long insert(CourseProgress courseProgress) {
        // The caller gets -1 when the record or its Learning is null, or when an exception is
        // caught.
        long rid = -1;

        try {
            if (courseProgress != null && courseProgress.getLearning() != null) {

                // The stored username is always the signed-in account's, never the one set on
                // courseProgress, and the existence check uses that same name.
                Account user = UserPrefs.getInstance().getAccount();
                if (hasCourseProgress(user.getUsername(), courseProgress.getContentId())) {
                    courseProgress.setUsername(user.getUsername());
                    // For an existing row the result is whatever update returns, which is a
                    // changed-row count or -1, not a row id.
                    rid = update(courseProgress);
                } else {
                    ContentValues values = new ContentValues();

                    values.put(DBHelper.CourseProgressDB.USER_NAME, user.getUsername());
                    values.put(DBHelper.CourseProgressDB.COURSE_ID, courseProgress.getCourseId());
                    values.put(DBHelper.CourseProgressDB.OUTLINE_ID, courseProgress.getOutlineId());
                    values.put(DBHelper.CourseProgressDB.CONTENT_ID, courseProgress.getContentId());

                    // On a first insert the Learning values are copied as they are; the
                    // keep-the-larger rules apply only in update.
                    values.put(DBHelper.CourseProgressDB.UPDATE_TIME, courseProgress.getLearning().getUpdateTime());
                    values.put(DBHelper.CourseProgressDB.BREAKPOING, courseProgress.getLearning().getBreakpoint());
                    values.put(DBHelper.CourseProgressDB.PROGRESS, courseProgress.getLearning().getProgress());
                    values.put(DBHelper.CourseProgressDB.VALID_TIME, courseProgress.getLearning().getValid());

                    // create_time and upload_time get the same local wall-clock string, and update
                    // later rewrites only upload_time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    String formatTime = sdf.format(date);
                    values.put(DBHelper.CourseProgressDB.CREATE_TIME, formatTime);
                    values.put(DBHelper.CourseProgressDB.UPLOAD_TIME, formatTime);

                    values.put(DBHelper.CourseProgressDB.UPLOAD_STATUS, courseProgress.getStatus());

                    Log.e("CourseProgressDaoImpl", "insert: contentID:" + courseProgress.getContentId() +
                            " progress:" + courseProgress.getLearning().getProgress() +
                            " validTime:" + courseProgress.getLearning().getValid() + " status:" + courseProgress.getStatus());
                    // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
                    rid = db.insert(DBHelper.COURSE_PROGRESS_TABLE, null, values);
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rid;
    }

    @Override
    public long update(CourseProgress courseProgress) {
        // This stays -1 for null input, for the early return on status 1 below, and when an
        // exception is caught.
        long rid = -1;

        try {
            if (courseProgress != null && courseProgress.getLearning() != null) {
                // The username is filled in before the lookup so that both the lookup and the
                // final WHERE clause bind a real name.
                if(courseProgress.getUsername() == null) {
                    courseProgress.setUsername(UserPrefs.getInstance().getAccount().getUsername());
                }

                // The stored row is the base record: the incoming fields are merged into cp below,
                // and cp's values are what get written.
                CourseProgress cp = getCourseProgress(courseProgress.getUsername(), courseProgress.getContentId());
                // With no stored row the record is inserted and the insert result is returned.
                if(cp == null){
                    return insert(courseProgress);
                }
                // When both the incoming and the stored record have status 1, nothing is written
                // and -1 is returned.
                if(courseProgress.getStatus() == 1 && cp.getStatus() == 1) {
                    return rid;
                }

                // An update time of 0 never replaces the stored one.
                if (courseProgress.getLearning().getUpdateTime() != 0 && courseProgress.getLearning().getUpdateTime() != cp.getLearning().getUpdateTime()) {
                    cp.getLearning().setUpdateTime(courseProgress.getLearning().getUpdateTime());
                }

                // The breakpoint has no such guard: any different value, including 0 or a smaller
                // one, replaces it. For example, stored 120 with incoming 30 leaves 30.
                if (courseProgress.getLearning().getBreakpoint() != cp.getLearning().getBreakpoint()) {
                    cp.getLearning().setBreakpoint(courseProgress.getLearning().getBreakpoint());
                }

                // Progress only moves up. For example, with stored 60, incoming 40 keeps 60,
                // incoming 80 writes 80, and incoming 0 keeps 60.
                if (courseProgress.getLearning().getProgress() != 0 && courseProgress.getLearning().getProgress() > cp.getLearning().getProgress()) {
                    cp.getLearning().setProgress(courseProgress.getLearning().getProgress());
                }

                // valid follows the same rule as progress: only a nonzero value larger than the
                // stored one is taken.
                if (courseProgress.getLearning().getValid() != 0 && courseProgress.getLearning().getValid() > cp.getLearning().getValid()) {
                    cp.getLearning().setValid(courseProgress.getLearning().getValid());
                }

                // Status takes the incoming value whenever it differs, so a stored 1 becomes 0
                // when the incoming status is 0.
                if (courseProgress.getStatus() != cp.getStatus()) {
                    cp.setStatus(courseProgress.getStatus());
                }


                // Only the merged learning fields, upload_time and status are written; username,
                // course, outline and content ids and create_time keep their stored values.
                ContentValues values = new ContentValues();
                values.put(DBHelper.CourseProgressDB.UPDATE_TIME, cp.getLearning().getUpdateTime());
                values.put(DBHelper.CourseProgressDB.BREAKPOING, cp.getLearning().getBreakpoint());
                values.put(DBHelper.CourseProgressDB.PROGRESS, cp.getLearning().getProgress());
                values.put(DBHelper.CourseProgressDB.VALID_TIME, cp.getLearning().getValid());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                String formatTime = sdf.format(date);
                values.put(DBHelper.CourseProgressDB.UPLOAD_TIME, formatTime);

                values.put(DBHelper.CourseProgressDB.UPLOAD_STATUS, cp.getStatus());

                Log.e("CourseProgressDaoImpl", "update: contentID:" + courseProgress.getContentId() +
                        " progress:" + courseProgress.getLearning().getProgress() +
                        " validTime:" + courseProgress.getLearning().getValid() + " status:" + courseProgress.getStatus());
                // db.update returns the number of matching rows changed, and that count is widened
                // to long.
                rid = db.update(DBHelper.COURSE_PROGRESS_TABLE, values, DBHelper.CourseProgressDB.USER_NAME + " = ? and " + DBHelper.CourseProgressDB.CONTENT_ID + " = ?", new String[]{courseProgress.getUsername(), courseProgress.getContentId()});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rid;
    }

    /**
     * Lists the user's rows whose upload_status equals status. The int is bound as text, so status
     * 1 is passed as "1".
     */
    @Override
    public synchronized List<CourseProgress> getCourseProgressList(String username, int status) {
        List<CourseProgress> list = null;
        if(username == null) {
            username = UserPrefs.getInstance().getAccount().getUsername();
        }

        try {
            // The list is created before the query, so a failing query yields an empty list, and a
            // failure inside the loop yields the rows read so far.
            list = new ArrayList<>();
            Cursor cursor = db.query(DBHelper.COURSE_PROGRESS_TABLE, null, DBHelper.CourseProgressDB.USER_NAME + "=? and " + DBHelper.CourseProgressDB.UPLOAD_STATUS + "=?", new String[]{username, status + ""}, null, null, null, null);
            while (cursor.moveToNext()) {
                CourseProgress courseProgress = new CourseProgress();

                // Columns are looked up by name, so their order in the table does not matter, and
                // each row gets its own Learning object.
                courseProgress.setId(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.ID)));
                courseProgress.setUsername(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.USER_NAME)));
                courseProgress.setCourseId(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.COURSE_ID)));
                courseProgress.setOutlineId(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.OUTLINE_ID)));
                courseProgress.setContentId(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.CONTENT_ID)));
                courseProgress.setStatus(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.UPLOAD_STATUS)));
                courseProgress.setCreateTime(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.CREATE_TIME)));
                courseProgress.setUploadTime(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.UPLOAD_TIME)));

                Learning learning = new Learning();
                learning.setUpdateTime(cursor.getLong(cursor.getColumnIndex(DBHelper.CourseProgressDB.UPDATE_TIME)));
                learning.setBreakpoint(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.BREAKPOING)));
                learning.setValid(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.VALID_TIME)));
                learning.setProgress(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.PROGRESS)));

                courseProgress.setLearning(learning);

                list.add(courseProgress);
            }
            close(cursor);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the first row matching the user and content id, or null when there is none or the
     * query throws. The mapping is the same as in getCourseProgressList.
     */
    @Override
    public synchronized CourseProgress getCourseProgress(String username, String contentID) {
        CourseProgress courseProgress = null;
        if(username == null) {
            username = UserPrefs.getInstance().getAccount().getUsername();
        }

        try {
            Cursor cursor = db.query(DBHelper.COURSE_PROGRESS_TABLE, null, DBHelper.CourseProgressDB.USER_NAME + "=? and " + DBHelper.CourseProgressDB.CONTENT_ID + "=?", new String[]{username, contentID}, null, null, null, null);
            if (cursor.moveToFirst()) {
                courseProgress = new CourseProgress();

                courseProgress.setId(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.ID)));
                courseProgress.setUsername(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.USER_NAME)));
                courseProgress.setCourseId(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.COURSE_ID)));
                courseProgress.setOutlineId(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.OUTLINE_ID)));
                courseProgress.setContentId(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.CONTENT_ID)));
                courseProgress.setStatus(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.UPLOAD_STATUS)));
                courseProgress.setCreateTime(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.CREATE_TIME)));
                courseProgress.setUploadTime(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.UPLOAD_TIME)));

                Learning learning = new Learning();
                learning.setUpdateTime(cursor.getLong(cursor.getColumnIndex(DBHelper.CourseProgressDB.UPDATE_TIME)));
                learning.setBreakpoint(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.BREAKPOING)));
                learning.setValid(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.VALID_TIME)));
                learning.setProgress(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.PROGRESS)));

                courseProgress.setLearning(learning);
            }
            close(cursor);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return courseProgress;
    }

    /**
     * True exactly when getCourseProgress finds a row. Both methods apply the null-username
     * fallback.
     */
    @Override
    public boolean hasCourseProgress(String username, String contentId) {
        if(username == null) {
            username = UserPrefs.getInstance().getAccount().getUsername();
        }

        CourseProgress courseProgress = getCourseProgress(username, contentId);
        return courseProgress != null;
    }

    /**
     * Accepts null and swallows any error from closing, so callers can use it without their own
     * checks.
     */
    public void close(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
