// Stand-in for the forum server, which cannot be had: answers the com.lorvotra client on 127.0.0.1.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import stubserver.ForumState.Board;
import stubserver.ForumState.Course;
import stubserver.ForumState.Pending;
import stubserver.ForumState.Pm;
import stubserver.ForumState.Topic;
import stubserver.ForumState.User;

/**
 * Routes each path of AppModelServerUrlBuilder to a handler. A handler reads the request's
 * parameters (query string, urlencoded or multipart body alike) and adds its payload to the
 * envelope {"err":0,"msg":"ok"}; a {@link Fail} replaces the envelope with its err and msg.
 * Pictures are served under /img/ and the seed's link pages under /link/.
 */
public final class ForumServer {

    /** One path's answer. */
    interface Handler {
        void handle(Req r, JSONObject out) throws JSONException;
    }

    /** A refusal: err (non-zero) and msg go back to the client, which shows msg. */
    static final class Fail extends RuntimeException {
        final int err;

        Fail(int err, String msg) {
            super(msg);
            this.err = err;
        }
    }

    /** The parameters of one request, and the user its token names. */
    static final class Req {
        final Map<String, List<String>> params;
        final Map<String, String> files;
        final ForumState state;

        Req(Map<String, List<String>> params, Map<String, String> files, ForumState state) {
            this.params = params;
            this.files = files;
            this.state = state;
        }

        /** The first value of key, trimmed; "" when absent or sent as "null". */
        String s(String key) {
            List<String> v = params.get(key);
            String x = v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0).trim();
            return "null".equals(x) ? "" : x;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in user, or null. */
        User viewer() {
            return state.userByToken(s("token"));
        }

        /** The logged-in user; refuses the request without one. */
        User user() {
            User u = viewer();
            if (u == null) {
                throw new Fail(1, "请先登录");
            }
            return u;
        }
    }

    private final ForumState state = new ForumState();
    private final Map<String, Handler> routes = new HashMap<>();
    private final NanoHTTPD http;

