/*
 * Reads and writes download records in the thread_info and local_course tables, using SQL with
 * bound arguments. Every method gets the database from the shared DBHelper, takes a reference,
 * runs one statement, and closes, so no handle is kept between calls. Reads rebuild ThreadInfo or
 * LocalCourse objects by looking up columns by name. The int model arguments choose which WHERE
 * clause a read uses.
 */
package cn.edu.pellazo.gx.chineseculture.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.edu.pellazo.gx.chineseculture.entity.LocalCourse;
import cn.edu.pellazo.gx.chineseculture.entity.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

public class ThreadDAOImpl implements ThreadDAO {

    /**
     * This is the same DBHelper instance that CourseProgressDaoImpl uses, so both work on one
     * database file.
     */
    private DBHelper mHelper = null;

    public ThreadDAOImpl(Context context) {
        mHelper = DBHelper.getInstance(context);
    }

    /**
     * 插入线程信息
     */
    @Override
    public synchronized void insertThread(ThreadInfo threadInfo) {
        // Each method takes its own reference on the shared database and releases it when done, so
        // the database stays open for other threads and for CourseProgressDaoImpl.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.acquireReference();
        // There are thirteen columns and thirteen bound values in the same order; _id is left for
        // SQLite to assign.
        String sql = "insert into thread_info(thread_id,url,start,end,finished,level,title,parent_id,length,parent_title,parent_photo,is_download,course_id)" +
                "values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
        Object[] bindArgs = {threadInfo.getThreadId(), threadInfo.getUrl(),
                threadInfo.getStart(), threadInfo.getEnd(),
                threadInfo.getFinished(), threadInfo.getLevel(), threadInfo.getTitle(), threadInfo.getParentId(),
                threadInfo.getLength(), threadInfo.getParentTitle(), threadInfo.getParentPhoto(), threadInfo.getIsDownLoad(), threadInfo.getCourseId()};
        // Nothing checks for an existing row, so inserting the same thread id twice leaves two
        // rows, and the updates, deletes and reads below then act on both.
        db.execSQL(sql, bindArgs);
        db.close();
    }

