/*
 * Resolves host names through a chain of sources and rewrites URLs to use a resolved IP address.
 * getBetterHostByName tries the shared DNS cache, then a hand-built query to one public resolver,
 * then to a second, and finally the system resolver, stopping at the first answer. Resolver
 * answers are stored in the cache by Lookup.run, so repeat calls hit the cache until expiry, while
 * system resolver answers are not cached here. convertUrl splits a URL into scheme, host, port and
 * path, resolves the host and rebuilds the URL around the first address.
 */
package com.nd.android.smartcan.network.dns;

import android.util.Log;

import com.nd.android.smartcan.network.base.UrlConverter;
import com.nd.android.smartcan.network.exception.WireParseException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * dns解析 优化器 <br>
 * <br>1  通过手动构建dns报文, 向指定的DNS服务器进行查询
   <br>2  在不能通过指定的DNS服务器解析时, 使用android默认的解析
 */
public final class DnsOptimizer implements UrlConverter {

	private static final String TAG = DnsOptimizer.class.getName();
	private static DnsOptimizer instance = null;

    /**
     * 获取优化后之后的 DNS服务器解析结果
     * 
     * @param host 主机
     * */
	public static InetAddress[] getBetterHostByName(String host) {
		InetAddress[] result = null;
		// The do/while(false) is a block that each successful step leaves with break, so the later
		// steps are skipped.
		do {
			// A null or blank host returns null without any lookup.
			if ((host == null) || (host.trim().length() <= 0))
				break;

			host = host.trim();

			// 1   dns缓存 读取 缓存值
			result = DnsCacheManager.getInstance().getCacheItemByHost(host);
			if (result != null)
				break;

			// 2   指定的DNS服务器 解析域名
			Lookup lookup = null;
			try {
				lookup = new Lookup("114.114.114.114");
				result = lookup.run(host);
				if (result != null && result.length > 0) {
					Log.d(TAG, "dns:" + host + "->"
							+ Arrays.toString(result));
					break;
				}

			} catch (UnknownHostException ex) {
				Log.e(TAG, "UnknownHostException cause[" + host	+ "][" + "114.114.114.114"	+ "]." + ex.getMessage());
			} catch (WireParseException ex) {
				Log.e(TAG, "WireParseException cause[" + host + "][" + "114.114.114.114" + "]." + ex.getMessage());
			} catch (SocketTimeoutException ex) {
				Log.e(TAG, "SocketTimeoutException cause[" + host + "][" + "114.114.114.114" + "]." + ex.getMessage());
			} catch (IOException ex) {
				Log.e(TAG, "IOException cause[" + host + "][" + "114.114.114.114" + "]." + ex.getMessage());
			} catch (Exception ex) {
				Log.e(TAG, "Exception cause[" + host + "][" + "114.114.114.114" + "]." + ex.getMessage());
			}

			// If the first Lookup could not be built, a new one is made; otherwise the same
			// instance is pointed at the second resolver.
			try {
				//二级DNS服务器作为尝试
				if (lookup == null)
					lookup = new Lookup("8.8.8.8");
				else
					lookup.setDnsAddress("8.8.8.8");
				result = lookup.run(host);
				if (result != null && result.length > 0) {
					break;
				}

			} catch (UnknownHostException ex) {
				Log.e(TAG, "UnknownHostException cause[" + host + "][" + "8.8.8.8" + "]." + ex.getMessage());
			} catch (WireParseException ex) {
				Log.e(TAG, "WireParseException cause[" + host + "][" + "8.8.8.8" + "]." + ex.getMessage());
			} catch (SocketTimeoutException ex) {
				Log.e(TAG, "SocketTimeoutException cause[" + host + "][8.8.8.8]." + ex.getMessage());
			} catch (IOException ex) {
				Log.e(TAG, "IOException cause[" + host + "][" + "8.8.8.8" + "]." + ex.getMessage());
			} catch (Exception ex) {
				Log.e(TAG, "Exception cause[" + host + "][" + "8.8.8.8" + "]." + ex.getMessage());
			}

			// 3 android 默认内置 解析域名
			try {
				// Exceptions from both resolver steps are only logged, so their failures still
				// reach this step; here only UnknownHostException is caught.
				result = InetAddress.getAllByName(host);
				if (result != null && result.length > 0) {
					break;
				}
			} catch (UnknownHostException ex) {
				Log.e(TAG, "UnknownHostException cause[" + host + "][" + "LDNS" + "]." + ex.getMessage());
			}

			// 所有方式均未解析成功
			result = null;
		} while (false);

		return result;
	}


	private DnsOptimizer() {
	}

	public static DnsOptimizer getInstance() {
		if (instance == null) {
			synchronized (DnsOptimizer.class) {
				if (instance == null) {
					instance = new DnsOptimizer();
				}
			}
		}
		return instance;
	}

	@Override
	public String convertUrl(String href) {
		String protocol = "";
		String host = "";
		String port = "";
		String path = "";
		
		// Lowercased only to test the scheme; the substrings below come from href, so the original
		// case is kept.
		String tempHref = href.toLowerCase();   // 协议 转换小写
		
		//http://协议主机转化获取
		if (tempHref.startsWith("http://")) {
			
			protocol = href.substring(0, 7);	// 获取协议
			
			int index = href.indexOf("/", "http://".length() + 1); // 获取主机位置
			
			if (index > 7) {
				host = href.substring(7, index);
				path = href.substring(index, href.length());
			} else {
				host = href.substring(7);
			}
		}else if(tempHref.startsWith("https://")){
			
			protocol = href.substring(0,8);
			
			int index = href.indexOf("/", "https://".length() + 1);
			if (index > 8) {
				host = href.substring(8, index);
				path = href.substring(index, href.length());
			} else
				host = href.substring(8);
		} else {
			
			int index = href.indexOf("/", 1);
			
			if (index > 1) {
				host = href.substring(0,href.indexOf("/", 1));
				path = href.substring(index, href.length());
			} else
				host = href;
		}
		
		//端口转换
		if (host.contains(":")) {
			// The port keeps its colon, e.g. :8080, so it can be appended right after the IP.
			int index = host.indexOf(":");
			port = host.substring(index, host.length());
			host = host.substring(0, index);
		}
		
		//DNS解析转换
		InetAddress[] hostAddreses = getBetterHostByName(host);
		
		if (hostAddreses != null) {
			String ip = hostAddreses[0].getHostAddress();
			href = protocol + ip + port + path;  

			Log.d(TAG, "convertUrl pre, " + protocol + hostAddreses[0].getHostAddress());
		}
		return href;
	}

}
