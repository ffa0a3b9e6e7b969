/*
 * Holds the process-wide virtual organization context: its name, a lazily resolved organization
 * id, and the hooks that route UC account calls through the virtual organization service.
 * initVORGManager sets the base URL from the UC environment and registers a DAO factory, user
 * proxy, URI provider and a request handler that tags requests with the name. The id is looked up
 * by name on first use and cached until the name changes. Data methods create a new DAO per call,
 * and validToken signs and posts the current access token to check it.
 */
package com.nd.android.smartcan.vorg;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.smartcan.vorg.account.VorgUserProxy;
import com.nd.android.smartcan.vorg.dao.OrgNodeDaoImpl;
import com.nd.android.smartcan.vorg.dao.OrganizationDao;
import com.nd.android.smartcan.vorg.dao.UserDaoImpl;
import com.nd.android.smartcan.vorg.dao.VORGDaoFactory;
import com.nd.smartcan.accountclient.UCEnv;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.MAFUri;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * 虚拟组织客户端 API 实现.
 *
 */
public final class VORGManager
{
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance.
	 */
	private volatile static VORGManager instance;
	public static VORGManager getInstance() {
        if (instance == null) {
            synchronized (VORGManager.class) {
                if (instance == null) {
                    instance = new VORGManager();
                }
            }
        }
        return instance;
    };
	
    String vorgName;
	/**
	 * -1 means not yet known; getVOrganizationId resolves it by name, and a lookup that also
	 * yields -1 leaves it unresolved, so the next call queries again.
	 */
	private long cachedVOrganizationId = -1;
	
	/**
	 * Built with this during construction; it reads vorgName on every request, so later name
	 * changes take effect without registering again.
	 */
	private BeforeSendHandler beforeSendHandler = new VorgRequestHandler(this);
	/**
	 * Returns 0 when no user is logged in or the current user has no User object.
	 */
	public long getCurrentUid() {
	     return UCManager.getInstance().getCurrentUser()!=null&&UCManager.getInstance().getCurrentUser().getUser()!=null ? UCManager.getInstance().getCurrentUser().getUser().getUid(): 0;
	}
    
    public Organization getOrganization(long orgId) throws DaoException {
        return new OrganizationDao().get(orgId);
    }
    
    public List<OrgNode> getSubOrgNodes(long orgId, long nodeId, int startIndex, int size) throws DaoException{
        // The DAO takes size before startIndex, so the arguments are swapped here; the other paged
        // methods swap them the same way.
        return new OrgNodeDaoImpl().list(orgId, nodeId, size, startIndex);
    }
    
    public List<Organization> getSubOrganization(long orgId, int startIndex, int size) throws DaoException {
        return new OrganizationDao().getSubOrganizations(orgId, size, startIndex);
    }
    
    public List<User> getSubUsers(long orgId, long nodeId, int startIndex, int size) throws DaoException{
        return new UserDaoImpl().list(orgId, nodeId, size, startIndex);
    }
    
    public User getUserById(long uid, String param) throws DaoException {
        return getUserById(uid,param, false);
    }
    
    public User getUserById(long uid, String param, boolean forceUpdate) throws DaoException {
        return new UserDaoImpl().get(uid, param,forceUpdate);
    }
    
    public String getVORGName(){
        return vorgName;
    }
    
    public long getVOrganizationId() throws DaoException {
    	if(cachedVOrganizationId<0){
	    	// Only one thread runs the network lookup; lock, though declared last, is set during
	    	// construction like every field initializer.
	    	synchronized (lock) {
				if(cachedVOrganizationId<0){
					cachedVOrganizationId = getVOrganizationId(vorgName);
				}
			}
    	}
        return cachedVOrganizationId;
    }
    
    /**
     * A ResourceException is rethrown as a DaoException, which callers catch.
     */
    @SneakyThrows
    public long getVOrganizationId(String vorgName) throws DaoException {
        Logger.d("VORGManager", "获取虚拟组织ID，虚拟组织名称：" + vorgName);
        // Queries the UC organization service through ${UCBaseUrl}, not the virtual organization
        // one, posting the name as field org_name.
        ClientResource vorgReq = new ClientResource("${UCBaseUrl}organizations/actions/query");
        vorgReq.addField("org_name", vorgName);
        try {
            Organization resp = vorgReq.post(Organization.class);
            // A null response and an org id of -1 both come back as -1, meaning not found.
            long vOrganizationId = resp!=null? resp.getOrgId():-1;
            if(vOrganizationId==-1)
            	Logger.e("VORGManager", "没有找到虚拟组织，请确认配置是否正确。虚拟组织名称：" + vorgName);
            return vOrganizationId;
        } catch (ResourceException e) {
            Logger.e("VORGManager", "获取虚拟组织ID出错，请确认配置是否正确："
                    + e.getMessage());
            throw new DaoException(e);
        }
    }
    
    public void initVORGManager(long vOrganizationId){
    	Logger.i("VORGManager", "initVORGManager，vOrganizationId=" + vOrganizationId);
    	// Passing -1 keeps the lazy lookup by name; any other value is used as the id without a
    	// query.
    	this.cachedVOrganizationId = vOrganizationId;
        //设置UC环境
        setEnv(UCManager.getInstance().getEnv());
        // Each call passes new factory, proxy and provider objects but the same handler instance.
        UCDaoFactory.getInstance().setNewDao(new VORGDaoFactory());
        UCManager.getInstance().setUCManagerProxy(new VorgUserProxy());
        MAFUri.setUcUri(new UcUriProvider(this));
        SecurityDelegate.getInstance().addBeforeSendHandler(beforeSendHandler);
    }
    
