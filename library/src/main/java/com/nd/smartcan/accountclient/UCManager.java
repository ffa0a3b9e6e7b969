/*
 * Keeps the logged-in account session for the SDK in a lazily created singleton. That session is
 * the CurrentUser, persisted through a CurrentUserDao. The manager registers itself with
 * SecurityDelegate so outgoing requests can be signed with an HMAC-SHA256 MAC header built from
 * the user's mac token. Login results become the current user through saveLoginResult, which
 * persists the user and installs the request handlers; clearLogin removes them and drops the user.
 * Only the main process touches the database: other processes pull the user from a bound service
 * and forward token refresh and server-time updates to it. Token refresh and server-time updates
 * share one lock, and the server clock captured at login keeps MAC nonces on server time.
 */
package com.nd.smartcan.accountclient;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.GetServerTimeResult;
import com.nd.smartcan.accountclient.core.ILoginCallback;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.MAFUri;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.CurrentUserDao;
import com.nd.smartcan.accountclient.dao.CurrentUserDaoContentProviderImpl;
import com.nd.smartcan.accountclient.dao.CurrentUserDaoLocalImpl;
import com.nd.smartcan.accountclient.dao.OrgNodeCacheDao;
import com.nd.smartcan.accountclient.dao.OrganizationCacheDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.dao.UserAvatarDao;
import com.nd.smartcan.accountclient.dao.UserCacheDao;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.accountclient.model.SendEmailRequest;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.model.UserCheckResponse;
import com.nd.smartcan.accountclient.proxy.UCManagerProxy;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.accountclient.proxy.impl.UCManagerProxyImpl;
import com.nd.smartcan.accountclient.receiver.LoginCancelReceiver;
import com.nd.smartcan.accountclient.receiver.LoginFailReceiver;
import com.nd.smartcan.accountclient.receiver.LoginSuccessReceiver;
import com.nd.smartcan.accountclient.service.UcServiceClient;
import com.nd.smartcan.accountclient.thirdLogin.IThirdPlatformAuthFactory;
import com.nd.smartcan.accountclient.thirdLogin.ThirdPlatformAuthFactoryManager;
import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformAuthBase;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.ICalculateMACContent;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UCManager <BR/>
 *
 */
public final class UCManager implements ICalculateMACContent {

	/**
	 * Singleton slot, read without locking in getInstance and written under the class lock;
	 * volatile so a fully built manager is seen by other threads. releaseInstance resets it to
	 * null, after which the next getInstance reruns the whole constructor setup.
	 */
	private static volatile UCManager instance = null;

	/**
	 * True only after setSso(true) finds an activity for the SSO login action. It also makes
	 * syncCurrentUser reload the stored user before each MAC is computed.
	 */
	private boolean sso = false;

	/**
	 * Auth handler chosen by the latest loginThirdPlatform call; doActivityResult,
	 * handleThirdPlatformIntent and logout forward to it. It is not cleared on logout, so it stays
	 * until the next third-party login replaces it.
	 */
	private IThirdPlatformAuthBase thirdPlatformAuthBase;

	/**
	 * Decided once in the constructor. When false, every database read and write is skipped, and
	 * refreshToken and updateServerTime delegate to the bound service instead of calling the
	 * server directly.
	 */
	private boolean mainProcess = true;

	/**
	 * Shared by refreshToken and updateServerTime. Whichever caller wins tryLock does the network
	 * work; a caller that loses does lock() then unlock() only to wait for the winner to finish.
	 */
	private final ReentrantLock tokenLock = new ReentrantLock();

	int requestCount = 0;

	/**
	 * While true, clearLoginState leaves the request handlers installed and isGuest reports true
	 * for as long as there is no current user.
	 */
	boolean guestMode;
	OnGuestListener guestListener;
	String orgName;

	/**
	 * CS下载的代理主机地址, 默认为空, 通过setCsDownPreHostAgent设置
	 */
	private String csDownPreHostAgent = null;

	/**
	 * Null means nobody is logged in. A login, setCurrentUser or a sync replaces the whole object,
	 * while refreshToken and updateServerTime modify its mac token and login time in place.
	 */
	CurrentUser currentUser;
	/**
	 * Starts as the local DAO; setSso swaps in the content-provider DAO when SSO is usable and
	 * back to a local one otherwise.
	 */
	private CurrentUserDao currentUserDao = new CurrentUserDaoLocalImpl();

	private final int cacheLimit = 50;

	/**
	 * Both handlers are created lazily once and then reused, so the exact references added to
	 * SecurityDelegate in initSecurityDelegate are the ones clearLoginState can remove.
	 */
	private ErrorHandler errorHandler;
	private BeforeSendHandler beforeSendHandler;
	/**
	 * A single listener slot: registering replaces the previous listener and either unregister
	 * method empties it.
	 */
	private OnInvalidTokenListener invalidTokenListener = null;

	/**
	 * Lazily filled by getUCManagerProxy with UCManagerProxyImpl; setting it to null makes the
	 * next getUCManagerProxy create a fresh default.
	 */
	private UCManagerProxy proxy = null;
	Login loginImplementation;

	/**
	 * Set only in a non-main process by the constructor, and released by releaseInstance.
	 */
	private UcServiceClient.ServiceToken serviceToken;
    /** 广播接收器，监听登录成功 */
    private LoginSuccessReceiver loginSuccessReceiver;
    /** 广播接收器，监听登录失败 */
    private LoginFailReceiver loginFailReceiver;
    /** 广播接收器，监听登录取消（也算失败） */
    private LoginCancelReceiver loginCancelReceiver;


    private UCManager() {

		// Each base URL is bound only when GlobalHttpConfig has no value yet, so a URL bound
		// before the first getInstance survives construction.
		if (GlobalHttpConfig.getArgument("UCBaseUrl") == null) {
			GlobalHttpConfig.bindArgument("UCBaseUrl", MAFUri.getUcServerUrl() + "v0.93/");
		}

		if (GlobalHttpConfig.getArgument("CSSessionUrl") == null) {
			GlobalHttpConfig.bindArgument("CSSessionUrl", MAFUri.getCsSessionUrl() + "v0.1/");
		}

		if (GlobalHttpConfig.getArgument("CSBaseUrl") == null) {
			GlobalHttpConfig.bindArgument("CSBaseUrl", MAFUri.getCsBaseUrl() + "v0.1/");
		}

		// 判断是否在主进程，仅在主进程初始化数据库
		mainProcess = UCUtil.isMainProcess();
		Logger.w(UCManager.class.getSimpleName(), "进程名：" + UCUtil.getProcessName() + ",主进程：" + mainProcess);
		// Only the main process upgrades the table and loads the stored user; other processes bind
		// to the service, which getCurrentUser, refreshToken and updateServerTime then use.
		if (mainProcess) {
			// Upgrades the table layout before the first read, so initCurrentUserFromDBIfExisted
			// reads a table in the current schema.
			if (needsDbUpgrade()) {
				DbConfManager.shareInstance()
						.updateTable(UCManagerConstant.getUcManagerJsonDb());
			}

			initCurrentUserFromDBIfExisted();
		} else {
			serviceToken = UcServiceClient.bindToService(AppContextUtils.getContext());
			Logger.e(UCManager.class.getSimpleName(), "UCSDK不支持非主进程，没有初始化数据库。");
			Logger.e(UCManager.class.getSimpleName(), "请不要在非主进程使用UCSDK");
		}

		// Registered in every process, after the current user has been set up.
		MemberWrapper.instance().setImplement(new MemberImpl(this));
	}

	/**
	 * 开始第三方登录
	 */
	private IThirdPlatformAuthBase startThirdPlatformAuth(final Activity activity,final String orgName,final long nodeId,final LoginCallback callback, IThirdPlatformAuthBase thirdPlatformAuthBase) {
		// A null handler returns null without calling the callback. An ErrorParamException thrown
		// while starting auth is reported to the callback as an AccountException with status -1
		// and the error code as a string; success or later failure is left to ThirdLoginListener.
		LogHandler.d(UCManager.class.getSimpleName(), "ThirdPlatformAuthBase is null : " + (thirdPlatformAuthBase == null));
		if (thirdPlatformAuthBase != null) {
			try {
				thirdPlatformAuthBase.doAuth(activity, new ThirdLoginListener(UCManager.this, orgName, nodeId, callback));
			} catch (ErrorParamException e) {
				if (callback != null) {
					callback.onFailed(new AccountException(new Status(-1), new ExtraErrorInfo(Integer.toString(e.getErrCode()), null, null, null, null, null)));
				}
			}
		}
		return thirdPlatformAuthBase;
	}

