// Stand-in for the forum server, which cannot be had: topic detail, replies, supports and votes.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.ForumServer.Fail;
import stubserver.ForumServer.Req;
import stubserver.ForumState.Board;
import stubserver.ForumState.Reply;
import stubserver.ForumState.Topic;
import stubserver.ForumState.User;

/**
 * Actions 20, 39/258, 273, 48/49, 40/41, 326/328, 272, 257, 274 and 275. A reply, an @mention, a
 * support or a vote on another user's topic or reply raises a notice for that user.
 */
final class TopicReading {
    /** The mentions the client marks in a reply. */
    private static final Pattern MENTION = Pattern.compile("@([\\u4e00-\\u9fa5a-zA-Z0-9_]+)");
    private static final int PAGE = 20;

    private final ForumState state;

    TopicReading(ForumState state) {
        this.state = state;
    }

    /** The live topic of topicid. */
    private Topic topic(Req r) {
        Topic t = state.topics.get(r.i("topicid", 0));
        if (t == null || t.deleted || !state.liveTopics().contains(t)) {
            throw new Fail(1, "文章不存在或已被删除");
        }
        return t;
    }

    /** The live reply of postid in the topic. */
    private Reply reply(Topic t, int postId) {
        Reply rp = state.replies.get(postId);
        if (rp == null || rp.deleted || rp.topicId != t.id) {
            throw new Fail(1, "回复不存在或已被删除");
        }
        return rp;
    }

    /** The top-level reply a reply hangs under (itself when it is one). */
    private Reply root(Reply rp) {
        while (rp.parentId > 0 && state.replies.containsKey(rp.parentId)) {
            rp = state.replies.get(rp.parentId);
        }
        return rp;
    }

    /** A reply in the shape of elite posts and reply lists; top-level ones carry their sub replies. */
    private JSONObject post(Reply rp, User viewer, boolean withSubs) throws JSONException {
        User a = state.users.get(rp.uid);
        List<Reply> subs = new ArrayList<>();
        for (Reply s : state.liveReplies(rp.topicId)) {
            if (s != rp && root(s) == rp) {
                subs.add(s);
            }
        }
        JSONObject o = new JSONObject().put("id", rp.id).put("contents", rp.contents).put("posttime", state.time(rp.time))
                .put("cnt_support", rp.supports.size()).put("cnt_reply", subs.size())
                .put("supported", viewer != null && rp.supports.containsKey(viewer.id) ? 1 : 0).put("author_id", a.id)
                .put("author_name", a.name).put("author_avatar", state.img(a.avatar)).put("author_sex", a.sex)
                .put("author_trade", a.tradeName).put("author_job", a.job);
        if (withSubs) {
            JSONArray sub = new JSONArray();
            for (Reply s : subs) {
                sub.put(post(s, viewer, false));
            }
            o.put("sub_reply", sub);
        }
        return o;
    }

    /**
     * The detail envelope of 20 and 273: roles, blacklist flags, the topic for the viewer. A post
     * (type 8) without a title carries its text as the title, where its detail screen reads it.
     */
    private void detail(Topic t, User viewer, JSONObject out) throws JSONException {
        t.hits++;
        Board b = state.boards.get(t.boardId);
        out.put("admin", new JSONObject().put("is_admin", viewer == null ? 0 : state.role(t.boardId, viewer.id))
                .put("my_admin", ""));
        out.put("in_blacklist", b != null && b.blacklist.contains(t.uid) ? 1 : 0);
        out.put("in_blacklist_me", b != null && viewer != null && b.blacklist.contains(viewer.id) ? 1 : 0);
        out.put("topic", state.topicItem(t, viewer).put("contents", t.contents).put("text", ForumState.summary(t.contents))
                .put("faved", viewer != null && viewer.favorites.containsKey(t.id) ? 1 : 0)
                .put("mlink", state.baseUrl + "/link/" + t.id).put("link", state.link(t.link))
                .put("title", t.type == 8 && t.title.isEmpty() ? t.contents : t.title));
    }

    /** 20: the topic, and its most supported replies as elite posts (up to 3, each supported). */
    void topicDetail(Req r, JSONObject out) throws JSONException {
        Topic t = topic(r);
        User viewer = r.viewer();
        detail(t, viewer, out);
        List<Reply> elite = new ArrayList<>();
        for (Reply rp : state.liveReplies(t.id)) {
            if (rp.parentId == 0 && !rp.supports.isEmpty()) {
                elite.add(rp);
            }
        }
        elite.sort((a, b) -> b.supports.size() - a.supports.size());
        JSONArray posts = new JSONArray();
        for (Reply rp : ForumState.page(elite, 1, 3)) {
            posts.put(post(rp, viewer, true));
        }
        out.put("elite_posts", posts);
    }

    /** 273: the topic with the reply postid as "post". */
    void topicPost(Req r, JSONObject out) throws JSONException {
        Topic t = topic(r);
        Reply rp = reply(t, r.i("postid", 0));
        detail(t, r.viewer(), out);
        out.put("post", post(root(rp), r.viewer(), true));
    }

