// Stand-in for the forum server, which cannot be had: the in-memory state behind ForumServer.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users, boards, topics, replies, messages, notices and courses, loaded from seed.json and changed
 * by the requests. The JSON builders give each object in the shape the client parses
 * (com.lorvotra.model.AppListItem / AppModel). Callers hold the lock on this object.
 */
final class ForumState {
    /** Width and height of the generated pictures, reported as pic_width / pic_height. */
    static final int IMG_SIZE = 96;

    static final class User {
        int id, sex = 2, tradeId, level = 1, seniority, needCheckPhone;
        String name = "", password = "", phone = "", avatar = "", tradeName = "", job = "";
        String hometown = "", area = "", location = "", signature = "", school = "", company = "";
        String pushId = "", rongToken;
        double lat, lng;
        /** board id / user id / topic id -> time of following or faving, oldest first */
        final LinkedHashMap<Integer, Long> boards = new LinkedHashMap<>();
        final LinkedHashMap<Integer, Long> follows = new LinkedHashMap<>();
        final LinkedHashMap<Integer, Long> favorites = new LinkedHashMap<>();
    }

    static final class Trade {
        int id, parent;
        String name = "", icon = "";
        final List<Trade> children = new ArrayList<>();
        final List<String> jobs = new ArrayList<>();
    }

    static final class Group {
        int id;
        String name = "";
        final List<Integer> boards = new ArrayList<>();
    }

    static final class Board {
        int id, groupId, owner;
        String name = "", icon = "", readme = "", announcement = "", txt = "";
        boolean elite;
        long created;
        final Set<Integer> managers = new HashSet<>();
        final Set<Integer> blacklist = new HashSet<>();
    }

    static final class Vote {
        int id;
        String type = "text", v1 = "", v2 = "";
        long time;
        /** uid -> chosen option (1 or 2), uid -> time of voting */
        final LinkedHashMap<Integer, Integer> choice = new LinkedHashMap<>();
        final Map<Integer, Long> when = new HashMap<>();
    }

    static final class Topic {
        int id, boardId, type = 8, uid, hits, topmode;
        boolean best, deleted;
        String title = "", contents = "", link = "", linkTitle = "", linkPic = "";
        long time;
        final List<String> pics = new ArrayList<>();
        final LinkedHashMap<Integer, Long> supports = new LinkedHashMap<>();
        Vote vote;
    }

    static final class Reply {
        int id, topicId, uid, parentId;
        boolean deleted;
        String contents = "";
        long time;
        final LinkedHashMap<Integer, Long> supports = new LinkedHashMap<>();
    }

    static final class Chapter {
        int id, playcnt;
        String title = "", contents = "", vid = "", pic = "", duration = "";
        long time;
    }

    static final class Course {
        int id;
        String title = "", pic = "", contents = "";
        long time;
        final List<Chapter> chapters = new ArrayList<>();
        final LinkedHashMap<Integer, Long> likes = new LinkedHashMap<>();
        final List<Reply> posts = new ArrayList<>();
    }

    static final class Pm {
        int id, from, to;
        boolean read;
        String contents = "";
        long time;
        final Set<Integer> hiddenFor = new HashSet<>();
    }

    static final class Notice {
        int id, uid, topicId, postId, fromUid;
        boolean read, deleted;
        /** at, reply, support or vote */
        String type = "";
        long time;
    }

    /** A phone waiting for registration or a password reset: the code sent to it and whether it was checked. */
    static final class Pending {
        String phone = "", code = "";
        boolean verified;
    }

    volatile String baseUrl = "";
    final Map<Integer, User> users = new LinkedHashMap<>();
    /** raw login token -> uid */
    final Map<String, Integer> tokens = new HashMap<>();
    /** registration token -> pending phone */
    final Map<String, Pending> pending = new HashMap<>();
    /** password-reset token -> pending phone */
    final Map<String, Pending> resets = new HashMap<>();
    /** device id -> client_id, and client_id -> what the device reported */
    final Map<String, Integer> devices = new HashMap<>();
    final Map<Integer, Map<String, String>> clients = new HashMap<>();
    final List<Trade> tradeRoots = new ArrayList<>();
    final Map<Integer, Trade> trades = new HashMap<>();
    final List<Group> groups = new ArrayList<>();
    final Map<Integer, Board> boards = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, Reply> replies = new LinkedHashMap<>();
    final List<Course> courses = new ArrayList<>();
    final List<Pm> pms = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    /** "platform/openid" -> uid of the user that third-party identity logs in as */
    final Map<String, Integer> openids = new HashMap<>();
    /** uid -> the phone that user is binding and its code */
    final Map<Integer, Pending> binds = new HashMap<>();
    /** uploaded picture name -> bytes, served under /img/ */
    final Map<String, byte[]> uploads = new HashMap<>();
    int nextUser = 1, nextTopic = 1, nextReply = 1, nextPm = 1, nextNotice = 1, nextClient = 1;
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // ------------------------------------------------------------------ seed