	/**
	 * Each character is drawn uniformly from the 62 letters and digits with SecureRandom;
	 * buildMacContent and validateToken use length 8 for the nonce suffix.
	 */
	private static String randomString(int length) {
		// 随机字符的取值范围
		String s = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		SecureRandom rand = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// 0-61
			sb.append(s.charAt(rand.nextInt(s.length())));

		}
		return sb.toString();
	}

	/**
	 * 供同包的请求前处理器构建MAC Header字段
	 */
	static String getMacAuthHeader(UCManager manager, IRequestDelegate delegate) {
		return manager.buildMacAuthHeader(delegate);
	}

	/**
	 * 构建MAC Header字段
	 */
	private String buildMacAuthHeader(final IRequestDelegate delegate) {
		// Parses the JSON built by getMACContent and reassembles it as a header value with a
		// leading space, e.g. tokens "t", nonce "5:ab", mac "m" give ` MAC
		// id="t",nonce="5:ab",mac="m"`. It returns null when no user or token exists or when the
		// JSON cannot be parsed.
		String mac = null;
		try {
			String macContent = getMACContent(delegate, false);
			if (!TextUtils.isEmpty(macContent)) {
				JSONObject objectM = new JSONObject(macContent);
				String token = objectM.getString("access_token");
				String macT = objectM.getString("mac");
				String nonce = objectM.getString("nonce");
				StringBuilder builder = new StringBuilder();
				builder.append(" MAC");
				builder.append(" id=\"");
				builder.append(token);
				builder.append("\",");

				builder.append("nonce=\"");
				builder.append(nonce);
				builder.append("\",");

				builder.append("mac=\"");
				builder.append(macT);
				builder.append('\"');
				mac = builder.toString();
			}
		} catch (JSONException ex) {
			Logger.w(UCManager.class.getSimpleName(), "getMACContent:" + ex.getMessage());
		}
		return mac;
	}

	/**
	 * The key and value bytes use the platform default charset. Base64.DEFAULT ends the output
	 * with a newline, which trim removes. Any failure, such as a null key, is logged and yields an
	 * empty string rather than an exception.
	 */
	private static String hmacSha256Base64(String value, String macKey) {
		try {
			SecretKey secretKey = new SecretKeySpec(macKey.getBytes(), "HmacSHA256");
			Mac mac = Mac.getInstance(secretKey.getAlgorithm());
			mac.init(secretKey);
			byte[] sha256 = mac.doFinal(value.getBytes());
			return Base64.encodeToString(sha256, Base64.DEFAULT).trim();

		} catch (Exception e) {
			Logger.w(UCManager.class.getSimpleName(), e.getMessage());
			return "";
		}
	}

	private String buildMacContent(String host, String uri, String method, String token) {
		// Server time now is estimated as the server time received at login plus the monotonic
		// time elapsed since then, so changes to the device clock do not affect it. Example:
		// server time 5,000,000 ms recorded at elapsedRealtime 1,000, now 4,000 gives 5,003,000.
		long currentTimestamp = SystemClock.elapsedRealtime() - getCurrentUser().getLoginTime() + getCurrentUser().getMacToken().getCurrentTime().getTime();
		String nonce = currentTimestamp + ":" + randomString(8);
		// Signed text is nonce, method, URI and host, each followed by a newline, e.g.
		// "5003000:aB3dE9xQ\nGET\n/v1/x\nhost\n"; the server must rebuild the same text to verify
		// the MAC.
		String text = nonce + "\n" + method + "\n" + uri + "\n" + host + "\n";
		String mac = hmacSha256Base64(text, getCurrentUser().getMacToken().getMacKey());
		// Values are inserted without JSON escaping, so buildMacAuthHeader relies on the token,
		// mac and nonce holding no quote characters.
		return String.format("{\"access_token\":\"%s\",\"mac\":\"%s\",\"nonce\":\"%s\"}", token, mac, nonce);
	}

	/**
	 * sso模式下, 更新用户信息
	 */
	private void syncCurrentUser() {

		// Only in SSO mode in the main process, because the stored user may have been changed by
		// another app through the content provider.
		if (sso && mainProcess) {
			CurrentUser current = currentUserDao.get();
			// Adopts the stored user when none is in memory, or when both have tokens and the
			// recorded server times differ, which is how a login or refresh written elsewhere is
			// detected; equal times leave memory untouched.
			if (current != null && (getCurrentUser() == null || current.getMacToken() != null &&
					getCurrentUser().getMacToken() != null && current.getMacToken().getCurrentTime().getTime() != getCurrentUser().getMacToken().getCurrentTime().getTime())) {
				setCurrentUser(current);
				initSecurityDelegate();
			}
		}
	}

	/**
	 * 从Dao中删除用户(注: 如果在非主进程删除, 不会进行删除)
	 *
	 * @param uid
	 *            用户ID
	 */
	private void deleteCurrentUserFromDB(long uid) {
		// In a non-main process the row stays, leaving cleanup to the main process.
		if (mainProcess) {
			currentUserDao.delete(uid);
		}
	}

	private static boolean isIntentActionHandled(Context context,  String action) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(action);
		// True when at least one activity can handle the action with the default category; setSso
		// uses this to tell whether SSO is available.
		return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	/**
	 * 发送登出成功广播
	 */
	private void sendLogoutBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.nd.smartcan.account.logout.success");
		// Attaches the user being logged out, so this must run before currentUser is nulled;
		// clearLogin keeps that order.
		intent.putExtra("current_user", UCManager.getInstance().getCurrentUser());
		Logger.d(UCManager.class.getSimpleName(), " send broadcast login success ");
		context.sendBroadcast(intent);
	}

	/**
	 * 同步注销第三方平台登录
	 */
	private void logoutThirdPlatformSync(IThirdPlatformLoginInfo tpLoginInfo) {
		// Does nothing unless both a stored third-party login and an auth handler exist; the call
		// is synchronous and runs on the caller's thread.
		if (tpLoginInfo != null && thirdPlatformAuthBase != null) {
			thirdPlatformAuthBase.doLogoutSync(AppContextUtils.getContext(), tpLoginInfo);
		}
	}

	private void loginThirdPlatformAsync(LoginOptions options, String extraParams, LoginCallback callback, IThirdPlatformLoginInfo tpLoginInfo, IThirdLoginParam thirdLoginParam) {
		ThirdLoginTask loginTask = new ThirdLoginTask(UCManager.this, extraParams, options, callback, tpLoginInfo, thirdLoginParam);
		// Runs the third-party token exchange on the shared network executor; the task reports to
		// the callback.
		loginTask.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor());
	}

	/**
	 * 加密登录
	 *
	 * @param code      验证码
	 */
	private void loginWithEncryptAsync(LoginOptions options, String loginName, String password, String orgName, String sessionId, String desKey, String code, LoginCallback callback) {
		// The password is already encrypted at this point; the task runs on the network executor
		// and reports through the callback.
		PasswordLoginTask loginTask = new PasswordLoginTask(UCManager.this, loginName, password, desKey, orgName, sessionId, code, options, callback);
		loginTask.executeOnExecutor((ExecutorsHelper.instance().getNetworkExecutor()));

	}

	/**
	 * 供同包的注销任务同步注销第三方平台登录
	 */
	static void logoutThirdPlatformSyncIfNeeded(UCManager manager, IThirdPlatformLoginInfo tpLoginInfo) {
		manager.logoutThirdPlatformSync(tpLoginInfo);
	}

	private void deleteRefreshToken(String uri) {

		// Deletes the previous refresh token on the server after a successful refresh, with one
		// attempt and the before-send step off; failure is only logged because the new token is
		// already saved.
		ClientResource deleteTokenResource = new ClientResource("${UCBaseUrl}refresh_tokens/${refresh_token}");
		deleteTokenResource.setUseBeforeSend(false);

		try{
			deleteTokenResource.setRetryAttempts(1);
			deleteTokenResource.bindArgument("refresh_token", uri);
			deleteTokenResource.delete();
		} catch (ResourceException e) {
			Logger.w(UCManager.class.getSimpleName(), "删除RefreshToken失败，不影响使用" + e.getMessage());
		}
	}

	/**
	 * 初始化 BeforeSendHandler
	 */
	private void initBeforeSendHandler() {

		// Created once and kept, so later registration and removal in SecurityDelegate use the
		// same object.
		if (this.beforeSendHandler == null) {
			this.beforeSendHandler = new AuthHeaderHandler(this);
		}
	}

	/**
	 * 初始化 ErrorHandler
	 */
	private void initErrorHandler() {
		if (this.errorHandler == null) {
			this.errorHandler = new AuthErrorHandler(this);
		}
	}

	/**
	 * 清除登录状态并通知Token失效监听
	 */
	final void handleInvalidToken() {
		// Local state is cleared and a logout broadcast sent before the listener runs, so the
		// listener sees no current user. An exception from the listener is logged and swallowed,
		// and its running time is logged.
		clearLogin();
		if (invalidTokenListener != null) {
			Logger.d(UCManager.class.getSimpleName(), "onInvalidToken start");

			long begin = System.currentTimeMillis();
			try {
				invalidTokenListener.onInvalidToken();
			} catch (Exception e) {
				Logger.e(UCManager.class.getSimpleName(), "onInvalidToken error" + e.getMessage());
			}

			Logger.d(UCManager.class.getSimpleName(), "onInvalidToken end, time=" + (System.currentTimeMillis() - begin) + "ms");
		}
	}

	/**
	 * 是否需要进行数据库升级<BR/>
	 *
	 * @see DbConfManager#updateTable(String)
	 */
	private boolean needsDbUpgrade() {
		int oldVer = DbConfManager.shareInstance().getVersion(UCManagerConstant.getTableName());
		int newVer = UCManagerConstant.getVersion();
		Logger.d(UCManager.class.getSimpleName(), "oldVer = " + oldVer);
		Logger.d(UCManager.class.getSimpleName(), "newVer = " + newVer);

		// Example: stored table version 3 and constant 4 give true; equal versions give false and
		// skip the upgrade.
		return oldVer < newVer;
	}

	/**
	 * 获取UCManager实例.
	 * @return UCManager实例.
	 */
	public static UCManager getInstance() {
		// Double-checked locking: the outer check avoids locking once built, and the inner check
		// stops two threads that both saw null from building two managers.
		if (instance == null) {
			synchronized (UCManager.class) {
				if (instance == null) {
					instance = new UCManager();
				}
			}
		}
		return instance;
	}

	public static void releaseInstance() {
		if (instance != null) {
			// Only a non-main-process manager holds a service binding, which is released before
			// the singleton is dropped.
			if (instance.serviceToken != null) {
				UcServiceClient.unbindFromService(instance.serviceToken);
				instance.serviceToken = null;
			}
			instance = null;
		}
	}

	/**
	 * 保存登录结果
	 *
	 */
	protected void saveLoginResult(LoginResult loginResult, final IThirdPlatformLoginInfo tpLoginInfo, final IThirdLoginParam loginParam) {
		// A null result or one carrying an exception leaves the current user untouched, so a
		// failed login does not log out an existing user.
		if ((loginResult != null) && (loginResult.getException() == null)) {
			currentUser = new CurrentUser();
			currentUser.setUserInfo(new User(StringUtils.toLong(loginResult.getUid())));
			MacToken macToken = new MacToken();
			macToken.setAccessToken(loginResult.getAccessToken());
			macToken.setRefreshToken(loginResult.getRefreshToken());
			macToken.setExpireAt(loginResult.getExpireAt());
			macToken.setMacKey(loginResult.getMacKey());
			macToken.setMacAlgorithm(loginResult.getMacAlgorithm());
			macToken.setCurrentTime(loginResult.getServerTime());
			currentUser.setMacToken(macToken);
			// The elapsed-realtime at login pairs with the server time stored just above;
			// buildMacContent uses the two to estimate server time later.
			currentUser.setLoginTime(SystemClock.elapsedRealtime());
			
			// Third-party info is kept only when both parts are present, and logout later uses it
			// to sign out of the platform.
			if(tpLoginInfo != null && loginParam != null) {
				currentUser.setTPLoginInfo(tpLoginInfo);
				currentUser.setTPLoginParam(loginParam);
			}
			
			if(android.text.TextUtils.isEmpty(loginResult.getUserItems()) == false) {
			    
			    // User items are a comma-separated id list; ids that do not parse are logged and
			    // skipped, e.g. "12,ab,34" adds 12 and 34.
			    String[] userIds = TextUtils.split(loginResult.getUserItems(), ",");
			    for(String id : userIds) {
			        try {
			            long uid = Long.parseLong(id);
			            currentUser.getAssociateUsers().add(uid);
			        } catch (NumberFormatException e) {
                        Logger.w(UCManager.class.getSimpleName(), e.getMessage());
                    }
			    }
			}

			// Persisting happens before the handlers are installed; in a non-main process the save
			// is skipped and the user lives only in memory.
			saveUserToDB(currentUser, true);
			initSecurityDelegate();
		}
	}

	/**
	 * 激活用户邮箱
	 * 
	 * @param email
	 *            邮箱
	 * @param token
	 *            激活token
	 * @param userId
	 *            用户ID
	 * @throws ResourceException
	 */
	public void activeEmail(@NonNull String email, @NonNull String token, @NonNull String userId) throws ResourceException {
		getUCManagerProxy().activeEmail(email, token, userId);
	}

	/**
	 * 清除本地缓存的用户信息.
	 */
	public void clearCache() {
		// Clears list and detail caches of organizations, org nodes and users; the login state is
		// not touched.
		new OrganizationCacheDao().clearListCache();
		new OrganizationCacheDao().clearDetailCache();
		new OrgNodeCacheDao().clearListCache();
		new OrgNodeCacheDao().clearDetailCache();
		new UserCacheDao().clearListCache();
		new UserCacheDao().clearDetailCache();
	}

	/**
	 * 清除本地存储的Token, 清除登录状态.
	 */
	public void clearLogin() {
		clearLogin(true);
	}

	/**
	 * 清除本地存储的Token, 清除登录状态.
	 *
	 * @param sendBroadcast
	 *            是否发送广播
	 */
	public void clearLogin(final boolean sendBroadcast) {
		// Nothing is deleted or broadcast when nobody is logged in, but clearLoginState still
		// runs.
		if (currentUser != null) {
			// The uid is read here, before clearLoginState nulls the user.
			deleteCurrentUserFromDB(getCurrentUserId());
			if (sendBroadcast) {
				sendLogoutBroadcast(AppContextUtils.getContext());
			}
		}
		clearLoginState();
	}
	
	/**
     * 清除本地存储的Token, 清除登录状态
     */
    public void clearLoginState() {
        // Guest mode keeps the handlers installed so requests still pass through SecurityDelegate
        // without a user.
        if (!guestMode) {
            SecurityDelegate.getInstance().deleteBeforeSendHandler(this.beforeSendHandler);
            SecurityDelegate.getInstance().deleteErrorHandler(this.errorHandler);
        }
        currentUser = null;
    }

    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        if (thirdPlatformAuthBase != null) {
            thirdPlatformAuthBase.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public IThirdPlatformAuthBase getAuthBase() {
        return thirdPlatformAuthBase;
    }

	/**
	 * 获取用户头像
	 */
	public String getAvatarWithUid(final long uid, final String orgName, int size) {
		return new UserAvatarDao().getAvatar(uid, orgName, size);
	}

	/**
	 * 获取用户头像, 此接口只用于获取在开发环境中且环境设置为Product时的用户头像
	 */
	public String getAvatarWithUidInEnvProduct(final long uid, final String orgName, final int size) {
		return new UserAvatarDao().getAvatarInEnvProduct(uid, orgName, size);
	}

	/**
	 * 获取校验图片URL
	 */
	public String getCheckCodeImageUrl() {
		return null;
	}

	public String getCsDownPreHostAgent() {
		return csDownPreHostAgent;
	}

	/**
	 * 获取当前用户
	 */
	public CurrentUser getCurrentUser() {
		// In a non-main process each call first pulls the user from the service, so it may do
		// cross-process work; in the main process it only returns the field.
		syncCurrentUserFromService();
		return currentUser;
	}

	/**
	 * 获取当前的用户Id
	 */
	public long getCurrentUserId() {
		CurrentUser currentUser = getCurrentUser();
		if (currentUser != null && currentUser.getUser() != null) {
			return currentUser.getUser().getUid();
		}

		// 0 stands for no user, or a user without user info.
		return 0L;
	}

	/**
	 * 获取当前环境
	 */
	public UCEnv getEnv() {

		String baseUrl = (String) GlobalHttpConfig.getArgument("UCBaseUrl");

		// Checked in this order and the first server URL contained in the base URL wins; null is
		// returned when none matches, e.g. for a custom URL set through setBaseUrl.
		if (baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.Product))) {
			return UCEnv.Product;
		}

		if (baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.Development))) {
			return UCEnv.Development;
		}

		if (baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.Test))) {
			return UCEnv.Test;
		}

		if (baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.QA))) {
			return UCEnv.QA;
		}

		if (baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.PreProduct))) {
			return UCEnv.PreProduct;
		}

		if (baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.AWS))) {
			return UCEnv.AWS;
		}

		if (baseUrl.contains(MAFUri.getUcServerUrl(UCEnv.PartyHome))) {
			return UCEnv.PartyHome;
		}

		return null;
	}

	/**
	 * 获取验证码图片URI
	 */
	public String getIdentifyCodeUri(String sessionId) {
		// Only expands the URL template; no request is sent.
		ClientResource cr = new ClientResource("${UCBaseUrl}sessions/${session_id}/identify_code");
		cr.bindArgument("session_id", sessionId);
		return cr.getURI();
	}

	@Override
	public String getMACContent(final IRequestDelegate delegate, final boolean accessTokenHasExpired) {
		// Syncs from the SSO store and from the service before signing, so the MAC uses the newest
		// token. Null comes back when there is no user or no mac token, and the caller then sends
		// no MAC.
		syncCurrentUser();
		// 多进程情况，同步main进程和current进程里面的CurrentUser用户信息
		syncCurrentUserFromService();
		String content = null;
		if (getCurrentUser() != null && getCurrentUser().getMacToken() != null) {
			String token = getCurrentUser().getMacToken().getAccessToken();
			content = buildMacContent(delegate.getHost(), delegate.getURI(), UCUtil.methodToString(delegate.getMethod()), token);
		}
		return content;
	}

	public String getOrgName() {
		return orgName;
	}

	/**
	 * 获取SessionID
	 *
	 * @param type
	 *            SessionID 类型：登录或者重置密码
	 */
	public SessionResult getSession(UCSessionType type) throws ResourceException {
		return getUCManagerProxy().getSession(type);
	}

	public UCManagerProxy getUCManagerProxy() {
		// Lazy default, so a proxy set through setUCManagerProxy is used as long as it is not
		// null.
		if (proxy == null) {
			proxy = new UCManagerProxyImpl();
		}

		return proxy;
	}

	/**
	 * 根据用户Id获取用户资料
	 */
	public User getUserById(final long uid, final String orgName) throws DaoException {
		return getUserById(uid, orgName, false);
	}

	/**
	 * 根据用户Id获取用户资料
	 *
	 * @param forceCache
	 *            是否使用本地缓存.
	 */
	public User getUserById(final long uid, final String orgName, boolean forceCache) throws DaoException {
		// With forceCache true the DAO is asked to serve from its local cache; the overload
		// without the flag passes false.
		return UCDaoFactory.getInstance().newUserDao().get(uid, orgName, forceCache);
	}

	/**
	 * 获取第三方平台登录组件回调参数
	 *
	 * @param params 第三方平台登录组件回调参数
	 */
	public void handleThirdPlatformIntent(final Activity activity, final IThirdLoginParam params) {
        if (thirdPlatformAuthBase != null) thirdPlatformAuthBase.handleIntent(activity, params);
	}

	/**
	 * 自動讀取當前用戶到內存中
	 */
	public void initCurrentUserFromDBIfExisted() {
		// Loads the stored user, possibly null, which replaces the in-memory one. The handlers are
		// installed only when a user exists, and a non-main process does nothing.
		if (mainProcess) {
			CurrentUser current = currentUserDao.get();
			setCurrentUser(current);
			if (current != null) {
				initSecurityDelegate();
			}
		}
	}

	/**
	 * 初始化SecurityDelegate
	 */
	public void initSecurityDelegate() {
		// Makes this manager SecurityDelegate's MAC calculator and adds the auth header and error
		// handlers; it runs after every login, sync or load of a user and when guest mode is
		// enabled.
		this.initBeforeSendHandler();
		this.initErrorHandler();
		SecurityDelegate.getInstance().setCalculateMACContent(this);
		SecurityDelegate.getInstance().addBeforeSendHandler(this.beforeSendHandler);
		SecurityDelegate.getInstance().addErrorHandler(this.errorHandler);
		LogHandler.i(UCManager.class.getSimpleName(), "initSecurityDelegate success === ");
	}

	/**
	 * 判断是否是游客模式
	 */
	public boolean isGuest() {
		// True only while guest mode is on and no user is logged in; logging in ends guest status
		// without changing guestMode.
		return guestMode && getCurrentUser() == null;
	}

	/**
	 * 是否为sso
	 */
	public boolean isSso() {
		return sso;
	}

	public boolean isloginThirdPlatform() {
		// A user counts as third-party logged in only when the stored login parameters carry a
		// non-empty platform type.
		return getCurrentUser() != null &&
				getCurrentUser().getThirdLoginParam() != null &&
				!TextUtils.isEmpty(getCurrentUser().getThirdLoginParam().getPlatformType());

	}

	/**
	 * 用户登录
	 *
	 * @param loginName
	 *            登录名
	 * @param password
	 *            密码
	 * @throws IllegalArgumentException
	 */
	public LoginResult login(final String loginName, final String password, LoginOptions options, final String orgName) throws IllegalArgumentException {
		LoginResult result = null;
		// Blocking login on the caller's thread; null name or password is rejected before any
		// network work.
		if ((loginName == null) || (password == null)) {
			throw new IllegalArgumentException("input argument is wrong");
		} else {
			ClientResource cr = new ClientResource("${UCBaseUrl}tokens");
			StringBuilder builder = new StringBuilder();
			// org_name is sent only when given; the password goes out encrypted by the proxy.
			if(TextUtils.isEmpty(orgName)) {
				builder.append(String.format("{\"login_name\":\"%s\",\"password\":\"%s\"}", loginName, getUCManagerProxy().encrypt(password)));
			} else {
				builder.append(String.format("{\"login_name\":\"%s\",\"password\":\"%s\",\"org_name\":\"%s\"}", loginName, getUCManagerProxy().encrypt(password), orgName));
			}

			cr.addField(builder.toString());
			
			// A zero in any option keeps ClientResource's default, so only non-zero timeouts,
			// attempts and delays are applied.
			if(options != null) {
				int connectionTimeout = options.getConnectionTimeout();
				int readTimeout = options.getReadTimeout();
				int retryAttempts = options.getRetryAttempts();
				int retryDelay = options.getRetryDelays();
				
				if(connectionTimeout != 0)
					cr.setConnectionTimeout(connectionTimeout);
				if(readTimeout != 0)
					cr.setReadTimeout(readTimeout);
				if (retryAttempts != 0)
					cr.setRetryAttempts(retryAttempts);
				if (retryDelay != 0)
					cr.setRetryDelay(retryDelay);
			}
			
			try {
				// A network or HTTP failure does not throw; it is returned as a LoginResult whose
				// exception holds the converted AccountException.
				result = (LoginResult) cr.post(new LoginResult.LoginResultConverter());
			} catch (ResourceException e) {
				Logger.w(UCManager.class.getSimpleName(), "login:" + e.getMessage());
				result = new LoginResult();
				result.setException(toAccountException(e));
			}
			// Saves only on success, so on failure the caller inspects result.getException().
			saveLoginResult(result, null, null);
		}
		return result;
	}

	/**
	 * 用户登录
	 *
	 * @param loginName
	 *            登录名
	 * @param password
	 *            密码
	 * @throws IllegalArgumentException
	 */
	public LoginResult login(final String loginName, final String password, final String orgName) throws IllegalArgumentException {
		return login(loginName, password, null, orgName);
	}

	/**
	 * 用户登录
	 *
	 * @param loginName
	 *            登录名
	 * @param password
	 *            密码
	 * @param callback
	 *            登录回调
	 */
	public void login(final String loginName, final String password, final LoginCallback callback) {
		login(loginName, password, null, callback);
	}

	/**
	 * 用户登录
	 *
	 * @param loginName
	 *            登录名
	 * @param password
	 *            密码
	 * @throws IllegalArgumentException
	 * @see UCManagerProxy#encrypt(String) 加密
	 */
	public void login(final String loginName, final String password, final LoginOptions options, final String orgName, final LoginCallback callback) throws IllegalArgumentException {
		login(loginName, password, options, orgName, null, null, null, callback);
	}

	/**
	 * 验证码登录
	 *
	 * @param loginName
	 *            登录名
	 * @param password
	 *            密码
	 * @param code
	 *            验证码
	 * @param callback
	 *            登录回调
	 * @throws IllegalArgumentException
	 */
	public void login(final String loginName, final String password, final LoginOptions options, final String orgName, final String sessionID, final String desKey,
			final String code, final LoginCallback callback) throws IllegalArgumentException {
		if ((loginName == null) || (password == null)) {
			throw new IllegalArgumentException("input argument is wrong");
		} else {
			// 获取密文
			String encyptPw = getUCManagerProxy().encrypt(password);
			// The encrypted password travels on the same path as loginWithEncrypt and is handed to
			// the asynchronous task.
			loginWithEncrypt(loginName, encyptPw, options, orgName, sessionID, desKey, code, callback);
		}
	}

	/**
	 * 用户登录
	 *
	 * @param loginName
	 *            登录名
	 * @param password
	 *            密码
	 * @param callback
	 *            登录回调
	 * @throws IllegalArgumentException
	 */
	@TargetApi(3)
	public void login(final String loginName, final String password, final String orgName, final LoginCallback callback) throws IllegalArgumentException {
		login(loginName, password, null, orgName, callback);
	}

	/**
	 * CA方式登录
	 *
	 * @param activity
	 *            第三方登录窗口
	 * @param params
	 *            登录参数
	 * @param callback
	 *            登录回调
	 * @see #doActivityResult(int, int, android.content.Intent)
	 * @see IThirdLoginParam CA登录参数
	 */
	public IThirdPlatformAuthBase loginThirdPlatform(final Activity activity, final IThirdLoginParam params, final LoginCallback callback) throws ErrorParamException {
		return loginThirdPlatform(activity, params, null, callback);
	}

	/**
	 * CA方式登录
	 *
	 * @param activity
	 *            第三方登录窗口
	 * @param params
	 *            登录参数
	 * @param callback
	 *            登录回调
	 * @param orgName
	 *            组织的名称
	 * @see #doActivityResult(int, int, android.content.Intent)
	 * @see IThirdLoginParam CA登录参数
	 */
	public IThirdPlatformAuthBase loginThirdPlatform(final Activity activity, final IThirdLoginParam params,final String orgName, final LoginCallback callback) throws ErrorParamException {
		return loginThirdPlatform(activity, params, orgName, -1, callback);
	}

	/**
	 * CA方式登录
	 *
	 * @param activity
	 *            第三方登录窗口
	 * @param params
	 *            登录参数
	 * @param orgName
	 *            组织的名称
	 * @param nodeId
	 *            节点id
	 * @param callback
	 *            登录回调
	 * @see #doActivityResult(int, int, android.content.Intent)
	 * @see IThirdLoginParam CA登录参数
	 */
	public IThirdPlatformAuthBase loginThirdPlatform(final Activity activity, final IThirdLoginParam params ,final String orgName, final long nodeId,final LoginCallback callback) throws ErrorParamException {
		// Without a registered factory the call returns null and the callback is never called.
		IThirdPlatformAuthFactory factory = ThirdPlatformAuthFactoryManager.getInstance().getFactory();
		if (factory == null) {
			LogHandler.e(UCManager.class.getSimpleName(), "无法获取第三方登录工厂类，请检查是否加载第三方登录组件！");
			return null;
		}
		// Stored before auth starts so doActivityResult and handleThirdPlatformIntent can route
		// the platform's replies to this handler.
		thirdPlatformAuthBase = factory.getThirdLoginHandler(params);
		return startThirdPlatformAuth(activity, orgName, nodeId, callback, thirdPlatformAuthBase);
	}

	/**
	 * 第三方登录
	 *
	 * @param orgName
	 *            组织机构名称
	 * @param nodeId
	 *            节点id
	 * @param userID 用户id
	 * @param appKey 第三方平台的appKey
	 * @param platformType 平台标识
	 * @param accessToken 授权令牌
	 * @param callback 登录回调
     */
	public void loginThirdPlatform(final String orgName, final long nodeId, final String userID,final String appKey, final String platformType, final String accessToken, final LoginCallback callback) {
		JSONObject object;
		String param = "";
		try {
			object = new JSONObject();

			// Builds the optional extra JSON: org_name if non-empty and node_id if not negative.
			// The overload without node id passes -1, which leaves node_id out.
			if (!TextUtils.isEmpty(orgName)) {
				object.put("org_name", orgName);
			}

			if (nodeId >= 0) {
				object.put("node_id", nodeId);
			}

			// An empty object leaves param as "", which loginThirdPlatformToUc treats as no extra
			// parameters.
			if (object.length() >= 1) {
				param = object.toString();
			}
		} catch (JSONException ex) {
			Logger.w(UCManager.class.getSimpleName(), "loginThirdPlatform:" + ex.getMessage());
		}
		loginThirdPlatformToUc(param, userID, appKey, platformType, accessToken, callback);
	}

	/**
	 * 第三方登录
	 *
	 * @param orgName
	 *            组织机构名称
	 * @param userID 用户id
	 * @param appKey 第三方平台的appKey
	 * @param platformType 平台标识
	 * @param accessToken 授权令牌
	 * @param callback 登录回调
     */
	public void loginThirdPlatform(final String orgName, final String userID,final String appKey, final String platformType, final String accessToken, final LoginCallback callback) {
		loginThirdPlatform(orgName, -1, userID, appKey, platformType, accessToken, callback);
	}

	/**
	 * 第三方登录
	 *
	 * @param extraParams 附加的JSON对象参数
	 * @param userID 用户id
	 * @param appKey 第三方平台的appKey
	 * @param platformType 平台标识
	 * @param accessToken 授权令牌
	 * @param callback 登录回调
     */
	public void loginThirdPlatformToUc(final String extraParams, final String userID,final String appKey, final String platformType, final String accessToken, final LoginCallback callback) {
		StringBuilder builder = new StringBuilder();
        IThirdPlatformLoginInfo login_info = new ThirdPlatformLoginInfo.LoginInfoBuilder()
                                                                        .setUserID(userID)
                                                                        .setAccessToken(accessToken)
                                                                        .build();
		IThirdLoginParam thirdLoginParam = new ThirdLoginParam.LoginParamBuilder()
																		.setAppKey(appKey)
																		.setPlatFormType(platformType)
																		.build();
		// The body is left open without a closing brace so extra fields can be merged in before it
		// is closed; device id and model identify the device to the server.
		builder.append(String.format("{\"open_id\":\"%s\",\"app_id\":\"%s\",\"source_plat\":\"%s\",\"third_access_token\":\"%s\",\"imei\":\"%s\",\"device_type\":\"android\",\"device_desc\":\"%s\"",  userID, appKey, platformType, accessToken, Tools.getUniqueIdentification(AppContextUtils.getContext()), Build.MODEL));

		if (!TextUtils.isEmpty(extraParams)) {
			builder.append(",");
			// Strips the outer braces of the extra JSON object and appends its fields, e.g.
			// {"org_name":"x","node_id":3} adds ,"org_name":"x","node_id":3; a value without
			// enclosing braces would lose its first and last characters.
			builder.append(extraParams.substring(1, extraParams.length() - 1));
		}
		builder.append("}");
		loginThirdPlatformAsync(null, builder.toString(), callback, login_info, thirdLoginParam);
	}

	/**
	 * 加密登录(密文)
	 *
	 * @param loginName
	 *            登录名
	 * @param password
	 *            密码
	 * @throws IllegalArgumentException
	 * @see UCManagerProxy#encrypt(String) 加密
	 */
	public void loginWithEncrypt(final String loginName, final String password, LoginOptions options, final String orgName, final LoginCallback callback) throws IllegalArgumentException {
		loginWithEncrypt(loginName, password, options, orgName, null, null, null, callback);
	}

	/**
	 * 加密登录(密文)
	 *
	 * @param loginName
	 *            登录名
	 * @param password
	 *            密码
	 * @throws IllegalArgumentException
	 * @see UCManagerProxy#encrypt(String) 加密
	 */
	public void loginWithEncrypt(final String loginName, final String password, LoginOptions options, final String orgName, final String sessionID, final String desKey,
			final String code, final LoginCallback callback) throws IllegalArgumentException {

		if ((loginName == null) || (password == null)) {
			throw new IllegalArgumentException("input argument is wrong");
		} else {
			// Null name or password throws on the caller's thread; otherwise the work is handed to
			// the background task.
			this.loginWithEncryptAsync(options, loginName, password, orgName, sessionID, desKey, code, callback);
		}
	}

	/**
	 * 用户注销
	 *
	 * @throws AccountException
	 */
	public void logout(final Context context) throws AccountException {
		logout(context, true);
	}

	/**
	 * 用户注销
	 *
	 * @param sendBroadcast
	 *            是否发送广播
	 * @throws AccountException
	 */
	public void logout(final Context context, boolean sendBroadcast) throws AccountException {
		// Does nothing when nobody is logged in.
		if (currentUser != null) {
			String uri = "${UCBaseUrl}tokens/" + currentUser.getMacToken().getAccessToken();
			ClientResource cr = new ClientResource(uri);

			try {
				// The server token is deleted first; only on success are the third-party session
				// and local state cleared. A failure throws and leaves the user logged in locally.
				cr.delete();
				logoutThirdPlatformSync(currentUser.getTPLoginInfo());
				clearLogin(sendBroadcast);
			} catch (ResourceException e) {
				Logger.w(UCManager.class.getSimpleName(), e.getMessage());
				throw toAccountException(e);
			}
		}
	}

	/**
	 * 强制注销
	 */
	public void logoutForce() {
		if (currentUser != null) {
			String uri = "${UCBaseUrl}tokens/" +
					currentUser.getMacToken().getAccessToken();
			// The URI and third-party info are taken before clearLogin nulls the user, because the
			// background task needs both afterwards.
			IThirdPlatformLoginInfo tpl = currentUser.getTPLoginInfo();
			// Local state is dropped at once without a broadcast, and the server deletion then
			// runs on the network executor, so its outcome does not affect the local logout.
			clearLogin(false);
			LogoutTask logoutTask = new LogoutTask(this, tpl);

			logoutTask.executeOnExecutor(ExecutorsHelper.instance().getNetworkExecutor(), uri);
		}
	}

	/**
	 * 注销广播接收器
	 */
	public void onDestory(Context context) {
		// Unregisters the receivers registered by startSSOLogin, so the context should be the one
		// used there; each slot is nulled so a repeat call is harmless.
		if (loginSuccessReceiver != null) {
			context.unregisterReceiver(loginSuccessReceiver);
			loginSuccessReceiver = null;
		}
		if (loginFailReceiver != null) {
			context.unregisterReceiver(loginFailReceiver);
			loginFailReceiver = null;
		}
        if (loginCancelReceiver != null) {
            context.unregisterReceiver(loginCancelReceiver);
            loginCancelReceiver = null;
        }

	}

	/**
	 * 刷新Token
	 *
	 * @throws AccountException
	 */
	public boolean refreshToken() throws AccountException {
		boolean result = false;
		Logger.w(UCManager.class.getSimpleName(), "刷新accessToken start");

		// Returns true only when this call did the refresh. It returns false when there is no user
		// or refresh token, when another refresh was already running (after waiting for it), and
		// always in a non-main process.
		if (mainProcess) {
			if (getCurrentUser() != null && getCurrentUser().getMacToken() != null && !TextUtils.isEmpty(getCurrentUser().getMacToken().getRefreshToken())) {
				// tryLock lets only one thread hit the server; the lock is reentrant, so a thread
				// already holding it, such as one inside updateServerTime, also gets through.
				boolean lockTaken = tokenLock.tryLock();
				if (lockTaken) {
					Logger.w(UCManager.class.getSimpleName(), "Token写锁定");
					try {
						String refreshToken = getCurrentUser().getMacToken().getRefreshToken();

						String uri = "${UCBaseUrl}tokens/" + refreshToken + "/actions/refresh?persist=1";
						ClientResource cr = new ClientResource(uri);
						// The refresh request is sent without the before-send step, so no MAC
						// header from the token being replaced is attached.
						cr.setUseBeforeSend(false);

						try {
							LoginResult loginResult = (LoginResult) cr.post(null, new LoginResult.LoginResultConverter());

							MacToken macToken = new MacToken();
							macToken.setAccessToken(loginResult.getAccessToken());
							macToken.setRefreshToken(loginResult.getRefreshToken());
							macToken.setExpireAt(loginResult.getExpireAt());
							macToken.setMacKey(loginResult.getMacKey());
							macToken.setMacAlgorithm(loginResult.getMacAlgorithm());
							macToken.setCurrentTime(loginResult.getServerTime());
							// The old token object is replaced as a whole, and login time is reset
							// so the new server time and elapsed-realtime form a fresh pair for
							// buildMacContent.
							currentUser.setMacToken(macToken);

							currentUser.setLoginTime(SystemClock.elapsedRealtime());
							// Saving before the old refresh token is deleted means a failed delete
							// never leaves the stored user without a valid token.
							saveUserToDB(currentUser, true);
							// 刷新成功后旧的refreshToken需要删除
							deleteRefreshToken(refreshToken);
							Logger.w(UCManager.class.getSimpleName(), "刷新accessToken end");
						} catch (ResourceException e) {
							Logger.w(UCManager.class.getSimpleName(), "refreshToken error:" + e.getMessage());
							throw toAccountException(e);
						}
					} finally {
						Logger.w(UCManager.class.getSimpleName(), "Token写解锁");
						tokenLock.unlock();
					}
					return true;
				} else {
					Logger.w(UCManager.class.getSimpleName(), "token正在刷新中，忽略本次调用");

					// Blocks until the running refresh releases the lock, so the caller continues
					// with the new token, then returns false.
					tokenLock.lock();
					tokenLock.unlock();
				}
			}
		} else {
			Logger.w(UCManager.class.getSimpleName(), "非主进程通过服务刷新accessToken ");
			// The service does the refresh in the main process; this thread waits at most 10
			// seconds for the callback to release the latch, and an interrupt is only logged.
			final CountDownLatch signal = new CountDownLatch(1);
			UcServiceClient.refreshToken(new UcLatchCallback(UCManager.this, signal));
			try {
				signal.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Logger.w(UCManager.class.getSimpleName(), "UcServiceClient.refreshToken： " + e.getMessage());
			}
			Logger.d(UCManager.class.getSimpleName(), "非主进程通过服务刷新accessToken 结束 ");
		}
		Logger.w(UCManager.class.getSimpleName(), "刷新accessToken end");

		return result;
	}

	/**
	 * 刷新access_token
	 *
	 * @param refreshToken
	 *            刷新Token
	 * @throws AccountException
	 * @deprecated use {@link #refreshToken()} instead
	 */
	@Deprecated
	public boolean refreshToken(String refreshToken) throws AccountException {
		return refreshToken();
	}

	/**
	 * 用户注册
	 *
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            密码
	 * @param code
	 *            验证码
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 * @deprecated 请使用 registerUser
	 * @see #registerUser(String, String, String)
	 */
	@Deprecated
	public User registeUser(String mobile, String password, String code) throws IllegalArgumentException, AccountException {
		return registerUser(mobile, password, code);
	}

	/**
	 * 用户注册
	 *
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            密码
	 * @param code
	 *            验证码
	 * @param orgName
	 *            组织ID
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 * @deprecated 请使用 registerUser
	 * @see #registerUser(String, String, String, String, String)
	 */
	@Deprecated
	public User registeUser(String mobile, String password, String code, final String orgName, final String realm) throws IllegalArgumentException, AccountException {
		return registerUser(mobile, password, code, orgName, realm);
	}

	/**
	 * 游客模式注册监听，使用之后请注销以防止Activity逸出
	 *
	 * @param name
	 *            注册名
	 * @param listener
	 *            OnGuestListener
	 */
	public void registerGuestListener(final String name, final OnGuestListener listener) {

		LogHandler.d("UCManager", name + " 注册游客模式监听");

		// The name is only checked and logged, not stored; the single listener slot takes the new
		// listener and replaces any earlier one.
		if (TextUtils.isEmpty(name)) {
			LogHandler.e("UCManager", "注册名不可为空，注册失败");
			return;
		}

		if (listener == null) {
			LogHandler.e("UCManager", "监听不可为空，注册失败");
			return;
		}

		if (guestListener != null) {
			LogHandler.d("UCManager", "原游客模式监听被覆盖");
		}

		guestListener = listener;
	}

	/**
	 * 注册Token失效时触发的监听
	 *
	 * @see #refreshToken()
	 * @deprecated use {@link #registerInvalidTokenListener(String, OnInvalidTokenListener)}
	 */
	@Deprecated
	public void registerInvalidTokenListener(OnInvalidTokenListener listener) {
		Logger.i(UCManager.class.getSimpleName(), "注册Token失效监听：" + listener);
		// A null listener is rejected and leaves any existing listener in place.
		if (listener != null) {
			if (invalidTokenListener != null) {
				Logger.w(UCManager.class.getSimpleName(), "原Token失效监听被覆盖");
			}
			invalidTokenListener = listener;
		} else {
			Logger.w(UCManager.class.getSimpleName(), "监听不可为空");
		}
	}

	/**
     * 注册Token失效时触发的监听
     *
     * @param name 注册名
     *
     * @param listener
     *            OnInvalidTokenListener
     */
	public void registerInvalidTokenListener(final String name, final OnInvalidTokenListener listener) {
		Logger.w(UCManager.class.getSimpleName(), name + "注册Token失效监听");
		// The name is only checked, not stored; registration then behaves exactly like the
		// one-argument version.
		if (TextUtils.isEmpty(name)) {
			Logger.w(UCManager.class.getSimpleName(), "Token失效监听注册名不能为空，注册失败");
			return;
		}

		registerInvalidTokenListener(listener);
	}

	/**
	 * 用户注册
	 *
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            密码
	 * @param code
	 *            验证码
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 * @see #registerUser(String, String, String, String, String)
	 * */
	public User registerUser(String mobile, String password, String code) throws IllegalArgumentException, AccountException {
		return registerUser(mobile, password, code, null, null);
	}

	/**
	 * 用户注册
	 *
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            密码
	 * @param code
	 *            验证码
	 * @param orgName
	 *            组织ID
     * @param realm
     *            域
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 * @see #registerUser(String, String, String, String, String, String, String, long)
	 */
	public User registerUser(String mobile, String password, String code, final String orgName, final String realm) throws IllegalArgumentException, AccountException {
		return registerUser(mobile, password, code, orgName, realm, null, null, 0L);
	}

	/**
	 * 用户注册
	 *
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            密码
	 * @param code
	 *            验证码
	 * @param orgName
	 *            组织ID
     * @param realm
     *          域
     * @param userName
     *          用户名
     * @param nickName
     *          昵称
     * @param nodeId
     *          节点id
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 * @see #registerUser(String, String, String, String, String, String, String, long, String)
	 */
	public User registerUser(String mobile, String password, String code, final String orgName, final String realm, final String userName, final String nickName, final long nodeId) throws IllegalArgumentException, AccountException {
		return registerUser(mobile, password, code, orgName, realm, userName, nickName, nodeId, null);
	}

	/**
	 * 用户注册并添加到指定组织.
	 *
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            密码
	 * @param code
	 *            验证码
	 * @param orgName
	 *            组织名
	 * @param realm
	 *            域
	 * @param userName
	 *            用户名
	 * @param nickName
	 *            昵称
	 * @param nodeId
	 *            大于0表示注册用户加入组织节点.
	 * @param countryCode
	 *            国家编号， 可选
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 */
	public User registerUser(String mobile, String password, String code, final String orgName, final String realm, final String userName, final String nickName, final long nodeId, String countryCode) throws IllegalArgumentException,
			AccountException {
		// Mobile, password and verification code are required; everything else is added to the
		// request only when present.
		if ((mobile == null) || (password == null) || (code == null)) {
			throw new IllegalArgumentException();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		// The password is encrypted by the proxy before it goes into the request parameters.
		params.put("password", getUCManagerProxy().encrypt(password));
		params.put("mobile_code", code);

		if (!TextUtils.isEmpty(orgName)) {
			params.put("org_name", orgName);
		}

		if (!TextUtils.isEmpty(realm)) {
			params.put("realm", realm);
		}

		// 可选参数
		if (!TextUtils.isEmpty(userName)) {
			params.put("user_name", userName);
		}
		if (!TextUtils.isEmpty(nickName)) {
			params.put("nick_name", nickName);
		}
		// node_id is sent only when positive, so 0 means no node.
		if (nodeId > 0) {
			params.put("node_id", nodeId);
		}
		if (!TextUtils.isEmpty(countryCode)) {
			params.put("country_code", countryCode);
		}

		return registerUser(params);
	}

	/**
	 * 用户注册并添加到指定组织.
	 *
	 * @param params
	 *            请求参数.
	 *            <table border="0" style="font-size: 11px;">
	 *            <tr>
	 *            <td>mobile</td>
	 *            <td>String</td>
	 *            <td>必须</td>
	 *            <td>用户手机号</td>
	 *            <td>138XXXXXXXX</td>
	 *            </tr>
	 *            <tr>
	 *            <td>mobile_code</td>
	 *            <td>String</td>
	 *            <td>必须</td>
	 *            <td>手机验证码</td>
	 *            <td>XXXXXX</td>
	 *            </tr>
	 *            <tr>
	 *            <td>password</td>
	 *            <td>String</td>
	 *            <td>必须</td>
	 *            <td>密码</td>
	 *            <td>QWERTY</td>
	 *            </tr>
	 *            <tr>
	 *            <td>realm</td>
	 *            <td>String</td>
	 *            <td>可选</td>
	 *            <td>域名</td>
	 *            <td>PEOPLE</td>
	 *            </tr>
	 *            <tr>
	 *            <td>org_tree_code</td>
	 *            <td>String</td>
	 *            <td>可选</td>
	 *            <td>组织结构编码</td>
	 *            <td>QWERTY</td>
	 *            </tr>
	 *            <tr>
	 *            <td>org_name</td>
	 *            <td>String</td>
	 *            <td>可选</td>
	 *            <td>所在组织名称</td>
	 *            <td>示例组织</td>
	 *            </tr>
	 *            <tr>
	 *            <td>node_id</td>
	 *            <td>Long</td>
	 *            <td>可选</td>
	 *            <td>所在组织下的节点</td>
	 *            <td>124143</td>
	 *            </tr>
	 *            <tr>
	 *            <td>user_name</td>
	 *            <td>String</td>
	 *            <td>可选</td>
	 *            <td>用户登录名</td>
	 *            <td>zhangsan</td>
	 *            </tr>
	 *            <tr>
	 *            <td>country_code</td>
	 *            <td>String</td>
	 *            <td>可选</td>
	 *            <td>国家编号</td>
	 *            <td>86</td>
	 *            </tr>
	 *            </table>
	 *
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 */
	public User registerUser(Map<String, Object> params) throws IllegalArgumentException, AccountException {
		return getUCManagerProxy().registerUser(params);
	}

    /**
     * 注册用户
     *
     * @param userId
     *            用户ID
     * @param password
     *            密码
     * @param userName
     *            用户名称
     * @param realm
     *            领域
     * @param orgName
     *            组织名称
     * @param countryCode
     *            国家编码，可选
     */
	public void registerUserByEmail(@NonNull String userId, @NonNull String password, String userName, @NonNull String realm, @NonNull String orgName, String countryCode) throws ResourceException {
		getUCManagerProxy().registerUserByEmail(userId, password, userName, realm, orgName, countryCode);
	}

	/**
	 * 找回密码
	 *
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            新密码
	 * @param code
	 *            验证码
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 */
	public boolean resetPassword(String mobile, String password, String code) throws IllegalArgumentException, AccountException {
		return resetPassword(mobile, password, code, null);
	}

	/**
	 * 找回密码
	 *
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            新密码
	 * @param code
	 *            验证码
	 * @param orgName
	 *            组织机构名
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 */
	public boolean resetPassword(String mobile, String password, String code, String orgName) throws IllegalArgumentException, AccountException {
		return getUCManagerProxy().resetPassword(mobile, password, code, orgName);
	}

	/**
	 * 找回密码
	 *
	 * @param userId
	 *            用户ID
	 * @param realm
	 *            领域
     * @param password
	 *            密码
     * @param orgName
     *            组织名称
	 * @param code
	 *            邮箱验证码
	 *
	 * @throws ResourceException
	 */
	public void resetPasswordByEmail(@NonNull String userId, @NonNull String realm, @NonNull String password, @NonNull String code, @NonNull String orgName) throws ResourceException {
		getUCManagerProxy().resetPasswordByEmail(userId, realm, password, code, orgName);
	}

	/**
	 * 保存当前用户信息到本地数据库(仅主进程)
	 *
	 * @param main
	 *            未使用
	 */
	public void saveUserToDB(final CurrentUser user, boolean main) {
		// The flag is not read; whether a save happens depends only on a non-null user and the
		// main process.
		if (user != null && mainProcess) {
		    currentUserDao.save(user);
		}
	}

	/**
	 * 根据关键字搜索用户
	 *
	 * @param keyword
	 *            用户关键字
	 * @param pageIndex
	 *            用户分页序号
	 */
	public List<User> searchUser(String keyword, int pageIndex, int pageSize) throws DaoException {
		return UCDaoFactory.getInstance().newUserDao().search(keyword, pageIndex, pageSize);
	}

	/**
	 * 发送email
	 *
	 * @param email 邮箱
	 * @param content 内容
	 * @param type 类型
	 */
	public void sendEmail(String email, String content, int type) throws ResourceException {
		SendEmailRequest esr = new SendEmailRequest(email, content, type);

		String uri = "${UCBaseUrl}email/actions/send";
		ClientResource cr = new ClientResource(uri);
		cr.addField(esr);
		// Posts the request built from email, content and type; failures reach the caller as
		// ResourceException.
		cr.post();
	}

	public void sendEmailByUserId(long userId, String emailTemplateCode, String contentJson) throws ResourceException {
		getUCManagerProxy().sendEmailByUserId(userId, emailTemplateCode, contentJson);
	}

	/**
	 * 获取验证码
	 *
	 * @param mobile
	 *            手机号码
	 * @param type
	 *            类型
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 * @see SMSOpType 类型
	 */
	public boolean sendSMSCodeToUser(String mobile, SMSOpType type) throws IllegalArgumentException, AccountException {
		return sendSMSCodeToUser(mobile, null, type);
	}

	/**
	 * 获取验证码
	 *
	 * @param mobile
	 *            手机号码
	 * @param type
	 *            类型
     * @param countryCode
     *            国家编号
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 * @see SMSOpType 类型
	 */
	public boolean sendSMSCodeToUser(String mobile, SMSOpType type, String countryCode) throws IllegalArgumentException, AccountException {
		return sendSMSCodeToUser(mobile, null, type, countryCode);
	}

	/**
	 * 获取验证码
	 *
	 * @param mobile
	 *            手机号码
	 * @param orgName
	 *            组织名称
	 * @param type
	 *            类型
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 * @see SMSOpType 类型
	 */
	public boolean sendSMSCodeToUser(String mobile, String orgName, SMSOpType type) throws IllegalArgumentException, AccountException {
		return sendSMSCodeToUser(mobile, orgName, type, null);
	}

	/**
	 * 获取验证码
	 *
	 * @param mobile
	 *            手机号码
	 * @param orgName
	 *            组织名称
	 * @param countryCode
	 *            国家编号
	 * @throws IllegalArgumentException
	 * @throws AccountException
	 * @see SMSOpType 类型
	 */
	public boolean sendSMSCodeToUser(final String mobile, final String orgName, final SMSOpType type, final String countryCode) throws IllegalArgumentException, AccountException {
		return getUCManagerProxy().sendSMSCodeToUser(mobile, orgName, type, countryCode);
	}

	public void setBaseUrl(String baseUrl) {
		GlobalHttpConfig.bindArgument("UCBaseUrl", baseUrl);
	}

	public void setCSBaseUrl(String baseUrl) {
		GlobalHttpConfig.bindArgument("CSBaseUrl", baseUrl);
	}

	public void setCSSessionUrl(String sessionUrl) {
		GlobalHttpConfig.bindArgument("CSSessionUrl", sessionUrl);
	}

	public void setCsDownPreHostAgent(String caller, String preHostAgent) {
		// Empty values are ignored, so the agent cannot be reset to null through this method.
		if(!TextUtils.isEmpty(preHostAgent)) {
			Logger.w(UCManager.class.getSimpleName(), "setCsDownPreHostAgent who " + caller + " 值是 " + preHostAgent);
			this.csDownPreHostAgent = preHostAgent;
		}
	}

	/**
	 * 设置CS环境
	 */
	public void setCsEnv(UCEnv env) {
		String cp = MAFUri.getCsSessionUrl(env);
		setCSSessionUrl(cp + "v0.1/");
		cp = MAFUri.getCsBaseUrl(env);
		setCSBaseUrl(cp + "v0.1/");
	}

	/**
	 * 设置当前用户，通常用于切换当前用户，传入已登录的用户id，完成本地业务数据初始化
	 *
	 * @param id 用户ID
	 * @throws AccountException
	 */
	public void setCurrentUser(long id) throws AccountException {
		try {
			Logger.d(UCManager.class.getSimpleName(), "切换当前用户, uid=" + id);
			// The proxy's result goes through saveLoginResult, so a successful switch replaces,
			// persists and installs the new user, while a failed result leaves the current one.
			saveLoginResult(getUCManagerProxy().setCurrentUser(id), null, null);
		} catch (ResourceException ex) {
			Logger.w(UCManager.class.getSimpleName(), "setCurrentUser:" + ex.getMessage());
			throw new AccountException(ex.getStatus(), ex.getExtraErrorInfo());
		}
	}

	@Deprecated
	public void setCurrentUser(CurrentUser currentUser) {
		// Sets only memory: nothing is persisted and no handlers are installed; callers such as
		// initCurrentUserFromDBIfExisted install the handlers themselves.
		this.currentUser = currentUser;
	}

	/**
	 * 设置开发环境
	 */
	public void setEnv(UCEnv env) {

		String up = MAFUri.getUcServerUrl(env);
		setBaseUrl(up + "v0.93/");

		String cp = MAFUri.getCsSessionUrl(env);
		setCSSessionUrl(cp + "v0.1/");

		cp = MAFUri.getCsBaseUrl(env);
		setCSBaseUrl(cp + "v0.1/");
	}

	/**
	 * 游客模式
	 *
	 * @param enabled 是否为游客模式
	 */
	public void setGuestMode(final boolean enabled) {
		guestMode = enabled;
		// Enabling installs the handlers even without a user; disabling does not remove them,
		// which only clearLoginState does.
		if (enabled) {
			initSecurityDelegate();
		}
	}

	/**
	 * 支持业务侧自定义登录实现，业务侧可通过此接口注册自己的登录实现

     * @param name 注册名
     * 
	 * @param login
	 *            登录实现
	 */
	public void setLogin(final String name, final Login login) {

		LogHandler.d("UCManager", name + " 设置登录实现");

		// The name is only checked and logged; a valid name stores the implementation, which may
		// be null.
		if (TextUtils.isEmpty(name)) {
			LogHandler.e("UCManager", "注册名不可为空，设置失败");
			return;
		}

		loginImplementation = login;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	/**
	 * 设置是否为SSO
	 *
	 * @param enabled
	 *            是否使用SSO
	 */
	public boolean setSso(boolean enabled) {

		// SSO is used only if asked for and another app handles the SSO login action; the returned
		// value tells which mode was chosen.
		boolean ssoSupported = isIntentActionHandled(AppContextUtils.getContext(), "com.nd.maf.login");
		Logger.i(UCManager.class.getSimpleName(), "isSSOAppInstalled:" + ssoSupported);
		boolean shouldUseSso = enabled && ssoSupported;
		sso = shouldUseSso;

		// A new DAO instance is created on every call, and the user is reloaded from it at once,
		// so switching modes also switches which stored user is current.
		currentUserDao = shouldUseSso ? new CurrentUserDaoContentProviderImpl()
				: new CurrentUserDaoLocalImpl();

		initCurrentUserFromDBIfExisted();

		return shouldUseSso;
	}


	/**
	 * 设置UCManager 动态代理类，如未设置，UCSDK自动生成<BR>
	 * 【注意】proxy 参数设为null， 将会被UCSDK自动生成的代理取代
	 *
	 * @param proxy 代理
	 */
	public void setUCManagerProxy(UCManagerProxy proxy) {
		// The stack trace is logged to show which caller replaced the proxy.
		Logger.w(UCManager.class.getSimpleName(), "设置UcManager方法代理类， 方法栈如下：");
		Logger.w(UCManager.class.getSimpleName(), Log.getStackTraceString(new Throwable()));
		this.proxy = proxy;
    }

    /**
     * 设置UC环境
     */
    public void setUcEnv(UCEnv env) {
        setBaseUrl(MAFUri.getUcServerUrl(env) + "v0.93/");
    }

	/**
	 * 单点登录
	 */
	public boolean startSSOLogin(Context context, ILoginCallback loginCallback) {
		return startSSOLogin(context, null, loginCallback);
	}

	/**
	 * 单点登录<BR>
	 */
	public boolean startSSOLogin(final Context context, String orgName, final ILoginCallback loginCallback) {
		if (setSso(true)) {

			// A null callback removes any receivers left from an earlier call; otherwise the same
			// three receivers are reused with the new callback and registered for success, failure
			// and cancel broadcasts.
			if (loginCallback == null) {

				if (loginSuccessReceiver != null) {
					context.unregisterReceiver(loginSuccessReceiver);
					loginSuccessReceiver = null;
				}
				if (loginFailReceiver != null) {
					context.unregisterReceiver(loginFailReceiver);
					loginFailReceiver = null;
				}
				if (loginCancelReceiver != null) {
					context.unregisterReceiver(loginCancelReceiver);
					loginCancelReceiver = null;
				}
			} else {
				if (loginSuccessReceiver == null) {
					loginSuccessReceiver = new LoginSuccessReceiver();
				}
				loginSuccessReceiver.setCallback(loginCallback);
				context.registerReceiver(loginSuccessReceiver, new IntentFilter("com.nd.smartcan.account.login.success"));
				if (loginFailReceiver == null) {
					loginFailReceiver = new LoginFailReceiver();
				}
				loginFailReceiver.setCallback(loginCallback);
				context.registerReceiver(loginFailReceiver, new IntentFilter("com.nd.smartcan.account.login.failed"));
                if (loginCancelReceiver == null) {
                    loginCancelReceiver = new LoginCancelReceiver();
                }
                loginCancelReceiver.setCallback(loginCallback);
                context.registerReceiver(loginCancelReceiver, new IntentFilter("com.nd.smartcan.account.login.cancel"));
			}

			// Reloads from the SSO store, so a login already done in another app is picked up
			// without starting a login screen.
			initCurrentUserFromDBIfExisted();

			CurrentUser current = getCurrentUser();

			// With a stored user the callback fires at once; otherwise the SSO login activity
			// starts and the outcome arrives through the receivers.
			if (current != null) {
				if (loginCallback != null) {
					loginCallback.onLoginSuccess(current);
				}
			} else {
				Intent i = new Intent("com.nd.maf.login");
				if (!TextUtils.isEmpty(orgName)) {
					i.putExtra("org_name", orgName);
				}

				context.startActivity(i);
			}

			return true;
		} else {

			// SSO is not available; setSso has already switched back to the local DAO.
			return false;

		}
	}

	private void syncCurrentUserFromService() {

		// Only a non-main process asks the service, because it has no database of its own.
		if (!mainProcess) {

			CurrentUser serviceValue = UcServiceClient.getCurrentUser();

			// Takes the service's user when there is none locally, or when the recorded server
			// times of the two tokens differ, which signals a login or refresh in the main
			// process; on change the handlers are installed again.
			if (serviceValue != null && (currentUser == null || serviceValue.getMacToken() != null &&
					currentUser.getMacToken() != null && serviceValue.getMacToken().getCurrentTime().getTime() !=
					currentUser.getMacToken().getCurrentTime().getTime())) {

				currentUser = serviceValue;
				initSecurityDelegate();
			}
		}
	}

	/**
	 * 异常转换<BR/>
	 */
	static AccountException toAccountException(final ResourceException resourceException) {
		// Keeps the HTTP status and the server's extra error info, so callers see the same error
		// data as an AccountException.
		return new AccountException(resourceException.getStatus(), resourceException.getExtraErrorInfo());

	}

	/**
	 * 注销游客模式监听
	 *
	 * @param name
	 *            注册名
	 */
	public void unregisterGuestListener(final String name) {

		LogHandler.d("UCManager", name + " 取消注册游客模式监听");

		if (TextUtils.isEmpty(name)) {
			LogHandler.e("UCManager", "注册名不可为空，取消注册失败");
			return;
		}

		// The name is only checked, not matched, so any non-empty name clears the single listener.
		guestListener = null;
	}

	/**
	 * 取消注册Token失效时触发的监听
	 *
	 * @param listener
	 *            要注销的监听
	 * @see #refreshToken()
	 * @deprecated use {@link #unregisterInvalidTokenListener(String)}
	 */
	@Deprecated
	public void unregisterInvalidTokenListener(final OnInvalidTokenListener listener) {
		// Clears the slot whatever listener is passed.
		invalidTokenListener = null;
	}

	/**
     * 取消注册Token失效时触发的监听
     *
     * @param name 注册名
     *
     */
	public void unregisterInvalidTokenListener(final String name) {
		Logger.i(UCManager.class.getSimpleName(), name + "取消注册Token失效监听");
		if (TextUtils.isEmpty(name)) {
			Logger.w(UCManager.class.getSimpleName(), "Token失效监听注册名不能为空，取消注册失败");
			return;
		}

		// Any non-empty name clears the slot, because only one listener is kept.
		invalidTokenListener = null;
	}

	/**
	 * 更新服务器时间
	 *
	 * @throws AccountException
	 */
	public boolean updateServerTime() throws AccountException {
		boolean result = false;
		Logger.w(UCManager.class.getSimpleName(), "更新服务器时间 start");
		if (mainProcess) {
			// Without a user there is no token to attach the time to, so it returns false at once.
			if (getCurrentUser() == null) {
				return result;
			}
			boolean lockTaken = tokenLock.tryLock();
			if (lockTaken) {
				Logger.w(UCManager.class.getSimpleName(), "Token写锁定");
				try {
					String url = "${UCBaseUrl}server/time";
					ClientResource resource = new ClientResource(url);
					resource.setUseBeforeSend(false);
					try {
						// Fetched without the before-send step; the new server time and a fresh
						// elapsed-realtime replace the pair used to compute MAC timestamps, then
						// the user is saved.
						Date date = (Date) resource.get(new GetServerTimeResult.GetServerTimeConverter());
						currentUser.getMacToken().setCurrentTime(date);
						currentUser.setLoginTime(SystemClock.elapsedRealtime());
						saveUserToDB(currentUser, true);
					} catch (ResourceException e) {
						Logger.w(UCManager.class.getSimpleName(), e.getMessage());
						throw toAccountException(e);
					}
				} finally {
					Logger.w(UCManager.class.getSimpleName(), "Token写解锁");
					tokenLock.unlock();
				}
				return true;
			} else {
				Logger.w(UCManager.class.getSimpleName(), "更新服务器时间中，忽略本次调用");

				// Waits until the running update or refresh releases the lock, then returns false.
				tokenLock.lock();
				tokenLock.unlock();
			}
		} else {
			Logger.w(UCManager.class.getSimpleName(), "非主进程通过服务更新服务器时间");
			// The main process does the update through the service; the wait is capped at 10
			// seconds and the result stays false.
			final CountDownLatch signal = new CountDownLatch(1);
			UcServiceClient.updateServerTime(new UcLatchCallbackSecond(UCManager.this, signal));
			try {
				signal.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Logger.w(UCManager.class.getSimpleName(), "UcServiceClient.updateServerTime： " + e.getMessage());
			}
			Logger.d(UCManager.class.getSimpleName(), "非主进程通过服务更新服务器时间 结束 ");
		}

		Logger.w(UCManager.class.getSimpleName(), "更新服务器时间 end");
		return result;
	}

	/**
	 * 用户检测
	 *
	 * @param userId
	 *            用户帐号
	 * @param orgName
	 *            用户所在组织的名称
	 * @throws ResourceException
	 *             当出现HTTP错误时抛出
	 * @see com.nd.smartcan.accountclient.model.UserCheckResponse.UserType
	 */
	public UserCheckResponse userCheck(@NonNull String userId, String orgName) throws ResourceException {
		return getUCManagerProxy().userCheck(userId, orgName);
	}

	/**
	 * 验证token是否有效
	 *
	 * @param token
	 *            令牌token
	 * @throws AccountException
	 * @deprecated
	 */
	@Deprecated
	public boolean validateToken(String token) throws AccountException {
		boolean result = false;
		// Needs a token and a logged-in user with a mac token; otherwise false comes back without
		// a request.
		if ((token != null) && (currentUser != null) && (currentUser.getMacToken() != null)) {
			String uri = "${UCBaseUrl}tokens/" + token + "/actions/valid";
			ClientResource cr = new ClientResource(uri);
			cr.setUseBeforeSend(false);

			String baseUrl = (String) GlobalHttpConfig.getArgument("UCBaseUrl");

			// The nonce uses the server time stored at login without adding the time elapsed
			// since, unlike buildMacContent.
			String nonce = currentUser.getMacToken().getCurrentTime().getTime() + ":" + randomString(8);
			String host = Uri.parse(baseUrl).getAuthority();
			// Signs the POST method, the base URL used as request URI, and the host taken from
			// that URL, each followed by a newline.
			String text = nonce + "\n" + "POST" + "\n" + baseUrl + "\n" + host + "\n";

			String mac = hmacSha256Base64(text, getCurrentUser().getMacToken().getMacKey());
			String content = String.format("{\"mac\":\"%s\",\"nonce\":\"%s\",\"http_method\":\"%s\",\"request_uri\":\"%s\",\"host\":\"%s\"}", mac, nonce, ("POST"), baseUrl, host);

			try {
				// Any HTTP failure is rethrown as AccountException, so true means the server
				// accepted the request.
				cr.post(content);
				result = true;
			} catch (ResourceException e) {
				Logger.w(UCManager.class.getSimpleName(), e.getMessage());
				throw toAccountException(e);
			}
		}
		return result;
	}
}
