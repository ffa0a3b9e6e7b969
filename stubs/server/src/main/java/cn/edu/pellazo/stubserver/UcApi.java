/*
 * Answers account, organization, avatar and update-check requests from in-memory Store data. The
 * constructor maps methods and path patterns to handlers, and handle trims one trailing slash
 * before dispatching; a path with no route gets a 404 error body. Protected routes go through
 * caller, which requires a live MAC sign-in token of the kind issued by login, refresh and
 * password changes. A key from POST session decrypts DES-encrypted fields and encrypts user_id and
 * mac_key in replies. Verification codes, avatar upload sessions and uploaded files stay in shared
 * maps until they are used or replaced.
 */
package cn.edu.pellazo.stubserver;

import cn.edu.pellazo.stubserver.StubServer.HttpError;
import cn.edu.pellazo.stubserver.StubServer.Part;
import cn.edu.pellazo.stubserver.StubServer.Reply;
import cn.edu.pellazo.stubserver.StubServer.Req;
import cn.edu.pellazo.stubserver.StubServer.Router;
import cn.edu.pellazo.stubserver.Store.FileEntry;
import cn.edu.pellazo.stubserver.Store.Token;
import cn.edu.pellazo.stubserver.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static cn.edu.pellazo.stubserver.Store.str;

/**
 * The sign-in (UC) server the library's account client calls under .../v0.93/ (and, through a virtual organization,
 * under .../v0.1/virtual_organizations/{id}/), its avatar content service (csession, upload, static avatars) and the
 * update-check server. Snake_case JSON as the library's models read it; errors are {code, message, ...}.
 */
final class UcApi {

    private static final long TIMESTAMP_WINDOW_MS = 10 * 60 * 1000;

    private final Store s;
    private final Router router = new Router();
    /** Avatar upload sessions of the content service. */
    private final Map<String, Long> csSessions = new HashMap<>();

    UcApi(Store store) {
        s = store;
        router.add("POST", "tokens", this::login);
        // Third-party sign-in always fails with 400 here, whatever the request carries. A real
        // sign-in service would exchange third-party credentials for a token instead.
        router.add("POST", "third_tokens", r -> fail(400, "UC/THIRD_LOGIN_UNAVAILABLE",
                "third-party sign-in is not served by the stand-in"));
        router.add("DELETE", "tokens/{token}", this::logout);
        router.add("POST", "tokens/{token}/actions/refresh", this::refresh);
        router.add("POST", "tokens/{token}/actions/valid", this::valid);
        router.add("DELETE", "refresh_tokens/{token}", r -> {
            s.refreshTokens.remove(r.var("token"));
            return Reply.json(new JsonObject());
        });
        router.add("GET", "server/time", r -> Reply.json(obj("server_time", time(System.currentTimeMillis()))));
        router.add("POST", "session", this::session);
        router.add("GET", "sessions/{id}/identify_code", r -> Reply.file("image/png", Media.png("code-" + r.var("id"), 120, 48)));
        router.add("POST", "smses", this::sms);

        router.add("POST", "users", this::register);
        router.add("GET", "users", this::searchUsers);
        router.add("POST", "users/actions/query", this::queryUsers);
        router.add("POST", "users/actions/check", this::checkUser);
        router.add("PUT", "users/password/actions/reset", this::resetPassword);
        router.add("GET", "users/{uid}", r -> Reply.json(userJson(target(r, false))));
        router.add("PATCH", "users/{uid}", this::updateUser);
        router.add("GET", "users/{uid}/mobile", r -> Reply.json(obj("mobile", target(r, false).phone)));
        router.add("PUT", "users/{uid}/mobile", this::updateMobile);
        router.add("GET", "users/{uid}/roles", this::roles);
        router.add("POST", "users/{uid}/tokens", r -> Reply.json(loginResult(s.issue(null, target(r, true).id, true, true), null)));
        router.add("PUT", "users/{uid}/password/actions/modify", this::modifyPassword);
        router.add("POST", "users/{uid}/email/actions/send", r -> {
            sendCode(target(r, true).email);
            return Reply.json(new JsonObject());
        });
        router.add("POST", "email/actions/register", this::registerByEmail);
        router.add("GET", "email/actions/active", this::activeEmail);
        router.add("PUT", "email/password/actions/reset", this::resetByEmail);

        router.add("POST", "organizations/actions/query", this::queryOrganization);
        router.add("GET", "actions/search", r -> list(r, orgs(o -> contains(str(o, "org_name"), r.param("name"))), this::orgJson));
        router.add("GET", "organizations/{org}", r -> Reply.json(orgJson(org(r))));
        router.add("GET", "organizations/{org}/childorgs", r -> {
            long id = org(r).get("org_id").getAsLong();
            return list(r, orgs(o -> o.has("parent_id") && o.get("parent_id").getAsLong() == id), this::orgJson);
        });
        router.add("GET", "organizations/{org}/users", r -> {
            long id = org(r).get("org_id").getAsLong();
            return list(r, users(u -> u.orgId == id), this::userJson);
        });
        router.add("PATCH", "organizations/{org}/users/{uid}/current_node", this::setCurrentNode);
        router.add("GET", "organizations/{org}/users/{uid}/current_node", r -> Reply.json(nodeJson(org(r), node(org(r),
                target(r, false).nodeId))));
        router.add("GET", "organizations/{org}/orgnodes/{node}", r -> Reply.json(nodeJson(org(r), node(r))));
        router.add("GET", "organizations/{org}/orgnodes/{node}/childnodes", r -> list(r, childNodes(r), n -> nodeJson(org(r), n)));
        router.add("GET", "organizations/{org}/orgnodes/{node}/childnodeamounts", this::childNodeAmounts);
        router.add("GET", "organizations/{org}/orgnodes/{node}/nodes/actions/count",
                r -> Reply.json(obj("node_amount", childNodes(r).size())));
        router.add("GET", "organizations/{org}/orgnodes/{node}/users/actions/count",
                r -> Reply.json(obj("user_amount", nodeUsers(r, null).size())));
        router.add("GET", "organizations/{org}/orgnodes/{node}/users", r -> list(r, nodeUsers(r, null), this::userJson));
        router.add("GET", "organizations/{org}/orgnodes/{node}/users/actions/search",
                r -> list(r, nodeUsers(r, r.param("name")), this::userJson));
        router.add("GET", "organizations/{org}/orgnodes/{node}/actions/search", this::searchNodes);
    }

