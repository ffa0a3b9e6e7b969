/*
 * A media type made of a name and a description, with two JSON types predefined. Equality and
 * hashing use the name, ignoring case.
 */
package com.nd.smartcan.core.restful;

import java.util.Locale;

/**
 * 媒体类型
 * 
 */
public class MediaType extends Metadata {

	/** 应用 JSON 文件类型 */
	public static final MediaType APPLICATION_JSON = new MediaType(
			"application/json", "JavaScript Object Notation document");


	/** 应用和开发的 JSON 文件类型, 简称ND JSON */
	public static final MediaType APPLICATION_ND_JSON = new MediaType(
			"application/dev.nd+json",
			"ND JavaScript Object Notation document");





	/**
	 * 初始化一个<code>MediaType</code> 实例
	 * 
	 * @param name
	 *            媒体类型名称
	 * @param description
	 *            描述
	 */
	public MediaType(final String name, final String description) {
		super(name, description);
	}

	@Override
	public final boolean equals(final Object obj) {
		// "APPLICATION/JSON" equals APPLICATION_JSON. A MediaType never equals an EnCodings or
		// other Metadata subclass with the same name, because of the instanceof check.
		return obj instanceof MediaType
				&& getName().equalsIgnoreCase(((MediaType) obj).getName());
	}

	@Override
	public final int hashCode() {
		String name = getName();
		return (name == null) ? 0 : name.toLowerCase(Locale.ENGLISH).hashCode();
	}

}
