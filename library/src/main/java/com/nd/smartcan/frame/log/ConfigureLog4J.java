/*
 * Sets up log4j on Android through a single shared LogConfigurator, defaulting to all levels sent
 * to logcat only. init must run first: it picks the app's external files directory and points the
 * log file at logs/smartcan.log under it. configure then lets a log.properties file in that
 * directory override the settings, and applies everything, logging rather than throwing on
 * failure. moveBackupLogs zips the rolled-over log files into a fresh zip name built from the
 * current time, then deletes those backups and keeps the live log.
 */
package com.nd.smartcan.frame.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.helper.DateUtil;
import com.nd.smartcan.commons.util.language.StringUtils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.helpers.OptionConverter;

/**
 * 日志配置类
 */
public class ConfigureLog4J {

    /**
     * Created lazily by getInstance and shared afterwards.
     */
    private static ConfigureLog4J instance;

    /**
     * Every getter and setter here delegates to this object, and changes only take effect in log4j
     * when configure runs.
     */
    final LogConfigurator logConfigurator = new LogConfigurator();

    /**
     * Set by init; both the properties lookup and the backup listing resolve against it.
     */
    File logDir;

    Context context;

    /**
     * These defaults hold until init/configure; a log.properties file read in configure can
     * replace them.
     */
    private ConfigureLog4J() {
        // 默认：全部级别，只输出到LOGCAT
        setRootLevel(Level.ALL);
        setUseFileAppender(false);
        setUseLogCatAppender(true);
    }

    /**
     * 获得一个不存在的文件名
     *
     * @param dir
     * @param fileName
     * @param index
     * @param suff
     * @return
     */
    private synchronized String findNotExistsFileName(String dir, String fileName, int index, String suff) {
        String _name = dir + File.separator + fileName;
        if (index >= 1) {
            _name = _name + "_" + index;
        }
        _name = _name + suff;
        Log.d("ConfigureLog4J", "getNotExistsFileName, fileName=" + _name);

        File file = new File(_name);
        if (file.exists()) {
            return findNotExistsFileName(dir, fileName, index + 1, suff);
        } else {
            return _name;
        }
    }


    /**
     * The file is optional; when it exists, its values win over anything set through the setters
     * before configure.
     */
    private void loadDefaultFileConfigure() {
        Log.d("ConfigureLog4J", "loadDefaultFileConfigure start");
        File file = new File(logDir, "log.properties");
        if (file.exists()) {
            Log.w("ConfigureLog4J", "存在配置文件，强制加载文件：" + file.getAbsolutePath());
            loadConfigure(file.getAbsolutePath());
        } else {
            Log.d("ConfigureLog4J", "no configFile");
        }

        Log.d("ConfigureLog4J", "loadDefaultFileConfigure end");
    }


    /**
     * Level.toLevel keeps the current root level when "Level" is missing, and
     * OptionConverter.toFileSize keeps the current size for a missing MaxFileSize.
     * Boolean.parseBoolean turns a missing UseFileAppender or UseLogCatAppender into false, so a
     * file that omits them switches that output off. On an IOException, values already applied
     * stay and the rest are untouched.
     */
    private void loadConfigure(String configFilePathName) {
        Log.d("ConfigureLog4J", "loadConfigure start");
        File file = new File(configFilePathName);
        if (file.exists()) {
            Properties properties = new Properties();
            try {
                properties.load(new FileInputStream(file));
                this.setRootLevel(Level.toLevel(properties.getProperty("Level"), this.logConfigurator.getRootLevel()));
                this.setUseFileAppender(Boolean.parseBoolean(properties.getProperty("UseFileAppender")));
                this.setUseLogCatAppender(Boolean.parseBoolean(properties.getProperty("UseLogCatAppender")));
                this.setMaxBackupSize(StringUtils.parseStringToInt(properties.getProperty("MaxBackupSize"), this.logConfigurator.getMaxBackupSize()));
                this.setMaxFileSize(properties.getProperty("MaxFileSize"));

            } catch (IOException e) {
                Log.e("ConfigureLog4J", "loadConfigure:" + e.getMessage());
            }
        }
        Log.d("ConfigureLog4J", "loadConfigure end");
    }

    /**
     * 把文件压缩成zip文件
     *
     * @throws java.io.IOException
     */
    private boolean zipLogFiles(File[] files, String zipFilePath) throws IOException {
        Log.d("ConfigureLog4J", "zipFile start");
        if (files == null || files.length == 0 || TextUtils.isEmpty(zipFilePath)) {
            return false;
        }

        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
        byte[] buf = new byte[1024];
        int len;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            ZipEntry ze = new ZipEntry(file.getName());
            ze.setSize(file.length());
            ze.setTime(file.lastModified());
            zos.putNextEntry(ze);
            InputStream is = new BufferedInputStream(new FileInputStream(file));
            while ((len = is.read(buf, 0, 1024)) != -1) {
                zos.write(buf, 0, len);
            }
            is.close();

            Log.d("ConfigureLog4J", "zipFile fileName=" + file.getName());
        }
        zos.close();

        Log.d("ConfigureLog4J", "zipFile end");

