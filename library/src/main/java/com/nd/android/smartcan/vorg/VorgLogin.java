/*
 * Logs in against the virtual organization service by posting the caller's JSON to the tokens
 * endpoint of the current organization id, applying only the timeout and retry options that are
 * set.
 */
package com.nd.android.smartcan.vorg;

import com.nd.smartcan.accountclient.Login;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import lombok.SneakyThrows;

public class VorgLogin implements Login {

	private static final String TAG = "LoginImpl";

	@Override
	@SneakyThrows
	public LoginResult login(String strJson, LoginOptions options) {
		long vOrganizationId;
		try {
			vOrganizationId = VORGManager.getInstance().getVOrganizationId();
		} catch (DaoException e) {
			// A failed id lookup comes out as ResourceException with the same status and extra
			// error info.
			ResourceException re = new ResourceException(e.getStatus());
			re.setExtraErrorInfo(e.getExtraErrorInfo());
			throw re;
		}
		ClientResource vorgReq = new ClientResource("${UCVORGBaseUrl}virtual_organizations/" + vOrganizationId + "/tokens");
		vorgReq.addField(strJson);
		if (options != null) {
			int connectionTimeout = options.getConnectionTimeout();
			int readTimeout = options.getReadTimeout();
			int retryAttempts = options.getRetryAttempts();
			int retryDelay = options.getRetryDelays();
			// Zero or negative timeouts and delays keep the request defaults; retry attempts
			// differ, since 0 is applied and only negative values are ignored.
			if (connectionTimeout > 0) {
				vorgReq.setConnectionTimeout(connectionTimeout);
			}
			if (readTimeout > 0) {
				vorgReq.setReadTimeout(readTimeout);
			}
			if (retryAttempts > -1) {
				vorgReq.setRetryAttempts(retryAttempts);
			}
			if (retryDelay > 0) {
				vorgReq.setRetryDelay(retryDelay);
			}
		}
		return vorgReq.post(new LoginResult.LoginResultConverter());
	}

}
