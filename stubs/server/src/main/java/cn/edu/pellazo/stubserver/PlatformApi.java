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
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static cn.edu.pellazo.stubserver.StubServer.error;
import static cn.edu.pellazo.stubserver.Store.str;

/**
 * The course platform API that both apps call under api/ (and uc/oauth/token): every reply is computed from the
 * {@link Store}; JSON keys are the apps' entity field names.
 */
final class PlatformApi {

    private final Store s;
    private final Router router = new Router();

    PlatformApi(Store store) {
        s = store;
        routes();
    }

    Reply handle(Req req, String path) throws Exception {
        Reply r = router.dispatch(req, path);
        return r != null ? r : Reply.json(404, error(404, "not_found", "no such path: /" + path));
    }

    private void routes() {
        router.add("POST", "oauth/token", this::token);

        router.add("GET", "me", r -> Reply.json(userJson(r, user(r))));
        router.add("POST", "guoxue/login", r -> Reply.json(userJson(r, user(r))));
        router.add("GET", "v1/users/actions/get_user_info", r -> Reply.json(userJson(r, user(r))));
        // Third-party sign-in always fails here with 400, whatever the source, where the real
        // endpoint signs the user in.
        router.add("POST", "users/social", r -> Reply.json(400, error(400, "unsupported_source",
                "third-party sign-in (source=" + r.param("source") + ") is not served by the stand-in")));
        router.add("GET", "user/check", this::userCheck);
        router.add("POST", "users/verify_phone", this::sendPhoneCode);
        router.add("GET", "users/verify_phone", this::verifyPhoneCode);
        router.add("POST", "users/reset_password", this::resetPassword);
        router.add("POST", "user/photo", this::uploadPhoto);
        router.add("GET", "my/courses/userSocialInfo", this::socialInfo);

        router.add("GET", "files/{id}", this::file);
        // Any image name yields a generated 320x180 picture coloured from the name, never a stored
        // image, so the pictures the real server returns are not reproduced.
        router.add("GET", "images/{name}", r -> Reply.file("image/png", Media.png(r.var("name"), 320, 180)));

        router.add("GET", "courses/types", this::courseTypes);
        router.add("GET", "courses", this::courseList);
        router.add("GET", "courses/home/ttj", this::courseTtj);
        router.add("GET", "courses/courseRecommend", this::recommend);
        router.add("GET", "courses/courseRecommends", this::recommends);
        router.add("GET", "courses/{id}", r -> Reply.json(courseJson(r, course(r.var("id")), optionalUser(r))));
        router.add("GET", "courses/{id}/outlines", this::outlines);
        router.add("POST", "courses/{id}/outlines/{outlineId}/items/{contentId}/learning", this::learning);
        router.add("POST", "courses/{id}/join", this::join);
        router.add("DELETE", "courses/{id}/join", this::drop);
        router.add("POST", "courses/{id}/favorite", r -> favorite(r, true));
        router.add("DELETE", "courses/{id}/favorite", r -> favorite(r, false));
        router.add("GET", "courses/{id}/notes", this::courseNotes);
        router.add("POST", "courses/{id}/notes", this::addNote);
        router.add("DELETE", "courses/{id}/notes/{nid}", this::deleteNote);
        router.add("POST", "courses/{id}/notes/{nid}/up", this::voteNote);
        router.add("GET", "guoxue/courses/{id}/progress", this::courseProgress);
        router.add("GET", "guoxue/state/count", this::stateCount);
        router.add("GET", "guoxue/xuanke/data", this::xuankeData);
        router.add("GET", "guoxue/lunar", this::lunar);
        router.add("GET", "scheme/{courseId}/schemedetail", this::scheme);
        router.add("GET", "kg/{id}/activities", this::activities);
        router.add("GET", "kg/{courseId}/resources", this::resources);
        router.add("GET", "kg/{courseId}/resources/{rid}/download", this::resourceDownload);
        router.add("GET", "resources/files/{resId}/meta", this::fileMeta);

        router.add("GET", "my/courses/joined", this::myJoined);
        router.add("GET", "my/courses/favorites", this::myFavorites);
        router.add("POST", "my/courses/favorites/unfavorite", this::unfavoriteList);
        router.add("GET", "my/courses/resources/downloads", this::myResourceCourses);
        router.add("GET", "my/courses/notes", this::myNotes);
        router.add("GET", "my/courses/assignments", this::myAssignments);

        router.add("GET", "object/{courseId}/la/assignment/{laId}", this::assignmentActivity);
        router.add("GET", "object/{courseId}/la/assignment/{laId}/assignments/{assignId}", this::assignment);
        router.add("DELETE", "object/{courseId}/la/assignment/{laId}/assignments/{assignId}", this::deleteAssignment);

        router.add("GET", "object/{objectId}/discussion/posts", this::posts);
        router.add("POST", "object/{objectId}/discussion/posts", this::addPost);
        router.add("POST", "object/{objectId}/discussion/posts/{id}/attachments", this::attach);
        router.add("POST", "object/{objectId}/discussion/posts/{id}/replies", this::reply);
        router.add("POST", "object/{objectId}/discussion/posts/{id}/votes", this::vote);

        router.add("GET", "ko/wk/{id}", this::wk);
        router.add("GET", "ko/wk/{id}/video", this::wkVideo);
        router.add("GET", "ko/wk/{id}/download", this::wkDownload);
        // Every video name, and every .mp3 name under static, returns the same bundled sample
        // rather than the named file; other static names fall through to the 404 in handle.
        router.add("GET", "public/video/{name}", r -> Reply.file("video/mp4", Media.sample("sample.mp4")));
        router.add("GET", "static/{name}", r -> r.var("name").endsWith(".mp3")
                ? Reply.file("audio/mpeg", Media.sample("sample.mp3")) : null);

        router.add("GET", "bulletins", this::bulletins);
        router.add("GET", "bulletins/{id}", r -> Reply.json(bulletinJson(r, found(s.find(s.bulletins, "id", r.var("id"))))));
        router.add("GET", "app/version", this::version);
        router.add("GET", "app/version/{id}/{file}", this::apk);
        router.add("GET", "edu/movie", r -> Reply.json(page(r, filterType(r, s.movies), m -> movieJson(r, m))));
        router.add("GET", "edu/movie/info/{id}", r -> Reply.json(movieJson(r, found(s.find(s.movies, "id", r.var("id"))))));
        router.add("GET", "good/voices", r -> Reply.json(page(r, filterType(r, s.voices), v -> voiceJson(r, v))));
        router.add("GET", "good/voices/info/{id}", r -> Reply.json(voiceJson(r, found(s.find(s.voices, "id", r.var("id"))))));
    }

    // ------------------------------------------------------------------ sign-in (OAuth2 stand-in)

