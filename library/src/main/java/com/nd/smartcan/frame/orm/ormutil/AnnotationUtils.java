/*
 * Finds ORMLite entity classes by reflection. classHasAnnotations decides whether one class, or
 * any of its superclasses, carries the table annotation or field-level column annotations.
 * findAnnotatedClasses walks a directory tree of .java source files and rebuilds each class name
 * from its package line, read by getPackageOfClass, plus the file name. It loads each class with
 * Class.forName and keeps it, and any nested classes, that pass that test. Class-loading and
 * reflection failures are logged and that file or class is skipped instead of ending the scan.
 */
package com.nd.smartcan.frame.orm.ormutil;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.List;

/**
 * 注解相关的工具类
 */
public final class AnnotationUtils {

    private AnnotationUtils() {

    }

    /**
     * 通过ORM数据表的类，查找类及其父类里面是否有注解
     *
     * @param clazz DatabaseTable类的字节码对象，或者这个类里面有属性是Foreign entry
     * @return 返回true说明至少一个条件满足
     */
    public static boolean classHasAnnotations(Class<?> clazz) {
        // Walks up the hierarchy one class per pass; Object's superclass is null, so a chain with
        // no match ends at the null check with false.
        while (true) {
            if (clazz == null) {
                return false;
            }

            // A class-level DatabaseTable on the class or any ancestor is enough, without looking
            // at its fields.
            if (clazz.getAnnotation(DatabaseTable.class) != null) {
                return true;
            }

            /*
             * try-catch进行防护
             */
            Field[] fields;
            try {
                fields = clazz.getDeclaredFields();
            } catch (Throwable t) {
                Logger.e("AnnotationUtils", "Could not load get delcared fields from: " + clazz);
                Logger.e("AnnotationUtils", " classHasAnnotations error is  " + t);
                // Any Throwable from reflection ends the search with false instead of moving on to
                // the superclass.
                return false;
            }


            // Only fields declared on the current class are checked; inherited fields are reached
            // when the loop moves to the superclass.
            for (Field field : fields) {
                if (field.getAnnotation(DatabaseField.class) != null || field.getAnnotation
                        (ForeignCollectionField.class) != null) {
                    return true;
                }
            }

            try {
                clazz = clazz.getSuperclass();
            } catch (Throwable t) {
                Logger.e("AnnotationUtils", "Could not get super class for: " + clazz.toString());
                Logger.e("AnnotationUtils", "     " + t);
                return false;
            }
        }
    }

    /**
     * 递归扫描并且查找包含注解的类
     *
     * @param classList 查找的类列表
     * @param search    将要查找的类的根目录字节码文件
     * @param level     当前递归绑定的层级，限制小于20级开启
     * @throws SQLException 数据库异常
     * @throws IOException  读取文件异常
     */
    public static void findAnnotatedClasses(List<Class<?>> classList, File search, int level)
            throws SQLException, IOException {
        if (search != null) {
            for (File file : search.listFiles()) {
                if (file.isDirectory()) {
                    // Depth guard: a call at level 20 still scans its own files but descends no
                    // further, so starting from level 0 at most 21 directory levels are read.
                    if (level < 20) {
                        findAnnotatedClasses(classList, file, level + 1);
                    }
                } else if (file.getName().endsWith(".java")) {
                    String pack = getPackageOfClass(file);
                    if (pack == null) {
                        Logger.e("AnnotationUtils", "Could not find package name for: " + file);
                        continue;
                    }

                    String fileName = file.getName();
                    /*
                     * 通过包名和类名，拼写类的完整路径
                     */
                    String fullName = pack + "." + fileName
                            .substring(0, fileName.length()
                                    - ".java".length());
                    Class<?> cls;
                    try {
                        // The single-argument Class.forName also initialises the class, so its
                        // static initialisers run during the scan.
                        cls = Class.forName(fullName);
                    } catch (Throwable t) {
                        Logger.e("AnnotationUtils", "Could not load class file for: " + file);
                        Logger.e("AnnotationUtils", "     " + t);
                        continue;
                    }

                    if (classHasAnnotations(cls)) {
                        classList.add(cls);
                    }

                    try {
                        // Nested classes are tested one level deep, each on its own, so an
                        // annotated nested class is kept even when its outer class is not.
                        for (Class<?> innerClass : cls.getDeclaredClasses()) {
                            if (classHasAnnotations(innerClass)) {
                                classList.add(innerClass);
                            }
                        }
                    } catch (Throwable t) {
                        Logger.e("AnnotationUtils", "Could not load inner classes for: " + cls);
                        Logger.e("AnnotationUtils", "     " + t);
                    }
                }
            }
        }
    }

    /**
     * 通过查看文件内是否包含package定义，查找类所在的包名
     *
     * @param file 将要查找目录的文件对象
     * @return 返回获取到的类的包名
     * @throws IOException 读取文件异常
     */
    public static String getPackageOfClass(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // The split uses space, tab and semicolon, and the first token must be exactly
                // "package": "package com.a.b;" yields com.a.b, while indented lines or comments
                // that merely contain the word are passed over.
                if (line.contains("package")) {
                    String[] splits = line.split("[ \t;]");
                    if (splits.length > 1 && splits[0].equals("package")) {
                        return splits[1];
                    }
                }
            }
            // No matching line gives null, which findAnnotatedClasses logs before skipping the
            // file.
            return null;
        } finally {
            reader.close();
        }
    }
}
