/*
 * Checks a custom database path before a helper is built for it, logging a warning for the first
 * rule the path breaks.
 */
package com.nd.smartcan.frame.orm.ormutil;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;

/**
 * 辅助类，包含检查自定义路径的核心代码
 */
public final class OrmHelper {
    private OrmHelper() {

    }

    /**
     * 核心方法，检查自定义路径规范性，避免非法路径
     *
     * @param path 自定义路径
     * @return true合法，false不合法
     */
    public static boolean checkValidity(String path) {
        boolean valid = false;
        // 1.判断路径值
        if (path == null || path.trim().length() == 0) {
            Logger.w("OrmHelper", "自定义数据库不能为null或者空串");
        }
        // 2.判断路径合法性
        else if (!path.trim().endsWith(".db")) {
            Logger.w("OrmHelper", "自定义数据库必须以.db结尾，这边不符合规范");
        } else {
            // 3.继续判断父亲文件路径合法性
            File file = new File(path);
            File parent = file.getParentFile();
            // Example: dir/app.db passes only if dir exists and is a directory; a bare app.db has
            // no parent and fails.
            if (parent == null || !parent.exists() || !parent.isDirectory()) {
                Logger.w("OrmHelper", "自定义数据库文件父文件是一个null，或者父文件不存在，或者父文件不是一个文件夹");
            } else {
                valid = true;
            }
        }
        return valid;
    }
}
