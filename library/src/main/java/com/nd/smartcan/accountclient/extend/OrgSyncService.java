package com.nd.smartcan.accountclient.extend;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * Background service that refreshes the current user's organization data. Each intent runs on the
 * IntentService worker thread: it requires a logged-in user, reads org_id from that user's org
 * info, and triggers a sync on a locally configured Organization. A sync runs when the
 * organization has synchronized before, or when the active network is Wi-Fi.
 */
public class OrgSyncService extends IntentService {

    public OrgSyncService() {
        super("OrgSyncService");
        Logger.d("OrgSyncService", "OrgSyncService create");
    }

    private static boolean isWifiActive(Context context) {
        // Returns false for a null context or when no network is active.
        boolean isActive = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                isActive = true;
            }
        }

        Logger.d("OrgSyncService", "isWifiActive:" + isActive);

        return isActive;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d("OrgSyncService", "onHandleIntent start");

        // Without a logged-in user there is nothing to sync, so the intent ends here.
        if (null == UCManager.getInstance().getCurrentUser()) {
            Logger.d("OrgSyncService", "no login:getCurrentUser is null");
            return;
        }

        //getOrgId
        User user = null;
        try {
            user = UCManager.getInstance().getCurrentUser().getUserInfo();
        } catch (AccountException e) {
            // An AccountException leaves user null, which ends the run at the check below.
            Logger.d("OrgSyncService", "onHandleIntent:" + e.getMessage());
        }
        if (null == user) {
            Logger.d("OrgSyncService", "user is null");
            return;
        }
        // A missing org_id falls back to 0, and any id of 0 or less ends the run.
        long orgId = MapHelper.getLongValueByKey(user.getOrgExInfo(), "org_id", 0L);
        Logger.d("OrgSyncService", "orgId=" + orgId);
        if (orgId <= 0L) {
            return;
        }

        Organization organization = new Organization();
        organization.setOrgId(orgId);
        organization.setLocal(true);//按照本地设置DataLayer
        Logger.d("OrgSyncService", "organization.setLocal(true);");

        boolean hadSynchronize = organization.hadSynchronize();
        Logger.d("OrgSyncService", "hadSynchronize:" + hadSynchronize);
        // Example: an organization never synced on a mobile network is skipped, while a previously
        // synced one is refreshed on any network.
        if (hadSynchronize || isWifiActive(getApplicationContext())) {
            try {
                organization.triggerSynchronize();
            } catch (DaoException e) {
                // Sync failures are only logged; the service does not retry.
                Logger.w("OrgSyncService", "onHandleIntent:" + e.getMessage());
            }
        }

    }
}
