/*
 * A stand-in for the app's backend server (the real one can't be had). It answers the app's calls
 * the way the app expects: POST getRequest.html with a JSON map naming its "command", GET
 * getBinary.html?id= for pictures. State lives in memory and is built only from what the app
 * sends; the read-only catalogues and CMS texts come from /stub-server-data.json on the class path.
 * It listens on the loopback address only. Run: see README.md next to this folder.
 */
package com.zenretra.ilk6yil.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StubServer {

    private static final String SUCCESS = "success";
    private static final String SESSION_INVALID = "cms.login.otpInvalid";
    private static final String BAD_REQUEST = "cms.request.invalid";
    private static final String NO_PERMISSION = "cms.permission.denied";
    private static final String DATE = "\\d{4}-\\d{2}-\\d{2}";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /** List keys each command's answer type holds; they are always sent, empty when empty. */
    private static final Map<String, String[]> LISTS = new HashMap<>();

    static {
        LISTS.put("forceUpdate.getVersion", new String[]{"buttons"});
        LISTS.put("contentUpdates.getChanges", new String[]{"messages"});
        LISTS.put("restNl.app.getCaption", new String[]{"captions"});
        LISTS.put("restNl.app.getRelatives", new String[]{"relatives"});
        LISTS.put("restNl.app.getProfessions", new String[]{"professions"});
        LISTS.put("restNl.app.getCategories", new String[]{"categories"});
        LISTS.put("restNl.app.getFullContent", new String[]{"contents"});
        LISTS.put("rest.app.updateAll", new String[]{"categories", "childs", "childLines", "events", "favorite",
                "familys", "familyMember"});
        LISTS.put("rest.app.getIsRead", new String[]{"isRead"});
        LISTS.put("rest.app.getAlimentation", new String[]{"alimentations"});
        LISTS.put("rest.app.updateHealthCard", new String[]{"alimentations"});
        LISTS.put("rest.app.getHealthCard", new String[]{"card", "vaccines", "diseases"});
        LISTS.put("rest.app.addEvent", new String[]{"event"});
        LISTS.put("rest.app.updateEvent", new String[]{"event"});
        LISTS.put("rest.app.addFavorite", new String[]{"favorite"});
    }

    /** An error answer: the key is a CMS text tag the app looks up and shows. */
    private static final class Fail extends RuntimeException {
        Fail(String key) {
            super(key, null, false, false);
        }
    }

    /** A user's place in a family: the relation row and its role row. */
    private static final class Member {
        final JsonObject relation;
        final JsonObject role;

        Member(JsonObject relation, JsonObject role) {
            this.relation = relation;
            this.role = role;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final HttpServer http;

    private final Map<String, byte[]> binaries = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> families = new LinkedHashMap<>();
    private final List<Member> members = new ArrayList<>();
    private final Map<String, JsonObject> children = new LinkedHashMap<>();
    private final List<JsonObject> childLines = new ArrayList<>();
    private final Map<String, JsonObject> alimentations = new LinkedHashMap<>();
    private final Map<String, JsonObject> healthCards = new HashMap<>();
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, JsonObject> favorites = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> readMarks = new HashMap<>();
    private final Map<String, JsonObject> pushData = new HashMap<>();
    private final Map<String, Set<String>> readPushes = new HashMap<>();
    private int nextId = 1;

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(Integer.parseInt(System.getProperty("stubserver.port", "8080")));
        System.out.println("Stub server serving http://localhost:" + server.getPort() + "/");
    }

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-server-data.json")) {
            if (in == null) throw new IOException("stub-server-data.json is not on the class path");
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> image : data.getAsJsonObject("images").entrySet()) {
            binaries.put(image.getKey(), solidPng(Color.decode(image.getValue().getAsString())));
            nextId = Math.max(nextId, Integer.parseInt(image.getKey()) + 1);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Publishes a release for a device type, as the backend's admin side does: forceUpdate.getVersion answers it. */
    public synchronized void publishVersion(String deviceType, int versionCode, boolean forced) {
        JsonObject version = data.getAsJsonObject("forceUpdate").getAsJsonObject(deviceType);
        version.addProperty("versionCode", versionCode);
        version.addProperty("forceUpdate", String.valueOf(forced));
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/getRequest.html") && "POST".equals(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                send(ex, 200, "application/json; charset=UTF-8",
                        answer(new String(body, StandardCharsets.UTF_8), host(ex)).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/getBinary.html")) {
                byte[] image;
                synchronized (this) {
                    image = binaries.get(query(ex, "id"));
                }
                if (image == null) send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, imageType(image), image);
            } else if (path.endsWith("/page.html")) {
                String text = cmsTexts(query(ex, "language")).get(query(ex, "tag"));
                if (text == null) send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=UTF-8", ("<html><body>" + text.replace("{server}", host(ex))
                        + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "localhost:" + getPort()) + "/";
    }

    private static String query(HttpExchange ex, String key) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(key))
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        return null;
    }

    /** Reads the body as JSON whatever the content type says, runs the command, wraps the answer. */
    private synchronized String answer(String body, String server) {
        String command = null;
        JsonObject out;
        try {
            JsonElement parsed;
            try {
                parsed = new JsonParser().parse(body);
            } catch (RuntimeException e) {
                throw new Fail(BAD_REQUEST);
            }
            if (!parsed.isJsonObject()) throw new Fail(BAD_REQUEST);
            JsonObject r = parsed.getAsJsonObject();
            command = s(r, "command");
            if (command == null) throw new Fail("cms.command.unknown");
            if (!data.get("appToken").getAsString().equals(s(r, "appToken"))) throw new Fail("cms.appToken.invalid");
            out = run(command, r, server);
        } catch (Fail f) {
            out = new JsonObject();
            out.addProperty("status", "error");
            out.addProperty("statusDetail", f.getMessage());
            out.addProperty("statusDetailMessage", f.getMessage());
            out.addProperty("errorCode", f.getMessage());
        }
        String[] lists = LISTS.get(command);
        if (lists != null) for (String list : lists) if (!out.has(list)) out.add(list, new JsonArray());
        return gson.toJson(out);
    }

    private JsonObject run(String command, JsonObject r, String server) {
        switch (command) {
            case "login.login": return login(r);
            case "login.register": return register(r);
            case "login.forgotPassword": return forgotPassword(r);
            case "forceUpdate.getVersion": return forceUpdate(r);
            case "contentUpdates.getChanges": return changes(r, server);
            case "restNl.app.getCaption": return captions(r);
            case "restNl.app.getRelatives": return catalogue("relatives");
            case "restNl.app.getProfessions": return catalogue("professions");
            case "restNl.app.getCategories": return catalogue("categories");
            case "restNl.app.getFullContent": return contents(r);
            default:
        }
        if (!command.startsWith("rest.app.")) throw new Fail("cms.command.unknown");
        JsonObject user = users.get(tokens.get(s(r, "token")));
        if (user == null) throw new Fail(SESSION_INVALID);
        String me = s(user, "ID");
        switch (command) {
            case "rest.app.updateAll": return updateAll(me);
            case "rest.app.family.renewSharingCode": return renewSharingCode(me, r);
            case "rest.app.getIsRead": return isRead(me);
            case "rest.app.isReadAdd": return isReadAdd(me, r);
            case "rest.app.getAlimentation": return getAlimentation(me, r);
            case "rest.app.addAlimentation": return saveAlimentation(me, r, null);
            case "rest.app.updateAlimentation": return saveAlimentation(me, r, alimentation(me, r));
            case "rest.app.deleteAlimentation": return deleteAlimentation(me, r);
            case "rest.app.getHealthCard": return getHealthCard(me, r);
            case "rest.app.updateHealthCard": return updateHealthCard(me, r);
            case "rest.app.child.addChild": return addChild(me, r);
            case "rest.app.child.updateChild": return updateChild(me, r);
            case "rest.app.child.deleteChild": return deleteChild(me, r);
            case "rest.app.addFamilyMember": return addFamilyMember(me, r);
            case "rest.app.deleteRelations": return deleteRelations(me, r);
            case "rest.app.updateUserRole": return updateUserRole(me, r);
            case "rest.app.exitFamily": return exitFamily(me, r);
            case "rest.app.user.passwordUpdate": return passwordUpdate(user, r);
            case "rest.app.user.deleteUser": return deleteUser(me, r);
            case "rest.app.user.updateUser": return updateUser(user, r);
            case "rest.app.user.readPush": return readPush(me, r);
            case "rest.app.user.updatePushData": return updatePushData(me, r);
            case "rest.app.addEvent": return addEvent(me, r);
            case "rest.app.updateEvent": return updateEvent(me, r);
            case "rest.app.deleteEvent": return deleteEvent(me, r);
            case "rest.app.addFavorite": return addFavorite(me, r);
            case "rest.app.deleteFavorite": return deleteFavorite(me, r);
            default: throw new Fail("cms.command.unknown");
        }
    }

    // ---------------------------------------------------------------- login, register, catalogues

    private JsonObject login(JsonObject r) {
        JsonObject user;
        if ("facebook".equals(s(r, "loginType"))) {
            String facebookId = need(r, "facebookId");
            user = findUser("FACEBOOK_ID", facebookId);
            String email = s(r, "email");
            if (user == null && email != null && !email.trim().isEmpty()) {
                user = findUser("EMAIL", email);
                if (user != null) user.addProperty("FACEBOOK_ID", facebookId);
            }
            if (user == null) throw new Fail("cms.login.facebook.notFound");
        } else {
            user = findUser("EMAIL", need(r, "email"));
            if (user == null || !s(user, "PASSWORD").equalsIgnoreCase(need(r, "password")))
                throw new Fail("cms.login.invalid");
        }
        return loggedIn(user, SUCCESS);
    }

    private JsonObject register(JsonObject r) {
        boolean facebook = "facebook".equals(s(r, "registerType"));
        String email = opt(r, "email").trim();
        String facebookId = facebook ? need(r, "facebookId") : "";
        String password = facebook ? "" : need(r, "password");
        if (!facebook && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("error.email.not.valid");
        if (!email.isEmpty() && findUser("EMAIL", email) != null) throw new Fail("cms.register.emailExists");
        if (facebook && findUser("FACEBOOK_ID", facebookId) != null) throw new Fail("cms.register.facebookExists");
        String relativeId = relative(r);
        JsonObject family = null;
        if ("true".equals(s(r, "withCode"))) {
            family = familyByCode(s(r, "familyCode"));
            if (family == null) throw new Fail("cms.family.code.invalid");
        }
        String now = now();
        JsonObject user = row("ID", id(), "EMAIL", email, "PASSWORD", password, "NAME", facebook ? opt(r, "name") : "",
                "SURNAME", "", "BIRTH_DATE", "", "PROFESSIONID", "", "PROFILE_PICTURE", "", "FACEBOOK_ID", facebookId,
                "USEROPERATOR", "", "RESETPASS", "0", "STATUS", "1", "CREATE_DATE", now, "LAST_UPDATE_DATE", now,
                "LASTLOGINDATE", "");
        users.put(s(user, "ID"), user);
        if (family != null) join(s(user, "ID"), s(family, "ID"), relativeId, "0");
        else newFamily(s(user, "ID"), relativeId);
        return loggedIn(user, "cms.register.success");
    }

    private JsonObject loggedIn(JsonObject user, String message) {
        String token;
        do token = randomText("0123456789abcdef", 32); while (tokens.containsKey(token));
        tokens.put(token, s(user, "ID"));
        user.addProperty("LASTLOGINDATE", now());
        JsonObject out = ok(message);
        JsonObject u = shown(user);
        u.addProperty("TOKEN", token);
        out.add("user", u);
        return out;
    }

    private JsonObject forgotPassword(JsonObject r) {
        String email = s(r, "email") != null ? s(r, "email") : need(r, "name");
        JsonObject user = findUser("EMAIL", email);
        if (user == null) throw new Fail("cms.forgot.notFound");
        String password = randomText(CODE_CHARS.toLowerCase(Locale.ENGLISH), 8);
        user.addProperty("PASSWORD", md5(password));
        user.addProperty("RESETPASS", "1");
        user.addProperty("LAST_UPDATE_DATE", now());
        // The server sends no mail: the new password is written to its log instead.
        System.out.println("Stub server: new password for " + s(user, "EMAIL") + " is " + password);
        return ok("cms.forgot.success");
    }

    private JsonObject forceUpdate(JsonObject r) {
        JsonElement version = data.getAsJsonObject("forceUpdate").get(need(r, "deviceType"));
        if (version == null) throw new Fail(BAD_REQUEST);
        JsonObject out = ok(SUCCESS);
        for (Map.Entry<String, JsonElement> e : version.getAsJsonObject().entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    private Map<String, String> cmsTexts(String language) {
        Map<String, String> texts = new LinkedHashMap<>();
        JsonObject all = data.getAsJsonObject("cms").getAsJsonObject("texts");
        JsonObject set = all.getAsJsonObject(language != null && all.has(language) ? language
                : all.entrySet().iterator().next().getKey());
        for (Map.Entry<String, JsonElement> e : set.entrySet()) texts.put(e.getKey(), e.getValue().getAsString());
        return texts;
    }

    private JsonObject changes(JsonObject r, String server) {
        String language = need(r, "language");
        if (!data.getAsJsonObject("cms").getAsJsonObject("texts").has(language)) throw new Fail(BAD_REQUEST);
        String since = normDate(opt(r, "dateTime"));
        JsonArray messages = new JsonArray();
        if (since == null || data.getAsJsonObject("cms").get("date").getAsString().compareTo(since) > 0)
            for (Map.Entry<String, String> e : cmsTexts(language).entrySet())
                messages.add(row("messageTag", e.getKey(), "message", e.getValue().replace("{server}", server)));
        JsonObject out = ok(SUCCESS);
        out.add("messages", messages);
        out.addProperty("requestDate", now().substring(0, 16));
        return out;
    }

    private JsonObject captions(JsonObject r) {
        String since = normDate(opt(r, "timestamp"));
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("captions"))
            if (since == null || s(c.getAsJsonObject(), "LAST_UPDATE_DATE").compareTo(since) > 0) list.add(c);
        JsonObject out = ok(SUCCESS);
        out.add("captions", list);
        out.addProperty("timestamp", now());
        return out;
    }

    private JsonObject catalogue(String name) {
        JsonObject out = ok(SUCCESS);
        out.add(name, data.getAsJsonArray(name));
        return out;
    }

    private JsonObject contents(JsonObject r) {
        String captionId = need(r, "captionId");
        if (find(data.getAsJsonArray("captions"), "ID", captionId) == null) throw new Fail("cms.caption.notFound");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("contents"))
            if (captionId.equals(s(c.getAsJsonObject(), "CAPTIONID"))) list.add(c.getAsJsonObject());
        list.sort((a, b) -> Integer.parseInt(s(a, "CONTENTORDER")) - Integer.parseInt(s(b, "CONTENTORDER")));
        JsonObject out = ok(SUCCESS);
        out.add("contents", gson.toJsonTree(list));
        return out;
    }

    // ---------------------------------------------------------------- the family's whole state

    private JsonObject updateAll(String me) {
        JsonArray familys = new JsonArray(), rows = new JsonArray(), childs = new JsonArray(), lines = new JsonArray(),
                eventList = new JsonArray(), favorite = new JsonArray();
        Set<String> mine = familiesOf(me);
        for (String familyId : mine) {
            JsonObject family = families.get(familyId);
            familys.add(family);
            for (Member m : members)
                if (familyId.equals(s(m.relation, "FAMILYID"))) {
                    JsonObject row = new JsonObject();
                    row.add("role", m.role);
                    row.add("family", family);
                    row.add("user", shown(users.get(s(m.relation, "USERID"))));
                    row.add("relation", m.relation);
                    rows.add(row);
                }
        }
        for (JsonObject child : children.values()) if (mine.contains(s(child, "FAMILYID"))) childs.add(child);
        for (JsonObject line : childLines) {
            JsonObject child = children.get(s(line, "CHILDID"));
            if (child != null && mine.contains(s(child, "FAMILYID"))) lines.add(line);
        }
        for (JsonObject event : events.values()) if (mine.contains(s(event, "FAMILYID"))) eventList.add(event);
        for (JsonObject f : favorites.values()) if (me.equals(s(f, "USERID"))) favorite.add(f);
        JsonObject out = ok(SUCCESS);
        out.add("categories", data.getAsJsonArray("categories"));
        out.add("childs", childs);
        out.add("childLines", lines);
        out.add("events", eventList);
        out.add("favorite", favorite);
        out.add("familys", familys);
        out.add("familyMember", rows);
        return out;
    }

    // ---------------------------------------------------------------- families and members

    private JsonObject newFamily(String userId, String relativeId) {
        JsonObject family = row("ID", id(), "CREATORID", userId, "CODE", newCode(), "STATUS", "1", "CREATE_DATE", now());
        families.put(s(family, "ID"), family);
        join(userId, s(family, "ID"), relativeId, "1");
        return family;
    }

    private void join(String userId, String familyId, String relativeId, String admin) {
        String now = now();
        members.add(new Member(
                row("ID", id(), "USERID", userId, "FAMILYID", familyId, "RELATIVEID", relativeId, "STATUS", "1",
                        "CREATE_DATE", now),
                row("ID", id(), "USERID", userId, "FAMILYID", familyId, "IS_EDIT", admin, "IS_ADMIN", admin,
                        "CREATE_DATE", now, "LAST_UPDATE_DATE", now)));
    }

    private String newCode() {
        String code;
        do code = randomText(CODE_CHARS, 6); while (familyByCode(code) != null);
        return code;
    }

    private JsonObject familyByCode(String code) {
        for (JsonObject f : families.values()) if (s(f, "CODE").equalsIgnoreCase(code == null ? "" : code.trim())) return f;
        return null;
    }

    private Member member(String userId, String familyId) {
        for (Member m : members)
            if (userId.equals(s(m.relation, "USERID")) && s(m.relation, "FAMILYID").equals(familyId)) return m;
        return null;
    }

    private Set<String> familiesOf(String userId) {
        Set<String> ids = new LinkedHashSet<>();
        for (Member m : members) if (userId.equals(s(m.relation, "USERID"))) ids.add(s(m.relation, "FAMILYID"));
        return ids;
    }

    /** The user's own family: the one they created, else the first they belong to. */
    private String ownFamily(String userId) {
        Set<String> ids = familiesOf(userId);
        for (String familyId : ids) if (userId.equals(s(families.get(familyId), "CREATORID"))) return familyId;
        return ids.isEmpty() ? null : ids.iterator().next();
    }

    private Member needMember(String userId, String familyId) {
        if (familyId == null || !families.containsKey(familyId)) throw new Fail("cms.family.notFound");
        Member m = member(userId, familyId);
        if (m == null) throw new Fail(NO_PERMISSION);
        return m;
    }

    private void needEditor(String userId, String familyId) {
        Member m = needMember(userId, familyId);
        if (!"1".equals(s(m.role, "IS_ADMIN")) && !"1".equals(s(m.role, "IS_EDIT"))) throw new Fail(NO_PERMISSION);
    }

    private void needAdmin(String userId, String familyId) {
        if (!"1".equals(s(needMember(userId, familyId).role, "IS_ADMIN"))) throw new Fail(NO_PERMISSION);
    }

    private String relative(JsonObject r) {
        String relativeId = s(r, "relativeId");
        if (relativeId == null || find(data.getAsJsonArray("relatives"), "ID", relativeId) == null)
            throw new Fail("relative.fielt.must");
        return relativeId;
    }

    private JsonObject renewSharingCode(String me, JsonObject r) {
        String familyId = need(r, "familyId");
        needAdmin(me, familyId);
        String code = newCode();
        families.get(familyId).addProperty("CODE", code);
        JsonObject out = ok("cms.save.success");
        out.addProperty("code", code);
        return out;
    }

    private JsonObject addFamilyMember(String me, JsonObject r) {
        JsonObject family = familyByCode(need(r, "familyCode"));
        if (family == null) throw new Fail("cms.family.code.invalid");
        String relativeId = relative(r);
        if (member(me, s(family, "ID")) != null) throw new Fail("cms.family.member.exists");
        join(me, s(family, "ID"), relativeId, "0");
        return ok("cms.family.member.added");
    }

    private JsonObject deleteRelations(String me, JsonObject r) {
        String familyId = need(r, "familyId");
        String userId = need(r, "deletedUserId");
        needAdmin(me, familyId);
        Member m = member(userId, familyId);
        if (m == null) throw new Fail("cms.family.member.notFound");
        if (userId.equals(s(families.get(familyId), "CREATORID"))) throw new Fail("cms.family.creator");
        members.remove(m);
        return ok("cms.delete.success");
    }

    private JsonObject updateUserRole(String me, JsonObject r) {
        String familyId = need(r, "familyId");
        String userId = need(r, "beUpdateUserId");
        String isEdit = flag(r, "isEdit"), isAdmin = flag(r, "isAdmin");
        needAdmin(me, familyId);
        Member m = member(userId, familyId);
        if (m == null) throw new Fail("cms.family.member.notFound");
        if (userId.equals(s(families.get(familyId), "CREATORID"))) throw new Fail("cms.family.creator");
        m.role.addProperty("IS_EDIT", isEdit);
        m.role.addProperty("IS_ADMIN", isAdmin);
        m.role.addProperty("LAST_UPDATE_DATE", now());
        return ok("cms.save.success");
    }

    private JsonObject exitFamily(String me, JsonObject r) {
        String familyId = need(r, "familyId");
        Member m = needMember(me, familyId);
        if (me.equals(s(families.get(familyId), "CREATORID"))) throw new Fail("cms.family.creator");
        members.remove(m);
        return ok("cms.family.exit.success");
    }

    // ---------------------------------------------------------------- user

    private JsonObject passwordUpdate(JsonObject user, JsonObject r) {
        if (!s(user, "PASSWORD").equalsIgnoreCase(need(r, "password"))) throw new Fail("cms.password.wrong");
        user.addProperty("PASSWORD", need(r, "newPassword"));
        user.addProperty("RESETPASS", "0");
        user.addProperty("LAST_UPDATE_DATE", now());
        return ok("cms.password.updated");
    }

    private JsonObject updateUser(JsonObject user, JsonObject r) {
        String name = s(r, "name"), surname = s(r, "surname"), profession = s(r, "professionId");
        String birthDate = s(r, "birthDate");
        if (profession != null && find(data.getAsJsonArray("professions"), "ID", profession) == null)
            throw new Fail(BAD_REQUEST);
        if (birthDate != null && !birthDate.matches(DATE)) throw new Fail(BAD_REQUEST);
        String picture = picture(r);
        if (name != null) user.addProperty("NAME", name.trim());
        if (surname != null) user.addProperty("SURNAME", surname.trim());
        if (profession != null) user.addProperty("PROFESSIONID", profession);
        if (birthDate != null) user.addProperty("BIRTH_DATE", birthDate);
        if (picture != null) user.addProperty("PROFILE_PICTURE", picture);
        user.addProperty("LAST_UPDATE_DATE", now());
        return ok("cms.save.success");
    }

    private JsonObject deleteUser(String me, JsonObject r) {
        if (!"0".equals(s(r, "status"))) throw new Fail(BAD_REQUEST);
        JsonObject user = users.get(me);
        user.addProperty("STATUS", "0");
        user.addProperty("LAST_UPDATE_DATE", now());
        tokens.values().removeIf(me::equals);
        Set<String> left = familiesOf(me);
        members.removeIf(m -> me.equals(s(m.relation, "USERID")));
        favorites.values().removeIf(f -> me.equals(s(f, "USERID")));
        readMarks.remove(me);
        pushData.remove(me);
        readPushes.remove(me);
        for (String familyId : left)
            if (usersOf(familyId).isEmpty()) {
                families.remove(familyId);
                for (String childId : new ArrayList<>(children.keySet()))
                    if (familyId.equals(s(children.get(childId), "FAMILYID"))) dropChild(childId);
                events.values().removeIf(e -> familyId.equals(s(e, "FAMILYID")));
                favorites.values().removeIf(f -> familyId.equals(s(f, "FAMILYID")));
            }
        return ok("cms.delete.success");
    }

    /** The users still in the given family. */
    private Set<String> usersOf(String familyId) {
        Set<String> ids = new LinkedHashSet<>();
        for (Member m : members) if (familyId.equals(s(m.relation, "FAMILYID"))) ids.add(s(m.relation, "USERID"));
        return ids;
    }

    private JsonObject updatePushData(String me, JsonObject r) {
        pushData.put(me, row("deviceType", opt(r, "deviceType"), "permission", opt(r, "permission"),
                "pushTime", opt(r, "pushTime"), "pushKey", opt(r, "pushKey"), "date", now()));
        return ok(SUCCESS);
    }

    private JsonObject readPush(String me, JsonObject r) {
        readPushes.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(need(r, "pushId"));
        return ok(SUCCESS);
    }

    private JsonObject isRead(String me) {
        JsonObject out = ok(SUCCESS);
        out.add("isRead", gson.toJsonTree(readMarks.getOrDefault(me, new LinkedHashSet<>())));
        return out;
    }

    private JsonObject isReadAdd(String me, JsonObject r) {
        String captionId = need(r, "captionId");
        if (find(data.getAsJsonArray("captions"), "ID", captionId) == null) throw new Fail("cms.caption.notFound");
        readMarks.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(Integer.parseInt(captionId));
        return ok(SUCCESS);
    }

    // ---------------------------------------------------------------- children and growth

    private JsonObject addChild(String me, JsonObject r) {
        String name = need(r, "name").trim();
        String gender = gender(need(r, "gender"));
        String birthDate = date(need(r, "birthDate"));
        String familyId = s(r, "familyid");
        if (familyId == null) familyId = ownFamily(me);
        if (familyId == null) familyId = s(newFamily(me, relative(r)), "ID");
        needEditor(me, familyId);
        String picture = picture(r);
        String now = now();
        JsonObject child = row("ID", id(), "FAMILYID", familyId, "NAME", name, "SURNAME", "", "GENDER", gender,
                "BIRTH_DATE", birthDate, "IS_PRE_SCHOOL", "1".equals(s(r, "isPreSchool")) ? "1" : "0",
                "PROFILE_PICTURE", picture != null ? picture : "", "WEIGHT", "", "LENGTH", "", "STATUS", "1",
                "CREATE_DATE", now, "LAST_UPDATE_DATE", now);
        children.put(s(child, "ID"), child);
        return ok("cms.child.added");
    }

    private JsonObject child(String me, JsonObject r, boolean edit) {
        JsonObject child = children.get(need(r, "childId"));
        if (child == null) throw new Fail("cms.child.notFound");
        if (edit) needEditor(me, s(child, "FAMILYID"));
        else needMember(me, s(child, "FAMILYID"));
        return child;
    }

    /** Two payloads: a growth record (weight, length, month) or a profile edit. */
    private JsonObject updateChild(String me, JsonObject r) {
        JsonObject child = child(me, r, true);
        String now = now();
        if (r.has("weight") || r.has("length") || r.has("month")) {
            String weight = number(need(r, "weight")), length = number(need(r, "length"));
            String month = need(r, "month").trim();
            if (!month.matches("\\d{1,3}")) throw new Fail(BAD_REQUEST);
            String m = String.valueOf(Integer.parseInt(month));
            // One record per month: a new one for the same month replaces the old.
            childLines.removeIf(l -> s(child, "ID").equals(s(l, "CHILDID")) && m.equals(s(l, "MONTH")));
            childLines.add(row("ID", id(), "CHILDID", s(child, "ID"), "WEIGHT", weight, "LENGTH", length, "MONTH", m,
                    "UPDATERID", me, "STATUS", "1", "CREATE_DATE", now, "LAST_UPDATE_DATE", now));
            child.addProperty("WEIGHT", weight);
            child.addProperty("LENGTH", length);
        } else {
            String name = s(r, "name"), gender = s(r, "gender"), birthDate = s(r, "birthDate");
            if (name != null && name.trim().isEmpty()) throw new Fail("cms.addChild.empty.name");
            if (gender != null) gender = gender(gender);
            if (birthDate != null) birthDate = date(birthDate);
            String picture = picture(r);
            if (name != null) child.addProperty("NAME", name.trim());
            if (gender != null) child.addProperty("GENDER", gender);
            if (birthDate != null) child.addProperty("BIRTH_DATE", birthDate);
            if (s(r, "isPreSchool") != null) child.addProperty("IS_PRE_SCHOOL", "1".equals(s(r, "isPreSchool")) ? "1" : "0");
            if (picture != null) child.addProperty("PROFILE_PICTURE", picture);
        }
        child.addProperty("LAST_UPDATE_DATE", now);
        return ok("cms.save.success");
    }

    private JsonObject deleteChild(String me, JsonObject r) {
        dropChild(s(child(me, r, true), "ID"));
        return ok("cms.delete.success");
    }

    private void dropChild(String childId) {
        children.remove(childId);
        childLines.removeIf(l -> childId.equals(s(l, "CHILDID")));
        alimentations.values().removeIf(a -> childId.equals(s(a, "CHILD_ID")));
        healthCards.remove(childId);
    }

    // ---------------------------------------------------------------- feeding and health card

    private JsonObject getAlimentation(String me, JsonObject r) {
        String childId = s(child(me, r, false), "ID");
        String from = s(r, "initialDate"), to = s(r, "endDate");
        if (from != null) from = date(from);
        if (to != null) to = date(to);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : alimentations.values()) {
            String day = s(a, "DATETIME").substring(0, 10);
            if (childId.equals(s(a, "CHILD_ID")) && (from == null || day.compareTo(from) >= 0)
                    && (to == null || day.compareTo(to) <= 0)) list.add(a);
        }
        list.sort((a, b) -> {
            int byDate = s(b, "DATETIME").compareTo(s(a, "DATETIME"));
            return byDate != 0 ? byDate : Integer.parseInt(s(b, "ID")) - Integer.parseInt(s(a, "ID"));
        });
        if (s(r, "initialCount") != null || s(r, "endCount") != null) {
            int first = count(r, "initialCount"), end = count(r, "endCount");
            list = first >= Math.min(end, list.size()) ? new ArrayList<>() : list.subList(first, Math.min(end, list.size()));
        }
        JsonObject out = ok(SUCCESS);
        out.add("alimentations", gson.toJsonTree(list));
        return out;
    }

    private JsonObject alimentation(String me, JsonObject r) {
        JsonObject a = alimentations.get(need(r, "alimentationId"));
        if (a == null) throw new Fail("cms.alimentation.notFound");
        needMember(me, s(children.get(s(a, "CHILD_ID")), "FAMILYID"));
        return a;
    }

    /** Adds a record (existing == null) or rewrites one; unused fields are cleared by type. */
    private JsonObject saveAlimentation(String me, JsonObject r, JsonObject existing) {
        String childId = existing != null ? s(existing, "CHILD_ID") : s(child(me, r, false), "ID");
        String type = need(r, "type");
        String side = "", times = "", dosage = "";
        if ("main".equals(type)) {
            side = opt(r, "leftOrRight");
            if (!side.isEmpty() && !side.equals("left") && !side.equals("right")) throw new Fail(BAD_REQUEST);
            times = need(r, "times").trim();
            if (!times.matches("\\d{1,9}")) throw new Fail(BAD_REQUEST);
            times = String.valueOf(Integer.parseInt(times));
        } else if ("additional_food".equals(type)) {
            dosage = number(need(r, "dosage"));
        } else {
            throw new Fail("cms.alimentation.type.warning");
        }
        String dateTime = normDate(need(r, "dateTime"));
        if (dateTime == null || need(r, "dateTime").trim().length() < 16) throw new Fail(BAD_REQUEST);
        JsonObject a = existing != null ? existing : row("ID", id(), "CHILD_ID", childId);
        a.addProperty("TYPE", type);
        a.addProperty("L_OR_R", side);
        a.addProperty("TIMES", times);
        a.addProperty("DOSAGE", dosage);
        a.addProperty("DATETIME", dateTime);
        a.addProperty("NOTE", opt(r, "note"));
        alimentations.put(s(a, "ID"), a);
        return ok("cms.save.success");
    }

    private JsonObject deleteAlimentation(String me, JsonObject r) {
        alimentations.remove(s(alimentation(me, r), "ID"));
        return ok("cms.delete.success");
    }

    private JsonObject getHealthCard(String me, JsonObject r) {
        JsonObject card = healthCards.get(s(child(me, r, false), "ID"));
        JsonObject out = ok(SUCCESS);
        for (String part : new String[]{"card", "vaccines", "diseases"})
            out.add(part, card != null && card.has(part) ? card.get(part) : new JsonArray());
        return out;
    }

    /** Replaces each section sent (card, vaccines, diseases) with the array as sent. */
    private JsonObject updateHealthCard(String me, JsonObject r) {
        String childId = s(child(me, r, false), "ID");
        JsonObject update = new JsonObject();
        for (String part : new String[]{"card", "vaccines", "diseases"}) {
            JsonElement value = r.get(part);
            if (value == null || value.isJsonNull()) continue;
            if (value.isJsonPrimitive()) {
                try {
                    value = new JsonParser().parse(value.getAsString());
                } catch (RuntimeException e) {
                    throw new Fail(BAD_REQUEST);
                }
            }
            if (!value.isJsonArray()) throw new Fail(BAD_REQUEST);
            for (JsonElement item : value.getAsJsonArray()) if (!item.isJsonObject()) throw new Fail(BAD_REQUEST);
            update.add(part, value);
        }
        if (update.size() == 0) throw new Fail(BAD_REQUEST);
        JsonObject card = healthCards.computeIfAbsent(childId, k -> new JsonObject());
        for (Map.Entry<String, JsonElement> e : update.entrySet()) card.add(e.getKey(), e.getValue());
        return ok("cms.save.success");
    }

    // ---------------------------------------------------------------- events and favourites

    private JsonObject addEvent(String me, JsonObject r) {
        String familyId = s(r, "familyId") != null ? s(r, "familyId") : ownFamily(me);
        Member m = needMember(me, familyId);
        String title = need(r, "title").trim();
        String date = eventDate(need(r, "eventDate"));
        String now = now();
        JsonObject event = row("ID", id(), "FAMILYID", familyId, "CREATERUSERID", me, "TITLE", title,
                "NOTE", opt(r, "note"), "EVENT_DATE", date, "STATUS", "1", "EVENTTYPEID", "1", "RECURRING", "0",
                "IS_ADMIN", s(m.role, "IS_ADMIN"), "CREATE_DATE", now, "LAST_UPDATE_DATE", now);
        events.put(s(event, "ID"), event);
        JsonObject out = ok("cms.save.success");
        out.add("event", one(event));
        return out;
    }

    private JsonObject event(String me, JsonObject r) {
        JsonObject event = events.get(need(r, "eventId"));
        if (event == null) throw new Fail("cms.event.notFound");
        needMember(me, s(event, "FAMILYID"));
        return event;
    }

    private JsonObject updateEvent(String me, JsonObject r) {
        JsonObject event = event(me, r);
        String status = s(r, "status"), date = s(r, "eventDate"), title = s(r, "title");
        if (status != null && !status.equals("1") && !status.equals("2")) throw new Fail(BAD_REQUEST);
        if (date != null) date = eventDate(date);
        if (title != null && title.trim().isEmpty()) throw new Fail(BAD_REQUEST);
        if (status != null) event.addProperty("STATUS", status);
        if (date != null) event.addProperty("EVENT_DATE", date);
        if (title != null) event.addProperty("TITLE", title.trim());
        if (s(r, "note") != null) event.addProperty("NOTE", s(r, "note"));
        event.addProperty("LAST_UPDATE_DATE", now());
        JsonObject out = ok("cms.save.success");
        out.add("event", one(event));
        return out;
    }

    private JsonObject deleteEvent(String me, JsonObject r) {
        events.remove(s(event(me, r), "ID"));
        return ok("cms.delete.success");
    }

    private JsonObject addFavorite(String me, JsonObject r) {
        String captionId = need(r, "captionId");
        JsonObject caption = find(data.getAsJsonArray("captions"), "ID", captionId);
        if (caption == null) throw new Fail("cms.caption.notFound");
        String familyId = s(r, "familyId") != null ? s(r, "familyId") : ownFamily(me);
        needMember(me, familyId);
        for (JsonObject f : favorites.values())
            if (me.equals(s(f, "USERID")) && captionId.equals(s(f, "CAPTIONID"))) throw new Fail("cms.favorite.exists");
        String now = now();
        JsonObject favorite = row("ID", id(), "USERID", me, "FAMILYID", familyId, "CAPTIONID", captionId,
                "CTEXT", s(caption, "CTEXT"), "STATUS", "1", "CREATE_DATE", now, "LAST_UPDATE_DATE", now);
        favorites.put(s(favorite, "ID"), favorite);
        JsonObject out = ok("cms.favorite.added");
        out.add("favorite", one(favorite));
        return out;
    }

    private JsonObject deleteFavorite(String me, JsonObject r) {
        JsonObject favorite = favorites.get(need(r, "favoriteId"));
        if (favorite == null || !me.equals(s(favorite, "USERID"))) throw new Fail("cms.favorite.notFound");
        favorites.remove(s(favorite, "ID"));
        return ok("cms.favorite.deleted");
    }

    // ---------------------------------------------------------------- pictures

    /** Stores a sent profilePicture (Base64, line breaks allowed) and returns its id, or null if none was sent. */
    private String picture(JsonObject r) {
        String text = s(r, "profilePicture");
        if (text == null || text.trim().isEmpty()) return null;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new Fail("cms.photo.invalid");
        }
        if (imageType(bytes) == null) throw new Fail("cms.photo.invalid");
        String id = id();
        binaries.put(id, bytes);
        return id;
    }

    /** The image type told by the first bytes, whatever name the picture was sent under. */
    private static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B') return "image/webp";
        return null;
    }

    /** A small solid-colour PNG, the placeholder for each catalogue picture. */
    private static byte[] solidPng(Color color) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject ok(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", SUCCESS);
        out.addProperty("statusDetail", message);
        out.addProperty("statusDetailMessage", message);
        out.addProperty("errorCode", "0");
        return out;
    }

    private static JsonObject row(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** A string value, or null when absent or null; arrays and objects come back as JSON text. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String opt(JsonObject r, String key) {
        String v = s(r, key);
        return v == null ? "" : v;
    }

    private static String need(JsonObject r, String key) {
        String v = s(r, key);
        if (v == null || v.trim().isEmpty()) throw new Fail(BAD_REQUEST);
        return v;
    }

    private static String flag(JsonObject r, String key) {
        String v = need(r, key);
        if (!v.equals("1") && !v.equals("0")) throw new Fail(BAD_REQUEST);
        return v;
    }

    private static int count(JsonObject r, String key) {
        String v = opt(r, key).trim();
        if (!v.matches("\\d{1,9}")) throw new Fail(BAD_REQUEST);
        return Integer.parseInt(v);
    }

    private static String number(String v) {
        try {
            if (Double.parseDouble(v.trim()) < 0) throw new Fail(BAD_REQUEST);
        } catch (NumberFormatException e) {
            throw new Fail(BAD_REQUEST);
        }
        return v.trim();
    }

    private static String gender(String v) {
        if (!v.equals("male") && !v.equals("female")) throw new Fail("cms.addChild.empty.gender");
        return v;
    }

    private static String date(String v) {
        if (!v.trim().matches(DATE)) throw new Fail(BAD_REQUEST);
        return v.trim();
    }

    /** yyyy-MM-dd HH:mm[:ss] as yyyy-MM-dd HH:mm:ss; anything else is refused. */
    private static String eventDate(String v) {
        String d = normDate(v);
        if (d == null || v.trim().length() < 16) throw new Fail(BAD_REQUEST);
        return d;
    }

    /** A date or date-time as yyyy-MM-dd HH:mm:ss, or null when it has another shape. */
    private static String normDate(String v) {
        v = v.trim();
        if (v.matches(DATE)) return v + " 00:00:00";
        if (v.matches(DATE + " \\d{2}:\\d{2}")) return v + ":00";
        if (v.matches(DATE + " \\d{2}:\\d{2}:\\d{2}")) return v;
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private String randomText(String chars, int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An active user whose field equals the value (e-mail addresses ignore case). */
    private JsonObject findUser(String field, String value) {
        for (JsonObject u : users.values())
            if ("1".equals(s(u, "STATUS")) && !s(u, field).isEmpty() && s(u, field).equalsIgnoreCase(value.trim())) return u;
        return null;
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) if (value.equals(s(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    /** A user row as other people see it: everything but the password. */
    private static JsonObject shown(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("PASSWORD");
        return copy;
    }
}
