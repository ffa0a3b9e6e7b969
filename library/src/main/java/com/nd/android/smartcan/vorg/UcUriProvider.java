/*
 * Supplies the UC base URL scoped to the current virtual organization, keeping the
 * ${UCVORGBaseUrl} placeholder that VORGManager.setBaseUrl binds and asking the manager for the
 * id.
 */
package com.nd.android.smartcan.vorg;

import com.nd.smartcan.accountclient.core.MAFUri;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import lombok.SneakyThrows;

class UcUriProvider implements MAFUri.UCUri {
    final VORGManager manager;

    UcUriProvider(VORGManager manager) {
        this.manager = manager;
    }

    @Override
    @SneakyThrows
    public String getHttpConfigValueUcBaseUrl() {
    	try {
			return "${UCVORGBaseUrl}virtual_organizations/" + manager.getVOrganizationId() + "/";
		} catch (DaoException e) {
			// The lookup failure is rethrown as ResourceException with the same status and extra
			// error info.
			ResourceException re = new ResourceException(e.getStatus());
			re.setExtraErrorInfo(e.getExtraErrorInfo());
			throw re;
		}
    }
}
