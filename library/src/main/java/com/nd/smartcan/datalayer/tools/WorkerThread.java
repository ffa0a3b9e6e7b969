/*
 * Runs named background loops. workerWithName returns a thread from a name-keyed registry held by
 * a hidden registry instance, and the caller configures it with setJobEntry, intervals, conditions
 * and an optional default parameter, then calls startThread. Each round of run takes signalLock,
 * checks the network, SD card and pause conditions, and drains queued jobs through
 * jobEntry.doAction. It then waits on the condition for the foreground or background interval, or
 * for a signal. Producers queue maps through notifyNewJob into newJobs under queueLock, and
 * pendingSignal keeps a signal sent during a round from being lost.
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.IActionInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 说明：该类是工作线程类,用于初始化和执行工作线程
 */

public class WorkerThread extends Thread {
    /**
     * Foreground wait in seconds between rounds; 0 means the loop waits only for a signal.
     */
    int timeInterval;
    private IActionInterface jobEntry;
    /**
     * Producer-side queue, filled by notifyNewJob under queueLock and moved into jobs by
     * getPendingJob.
     */
    Vector<Map<String, Object>> newJobs = new Vector<Map<String, Object>>();

    /**
     * Registry holder whose only role is to own the workers map.
     */
    private static WorkerThread instance;
    private Map<String, WorkerThread> workers;

    private static WorkerThread instance() {
        if(instance == null) instance = new WorkerThread();
        return instance;
    }

    /**
     * The same name always returns the same thread object, so configuration and startThread apply
     * to one shared worker.
     */
    private WorkerThread getOrCreate(String workerName) {
        if(workers == null) workers = new HashMap<String, WorkerThread>();
        synchronized(workers) {
            WorkerThread item = workers.get(workerName);
            if(item == null) {
                item = new WorkerThread();
                // shutdown later uses this name to remove the worker from the map.
                item.workerName = workerName;
                workers.put(workerName, item);
            }
            return item;
        }
    }

    private String workerName;

    /**
     * 说明：将工作的线程设置为执行前台的状态
     */
    public static void appToForeground() {
        // Wakes every worker so each one re-checks its conditions and picks its interval again.
        instance().notifyAllWorkers();
    }

    /**
     * Signals every registered worker; a worker that isn't waiting keeps the signal in
     * pendingSignal.
     */
    private void notifyAllWorkers() {
        if(workers == null) workers = new HashMap<String, WorkerThread>();
        synchronized(workers) {
            Iterator<WorkerThread> items = workers.values().iterator();
            while(items.hasNext()) {
                WorkerThread item = items.next();
                Logger.d(getClass(), "notify thread:" + item.workerName);
                item.notifyNewJob();
            }
        }
    }

    private void removeWorker(String workerName) {
        if(workers == null) workers = new HashMap<String, WorkerThread>();
        synchronized(workers) {
            workers.remove(workerName);
        }
    }

    /**
     * 说明：当网络状态变化时通知执行线程
     */
    public static void networkChanged() {
        Logger.i(WorkerThread.class, "network state changed.");
        instance().notifyAllWorkers();
    }

    /**
     * 说明：创建或获取工作线程
     *
     * @param workerName 工作线程名称
     * @return 返回工作线程对象
     */
    public static WorkerThread workerWithName(String workerName) {
        // An empty name becomes "work_" plus a random number below 10000, such as work_4821, so
        // such calls usually get different workers but can share one.
        if(StringUtils.isEmpty(workerName)) workerName = "work_" + (int) (Math.random() * 10000);
        return instance().getOrCreate(workerName);
    }

    private IActionInterface completeAction;
    /**
     * 说明：获取执行完动作
     *
     * @return 返回动作接口对象
     */
    public IActionInterface getCompleteAction() {
        return completeAction;
    }

    /**
     * 说明：获取准备任务
     *
     * @return 返回任务参数对象
     */
    public Map<String, Object> getPendingJob() {
        Map<String, Object> item = null;
        // newJobs is copied over only once jobs is empty, so queued work moves in batches and
        // producers are blocked only while a batch is copied.
        if(jobs.size() == 0) {
            try {
                // If queueLock is busy, the refill is skipped for this call and null can come back
                // while newJobs still holds work; a later call picks it up.
                if(queueLock.tryLock(50,
                        TimeUnit.MICROSECONDS)) {
                    try {
                        jobs.addAll(newJobs);
                        newJobs.clear();
                    } catch(Exception eEx) {
                        Logger.w(getClass(), "" + eEx.getMessage());
                    } finally {
                        queueLock.unlock();
                    }
                }
            } catch(Exception ex) {
                Logger.w(getClass(), "" + ex.getMessage());
            }
        }

        if(jobs.size() == 0) {
            item = null;
        } else {
            // Jobs are taken first in, first out, from the head.
            item = jobs.firstElement();
            if(item != null)
                try {
                    jobs.remove(0);
                } catch(Exception ex) {
                    Logger.w(getClass(), "" + ex.getMessage());
                }
        }

        return item;

    }

