/*
 * A content encoding made of a name and a description, with GZIP predefined. Two instances are
 * equal when their names match, ignoring case.
 */
package com.nd.smartcan.core.restful;

import java.util.Locale;

/**
 * 编码类型
 * 
 */
public class EnCodings extends Metadata {

	/** 使用 Gzip 压缩 */
	public static final EnCodings GZIP = new EnCodings("gzip",
			"GZip compression");

	/**
	 * 初始化一个<code>EnCodings</code> 实例
	 * 
	 * @param name
	 *            编码名称
	 * @param description
	 *            描述
	 */
	public EnCodings(final String name, final String description) {
		super(name, description);
	}

	@Override
	public final boolean equals(final Object obj) {
		return obj instanceof EnCodings
				&& getName().equalsIgnoreCase(((EnCodings) obj).getName());
	}

	@Override
	public final int hashCode() {
		// Lowercasing in the English locale keeps the hash consistent with equalsIgnoreCase, so
		// "GZIP" and "gzip" hash alike.
		String name = getName();
		return (name == null) ? 0 : name.toLowerCase(Locale.ENGLISH).hashCode();
	}

}
