/*
 * Exercises OrmDao with a small ORMLite entity stored in the Robolectric application's files. Each
 * test calls OrmHandler.initialize itself, and the @After hook releases handler resources
 * afterwards. The first test covers insert, lookups, update, a raw SQL query mapped through
 * ICustomObject, and delete in the default database; the second shows that an OrmDao built with a
 * file path writes to that file rather than the default database.
 */
package com.nd.smartcan.frame.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.smartcan.frame.orm.OrmHandler;
import com.nd.smartcan.frame.orm.outInterface.ICustomObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * ORM save and query: OrmHandler creates the database, OrmDao creates the entity's table on first use.
 */
@RunWith(RobolectricTestRunner.class)
public class OrmDaoTest {

    @DatabaseTable(tableName = "note")
    public static class Note {
        /**
         * id = true makes this the primary key, so queryForId and delete take a Long.
         */
        @DatabaseField(id = true)
        long id;
        @DatabaseField
        String title;
        @DatabaseField
        int stars;

        /**
         * ORMLite needs a public no-argument constructor to build the rows it reads back.
         */
        public Note() {
        }

        Note(long id, String title, int stars) {
            this.id = id;
            this.title = title;
            this.stars = stars;
        }
    }

    /**
     * The empty subclass only fixes the type arguments; unlike the DAO in the second test, it is
     * given no database path.
     */
    public static class NoteDao extends OrmDao<Note, Long> {
    }

    @After
    public void release() {
        OrmHandler.releaseResourceAll();
        OrmHandler.releaseResource();
    }

    @Test
    public void savedBeansComeBackFromTheQueries() throws Exception {
        OrmHandler.initialize(RuntimeEnvironment.getApplication());
        NoteDao dao = new NoteDao();

        assertTrue(dao.insert(new Note(1, "论语", 5)));
        dao.insert(Arrays.asList(new Note(2, "孟子", 4), new Note(3, "大学", 4)), false);

        assertEquals("孟子", dao.queryForId(2L).title);
        // Notes 2 and 3 both have 4 stars, so the query returns 2.
        assertEquals(2, dao.query("stars", 4).size());
        assertEquals(3, dao.queryForAll().size());

        Note changed = dao.queryForId(1L);
        changed.stars = 3;
        // update returns the number of rows changed, which is 1 for a single existing id.
        assertEquals(1, dao.update(changed));
        assertEquals(3, dao.queryForId(1L).stars);

        // mapRow gets each row as strings, and resultColumns[0] is the title because it is the
        // only selected column; the argument "4" is bound to the ? placeholder.
        List<Object> titles = dao.query("select title from note where stars = ?", new ICustomObject() {
            @Override
            public Object mapRow(String[] columnNames, String[] resultColumns) {
                return resultColumns[0];
            }
        }, "4");
        assertNotNull(titles);
        assertTrue(titles.containsAll(Arrays.asList("孟子", "大学")));
        // Deleting note 3 leaves notes 1 and 2.
        assertTrue(dao.delete(3L));
        assertEquals(2, dao.queryForAll().size());
    }

    @Test
    public void aCustomDatabasePathKeepsItsBeansApartFromTheDefaultDatabase() {
        OrmHandler.initialize(RuntimeEnvironment.getApplication());
        File custom = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custom.db");
        // The trailing braces create an anonymous subclass, just as NoteDao is a subclass, here
        // using the two-argument constructor with a file path.
        OrmDao<Note, Long> own = new OrmDao<Note, Long>(RuntimeEnvironment.getApplication(), custom.getPath()) {
        };

        assertTrue(own.insert(new Note(7, "中庸", 5)));
        assertEquals("中庸", own.queryForId(7L).title);
        assertTrue(custom.exists());
        // The default-database DAO finds no note 7, so that row exists only in the custom file.
        assertNull(new NoteDao().queryForId(7L));
    }
}