        return true;
    }

    /**
     * @return ConfigureLog4J Instance
     */
    public static ConfigureLog4J getInstance() {
        if (instance == null) {
            instance = new ConfigureLog4J();
        }
        return instance;
    }

    /**
     * Used to configure and refresh all log4j related components
     */
    public synchronized void configure() {
        Log.d("ConfigureLog4J", "configure start");
        loadDefaultFileConfigure();
        try {
            Log.d("ConfigureLog4J", "isUseLogCatAppender=" + this.logConfigurator.isUseLogCatAppender());
            Log.d("ConfigureLog4J", "isUseFileAppender=" + this.logConfigurator.isUseFileAppender());
            Log.d("ConfigureLog4J", "FileName=" + this.logConfigurator.getFileName());
            Log.d("ConfigureLog4J", "MaxFileSize=" + this.logConfigurator.getMaxFileSize());
            Log.d("ConfigureLog4J", "MaxBackupSize=" + this.logConfigurator.getMaxBackupSize());
            Log.d("ConfigureLog4J", "RootLevel=" + this.logConfigurator.getRootLevel());

            // Failures here, such as having no file name because init was never called, are only
            // logged.
            this.logConfigurator.configure();
        } catch (Exception e) {
            Log.e("ConfigureLog4J", "日志配置失败，请先调用init。错误：" + e.getMessage());
        }

        Log.d("ConfigureLog4J", "configure end");
    }

    public String getFilePattern() {
        return this.logConfigurator.getFilePattern();
    }

    public String getLogCatPattern() {
        return this.logConfigurator.getLogCatPattern();
    }

    public int getMaxBackupSize() {
        return this.logConfigurator.getMaxBackupSize();
    }

    public long getMaxFileSize() {
        return this.logConfigurator.getMaxFileSize();
    }

    public org.apache.log4j.Level getRootLevel() {
        return this.logConfigurator.getRootLevel();
    }

    /**
     * Initialize log4j relative config, just like file log directory
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        logDir = context.getExternalFilesDir("smartcan");

        //Default directory
        File file = new File(logDir + File.separator + "logs");
        if (!file.exists()) {
            file.mkdirs();
        }

        // moveBackupLogsToZipFile selects files by this base name "smartcan.log".
        this.logConfigurator.setFileName(file.getAbsolutePath() + File.separator + "smartcan.log");
    }

    /**
     * 是否使用文件记录日志
     *
     * @return
     */
    public boolean isUseFileAppender() {
        return this.logConfigurator.isUseFileAppender();
    }

    /**
     * 是否使用LOGCAT记录日志
     *
     * @return
     */
    public boolean isUseLogCatAppender() {
        return this.logConfigurator.isUseLogCatAppender();
    }

    /**
     * Move all backup logs to a zip file
     * @return
     * @throws java.io.IOException
     */
    public boolean moveBackupLogs(String zipFileDir) throws IOException {
        String simplePathName = DateUtil.getDateFormatString(System.currentTimeMillis(), DateUtil.STR_TIME.toPattern());
        return moveBackupLogsToZipFile(findNotExistsFileName(zipFileDir, simplePathName, 0, ".zip"));
    }

    /**
     * The filter matches the live smartcan.log as well as backups such as smartcan.log.1, so the
     * live file is zipped too. Only names with the "smartcan.log." prefix are deleted, which keeps
     * the live file. Returns false if the logs directory cannot be listed or nothing was zipped;
     * the deletion step still runs after an empty or failed zip attempt that did not throw.
     */
    public boolean moveBackupLogsToZipFile(String fullZipFilePath) throws IOException {
        Log.d("ConfigureLog4J", "moveBackupLogsToZipFile start");

        File[] files = (new File(logDir, "logs")).listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith("smartcan.log");
            }
        });
        boolean retFlag = false;
        if (files != null) {
            retFlag = zipLogFiles(files, fullZipFilePath);
            // 删除文件
            for (File file : files) {
                if (file.getName().startsWith("smartcan.log.")) {
                    Log.d("ConfigureLog4J", "delete File:" + file.getName());
                    file.delete();
                }
            }
        }

        Log.d("ConfigureLog4J", "moveBackupLogsToZipFile end");

        return retFlag;
    }

    public void setFilePattern(String filePattern) {
        this.logConfigurator.setFilePattern(filePattern);
    }

    /**
     * Sets the level for one named logger only, leaving the root level unchanged.
     */
    public void setLevel(String loggerName, Level level) {
        this.logConfigurator.setLevel(loggerName, level);
    }

    public void setLogCatPattern(String logCatPattern) {
        this.logConfigurator.setLogCatPattern(logCatPattern);
    }

    public void setMaxBackupSize(int maxBackupSize) {
        this.logConfigurator.setMaxBackupSize(maxBackupSize);
    }

    public void setMaxFileSize(long maxFileSize) {
        this.logConfigurator.setMaxFileSize(maxFileSize);
    }

    /**
     * Parses sizes with KB/MB/GB suffixes, for example "2MB" becomes 2097152 bytes; null or
     * unparsable text keeps the current size.
     */
    public void setMaxFileSize(String value) {
        this.logConfigurator.setMaxFileSize(OptionConverter.toFileSize(value, this.logConfigurator.getMaxFileSize()));
    }

    public void setRootLevel(Level level) {
        this.logConfigurator.setRootLevel(level);
    }

    public void setUseFileAppender(boolean useFileAppender) {
        this.logConfigurator.setUseFileAppender(useFileAppender);
    }

    public void setUseLogCatAppender(boolean useLogCatAppender) {
        this.logConfigurator.setUseLogCatAppender(useLogCatAppender);
    }

}