    private Reply token(Req r) {
        String clientId = basicClient(r.header("Authorization"));
        if (clientId == null) {
            return Reply.json(401, oauthError("invalid_client", "Bad client credentials"));
        }
        String grant = r.param("grant_type");
        Token t;
        if ("password".equals(grant)) {
            User u = s.userByLogin(r.param("username"));
            if (u == null || !u.passwordMatches(r.param("password"))) {
                return Reply.json(400, oauthError("invalid_grant", "Bad credentials"));
            }
            t = s.issue(clientId, u.id, true, false);
        } else if ("client_credentials".equals(grant)) {
            t = s.issue(clientId, null, false, false);
        } else if ("refresh_token".equals(grant)) {
            // The refresh token is looked up without checking which client it was issued to, and
            // the new token goes to the calling client, whereas OAuth 2.0 requires the server to
            // refuse a refresh token presented by a client it was not issued to.
            Token old = s.refreshTokens.get(r.param("refresh_token"));
            if (old == null || old.mac) {
                return Reply.json(400, oauthError("invalid_grant", "Invalid refresh token: " + r.param("refresh_token")));
            }
            s.refreshTokens.remove(old.refresh);
            s.revoke(old);
            t = s.issue(clientId, old.userId, true, false);
        } else {
            return Reply.json(400, oauthError("unsupported_grant_type", "Unsupported grant type: " + grant));
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.value);
        o.addProperty("token_type", "bearer");
        if (t.refresh != null) {
            o.addProperty("refresh_token", t.refresh);
        }
        o.addProperty("expires_in", Store.TOKEN_SECONDS);
        o.addProperty("scope", "read write");
        return Reply.json(o);
    }