    /** path: what follows the version root (v0.93/, or a virtual organization's v0.1/virtual_organizations/{id}/). */
    Reply handle(Req req, String path) throws Exception {
        Reply r = router.dispatch(req, path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
        return r != null ? r : fail(404, "UC/RESOURCE_NOT_FOUND", "no such path: " + path);
    }

    // ------------------------------------------------------------------ errors, JSON, crypto

    static Reply fail(int status, String code, String message) {
        return Reply.json(status, errorBody(code, message));
    }

    private static HttpError error(int status, String code, String message) {
        return new HttpError(status, errorBody(code, message));
    }

    private static JsonObject errorBody(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("request_id", Store.randomToken());
        o.addProperty("host_id", "stub-server");
        o.addProperty("server_time", time(System.currentTimeMillis()));
        return o;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(millis));
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, value == null ? null : value.toString());
        }
        return o;
    }

    private static boolean contains(String text, String part) {
        return part == null || part.isEmpty() || (text != null && text.contains(part));
    }

    private static String des(int mode, String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(mode, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw error(400, "UC/DECRYPT_FAILURE", "cannot decrypt with the session key");
        }
    }

    /** A field sent DES-encrypted with the session's key when session_id names a session, else as it is. */
    private String decrypted(Req r, String field) {
        String value = r.param(field);
        String key = s.sessions.get(r.param("session_id"));
        return key == null || value == null ? value : des(Cipher.DECRYPT_MODE, key, value);
    }

    // ------------------------------------------------------------------ tokens

    private Reply login(Req r) {
        String desKey = s.sessions.get(r.param("session_id"));
        User u = s.userByLogin(decrypted(r, "login_name"));
        if (u == null) {
            return fail(404, "UC/ACCOUNT_NOT_EXIST", "帐号不存在");
        }
        String orgName = r.param("org_name");
        if (orgName != null && !orgName.isEmpty() && orgs(o -> orgName.equals(str(o, "org_name"))).isEmpty()) {
            return fail(400, "UC/ORG_NOT_EXIST", "组织不存在");
        }
        if (!u.passwordMatches(decrypted(r, "password"))) {
            return fail(400, "UC/PASSWORD_NOT_CORRECT", "密码错误");
        }
        return Reply.json(201, loginResult(s.issue(null, u.id, true, true), desKey));
    }

    /** The reply the library's LoginResult reads; mac_key and user_id encrypted with desKey when one is given. */
    private JsonObject loginResult(Token t, String desKey) {
        User u = s.users.get(t.userId);
        JsonObject o = new JsonObject();
        if (desKey == null) {
            o.addProperty("user_id", u.uid());
            o.addProperty("mac_key", t.macKey);
        } else {
            o.addProperty("user_id", des(Cipher.ENCRYPT_MODE, desKey, String.valueOf(u.uid())));
            o.addProperty("mac_key", des(Cipher.ENCRYPT_MODE, desKey, t.macKey));
        }
        o.addProperty("access_token", t.value);
        o.addProperty("refresh_token", t.refresh);
        o.addProperty("expires_at", time(t.expiresAt));
        o.addProperty("mac_algorithm", "hmac-sha-256");
        o.addProperty("server_time", time(System.currentTimeMillis()));
        return o;
    }

    private static final Pattern MAC_ID = Pattern.compile("id=\"([^\"]*)\"");
    private static final Pattern MAC_NONCE = Pattern.compile("nonce=\"(\\d+):");

    /**
     * The signed-in caller from "Authorization: MAC id=..,nonce=..,mac=..": the token id must be a live sign-in token
     * and the nonce's time within ten minutes of the server's (the signature itself is not checked).
     */
    private Token caller(Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.trim().startsWith("MAC")) {
            if (r.header("Orgname") != null) {
                throw error(403, "UC/GUEST_ACCESS_DENIED", "访客无权访问");
            }
            throw error(401, "UC/AUTH_INVALID_TOKEN", "缺少认证信息");
        }
        Matcher id = MAC_ID.matcher(auth);
        Token t = id.find() ? s.tokens.get(id.group(1)) : null;
        if (t == null || !t.mac) {
            throw error(401, "UC/AUTH_INVALID_TOKEN", "无效的token");
        }
        if (t.expired()) {
            throw error(401, "UC/AUTH_TOKEN_EXPIRED", "token已过期");
        }
        Matcher nonce = MAC_NONCE.matcher(auth);
        if (nonce.find() && Math.abs(Long.parseLong(nonce.group(1)) - System.currentTimeMillis()) > TIMESTAMP_WINDOW_MS) {
            throw error(401, "UC/AUTH_INVALID_TIMESTAMP", "时间戳无效");
        }
        return t;
    }

    /** The user of the path's {uid}; mustBeCaller: only the signed-in user may act on it. */
    private User target(Req r, boolean mustBeCaller) {
        Token t = caller(r);
        User u = null;
        for (User x : s.users.values()) {
            if (String.valueOf(x.uid()).equals(r.var("uid"))) {
                u = x;
            }
        }
        if (u == null) {
            throw error(404, "UC/USER_NOT_EXIST", "用户不存在");
        }
        if (mustBeCaller && !u.id.equals(t.userId)) {
            throw error(403, "UC/PERMISSION_DENIED", "无权操作其他用户");
        }
        return u;
    }

    private Reply logout(Req r) {
        Token t = s.tokens.get(r.var("token"));
        if (t == null || !t.mac) {
            return fail(401, "UC/AUTH_INVALID_TOKEN", "无效的token");
        }
        s.revoke(t);
        return Reply.json(new JsonObject());
    }

    private Reply refresh(Req r) {
        Token old = s.refreshTokens.get(r.var("token"));
        if (old == null || !old.mac) {
            return fail(400, "UC/REFRESH_TOKEN_INVALID", "refresh_token无效");
        }
        s.revoke(old);
        return Reply.json(201, loginResult(s.issue(null, old.userId, true, true), null));
    }

    private Reply valid(Req r) {
        Token t = s.tokens.get(r.var("token"));
        if (t == null || !t.mac) {
            return fail(401, "UC/AUTH_INVALID_TOKEN", "无效的token");
        }
        if (t.expired()) {
            return fail(401, "UC/AUTH_TOKEN_EXPIRED", "token已过期");
        }
        JsonObject o = loginResult(t, null);
        o.remove("mac_key");
        o.remove("refresh_token");
        return Reply.json(o);
    }

    private Reply session(Req r) {
        String id = Store.randomToken();
        String key = Store.randomToken().substring(0, 8);
        s.sessions.put(id, key);
        JsonObject o = new JsonObject();
        o.addProperty("session_id", id);
        o.addProperty("session_key", key);
        o.addProperty("op_count", 0);
        return Reply.json(201, o);
    }

    private void sendCode(String to) {
        if (to == null || to.isEmpty()) {
            throw error(400, "UC/INVALID_ARGUMENT", "没有可接收验证码的手机或邮箱");
        }
        String code = Store.randomCode();
        s.codes.put(to, code);
        // The code is only printed to standard output; no SMS or email is sent. Whoever tests the
        // flow has to read the code from the server log and pass it back as mobile_code or
        // active_code.
        System.out.println("[stub-server] verification code for " + to + ": " + code);
    }

    private void checkCode(String to, String code) {
        if (to == null || code == null || !code.equals(s.codes.get(to))) {
            throw error(400, "UC/CODE_INVALID", "验证码错误或已失效");
        }
        s.codes.remove(to);
    }

    private Reply sms(Req r) {
        sendCode(r.param("mobile"));
        return Reply.json(201, new JsonObject());
    }

    // ------------------------------------------------------------------ users

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.uid());
        o.addProperty("user_name", u.username);
        o.addProperty("nick_name", u.nickname);
        o.addProperty("nick_name_full", u.nickname);
        o.addProperty("nick_name_short", u.nickname);
        JsonObject org = new JsonObject();
        org.addProperty("org_id", u.orgId);
        JsonObject o1 = orgById(u.orgId);
        org.addProperty("org_name", o1 == null ? null : str(o1, "org_name"));
        org.addProperty("node_id", u.nodeId);
        JsonObject n = o1 == null ? null : findNode(o1, u.nodeId);
        org.addProperty("node_name", n == null ? null : str(n, "node_name"));
        org.addProperty("real_name", u.nickname);
        org.addProperty("org_user_code", u.username);
        o.add("org_exinfo", org);
        JsonObject realm = new JsonObject();
        realm.addProperty("mobile", u.phone);
        realm.addProperty("email", u.email);
        o.add("realm_exinfo", realm);
        return o;
    }

    private User newUser(String name, String nickname, String phone, String email, String passwordHash) {
        if (s.userByLogin(name) != null || s.userByLogin(phone) != null || s.userByLogin(email) != null) {
            throw error(400, "UC/ACCOUNT_EXIST", "帐号已存在");
        }
        long max = 0;
        for (User u : s.users.values()) {
            max = Math.max(max, u.uid());
        }
        JsonObject seed = new JsonObject();
        seed.addProperty("id", String.valueOf(max + 1));
        seed.addProperty("username", name);
        seed.addProperty("nickname", nickname == null ? name : nickname);
        seed.addProperty("phone", phone);
        seed.addProperty("email", email);
        User u = new User(seed);
        u.passwordHash = passwordHash;
        s.users.put(u.id, u);
        return u;
    }

    private Reply register(Req r) {
        String mobile = r.param("mobile");
        if (mobile != null && r.param("mobile_code") != null) {
            checkCode(mobile, r.param("mobile_code"));
        }
        String name = r.param("login_name") != null ? r.param("login_name")
                : r.param("user_name") != null ? r.param("user_name") : mobile;
        String password = r.param("password");
        if (name == null || password == null) {
            return fail(400, "UC/INVALID_ARGUMENT", "缺少帐号或密码");
        }
        User u = newUser(name, r.param("nick_name"), mobile, r.param("email"), password);
        return Reply.json(201, userJson(u));
    }

    private Reply updateUser(Req r) {
        User u = target(r, true);
        JsonObject body = r.jsonObject();
        if (body.has("nick_name")) {
            u.nickname = body.get("nick_name").getAsString();
        }
        if (body.has("user_name")) {
            u.username = body.get("user_name").getAsString();
        }
        return Reply.json(userJson(u));
    }

    private Reply updateMobile(Req r) {
        User u = target(r, true);
        String mobile = r.param("new_mobile");
        checkCode(mobile, r.param("mobile_code"));
        u.phone = mobile;
        return Reply.json(obj("mobile", mobile));
    }

    private Reply roles(Req r) {
        User u = target(r, false);
        JsonArray items = new JsonArray();
        for (JsonObject role : s.roles) {
            for (JsonElement id : role.getAsJsonArray("users")) {
                if (id.getAsString().equals(u.id)) {
                    JsonObject o = new JsonObject();
                    o.add("role_id", role.get("role_id"));
                    o.add("role_name", role.get("role_name"));
                    o.addProperty("realm", r.param("realm"));
                    items.add(o);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return Reply.json(o);
    }

    private Reply modifyPassword(Req r) {
        User u = target(r, true);
        if (!u.passwordMatches(r.param("old_password"))) {
            return fail(400, "UC/PASSWORD_NOT_CORRECT", "原密码错误");
        }
        u.passwordHash = r.param("new_password");
        return Reply.json(loginResult(s.issue(null, u.id, true, true), null));
    }

    private Reply resetPassword(Req r) {
        User u = s.userByPhone(r.param("mobile"));
        if (u == null) {
            return fail(404, "UC/MOBILE_NOT_EXIST", "手机号未注册");
        }
        checkCode(u.phone, r.param("mobile_code"));
        u.passwordHash = r.param("new_password");
        return Reply.json(new JsonObject());
    }

    private Reply checkUser(Req r) {
        User u = s.userByLogin(decrypted(r, "login_name"));
        if (u == null) {
            return fail(404, "UC/ACCOUNT_NOT_EXIST", "帐号不存在");
        }
        String key = s.sessions.get(r.param("session_id"));
        JsonObject o = new JsonObject();
        o.addProperty("user_id", key == null ? String.valueOf(u.uid()) : des(Cipher.ENCRYPT_MODE, key, String.valueOf(u.uid())));
        o.addProperty("mobile", u.phone);
        o.addProperty("email", u.email);
        return Reply.json(o);
    }

    private Reply searchUsers(Req r) {
        caller(r);
        String key = r.param("$key");
        return list(r, users(u -> contains(u.username, key) || contains(u.nickname, key)), this::userJson);
    }

    private Reply queryUsers(Req r) {
        caller(r);
        JsonElement body = r.json();
        List<User> found = new ArrayList<>();
        if (body != null && body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                String id = e.isJsonObject() ? str(e.getAsJsonObject(), "user_id") : e.getAsString();
                for (User u : s.users.values()) {
                    if (String.valueOf(u.uid()).equals(id)) {
                        found.add(u);
                    }
                }
            }
        }
        return list(r, found, this::userJson);
    }

    private Reply registerByEmail(Req r) {
        String email = decrypted(r, "email");
        String password = decrypted(r, "password");
        if (email == null || password == null) {
            return fail(400, "UC/INVALID_ARGUMENT", "缺少邮箱或密码");
        }
        newUser(email, null, null, email, password);
        sendCode(email);
        return Reply.json(201, new JsonObject());
    }

    private Reply activeEmail(Req r) {
        checkCode(r.param("email"), r.param("active_code"));
        return Reply.json(new JsonObject());
    }

    private Reply resetByEmail(Req r) {
        User u = s.userByLogin(r.param("email"));
        if (u == null) {
            return fail(404, "UC/ACCOUNT_NOT_EXIST", "帐号不存在");
        }
        checkCode(u.email, r.param("active_code"));
        u.passwordHash = decrypted(r, "new_password");
        return Reply.json(new JsonObject());
    }

    // ------------------------------------------------------------------ organizations

    private List<JsonObject> orgs(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.organizations) {
            if (filter.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject orgById(long id) {
        List<JsonObject> list = orgs(o -> o.get("org_id").getAsLong() == id);
        return list.isEmpty() ? null : list.get(0);
    }

    private JsonObject org(Req r) {
        JsonObject o = null;
        try {
            o = orgById(Long.parseLong(r.var("org")));
        } catch (NumberFormatException e) {
            // not an id
        }
        if (o == null) {
            throw error(404, "UC/ORG_NOT_EXIST", "组织不存在");
        }
        return o;
    }

    private JsonObject orgJson(JsonObject o) {
        JsonObject out = new JsonObject();
        out.add("org_id", o.get("org_id"));
        out.add("org_name", o.get("org_name"));
        return out;
    }

    private Reply queryOrganization(Req r) {
        String name = r.param("org_name");
        List<JsonObject> list = orgs(o -> o.get("org_name").getAsString().equals(name));
        return list.isEmpty() ? fail(404, "UC/ORG_NOT_EXIST", "组织不存在") : Reply.json(orgJson(list.get(0)));
    }

    private List<JsonObject> nodes(JsonObject org) {
        return org.has("nodes") ? Store.list(org, "nodes") : new ArrayList<>();
    }

    private JsonObject findNode(JsonObject org, long id) {
        for (JsonObject n : nodes(org)) {
            if (n.get("node_id").getAsLong() == id) {
                return n;
            }
        }
        return null;
    }

    private JsonObject node(JsonObject org, long id) {
        JsonObject n = findNode(org, id);
        if (n == null) {
            throw error(404, "UC/ORGNODE_NOT_EXIST", "节点不存在");
        }
        return n;
    }

    private JsonObject node(Req r) {
        caller(r);
        try {
            return node(org(r), Long.parseLong(r.var("node")));
        } catch (NumberFormatException e) {
            throw error(404, "UC/ORGNODE_NOT_EXIST", "节点不存在");
        }
    }

    private JsonObject nodeJson(JsonObject org, JsonObject n) {
        StringBuilder full = new StringBuilder(n.get("node_name").getAsString());
        for (JsonObject p = findNode(org, n.get("parent_id").getAsLong()); p != null; p = findNode(org, p.get("parent_id").getAsLong())) {
            full.insert(0, p.get("node_name").getAsString() + "/");
        }
        JsonObject o = new JsonObject();
        o.add("node_id", n.get("node_id"));
        o.add("node_name", n.get("node_name"));
        o.addProperty("node_full_name", full.toString());
        o.add("org_id", org.get("org_id"));
        o.add("parent_id", n.get("parent_id"));
        return o;
    }

    private List<JsonObject> childNodes(Req r) {
        JsonObject n = node(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : nodes(org(r))) {
            if (c.get("parent_id").getAsLong() == n.get("node_id").getAsLong()) {
                out.add(c);
            }
        }
        return out;
    }

    private Reply childNodeAmounts(Req r) {
        JsonObject org = org(r);
        List<JsonObject> children = childNodes(r);
        return list(r, children, c -> {
            JsonObject o = new JsonObject();
            o.add("node_id", c.get("node_id"));
            long id = c.get("node_id").getAsLong();
            o.addProperty("node_amount", nodes(org).stream().filter(x -> x.get("parent_id").getAsLong() == id).count());
            o.addProperty("user_amount", s.users.values().stream().filter(u -> u.nodeId == id).count());
            return o;
        });
    }

    private List<User> nodeUsers(Req r, String name) {
        long id = node(r).get("node_id").getAsLong();
        return users(u -> u.nodeId == id && (contains(u.nickname, name) || contains(u.username, name)));
    }

    private Reply searchNodes(Req r) {
        JsonObject org = org(r);
        node(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : nodes(org)) {
            if (contains(str(n, "node_name"), r.param("name"))) {
                found.add(n);
            }
        }
        return list(r, found, n -> nodeJson(org, n));
    }

    private Reply setCurrentNode(Req r) {
        User u = target(r, true);
        JsonObject org = org(r);
        long nodeId = Long.parseLong(r.param("node_id"));
        node(org, nodeId);
        u.orgId = org.get("org_id").getAsLong();
        u.nodeId = nodeId;
        return Reply.json(userJson(u));
    }

    private List<User> users(Predicate<User> filter) {
        List<User> out = new ArrayList<>();
        for (User u : s.users.values()) {
            if (filter.test(u)) {
                out.add(u);
            }
        }
        return out;
    }

    /** {items[], count} for ?$offset and ?$limit. */
    private <T> Reply list(Req r, List<T> all, java.util.function.Function<T, JsonObject> view) {
        int offset = Math.max(0, r.intParam("$offset", 0));
        int limit = r.intParam("$limit", all.size());
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + Math.max(0, limit)); i++) {
            items.add(view.apply(all.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("count", all.size());
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ avatars (content service)

    Reply avatar(Req r, String path) {
        if (path.endsWith("/csession/avatar")) {
            String session = Store.randomToken();
            csSessions.put(session, System.currentTimeMillis());
            JsonObject o = new JsonObject();
            o.addProperty("session", session);
            o.addProperty("path", "/avatar");
            o.addProperty("expire_at", time(System.currentTimeMillis() + Store.TOKEN_SECONDS * 1000));
            return Reply.json(o);
        }
        if (path.endsWith("/upload") && r.method.equals("POST")) {
            if (!csSessions.containsKey(r.query.get("session"))) {
                return fail(401, "CS/SESSION_INVALID", "session无效");
            }
            String filePath = r.param("filePath");
            Part file = r.part("file");
            if (filePath == null || file == null) {
                return fail(400, "CS/INVALID_ARGUMENT", "缺少filePath或file");
            }
            String key = filePath.replaceAll("^/+", "");
            int pos = r.intParam("pos", 0);
            FileEntry f = s.files.computeIfAbsent("cs:" + key, k -> new FileEntry(k, "image/jpeg", new byte[0]));
            byte[] data = java.util.Arrays.copyOf(f.data, Math.max(f.data.length, pos + file.data.length));
            System.arraycopy(file.data, 0, data, pos, file.data.length);
            f.data = data;
            JsonObject o = new JsonObject();
            o.addProperty("path", "/" + key);
            o.addProperty("size", data.length);
            o.addProperty("md5", md5(data));
            return Reply.json(o);
        }
        Matcher m = Pattern.compile("/avatar/([^/]+)/(.+)$").matcher(path);
        if (m.find() && (r.method.equals("GET") || r.method.equals("HEAD"))) {
            FileEntry f = s.files.get("cs:avatar/" + m.group(2));
            return f != null ? Reply.file(f.contentType, f.data)
                    : Reply.file("image/png", Media.png("avatar-" + m.group(1), 96, 96));
        }
        return fail(404, "CS/NOT_FOUND", "no such path: " + path);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ update check (AppUpdateHandler)

    /** .../v0.3/manage/android/{pkg}/{env}/{versionCode}/xdelta3 or /client/{pkg}/0: the newest version of pkg. */
    Reply updateCheck(Req r, String path) {
        Matcher m = Pattern.compile("(?:/v0\\.3/manage/android|^/client)/([^/]+)").matcher(path);
        String pkg = m.find() ? m.group(1) : "";
        for (JsonObject v : s.versions) {
            if (pkg.equals(str(v, "package")) || pkg.equals(str(v, "id"))) {
                byte[] apk = Media.apk(str(v, "package"), str(v, "versionName"), v.get("versionCode").getAsInt());
                JsonObject data = new JsonObject();
                data.addProperty("id", str(v, "id"));
                data.addProperty("size", String.valueOf(apk.length));
                data.addProperty("version_name", str(v, "versionName"));
                data.addProperty("version_code", String.valueOf(v.get("versionCode").getAsInt()));
                data.addProperty("is_force_update", v.has("force") && v.get("force").getAsBoolean() ? "1" : "0");
                data.addProperty("download_url", r.base() + "/api/app/version/" + str(v, "id") + "/"
                        + v.get("versionCode").getAsInt() + ".apk");
                data.addProperty("checksum", md5(apk));
                data.addProperty("version_describe", str(v, "notes"));
                data.addProperty("patch_download_url", "");
                data.addProperty("patch_checksum", "");
                JsonObject o = new JsonObject();
                o.addProperty("code", "0");
                o.add("data", data);
                o.addProperty("msg", "success");
                return Reply.json(o);
            }
        }
        JsonObject o = errorBody("APP_NOT_FOUND", "no version of " + pkg);
        o.addProperty("msg", "no version of " + pkg);
        return Reply.json(404, o);
    }
}
