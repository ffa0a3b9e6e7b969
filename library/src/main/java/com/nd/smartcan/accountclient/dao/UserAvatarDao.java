/*
 * Builds user avatar URLs and uploads new avatars to a content service. Read paths first pick a
 * storage bucket from an environment, then assemble a
 * ".../avatar/{userId}/[filePath/]{userId}.jpg" path. getAvatar turns that path into a full
 * download URL with an optional size query. getRealAvatar instead returns a URL-encoded relative
 * path. setAvatar first fetches an upload session, then posts the image bytes through
 * ContentDataProcessor to a path derived from the session.
 */
package com.nd.smartcan.accountclient.dao;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.upload.ContentDataProcessor;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 用户头像访问
 * </p>
 */
public class UserAvatarDao {
    /**
     * 根据当前环境获取cs中对应桶的名称
     *
     * @return csbucket
     */
    private String getBucketName(UCEnv env) {
        // Only PreProduct maps to the pre-production bucket; null and every other environment,
        // including Product, PartyHome and AWS, get "cscommon", so the deprecated per-environment
        // getters below give identical results except the PreProduct one.
        return env != null && env.equals(UCEnv.PreProduct) ? "preproduction_content_cscommon" : "cscommon";
    }

    /**
     * 获取用户真实头像（URL编码）
     *
     * @param bucket
     * @param userId
     * @param filePath
     * @return
     */
    private String encodeAvatarUrl(String bucket, long userId, String filePath) {
        String token = null;
        // The path is relative, starting with "/" and with no host; size 0 below means no size
        // query is appended.
        String url = "/" + bucket + "/avatar/";
        try {
            // The whole URI is encoded, so its slashes become %2F. If encoding throws, the warning
            // is logged and null is returned.
            token = URLEncoder.encode(buildAvatarUri(url, userId, filePath, 0), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.w("UserAvatarDao", e.getMessage());
        }
        return token;
    }

    /**
     * 获取用户默认头像
     *
     * @param bucket
     * @param userId
     * @param filePath
     * @param size
     * @return
     */
    private String buildAvatarUrl(String bucket, long userId, String filePath, int size) {
        // The placeholder host is used unless UCManager supplies a non-empty agent host. The host
        // is concatenated directly before "static/", so an agent host needs its own trailing
        // slash.
        String host = "${CSBaseUrl}";
        if (!TextUtils.isEmpty(UCManager.getInstance().getCsDownPreHostAgent())) {
            host = UCManager.getInstance().getCsDownPreHostAgent();
        }
        return buildAvatarUri(host + "static/" + bucket + "/avatar/", userId, filePath, size);
    }

    /**
     * 获取csession JSONObject
     *
     * @return
     * @throws ResourceException
     * @throws JSONException
     */
    private JSONObject fetchSessionInfo() throws ResourceException, JSONException {
        ClientResource resource = new ClientResource("${CSSessionUrl}csession/avatar");
        // Performs a network GET; ResourceException from the call and JSONException from parsing
        // propagate to the caller.
        String ret = resource.get();
        return new JSONObject(ret);
    }

    private String buildAvatarUri(String url, long userId, String filePath, int size) {
        String uri = null;
        // Example: url "H/static/cscommon/avatar/", userId 7, filePath "big", size 80 builds
        // "H/static/cscommon/avatar/7/big/7.jpg?size=80"; with filePath empty and size 0 it is
        // ".../avatar/7/7.jpg".
        uri = url + userId + "/";
        if (!TextUtils.isEmpty(filePath)) {
            uri += filePath + "/";
        }
        uri += userId + ".jpg";
        // Zero or negative sizes omit the query so the server's default size is served.
        if (size > 0) {
            uri += "?size=" + size;
        }
        ClientResource resource = new ClientResource(uri);
        resource.bindArgument("UserId", userId);
        // The returned string is whatever ClientResource resolves the assembled URI to after
        // binding UserId.
        return resource.getURI();
    }

    /**
     * 获取用户头像
     *
     * @param userId 用户id
     * @param filePath 获取用户头像的路径
     * @param size 头像尺寸
     * @return 用户头像URL
     */
    public String getAvatar(long userId, String filePath, int size) {
        // Uses the environment currently held by UCManager, unlike the deprecated variants that
        // fix one.
        String bucket = getBucketName(UCManager.getInstance().getEnv());
        return buildAvatarUrl(bucket, userId, filePath, size);
    }
    
    /**
     * 根据环境获取对应的用户头像(默认用户头像)
     * @param userId 用户Id
     * @param filePath 文件名
     * @param size 大小
     * @return 头像URL
     */
    @Deprecated
    public String getAvatarInEnvProduct(long userId, String filePath, int size) {
        String bucket = getBucketName(UCEnv.Product);
        return buildAvatarUrl(bucket, userId, filePath, size);
    }

    
    /**
     * 根据环境获取对应的用户头像(默认用户头像)
     * @param userId 用户Id
     * @param filePath 文件名
     * @param size 大小
     * @return 头像URL
     */
    @Deprecated
    public String getAvatarInEnvPartyHome(long userId, String filePath, int size) {
        String bucket = getBucketName(UCEnv.PartyHome);
        return buildAvatarUrl(bucket, userId, filePath, size);
    }
    
    
    /**
     * 根据环境获取对应的用户头像(默认用户头像)
     * @param userId 用户Id
     * @param filePath 文件名
     * @param size 大小
     * @return 头像URL
     */
    @Deprecated
    public String getAvatarInEnvAws(long userId, String filePath, int size) {
        String bucket = getBucketName(UCEnv.AWS);
        return buildAvatarUrl(bucket, userId, filePath, size);
    }
    
    
    /**
     * 获取用户真实头像
     *
     * @param userId 用户id
     * @param filePath 获取头像文件路径
     * @return 用户头像URL
     */
    public String getRealAvatar(long userId, String filePath) {
        String bucket = getBucketName(UCManager.getInstance().getEnv());
        return encodeAvatarUrl(bucket, userId, filePath);
    }
    
    
    
    /**
     * 根据环境获取用户真实头像
     *
     * @param userId 用户id
     * @param filePath 获取头像文件路径
     * @return 用户头像URL
     */
    @Deprecated
    public String getRealAvatarInEnvProduct(long userId, String filePath) {
        String bucket = getBucketName(UCEnv.Product);
        return encodeAvatarUrl(bucket, userId, filePath);
    }
    

    
    /**
     * 根据环境获取用户真实头像
     *
     * @param userId 用户id
     * @param filePath 获取头像文件路径
     * @return 用户头像URL
     */
    @Deprecated
    public String getRealAvatarInEnvPreProduct(long userId, String filePath) {
        String bucket = getBucketName(UCEnv.PreProduct);
        return encodeAvatarUrl(bucket, userId, filePath);
    }
    
    
    /**
     * 根据环境获取用户真实头像
     *
     * @param userId 用户id
     * @param filePath 获取头像文件路径
     * @return 用户头像URL
     */
    @Deprecated
    public String getRealAvatarInEnvPartyHome(long userId, String filePath) {
        String bucket = getBucketName(UCEnv.PartyHome);
        return encodeAvatarUrl(bucket, userId, filePath);
    }
    
    
    
    /**
     * 根据环境获取用户真实头像
     *
     * @param userId 用户id
     * @param filePath 获取头像文件路径
     * @return 用户头像
     */
    @Deprecated
    public String getRealAvatarInEnvAws(long userId, String filePath) {
        String bucket = getBucketName(UCEnv.AWS);
        return encodeAvatarUrl(bucket, userId, filePath);
    }
    
    /**
     * 设置头像
     *
     * @param userId 用户id
     * @param avatarData 头像数据
     * @param filePath 上传目录
     * @return 用户头像URL
     * @throws ResourceException
     * @throws JSONException
     */
    public final String setAvatar(long userId, byte[] avatarData, String filePath) throws ResourceException,
            JSONException {
        JSONObject object = fetchSessionInfo();
        // getString throws JSONException when the session response lacks "session" or "path",
        // aborting before any upload.
        final String session = object.getString("session");
        final String avatarPath = object.getString("path");
        String uploadUrl = "${CSBaseUrl}upload?session=" + session;
        // Example: path "avatars/u", filePath empty, userId 42 gives "avatars/u/42.jpg"; filePath
        // "big" gives "avatars/u/big/42.jpg".
        String newUploadPath = avatarPath + "/" + (TextUtils.isEmpty(filePath) ? "" : (filePath + "/")) + userId + ".jpg";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("filePath", newUploadPath);
        params.put("scope", 1);
        ContentDataProcessor processor = new ContentDataProcessor(AppContextUtils.getContext());
        // The returned string is the upload result from ContentDataProcessor, passed back
        // unchanged.
        return processor.upload(uploadUrl, avatarData, params);

    }
}
