/*
 * Keeps one row of learning progress per user and content item in the course_progress table and
 * merges new reports into the stored row. insert and update hand off to each other: insert
 * switches to update when a row for the current account and content already exists, and update
 * falls back to insert when none does. The readers rebuild a CourseProgress and its Learning from
 * a row. All work goes through one writable database taken from the shared DBHelper when the
 * object is built. insert and update catch every exception and return -1, while the readers catch
 * only SQLException and then return null or an empty list.
 */
package cn.edu.pellazo.lcell.chineseculture.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.edu.pellazo.lcell.chineseculture.account.Account;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.entity.Learning;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseProgressDaoImpl implements CourseProgressDao {

    private DBHelper mHelper;
    /**
     * Opened once in the constructor and reused by every method here; it belongs to the shared
     * DBHelper, so this class never closes it.
     */
    private SQLiteDatabase db;

    /**
     * getWritableDatabase runs here, so building the first DAO can trigger DBHelper's onCreate or
     * onUpgrade.
     */
    public CourseProgressDaoImpl(Context context) {
        mHelper = DBHelper.getInstance(context);
        db = mHelper.getWritableDatabase();
    }

    @Override
    public long insert(CourseProgress courseProgress) {

        long insertState = -1L;
        try {
            if (courseProgress != null && courseProgress.getLearning() != null) {

                Account account = UserPrefs.getInstance().getAccount();
                // The existence check prevents a second row for the same user and content; an
                // existing row is merged by update's rules instead of being replaced.
                if (hasCourseProgress(account.getUsername(), courseProgress.getContentId())) {
                    // Setting the name first makes update match the row that was just found for
                    // the current account, even if the object carried another name.
                    courseProgress.setUsername(account.getUsername());
                    insertState = update(courseProgress);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(DBHelper.CourseProgressDB.USER_NAME, account.getUsername());
                    values.put(DBHelper.CourseProgressDB.COURSE_ID, courseProgress.getCourseId());
                    values.put(DBHelper.CourseProgressDB.OUTLINE_ID, courseProgress.getOutlineId());
                    values.put(DBHelper.CourseProgressDB.CONTENT_ID, courseProgress.getContentId());
                    // A new row takes the four Learning values exactly as given; the
                    // keep-the-larger rules apply only in update.
                    values.put(DBHelper.CourseProgressDB.UPDATE_TIME, courseProgress.getLearning().getUpdateTime());
                    values.put(DBHelper.CourseProgressDB.BREAKPOING, courseProgress.getLearning().getBreakpoint());
                    values.put(DBHelper.CourseProgressDB.PROGRESS, courseProgress.getLearning().getProgress());
                    values.put(DBHelper.CourseProgressDB.VALID_TIME, courseProgress.getLearning().getValid());

                    // 格式化当前系统时间
                    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    // Both create_time and upload_time get the same local-time text in the pattern
                    // above (year, month and day with their unit characters, then 24-hour time),
                    // not milliseconds.
                    Date date = new Date(System.currentTimeMillis());
                    String timeModify = df.format(date);

                    values.put(DBHelper.CourseProgressDB.CREATE_TIME, timeModify);
                    values.put(DBHelper.CourseProgressDB.UPLOAD_TIME, timeModify);
                    // The object's status is stored in upload_status, which getCourseProgressList
                    // later filters on.
                    values.put(DBHelper.CourseProgressDB.UPLOAD_STATUS, courseProgress.getStatus());

                    Log.e("CourseProgressDaoImpl", "insert: contentID:" + courseProgress.getContentId() + " progress:" + courseProgress.getLearning().getProgress() + " validTime:" + courseProgress.getLearning().getValid() + " status:" + courseProgress.getStatus());
                    // SQLiteDatabase.insert returns -1 on a rejected row, which matches the
                    // failure value used elsewhere in this method.
                    insertState = db.insert(DBHelper.COURSE_PROGRESS_TABLE, null, values);

                }


            }

        } catch (SQLException e) {
            // Any other failure, for example a runtime exception from the account lookup or a
            // getter, also leaves insertState at -1.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return insertState;
    }

    @Override
    public long update(CourseProgress courseProgress) {

        long updateState = -1L;
        try {
            if (courseProgress != null && courseProgress.getLearning() != null) {

                // A missing username means the current account; insert sets it before calling
                // here.
                if (courseProgress.getUsername() == null) {
                    courseProgress.setUsername(UserPrefs.getInstance().getAccount().getUsername());
                }

                // The stored row is the base: incoming fields overwrite it only under the rules
                // below, and the merged dbProgress is what gets written.
                CourseProgress dbProgress = getCourseProgress(courseProgress.getUsername(), courseProgress.getContentId());

                // With no stored row the record is inserted and the insert result is returned.
                if (dbProgress == null) {
                    return insert(courseProgress);
                }


                // 本地与传入记录均已上传完成时不再更新
                if (!(courseProgress.getStatus() == 1 && dbProgress.getStatus() == 1)) {

                    // 时间戳正确性
                    if (courseProgress.getLearning().getUpdateTime() != 0 && courseProgress.getLearning().getUpdateTime() != dbProgress.getLearning().getUpdateTime()) {
                        dbProgress.getLearning().setUpdateTime(courseProgress.getLearning().getUpdateTime());
                    }

                    // 断点一致性
                    if (courseProgress.getLearning().getBreakpoint() != dbProgress.getLearning().getBreakpoint()) {
                        dbProgress.getLearning().setBreakpoint(courseProgress.getLearning().getBreakpoint());
                    }

                    // 进度正确性
                    if (courseProgress.getLearning().getProgress() != 0 && courseProgress.getLearning().getProgress() > dbProgress.getLearning().getProgress()) {
                        dbProgress.getLearning().setProgress(courseProgress.getLearning().getProgress());
                    }

                    // 有效时长正确性
                    if (courseProgress.getLearning().getValid() != 0 && courseProgress.getLearning().getValid() > dbProgress.getLearning().getValid()) {
                        dbProgress.getLearning().setValid(courseProgress.getLearning().getValid());
                    }


                    // 状态正确性
                    if (courseProgress.getStatus() != dbProgress.getStatus()) {
                        dbProgress.setStatus(courseProgress.getStatus());
                    }

                    // Course, outline and content IDs and create_time are not part of the update,
                    // so they keep the values from the first insert.
                    ContentValues updateValues = new ContentValues();
                    updateValues.put(DBHelper.CourseProgressDB.UPDATE_TIME, dbProgress.getLearning().getUpdateTime());
                    updateValues.put(DBHelper.CourseProgressDB.BREAKPOING, dbProgress.getLearning().getBreakpoint());
                    updateValues.put(DBHelper.CourseProgressDB.PROGRESS, dbProgress.getLearning().getProgress());
                    updateValues.put(DBHelper.CourseProgressDB.VALID_TIME, dbProgress.getLearning().getValid());

                    // 格式化当前系统时间
                    SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    String timeModify = df.format(date);

                    // upload_time is refreshed on every write that passes the status check.
                    updateValues.put(DBHelper.CourseProgressDB.UPLOAD_TIME, timeModify); // 最后保存可上传时间更新
                    updateValues.put(DBHelper.CourseProgressDB.UPLOAD_STATUS, dbProgress.getStatus());

                    Log.e("CourseProgressDaoImpl", "update: contentID:" + courseProgress.getContentId() + " progress:" + courseProgress.getLearning().getProgress() + " validTime:" + courseProgress.getLearning().getValid() + " status:" + courseProgress.getStatus());
                    // The literal column "username" equals DBHelper.CourseProgressDB.USER_NAME.
                    // db.update returns the affected row count, which widens to long.
                    updateState = db.update(DBHelper.COURSE_PROGRESS_TABLE, updateValues, "username = ? and " + DBHelper.CourseProgressDB.CONTENT_ID + " = ?", new String[]{String.valueOf(courseProgress.getUsername()), String.valueOf(courseProgress.getContentId())});
                }


            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updateState;
    }

    @Override
    public synchronized List<CourseProgress> getCourseProgressList(String username, int status) {

        if (username == null) {
            username = UserPrefs.getInstance().getAccount().getUsername();
        }
        List<CourseProgress> lstData = new ArrayList<>();
        try {
            // The null column list selects all columns. The status is bound as text because
            // selection arguments are strings.
            Cursor cursor = db.query(DBHelper.COURSE_PROGRESS_TABLE, null, DBHelper.CourseProgressDB.USER_NAME + "=? and " + DBHelper.CourseProgressDB.UPLOAD_STATUS + "=?", new String[]{username, status + ""}, null, null, null, null);
            while (cursor.moveToNext()) {
                CourseProgress courseProgress = new CourseProgress();
                courseProgress.setId(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.ID)));
                courseProgress.setUsername(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.USER_NAME)));
                courseProgress.setCourseId(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.COURSE_ID)));
                courseProgress.setOutlineId(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.OUTLINE_ID)));
                courseProgress.setContentId(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.CONTENT_ID)));
                courseProgress.setStatus(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.UPLOAD_STATUS)));
                courseProgress.setCreateTime(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.CREATE_TIME)));
                courseProgress.setUploadTime(cursor.getString(cursor.getColumnIndex(DBHelper.CourseProgressDB.UPLOAD_TIME)));


                Learning learning = new Learning();
                // update_time is read as a long; breakpoint, valid time and progress are read as
                // ints.
                learning.setUpdateTime(cursor.getLong(cursor.getColumnIndex(DBHelper.CourseProgressDB.UPDATE_TIME)));
                learning.setBreakpoint(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.BREAKPOING)));
                learning.setValid(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.VALID_TIME)));
                learning.setProgress(cursor.getInt(cursor.getColumnIndex(DBHelper.CourseProgressDB.PROGRESS)));
                courseProgress.setLearning(learning);
                lstData.add(courseProgress);

            }
            close(cursor);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return lstData;
    }

    @Override
    public synchronized CourseProgress getCourseProgress(String username, String contentID) {
        CourseProgress courseProgress = null;

        if (username == null) {

            username = UserPrefs.getInstance().getAccount().getUsername();
        }

        Cursor cursor = null;
        try {
            cursor = db.query(DBHelper.COURSE_PROGRESS_TABLE, null, DBHelper.CourseProgressDB.USER_NAME + "=? and " + DBHelper.CourseProgressDB.CONTENT_ID + "=?", new String[]{username, contentID}, null, null, null, null);
            // Only the first row is used; insert checks for an existing row first, so there is
            // normally one per user and content.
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

    @Override
    public boolean hasCourseProgress(String username, String contentID) {


        if (username == null) {
            username = UserPrefs.getInstance().getAccount().getUsername();
        }

        CourseProgress courseProgress = getCourseProgress(username, contentID);

        return courseProgress != null;
    }


    /**
     * Ignores null and prints any error from closing, so callers can pass a cursor without checks.
     */
    public void close(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