    private ForumServer(int port) {
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return answer(session);
            }
        };
        routes.put("/pdss/infoupload", this::clientInfo);                 // 4
        routes.put("/pdss/account/register/sms", this::registerSms);      // 16, 17
        routes.put("/pdss/account/register", this::register);             // 18
        routes.put("/pdss/account/login", this::login);                   // 1
        routes.put("/pdss/account/forgot/sms", this::forgotSms);          // 72, 71
        routes.put("/pdss/trades", this::trades);                         // 86
        routes.put("/pdss/jobs", this::jobs);                             // 85
        routes.put("/pdss/board/elite", this::eliteForTrade);             // 322
        routes.put("/pdss/board/follow/batch", this::followAll);          // 323
        routes.put("/pdss/board/follow", this::follow);                   // 21
        routes.put("/pdss/board/unfollow", this::unfollow);               // 22
        routes.put("/pdss/home", this::home);                             // 7
        routes.put("/pdss/pm/timeline", this::pmTimeline);                // 25
        routes.put("/pdss/user/userinfo", this::userInfo);                // 33
        routes.put("/pdss/remind/noread", this::noread);                  // 37
        routes.put("/pdss/user/location", this::location);                // 262
        routes.put("/pdss/devicetoken", this::deviceToken);               // 67
        routes.put("/pdss/daily", this::daily);                           // 324
        routes.put("/pdss/hot", this::hot);                               // 278, 279
        routes.put("/pdss/course/courses", this::courses);                // 277
        routes.put("/pdss/rongcloud/token", this::rongToken);             // 329
        // circles
        routes.put("/pdss/topics", this::boardTopics);                    // 8
        routes.put("/pdss/remind/dynamic", this::followedTopics);         // 54
        CircleRoutes circles = new CircleRoutes(state);
        routes.put("/pdss/board/group", circles::groups);                 // 152
        routes.put("/pdss/board", circles::groupBoards);                  // 151
        routes.put("/pdss/board/search", circles::searchBoards);          // 150
        routes.put("/pdss/board/info", circles::boardInfo);               // 306
        routes.put("/pdss/board/readme", circles::readme);                // 307
        routes.put("/pdss/board/members", circles::members);              // 308
        routes.put("/pdss/board/members/search", circles::searchMembers); // 321
        routes.put("/pdss/board/manager/add", circles::addManager);       // 309
        routes.put("/pdss/board/manager/del", circles::delManager);       // 310
        routes.put("/pdss/board/blacklist", circles::blacklist);          // 311
        routes.put("/pdss/board/users", circles::boardUsers);             // 265
        // topic reading
        TopicReading topics = new TopicReading(state);
        routes.put("/pdss/topic", topics::topicDetail);                   // 20
        routes.put("/pdss/posts", topics::posts);                         // 39, 258
        routes.put("/pdss/topic/post", topics::topicPost);                // 273
        routes.put("/pdss/post/create", topics::createReply);             // 48, 49
        routes.put("/pdss/support", topics::support);                     // 40, 41
        routes.put("/pdss/cancelsupport", topics::cancelSupport);         // 326, 328
        routes.put("/pdss/topic/vote", topics::vote);                     // 272
        routes.put("/pdss/topic/supports", topics::supporters);           // 257
        routes.put("/pdss/supports", topics::postSupporters);             // 275
        routes.put("/pdss/votes", topics::voters);                        // 274
        // topic actions
        routes.put("/pdss/favorites/create", this::favorite);             // 50
        routes.put("/pdss/favorites/destroy", this::unfavorite);          // 51
        routes.put("/pdss/favorites", this::favorites);                   // 5
        routes.put("/pdss/report/topic", this::report);                   // 80
        routes.put("/pdss/report/post", this::report);                    // 81
        routes.put("/pdss/topic/delete", this::deleteTopic);              // 68
        routes.put("/pdss/post/delete", this::deleteReply);               // 69
        routes.put("/pdss/topic/settop", this::setTop);                   // 296
        routes.put("/pdss/topic/setbest", this::setBest);                 // 297
        routes.put("/pdss/board/blacklist/add", this::blacklistAdd);      // 304 (and 313)
        routes.put("/pdss/board/blacklist/del", this::blacklistDel);      // 305 (and 312)
        // messages, notices and search
        MessageRoutes messages = new MessageRoutes(state);
        routes.put("/pdss/pm/dialog", messages::pmDialog);                // 24
        routes.put("/pdss/pm/create", messages::pmCreate);                // 32
        routes.put("/pdss/pm/Destroy_all", messages::pmDestroyAll);       // 52
        routes.put("/pdss/remind/timeline", messages::remindTimeline);    // 36
        routes.put("/pdss/remind/deleteall", messages::remindDeleteAll);  // 38
        routes.put("/pdss/remind/delete", messages::remindDelete);        // 325
        routes.put("/pdss/search", messages::search);                     // 66, 256
        routes.put("/pdss/search/user", messages::searchUser);            // 65
        // account
        routes.put("/pdss/account/openid/qq/login", (r, out) -> openidLogin("qq", r, out));        // 2
        routes.put("/pdss/account/openid/weibo/login", (r, out) -> openidLogin("weibo", r, out));  // 3
        routes.put("/pdss/account/openid/weixin/login", (r, out) -> openidLogin("weixin", r, out)); // 9
        routes.put("/pdss/account/openid/weixin/reg", (r, out) -> openidRegister("weixin", r, out)); // 100
        routes.put("/pdss/account/openid/weibo/reg", (r, out) -> openidRegister("weibo", r, out));   // 101
        routes.put("/pdss/account/openid/qq/reg", (r, out) -> openidRegister("qq", r, out));         // 102
        routes.put("/pdss/account/sms", this::bindPhone);                 // 83, 82
        // video courses, and the video service that the setting lorvotra.video names
        routes.put("/pdss/course/support", this::courseSupport);          // 288
        routes.put("/pdss/course/cancelsupport", this::courseUnsupport);  // 327
        routes.put("/pdss/course/play", this::coursePlay);                // 295
        routes.put("/pdss/course/posts", this::coursePosts);              // 280
        routes.put("/pdss/course/post/create", this::coursePostCreate);   // 291, 292
        routes.put("/pdss/course/post/delete", this::coursePostDelete);   // 290
        routes.put("/video/rest", this::videoLinks);                      // 281
        // people
        routes.put("/pdss/my/dynamic", this::dynamic);                    // 34
        routes.put("/pdss/user/board", this::userBoards);                 // 35
        routes.put("/pdss/relation/follow", (r, out) -> followUser(r, true)); // 55
        routes.put("/pdss/relation/unfollow", (r, out) -> followUser(r, false)); // 56
        routes.put("/pdss/relation/following", this::following);          // 338
        routes.put("/pdss/relation/followers", this::followers);          // 337
        routes.put("/pdss/relation/following/search", this::searchFollowing); // 260
        routes.put("/pdss/user/update", this::editProfile);               // 88, 153; 87 in updateUser
        routes.put("/pdss/account/avatar", this::avatar);                 // 53
        routes.put("/pdss/user/topics", this::userTopics);                // 64
        // publishing
        routes.put("/pdss/topic/create/uptoken", this::upToken);          // 97, TopicSendService
        routes.put("/pdss/topic/create", this::createTopic);              // 23, TopicSendService
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the seeded state. */
    public static ForumServer start(int port) {
        ForumServer s = new ForumServer(port);
        try {
            s.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.state.baseUrl = s.baseUrl();
        return s;
    }

    public int getPort() {
        return http.getListeningPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop();
    }

    /** Serves on the port of args[0] (default 8080) until the process is ended. */
    public static void main(String[] args) throws InterruptedException {
        ForumServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in forum server at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private NanoHTTPD.Response answer(NanoHTTPD.IHTTPSession session) {
        String path = session.getUri();
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        try {
            if (path.startsWith("/img/")) {
                return image(path.substring(5));
            }
            if (path.startsWith("/link/")) {
                return linkPage(path.substring(6));
            }
            if (path.startsWith("/video/file/")) {
                return videoFile(path.substring(12));
            }
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == NanoHTTPD.Method.POST || session.getMethod() == NanoHTTPD.Method.PUT) {
                // NanoHTTPD decodes multipart text parts with the request's charset, US-ASCII
                // unless named; the client's parts are UTF-8.
                String type = session.getHeaders().get("content-type");
                if (type != null && type.startsWith("multipart/") && !type.contains("charset")) {
                    session.getHeaders().put("content-type", type + "; charset=UTF-8");
                }
                session.parseBody(files);
                // A text part with a Content-Type of its own, as AsyncHttp sends each one, comes
                // as a file with no file name: it is a parameter.
                for (String key : new ArrayList<>(files.keySet())) {
                    List<String> v = session.getParameters().get(key);
                    if (v != null && v.size() == 1 && v.get(0) == null) {
                        v.set(0, new String(Files.readAllBytes(Paths.get(files.remove(key))), StandardCharsets.UTF_8));
                    }
                }
                if ("/".equals(path)) {
                    return upload(session, files);
                }
            }
            Handler h = routes.get(path);
            JSONObject out = new JSONObject();
            if (h == null) {
                out.put("err", 1).put("msg", "no such path: " + path);
                return json(Status.NOT_FOUND, out);
            }
            synchronized (state) {
                out.put("err", 0).put("msg", "ok");
                try {
                    h.handle(new Req(session.getParameters(), files, state), out);
                } catch (Fail f) {
                    out = new JSONObject().put("err", f.err).put("msg", f.getMessage());
                }
            }
            return json(Status.OK, out);
        } catch (Exception e) {
            return NanoHTTPD.newFixedLengthResponse(Status.INTERNAL_ERROR, "application/json; charset=utf-8",
                    "{\"err\":1,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
    }

    private static NanoHTTPD.Response json(Status status, JSONObject out) {
        return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8", out.toString());
    }

    /** An uploaded picture, or a generated solid-colour PNG for any other name.png. */
    private NanoHTTPD.Response image(String name) throws IOException {
        byte[] body;
        synchronized (state) {
            body = state.uploads.get(name);
        }
        String mime = "image/jpeg";
        if (body == null) {
            if (!name.endsWith(".png")) {
                return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "no picture " + name);
            }
            body = png(ForumState.IMG_SIZE, ForumState.IMG_SIZE, name.hashCode());
            mime = "image/png";
        }
        return NanoHTTPD.newFixedLengthResponse(Status.OK, mime, new java.io.ByteArrayInputStream(body), body.length);
    }

    /** The page behind a link topic: its title and text. */
    private NanoHTTPD.Response linkPage(String id) {
        Topic t;
        synchronized (state) {
            t = id.matches("\\d+") ? state.topics.get(Integer.valueOf(id)) : null;
        }
        if (t == null || t.deleted) {
            return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "no page " + id);
        }
        String title = t.linkTitle.replace("<", "&lt;");
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "text/html; charset=utf-8", "<html><head><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + (t.linkPic.isEmpty() ? "" : "<img src=\"" + state.img(t.linkPic) + "\">")
                + "<p>" + t.contents.replace("<", "&lt;") + "</p></body></html>");
    }

    /** An RGB PNG of one colour taken from seed. */
    static byte[] png(int w, int h, int seed) throws IOException {
        int rgb = 0x404040 | (seed & 0xbfbfbf);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ------------------------------------------------------------------ account and device

    /** 4: registers the device (one id per device id) and returns its client_id. */
    private void clientInfo(Req r, JSONObject out) throws JSONException {
        String did = r.s("did");
        Integer id = did.isEmpty() ? null : state.devices.get(did);
        if (id == null) {
            id = state.nextClient++;
            if (!did.isEmpty()) {
                state.devices.put(did, id);
            }
        }
        Map<String, String> info = new LinkedHashMap<>();
        for (String k : new String[] {"did", "platform", "cv", "ds", "wh", "mn", "sv"}) {
            info.put(k, r.s(k));
        }
        state.clients.put(id, info);
        out.put("client_id", id);
    }

    /** 16 (model=request): sends a code to a free phone; 17 (model=check): checks it. */
    private void registerSms(Req r, JSONObject out) throws JSONException {
        if ("check".equals(r.s("model"))) {
            checkCode(state.pending, r).verified = true;
            return;
        }
        String phone = r.s("phone");
        if (!phone.matches("1[3578]\\d{9}")) {
            throw new Fail(1, "手机号格式不正确");
        }
        if (state.userByPhone(phone) != null) {
            throw new Fail(1, "该手机号已注册");
        }
        sendCode(state.pending, phone, out);
    }

    /**
     * 72 (model=request): sends a code to a registered phone; 71 checks it (model=checkcode), or
     * checks it, sets the new passwd and logs the user in (model=check).
     */
    private void forgotSms(Req r, JSONObject out) throws JSONException {
        String model = r.s("model");
        if ("request".equals(model)) {
            if (state.userByPhone(r.s("phone")) == null) {
                throw new Fail(1, "该手机号未注册");
            }
            sendCode(state.resets, r.s("phone"), out);
            return;
        }
        Pending p = checkCode(state.resets, r);
        if (!r.s("phone").isEmpty() && !r.s("phone").equals(p.phone)) {
            throw new Fail(1, "手机号与验证码不符");
        }
        if (!"check".equals(model)) {
            return;
        }
        if (r.s("passwd").length() < 6) {
            throw new Fail(1, "请输入至少6位的新密码");
        }
        User u = state.userByPhone(p.phone);
        u.password = r.s("passwd");
        state.resets.remove(r.s("token"));
        logIn(u, out);
    }

    /**
     * The "SMS" of registration and password retrieval: the code is the phone's last four digits,
     * and is logged. Keeps it under a fresh token, which goes back to the client.
     */
    private void sendCode(Map<String, Pending> to, String phone, JSONObject out) throws JSONException {
        Pending p = new Pending();
        p.phone = phone;
        p.code = phone.substring(phone.length() - 4);
        String token = state.newToken();
        to.put(token, p);
        System.out.println("[stand-in SMS] code for " + phone + ": " + p.code);
        out.put("token", token);
    }

    /** The pending phone of the request's token, once its code matches. */
    private static Pending checkCode(Map<String, Pending> from, Req r) {
        Pending p = from.get(r.s("token"));
        if (p == null) {
            throw new Fail(1, "验证码已失效，请重新获取");
        }
        if (!p.code.equals(r.s("code"))) {
            throw new Fail(1, "验证码错误");
        }
        return p;
    }

    /** 18: creates the user of a checked phone and logs it in (form or multipart with avatar). */
    private void register(Req r, JSONObject out) throws JSONException {
        Pending p = state.pending.get(r.s("token"));
        if (p == null || !p.verified) {
            throw new Fail(1, "请先验证手机号");
        }
        if (state.userByPhone(p.phone) != null) {
            throw new Fail(1, "该手机号已注册");
        }
        User u = newUser(r);
        u.phone = p.phone;
        state.pending.remove(r.s("token"));
        logIn(u, out);
    }

    /**
     * A new user of the request's username, passwd, sex, trade and job, with the uploaded avatar
     * where one is sent; refuses an empty or taken name.
     */
    private User newUser(Req r) {
        String name = r.s("username");
        if (name.isEmpty() || r.s("passwd").isEmpty()) {
            throw new Fail(1, "用户名和密码不能为空");
        }
        if (state.userByName(name) != null) {
            throw new Fail(1, "用户名已存在");
        }
        User u = new User();
        u.id = state.nextUser++;
        u.name = name;
        u.password = r.s("passwd");
        u.sex = r.i("sex", 2);
        u.tradeId = r.i("tradeid", 0);
        u.tradeName = r.s("trade");
        u.job = r.s("job");
        u.pushId = r.s("did");
        u.avatar = "avatar_" + u.id;
        String file = r.files.get("avatar");
        if (file != null) {
            try {
                u.avatar = "avatar_" + u.id + ".jpg";
                state.uploads.put(u.avatar, Files.readAllBytes(Paths.get(file)));
            } catch (IOException e) {
                throw new Fail(1, "头像上传失败");
            }
        }
        state.users.put(u.id, u);
        return u;
    }

    /** 1: account is the user name or the phone. */
    private void login(Req r, JSONObject out) throws JSONException {
        String account = r.s("account");
        User u = state.userByName(account);
        if (u == null) {
            u = state.userByPhone(account);
        }
        if (u == null) {
            throw new Fail(1, "账号不存在");
        }
        if (!u.password.equals(r.s("passwd"))) {
            throw new Fail(2, "密码错误");
        }
        if (!r.s("did").isEmpty()) {
            u.pushId = r.s("did");
        }
        logIn(u, out);
    }

    /** Issues a fresh raw token and puts the full user record. */
    private void logIn(User u, JSONObject out) throws JSONException {
        String raw = state.newToken();
        state.tokens.put(raw, u.id);
        state.loginRecord(u, raw, out);
    }

    /** 262: stores where the user is. */
    private void location(Req r, JSONObject out) {
        User u = r.user();
        u.location = r.s("location");
        try {
            u.lat = Double.parseDouble(r.s("latitude"));
            u.lng = Double.parseDouble(r.s("longitude"));
        } catch (NumberFormatException e) {
            throw new Fail(1, "坐标无效");
        }
    }

    /** 67: binds the push id to the user. */
    private void deviceToken(Req r, JSONObject out) {
        r.user().pushId = r.s("devicetoken");
    }

    /** 329: the user's IM token, made once. */
    private void rongToken(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        if (u.rongToken == null) {
            u.rongToken = "im" + state.newToken();
        }
        out.put("token", u.rongToken);
    }

    // ------------------------------------------------------------------ boards, people, messages

    /** 7: slides, followed boards with their newest topic, followed people, other elite boards. */
    private void home(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        long today = state.startOfToday();
        int dynamicToday = 0;
        for (Topic t : state.liveTopics()) {
            dynamicToday += t.time >= today && u.boards.containsKey(t.boardId) ? 1 : 0;
        }
        out.put("dynamic_today", dynamicToday);
        JSONArray slides = new JSONArray();
        for (Topic t : newestFirst(daily())) {
            if (!t.pics.isEmpty() && slides.length() < 5) {
                slides.put(new JSONObject().put("id", t.id).put("type", t.type).put("pic", state.img(t.pics.get(0)))
                        .put("block_type", "topic").put("title", t.title).put("edittime", state.time(t.time)));
            }
        }
        out.put("slides", slides);
        JSONArray followed = new JSONArray();
        for (int id : u.boards.keySet()) {
            Board b = state.boards.get(id);
            if (b != null) {
                followed.put(state.homeBoard(b, u));
            }
        }
        out.put("follow_num", followed.length());
        out.put("board", followed);
        List<Integer> people = new ArrayList<>(u.follows.keySet());
        Collections.reverse(people);
        JSONArray last = new JSONArray();
        for (int id : people) {
            User f = state.users.get(id);
            if (f != null && last.length() < 9) {
                last.put(state.placedUser(f));
            }
        }
        out.put("last_follower", last);
        List<Board> elite = new ArrayList<>();
        for (Board b : state.boards.values()) {
            if (b.elite && !u.boards.containsKey(b.id)) {
                elite.add(b);
            }
        }
        elite.sort((a, b) -> state.followerCount(b.id) - state.followerCount(a.id));
        JSONArray eliteJson = new JSONArray();
        for (Board b : elite) {
            eliteJson.put(state.board(b, u));
        }
        out.put("elite", eliteJson);
    }

    /** 86: the trade tree, three levels with their icons. */
    private void trades(Req r, JSONObject out) throws JSONException {
        out.put("trades", tradeTree(state.tradeRoots));
    }

    private JSONArray tradeTree(List<ForumState.Trade> ts) throws JSONException {
        JSONArray a = new JSONArray();
        for (ForumState.Trade t : ts) {
            JSONObject o = new JSONObject().put("id", t.id).put("name", t.name).put("icon", state.img(t.icon));
            a.put(t.children.isEmpty() ? o : o.put("subtrade", tradeTree(t.children)));
        }
        return a;
    }

    /** 85: the job names of a trade (from its nearest ancestor that lists any). */
    private void jobs(Req r, JSONObject out) throws JSONException {
        out.put("jobs", new JSONArray(state.jobsOf(r.i("tradeid", 0))));
    }

    /**
     * 322: boards for a new user of a trade: those that people of the same top-level trade
     * follow, the most such followers first; the elite boards when they follow none. Boards the
     * user follows are left out.
     */
    private void eliteForTrade(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        int root = state.rootTrade(r.i("tradeid", 0));
        Map<Integer, Integer> peers = new HashMap<>();
        for (User o : state.users.values()) {
            if (o.id != u.id && root != 0 && state.rootTrade(o.tradeId) == root) {
                for (int id : o.boards.keySet()) {
                    peers.merge(id, 1, Integer::sum);
                }
            }
        }
        List<Board> picked = new ArrayList<>();
        for (Board b : state.boards.values()) {
            if (!u.boards.containsKey(b.id) && (peers.isEmpty() ? b.elite : peers.containsKey(b.id))) {
                picked.add(b);
            }
        }
        picked.sort((a, b) -> peers.getOrDefault(b.id, 0) - peers.getOrDefault(a.id, 0));
        JSONArray boards = new JSONArray();
        for (Board b : picked) {
            boards.put(state.board(b, u));
        }
        out.put("board", boards);
    }

    /** 323: follows every board of ids, sent as "[3,7,9]". */
    private void followAll(Req r, JSONObject out) {
        User u = r.user();
        List<Board> bs = new ArrayList<>();
        for (String id : r.s("ids").replaceAll("[\\[\\]\\s]", "").split(",")) {
            Board b = id.matches("\\d+") ? state.boards.get(Integer.valueOf(id)) : null;
            if (b == null) {
                throw new Fail(1, "圈子不存在");
            }
            bs.add(b);
        }
        for (Board b : bs) {
            u.boards.putIfAbsent(b.id, System.currentTimeMillis());
        }
    }

    /** 21: follows the board id. */
    private void follow(Req r, JSONObject out) {
        r.user().boards.putIfAbsent(board(r).id, System.currentTimeMillis());
    }

    /** 22: unfollows the board id; its owner can't leave it. */
    private void unfollow(Req r, JSONObject out) {
        User u = r.user();
        Board b = board(r);
        if (b.owner == u.id) {
            throw new Fail(1, "圈主不能退出自己的圈子");
        }
        u.boards.remove(b.id);
    }

    /** The board of the request's id. */
    private Board board(Req r) {
        Board b = state.boards.get(r.i("id", 0));
        if (b == null) {
            throw new Fail(1, "圈子不存在");
        }
        return b;
    }

    /** 33: a user's profile by uid or username (else the caller's own), with followed boards. */
    private void userInfo(Req r, JSONObject out) throws JSONException {
        User viewer = r.viewer();
        int uid = r.i("uid", 0);
        User u = uid > 0 ? state.users.get(uid) : !r.s("username").isEmpty() ? state.userByName(r.s("username")) : viewer;
        if (u == null) {
            throw new Fail(1, "用户不存在");
        }
        JSONArray boards = new JSONArray();
        for (int id : u.boards.keySet()) {
            Board b = state.boards.get(id);
            if (b != null) {
                boards.put(state.board(b, viewer));
            }
        }
        int dynamic = 0, supports = 0;
        for (Topic t : state.liveTopics()) {
            dynamic += t.uid == u.id ? 1 : 0;
            supports += t.uid == u.id ? t.supports.size() : 0;
        }
        for (ForumState.Reply rp : state.replies.values()) {
            dynamic += !rp.deleted && rp.uid == u.id ? 1 : 0;
            supports += !rp.deleted && rp.uid == u.id ? rp.supports.size() : 0;
        }
        List<String> jobs = state.jobsOf(u.tradeId);
        String[] home = (u.hometown + " ").split(" ", 2);
        String[] area = (u.area + " ").split(" ", 2);
        out.put("follow_boards", boards).put("userid", u.id).put("username", u.name).put("avatar", state.img(u.avatar))
                .put("sex", u.sex).put("signature", u.signature).put("board_follow_num", boards.length())
                .put("dynamic_num", dynamic).put("support_num", supports)
                .put("followed", viewer != null && viewer.follows.containsKey(u.id) ? 1 : 0)
                .put("follower", state.fanCount(u.id)).put("following", u.follows.size()).put("level", u.level)
                .put("trade_id", u.tradeId).put("trade_name", u.tradeName).put("job_id", jobs.indexOf(u.job) + 1)
                .put("job_name", u.job).put("seniority", String.valueOf(u.seniority)).put("hometown", u.hometown)
                .put("hometown_province", home[0]).put("hometown_city", home[1].trim()).put("area", u.area)
                .put("area_province", area[0]).put("area_city", area[1].trim()).put("school", u.school)
                .put("company", u.company);
    }

    /** 25: one row per conversation partner, newest conversation first, 20 a page. */
    private void pmTimeline(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        Map<Integer, List<Pm>> byPeer = new LinkedHashMap<>();
        for (Pm pm : state.pms) {
            if ((pm.from == u.id || pm.to == u.id) && !pm.hiddenFor.contains(u.id)) {
                byPeer.computeIfAbsent(pm.from == u.id ? pm.to : pm.from, k -> new ArrayList<>()).add(pm);
            }
        }
        List<List<Pm>> convs = new ArrayList<>(byPeer.values());
        convs.sort((a, b) -> Long.compare(b.get(b.size() - 1).time, a.get(a.size() - 1).time));
        JSONArray rows = new JSONArray();
        for (List<Pm> conv : ForumState.page(convs, r.i("page", 1), 20)) {
            Pm last = conv.get(conv.size() - 1);
            User peer = state.users.get(last.from == u.id ? last.to : last.from);
            User sender = state.users.get(last.from);
            int unread = 0;
            for (Pm pm : conv) {
                unread += pm.to == u.id && !pm.read ? 1 : 0;
            }
            rows.put(new JSONObject().put("pmid", last.id).put("pm_type", "").put("content_format", "")
                    .put("contents", last.contents).put("dialog_cnt", conv.size()).put("noread_cnt", unread)
                    .put("posttime", state.time(last.time)).put("posttime_str", state.ago(last.time))
                    .put("author", state.person(peer)).put("sender_author", state.person(sender)));
        }
        out.put("pms", rows);
    }

    /** 37: unread notices and unread messages. */
    private void noread(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        int notices = 0, pms = 0;
        for (ForumState.Notice n : state.notices) {
            notices += n.uid == u.id && !n.read && !n.deleted ? 1 : 0;
        }
        for (Pm pm : state.pms) {
            pms += pm.to == u.id && !pm.read && !pm.hiddenFor.contains(u.id) ? 1 : 0;
        }
        out.put("noread", notices);
        out.put("pm", pms);
    }

    // ------------------------------------------------------------------ discovery lists

    private List<Topic> daily() {
        List<Topic> out = new ArrayList<>();
        for (Topic t : state.liveTopics()) {
            if (t.boardId == 0) {
                out.add(t);
            }
        }
        return out;
    }

    private static List<Topic> newestFirst(List<Topic> ts) {
        ts.sort((a, b) -> Long.compare(b.time, a.time));
        return ts;
    }

    /** 324: the editors' daily recommendations (board 0), newest first, 10 a page. */
    private void daily(Req r, JSONObject out) throws JSONException {
        User viewer = r.viewer();
        JSONArray rows = new JSONArray();
        for (Topic t : ForumState.page(newestFirst(daily()), r.i("page", 1), 10)) {
            rows.put(state.dailyItem(t, viewer));
        }
        out.put("topics", rows);
    }

    /** 278: board topics with supports, replies or votes, the most of these first, 20 a page. */
    private void hot(Req r, JSONObject out) throws JSONException {
        User viewer = r.viewer();
        List<Topic> hot = new ArrayList<>();
        Map<Integer, Integer> score = new HashMap<>();
        for (Topic t : newestFirst(state.liveTopics())) {
            int s = t.supports.size() + state.liveReplies(t.id).size() + (t.vote == null ? 0 : t.vote.choice.size());
            if (t.boardId > 0 && s > 0) {
                hot.add(t);
                score.put(t.id, s);
            }
        }
        hot.sort((a, b) -> score.get(b.id) - score.get(a.id));
        JSONArray rows = new JSONArray();
        for (Topic t : ForumState.page(hot, r.i("page", 1), 20)) {
            rows.put(state.topicItem(t, viewer));
        }
        out.put("pagesize", 20);
        out.put("topics", rows);
    }

    /** 277: the video courses with their chapters, 10 a page. */
    private void courses(Req r, JSONObject out) throws JSONException {
        User viewer = r.viewer();
        JSONArray rows = new JSONArray();
        for (Course c : ForumState.page(state.courses, r.i("page", 1), 10)) {
            rows.put(state.course(c, viewer));
        }
        out.put("courses", rows);
    }

    // ------------------------------------------------------------------ publishing

    /** Signs upload tokens, so that an upload is taken only with a token this server gave out. */
    private final byte[] uploadSecret = state.newToken().getBytes(StandardCharsets.UTF_8);

    /** The upload token of the picture storage: access key, signature and the encoded policy. */
    private void upToken(Req r, JSONObject out) throws JSONException {
        r.user();
        String policy = new JSONObject().put("scope", "lorvotra")
                .put("deadline", System.currentTimeMillis() / 1000 + 3600).toString();
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        out.put("uptoken", "lorvotra:" + sign(encoded) + ":" + encoded);
    }

    private String sign(String encodedPolicy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The picture storage's form upload (POST / with key, token and file), as the storage SDK sends
     * it: a valid, unexpired token stores the file under key, served back under /img/key. Every
     * answer carries the X-Reqid header the SDK requires.
     */
    private NanoHTTPD.Response upload(NanoHTTPD.IHTTPSession session, Map<String, String> files) throws IOException, JSONException {
        Req r = new Req(session.getParameters(), files, state);
        String[] token = r.s("token").split(":");
        String key = r.s("key");
        Status status = Status.OK;
        JSONObject out = new JSONObject();
        long deadline = 0;
        if (token.length == 3 && token[1].equals(sign(token[2]))) {
            deadline = new JSONObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)).getLong("deadline");
        }
        if (deadline * 1000 < System.currentTimeMillis()) {
            status = Status.UNAUTHORIZED;
            out.put("error", "bad token");
        } else if (files.get("file") == null || key.isEmpty()) {
            status = Status.BAD_REQUEST;
            out.put("error", "file or key is missing");
        } else {
            byte[] body = Files.readAllBytes(Paths.get(files.get("file")));
            synchronized (state) {
                state.uploads.put(key, body);
            }
            CRC32 crc = new CRC32();
            crc.update(body);
            out.put("key", key).put("hash", Long.toHexString(crc.getValue()));
        }
        NanoHTTPD.Response res = json(status, out);
        res.addHeader("X-Reqid", state.newToken());
        return res;
    }

    /**
     * Publishes a topic in a board: a vote (vote_type, type 9), a link (type 11) or a post with
     * the uploaded pictures' keys (pics[i], type 8). Refuses an empty post, a picture that was not
     * uploaded and a user on the board's blacklist.
     */
    private void createTopic(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        Board b = state.boards.get(r.i("boardid", 0));
        if (b == null) {
            throw new Fail(1, "圈子不存在");
        }
        if (b.blacklist.contains(u.id)) {
            throw new Fail(1, "你已被禁止在本圈发帖");
        }
        Topic t = new Topic();
        t.boardId = b.id;
        t.uid = u.id;
        t.contents = r.s("contents");
        t.time = System.currentTimeMillis();
        // The client's form library sends the keys as pics[0], pics[1] ...
        for (int i = 0; !r.s("pics[" + i + "]").isEmpty(); i++) {
            t.pics.add(uploaded(r.s("pics[" + i + "]")));
        }
        if (!r.s("vote_type").isEmpty()) {
            t.type = 9;
            t.vote = new ForumState.Vote();
            t.vote.type = r.s("vote_type");
            boolean pic = "pic".equals(t.vote.type);
            t.vote.v1 = pic ? uploaded(r.s("vote1")) : r.s("vote1");
            t.vote.v2 = pic ? uploaded(r.s("vote2")) : r.s("vote2");
            t.vote.time = t.time;
            if (t.vote.v1.isEmpty() || t.vote.v2.isEmpty()) {
                throw new Fail(1, "投票选项不能为空");
            }
        } else if (!r.s("link").isEmpty()) {
            t.type = 11;
            t.link = r.s("link");
            t.linkTitle = r.s("title");
            t.linkPic = r.s("pic");
        } else if (t.contents.isEmpty() && t.pics.isEmpty()) {
            throw new Fail(1, "内容不能为空");
        }
        t.id = state.nextTopic++;
        if (t.vote != null) {
            t.vote.id = t.id;
        }
        state.topics.put(t.id, t);
        out.put("topicid", t.id);
    }

    /** The key of an uploaded picture; refuses one the storage does not hold. */
    private String uploaded(String key) {
        if (!state.uploads.containsKey(key)) {
            throw new Fail(1, "图片未上传");
        }
        return key;
    }

    // ------------------------------------------------------------------ circles

    /**
     * 8: a board's topics with the board for the viewer, 20 a page. order auto: pinned first,
     * then newest; new: newest reply first; jinghua: the best ones, newest first.
     */
    private void boardTopics(Req r, JSONObject out) throws JSONException {
        User viewer = r.viewer();
        Board b = board(r);
        List<Topic> ts = newestFirst(state.boardTopics(b.id));
        String order = r.s("order");
        if ("jinghua".equals(order)) {
            ts.removeIf(t -> !t.best);
        } else if ("new".equals(order)) {
            ts.sort((x, y) -> Long.compare(state.lastPost(y), state.lastPost(x)));
        } else {
            ts.sort((x, y) -> y.topmode - x.topmode);
        }
        int role = viewer == null ? 0 : state.role(b.id, viewer.id);
        out.put("board", state.board(b, viewer).put("is_admin", role).put("my_admin", String.valueOf(role))
                .put("in_blacklist", viewer != null && b.blacklist.contains(viewer.id) ? 1 : 0));
        JSONArray rows = new JSONArray();
        for (Topic t : ForumState.page(ts, r.i("page", 1), 20)) {
            rows.put(state.topicItem(t, viewer));
        }
        out.put("topics", rows);
    }

    /** 54: the board topics of the people the user follows, newest first, 20 a page. */
    private void followedTopics(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        List<Topic> ts = new ArrayList<>();
        for (Topic t : newestFirst(state.liveTopics())) {
            if (t.boardId > 0 && u.follows.containsKey(t.uid)) {
                ts.add(t);
            }
        }
        JSONArray rows = new JSONArray();
        for (Topic t : ForumState.page(ts, r.i("page", 1), 20)) {
            rows.put(state.topicItem(t, u));
        }
        out.put("topics", rows);
    }

    // ------------------------------------------------------------------ topic actions

    /** Reports of topics (80) and replies (81) as they came, oldest first. */
    private final List<JSONObject> reports = new ArrayList<>();

    /** The live topic of the request's key (topicid, or id for the favourites). */
    private Topic liveTopic(Req r, String key) {
        Topic t = state.topics.get(r.i(key, 0));
        if (t == null || !state.liveTopics().contains(t)) {
            throw new Fail(1, "话题不存在或已被删除");
        }
        return t;
    }

    /** The live reply postid of the request's topic. */
    private ForumState.Reply liveReply(Req r, Topic t) {
        ForumState.Reply rp = state.replies.get(r.i("postid", 0));
        if (rp == null || rp.deleted || rp.topicId != t.id) {
            throw new Fail(1, "回复不存在或已被删除");
        }
        return rp;
    }

    /** The user, who must manage the board (its owner or a manager). */
    private User manager(Req r, int boardId) {
        User u = r.user();
        if (state.role(boardId, u.id) == 0) {
            throw new Fail(1, "只有圈子管理员可以这样做");
        }
        return u;
    }

    /** 50: favourites the topic id. */
    private void favorite(Req r, JSONObject out) {
        User u = r.user();
        u.favorites.putIfAbsent(liveTopic(r, "id").id, System.currentTimeMillis());
    }

    /** 51: takes the topic id out of the favourites, also when it has been deleted since. */
    private void unfavorite(Req r, JSONObject out) {
        if (r.user().favorites.remove(r.i("id", 0)) == null) {
            throw new Fail(1, "没有收藏这个话题");
        }
    }

    /** 5: the user's favourite topics that still stand, the newest favourite first, 20 a page. */
    private void favorites(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        List<Map.Entry<Integer, Long>> favs = new ArrayList<>();
        List<Topic> live = state.liveTopics();
        for (Map.Entry<Integer, Long> e : u.favorites.entrySet()) {
            if (live.contains(state.topics.get(e.getKey()))) {
                favs.add(0, e);
            }
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<Integer, Long> e : ForumState.page(favs, r.i("page", 1), 20)) {
            Topic t = state.topics.get(e.getKey());
            Board b = state.boards.get(t.boardId);
            JSONObject o = state.topicItem(t, u).put("favtime", state.time(e.getValue()))
                    .put("boardname", b == null ? "" : b.name).put("boardicon", b == null ? "" : state.img(b.icon));
            rows.put(t.title.isEmpty() ? o.put("title", ForumState.summary(t.contents)) : o);
        }
        out.put("favorites", rows);
    }

    /**
     * 80 / 81: keeps a report of the topic, or of its reply postid, with a reason type of 1 or more.
     * A reply report with topictype 0 (topics have 1 or more) names a course and its comment postid.
     */
    private void report(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        Course c = r.params.containsKey("postid") && r.i("topictype", 1) == 0 ? course(r) : null;
        Topic t = c == null ? liveTopic(r, "topicid") : null;
        int postId = c != null ? coursePost(c, r).id : t != null && r.params.containsKey("postid") ? liveReply(r, t).id : 0;
        if (r.i("type", 0) < 1) {
            throw new Fail(1, "请选择举报类型");
        }
        reports.add(new JSONObject().put("uid", u.id).put("topicid", c == null ? t.id : c.id).put("postid", postId)
                .put("course", c != null).put("type", r.i("type", 0)).put("contents", r.s("contents")));
    }

    /** 68: the author, or a manager of the topic's board, deletes it; it leaves every list. */
    private void deleteTopic(Req r, JSONObject out) {
        User u = r.user();
        Topic t = liveTopic(r, "topicid");
        if (t.uid != u.id) {
            manager(r, t.boardId);
        }
        t.deleted = true;
    }

    /** 69: the reply's author, or a manager of the topic's board, deletes the reply postid. */
    private void deleteReply(Req r, JSONObject out) {
        User u = r.user();
        Topic t = liveTopic(r, "topicid");
        ForumState.Reply rp = liveReply(r, t);
        if (rp.uid != u.id) {
            manager(r, t.boardId);
        }
        rp.deleted = true;
    }

    /** 296: a manager pins (top=1) or unpins (top=0) the topic. */
    private void setTop(Req r, JSONObject out) {
        Topic t = liveTopic(r, "topicid");
        manager(r, t.boardId);
        t.topmode = "1".equals(r.s("top")) ? 1 : 0;
    }

    /** 297: a manager marks (best=1) or unmarks (best=0) the topic as 干货. */
    private void setBest(Req r, JSONObject out) {
        Topic t = liveTopic(r, "topicid");
        manager(r, t.boardId);
        t.best = "1".equals(r.s("best"));
    }

    /** The board bid, whose manager the user must be, and the user uid to list or unlist. */
    private User blacklistTarget(Req r) {
        Board b = state.boards.get(r.i("bid", 0));
        if (b == null) {
            throw new Fail(1, "圈子不存在");
        }
        manager(r, b.id);
        User target = state.users.get(r.i("uid", 0));
        if (target == null) {
            throw new Fail(1, "用户不存在");
        }
        return target;
    }

    /** 304 / 313: a manager puts a user who manages nothing there on the board's blacklist. */
    private void blacklistAdd(Req r, JSONObject out) {
        User target = blacklistTarget(r);
        if (state.role(r.i("bid", 0), target.id) > 0) {
            throw new Fail(1, "不能将圈子管理员加入黑名单");
        }
        state.boards.get(r.i("bid", 0)).blacklist.add(target.id);
    }

    /** 305 / 312: a manager takes a user off the board's blacklist. */
    private void blacklistDel(Req r, JSONObject out) {
        User target = blacklistTarget(r);
        if (!state.boards.get(r.i("bid", 0)).blacklist.remove(target.id)) {
            throw new Fail(1, "该用户不在黑名单中");
        }
    }

    // ------------------------------------------------------------------ people

    /** The user of the request's uid; the caller without one. */
    private User userOf(Req r) {
        User u = r.i("uid", 0) > 0 ? state.users.get(r.i("uid", 0)) : r.user();
        if (u == null) {
            throw new Fail(1, "用户不存在");
        }
        return u;
    }

    /** 34: a user's topics and replies, newest first, 20 a page; needs no token. */
    private void dynamic(Req r, JSONObject out) throws JSONException {
        User u = userOf(r);
        List<JSONObject> items = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (Topic t : state.liveTopics()) {
            if (t.uid == u.id) {
                JSONArray pics = new JSONArray();
                for (String p : t.pics) {
                    pics.put(state.img(p));
                }
                items.add(dynamicItem(t, 0, t.time, t.title.isEmpty() ? ForumState.summary(t.contents) : t.title).put("pics", pics));
                times.add(t.time);
            }
        }
        for (ForumState.Reply rp : state.replies.values()) {
            Topic t = state.topics.get(rp.topicId);
            if (!rp.deleted && rp.uid == u.id && t != null && !t.deleted) {
                items.add(dynamicItem(t, rp.id, rp.time, ForumState.summary(rp.contents)).put("pics", new JSONArray()));
                times.add(rp.time);
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> Long.compare(times.get(b), times.get(a)));
        JSONArray rows = new JSONArray();
        for (int i : ForumState.page(order, r.i("page", 1), 20)) {
            rows.put(items.get(i).put("id", rows.length() + 1));
        }
        out.put("dynamic", rows);
    }

    private JSONObject dynamicItem(Topic t, int postId, long time, String title) throws JSONException {
        return new JSONObject().put("catid", String.valueOf(t.boardId)).put("topicid", t.id)
                .put("postid", String.valueOf(postId)).put("posttime", state.time(time)).put("topictype", t.type)
                .put("title", title);
    }

    /** 35: the boards a user follows, 20 a page. */
    private void userBoards(Req r, JSONObject out) throws JSONException {
        User u = userOf(r);
        JSONArray rows = new JSONArray();
        for (int id : ForumState.page(new ArrayList<>(u.boards.keySet()), r.i("page", 1), 20)) {
            Board b = state.boards.get(id);
            if (b != null) {
                rows.put(state.board(b, r.viewer()));
            }
        }
        out.put("board", rows);
    }

    /** 55 / 56: the caller follows or unfollows uid; nobody follows himself or anyone twice. */
    private void followUser(Req r, boolean follow) {
        User me = r.user();
        User u = userOf(r);
        if (u.id == me.id) {
            throw new Fail(1, "不能关注自己");
        }
        if (follow && me.follows.putIfAbsent(u.id, System.currentTimeMillis()) != null) {
            throw new Fail(1, "已经关注过了");
        }
        if (!follow && me.follows.remove(u.id) == null) {
            throw new Fail(1, "还没有关注");
        }
    }

    /** 338: the people uid follows, newest first, 20 a page. */
    private void following(Req r, JSONObject out) throws JSONException {
        List<Integer> ids = new ArrayList<>(userOf(r).follows.keySet());
        Collections.reverse(ids);
        people(r, ids, r.i("page", 1), out);
    }

    /** 337: the people who follow uid, 20 a page. */
    private void followers(Req r, JSONObject out) throws JSONException {
        User u = userOf(r);
        List<Integer> ids = new ArrayList<>();
        for (User o : state.users.values()) {
            if (o.follows.containsKey(u.id)) {
                ids.add(o.id);
            }
        }
        people(r, ids, r.i("page", 1), out);
    }

    /** 260: the people the caller follows whose name holds the keyword. */
    private void searchFollowing(Req r, JSONObject out) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        for (int id : r.user().follows.keySet()) {
            User u = state.users.get(id);
            if (u != null && u.name.contains(r.s("keyword"))) {
                ids.add(id);
            }
        }
        people(r, ids, 0, out);
    }

    /** total and one page of users (all of them for page 0); followed is the caller's. */
    private void people(Req r, List<Integer> ids, int page, JSONObject out) throws JSONException {
        User viewer = r.viewer();
        JSONArray rows = new JSONArray();
        for (int id : page == 0 ? ids : ForumState.page(ids, page, 20)) {
            User u = state.users.get(id);
            rows.put(new JSONObject().put("id", u.id).put("username", u.name).put("avatar", state.img(u.avatar))
                    .put("sex", u.sex).put("followed", viewer != null && viewer.follows.containsKey(u.id) ? 1 : 0)
                    .put("trade", u.tradeName).put("job", u.job));
        }
        out.put("total", ids.size()).put("users", rows);
    }

    /**
     * 88 and 153: set each profile field sent; a name must be unique and not empty. 87 (model
     * reg) goes on to updateUser.
     */
    private void editProfile(Req r, JSONObject out) throws JSONException {
        if ("reg".equals(r.s("model"))) {
            updateUser(r, out);
            return;
        }
        User u = r.user();
        String name = r.s("username");
        if (name.isEmpty()) {
            throw new Fail(1, "用户名不能为空");
        }
        User other = state.userByName(name);
        if (other != null && other != u) {
            throw new Fail(1, "用户名已存在");
        }
        if (r.params.containsKey("tradeid")) {
            u.tradeId = r.i("tradeid", u.tradeId);
        } else if (!r.s("trade").equals(u.tradeName)) {
            // 153 names the trade only
            u.tradeId = 0;
            for (ForumState.Trade t : state.trades.values()) {
                u.tradeId = t.name.equals(r.s("trade")) ? t.id : u.tradeId;
            }
        }
        u.tradeName = r.s("trade");
        u.job = r.s("job");
        u.name = name;
        u.sex = r.i("sex", u.sex);
        u.seniority = r.i("seniority", u.seniority);
        u.hometown = r.s("hometown");
        u.area = r.s("area");
        u.school = r.s("school");
        u.company = r.s("company");
        u.signature = r.params.containsKey("signature") ? r.s("signature") : u.signature;
    }

    /** 53: the uploaded "avatar" file becomes the caller's avatar; answers its address. */
    private void avatar(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        String file = r.files.get("avatar");
        if (file == null) {
            throw new Fail(1, "请选择头像");
        }
        try {
            u.avatar = "avatar_" + u.id + "_" + System.currentTimeMillis() + ".jpg";
            state.uploads.put(u.avatar, Files.readAllBytes(Paths.get(file)));
        } catch (IOException e) {
            throw new Fail(1, "头像上传失败");
        }
        out.put("avatar", state.img(u.avatar));
    }

    /**
     * 64: a user's topics, newest first, 20 a page, with the boards whose blacklist holds the
     * caller.
     */
    private void userTopics(Req r, JSONObject out) throws JSONException {
        User viewer = r.viewer();
        User u = userOf(r);
        List<Topic> mine = new ArrayList<>();
        for (Topic t : state.liveTopics()) {
            if (t.uid == u.id && t.boardId > 0) {
                mine.add(t);
            }
        }
        JSONArray rows = new JSONArray();
        for (Topic t : ForumState.page(newestFirst(mine), r.i("page", 1), 20)) {
            rows.put(state.topicItem(t, viewer));
        }
        JSONArray bids = new JSONArray();
        for (Board b : state.boards.values()) {
            if (viewer != null && b.blacklist.contains(viewer.id)) {
                bids.put(String.valueOf(b.id));
            }
        }
        out.put("topics", rows).put("blacklist_bids", bids);
    }

    // ------------------------------------------------------------------ account

    /** 2, 3, 9: logs in the user the platform's openid is linked to; err 8 when it is none. */
    private void openidLogin(String platform, Req r, JSONObject out) throws JSONException {
        Integer uid = state.openids.get(platform + "/" + r.s("openid"));
        if (r.s("openid").isEmpty() || uid == null) {
            throw new Fail(8, "该账号尚未注册");
        }
        User u = state.users.get(uid);
        if (!r.s("did").isEmpty()) {
            u.pushId = r.s("did");
        }
        logIn(u, out);
    }

    /** 100, 101, 102: creates a user linked to the platform's openid, who has still to bind a phone. */
    private void openidRegister(String platform, Req r, JSONObject out) throws JSONException {
        String key = platform + "/" + r.s("openid");
        if (r.s("openid").isEmpty() || r.s("access_token").isEmpty()) {
            throw new Fail(1, "授权信息不完整，请重新授权");
        }
        if (state.openids.containsKey(key)) {
            throw new Fail(1, "该账号已注册，请直接登录");
        }
        User u = newUser(r);
        u.needCheckPhone = 1;
        state.openids.put(key, u.id);
        logIn(u, out);
    }

    /**
     * 83 (model=request): sends a code to bind a free phone to the user, the phone's last four
     * digits as in registration; 82 (model=check): binds the phone once the code matches.
     */
    private void bindPhone(Req r, JSONObject out) {
        User u = r.user();
        if ("check".equals(r.s("model"))) {
            Pending p = state.binds.get(u.id);
            if (p == null) {
                throw new Fail(1, "验证码已失效，请重新获取");
            }
            if (!p.code.equals(r.s("code"))) {
                throw new Fail(1, "验证码错误");
            }
            u.phone = p.phone;
            u.needCheckPhone = 0;
            state.binds.remove(u.id);
            return;
        }
        String phone = r.s("phone");
        if (!phone.matches("1[3578]\\d{9}")) {
            throw new Fail(1, "手机号格式不正确");
        }
        User owner = state.userByPhone(phone);
        if (owner != null && owner != u) {
            throw new Fail(1, "该手机号已被绑定");
        }
        Pending p = new Pending();
        p.phone = phone;
        p.code = phone.substring(phone.length() - 4);
        state.binds.put(u.id, p);
        System.out.println("[stand-in SMS] code for " + phone + ": " + p.code);
    }

    /** 87 (model=reg): keeps the trade and job chosen after log in or registration. */
    private void updateUser(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        if (r.s("trade").isEmpty() || r.s("job").isEmpty()) {
            throw new Fail(1, "请选择行业和职业");
        }
        u.tradeId = r.i("tradeid", u.tradeId);
        u.tradeName = r.s("trade");
        u.job = r.s("job");
        state.loginRecord(u, r.s("token").substring(r.s("token").indexOf('@') + 1), out);
    }

    // ------------------------------------------------------------------ video courses

    /** The course of the request's topicid (or course_id). */
    private Course course(Req r) {
        int id = r.i("topicid", r.i("course_id", 0));
        for (Course c : state.courses) {
            if (c.id == id) {
                return c;
            }
        }
        throw new Fail(1, "课程不存在");
    }

    /** 288: the user likes the course. */
    private void courseSupport(Req r, JSONObject out) {
        User u = r.user();
        course(r).likes.putIfAbsent(u.id, System.currentTimeMillis());
    }

    /** 327: the user takes the like back. */
    private void courseUnsupport(Req r, JSONObject out) {
        User u = r.user();
        course(r).likes.remove(u.id);
    }

    /** 295: one more play of a chapter of the course. */
    private void coursePlay(Req r, JSONObject out) {
        Course c = course(r);
        for (ForumState.Chapter ch : c.chapters) {
            if (ch.id == r.i("chapter_id", 0)) {
                ch.playcnt++;
                return;
            }
        }
        throw new Fail(1, "章节不存在");
    }

    /** 280: the course's comments, newest first, 10 a page, each with its answers; next=1 while more follow. */
    private void coursePosts(Req r, JSONObject out) throws JSONException {
        User viewer = r.viewer();
        Course c = course(r);
        List<ForumState.Reply> top = new ArrayList<>();
        for (ForumState.Reply p : c.posts) {
            if (!p.deleted && p.parentId == 0) {
                top.add(0, p);
            }
        }
        int page = r.i("page", 1);
        JSONArray rows = new JSONArray();
        for (ForumState.Reply p : ForumState.page(top, page, 10)) {
            JSONArray subs = new JSONArray();
            for (ForumState.Reply s : c.posts) {
                if (!s.deleted && s.parentId == p.id) {
                    subs.put(coursePost(s, viewer));
                }
            }
            rows.put(coursePost(p, viewer).put("sub_reply", subs));
        }
        out.put("posts", rows).put("next", page * 10 < top.size() ? 1 : 0);
    }

    private JSONObject coursePost(ForumState.Reply p, User viewer) throws JSONException {
        User a = state.users.get(p.uid);
        return new JSONObject().put("id", p.id).put("author_id", a.id).put("author_name", a.name)
                .put("author_avatar", state.img(a.avatar)).put("author_job", a.job).put("author_trade", a.tradeName)
                .put("posttime", state.time(p.time)).put("contents", p.contents).put("cnt_support", p.supports.size())
                .put("supported", viewer != null && p.supports.containsKey(viewer.id) ? 1 : 0);
    }

    /** 291: a comment on the course; 292 (with postid): an answer, kept under the comment it answers. */
    private void coursePostCreate(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        Course c = course(r);
        if (r.s("contents").isEmpty()) {
            throw new Fail(1, "内容不能为空");
        }
        ForumState.Reply p = new ForumState.Reply();
        if (r.params.containsKey("postid")) {
            ForumState.Reply parent = coursePost(c, r);
            p.parentId = parent.parentId == 0 ? parent.id : parent.parentId;
        }
        p.id = state.nextReply++;
        p.topicId = c.id;
        p.uid = u.id;
        p.contents = r.s("contents");
        p.time = System.currentTimeMillis();
        c.posts.add(p);
        out.put("postid", p.id);
    }

    /** 290: deletes the user's own comment (with its answers). */
    private void coursePostDelete(Req r, JSONObject out) {
        User u = r.user();
        Course c = course(r);
        ForumState.Reply p = coursePost(c, r);
        if (p.uid != u.id) {
            throw new Fail(1, "只能删除自己的回复");
        }
        for (ForumState.Reply s : c.posts) {
            s.deleted |= s == p || s.parentId == p.id;
        }
    }

    /** The live comment of the course that postid names. */
    private static ForumState.Reply coursePost(Course c, Req r) {
        for (ForumState.Reply p : c.posts) {
            if (!p.deleted && p.id == r.i("postid", 0)) {
                return p;
            }
        }
        throw new Fail(1, "回复不存在");
    }

    /** The chapter that carries a video id, or null. */
    private ForumState.Chapter chapterOf(String vid) {
        for (Course c : state.courses) {
            for (ForumState.Chapter ch : c.chapters) {
                if (!vid.isEmpty() && ch.vid.equals(vid)) {
                    return ch;
                }
            }
        }
        return null;
    }

    /**
     * 281, the video service: for method=getById, the playable links of a video id, in the shape
     * AppModel.PolyVVideoResult reads (error "0", data[{mp4, df, mp4_1}]); error "1" for a video
     * it does not have.
     */
    private void videoLinks(Req r, JSONObject out) throws JSONException {
        String vid = r.s("vid");
        if (!"getById".equals(r.s("method")) || chapterOf(vid) == null) {
            out.put("error", "1").put("data", JSONObject.NULL);
            return;
        }
        String link = baseUrl() + "/video/file/" + vid + ".mp4";
        out.put("error", "0").put("data", new JSONArray().put(new JSONObject().put("vid", vid).put("mp4", link)
                .put("df", 1).put("mp4_1", link)));
    }

    /** The video file of a video id: one small clip (stubserver/chapter.mp4) serves every video. */
    private NanoHTTPD.Response videoFile(String name) throws IOException {
        boolean known;
        synchronized (state) {
            known = name.endsWith(".mp4") && chapterOf(name.substring(0, name.length() - 4)) != null;
        }
        if (!known) {
            return NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "no video " + name);
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (java.io.InputStream in = ForumServer.class.getResourceAsStream("chapter.mp4")) {
            in.transferTo(buf);
        }
        byte[] body = buf.toByteArray();
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "video/mp4", new java.io.ByteArrayInputStream(body), body.length);
    }
}
