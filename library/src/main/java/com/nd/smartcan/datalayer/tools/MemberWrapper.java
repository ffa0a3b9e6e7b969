/*
 * Holds one process-wide member delegate and answers id, login-state and sequence queries through
 * it. Until setImplement supplies a delegate, the getters fall back to "0" or false, and two of
 * them log an info line.
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.IMember;

/**
 * 说明： 成员包裹类
 */
public class MemberWrapper {
	private static MemberWrapper instance;
	private IMember implement;
	
	private MemberWrapper() {
		
	}
	
	/**
	 * Double-checked lazy creation, so the first caller creates the single instance and later
	 * callers get the same one.
	 */
	public static MemberWrapper instance() {
		if (instance == null) {
			synchronized (MemberWrapper.class) {
				if (instance == null) {
					instance = new MemberWrapper();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 说明：获取id字符串
	 * @return 返回id字符串
	 */
	public String getId() {
		return implement == null ? "0" : implement.getId();
	}
	
	/**
	 * 说明：获取登陆状态
	 * @return 返回登录状态，true为登陆状态
	 */
	public boolean isLogin() {
		if (implement == null) {
			Logger.i(getClass(), "No member implement found, assume not login");
			return false;
		}
		
		return implement.isLogin();
	}

	/**
	 * 说明：返回memberSeq字符串
	 * @return memberSeq字符串
	 */
	public String memberSeq() {
		if (implement == null) {
			Logger.i(getClass(), "No member implement found, assume not login");
			return "0";
		}
		
		return implement.memberSeq();
	}

	/**
	 * 说明：设置成员对象
	 * @param implement 成员对象
	 */
	public void setImplement(IMember implement) {
		// Passing null brings back the fallback answers of the getters.
		this.implement = implement;
	}
	
}
