/*
 * Sorts a list of OrgNode in place by one key: the org, parent or node id, the node name, or a
 * named entry of the node's additional properties or org ex-info, read as a long or a string. Each
 * sort method passes Collections.sort a comparator built on longCompare or stringCompare, and
 * negates its result when asc is false to give descending order. Collections.sort is stable, so
 * nodes with equal keys keep their prior relative order. The list passed in must be modifiable.
 */
package com.nd.smartcan.accountclient.utils;

import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.commons.util.language.MapHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrgNodeUtil {
	/**
	 * Returns only -1, 0 or 1 rather than lhs - rhs, which could overflow for far-apart longs. For
	 * example, longCompare(5, 9) is -1, so negating it for descending order never leaves that
	 * range.
	 */
	public static int longCompare(long lhs, long rhs) {
		return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
	}

	/**
	 * Treats null as smaller than any string and two nulls as equal, so stringCompare(null, "a")
	 * is -1. Nulls therefore come first when ascending and last when descending; otherwise the
	 * case-sensitive String.compareTo decides.
	 */
	public static int stringCompare(String lhs, String rhs)
	{
		return lhs == null ? (rhs == null ? 0 : -1) : (rhs == null ? 1 : lhs.compareTo(rhs));
	}
	
	public static void sortByOrgId(List<OrgNode> nodes, final boolean asc)
	{
		Collections.sort(nodes, new Comparator<OrgNode>() {
			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				int retval = longCompare(lhs.getOrgId(), rhs.getOrgId());
				// When asc is false the sign flips, so for org ids 3 and 7 the result becomes 1
				// and 7 sorts first.
				return asc ? retval : -retval;
			}
		});
	}
	
	public static void sortByParentId(List<OrgNode> nodes, final boolean asc)
	{
		Collections.sort(nodes, new Comparator<OrgNode>() {
			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				int retval = longCompare(lhs.getParentId(), rhs.getParentId());
				return asc ? retval : -retval;
			}
		});
	}
	
	public static void sortByNodeId(List<OrgNode> nodes, final boolean asc)
	{
		Collections.sort(nodes, new Comparator<OrgNode>() {
			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				int retval = longCompare(lhs.getNodeId(), rhs.getNodeId());
				return asc ? retval : -retval;
			}
		});
	}
	
	public static void sortByNodeName(List<OrgNode> nodes, final boolean asc)
	{
		Collections.sort(nodes, new Comparator<OrgNode>() {
			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				int retval = stringCompare(lhs.getNodeName(), rhs.getNodeName());
				return asc ? retval : -retval;
			}
		});
	}
	
	public static void sortByAdditionalPropertiesWithLong(List<OrgNode> nodes, final String propertyName, final boolean asc)
	{
		Collections.sort(nodes, new Comparator<OrgNode>() {
			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				// 0L is passed to MapHelper as the default value, so a node without this entry is
				// ranked as if it held 0.
				int retval = longCompare(MapHelper.getLongValueByKey(lhs.getAdditionalProperties(), propertyName, 0L), MapHelper.getLongValueByKey(rhs.getAdditionalProperties(), propertyName, 0L));
				return asc ? retval : -retval;
			}
		});
	}

	public static void sortByAdditionalPropertiesWithString(List<OrgNode> nodes, final String propertyName, final boolean asc)
	{
		Collections.sort(nodes, new Comparator<OrgNode>() {
			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				// "" is passed as the default value, so a node without this entry ranks like an
				// empty string, ahead of any non-empty value when ascending.
				int retval = stringCompare(MapHelper.getStringValueByKey(lhs.getAdditionalProperties(), propertyName, ""), MapHelper.getStringValueByKey(rhs.getAdditionalProperties(), propertyName, ""));
				return asc ? retval : -retval;
			}
		});
	}
	
	public static void sortByOrgExInfoWithLong(List<OrgNode> nodes, final String propertyName, final boolean asc)
	{
		Collections.sort(nodes, new Comparator<OrgNode>() {
			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				// Same ordering as sortByAdditionalPropertiesWithLong, but the key is looked up in
				// getOrgExinfo instead of getAdditionalProperties.
				int retval = longCompare(MapHelper.getLongValueByKey(lhs.getOrgExinfo(), propertyName, 0L), MapHelper.getLongValueByKey(rhs.getOrgExinfo(), propertyName, 0L));
				return asc ? retval : -retval;
			}
		});
	}

	public static void sortByOrgExInfoWithString(List<OrgNode> nodes, final String propertyName, final boolean asc)
	{
		Collections.sort(nodes, new Comparator<OrgNode>() {
			@Override
			public int compare(OrgNode lhs, OrgNode rhs) {
				// Same ordering as sortByAdditionalPropertiesWithString, with "" as the default,
				// but read from getOrgExinfo.
				int retval = stringCompare(MapHelper.getStringValueByKey(lhs.getOrgExinfo(), propertyName, ""), MapHelper.getStringValueByKey(rhs.getOrgExinfo(), propertyName, ""));
				return asc ? retval : -retval;
			}
		});
	}
}
