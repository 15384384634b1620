// Stand-in for the forum server, which cannot be had: board groups, search, details, members, managers, blacklist and users.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.ForumServer.Fail;
import stubserver.ForumServer.Req;
import stubserver.ForumState.Board;
import stubserver.ForumState.Group;
import stubserver.ForumState.User;

/** The handlers of actions 152, 151, 150, 306, 307, 308, 309, 310, 311, 321 and 265. */
final class CircleRoutes {
    private final ForumState state;

    CircleRoutes(ForumState state) {
        this.state = state;
    }

    /** The board of the request's key (bid or boardid). */
    private Board board(Req r, String key) {
        Board b = state.boards.get(r.i(key, 0));
        if (b == null) {
            throw new Fail(1, "圈子不存在");
        }
        return b;
    }

    /** The user of the request's uid. */
    private User target(Req r) {
        User u = state.users.get(r.i("uid", 0));
        if (u == null) {
            throw new Fail(1, "用户不存在");
        }
        return u;
    }

    /** The caller, who must manage the board (at least the given role: 1 manager, 2 owner). */
    private User admin(Req r, Board b, int role) {
        User u = r.user();
        if (state.role(b.id, u.id) < role) {
            throw new Fail(1, role == 2 ? "只有圈主可以设置管理员" : "只有圈子管理员可以操作");
        }
        return u;
    }

    /** The board's followers, the latest to follow first. */
    private List<User> followers(Board b) {
        List<User> out = new ArrayList<>();
        for (User u : state.users.values()) {
            if (u.boards.containsKey(b.id)) {
                out.add(u);
            }
        }
        out.sort((x, y) -> Long.compare(y.boards.get(b.id), x.boards.get(b.id)));
        return out;
    }

    /** The owner, then the managers. */
    private List<User> managers(Board b) {
        List<User> out = new ArrayList<>();
        for (int id : state.users.keySet()) {
            if (state.role(b.id, id) == 2) {
                out.add(0, state.users.get(id));
            } else if (state.role(b.id, id) == 1) {
                out.add(state.users.get(id));
            }
        }
        return out;
    }

    /** The followers who manage nothing in the board. */
    private List<User> members(Board b) {
        List<User> out = followers(b);
        out.removeIf(u -> state.role(b.id, u.id) > 0);
        return out;
    }

