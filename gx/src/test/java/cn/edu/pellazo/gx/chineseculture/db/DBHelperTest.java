/*
 * Checks that a fresh DBHelper database is created directly at version 3 with all three tables.
 */
package cn.edu.pellazo.gx.chineseculture.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void freshInstallHasEveryTableOfTheLastVersion() {
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The names are bound as parameters. A count of 3 means each table exists, since
        // sqlite_master holds one row per table.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name in (?,?,?)",
                new String[]{"thread_info", "local_course", DBHelper.COURSE_PROGRESS_TABLE})) {
            assertEquals(3, c.getCount());
        }
        assertEquals(3, db.getVersion());
    }
}
