package cn.edu.pellazo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's state: loaded from the seed file, then changed by the calls (accounts, tokens, joined and
 * favourite courses, learning progress, notes, posts, votes, uploads, assignments). Kept in memory only.
 */
final class Store {

    static final long TOKEN_SECONDS = 7200;
    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, String> clients = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    /** Verification codes sent, by phone number or e-mail address. */
    final Map<String, String> codes = new HashMap<>();
    /** UC sessions: session id to DES key. */
    final Map<String, String> sessions = new HashMap<>();

    final JsonArray courseTypes;
    final Map<String, JsonObject> courses = new LinkedHashMap<>();
    /** Chapter items by wk id, each with its courseId and outlineId added. */
    final Map<String, JsonObject> items = new LinkedHashMap<>();
    final Map<String, Map<String, Long>> joined = new HashMap<>();
    final Map<String, Map<String, Long>> favorites = new HashMap<>();
    /** Learning records by userId|wkId: progress (0..100), breakpoint, valid, updateTime. */
    final Map<String, JsonObject> learning = new HashMap<>();

    final List<JsonObject> notes = new ArrayList<>();
    final Map<String, Set<String>> noteVoters = new HashMap<>();
    final List<JsonObject> posts = new ArrayList<>();
    /** Votes per post: userId to "up" or "down". */
    final Map<String, Map<String, String>> postVotes = new HashMap<>();
    final List<JsonObject> assignments = new ArrayList<>();
    private final List<JsonObject> seedAssignments;
    final Map<String, FileEntry> files = new HashMap<>();

    final List<JsonObject> activities;
    final List<JsonObject> resources;
    final List<JsonObject> recommends;
    final JsonArray scheme;
    final List<JsonObject> bulletins;
    final List<JsonObject> movies;
    final List<JsonObject> voices;
    final List<JsonObject> versions;
    final List<JsonObject> solarTerms;
    /** The server's calendar day; null: the clock's. */
    java.time.LocalDate date;
    final List<JsonObject> organizations;
    final List<JsonObject> roles;

    private int nextId = 1000;

