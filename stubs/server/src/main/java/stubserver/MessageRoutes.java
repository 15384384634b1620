// Stand-in for the forum server, which cannot be had: private messages, notices and search.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.ForumServer.Fail;
import stubserver.ForumServer.Req;
import stubserver.ForumState.Board;
import stubserver.ForumState.Notice;
import stubserver.ForumState.Pm;
import stubserver.ForumState.Reply;
import stubserver.ForumState.Topic;
import stubserver.ForumState.User;

/** The handlers of actions 24, 32, 52 (messages), 36, 38, 325 (notices), 65, 66 and 256 (search). */
final class MessageRoutes {
    /** Users a combined search shows before its "more users" row. */
    private static final int SEARCH_USERS = 3;

    private final ForumState state;

    MessageRoutes(ForumState state) {
        this.state = state;
    }

    /** The user of the request's uid. */
    private User peer(Req r) {
        User p = state.users.get(r.i("uid", 0));
        if (p == null) {
            throw new Fail(1, "用户不存在");
        }
        return p;
    }

    private JSONObject party(User u) throws JSONException {
        return new JSONObject().put("id", u.id).put("name", u.name).put("avatar", state.img(u.avatar));
    }

    // ------------------------------------------------------------------ private messages

    /** The messages between u and peer that u has not deleted, oldest first. */
    private List<Pm> conversation(User u, User peer) {
        List<Pm> out = new ArrayList<>();
        for (Pm pm : state.pms) {
            if ((pm.from == u.id && pm.to == peer.id || pm.from == peer.id && pm.to == u.id) && !pm.hiddenFor.contains(u.id)) {
                out.add(pm);
            }
        }
        return out;
    }

    /** 24: the 20 newest messages (older than startid when sent), oldest first; marks them read. */
    void pmDialog(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        User peer = peer(r);
        int start = r.i("startid", 0);
        List<Pm> older = new ArrayList<>();
        for (Pm pm : conversation(u, peer)) {
            if (start <= 0 || pm.id < start) {
                older.add(pm);
            }
        }
        JSONArray rows = new JSONArray();
        for (Pm pm : older.subList(Math.max(0, older.size() - 20), older.size())) {
            pm.read |= pm.to == u.id;
            rows.put(new JSONObject().put("pmid", pm.id).put("pm_type", "").put("content_format", "").put("uid", pm.from)
                    .put("contents", pm.contents).put("posttime", state.time(pm.time)).put("posttime_str", state.ago(pm.time)));
        }
        out.put("self", party(u)).put("counterpart", party(peer)).put("pms", rows);
    }

    /** 32: sends content to uid; it shows in both users' conversations, unread for the recipient. */
    void pmCreate(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        User peer = peer(r);
        if (peer.id == u.id) {
            throw new Fail(1, "不能给自己发私信");
        }
        if (r.s("content").isEmpty()) {
            throw new Fail(1, "内容不能为空");
        }
        Pm pm = new Pm();
        pm.id = state.nextPm++;
        pm.from = u.id;
        pm.to = peer.id;
        pm.contents = r.s("content");
        pm.time = System.currentTimeMillis();
        state.pms.add(pm);
        out.put("pmid", pm.id);
    }

    /** 52: deletes the conversation with uid for the caller alone. */
    void pmDestroyAll(Req r, JSONObject out) {
        User u = r.user();
        List<Pm> conv = conversation(u, peer(r));
        if (conv.isEmpty()) {
            throw new Fail(1, "没有与该用户的私信");
        }
        for (Pm pm : conv) {
            pm.hiddenFor.add(u.id);
        }
    }

    // ------------------------------------------------------------------ notices

    /** Newest first; the later of two notices of one time is the newer. */
    private static int newestFirst(Notice a, Notice b) {
        return a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id;
    }

