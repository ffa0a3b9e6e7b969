/*
 * Offers the current login to JavaScript through two bridge methods that return JSON text.
 * getCurrentLoginInfo reads the current user from the UCManager singleton and reports account id,
 * token fields and login time. getMACContent parses a request description, builds a request
 * delegate for it and asks the manager for MAC content. Both return null when they cannot produce
 * a result.
 */
package com.nd.smartcan.accountclient;

import android.content.Context;

import com.nd.smartcan.commons.util.language.AppFactoryJSBridge;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.RequestDelegateImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class UcSDKJsInterfaceImp {
    private Context context;

    public UcSDKJsInterfaceImp(Context context) {
        this.context = context;
    }

    @AppFactoryJSBridge
    public String getCurrentLoginInfo(Context context, String arguments) {

        // Stays null when no user is logged in or the user record is missing.
        String jsonString = null;

        CurrentUser currentUser = UCManager.getInstance().getCurrentUser();
        if (currentUser != null && currentUser.getUser() != null) {

            JSONObject jsonObject =
                new JSONObject();

            try {

                jsonObject.put("account_id", String.valueOf(currentUser.getUser().getUid()));
                jsonObject.put("access_token", currentUser.getMacToken().getAccessToken());
                jsonObject.put("refresh_token", currentUser.getMacToken().getRefreshToken());
                jsonObject.put("mac_key", currentUser.getMacToken().getMacKey());
                jsonObject.put("mac_algorithm", currentUser.getMacToken().getMacAlgorithm());
                jsonObject.put("login_time", currentUser.getLoginTime());

                // tp_platform_type appears only for logins that kept third-party parameters.
                if (null != currentUser.getThirdLoginParam()) {
                    jsonObject.put("tp_platform_type",
                        currentUser.getThirdLoginParam().getPlatformType());
                }
            } catch (JSONException e) {
                // A put failure is only printed; the object built so far is still returned.
                e.printStackTrace();
            }

            jsonString = jsonObject.toString();
        }
        return jsonString;
    }

    @AppFactoryJSBridge
    public String getMACContent(Context context, String arguments) {
        // Returned as null for an unknown method name, or when arguments are not valid JSON or
        // lack uri or method.
        String accessToken = null;
        try {

            JSONObject jsonObject =
                new JSONObject(arguments);
            String uri = jsonObject.getString("uri");
            // Method names match case-insensitively, e.g. "put" maps to 2 and
            // "DEPRECATED_GET_OR_POST" to -1.
            int method = 0;

            String methodArg = jsonObject.getString("method");
            if ("DEPRECATED_GET_OR_POST".equalsIgnoreCase(methodArg))
                method = -1;
            else if ("GET".equalsIgnoreCase(methodArg))
                method = 0;
            else if ("POST".equalsIgnoreCase(methodArg))
                method = 1;
            else if ("PUT".equalsIgnoreCase(methodArg))
                method = 2;
            else if ("DELETE".equalsIgnoreCase(methodArg))
                method = 3;
            else if ("HEAD".equalsIgnoreCase(methodArg))
                method = 4;
            else if ("OPTIONS".equalsIgnoreCase(methodArg))
                method = 5;
            else if ("TRACE".equalsIgnoreCase(methodArg))
                method = 6;
            else if ("PATCH".equalsIgnoreCase(methodArg))
                method = 7;
            else {
                Logger.e("UcSDKJsInterfaceImp", "invalid method : " + methodArg);
                return accessToken;
            }

            RequestDelegateImpl requestDelegate =
                new RequestDelegateImpl(new ClientResource(uri), method);
            accessToken = UCManager.getInstance().getMACContent(requestDelegate, false);

            // Renames every quoted "access_token" key in the returned text, e.g.
            // {"access_token":"t"} becomes {"MAC id":"t"}.
            accessToken = accessToken.replace("\"access_token\"",
                "\"MAC id\"");

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return accessToken;
    }

}
