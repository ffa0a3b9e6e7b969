/*
 * Reads and writes the thread_info and local_course tables from DBHelper with raw SQL and converts
 * rows to and from ThreadInfo and LocalCourse. Every method follows the same order: get the
 * database from the shared helper, take a reference, run one statement or query, then close.
 * Threads are looked up by thread_id and courses by course_id, never by _id. Only insertThread,
 * deleteThread and updateThread(String, int) are synchronized, and they lock on this DAO instance.
 */
package cn.edu.pellazo.lcell.chineseculture.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.edu.pellazo.lcell.chineseculture.entity.LocalCourse;
import cn.edu.pellazo.lcell.chineseculture.entity.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call takes its own reference on the shared database and releases it again, so the
 * database stays open for calls on other threads using the same helper.
 */
public class ThreadDAOImpl implements ThreadDAO {
    /**
     * Only the helper is kept; each call fetches the database from it again.
     */
    private DBHelper mHelper=null;
    public ThreadDAOImpl(Context context){
        mHelper=DBHelper.getInstance(context);
    }
    @Override
    public synchronized void insertThread(ThreadInfo threadInfo) {
        SQLiteDatabase database=mHelper.getWritableDatabase();
        database.acquireReference();
        database.execSQL("insert into thread_info(thread_id,url,start,end,finished,level,title,parent_id," +
                        "length,parent_title,parent_photo,is_download," +
                        "course_id)" +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?)"
                ,new Object[] { threadInfo.getThreadId(),threadInfo.getUrl(),
                        threadInfo.getStart(),threadInfo.getEnd(),threadInfo.getFinished(),
                        threadInfo.getLevel(),threadInfo.getTitle(),threadInfo.getParentId(),
                        threadInfo.getLength(),threadInfo.getParentTitle(),
                        threadInfo.getParentPhoto(),threadInfo.getIsDownLoad(),
                        threadInfo.getCourseId()});
        // close releases the reference taken above rather than shutting down the shared database.
        database.close();
    }

    @Override
    public void insertCourse(LocalCourse localCourse) {
        SQLiteDatabase database=mHelper.getWritableDatabase();
        database.acquireReference();
        database.execSQL("insert into local_course(course_id,title,image,finished,is_ok)" +
                        "values(?,?,?,?,?)"
                ,new Object[]{ localCourse.getCourseId(),localCourse.getTitle(),
                        localCourse.getImage(),localCourse.getFinished(),
                        localCourse.getIsOk()});
        database.close();
    }

    @Override
    public synchronized void deleteThread(String threadId) {
        SQLiteDatabase database=mHelper.getWritableDatabase();
        database.acquireReference();
        database.execSQL("delete from thread_info where thread_id = ?"
                ,new Object[] { threadId });
        database.close();
    }

    @Override
    public void deleteCourse(String courseId) {
        SQLiteDatabase database=mHelper.getWritableDatabase();
        database.acquireReference();
        database.execSQL("delete from local_course where course_id = ?"
                ,new Object[]{ courseId });
        database.close();
    }

    @Override
    public synchronized void updateThread(String threadId,int finished) {
        SQLiteDatabase database=mHelper.getWritableDatabase();
        database.acquireReference();
        database.execSQL("update thread_info set finished = ? where thread_id = ?"
                ,new Object[] { finished,threadId  });
        database.close();
    }

    @Override
    public void updateThread(ThreadInfo threadInfo) {
        SQLiteDatabase database=mHelper.getWritableDatabase();
        database.acquireReference();
        database.execSQL("update thread_info set thread_id = ? ,url = ?,start = ?,end = ?," +
                        "finished = ?,level = ?,title = ?,parent_id = ?,length = ?," +
                        "parent_title = ?,parent_photo = ?,is_download = ?," +
                        "course_id = ? where thread_id = ?"
                ,new Object[] { threadInfo.getThreadId(),threadInfo.getUrl(),
                        threadInfo.getStart(),threadInfo.getEnd(),threadInfo.getFinished(),
                        threadInfo.getLevel(),threadInfo.getTitle(),threadInfo.getParentId(),
                        threadInfo.getLength(),threadInfo.getParentTitle(),
                        threadInfo.getParentPhoto(),threadInfo.getIsDownLoad(),
                        threadInfo.getCourseId(),threadInfo.getThreadId()});
        database.close();
    }

    @Override
    public void updateCourse(String courseId, int isOk) {
        SQLiteDatabase database=mHelper.getWritableDatabase();
        database.acquireReference();
        database.execSQL("update local_course set is_ok = ? where course_id = ?"
                ,new Object[]{isOk,courseId});
        database.close();
    }

    @Override
    public List<ThreadInfo> getThreads(String id,int mode) {
        String sql="";
        if (mode==0){
            sql="select * from thread_info where thread_id = ?";
        }else if (mode==1){
            sql="select * from thread_info where course_id = ?";
        }else if (mode==2){
            sql="select * from thread_info where course_id = ? and is_download = 0";
        }
        SQLiteDatabase database=mHelper.getReadableDatabase();
        database.acquireReference();
        List<ThreadInfo> list=new ArrayList<>();
        // Every mode has exactly one placeholder, so the single id argument fits each query.
        Cursor cursor=database.rawQuery(sql,new String[]{id});
        while (cursor.moveToNext()){
            ThreadInfo threadInfo=new ThreadInfo();
            // _id is not read, so the returned ThreadInfo objects carry no row ID.
            threadInfo.setThreadId(cursor.getString(cursor.getColumnIndex("thread_id")));
            threadInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            threadInfo.setStart(cursor.getInt(cursor.getColumnIndex("start")));
            threadInfo.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
            threadInfo.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
            threadInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            threadInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            threadInfo.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
            threadInfo.setLength(cursor.getInt(cursor.getColumnIndex("length")));
            threadInfo.setParentTitle(cursor.getString(cursor.getColumnIndex("parent_title")));
            threadInfo.setParentPhoto(cursor.getString(cursor.getColumnIndex("parent_photo")));
            threadInfo.setIsDownLoad(cursor.getInt(cursor.getColumnIndex("is_download")));
            threadInfo.setCourseId(cursor.getString(cursor.getColumnIndex("course_id")));
            list.add(threadInfo);
        }
        // The cursor is closed before the reference on the database is released.
        cursor.close();
        database.close();
        return list;
    }

    @Override
    public List<LocalCourse> getCourses(String insId) {
        SQLiteDatabase database=mHelper.getReadableDatabase();
        database.acquireReference();
        List<LocalCourse> list=new ArrayList<>();
        Cursor cursor=database.rawQuery("select * from local_course where course_id = ?"
                ,new String[]{insId});
        while (cursor.moveToNext()){
            LocalCourse localCourse=new LocalCourse();
            localCourse.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            localCourse.setImage(cursor.getString(cursor.getColumnIndex("image")));
            localCourse.setCourseId(cursor.getString(cursor.getColumnIndex("course_id")));
            localCourse.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
            localCourse.setIsOk(cursor.getInt(cursor.getColumnIndex("is_ok")));
            list.add(localCourse);
        }
        cursor.close();
        database.close();
        return list;
    }

    @Override
    public List<LocalCourse> getCourses(int mode) {
        SQLiteDatabase database=mHelper.getReadableDatabase();
        database.acquireReference();
        List<LocalCourse> list=new ArrayList<>();
        String sql="";
        switch (mode){
            case 0:
                sql="select * from local_course where is_ok = 0";
                break;
            case 1:
                sql="select * from local_course where is_ok = 1";
                break;
            default:
                break;
        }
        // Neither query has placeholders, so no selection arguments are passed.
        Cursor cursor=database.rawQuery(sql,null);
        while (cursor.moveToNext()){
            LocalCourse localCourse=new LocalCourse();
            localCourse.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            localCourse.setImage(cursor.getString(cursor.getColumnIndex("image")));
            localCourse.setCourseId(cursor.getString(cursor.getColumnIndex("course_id")));
            localCourse.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
            localCourse.setIsOk(cursor.getInt(cursor.getColumnIndex("is_ok")));
            list.add(localCourse);
        }
        cursor.close();
        database.close();
        return list;
    }
}