    /** Loads the seed from stubserver/seed.json on the class path. Times there are minutes ago. */
    ForumState() {
        try (InputStream in = ForumState.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("stubserver/seed.json is not on the class path");
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            seed(new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load the seed", e);
        }
    }

    private void seed(JSONObject s) throws JSONException {
        long now = System.currentTimeMillis();
        JSONArray a = s.getJSONArray("trades");
        for (int i = 0; i < a.length(); i++) {
            tradeRoots.add(seedTrade(a.getJSONObject(i), 0));
        }
        a = s.getJSONArray("groups");
        for (int i = 0; i < a.length(); i++) {
            JSONObject g = a.getJSONObject(i);
            Group group = new Group();
            group.id = g.getInt("id");
            group.name = g.getString("name");
            groups.add(group);
            JSONArray bs = g.getJSONArray("boards");
            for (int j = 0; j < bs.length(); j++) {
                group.boards.add(seedBoard(bs.getJSONObject(j), group.id, now).id);
            }
        }
        // boards in no group, such as the feedback board: no "more circles" list shows them
        a = s.optJSONArray("boards");
        for (int i = 0; a != null && i < a.length(); i++) {
            seedBoard(a.getJSONObject(i), 0, now);
        }
        a = s.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = new User();
            u.id = o.getInt("id");
            u.name = o.getString("name");
            u.password = o.getString("password");
            u.phone = o.optString("phone");
            u.sex = o.optInt("sex", 2);
            u.avatar = o.optString("avatar", "avatar_" + u.id);
            u.tradeId = o.optInt("trade");
            Trade t = trades.get(u.tradeId);
            u.tradeName = t == null ? "" : t.name;
            u.job = o.optString("job");
            u.hometown = o.optString("hometown");
            u.area = o.optString("area");
            u.location = o.optString("location");
            u.lat = o.optDouble("lat", 0);
            u.lng = o.optDouble("lng", 0);
            u.signature = o.optString("signature");
            u.seniority = o.optInt("seniority");
            u.school = o.optString("school");
            u.company = o.optString("company");
            u.level = o.optInt("level", 1);
            users.put(u.id, u);
            nextUser = Math.max(nextUser, u.id + 1);
            // third-party identities: platform (qq, weibo, weixin) -> openid
            JSONObject ids = o.optJSONObject("openids");
            JSONArray platforms = ids == null ? new JSONArray() : ids.names();
            for (int j = 0; j < platforms.length(); j++) {
                openids.put(platforms.getString(j) + "/" + ids.getString(platforms.getString(j)), u.id);
            }
            // seed follows are spread one hour apart, the first one the oldest
            putTimes(u.boards, o.optJSONArray("boards"), now);
            putTimes(u.follows, o.optJSONArray("follows"), now);
            putTimes(u.favorites, o.optJSONArray("favorites"), now);
        }
        a = s.getJSONArray("topics");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Topic t = new Topic();
            t.id = o.getInt("id");
            t.boardId = o.optInt("board");
            t.type = o.getInt("type");
            t.uid = o.getInt("author");
            t.title = o.optString("title");
            t.contents = o.optString("contents");
            t.time = now - o.getLong("ago") * 60000L;
            t.hits = o.optInt("hits");
            t.topmode = o.optInt("top");
            t.best = o.optInt("best") == 1;
            JSONArray pics = o.optJSONArray("pics");
            for (int j = 0; pics != null && j < pics.length(); j++) {
                t.pics.add(pics.getString(j));
            }
            JSONObject link = o.optJSONObject("link");
            if (link != null) {
                t.linkTitle = link.optString("title");
                t.link = link.optString("link");
                t.linkPic = link.optString("pic");
            }
            JSONObject vote = o.optJSONObject("vote");
            if (vote != null) {
                t.vote = new Vote();
                t.vote.id = t.id;
                t.vote.type = vote.optString("type", "text");
                t.vote.v1 = vote.getString("vote1");
                t.vote.v2 = vote.getString("vote2");
                t.vote.time = t.time;
                JSONObject choices = vote.optJSONObject("choices");
                for (int j = 0; choices != null && j < choices.names().length(); j++) {
                    String uid = choices.names().getString(j);
                    t.vote.choice.put(Integer.valueOf(uid), choices.getInt(uid));
                    t.vote.when.put(Integer.valueOf(uid), t.time + (j + 1) * 60000L);
                }
            }
            topics.put(t.id, t);
            nextTopic = Math.max(nextTopic, t.id + 1);
            JSONArray sup = o.optJSONArray("supports");
            for (int j = 0; sup != null && j < sup.length(); j++) {
                t.supports.put(sup.getInt(j), t.time + (j + 1) * 60000L);
                notify(t.uid, "support", t.id, 0, sup.getInt(j), t.time + (j + 1) * 60000L);
            }
            JSONArray rs = o.optJSONArray("replies");
            for (int j = 0; rs != null && j < rs.length(); j++) {
                JSONObject ro = rs.getJSONObject(j);
                Reply r = new Reply();
                r.id = ro.getInt("id");
                r.topicId = t.id;
                r.uid = ro.getInt("author");
                r.parentId = ro.optInt("parent");
                r.contents = ro.getString("contents");
                r.time = now - ro.getLong("ago") * 60000L;
                replies.put(r.id, r);
                nextReply = Math.max(nextReply, r.id + 1);
                Reply parent = replies.get(r.parentId);
                notify(parent == null ? t.uid : parent.uid, "reply", t.id, r.id, r.uid, r.time);
            }
        }
        a = s.getJSONArray("courses");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Course c = new Course();
            c.id = o.getInt("id");
            c.title = o.getString("title");
            c.pic = o.getString("pic");
            c.contents = o.optString("contents");
            c.time = now - o.getLong("ago") * 60000L;
            putTimes(c.likes, o.optJSONArray("likes"), now);
            JSONArray ps = o.optJSONArray("posts");
            for (int j = 0; ps != null && j < ps.length(); j++) {
                JSONObject po = ps.getJSONObject(j);
                Reply r = new Reply();
                r.id = po.getInt("id");
                r.topicId = c.id;
                r.uid = po.getInt("author");
                r.contents = po.getString("contents");
                r.time = now - po.getLong("ago") * 60000L;
                c.posts.add(r);
                nextReply = Math.max(nextReply, r.id + 1);
            }
            JSONArray chs = o.getJSONArray("chapters");
            for (int j = 0; j < chs.length(); j++) {
                JSONObject co = chs.getJSONObject(j);
                Chapter ch = new Chapter();
                ch.id = co.getInt("id");
                ch.title = co.getString("title");
                ch.contents = co.optString("contents");
                ch.vid = co.getString("vid");
                ch.pic = co.optString("pic", c.pic);
                ch.duration = co.optString("duration");
                ch.playcnt = co.optInt("playcnt");
                ch.time = c.time;
                c.chapters.add(ch);
            }
            courses.add(c);
        }
        a = s.getJSONArray("pms");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Pm pm = new Pm();
            pm.id = nextPm++;
            pm.from = o.getInt("from");
            pm.to = o.getInt("to");
            pm.contents = o.getString("contents");
            pm.time = now - o.getLong("ago") * 60000L;
            pm.read = o.optBoolean("read", true);
            pms.add(pm);
        }
        // seeded notices older than a day count as read
        for (Notice n : notices) {
            n.read = now - n.time > 24 * 3600000L;
        }
    }

    private Board seedBoard(JSONObject o, int groupId, long now) throws JSONException {
        Board b = new Board();
        b.id = o.getInt("id");
        b.groupId = groupId;
        b.name = o.getString("name");
        b.icon = o.getString("icon");
        b.readme = o.optString("readme");
        b.announcement = o.optString("announcement");
        b.txt = o.optString("txt");
        b.owner = o.getInt("owner");
        b.elite = o.optBoolean("elite");
        b.created = now - o.optLong("ago") * 60000L;
        addAll(b.managers, o.optJSONArray("managers"));
        addAll(b.blacklist, o.optJSONArray("blacklist"));
        boards.put(b.id, b);
        return b;
    }

    private Trade seedTrade(JSONObject o, int parent) throws JSONException {
        Trade t = new Trade();
        t.id = o.getInt("id");
        t.parent = parent;
        t.name = o.getString("name");
        t.icon = o.optString("icon");
        JSONArray jobs = o.optJSONArray("jobs");
        for (int i = 0; jobs != null && i < jobs.length(); i++) {
            t.jobs.add(jobs.getString(i));
        }
        trades.put(t.id, t);
        JSONArray sub = o.optJSONArray("subtrade");
        for (int i = 0; sub != null && i < sub.length(); i++) {
            t.children.add(seedTrade(sub.getJSONObject(i), t.id));
        }
        return t;
    }

    private static void addAll(Set<Integer> to, JSONArray ids) throws JSONException {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            to.add(ids.getInt(i));
        }
    }

    private static void putTimes(Map<Integer, Long> to, JSONArray ids, long now) throws JSONException {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            to.put(ids.getInt(i), now - (ids.length() - i) * 3600000L);
        }
    }

    // ------------------------------------------------------------------ state helpers

    /**
     * Raises a notice for uid, unless uid is the one who acted. A vote or support notice stands
     * once per topic or reply: a new vote or support makes it unread and newest again.
     */
    void notify(int uid, String type, int topicId, int postId, int fromUid, long time) {
        if (uid == fromUid || !users.containsKey(uid)) {
            return;
        }
        Notice n = null;
        if ("vote".equals(type) || "support".equals(type)) {
            for (Notice o : notices) {
                n = o.uid == uid && o.type.equals(type) && o.topicId == topicId && o.postId == postId && !o.deleted ? o : n;
            }
        }
        if (n == null) {
            n = new Notice();
            n.id = nextNotice++;
            notices.add(n);
        }
        n.read = false;
        n.uid = uid;
        n.type = type;
        n.topicId = topicId;
        n.postId = postId;
        n.fromUid = fromUid;
        n.time = time;
    }

    /** A random token of hex digits; it never holds '@'. */
    String newToken() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Resolves "uid@raw" as the client sends it. */
    User userByToken(String token) {
        int at = token.indexOf('@');
        if (at <= 0) {
            return null;
        }
        Integer uid = tokens.get(token.substring(at + 1));
        if (uid == null || !token.substring(0, at).equals(String.valueOf(uid))) {
            return null;
        }
        return users.get(uid);
    }

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** 2 = owner, 1 = manager, 0 = anyone else. */
    int role(int boardId, int uid) {
        Board b = boards.get(boardId);
        if (b == null) {
            return 0;
        }
        return b.owner == uid ? 2 : b.managers.contains(uid) ? 1 : 0;
    }

    List<Topic> liveTopics() {
        List<Topic> out = new ArrayList<>();
        for (Topic t : topics.values()) {
            if (!t.deleted && (t.boardId == 0 || boards.containsKey(t.boardId))) {
                out.add(t);
            }
        }
        return out;
    }

    List<Topic> boardTopics(int boardId) {
        List<Topic> out = new ArrayList<>();
        for (Topic t : liveTopics()) {
            if (t.boardId == boardId) {
                out.add(t);
            }
        }
        return out;
    }

    List<Reply> liveReplies(int topicId) {
        List<Reply> out = new ArrayList<>();
        for (Reply r : replies.values()) {
            if (!r.deleted && r.topicId == topicId) {
                out.add(r);
            }
        }
        return out;
    }

    /** The time of the topic's newest reply, or its own time. */
    long lastPost(Topic t) {
        long last = t.time;
        for (Reply r : liveReplies(t.id)) {
            last = Math.max(last, r.time);
        }
        return last;
    }

    int followerCount(int boardId) {
        int n = 0;
        for (User u : users.values()) {
            n += u.boards.containsKey(boardId) ? 1 : 0;
        }
        return n;
    }

    int fanCount(int uid) {
        int n = 0;
        for (User u : users.values()) {
            n += u.follows.containsKey(uid) ? 1 : 0;
        }
        return n;
    }

    long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The jobs of a trade, from the trade itself or its nearest ancestor that lists any. */
    List<String> jobsOf(int tradeId) {
        for (Trade t = trades.get(tradeId); t != null; t = trades.get(t.parent)) {
            if (!t.jobs.isEmpty()) {
                return t.jobs;
            }
        }
        return Collections.emptyList();
    }

    /** The top-level trade above a trade (itself at the top), or 0 for an unknown one. */
    int rootTrade(int tradeId) {
        Trade t = trades.get(tradeId);
        while (t != null && trades.containsKey(t.parent)) {
            t = trades.get(t.parent);
        }
        return t == null ? 0 : t.id;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ------------------------------------------------------------------ formatting

    String time(long ms) {
        return timeFormat.format(new Date(ms));
    }

    /** The short time text of message rows. */
    String ago(long ms) {
        long d = System.currentTimeMillis() - ms;
        if (d < 60000L) {
            return "刚刚";
        }
        if (d < 3600000L) {
            return d / 60000L + "分钟前";
        }
        if (d < 24 * 3600000L) {
            return d / 3600000L + "小时前";
        }
        return time(ms).substring(5, 10);
    }

    /** An absolute URL for a picture name; names without an extension are generated PNGs. */
    String img(String ref) {
        if (ref == null || ref.isEmpty() || ref.startsWith("http://") || ref.startsWith("https://")) {
            return ref == null ? "" : ref;
        }
        return baseUrl + "/img/" + ref + (ref.contains(".") ? "" : ".png");
    }

    /** A link of the seed: relative ones are pages this server serves. */
    String link(String ref) {
        return ref.isEmpty() || ref.startsWith("http") ? ref : baseUrl + ref;
    }

    static String summary(String text) {
        String plain = text.replaceAll("<[^>]*>", "").trim();
        return plain.length() > 100 ? plain.substring(0, 100) : plain;
    }

    // ------------------------------------------------------------------ JSON shapes

    /** UserLoginResult: puts the full user record of login and registration into o. */
    JSONObject loginRecord(User u, String rawToken, JSONObject o) throws JSONException {
        return o.put("uid", u.id).put("username", u.name).put("token", rawToken).put("avatar", img(u.avatar))
                .put("sex", u.sex).put("iphone", u.phone).put("following_number", u.follows.size())
                .put("followers_number", fanCount(u.id)).put("favorites_number", u.favorites.size())
                .put("level", u.level).put("need_check_phone", u.needCheckPhone).put("trade_id", u.tradeId)
                .put("trade_name", u.tradeName).put("job_name", u.job).put("area", u.area).put("hometown", u.hometown)
                .put("latitude", u.lat).put("longitude", u.lng).put("location", u.location);
    }

    /** id, name, avatar, sex, job and trade: the keys every user shape shares. */
    JSONObject person(User u) throws JSONException {
        return new JSONObject().put("id", u.id).put("name", u.name).put("avatar", img(u.avatar)).put("sex", u.sex)
                .put("job", u.job).put("trade", u.tradeName);
    }

    /** Topic author: the role is the one in the topic's board. */
    JSONObject author(User u, int boardId) throws JSONException {
        return person(u).put("is_admin", role(boardId, u.id));
    }

    /** Short user (supporters, voters): timeKey is supporttime or votetime. */
    JSONObject shortUser(User u, String timeKey, long when) throws JSONException {
        return person(u).put(timeKey, time(when));
    }

    /** last_follower item of the home page. */
    JSONObject placedUser(User u) throws JSONException {
        return person(u).put("hometown", u.hometown).put("location", u.location)
                .put("latitude", String.valueOf(u.lat)).put("longitude", String.valueOf(u.lng));
    }

    /** The keys every board shape shares, for the viewer (null = nobody logged in). */
    JSONObject board(Board b, User viewer) throws JSONException {
        List<Topic> ts = boardTopics(b.id);
        long today = startOfToday();
        int todaynum = 0;
        boolean best = false;
        for (Topic t : ts) {
            todaynum += t.time >= today ? 1 : 0;
            best |= t.best;
        }
        return new JSONObject().put("id", b.id).put("name", b.name).put("icon", img(b.icon)).put("readme", b.readme)
                .put("follower", followerCount(b.id)).put("todaynum", todaynum).put("topicnum", ts.size())
                .put("followed", viewer != null && viewer.boards.containsKey(b.id) ? 1 : 0).put("txt", b.txt)
                .put("announcement", b.announcement).put("owner_uid", b.owner).put("show_best", best ? 1 : 0)
                .put("allowposting", viewer != null && b.blacklist.contains(viewer.id) ? 0 : 1);
    }

    /** A followed board on the home page: adds the newest topic. */
    JSONObject homeBoard(Board b, User viewer) throws JSONException {
        Topic last = null;
        for (Topic t : boardTopics(b.id)) {
            last = last == null || t.time > last.time ? t : last;
        }
        return board(b, viewer).put("last_topic", last == null ? "" : last.title.isEmpty() ? summary(last.contents) : last.title)
                .put("last_topic_idx", last == null ? 0 : last.id);
    }

    JSONObject vote(Topic t, User viewer) throws JSONException {
        Vote v = t.vote;
        int n1 = 0, n2 = 0;
        for (int c : v.choice.values()) {
            n1 += c == 1 ? 1 : 0;
            n2 += c == 2 ? 1 : 0;
        }
        boolean pic = "pic".equals(v.type);
        Integer mine = viewer == null ? null : v.choice.get(viewer.id);
        return new JSONObject().put("id", v.id).put("uid", t.uid).put("topic_id", t.id).put("vote_type", v.type)
                .put("vote_total", n1 + n2).put("vote1", pic ? img(v.v1) : v.v1).put("vote2", pic ? img(v.v2) : v.v2)
                .put("pic1", "").put("pic2", "").put("vote1_total", n1).put("vote2_total", n2)
                .put("posttime", time(v.time)).put("voted", mine == null ? 0 : mine);
    }

    /** A topic in the generic list shape (options 8, 54, 64, 278 ...), for the viewer. */
    JSONObject topicItem(Topic t, User viewer) throws JSONException {
        List<Reply> rs = liveReplies(t.id);
        long last = lastPost(t);
        JSONArray pics = new JSONArray();
        for (String p : t.pics) {
            pics.put(img(p));
        }
        JSONArray supporters = new JSONArray();
        for (Map.Entry<Integer, Long> e : t.supports.entrySet()) {
            User s = users.get(e.getKey());
            if (s != null) {
                supporters.put(shortUser(s, "supporttime", e.getValue()));
            }
        }
        int favcnt = 0;
        for (User u : users.values()) {
            favcnt += u.favorites.containsKey(t.id) ? 1 : 0;
        }
        int size = t.pics.isEmpty() ? 0 : IMG_SIZE;
        JSONObject o = new JSONObject().put("id", t.id).put("type", t.type).put("title", t.title)
                .put("posttime", time(t.time)).put("hits", t.hits).put("replycnt", rs.size()).put("favcnt", favcnt)
                .put("lastposttime", time(last)).put("supported", viewer != null && t.supports.containsKey(viewer.id) ? 1 : 0)
                .put("cnt_support", t.supports.size()).put("summary", summary(t.contents)).put("boardid", t.boardId)
                .put("pic", t.pics.isEmpty() ? "" : img(t.pics.get(0))).put("pic_width", size).put("pic_height", size)
                .put("pics", pics).put("topmode", t.topmode).put("isbest", t.best ? 1 : 0)
                .put("isvote", t.vote != null ? 1 : 0).put("tag", "[]").put("support_users", supporters)
                .put("author", author(users.get(t.uid), t.boardId));
        if (t.vote != null) {
            o.put("vote", vote(t, viewer));
        }
        if (t.type == 11) {
            o.put("linktopic", new JSONObject().put("title", t.linkTitle).put("link", link(t.link)).put("pic", img(t.linkPic)));
        }
        return o;
    }

    /** A daily recommendation (option 324). */
    JSONObject dailyItem(Topic t, User viewer) throws JSONException {
        return new JSONObject().put("id", t.id).put("type", t.type).put("title", t.title)
                .put("pic", t.pics.isEmpty() ? "" : img(t.pics.get(0))).put("cnt_support", t.supports.size())
                .put("posttime", time(t.time)).put("supported", viewer != null && t.supports.containsKey(viewer.id) ? 1 : 0)
                .put("boardid", 0);
    }

    /** A course with its chapters (CourseListItem, and the course object of topic lists). */
    JSONObject course(Course c, User viewer) throws JSONException {
        JSONArray chs = new JSONArray();
        int plays = 0;
        for (Chapter ch : c.chapters) {
            plays += ch.playcnt;
            chs.put(new JSONObject().put("id", ch.id).put("course_id", c.id).put("title", ch.title)
                    .put("contents", ch.contents).put("vid", ch.vid).put("pic", img(ch.pic)).put("posttime", time(ch.time))
                    .put("isdel", 0).put("playcnt", ch.playcnt).put("duration", ch.duration));
        }
        int posts = 0;
        for (Reply r : c.posts) {
            posts += r.deleted ? 0 : 1;
        }
        return new JSONObject().put("id", c.id).put("title", c.title).put("pic", img(c.pic)).put("contents", c.contents)
                .put("posttime", time(c.time)).put("order_id", String.valueOf(courses.indexOf(c) + 1)).put("isdel", "0")
                .put("hits", String.valueOf(plays)).put("cnt_support", c.likes.size())
                .put("supported", viewer != null && c.likes.containsKey(viewer.id) ? 1 : 0).put("playcnt", plays)
                .put("favcnt", 0).put("replycnt", posts).put("chapter", chs);
    }
}