    /** The caller's notices that are not deleted, newest first. */
    private List<Notice> notices(User u) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : state.notices) {
            if (n.uid == u.id && !n.deleted) {
                out.add(n);
            }
        }
        out.sort(MessageRoutes::newestFirst);
        return out;
    }

    /**
     * 36: up to 20 notices older than the last_id one (from the newest when 0). A first page that
     * starts with unread notices holds those alone; when older ones follow, noread_id and last_id
     * are both the last unread id, which the client shows as a "view older notices" row.
     * Returned notices become read.
     */
    void remindTimeline(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        Notice cursor = null;
        for (Notice n : state.notices) {
            cursor = n.uid == u.id && n.id == r.i("last_id", 0) ? n : cursor;
        }
        List<Notice> rest = new ArrayList<>();
        for (Notice n : notices(u)) {
            if (cursor == null || newestFirst(n, cursor) > 0) {
                rest.add(n);
            }
        }
        List<Notice> page = new ArrayList<>();
        for (Notice n : rest) {
            if (page.size() == 20 || cursor == null && n.read && !page.isEmpty() && !page.get(0).read) {
                break;
            }
            page.add(n);
        }
        int lastId = page.isEmpty() ? 0 : page.get(page.size() - 1).id;
        boolean olderFollow = cursor == null && !page.isEmpty() && !page.get(0).read && rest.size() > page.size();
        JSONArray rows = new JSONArray();
        for (Notice n : page) {
            rows.put(notice(n, u));
            n.read = true;
        }
        out.put("noread_id", olderFollow ? lastId : 0).put("last_id", lastId).put("list", rows);
    }

    /** One notice in the shape of NoticeListItem. */
    private JSONObject notice(Notice n, User viewer) throws JSONException {
        Topic t = state.topics.get(n.topicId);
        Reply post = state.replies.get(n.postId);
        User from = state.users.get(n.fromUid);
        // what was replied to or supported: the parent reply, the supported reply, or the topic
        Reply mine = "reply".equals(n.type) || "at".equals(n.type) ? state.replies.get(post == null ? 0 : post.parentId) : post;
        String topicText = t.title.isEmpty() ? ForumState.summary(t.contents) : t.title;
        Map<Integer, Long> supports = post != null ? post.supports : t.supports;
        JSONArray supporters = new JSONArray();
        for (Map.Entry<Integer, Long> e : supports.entrySet()) {
            supporters.put(state.shortUser(state.users.get(e.getKey()), "supporttime", e.getValue()));
        }
        JSONObject o = new JSONObject().put("id", n.id).put("notice_type", n.type).put("topictype", t.type)
                .put("topicid", t.id).put("postid", n.postId).put("posttime", state.time(n.time))
                .put("author_id", from.id).put("author_name", from.name).put("author_avatar", state.img(from.avatar))
                .put("author_trade", from.tradeName).put("author_job", from.job)
                .put("contents", post != null && mine != post ? post.contents : "")
                .put("contents_me", mine != null ? mine.contents : topicText)
                .put("contents_pic", mine == null && !t.pics.isEmpty() ? state.img(t.pics.get(0)) : "")
                .put("issupport", supports.containsKey(viewer.id) ? 1 : 0).put("cnt_support", supports.size())
                .put("remind_type", n.type).put("isread", n.read ? 1 : 0).put("support_users", supporters);
        if ("vote".equals(n.type) && t.vote != null) {
            JSONArray voters = new JSONArray();
            for (int uid : t.vote.choice.keySet()) {
                voters.put(state.shortUser(state.users.get(uid), "votetime", t.vote.when.get(uid)));
            }
            o.put("vote_users", voters).put("vote", state.vote(t, viewer));
        }
        return o;
    }

    /** 38: deletes all the caller's notices. */
    void remindDeleteAll(Req r, JSONObject out) {
        for (Notice n : notices(r.user())) {
            n.deleted = true;
        }
    }

    /** 325: deletes one of the caller's notices. */
    void remindDelete(Req r, JSONObject out) {
        int id = r.i("id", 0);
        for (Notice n : notices(r.user())) {
            if (n.id == id) {
                n.deleted = true;
                return;
            }
        }
        throw new Fail(1, "提醒不存在");
    }

    // ------------------------------------------------------------------ search

    private static boolean has(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    /** Users whose name (model=username), or name, company or job (otherwise) hold keyword. */
    private List<User> users(String keyword, boolean nameOnly) {
        List<User> out = new ArrayList<>();
        for (User u : state.users.values()) {
            if (has(u.name, keyword) || !nameOnly && (has(u.company, keyword) || has(u.job, keyword))) {
                out.add(u);
            }
        }
        return out;
    }

    /** A found user, with the keys of both user shapes that read /pdss/search/user. */
    private JSONObject user(User u, User viewer) throws JSONException {
        return state.placedUser(u).put("username", u.name).put("mark", 0).put("money", 0).put("title", u.signature)
                .put("followed", viewer != null && viewer.follows.containsKey(u.id) ? 1 : 0).put("company", u.company);
    }

    /**
     * 66 and 256 (and 57 with boardid): topics whose title or text hold keyword, newest first,
     * 20 a page; the first page also gives the first matching users and every matching board.
     * An empty keyword finds nothing.
     */
    void search(Req r, JSONObject out) throws JSONException {
        User viewer = r.viewer();
        String keyword = r.s("keyword").toLowerCase(Locale.ROOT);
        int page = r.i("page", 1), boardId = r.i("boardid", 0);
        JSONArray users = new JSONArray(), boards = new JSONArray(), topics = new JSONArray();
        if (!keyword.isEmpty()) {
            List<Topic> found = new ArrayList<>();
            for (Topic t : state.liveTopics()) {
                if ((boardId == 0 || t.boardId == boardId) && (has(t.title, keyword) || has(ForumState.summary(t.contents), keyword))) {
                    found.add(t);
                }
            }
            found.sort((a, b) -> Long.compare(b.time, a.time));
            for (Topic t : ForumState.page(found, page, 20)) {
                Board b = state.boards.get(t.boardId);
                topics.put(state.topicItem(t, viewer).put("boardname", b == null ? "" : b.name)
                        .put("boardicon", b == null ? "" : state.img(b.icon)).put("orderByTime", state.time(t.time)));
            }
            for (User u : page > 1 ? new ArrayList<User>() : users(keyword, false)) {
                if (users.length() < SEARCH_USERS) {
                    users.put(user(u, viewer));
                }
            }
            for (Board b : state.boards.values()) {
                if (page <= 1 && has(b.name, keyword)) {
                    boards.put(state.board(b, viewer));
                }
            }
        }
        out.put("users", users).put("boards", boards).put("topics", topics);
    }

    /** 65 (and 294, 320): users matching keyword, 20 a page. An empty keyword finds nobody. */
    void searchUser(Req r, JSONObject out) throws JSONException {
        User viewer = r.viewer();
        String keyword = r.s("keyword").toLowerCase(Locale.ROOT);
        JSONArray users = new JSONArray();
        if (!keyword.isEmpty()) {
            for (User u : ForumState.page(users(keyword, "username".equals(r.s("model"))), r.i("page", 1), 20)) {
                users.put(user(u, viewer));
            }
        }
        out.put("users", users);
    }
}