    private static boolean has(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** A user in a board list (FollowUserListItem): role, blacklist mark, and board_owner for the owner. */
    private JSONObject member(User u, Board b) throws JSONException {
        JSONObject o = person(u).put("company", u.company).put("is_admin", state.role(b.id, u.id))
                .put("in_blacklist", b.blacklist.contains(u.id) ? 1 : 0);
        return b.owner == u.id ? o.put("board_owner", "1") : o;
    }

    /** The keys of the board users of 265: the common ones with hometown, location and place. */
    private JSONObject person(User u) throws JSONException {
        return state.person(u).put("hometown", u.hometown).put("location", u.location).put("latitude", u.lat)
                .put("longitude", u.lng);
    }

    private JSONArray members(List<User> users, Board b) throws JSONException {
        JSONArray a = new JSONArray();
        for (User u : users) {
            a.put(member(u, b));
        }
        return a;
    }

    /** A board of the "more circles" lists. */
    private JSONArray boards(List<Integer> ids, User viewer) throws JSONException {
        JSONArray a = new JSONArray();
        for (int id : ids) {
            a.put(state.board(state.boards.get(id), viewer));
        }
        return a;
    }

    /** 152: the board groups, each with its boards. */
    void groups(Req r, JSONObject out) throws JSONException {
        User viewer = r.user();
        JSONArray groups = new JSONArray();
        for (Group g : state.groups) {
            groups.put(new JSONObject().put("id", g.id).put("name", g.name).put("board", boards(g.boards, viewer)));
        }
        out.put("group", groups);
    }

    /** 151: the boards of groupid. */
    void groupBoards(Req r, JSONObject out) throws JSONException {
        User viewer = r.user();
        for (Group g : state.groups) {
            if (g.id == r.i("groupid", 0)) {
                out.put("board", boards(g.boards, viewer));
                return;
            }
        }
        throw new Fail(1, "分类不存在");
    }

    /** 150: the boards whose name or readme holds keyword. */
    void searchBoards(Req r, JSONObject out) throws JSONException {
        User viewer = r.user();
        String keyword = r.s("keyword");
        if (keyword.isEmpty()) {
            throw new Fail(1, "请输入关键字");
        }
        List<Integer> ids = new ArrayList<>();
        for (Board b : state.boards.values()) {
            if (has(b.name, keyword) || has(b.readme, keyword)) {
                ids.add(b.id);
            }
        }
        out.put("board", boards(ids, viewer));
    }

    /** 306: the board with its managers, first followers and, for its managers, the blacklist. */
    void boardInfo(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        Board b = board(r, "bid");
        int role = state.role(b.id, u.id);
        List<User> black = new ArrayList<>();
        for (int id : b.blacklist) {
            black.add(state.users.get(id));
        }
        User owner = state.users.get(b.owner);
        List<User> members = followers(b);
        out.put("board", state.board(b, u).put("createtime", state.time(b.created))
                .put("owner_name", owner == null ? "" : owner.name).put("is_admin", role)
                .put("my_admin", String.valueOf(role)).put("managers", members(managers(b), b))
                .put("members", members(members.subList(0, Math.min(9, members.size())), b))
                .put("blacklist", members(role > 0 ? black : new ArrayList<User>(), b)));
    }

    /** 307: a manager sets the board's readme. */
    void readme(Req r, JSONObject out) {
        Board b = board(r, "bid");
        admin(r, b, 1);
        if (r.s("readme").isEmpty()) {
            throw new Fail(1, "简介不能为空");
        }
        b.readme = r.s("readme");
    }

    /** 308: the caller's role, and the managers (first page only) and members, 20 a page. */
    void members(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        Board b = board(r, "bid");
        int page = r.i("page", 1), role = state.role(b.id, u.id);
        List<User> managers = managers(b), members = members(b);
        out.put("admin", new JSONObject().put("is_admin", role).put("my_admin", String.valueOf(role)))
                .put("manager_num", managers.size()).put("member_num", members.size())
                .put("managers", members(page <= 1 ? managers : new ArrayList<User>(), b))
                .put("members", members(ForumState.page(members, page, 20), b));
    }

    /** 321: the board's people whose name holds keyword, 20 a page. */
    void searchMembers(Req r, JSONObject out) throws JSONException {
        r.user();
        Board b = board(r, "bid");
        List<User> found = managers(b);
        found.addAll(members(b));
        found.removeIf(u -> !has(u.name, r.s("keyword")));
        out.put("members", members(ForumState.page(found, r.i("page", 1), 20), b));
    }

    /** 309: the owner makes a member a manager. */
    void addManager(Req r, JSONObject out) {
        Board b = board(r, "bid");
        admin(r, b, 2);
        User t = target(r);
        if (!t.boards.containsKey(b.id) || state.role(b.id, t.id) > 0 || b.blacklist.contains(t.id)) {
            throw new Fail(1, "只能设置圈内成员为管理员");
        }
        b.managers.add(t.id);
    }

    /** 310: the owner takes a manager's role away. */
    void delManager(Req r, JSONObject out) {
        Board b = board(r, "bid");
        admin(r, b, 2);
        if (!b.managers.remove(target(r).id)) {
            throw new Fail(1, "该用户不是管理员");
        }
    }

    /** 311: the board's blacklist, for its managers, 20 a page. */
    void blacklist(Req r, JSONObject out) throws JSONException {
        Board b = board(r, "bid");
        admin(r, b, 1);
        List<User> black = new ArrayList<>();
        for (int id : b.blacklist) {
            black.add(state.users.get(id));
        }
        out.put("members", members(ForumState.page(black, r.i("page", 1), 20), b));
    }

    /**
     * 265: the board's followers, 20 a page: all of them, or the others from the caller's
     * hometown (model hometown) or city (model location).
     */
    void boardUsers(Req r, JSONObject out) throws JSONException {
        User u = r.user();
        Board b = board(r, "boardid");
        String model = r.s("model");
        List<User> found = followers(b);
        if ("hometown".equals(model)) {
            found.removeIf(o -> o == u || u.hometown.isEmpty() || !u.hometown.equals(o.hometown));
        } else if ("location".equals(model)) {
            found.removeIf(o -> o == u || city(u.location).isEmpty() || !city(u.location).equals(city(o.location)));
        }
        JSONArray users = new JSONArray();
        for (User o : ForumState.page(found, r.i("page", 1), 20)) {
            users.put(person(o));
        }
        out.put("users", users);
    }

    /** The city of a location such as "广东 广州 天河" or "北京 海淀": the first word for a municipality, else two. */
    static String city(String location) {
        String[] w = location.trim().split("\\s+");
        return w.length < 2 || w[0].matches("北京|上海|天津|重庆") ? w[0] : w[0] + " " + w[1];
    }
}