    /**
     * Each call adds a course row without checking for an existing one, so getCourses(String)
     * returns every copy stored under the same course id.
     */
    @Override
    public void insertCourse(LocalCourse localCourse) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.acquireReference();
        String sql = "insert into local_course(course_id,title,image,finished,is_ok)" +
                "values(?,?,?,?,?)";
        Object[] bindArgs = {localCourse.getCourseId(), localCourse.getTitle(),
                localCourse.getImage(), localCourse.getFinished(),
                localCourse.getIsOk(),};
        db.execSQL(sql, bindArgs);
        db.close();
    }

    /**
     * 删除线程信息
     */
    @Override
    public synchronized void deleteThread(String threadId) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.acquireReference();
        // Removes every row carrying this thread id.
        String sql = "delete from thread_info where thread_id = ?";
        Object[] bindArgs = {threadId};
        db.execSQL(sql, bindArgs);
        db.close();
    }

    /**
     * The argument is matched against course_id, despite its parameter name.
     */
    @Override
    public void deleteCourse(String threadId) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.acquireReference();
        String sql = "delete from local_course where course_id = ?";
        Object[] bindArgs = {threadId};
        db.execSQL(sql, bindArgs);
        db.close();
    }

    /**
     * 更新线程信息
     */
    @Override
    public synchronized void updateThread(String threadId, int finished) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.acquireReference();
        // Changes only the finished column, on every row with this thread id; the other columns
        // stay as they are.
        String sql = "update thread_info set finished = ? where thread_id = ?";
        Object[] bindArgs = {finished, threadId};
        db.execSQL(sql, bindArgs);
        db.close();
    }

    @Override
    public void updateThread(ThreadInfo threadInfo) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.acquireReference();
        // Rewrites all thirteen columns of every row that has this thread id.
        String sql = "update thread_info " +
                "set thread_id = ? ," +
                "url = ?," +
                "start = ?," +
                "end = ?," +
                "finished = ?," +
                "level = ?," +
                "title = ?," +
                "parent_id = ?," +
                "length = ?," +
                "parent_title = ?," +
                "parent_photo = ?," +
                "is_download = ?," +
                "course_id = ? " +
                "where thread_id = ?";
        // The thread id is bound twice, once as the new value and once in the WHERE clause, so
        // rows are found and written back under the same id.
        Object[] bindArgs = {threadInfo.getThreadId(), threadInfo.getUrl(),
                threadInfo.getStart(), threadInfo.getEnd(),
                threadInfo.getFinished(), threadInfo.getLevel(), threadInfo.getTitle(), threadInfo.getParentId(),
                threadInfo.getLength(), threadInfo.getParentTitle(), threadInfo.getParentPhoto(), threadInfo.getIsDownLoad(),
                threadInfo.getCourseId(), threadInfo.getThreadId()};
        db.execSQL(sql, bindArgs);
        db.close();
    }

    @Override
    public void updateCourse(String threadId, int isok) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.acquireReference();
        // Sets is_ok for every row of this course; getCourses(int) filters on this flag.
        String sql = "update local_course set is_ok = ? where course_id = ?";
        Object[] bindArgs = {isok, threadId};
        db.execSQL(sql, bindArgs);
        db.close();
    }

    @Override
    public List<ThreadInfo> getThreads(String threadId, int model) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        db.acquireReference();
        List<ThreadInfo> list = new ArrayList<ThreadInfo>();
        String sql = "";
        // model 0 matches thread_id and model 1 matches course_id. model 2 matches course_id and
        // keeps only rows whose is_download is 0. The one argument fills the single placeholder in
        // each query.
        if (model == 0) {
            sql = "select * from thread_info where thread_id = ?";
        } else if (model == 1) {
            sql = "select * from thread_info where course_id = ?";
        } else if (model == 2) {
            sql = "select * from thread_info where course_id = ? and is_download = 0";
        }
        Cursor cursor = db.rawQuery(sql, new String[]{threadId});
        while (cursor.moveToNext()) {
            ThreadInfo thread = new ThreadInfo();
            // Only these named columns are read; _id is not carried into ThreadInfo.
            thread.setThreadId(cursor.getString(cursor.getColumnIndex("thread_id")));
            thread.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            thread.setStart(cursor.getInt(cursor.getColumnIndex("start")));
            thread.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
            thread.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
            thread.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            thread.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            thread.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            thread.setLength(cursor.getInt(cursor.getColumnIndex("length")));
            thread.setParentTitle(cursor.getString(cursor.getColumnIndex("parent_title")));
            thread.setParentPhoto(cursor.getString(cursor.getColumnIndex("parent_photo")));
            thread.setIsDownLoad(cursor.getInt(cursor.getColumnIndex("is_download")));
            thread.setCourseId(cursor.getString(cursor.getColumnIndex("course_id")));
            list.add(thread);
        }
        // The cursor is closed before the database reference is released.
        cursor.close();
        db.close();
        return list;

    }

    @Override
    public List<LocalCourse> getCourses(String threadId) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        db.acquireReference();
        List<LocalCourse> list = new ArrayList<LocalCourse>();
        // Returns every row with this course id, or an empty list when there is none.
        String sql = "select * from local_course where course_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{threadId});
        while (cursor.moveToNext()) {
            LocalCourse localCourse = new LocalCourse();
            localCourse.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            localCourse.setImage(cursor.getString(cursor.getColumnIndex("image")));
            localCourse.setCourseId(cursor.getString(cursor.getColumnIndex("course_id")));
            localCourse.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
            localCourse.setIsOk(cursor.getInt(cursor.getColumnIndex("is_ok")));
            list.add(localCourse);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * model 0 lists rows with is_ok 0 and model 1 lists rows with is_ok 1. The values are written
     * into the SQL text, so no bind arguments are passed.
     */
    @Override
    public List<LocalCourse> getCourses(int model) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        db.acquireReference();
        List<LocalCourse> list = new ArrayList<LocalCourse>();
        String sql = "";
        switch (model) {
            case 0:
                sql = "select * from local_course where is_ok = 0";
                break;
            case 1:
                sql = "select * from local_course where is_ok = 1";
                break;
        }
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            LocalCourse localCourse = new LocalCourse();
            // The mapping is the same as in getCourses(String): title, image, course id, finished
            // and is_ok.
            localCourse.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            localCourse.setImage(cursor.getString(cursor.getColumnIndex("image")));
            localCourse.setCourseId(cursor.getString(cursor.getColumnIndex("course_id")));
            localCourse.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
            localCourse.setIsOk(cursor.getInt(cursor.getColumnIndex("is_ok")));
            list.add(localCourse);
        }
        cursor.close();
        db.close();
        return list;
    }
}