    Store() throws IOException {
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) {
                throw new IOException("seed file stubserver/seed.json not on the class path");
            }
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonObject c : list(seed, "clients")) {
            clients.put(c.get("id").getAsString(), c.get("secret").getAsString());
        }
        for (JsonObject u : list(seed, "users")) {
            User user = new User(u);
            users.put(user.id, user);
        }
        courseTypes = seed.getAsJsonArray("courseTypes");
        for (JsonObject c : list(seed, "courses")) {
            courses.put(c.get("id").getAsString(), c);
            indexItems(c.get("id").getAsString(), c.getAsJsonArray("outlines"));
        }
        activities = list(seed, "activities");
        resources = list(seed, "resources");
        recommends = list(seed, "recommends");
        scheme = seed.getAsJsonArray("scheme");
        bulletins = list(seed, "bulletins");
        movies = list(seed, "movies");
        voices = list(seed, "voices");
        versions = list(seed, "versions");
        solarTerms = list(seed, "solarTerms");
        organizations = list(seed, "organizations");
        roles = list(seed, "roles");
        notes.addAll(list(seed, "notes"));
        for (JsonObject p : list(seed, "posts")) {
            if (!p.has("replies")) {
                p.add("replies", new JsonArray());
            }
            p.add("attachmentIds", new JsonArray());
            posts.add(p);
        }
        seedAssignments = list(seed, "assignments");
        restoreAssignments();
        for (JsonObject r : resources) {
            String fileId = newId("f");
            files.put(fileId, new FileEntry(r.get("name").getAsString(), "text/plain;charset=UTF-8",
                    r.get("text").getAsString().getBytes(StandardCharsets.UTF_8)));
            r.addProperty("fileId", fileId);
        }
    }

    /** Puts the seed's homework back where it is gone (each with a new copy of its file). */
    void restoreAssignments() {
        for (JsonObject seeded : seedAssignments) {
            if (find(assignments, "id", seeded.get("id").getAsString()) == null) {
                JsonObject a = seeded.deepCopy();
                String fileId = newId("f");
                files.put(fileId, new FileEntry(a.get("fileName").getAsString(), "text/plain;charset=UTF-8",
                        a.get("text").getAsString().getBytes(StandardCharsets.UTF_8)));
                a.addProperty("fileId", fileId);
                assignments.add(a);
            }
        }
    }

    private void indexItems(String courseId, JsonArray outlines) {
        if (outlines == null) {
            return;
        }
        for (JsonElement e : outlines) {
            JsonObject outline = e.getAsJsonObject();
            if (outline.has("contents")) {
                for (JsonElement c : outline.getAsJsonArray("contents")) {
                    JsonObject item = c.getAsJsonObject();
                    item.addProperty("courseId", courseId);
                    item.addProperty("outlineId", outline.get("id").getAsString());
                    items.put(item.get("wkId").getAsString(), item);
                }
            }
            indexItems(courseId, outline.getAsJsonArray("children"));
        }
    }

    static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray array = seed.getAsJsonArray(key);
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    static String randomToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String randomCode() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    /** The salted MD5 the library's UCUtil.encryptMD5WithSalt sends for a password. */
    static String md5Salted(String password) {
        byte[] p = password.getBytes(StandardCharsets.UTF_8);
        byte[] salt = "<SALT_PLACEHOLDER>".getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[p.length + 4 + salt.length];
        System.arraycopy(p, 0, all, 0, p.length);
        System.arraycopy(salt, 0, all, p.length + 4, salt.length);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(all)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ accounts and tokens

    User userByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (User u : users.values()) {
            if (login.equals(u.username) || login.equals(u.phone) || login.equals(u.email) || login.equals(u.id)) {
                return u;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** Issues a token; userId null for a client (guest) token; mac true for a sign-in (UC) MAC token. */
    Token issue(String clientId, String userId, boolean withRefresh, boolean mac) {
        Token t = new Token();
        t.value = randomToken();
        t.clientId = clientId;
        t.userId = userId;
        t.mac = mac;
        t.macKey = mac ? randomToken().substring(0, 16) : null;
        t.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        if (withRefresh) {
            t.refresh = randomToken();
            refreshTokens.put(t.refresh, t);
        }
        tokens.put(t.value, t);
        return t;
    }

    void revoke(Token t) {
        tokens.remove(t.value);
    }

    // ------------------------------------------------------------------ learning state

    JsonObject learningOf(String userId, String wkId) {
        return userId == null ? null : learning.get(userId + "|" + wkId);
    }

    /** 0..100 for one item. */
    int itemProgress(String userId, String wkId) {
        JsonObject l = learningOf(userId, wkId);
        return l == null ? 0 : l.get("progress").getAsInt();
    }

    List<JsonObject> courseItems(String courseId, boolean releasedOnly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items.values()) {
            if (item.get("courseId").getAsString().equals(courseId)
                    && (!releasedOnly || item.get("released").getAsBoolean())) {
                list.add(item);
            }
        }
        return list;
    }

    /** A course's progress for a user, 0..100 over its released items. */
    int courseProgress(String userId, String courseId) {
        List<JsonObject> list = courseItems(courseId, true);
        if (list.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (JsonObject item : list) {
            sum += itemProgress(userId, item.get("wkId").getAsString());
        }
        return sum / list.size();
    }

    boolean hasLearned(String userId, String courseId) {
        for (JsonObject item : courseItems(courseId, false)) {
            if (learningOf(userId, item.get("wkId").getAsString()) != null) {
                return true;
            }
        }
        return false;
    }

    boolean isJoined(String userId, String courseId) {
        return userId != null && joined.getOrDefault(userId, Map.of()).containsKey(courseId);
    }

    int learnerCount(JsonObject course) {
        int count = course.get("learnerCount").getAsInt();
        String id = course.get("id").getAsString();
        for (Map<String, Long> m : joined.values()) {
            if (m.containsKey(id)) {
                count++;
            }
        }
        return count;
    }

    static Map<String, Long> mapOf(Map<String, Map<String, Long>> byUser, String userId) {
        return byUser.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ types

    /** An account; password kept as the salted MD5 that the sign-in client sends. */
    static final class User {
        final String id;
        String username;
        String nickname;
        String phone;
        String email;
        String sex;
        int point;
        String province;
        String school;
        String grade;
        String subject;
        String professionalTitle;
        long orgId;
        long nodeId;
        String passwordHash;
        final String seedPassword;
        String photoFileId;

        User(JsonObject u) {
            id = u.get("id").getAsString();
            username = str(u, "username");
            nickname = str(u, "nickname");
            phone = str(u, "phone");
            email = str(u, "email");
            sex = str(u, "sex");
            point = u.has("point") ? u.get("point").getAsInt() : 0;
            province = str(u, "province");
            school = str(u, "school");
            grade = str(u, "grade");
            subject = str(u, "subject");
            professionalTitle = str(u, "professionalTitle");
            orgId = u.has("orgId") ? u.get("orgId").getAsLong() : 0;
            nodeId = u.has("nodeId") ? u.get("nodeId").getAsLong() : 0;
            seedPassword = str(u, "password");
            passwordHash = seedPassword == null ? null : md5Salted(seedPassword);
        }

        /** True when the given password (plain or salted MD5) is this account's. */
        boolean passwordMatches(String given) {
            return given != null && passwordHash != null
                    && (passwordHash.equals(given) || passwordHash.equals(md5Salted(given)));
        }

        long uid() {
            try {
                return Long.parseLong(id);
            } catch (NumberFormatException e) {
                return Math.abs(id.hashCode());
            }
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** An issued token: an OAuth bearer token of the course platform, or a MAC token of the sign-in server. */
    static final class Token {
        String value;
        String refresh;
        String clientId;
        String userId;
        boolean mac;
        String macKey;
        long expiresAt;

        boolean expired() {
            return System.currentTimeMillis() > expiresAt;
        }
    }

    /** An uploaded or seeded file. */
    static final class FileEntry {
        final String name;
        final String contentType;
        byte[] data;

        FileEntry(String name, String contentType, byte[] data) {
            this.name = name;
            this.contentType = contentType;
            this.data = data;
        }
    }
}