    /**
     * 说明：判断任务完成后是否退出
     *
     * @return true-任务完成后退出，false-继续运行
     */
    public boolean isQuitOnFinished() {
        return quitOnFinished;
    }

    /**
     * 说明：判断工作线程是否终止
     *
     * @return 任务终止：true-结束,false-继续任务
     */
    public boolean isShutDown() {
        return shutDown;
    }
    /**
     * 说明：通知下一个运行的任务参数
     */
    public void notifyNewJob() {
        try {
            // Best effort: if signalLock is held, as it is while run() is not waiting, the signal
            // is kept in pendingSignal and run() starts its next round without waiting.
            pendingSignal = true;
            if(signalLock.tryLock(50, TimeUnit.MICROSECONDS)) {
                try {
                    Logger.i(getClass(), "notify");
                    condition.signal();
                } catch(Exception ex) {
                    Logger.i(getClass(), "InterruptedException");
                } finally {
                    Logger.i(getClass(), "notifyMsg unlock");
                    signalLock.unlock();
                }

            }
        } catch(InterruptedException eEx) {
            Logger.w(getClass(), "" + eEx.getMessage());

        }
    }

    /**
     * 说明：通知下一个跳转工作任务
     *
     * @param param 任务参数
     */
    public void notifyNewJob(Object param) {
        // Wraps a single object under the key "param", so jobEntry receives it as
        // param.get("param").
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("param", param);
        notifyNewJob(args);
    }

    ;

    /**
     * 说明：通知新的工作任务
     *
     * @param param 任务参数
     */
    public void notifyNewJob(Map<String, Object> param) {
        try {

            // Blocks until queueLock is free, so the job is always queued; only the signal below
            // is best effort.
            queueLock.lock();
            try {
                newJobs.add(param);
            } catch(Exception ex) {
                Logger.w(getClass(), "" + ex.getMessage());
            } finally {
                queueLock.unlock();
            }

            // Set before trying signalLock so that, if run() holds it, the loop sees the flag at
            // its wait step and starts another round instead of sleeping.
            pendingSignal = true;

            if(signalLock.tryLock(50, TimeUnit.MICROSECONDS)) {
                try {
                    Logger.i(getClass(), "notify");
                    condition.signal();
                } catch(Exception ex) {
                    Logger.i(getClass(), "InterruptedException");

                } finally {
                    Logger.i(getClass(), "notifyMsg unlock");
                    signalLock.unlock();
                }

            }
        } catch(InterruptedException eEx) {
            Logger.w(getClass(), "" + eEx.getMessage());
        }
    }

    /**
     * 说明：暂停该工作任务
     */
    public void pauseJob() {
        // run() reads the flag between actions; the notify wakes a waiting loop so it reacts now.
        paused = true;
        this.notifyNewJob();
    }

    /**
     * 说明：恢复该工作任务
     */
    public void resumeJob() {
        // Wakes the loop so queued jobs run now rather than after the interval.
        paused = false;
        this.notifyNewJob();
    }

    /**
     * 说明：工作任务消息循环
     */
    @Override
    public void run() {
        Map<String, Object> param;

        while(!shutDown) {
            boolean needPause = false;

            // signalLock is held for the whole round and released only after the wait, so notify
            // calls made during a round fail tryLock and rely on pendingSignal.
            signalLock.lock();
            // Cleared at the start of each round; any signal from here on is remembered for this
            // round's wait step.
            pendingSignal = false;

            if(this.needNetwork && !SdkEnvironment.isNetworkAvailable()) {
                Logger.i(getClass(), "network not available, wait ");
                needPause = true;
            }

            if(this.needSdCard && !SdkEnvironment.isSdcardExist()) {
                Logger.i(getClass(), "sdcard not available, wait ");
                needPause = true;
            }

            if(paused) {
                needPause = true;
            }

            if(!needPause) {
                // 依次处理待执行的任务，没有任务时使用默认参数
                Object result = null;
                param = getPendingJob();
                // With nothing queued, defaultParam makes the job run once per round, and a null
                // defaultParam means nothing runs. After it, only queued jobs keep the loop going.
                if(param == null) param = defaultParam;
                while(param != null) {
                    // jobEntry must be set before startThread, since each round calls it without a
                    // null check.
                    result = jobEntry.doAction(param);
                    // 已暂停时跳出
                    if(paused) break;
                    param = getPendingJob();
                }
                // Quits only when the final action returns non-null. completeAction then runs
                // once inside shutdown().
                if(quitOnFinished && result != null) {
                    Logger.d(getClass(), "quitOnFinished");
                    shutdown();

                    return;

                }
            }

            int localTimeInterval;
            // A background interval of 0 becomes 60 times the foreground one, so 5 gives 300
            // seconds. If timeInterval is also 0, it stays 0 and the wait is signal-only.
            if(timeIntervalBackground == 0) timeIntervalBackground = timeInterval * 60;
            // This check also returns false while the screen is locked, so a locked screen uses
            // the background interval.
            if(!SdkEnvironment.isAppOnForeground()) { // 如果后台运行
                // 设置间隔时间
                localTimeInterval = timeIntervalBackground;
            } else {
                // 设置间隔时间
                localTimeInterval = timeInterval;
            }

            // 等待新任务的信号，间隔不为0时超时后继续
            try {
                if(pendingSignal) {
                    // A signal arrived during this round; start the next round at once.
                } else if(localTimeInterval == 0) {
                    // An interval of 0 waits until a signal.
                    condition.await();
                } else {
                    // A timeout returns with no job queued; the next round still runs defaultParam
                    // and checks the conditions again.
                    condition.await(localTimeInterval,
                            TimeUnit.SECONDS);
                }
            } catch(InterruptedException ex) {
                Logger.i(getClass(), "InterruptedException");
            }

            // 信号监听结束，开锁
            signalLock.unlock();
        }
    }

