package com.nd.smartcan.datalayer.tools;

import android.content.Context;

/**
 * 类名：DbUtil
 * 描述：数据库及预置文件命名规则帮助类
 */
public final class DbUtil {
	
	private DbUtil() {}
	
	/**
	 * 说明：获取特殊字符串, packagename + classname + namespace ,用于数据库表中的表名以及Android Preference文件的区分
	 * @param context 用于获取packagename, 不能为null
	 * @param clazz 用于获取classname, 不能为null
	 * @param namespace 命名空间, 不能为空
	 * @return 获取到的特殊字符串, 若context 或 clazz 为null或命名空间为空时将获取不到，返回null
	 */
	public static String getSpecialStr(final Context context, final Class clazz, final String namespace) {
		// A blank or whitespace-only namespace yields null, so callers must handle null instead of
		// an empty name.
		if (context == null || clazz == null || namespace == null || namespace.trim().length() == 0) {
			return null;
		}
		
		// The parts are joined with no separator, so different package, class and namespace
		// combinations can give the same string.
		return context.getPackageName() + clazz.getSimpleName() + namespace.trim() ;
	}
}