    /** The client id of a valid "Basic base64(id:secret)" header, else null. */
    private String basicClient(String auth) {
        if (auth == null || !auth.trim().regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String pair = new String(Base64.getDecoder().decode(auth.trim().substring(6).trim()), StandardCharsets.UTF_8);
            // A pair without a colon is taken as a client id with an empty secret, and neither
            // part is form-urlencoded-decoded, whereas OAuth 2.0 client authentication expects a
            // colon-separated id and secret, each form-urlencoded before Base64.
            int colon = pair.indexOf(':');
            String id = colon < 0 ? pair : pair.substring(0, colon);
            String secret = colon < 0 ? "" : pair.substring(colon + 1);
            return secret.equals(s.clients.get(id)) ? id : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JsonObject oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return o;
    }

    /** The caller's bearer token; null when it sent none or client credentials; 401 for an unknown or expired one. */
    private Token caller(Req r) {
        String auth = r.header("Authorization");
        if (auth == null || auth.isBlank()) {
            return null;
        }
        auth = auth.trim();
        int sp = auth.indexOf(' ');
        String scheme = sp < 0 ? auth : auth.substring(0, sp);
        if (scheme.equalsIgnoreCase("Basic")) {
            if (basicClient(auth) == null) {
                throw new HttpError(401, oauthError("invalid_client", "Bad client credentials"));
            }
            return null;
        }
        String value = sp < 0 ? "" : auth.substring(sp + 1).trim();
        Token t = s.tokens.get(value);
        if (t == null || t.mac) {
            throw new HttpError(401, oauthError("invalid_token", "Invalid access token: " + value));
        }
        if (t.expired()) {
            throw new HttpError(401, oauthError("invalid_token", "Access token expired: " + value));
        }
        return t;
    }

    private String optionalUser(Req r) {
        Token t = caller(r);
        return t == null ? null : t.userId;
    }

    /** The signed-in user: 401 without a token, 403 for a client (guest) token. */
    private String userId(Req r) {
        Token t = caller(r);
        if (t == null) {
            throw new HttpError(401, oauthError("unauthorized", "Full authentication is required to access this resource"));
        }
        if (t.userId == null) {
            throw new HttpError(403, oauthError("insufficient_scope", "A signed-in user is required"));
        }
        return t.userId;
    }

    private User user(Req r) {
        return s.users.get(userId(r));
    }

    // ------------------------------------------------------------------ account

    private Reply userCheck(Req r) {
        User u = s.userByPhone(r.param("phone"));
        if (u == null) {
            return Reply.empty();
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("phone", u.phone);
        return Reply.json(o);
    }

    private Reply sendPhoneCode(Req r) {
        String phone = r.param("phone");
        JsonObject o = new JsonObject();
        if (phone == null || !phone.matches("1\\d{10}")) {
            o.addProperty("success", false);
            o.addProperty("message", "手机号码格式不正确");
            return Reply.json(o);
        }
        String code = Store.randomCode();
        s.codes.put(phone, code);
        // The code is only printed to standard output for whoever runs the server, where the real
        // service sends it to the phone by text message.
        System.out.println("[stub-server] sms code for " + phone + ": " + code);
        o.addProperty("success", true);
        return Reply.json(o);
    }

    private Reply verifyPhoneCode(Req r) {
        String code = s.codes.get(r.param("phone"));
        JsonObject o = new JsonObject();
        o.addProperty("success", code != null && code.equals(r.param("code")));
        return Reply.json(o);
    }

    private Reply resetPassword(Req r) {
        String phone = r.param("phone");
        String code = s.codes.get(phone);
        String password = r.param("password");
        if (code == null || !code.equals(r.param("code"))) {
            return Reply.text(200, "验证码错误或已失效");
        }
        User u = s.userByPhone(phone);
        if (u == null) {
            return Reply.text(200, "该手机号未注册");
        }
        if (password == null || password.length() < 8 || password.length() > 16) {
            return Reply.text(200, "密码长度应为8-16位");
        }
        u.passwordHash = Store.md5Salted(password);
        s.codes.remove(phone);
        return Reply.empty();
    }

    private Reply uploadPhoto(Req r) {
        User u = user(r);
        Part file = r.part("file");
        if (file == null || file.data.length == 0) {
            return Reply.json(400, error(400, "bad_request", "multipart part 'file' is required"));
        }
        String id = s.newId("f");
        s.files.put(id, new FileEntry(file.filename != null ? file.filename : u.id + ".jpg",
                file.contentType != null && file.contentType.startsWith("image/") ? file.contentType : "image/jpeg", file.data));
        u.photoFileId = id;
        String url = r.base() + "/api/files/" + id;
        JsonObject o = new JsonObject();
        o.addProperty("photo", url);
        o.addProperty("photoLarge", url + "?size=large");
        o.addProperty("photoMedium", url + "?size=medium");
        o.addProperty("photoSmall", url + "?size=small");
        o.addProperty("maxUrl", url + "?size=large");
        o.addProperty("mediumUrl", url + "?size=medium");
        o.addProperty("smUrl", url + "?size=small");
        o.addProperty("sendUrl", url);
        return Reply.json(o);
    }

    private Reply socialInfo(Req r) {
        User u = user(r);
        JsonObject info = new JsonObject();
        info.addProperty("professional_title", u.professionalTitle);
        JsonObject o = new JsonObject();
        o.add("teacher_info", info);
        return Reply.json(o);
    }

    private Reply file(Req r) {
        FileEntry f = s.files.get(r.var("id"));
        if (f == null) {
            return notFound("file " + r.var("id"));
        }
        return Reply.file(f.contentType, f.data);
    }

    JsonObject userJson(Req r, User u) {
        JsonObject o = new JsonObject();
        if (u == null) {
            return o;
        }
        String photo = u.photoFileId != null ? r.base() + "/api/files/" + u.photoFileId
                : r.base() + "/api/images/user-" + u.id + ".png";
        o.addProperty("id", u.id);
        o.addProperty("username", u.username);
        o.addProperty("nickname", u.nickname);
        o.addProperty("photo", photo);
        o.addProperty("photoUrl", photo);
        o.addProperty("photoLarge", photo);
        o.addProperty("photoMedium", photo);
        o.addProperty("photoSmall", photo);
        o.addProperty("sex", u.sex);
        o.addProperty("point", u.point);
        o.addProperty("province", u.province);
        o.addProperty("school", u.school);
        o.addProperty("grade", u.grade);
        o.addProperty("subject", u.subject);
        o.addProperty("phone", u.phone);
        o.addProperty("email", u.email);
        return o;
    }

    // ------------------------------------------------------------------ courses

    private JsonObject course(String id) {
        JsonObject c = s.courses.get(id);
        if (c == null) {
            throw new HttpError(404, error(404, "not_found", "course " + id));
        }
        return c;
    }

    private JsonObject typeOf(String typeId) {
        for (JsonElement t : s.courseTypes) {
            for (JsonElement child : t.getAsJsonObject().getAsJsonArray("children")) {
                if (child.getAsJsonObject().get("id").getAsString().equals(typeId)) {
                    return child.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** True when the course's type is typeId or a child of it. */
    private boolean ofType(JsonObject course, String typeId) {
        String own = course.get("typeId").getAsString();
        if (own.equals(typeId)) {
            return true;
        }
        for (JsonElement t : s.courseTypes) {
            JsonObject parent = t.getAsJsonObject();
            if (parent.get("id").getAsString().equals(typeId)) {
                for (JsonElement child : parent.getAsJsonArray("children")) {
                    if (child.getAsJsonObject().get("id").getAsString().equals(own)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    JsonObject courseJson(Req r, JsonObject c, String userId) {
        String id = c.get("id").getAsString();
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "summary", "label", "lecturer", "lecturerSummary", "reader",
                "guider", "recommend", "point", "credit", "classhour", "totalTime", "createTime", "updateTime",
                "creatorId", "released"}) {
            o.add(key, c.get(key));
        }
        o.addProperty("image", r.base() + "/api/images/course-" + id + ".png");
        o.addProperty("lecturerPortrait", r.base() + "/api/images/lecturer-" + id + ".png");
        o.addProperty("learnerCount", s.learnerCount(c));
        String typeId = c.get("typeId").getAsString();
        o.addProperty("courseTypeId", typeId);
        JsonObject type = new JsonObject();
        type.addProperty("id", typeId);
        JsonObject t = typeOf(typeId);
        type.addProperty("title", t == null ? typeId : t.get("title").getAsString());
        o.add("courseType", type);
        o.add("creator", userJson(r, s.users.get(str(c, "creatorId"))));
        boolean joined = s.isJoined(userId, id);
        o.addProperty("joined", joined);
        o.addProperty("favorite", userId != null && Store.mapOf(s.favorites, userId).containsKey(id));
        int progress = s.courseProgress(userId, id);
        if (userId != null && (joined || s.hasLearned(userId, id))) {
            o.addProperty("progress", progress);
        }
        o.addProperty("haveClassHour", Math.round(c.get("classhour").getAsInt() * progress / 100.0) / 10.0);
        return o;
    }

    private Reply courseTypes(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.courseTypes) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", t.get("id"));
            o.add("title", t.get("title"));
            JsonArray children = new JsonArray();
            for (JsonElement ce : t.getAsJsonArray("children")) {
                JsonObject child = ce.getAsJsonObject();
                JsonObject co = new JsonObject();
                String id = child.get("id").getAsString();
                co.addProperty("id", id);
                co.add("title", child.get("title"));
                co.addProperty("courseCount", (int) s.courses.values().stream()
                        .filter(c -> c.get("released").getAsBoolean() && ofType(c, id)).count());
                co.addProperty("image", r.base() + "/api/images/type-" + id + ".png");
                children.add(co);
            }
            o.add("children", children);
            out.add(o);
        }
        return Reply.json(out);
    }

    private Reply courseList(Req r) {
        String userId = optionalUser(r);
        String type = r.param("type");
        String q = r.param("q");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : s.courses.values()) {
            if (!c.get("released").getAsBoolean()) {
                continue;
            }
            if (type != null && !type.isEmpty() && !ofType(c, type)) {
                continue;
            }
            if (!matches(q, str(c, "title"), str(c, "summary"))) {
                continue;
            }
            list.add(c);
        }
        sortCourses(list, r.param("sort"), !"false".equals(r.param("asc")), null);
        return Reply.json(page(r, list, c -> courseJson(r, c, userId)));
    }

    private void sortCourses(List<JsonObject> list, String sort, boolean asc, Map<String, Long> joinedTimes) {
        Comparator<JsonObject> cmp;
        if ("hot".equals(sort)) {
            cmp = Comparator.comparingInt(s::learnerCount);
        } else if ("released".equals(sort) || "updated".equals(sort)) {
            cmp = Comparator.comparingLong(c -> c.get("updateTime").getAsLong());
        } else if ("joined".equals(sort) && joinedTimes != null) {
            cmp = Comparator.comparingLong(c -> joinedTimes.getOrDefault(c.get("id").getAsString(), 0L));
        } else if ("title".equals(sort)) {
            cmp = Comparator.comparing(c -> c.get("title").getAsString());
        } else {
            cmp = Comparator.comparingLong(c -> c.get("createTime").getAsLong());
        }
        list.sort(asc ? cmp : cmp.reversed());
    }

    private Reply courseTtj(Req r) {
        String userId = optionalUser(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : s.courses.values()) {
            if (c.get("released").getAsBoolean() && ofType(c, "guoxue-jdttj")) {
                list.add(c);
            }
        }
        sortCourses(list, "released", false, null);
        JsonArray out = new JsonArray();
        list.forEach(c -> out.add(courseJson(r, c, userId)));
        return Reply.json(out);
    }

    private JsonObject recommendJson(Req r, JsonObject rec) {
        JsonObject o = rec.deepCopy();
        o.addProperty("image", r.base() + "/api/images/book-" + rec.get("id").getAsString() + ".png");
        return o;
    }

    private Reply recommend(Req r) {
        return Reply.json(recommendJson(r, found(s.find(s.recommends, "id", r.param("id")))));
    }

    private Reply recommends(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject rec : s.recommends) {
            if (rec.get("courseId").getAsString().equals(r.param("courseId"))) {
                out.add(recommendJson(r, rec));
            }
        }
        return Reply.json(out);
    }

    private Reply outlines(Req r) {
        JsonObject c = course(r.var("id"));
        String userId = optionalUser(r);
        return Reply.json(chapters(r, c, c.getAsJsonArray("outlines"), userId));
    }

    private JsonArray chapters(Req r, JsonObject course, JsonArray outlines, String userId) {
        JsonArray out = new JsonArray();
        if (outlines == null) {
            return out;
        }
        for (JsonElement e : outlines) {
            JsonObject ch = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", ch.get("id"));
            o.add("title", ch.get("title"));
            o.add("creatTime", ch.get("creatTime"));
            o.add("remindTime", ch.get("remindTime"));
            List<String> wkIds = new ArrayList<>();
            collectWkIds(ch, wkIds);
            double sum = 0;
            for (String wkId : wkIds) {
                sum += s.itemProgress(userId, wkId);
            }
            o.addProperty("progress", wkIds.isEmpty() ? 0.0 : sum / wkIds.size() / 100.0);
            if (ch.has("children")) {
                o.add("children", chapters(r, course, ch.getAsJsonArray("children"), userId));
            }
            if (ch.has("contents")) {
                JsonArray contents = new JsonArray();
                for (JsonElement ie : ch.getAsJsonArray("contents")) {
                    JsonObject item = ie.getAsJsonObject();
                    if (item.get("released").getAsBoolean()) {
                        contents.add(contentsJson(r, course, item, userId));
                    }
                }
                o.add("contents", contents);
            }
            out.add(o);
        }
        return out;
    }

    private void collectWkIds(JsonObject chapter, List<String> out) {
        if (chapter.has("contents")) {
            for (JsonElement ie : chapter.getAsJsonArray("contents")) {
                if (ie.getAsJsonObject().get("released").getAsBoolean()) {
                    out.add(ie.getAsJsonObject().get("wkId").getAsString());
                }
            }
        }
        if (chapter.has("children")) {
            for (JsonElement ce : chapter.getAsJsonArray("children")) {
                collectWkIds(ce.getAsJsonObject(), out);
            }
        }
    }

    private JsonObject contentsJson(Req r, JsonObject course, JsonObject item, String userId) {
        String wkId = item.get("wkId").getAsString();
        JsonObject o = new JsonObject();
        o.add("id", item.get("id"));
        o.addProperty("contentId", wkId);
        o.add("contentTitle", item.get("title"));
        o.add("createTime", item.get("createTime"));
        JsonObject l = s.learningOf(userId, wkId);
        o.addProperty("progress", l == null ? 0.0 : l.get("progress").getAsInt() / 100.0);
        o.add("breakpoint", l == null ? JsonNull.INSTANCE : l.get("breakpoint"));
        o.addProperty("valid", l == null ? 0 : l.get("valid").getAsInt());
        // the item's length in seconds, from its learning time ("10分钟")
        o.addProperty("totalTime", 60 * Integer.parseInt(item.get("learningTime").getAsString().replaceAll("\\D", "")));
        JsonObject content = new JsonObject();
        content.addProperty("id", wkId);
        content.add("title", item.get("title"));
        content.add("creatorId", course.get("creatorId"));
        content.add("type", item.get("wkType"));
        content.addProperty("image", r.base() + "/api/images/wk-" + wkId + ".png");
        content.addProperty("summary", item.get("title").getAsString());
        content.addProperty("description", item.get("title").getAsString());
        content.add("label", course.get("label"));
        content.addProperty("module", course.get("title").getAsString());
        content.addProperty("learningGoal", "掌握《" + item.get("title").getAsString() + "》");
        content.add("point", course.get("point"));
        content.add("learningTime", item.get("learningTime"));
        content.addProperty("referenceCount", s.learnerCount(course));
        content.add("createTime", item.get("createTime"));
        content.add("updateTime", item.get("createTime"));
        content.add("gist", item.has("gist") ? item.get("gist") : JsonNull.INSTANCE);
        content.add("gistType", item.get("gistType"));
        content.addProperty("passed", true);
        content.addProperty("unapproved", false);
        content.addProperty("released", true);
        o.add("content", content);
        return o;
    }

    private Reply learning(Req r) {
        String userId = userId(r);
        JsonObject c = course(r.var("id"));
        JsonObject item = s.items.get(r.var("contentId"));
        if (item == null || !item.get("courseId").getAsString().equals(c.get("id").getAsString())
                || !item.get("outlineId").getAsString().equals(r.var("outlineId"))) {
            return notFound("item " + r.var("contentId") + " in outline " + r.var("outlineId"));
        }
        JsonObject body = r.jsonObject();
        int progress = (int) Math.max(0, Math.min(100, num(body, "progress", 0)));
        long updateTime = (long) num(body, "updateTime", System.currentTimeMillis());
        String key = userId + "|" + r.var("contentId");
        JsonObject l = s.learning.get(key);
        if (l == null) {
            l = new JsonObject();
            l.addProperty("progress", 0);
            l.addProperty("breakpoint", 0);
            l.addProperty("valid", 0);
            l.addProperty("updateTime", 0L);
            s.learning.put(key, l);
        }
        l.addProperty("progress", Math.max(progress, l.get("progress").getAsInt()));
        l.addProperty("valid", (int) Math.max(num(body, "valid", 0), l.get("valid").getAsInt()));
        if (updateTime >= l.get("updateTime").getAsLong()) {
            l.addProperty("breakpoint", (int) num(body, "breakpoint", 0));
            l.addProperty("updateTime", updateTime);
        }
        return Reply.json(l);
    }

    private static double num(JsonObject o, String key, double def) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    private Reply join(Req r) {
        String userId = userId(r);
        JsonObject c = course(r.var("id"));
        if (!c.get("released").getAsBoolean()) {
            return Reply.json(400, error(400, "course_not_released", "course " + r.var("id") + " is not released"));
        }
        Store.mapOf(s.joined, userId).putIfAbsent(r.var("id"), System.currentTimeMillis());
        return Reply.json(courseJson(r, c, userId));
    }

    private Reply drop(Req r) {
        String userId = userId(r);
        JsonObject c = course(r.var("id"));
        if (Store.mapOf(s.joined, userId).remove(r.var("id")) == null) {
            return notFound("course " + r.var("id") + " is not joined");
        }
        return Reply.json(courseJson(r, c, userId));
    }

    private Reply favorite(Req r, boolean add) {
        String userId = userId(r);
        JsonObject c = course(r.var("id"));
        if (add) {
            Store.mapOf(s.favorites, userId).putIfAbsent(r.var("id"), System.currentTimeMillis());
        } else {
            Store.mapOf(s.favorites, userId).remove(r.var("id"));
        }
        return Reply.json(courseJson(r, c, userId));
    }

    private Reply unfavoriteList(Req r) {
        String userId = userId(r);
        JsonElement body = r.json();
        if (body == null || !body.isJsonArray()) {
            return Reply.json(400, error(400, "bad_request", "a JSON array of course ids is expected"));
        }
        JsonArray removed = new JsonArray();
        for (JsonElement e : body.getAsJsonArray()) {
            if (Store.mapOf(s.favorites, userId).remove(e.getAsString()) != null) {
                removed.add(e.getAsString());
            }
        }
        return Reply.json(removed);
    }

    // ------------------------------------------------------------------ my lists and counts

    private Reply myJoined(Req r) {
        String userId = userId(r);
        Map<String, Long> joinedTimes = Store.mapOf(s.joined, userId);
        String finished = r.param("finished");
        List<JsonObject> list = new ArrayList<>();
        for (String id : joinedTimes.keySet()) {
            JsonObject c = s.courses.get(id);
            int p = s.courseProgress(userId, id);
            String state = p >= 100 ? "yes" : p > 0 ? "ing" : "no";
            if ((finished == null || finished.isEmpty() || finished.equals(state))
                    && matches(r.param("q"), str(c, "title"), null)) {
                list.add(c);
            }
        }
        sortCourses(list, r.param("sort") == null ? "joined" : r.param("sort"), "true".equals(r.param("asc")), joinedTimes);
        return Reply.json(page(r, list, c -> courseJson(r, c, userId)));
    }

    private Reply myFavorites(Req r) {
        String userId = userId(r);
        List<Map.Entry<String, Long>> entries = new ArrayList<>(Store.mapOf(s.favorites, userId).entrySet());
        entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<JsonObject> list = new ArrayList<>();
        entries.forEach(e -> list.add(s.courses.get(e.getKey())));
        // every favourite row carries the user's progress in it (0 when there is none)
        return Reply.json(page(r, list, c -> {
            JsonObject o = courseJson(r, c, userId);
            o.addProperty("progress", s.courseProgress(userId, c.get("id").getAsString()));
            return o;
        }));
    }

    private Reply myResourceCourses(Req r) {
        String userId = userId(r);
        List<JsonObject> list = new ArrayList<>();
        for (String id : Store.mapOf(s.joined, userId).keySet()) {
            if (s.find(s.resources, "courseId", id) != null) {
                list.add(s.courses.get(id));
            }
        }
        return Reply.json(page(r, list, c -> courseJson(r, c, userId)));
    }

    private Reply courseProgress(Req r) {
        String userId = optionalUser(r);
        String id = course(r.var("id")).get("id").getAsString();
        int learned = 0;
        List<JsonObject> released = s.courseItems(id, true);
        for (JsonObject item : released) {
            if (s.itemProgress(userId, item.get("wkId").getAsString()) >= 100) {
                learned++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("learned", learned);
        o.addProperty("total", released.size());
        o.addProperty("unReleased", s.courseItems(id, false).size() - released.size());
        return Reply.json(o);
    }

    private Reply stateCount(Req r) {
        String userId = userId(r);
        int ongoing = 0, pending = 0, complete = 0, haveClasshour = 0;
        float all = 0, ongoingHour = 0, pendingHour = 0, completeHour = 0;
        for (String id : Store.mapOf(s.joined, userId).keySet()) {
            int hour = s.courses.get(id).get("classhour").getAsInt();
            int p = s.courseProgress(userId, id);
            all += hour;
            if (p >= 100) {
                complete++;
                completeHour += hour;
                haveClasshour += hour / 10;
            } else if (p > 0) {
                ongoing++;
                ongoingHour += hour;
            } else {
                pending++;
                pendingHour += hour;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("ongoing", ongoing);
        o.addProperty("pending", pending);
        o.addProperty("complete", complete);
        o.addProperty("count", ongoing + pending + complete);
        o.addProperty("allAcademicHour", all);
        o.addProperty("ongoingAcademicHour", ongoingHour);
        o.addProperty("pendingAcademicHour", pendingHour);
        o.addProperty("completeAcademicHour", completeHour);
        o.addProperty("haveClasshour", haveClasshour);
        return Reply.json(o);
    }

    private Reply xuankeData(Req r) {
        String userId = userId(r);
        int count = 0, allHour = 0, haveClasshour = 0, credit = 0;
        float progressSum = 0;
        for (String id : Store.mapOf(s.joined, userId).keySet()) {
            JsonObject c = s.courses.get(id);
            int p = s.courseProgress(userId, id);
            count++;
            allHour += c.get("classhour").getAsInt();
            progressSum += p;
            if (p >= 100) {
                haveClasshour += c.get("classhour").getAsInt() / 10;
                credit += c.get("credit").getAsInt();
            }
        }
        int operation = 0;
        for (JsonObject a : s.assignments) {
            if (userId.equals(str(a, "userId"))) {
                operation++;
            }
        }
        float progress = count == 0 ? 0 : progressSum / count / 100f;
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.addProperty("operation", operation);
        o.addProperty("progress", progress);
        o.addProperty("haveClasshour", haveClasshour);
        o.addProperty("allAcademicHour", allHour);
        o.addProperty("allProgress", progress);
        o.addProperty("courseProgress", progress);
        o.addProperty("credit", String.valueOf(credit));
        return Reply.json(o);
    }

    /** Today's solar term (the last one begun) and its day, with a picture of it on this server. */
    /** The almanac: the picture of the current solar term; its name only on the day the term begins. */
    private Reply lunar(Req r) {
        LocalDate today = s.date != null ? s.date : LocalDate.now();
        JsonObject current = null;
        LocalDate start = null;
        for (int year = today.getYear(); current == null; year--) {
            for (JsonObject term : s.solarTerms) {
                // Each term falls on the same month and day every year here, whereas real solar
                // terms are fixed by the sun's ecliptic longitude, so their calendar dates move by
                // about a day from year to year.
                LocalDate d = LocalDate.of(year, term.get("month").getAsInt(), term.get("day").getAsInt());
                if (!d.isAfter(today) && (start == null || d.isAfter(start))) {
                    start = d;
                    current = term;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("lunar", start.equals(today) ? current.get("name").getAsString() : "");
        o.addProperty("image", r.base() + "/api/images/lunar-" + s.solarTerms.indexOf(current) + ".png");
        return Reply.json(o);
    }

    private Reply scheme(Req r) {
        course(r.var("courseId"));
        JsonObject o = new JsonObject();
        o.add("items", s.scheme.deepCopy());
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ notes

    private JsonObject noteJson(Req r, JsonObject n) {
        JsonObject o = new JsonObject();
        String courseId = n.get("courseId").getAsString();
        JsonObject c = s.courses.get(courseId);
        o.add("id", n.get("id"));
        o.add("courseId", n.get("courseId"));
        if (c != null) {
            JsonObject course = new JsonObject();
            course.addProperty("id", courseId);
            course.add("title", c.get("title"));
            course.addProperty("image", r.base() + "/api/images/course-" + courseId + ".png");
            o.add("courcse", course);
            JsonObject outline = findOutline(c.getAsJsonArray("outlines"), str(n, "outlineId"));
            if (outline != null) {
                JsonObject co = new JsonObject();
                co.add("id", outline.get("id"));
                co.add("title", outline.get("title"));
                o.add("courseOutline", co);
            }
        }
        o.add("outlineId", n.get("outlineId"));
        o.add("contentId", n.get("contentId"));
        o.add("creatorId", n.get("creatorId"));
        o.add("creator", userJson(r, s.users.get(str(n, "creatorId"))));
        o.add("created", n.get("created"));
        o.add("content", n.get("content"));
        o.add("pointTime", n.get("pointTime"));
        o.addProperty("voteUps", s.noteVoters.getOrDefault(n.get("id").getAsString(), Set.of()).size());
        o.addProperty("voteDowns", 0);
        o.add("secret", n.get("secret"));
        return o;
    }

    private JsonObject findOutline(JsonArray outlines, String id) {
        if (outlines == null || id == null) {
            return null;
        }
        for (JsonElement e : outlines) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
            JsonObject inner = findOutline(o.getAsJsonArray("children"), id);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private List<JsonObject> newestFirst(List<JsonObject> list, String timeKey, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (filter.test(o)) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get(timeKey).getAsLong()).reversed());
        return out;
    }

    private Reply courseNotes(Req r) {
        String courseId = course(r.var("id")).get("id").getAsString();
        String cid = r.param("cid");
        // the apps send my=my on every list and keep to the user's own notes themselves (a switch)
        boolean mine = "true".equalsIgnoreCase(r.param("my"));
        String userId = mine ? userId(r) : optionalUser(r);
        List<JsonObject> list = newestFirst(s.notes, "created", n -> courseId.equals(str(n, "courseId"))
                && (cid == null || cid.isEmpty() || cid.equals(str(n, "contentId")))
                && (!n.get("secret").getAsBoolean() || (userId != null && userId.equals(str(n, "creatorId")))));
        return Reply.json(page(r, list, n -> noteJson(r, n)));
    }

    private Reply myNotes(Req r) {
        String userId = userId(r);
        return Reply.json(page(r, newestFirst(s.notes, "created", n -> userId.equals(str(n, "creatorId"))),
                n -> noteJson(r, n)));
    }

    private Reply addNote(Req r) {
        String userId = userId(r);
        String courseId = course(r.var("id")).get("id").getAsString();
        JsonObject body = r.jsonObject();
        String content = str(body, "content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.json(400, error(400, "bad_request", "note content is empty"));
        }
        String outlineId = r.query.containsKey("outline") ? r.query.get("outline") : str(body, "outlineId");
        String contentId = r.query.containsKey("object") ? r.query.get("object") : str(body, "contentId");
        JsonObject n = new JsonObject();
        n.addProperty("id", s.newId("n"));
        n.addProperty("courseId", courseId);
        n.addProperty("outlineId", outlineId);
        n.addProperty("contentId", contentId);
        n.addProperty("creatorId", userId);
        n.addProperty("created", (long) num(body, "created", System.currentTimeMillis()));
        n.addProperty("content", content);
        n.addProperty("pointTime", (int) num(body, "pointTime", 0));
        n.addProperty("secret", body.has("secret") && body.get("secret").getAsBoolean());
        s.notes.add(n);
        return Reply.json(noteJson(r, n));
    }

    /** The note of the path; the {nid} segment may come literally with the id in the query (lcell's delNote). */
    private JsonObject note(Req r) {
        String nid = r.var("nid");
        if ("{nid}".equals(nid) && r.query.containsKey("nid")) {
            nid = r.query.get("nid");
        }
        JsonObject n = s.find(s.notes, "id", nid);
        if (n == null || !n.get("courseId").getAsString().equals(r.var("id"))) {
            throw new HttpError(404, error(404, "not_found", "note " + nid));
        }
        return n;
    }

    private Reply deleteNote(Req r) {
        String userId = userId(r);
        JsonObject n = note(r);
        if (!userId.equals(str(n, "creatorId"))) {
            return Reply.json(403, error(403, "forbidden", "only the author may delete a note"));
        }
        s.notes.remove(n);
        s.noteVoters.remove(n.get("id").getAsString());
        return Reply.json(noteJson(r, n));
    }

    private Reply voteNote(Req r) {
        String userId = userId(r);
        JsonObject n = note(r);
        s.noteVoters.computeIfAbsent(n.get("id").getAsString(), k -> new java.util.HashSet<>()).add(userId);
        return Reply.json(noteJson(r, n));
    }

    // ------------------------------------------------------------------ activities, assignments, resources

    private JsonObject activityJson(Req r, JsonObject la, String userId) {
        String courseId = la.get("courseId").getAsString();
        JsonObject c = s.courses.get(courseId);
        String laId = la.get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", laId);
        o.addProperty("kgId", courseId);
        o.add("objectId", la.get("objectId"));
        JsonObject kg = new JsonObject();
        kg.addProperty("id", courseId);
        kg.add("title", c.get("title"));
        o.add("kg", kg);
        JsonObject activity = new JsonObject();
        activity.addProperty("id", laId);
        activity.add("title", la.get("title"));
        activity.add("type", la.get("type"));
        activity.add("objectId", la.get("objectId"));
        activity.add("kg", kg);
        o.add("activity", activity);
        JsonObject outline = findOutline(c.getAsJsonArray("outlines"), str(la, "outlineId"));
        if (outline != null) {
            JsonObject ol = new JsonObject();
            ol.add("id", outline.get("id"));
            ol.add("title", outline.get("title"));
            o.add("outline", ol);
        }
        JsonObject item = s.items.get(str(la, "contentId"));
        if (item != null) {
            JsonObject content = new JsonObject();
            content.add("contentId", item.get("wkId"));
            content.add("contentTitle", item.get("title"));
            o.add("content", content);
        }
        Set<String> members = new java.util.HashSet<>();
        boolean complete = false;
        for (JsonObject a : s.assignments) {
            if (laId.equals(str(a, "laId"))) {
                members.add(str(a, "userId"));
                complete |= userId != null && userId.equals(str(a, "userId"));
            }
        }
        o.addProperty("memberCount", members.size());
        o.addProperty("complete", complete);
        return o;
    }

    private Reply activities(Req r) {
        String courseId = course(r.var("id")).get("id").getAsString();
        String userId = optionalUser(r);
        String outlineId = r.param("outlineId");
        String contentId = r.param("contentId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject la : s.activities) {
            if (courseId.equals(str(la, "courseId"))
                    && (outlineId == null || outlineId.isEmpty() || outlineId.equals(str(la, "outlineId")))
                    && (contentId == null || contentId.isEmpty() || contentId.equals(str(la, "contentId")))) {
                list.add(la);
            }
        }
        return Reply.json(page(r, list, la -> activityJson(r, la, userId)));
    }

    private JsonObject assignmentJson(Req r, JsonObject a, String userId) {
        JsonObject o = new JsonObject();
        o.add("id", a.get("id"));
        o.add("laId", a.get("laId"));
        o.add("title", a.get("title"));
        o.add("updated", a.get("updated"));
        o.add("creatorId", a.get("userId"));
        FileEntry f = s.files.get(str(a, "fileId"));
        JsonObject file = new JsonObject();
        file.add("id", a.get("fileId"));
        file.addProperty("name", f == null ? null : f.name);
        file.addProperty("size", f == null ? 0 : f.data.length);
        o.add("file", file);
        JsonObject la = s.find(s.activities, "id", str(a, "laId"));
        if (la != null) {
            o.add("activity", activityJson(r, la, userId));
        }
        return o;
    }

    private Reply myAssignments(Req r) {
        String userId = userId(r);
        return Reply.json(page(r, newestFirst(s.assignments, "updated", a -> userId.equals(str(a, "userId"))),
                a -> assignmentJson(r, a, userId)));
    }

    private Reply assignmentActivity(Req r) {
        String userId = userId(r);
        String courseId = course(r.var("courseId")).get("id").getAsString();
        String laId = r.var("laId");
        JsonObject la = laId.isEmpty() ? null : s.find(s.activities, "id", laId);
        if (!laId.isEmpty() && (la == null || !courseId.equals(str(la, "courseId")))) {
            return notFound("learning activity " + laId);
        }
        Predicate<JsonObject> inScope = a -> {
            JsonObject act = s.find(s.activities, "id", str(a, "laId"));
            return la != null ? laId.equals(str(a, "laId")) : act != null && courseId.equals(str(act, "courseId"));
        };
        List<JsonObject> list = newestFirst(s.assignments, "updated", inScope);
        JsonObject o = new JsonObject();
        if (la != null) {
            JsonObject activity = activityJson(r, la, userId).getAsJsonObject("activity");
            o.add("learningActivity", activity);
        }
        o.add("assignments", page(r, list, a -> assignmentJson(r, a, userId)));
        for (JsonObject a : list) {
            if (userId.equals(str(a, "userId"))) {
                o.add("mine", assignmentJson(r, a, userId));
                break;
            }
        }
        return Reply.json(o);
    }

    private JsonObject ownAssignment(Req r, String userId) {
        JsonObject a = s.find(s.assignments, "id", r.var("assignId"));
        if (a == null || !r.var("laId").equals(str(a, "laId"))) {
            throw new HttpError(404, error(404, "not_found", "assignment " + r.var("assignId")));
        }
        if (!userId.equals(str(a, "userId"))) {
            throw new HttpError(403, error(403, "forbidden", "not your assignment"));
        }
        return a;
    }

    private Reply assignment(Req r) {
        String userId = userId(r);
        JsonObject a = ownAssignment(r, userId);
        if ("true".equals(r.param("download"))) {
            return download(s.files.get(str(a, "fileId")));
        }
        return Reply.json(assignmentJson(r, a, userId));
    }

    private Reply deleteAssignment(Req r) {
        String userId = userId(r);
        JsonObject a = ownAssignment(r, userId);
        s.assignments.remove(a);
        s.files.remove(str(a, "fileId"));
        return Reply.json(assignmentJson(r, a, userId));
    }

    private Reply download(FileEntry f) {
        if (f == null) {
            return notFound("file");
        }
        return Reply.file(f.contentType, f.data).header("Content-Disposition", "attachment; filename=\"" + f.name + "\"");
    }

    private Reply fileMeta(Req r) {
        userId(r);
        FileEntry f = s.files.get(r.var("resId"));
        if (f == null) {
            return notFound("file " + r.var("resId"));
        }
        if ("true".equals(r.param("download"))) {
            return download(f);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", r.var("resId"));
        o.addProperty("name", f.name);
        o.addProperty("size", f.data.length);
        o.addProperty("contentType", f.contentType);
        return Reply.json(o);
    }

    private Reply resources(Req r) {
        userId(r);
        String courseId = course(r.var("courseId")).get("id").getAsString();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject res : s.resources) {
            if (courseId.equals(str(res, "courseId"))) {
                list.add(res);
            }
        }
        return Reply.json(page(r, list, res -> {
            JsonObject o = new JsonObject();
            o.add("id", res.get("id"));
            o.add("courseId", res.get("courseId"));
            o.add("name", res.get("name"));
            o.add("fileId", res.get("fileId"));
            o.addProperty("size", s.files.get(str(res, "fileId")).data.length);
            return o;
        }));
    }

    private Reply resourceDownload(Req r) {
        userId(r);
        JsonObject res = s.find(s.resources, "id", r.var("rid"));
        if (res == null || !r.var("courseId").equals(str(res, "courseId"))) {
            return notFound("resource " + r.var("rid"));
        }
        return download(s.files.get(str(res, "fileId")));
    }

    // ------------------------------------------------------------------ discussion

    private JsonObject postJson(Req r, JsonObject p) {
        String id = p.get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("objectId", p.get("objectId"));
        o.add("parentId", JsonNull.INSTANCE);
        o.add("content", p.get("content"));
        o.add("created", p.get("created"));
        o.add("score", p.get("score"));
        o.add("creatorId", p.get("creatorId"));
        o.add("creator", userJson(r, s.users.get(str(p, "creatorId"))));
        Map<String, String> votes = s.postVotes.getOrDefault(id, Map.of());
        o.addProperty("voteUps", votes.values().stream().filter("up"::equals).count());
        o.addProperty("voteDowns", votes.values().stream().filter("down"::equals).count());
        JsonArray attachments = new JsonArray();
        for (JsonElement f : p.getAsJsonArray("attachmentIds")) {
            attachments.add(attachmentJson(r, f.getAsString()));
        }
        o.add("attachments", attachments);
        JsonArray replies = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("replies")) {
            replies.add(replyJson(r, e.getAsJsonObject(), id));
        }
        JsonObject repliesPage = new JsonObject();
        repliesPage.add("content", replies);
        repliesPage.addProperty("totalElements", replies.size());
        o.add("replies", repliesPage);
        return o;
    }

    private JsonObject attachmentJson(Req r, String fileId) {
        JsonObject a = new JsonObject();
        a.addProperty("id", fileId);
        a.addProperty("image", r.base() + "/api/files/" + fileId);
        return a;
    }

    private JsonObject replyJson(Req r, JsonObject reply, String postId) {
        JsonObject o = new JsonObject();
        o.add("id", reply.get("id"));
        o.addProperty("parentId", postId);
        o.add("content", reply.get("content"));
        o.add("created", reply.get("created"));
        o.add("creatorId", reply.get("creatorId"));
        o.add("creator", userJson(r, s.users.get(str(reply, "creatorId"))));
        return o;
    }

    private JsonObject post(Req r) {
        JsonObject p = s.find(s.posts, "id", r.var("id"));
        if (p == null || !r.var("objectId").equals(str(p, "objectId"))) {
            throw new HttpError(404, error(404, "not_found", "post " + r.var("id")));
        }
        return p;
    }

    private Reply posts(Req r) {
        optionalUser(r);
        String objectId = r.var("objectId");
        return Reply.json(page(r, newestFirst(s.posts, "created", p -> objectId.equals(str(p, "objectId"))),
                p -> postJson(r, p)));
    }

    private Reply addPost(Req r) {
        String userId = userId(r);
        JsonObject body = r.jsonObject();
        String content = str(body, "content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.json(400, error(400, "bad_request", "post content is empty"));
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", s.newId("p"));
        p.addProperty("objectId", r.var("objectId"));
        p.addProperty("creatorId", userId);
        p.addProperty("created", (long) num(body, "created", System.currentTimeMillis()));
        p.addProperty("content", content);
        p.addProperty("score", (int) num(body, "score", 0));
        p.add("replies", new JsonArray());
        p.add("attachmentIds", new JsonArray());
        s.posts.add(p);
        return Reply.json(postJson(r, p));
    }

    private Reply attach(Req r) {
        String userId = userId(r);
        JsonObject p = post(r);
        if (!userId.equals(str(p, "creatorId"))) {
            return Reply.json(403, error(403, "forbidden", "only the author may add attachments"));
        }
        Part file = r.part("file");
        if (file == null || file.data.length == 0) {
            return Reply.json(400, error(400, "bad_request", "multipart part 'file' is required"));
        }
        String id = s.newId("f");
        s.files.put(id, new FileEntry(file.filename != null ? file.filename : id + ".jpg",
                file.contentType != null && file.contentType.startsWith("image/") ? file.contentType : "image/jpeg", file.data));
        p.getAsJsonArray("attachmentIds").add(id);
        return Reply.json(attachmentJson(r, id));
    }

    private Reply reply(Req r) {
        String userId = userId(r);
        JsonObject p = post(r);
        JsonObject body = r.jsonObject();
        String content = str(body, "content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.json(400, error(400, "bad_request", "reply content is empty"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", s.newId("r"));
        reply.addProperty("creatorId", userId);
        reply.addProperty("created", (long) num(body, "created", System.currentTimeMillis()));
        reply.addProperty("content", content);
        p.getAsJsonArray("replies").add(reply);
        return Reply.json(replyJson(r, reply, p.get("id").getAsString()));
    }

    private Reply vote(Req r) {
        String userId = userId(r);
        JsonObject p = post(r);
        String kind = r.query.containsKey("down") ? "down" : "up";
        s.postVotes.computeIfAbsent(p.get("id").getAsString(), k -> new LinkedHashMap<>()).put(userId, kind);
        JsonObject o = postJson(r, p);
        JsonObject out = new JsonObject();
        out.add("voteUps", o.get("voteUps"));
        out.add("voteDowns", o.get("voteDowns"));
        return Reply.json(out);
    }

    // ------------------------------------------------------------------ wk items and media

    private JsonObject wkItem(String id) {
        JsonObject item = s.items.get(id);
        if (item == null || !item.get("released").getAsBoolean()) {
            throw new HttpError(404, error(404, "not_found", "wk " + id));
        }
        return item;
    }

    private Reply wk(Req r) {
        optionalUser(r);
        String id = r.var("id");
        JsonObject item = wkItem(id);
        boolean video = "video".equals(item.get("wkType").getAsString());
        String host = r.param("host");
        String root = host == null || host.isEmpty() ? r.base() + "/api" : "";
        JsonArray info = new JsonArray();
        String[][] qualities = video
                ? new String[][]{{"流畅", "low"}, {"标清", "medium"}, {"高清", "high"}, {"原画质", "origin"}}
                : new String[][]{{"标清", "medium"}};
        for (String[] q : qualities) {
            JsonObject i = new JsonObject();
            i.addProperty("vtype", q[0]);
            i.addProperty("vurl", root + "/ko/wk/" + id + "/download?quality=" + q[1]);
            info.add(i);
        }
        JsonObject videoJson = new JsonObject();
        videoJson.add("info", info);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("title", item.get("title"));
        o.add("wkType", item.get("wkType"));
        o.add("courseId", item.get("courseId"));
        o.add("outlineId", item.get("outlineId"));
        o.addProperty("resourceUrl", "/ko/wk/" + id + "/download");
        o.add("video", videoJson);
        return Reply.json(o);
    }

    private Reply wkVideo(Req r) {
        optionalUser(r);
        String id = r.var("id");
        JsonObject item = wkItem(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("title", item.get("title"));
        for (String q : new String[]{"low", "medium", "high"}) {
            o.addProperty(q, r.base() + "/api/ko/wk/" + id + "/download?quality=" + q);
        }
        return Reply.json(o);
    }

    /** The item's media; a download for keeping ("download: true" or ?download=true) needs a signed-in user. */
    private Reply wkDownload(Req r) {
        if ("true".equalsIgnoreCase(r.header("download")) || "true".equals(r.query.get("download"))) {
            userId(r);
        } else {
            optionalUser(r);
        }
        String id = r.var("id");
        boolean video = "video".equals(wkItem(id).get("wkType").getAsString());
        // Every item gets the same bundled sample, whatever its own recording and whatever
        // ?quality asks for, where the real server delivers the item's own media at the chosen
        // quality.
        return Reply.file(video ? "video/mp4" : "audio/mpeg", Media.sample(video ? "sample.mp4" : "sample.mp3"))
                .header("Content-Disposition", "attachment; filename=\"" + id + (video ? ".mp4\"" : ".mp3\""));
    }

    // ------------------------------------------------------------------ bulletins, versions, films, voices

    private JsonObject bulletinJson(Req r, JsonObject b) {
        JsonObject o = new JsonObject();
        o.add("id", b.get("id"));
        o.add("title", b.get("title"));
        o.add("content", b.get("content"));
        o.add("createdTime", b.get("createdTime"));
        o.add("creator", userJson(r, s.users.get(str(b, "creatorId"))));
        return o;
    }

    private Reply bulletins(Req r) {
        optionalUser(r);
        String q = r.param("q");
        return Reply.json(page(r, newestFirst(s.bulletins, "createdTime",
                b -> matches(q, str(b, "title"), str(b, "content"))), b -> bulletinJson(r, b)));
    }

    private JsonObject versionJson(Req r, JsonObject v) {
        JsonObject o = new JsonObject();
        o.add("id", v.get("id"));
        o.add("platform", v.get("platform"));
        o.add("versionCode", v.get("versionCode"));
        o.add("versionName", v.get("versionName"));
        o.add("notes", v.get("notes"));
        o.addProperty("path", r.base() + "/api/app/version/" + v.get("id").getAsString() + "/"
                + v.get("versionCode").getAsInt() + ".apk");
        return o;
    }

    private Reply version(Req r) {
        String id = r.param("id");
        String platform = r.param("platform");
        for (JsonObject v : s.versions) {
            if (v.get("id").getAsString().equals(id) && (platform == null || platform.equals(str(v, "platform")))) {
                return Reply.json(versionJson(r, v));
            }
        }
        return notFound("version of " + id);
    }

    private Reply apk(Req r) {
        JsonObject v = found(s.find(s.versions, "id", r.var("id")));
        if (!r.var("file").equals(v.get("versionCode").getAsInt() + ".apk")) {
            return notFound(r.var("file"));
        }
        return Reply.file("application/vnd.android.package-archive",
                Media.apk(v.get("package").getAsString(), v.get("versionName").getAsString(), v.get("versionCode").getAsInt()))
                .header("Content-Disposition", "attachment; filename=\"" + r.var("id") + "-" + r.var("file") + "\"");
    }

    private List<JsonObject> filterType(Req r, List<JsonObject> list) {
        optionalUser(r);
        String type = r.param("type");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (type == null || type.isEmpty() || type.equals(str(o, "type"))) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject movieJson(Req r, JsonObject m) {
        JsonObject o = m.deepCopy();
        o.addProperty("image", r.base() + "/api/images/movie-" + m.get("id").getAsString() + ".png");
        o.addProperty("imageVertical", r.base() + "/api/images/movie-v-" + m.get("id").getAsString() + ".png");
        return o;
    }

    private JsonObject voiceJson(Req r, JsonObject v) {
        JsonObject o = v.deepCopy();
        o.addProperty("image", r.base() + "/api/images/voice-" + v.get("id").getAsString() + ".png");
        return o;
    }

    // ------------------------------------------------------------------ helpers

    /** A page of list: 1-based ?page and ?size, content[] with the page fields the callers read. */
    private JsonObject page(Req r, List<JsonObject> list, java.util.function.Function<JsonObject, JsonObject> view) {
        int size = Math.max(1, r.intParam("size", 20));
        int page = Math.max(1, r.intParam("page", 1));
        int total = list.size();
        int totalPages = (total + size - 1) / size;
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
            content.add(view.apply(list.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("content", content);
        o.addProperty("totalPages", totalPages);
        o.addProperty("totalElements", total);
        o.addProperty("number", page);
        o.addProperty("size", size);
        o.addProperty("numberOfElements", content.size());
        o.addProperty("first", page == 1);
        o.addProperty("last", page >= totalPages);
        return o;
    }

    private static boolean matches(String q, String a, String b) {
        return q == null || q.isEmpty() || (a != null && a.contains(q)) || (b != null && b.contains(q));
    }

    private static JsonObject found(JsonObject o) {
        if (o == null) {
            throw new HttpError(404, error(404, "not_found", "no such item"));
        }
        return o;
    }

    private static Reply notFound(String what) {
        return Reply.json(404, error(404, "not_found", what));
    }
}
