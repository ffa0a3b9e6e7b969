/*
 * Starts the test application as App, a SmartCanApp subclass named in @Config, and checks what its
 * start-up leaves behind. beforeCreate runs before the app delegate exists and afterCreate after
 * it, and afterCreate registers the Visit entity. The test also checks that the app context is
 * set, that VisitDao can insert and read, and that the network monitor follows a connectivity
 * broadcast. Because logging reaches Log4J only after set-up on another thread, the test polls
 * until a message reaches a collecting appender.
 */
package com.nd.smartcan.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.smartcan.frame.dao.OrmDao;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.smartcan.frame.util.NetWorkMonitor;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The frame's start-up: an application extending SmartCanApp gets the app context, the ORM database, the
 * network-change receiver and, from a background thread, the Log4J log strategy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartCanAppTest.App.class)
public class SmartCanAppTest {

    @DatabaseTable(tableName = "visit")
    public static class Visit {
        /**
         * A generated id, so an inserted row needs only a page.
         */
        @DatabaseField(generatedId = true)
        long id;
        @DatabaseField
        String page;
    }

    /**
     * The entity and id types come from the generic parameters alone.
     */
    public static class VisitDao extends OrmDao<Visit, Long> {
    }

    public static class App extends SmartCanApp {
        /**
         * Records the order of the two hooks and whether mAppDelegate was set at each.
         */
        final List<String> steps = new ArrayList<String>();

        @Override
        protected void beforeCreate() {
            steps.add("before, delegate " + (mAppDelegate != null));
        }

        @Override
        protected void afterCreate() {
            steps.add("after, delegate " + (mAppDelegate != null));
            // Registered here, after the delegate exists, so VisitDao below finds its table.
            registerOrmClass(Visit.class);
        }
    }

    /**
     * A Log4J appender that keeps each message's text. Its list is synchronized because events may
     * come from the logging thread while the test reads it.
     */
    private static final class Collector extends AppenderSkeleton {
        final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

        @Override
        protected void append(LoggingEvent event) {
            messages.add(String.valueOf(event.getMessage()));
        }

        @Override
        public void close() {
        }

        @Override
        public boolean requiresLayout() {
            // No layout is needed: only the raw message is stored.
            return false;
        }
    }

    @Test
    public void startUpPreparesTheFrame() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // beforeCreate saw no delegate and afterCreate saw one.
        assertEquals("[before, delegate false, after, delegate true]", app.steps.toString());
        assertSame(app, AppContextUtils.getContext());

        Visit visit = new Visit();
        visit.page = "home";
        VisitDao dao = new VisitDao();
        assertTrue(dao.insert(visit));
        assertEquals("home", dao.queryForAll().get(0).page);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is down and WIFI up, so WIFI is the only connected type.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the network receiver before the type is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectivityManager.TYPE_WIFI, NetWorkMonitor.instance().getCurrentType());

        Collector collector = new Collector();
        // Polls for up to 10 seconds, 20 ms apart.
        long end = System.currentTimeMillis() + 10000;
        while (!collector.messages.contains("started") && System.currentTimeMillis() < end) {
            // The appender is added again whenever the root logger lacks it, so it survives the
            // background set-up changing that logger's appenders.
            if (org.apache.log4j.Logger.getRootLogger().getAppender(collector.getName()) == null) {
                collector.setName("collector");
                org.apache.log4j.Logger.getRootLogger().addAppender(collector);
            }
            // Logged through the frame's own logger, so "started" reaches the collector only once
            // that logger writes through Log4J.
            com.nd.smartcan.commons.util.logger.Logger.i("SmartCanAppTest", "started");
            Thread.sleep(20);
        }
        assertTrue(collector.messages.contains("started"));
    }
}