    /**
     * 说明：设置动作任务
     *
     * @param completeAction 动作任务接口对象
     */
    public void setCompleteAction(IActionInterface completeAction) {
        this.completeAction = completeAction;
    }

    /**
     * 说明：设置工作链表参数
     *
     * @param contextParam 参数
     */
    public void setContextParam(Map<String, Object> contextParam) {
        this.contextParam = contextParam;
    }

    /**
     * 说明：设置默认参数
     *
     * @param defaultParam 任务参数
     */
    public void setDefaultParam(Map<String, Object> defaultParam) {
        this.defaultParam = defaultParam;
    }

    /**
     * 说明：设置任务条目
     *
     * @param jobEntry 任务接口对象
     */
    public void setJobEntry(IActionInterface jobEntry) {
        this.jobEntry = jobEntry;
    }

    /**
     * 说明：设置是否需要网络
     *
     * @param needNetwork 是否需要网络
     */
    public void setNeedNetwork(boolean needNetwork) {
        this.needNetwork = needNetwork;
    }

    /**
     * 说明：设置任务完成后是否退出
     *
     * @param quitOnFinished 任务完成后是否退出
     */
    public void setQuitOnFinished(boolean quitOnFinished) {
        this.quitOnFinished = quitOnFinished;
    }

    /**
     * 说明：设置需要sdcard
     *
     * @param needSdCard 是否需要sdcard
     */
    public void setSdCard(boolean needSdCard) {
        this.needSdCard = needSdCard;
    }

    /**
     * 说明：设置任务执行间隔
     *
     * @param timeInterval 任务间隔
     */
    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
        if(timeIntervalBackground == 0) timeIntervalBackground = timeInterval * 60;
    }

    /**
     * 说明：设置后台时间间隔
     *
     * @param timeIntervalBackground 后台任务间隔
     */
    public void setTimeIntervalBackground(int timeIntervalBackground) {
        this.timeIntervalBackground = timeIntervalBackground;
    }

    /**
     * 说明：终止工作线程任务执行
     */
    public void shutdown() {

        // completeAction runs on the thread that calls shutdown, before the flag is set; with
        // quitOnFinished, that is the worker thread itself.
        if(completeAction != null) completeAction.doAction(null);

        shutDown = true;
        // Wakes the loop so it sees shutDown instead of sleeping out its interval.
        this.notifyNewJob();

        // Removing by name lets a later workerWithName call with the same name create a new
        // thread.
        instance().removeWorker(workerName);
    }

    /**
     * 说明：启动工作线程
     */
    public void startThread() {
        // A finished thread is not alive either; start() then throws IllegalThreadStateException,
        // and the catch logs it.
        if(!this.isAlive()) {
            Logger.i(getClass(), "worker thread start");
            try {
                start();
            } catch(Exception ex) {
                Logger.w(getClass(), "" + ex.getMessage());
            }
        } else {
            Logger.i(getClass(), "worker thread already start");
        }
    }

    ;

    boolean needNetwork;
    boolean needSdCard;
    private boolean shutDown = false;
    /**
     * Marked volatile because producers write it without holding signalLock while the worker reads
     * it.
     */
    private volatile boolean pendingSignal = false;
    /**
     * 锁信号
     */
    final Lock signalLock = new ReentrantLock();
    /**
     * Guards only newJobs. It is kept apart from signalLock so producers can queue while a round
     * is running.
     */
    final Lock queueLock = new ReentrantLock();
    final Condition condition = signalLock.newCondition();
    /**
     * Worker-side batch that getPendingJob consumes from the head.
     */
    final Vector<Map<String, Object>> jobs = new Vector<Map<String, Object>>();
    /**
     * Background wait in seconds; 0 means it is derived from timeInterval.
     */
    int timeIntervalBackground;
    Map<String, Object> defaultParam;
    Map<String, Object> contextParam;

    /**
     * 暂停标记, 由pauseJob和resumeJob设置
     */
    boolean paused = false;
    private boolean quitOnFinished = false;
}