    /**
     * 初始化VORG Manager
     * @deprecated currentUid已不需要了，统一使用：initVORGManager(long vOrganizationId)
     */
    @Deprecated
    public void initVORGManager(long vOrganizationId, long currentUid) {
    	Logger.i("VORGManager", "initVORGManager，vOrganizationId=" + vOrganizationId+",=currentUid"+currentUid);
        initVORGManager(vOrganizationId);
    }
    
    public void initVORGManager(String vorgName){
    	Logger.i("VORGManager", "initVORGManager，vorgName=" + vorgName);
    	// An empty name is only logged; setup continues, and the later lookup sends that empty
    	// name.
    	if (TextUtils.isEmpty(vorgName)) {
            Logger.w("VORGManager", "initVORGManager，虚拟组织名不可为空");
        }
    	// The same name keeps the cached id, so initializing again does not query; a different
    	// name clears it to -1, so the next getVOrganizationId looks it up.
    	if(!TextUtils.equals(vorgName, this.vorgName)){
    		this.vorgName = vorgName;
    		cachedVOrganizationId=-1;
    	}
    	initVORGManager(cachedVOrganizationId);
    }
    
    /**
     * 初始化VORG Manager
     * @deprecated currentUid已不需要了，统一使用：initVORGManager(String vOrgName)
     */
    @Deprecated
    public void initVORGManager(String vorgName, long currentUid) {
    	Logger.i("VORGManager", "initVORGManager，vorgName=" + vorgName+",=currentUid"+currentUid);
        initVORGManager(vorgName);
    }
    
    /**
     * 不做任何事，currentUid已不再使用
     * @param currentUid
     * @deprecated 请不要用此方法
     */
    @Deprecated
    public void setCurrentUid(long currentUid){
        
    }
    
    public List<Organization> searchOrganizations(String search, int startIndex, int size) throws DaoException{
        return new OrganizationDao().searchSubOrganizations(search, size, startIndex);
    }
    
    public void setBaseUrl(String baseUrl){
    	GlobalHttpConfig.bindArgument("UCVORGBaseUrl",baseUrl);
    }
    
    /**
     *
     * 设置虚拟组织环境.
     *
     * @param env UC环境
     */
    public void setEnv(UCEnv env){
        Logger.i("VORGManager", "setEn="+env);
		String baseUrl = EnvBaseUrls.getBaseUrl(env);
		// validToken finds its request path by the "v0.1/" segment added here, so the two must
		// change together.
		setBaseUrl(baseUrl+"v0.1/");
	}
    
    public void setLoginOnVORG(boolean enabled){
        // Registers VorgLogin under the key "VORGManager" when enabled, and passes null under that
        // key otherwise.
        UCManager.getInstance().setLogin("VORGManager", enabled?new VorgLogin():null);
    }
    
    public User setCurrentNode(long currentUid, long currentVOrgNodeId) throws DaoException{
        // The logged-in uid goes first and the caller's currentUid second, followed by the node
        // id.
        return new UserDaoImpl().setCurrentNode(getCurrentUid(), currentUid, currentVOrgNodeId);
    }
    
    public boolean validToken(){
        if(UCManager.getInstance().getCurrentUser()==null||UCManager.getInstance().getCurrentUser().getMacToken()==null)
            return false;
        String validTokenUrl = "${UCVORGBaseUrl}virtual_organizations/${v_org_id}/tokens/"+UCManager.getInstance().getCurrentUser().getMacToken().getAccessToken()+"/actions/valid";
        try {
            ClientResource restClient = new ClientResource(validTokenUrl);
            restClient.bindArgument("v_org_id", getVOrganizationId());
            
            String uriStr = restClient.getURI();
            String host = Uri.parse(uriStr).getAuthority();
            // Keeps everything from the slash before "v0.1/", e.g.
            // "/v0.1/virtual_organizations/5/tokens/T/actions/valid".
            String path = uriStr.substring(uriStr.indexOf("v0.1/")-1);
            
            // The returned JSON supplies the mac and nonce, which are sent back in the body with
            // method POST, the path and the host.
            String encryptBodyStr = SecurityDelegate.getInstance().calculateMACContent(1,host, path, false);
        	JSONObject auth = new JSONObject(encryptBodyStr);
        	String nonce = auth.getString("nonce");
        	
            String bodystr = String.format("{\"mac\":\"%s\",\"nonce\":\"%s\",\"http_method\":\"%s\",\"request_uri\":\"%s\",\"host\":\"%s\"}", 
                    auth.getString("mac"), nonce, "POST", path,host);
            
        	// Validity is judged only by the post not throwing; the response body is ignored, and
        	// any exception, including a failed id lookup, yields false.
        	restClient.post(bodystr);
            return true;
        } catch (Exception e) {
            Logger.w("VORGManager", "validToken:"+e.getMessage());
        }
        return false;
    }
    private Object lock = new Object();
}