    /**
     * 39 (paged) and 258 (first page): top-level replies with their sub replies, newest first,
     * or oldest first for order=timeasc; next=1 while more pages follow.
     */
    void posts(Req r, JSONObject out) throws JSONException {
        Topic t = topic(r);
        List<Reply> top = new ArrayList<>();
        for (Reply rp : state.liveReplies(t.id)) {
            if (rp.parentId == 0) {
                top.add(rp);
            }
        }
        int sign = "timeasc".equals(r.s("order")) ? 1 : -1;
        top.sort((a, b) -> sign * (a.time != b.time ? Long.compare(a.time, b.time) : a.id - b.id));
        int page = Math.max(r.i("page", 1), 1);
        JSONArray posts = new JSONArray();
        for (Reply rp : ForumState.page(top, page, PAGE)) {
            posts.put(post(rp, r.viewer(), true));
        }
        out.put("posts", posts).put("next", top.size() > page * PAGE ? 1 : 0);
    }

    /**
     * 48 / 49: stores a reply to the topic, or to the reply postid; the author replied to hears
     * of it, and so does each other @named user. Users on the board's blacklist are refused.
     */
    void createReply(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        Topic t = topic(r);
        Board b = state.boards.get(t.boardId);
        if (b != null && b.blacklist.contains(u.id)) {
            throw new Fail(1, "你已被圈子管理员禁止发言");
        }
        String text = r.s("contents");
        if (text.isEmpty()) {
            throw new Fail(1, "回复内容不能为空");
        }
        Reply parent = r.i("postid", 0) > 0 ? reply(t, r.i("postid", 0)) : null;
        Reply rp = new Reply();
        rp.id = state.nextReply++;
        rp.topicId = t.id;
        rp.uid = u.id;
        rp.parentId = parent == null ? 0 : parent.id;
        rp.contents = text;
        rp.time = System.currentTimeMillis();
        state.replies.put(rp.id, rp);
        int to = parent == null ? t.uid : parent.uid;
        state.notify(to, "reply", t.id, rp.id, u.id, rp.time);
        Set<Integer> named = new LinkedHashSet<>();
        Matcher m = MENTION.matcher(text);
        while (m.find()) {
            User at = state.userByName(m.group(1));
            if (at != null && at.id != to) {
                named.add(at.id);
            }
        }
        for (int id : named) {
            state.notify(id, "at", t.id, rp.id, u.id, rp.time);
        }
        out.put("postid", String.valueOf(rp.id));
    }

    /** 40 / 41: supports the topic, or its reply postid, once per user. */
    void support(Req r, JSONObject out) {
        User u = r.user();
        Topic t = topic(r);
        int postId = r.i("postid", 0);
        Map<Integer, Long> supports = postId > 0 ? reply(t, postId).supports : t.supports;
        if (supports.containsKey(u.id)) {
            throw new Fail(1, "已经赞过了");
        }
        long now = System.currentTimeMillis();
        supports.put(u.id, now);
        state.notify(postId > 0 ? state.replies.get(postId).uid : t.uid, "support", t.id, postId, u.id, now);
    }

    /** 326 / 328: takes back the user's support of the topic, or of its reply postid. */
    void cancelSupport(Req r, JSONObject out) {
        User u = r.user();
        Topic t = topic(r);
        int postId = r.i("postid", 0);
        Map<Integer, Long> supports = postId > 0 ? reply(t, postId).supports : t.supports;
        if (supports.remove(u.id) == null) {
            throw new Fail(1, "还没有赞过");
        }
    }

    /** 272: one vote per user, for option 1 or 2 of a vote topic. */
    void vote(Req r, JSONObject out) {
        User u = r.user();
        Topic t = topic(r);
        int option = r.i("voteid", 0);
        if (t.vote == null || (option != 1 && option != 2)) {
            throw new Fail(1, "投票选项无效");
        }
        if (t.vote.choice.containsKey(u.id)) {
            throw new Fail(1, "你已经投过票了");
        }
        long now = System.currentTimeMillis();
        t.vote.choice.put(u.id, option);
        t.vote.when.put(u.id, now);
        state.notify(t.uid, "vote", t.id, 0, u.id, now);
    }

    /** Users of uid -> time, newest first, with the time under timeKey. */
    private JSONArray users(Map<Integer, Long> when, String timeKey, int page, int size) throws JSONException {
        List<Map.Entry<Integer, Long>> es = new ArrayList<>(when.entrySet());
        es.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray a = new JSONArray();
        for (Map.Entry<Integer, Long> e : ForumState.page(es, page, size)) {
            User s = state.users.get(e.getKey());
            if (s != null) {
                a.put(state.shortUser(s, timeKey, e.getValue()));
            }
        }
        return a;
    }

    /** 257: who supported the topic, 20 a page. */
    void supporters(Req r, JSONObject out) throws JSONException {
        out.put("users", users(topic(r).supports, "supporttime", r.i("page", 1), PAGE));
    }

    /** 275: who supported the reply postid, or the topic for postid 0, 20 a page. */
    void postSupporters(Req r, JSONObject out) throws JSONException {
        Topic t = topic(r);
        int postId = r.i("postid", 0);
        out.put("users", users(postId > 0 ? reply(t, postId).supports : t.supports, "supporttime", r.i("page", 1), PAGE));
    }

    /** 274: everyone who voted on the topic (the request has no page). */
    void voters(Req r, JSONObject out) throws JSONException {
        Topic t = topic(r);
        out.put("users", t.vote == null ? new JSONArray() : users(t.vote.when, "votetime", 1, Integer.MAX_VALUE));
    }
}
