/*
 * Topic page shared by topicTpl.html and topicTpl_night.html. The host activity pushes data in with
 * javascript: calls (setCurrentUser, formatTopic, formatTopic3, topicOK, formatPost, formatPosts,
 * the *Callback functions, setNight) and this page answers through window.android.
 */
var U = {uid: '', name: '', avatar: '', job: '', trade: ''};
var T = null;            // the topic object of the last formatTopic/formatTopic3/topicOK/formatPost
var blockedMe = 0;       // in_blacklist_me: the host refuses supports and replies
var order = 'timedesc';  // order asked of reloadPosts
var replacing = false;   // the next formatPosts replaces the list (after reloadPosts)
var POSTS = {};          // post id -> post object (replies and their sub replies)
var PARENT = {};         // sub reply id -> id of the reply it hangs under
var SHOWN = 0;           // replies in the list

function $(id) { return document.getElementById(id); }

// Calls window.android.name(...) when this host has it; the hosts do not all offer the same set.
function A(name) {
    var a = window.android;
    if (a && typeof a[name] === 'function') {
        return a[name].apply(a, Array.prototype.slice.call(arguments, 1));
    }
}
function has(name) { return !!(window.android && typeof window.android[name] === 'function'); }
function num(x) { x = parseInt(x, 10); return isNaN(x) ? 0 : x; }
function esc(s) {
    return String(s == null ? '' : s).replace(/&/g, '&amp;').replace(/</g, '&lt;')
        .replace(/>/g, '&gt;').replace(/"/g, '&quot;').replace(/'/g, '&#39;');
}
// Plain text with @name mentions made into links to the user's page.
function txt(s) {
    return esc(s).replace(/@([\u4e00-\u9fa5a-zA-Z0-9_]+)/g,
        '<a class="at" onclick="A(\'openUserByName\',\'$1\')">@$1</a>').replace(/\n/g, '<br>');
}
function av(url, uid) {
    var click = uid ? ' onclick="A(\'openUser\',\'' + num(uid) + '\')"' : '';
    return url ? '<img class="av" src="' + esc(url) + '"' + click + '>' : '<span class="av"' + click + '></span>';
}
function jt(job, trade) { return [job, trade].filter(function (x) { return x; }).join(' | '); }

function setCurrentUser(uid, name, avatar, job, trade) {
    U = {uid: String(uid || ''), name: name || '', avatar: avatar || '', job: job || '', trade: trade || ''};
}

function setNight(flag) { document.body.className = num(flag) === 1 ? 'night' : ''; }

/* ---------- topic ---------- */

// Articles and other types are drawn here; types 8 (post), 9 (vote) and 11 (link) are drawn by the
// host's own views, so only their hot replies and the reply list live in the page.
function formatTopic(d) { showTopic(d, !T0(d) || [8, 9, 11].indexOf(num(T0(d).type)) < 0); }
function formatTopic3(d) { showTopic(d, true); }
function topicOK(d) { showTopic(d, false); }
function formatPost(d) {
    showTopic(d, false);
    if (d && d.post) { $('elite').innerHTML = '<div class="hd">回复详情</div>' + postHtml(remember(d.post), 'e'); }
}
function T0(d) { return d && d.topic; }

function showTopic(d, withBody) {
    if (!d || num(d.err) !== 0 || !d.topic) {
        $('body').innerHTML = '<div class="tip" onclick="A(\'reloadTopic\')">' +
            esc((d && d.msg) || '文章不存在或已被删除') + '</div>';
        return;
    }
    T = d.topic;
    blockedMe = num(d.in_blacklist_me);
    $('body').innerHTML = withBody ? bodyHtml(T) : '';
    if (withBody) { bindImages(); drawActions(); }
    var elite = d.elite_posts || [], h = '';
    for (var i = 0; i < elite.length; i++) { h += postHtml(remember(elite[i]), 'e'); }
    $('elite').innerHTML = h ? '<div class="hd">热门回复</div>' + h : '';
    drawOrder();
}

function bodyHtml(t) {
    var h = '<h1>' + esc(t.title) + '</h1>';
    var by = t.author ? esc(t.author.name) + ' ' : '';
    h += '<div class="meta">' + by + esc(t.posttime || '') + (t.hits ? ' · 阅读 ' + num(t.hits) : '') + '</div>';
    var c = t.contents || t.text || t.summary || '';
    h += '<div class="content">' + (/<[a-z][\s\S]*>/i.test(c) ? c : txt(c)) + '</div>';
    var pics = t.pics || [];
    if (pics.length && !/<img/i.test(c)) {
        for (var i = 0; i < pics.length; i++) { h += '<img class="pic" src="' + esc(pics[i]) + '">'; }
    }
    if (t.link) { h += '<p><a class="link" href="' + esc(t.link) + '">阅读原文</a></p>'; }
    return h + '<div id="actions" class="actions"></div>';
}

// Every picture of the article opens the photo browser at its own place (1-based).
function bindImages() {
    var imgs = $('body').getElementsByTagName('img'), urls = [];
    for (var i = 0; i < imgs.length; i++) { urls.push(imgs[i].src); }
    for (var j = 0; j < imgs.length; j++) {
        (function (k) { imgs[k].onclick = function () { A('photoBrowser', urls, k + 1); }; })(j);
    }
}

function drawActions() {
    var el = $('actions');
    if (!el || !T) { return; }
    var users = T.support_users || [], faces = '';
    for (var i = 0; i < users.length && i < 8; i++) { faces += av(users[i].avatar, 0); }
    el.innerHTML =
        '<span class="btn' + (num(T.supported) ? ' on' : '') + '" onclick="supportTopic()">' +
        (num(T.supported) ? '已赞 ' : '赞 ') + num(T.cnt_support) + '</span>' +
        '<span class="btn' + (num(T.faved) ? ' on' : '') + '" onclick="favTopic()">' + (num(T.faved) ? '已收藏' : '收藏') + '</span>' +
        '<span class="btn" onclick="A(\'shareTopic\')">分享</span>' +
        (faces ? '<div class="faces" onclick="A(\'openSupportList\',' + num(T.id) + ',' + num(T.type) + ')">' + faces + '</div>' : '');
}
function supportTopic() {
    if (!T) { return; }
    if (num(T.supported)) { A('cancelSupportTopic'); } else { A('supportTopic'); }
    // The host answers only the native bar's tap; it refuses a support of one's own topic.
    if (!blockedMe && !(T.author && String(T.author.id) === U.uid)) { setTopicSupport(num(T.supported) ? 0 : 1); }
}
function favTopic() {
    if (!T) { return; }
    if (num(T.faved)) { A('cancelFavTopic'); } else { A('favTopic'); }
}
function supportTopicCallback() { setTopicSupport(1); }
function cancelSupportTopicCallback() { setTopicSupport(0); }
function setTopicSupport(on) {
    if (!T || num(T.supported) === on) { return; }
    T.supported = on;
    T.cnt_support = Math.max(0, num(T.cnt_support) + (on ? 1 : -1));
    var users = (T.support_users || []).filter(function (u) { return String(u.id) !== U.uid; });
    if (on) { users.unshift({id: U.uid, name: U.name, avatar: U.avatar}); }
    T.support_users = users;
    drawActions();
}
function favTopicCallback() { if (T) { T.faved = 1; drawActions(); } }
function cancelFavTopicCallback() { if (T) { T.faved = 0; drawActions(); } }

/* ---------- replies ---------- */

function drawOrder() {
    var o = $('order');
    if (!has('reloadPosts')) { o.innerHTML = ''; return; }
    o.innerHTML = '<span id="o_timedesc" onclick="setOrder(\'timedesc\')">最新</span>' +
        '<span id="o_timeasc" onclick="setOrder(\'timeasc\')">最早</span>';
    $('o_' + order).className = 'on';
}
function setOrder(o) {
    if (o === order) { return; }
    order = o;
    replacing = true;
    drawOrder();
    $('more').innerHTML = '正在加载…';
    A('reloadPosts', o);
}

function remember(p) {
    var subs = p.sub_reply || [];
    POSTS[num(p.id)] = p;
    for (var i = 0; i < subs.length; i++) { POSTS[num(subs[i].id)] = subs[i]; PARENT[num(subs[i].id)] = num(p.id); }
    return p;
}

function postHtml(p, pre) {
    var id = num(p.id), aid = num(p.author_id);
    return '<div class="post" id="' + pre + id + '">' + av(p.author_avatar, aid) +
        '<div class="pb"><div class="ph"><b onclick="A(\'openUser\',\'' + aid + '\')">' + esc(p.author_name) + '</b>' +
        '<span class="jt">' + esc(jt(p.author_job, p.author_trade)) + '</span>' +
        '<span class="tm">' + esc(p.posttime) + '</span></div>' +
        '<div class="ct" onclick="rp(' + id + ')">' + txt(p.contents) + '</div>' +
        '<div class="subs">' + subsHtml(p) + '</div>' +
        '<div class="ops"><span class="sp' + (num(p.supported) ? ' on' : '') + '" onclick="sp(' + id + ')">' +
        (num(p.supported) ? '已赞 ' : '赞 ') + num(p.cnt_support) + '</span>' +
        '<span onclick="rp(' + id + ')">回复</span><span onclick="more(' + id + ')">更多</span></div></div></div>';
}
function subsHtml(p) {
    var subs = p.sub_reply || [], h = '';
    for (var i = 0; i < subs.length; i++) {
        h += '<div class="sr" onclick="rp(' + num(subs[i].id) + ')"><b>' + esc(subs[i].author_name) + '</b>：' + txt(subs[i].contents) + '</div>';
    }
    return h;
}
// Redraws a reply wherever it is shown (hot replies and the list).
function redraw(id) {
    var p = POSTS[id];
    ['e', 'p'].forEach(function (pre) {
        var el = $(pre + id);
        if (el && p) { el.outerHTML = postHtml(p, pre); }
    });
}

function formatPosts(d) {
    if (!d || num(d.err) !== 0) {
        replacing = false;
        $('more').innerHTML = '<span onclick="retry()">回复加载失败，点击重试</span>';
        return;
    }
    var list = $('list'), posts = d.posts || [], h = '';
    if (replacing) { list.innerHTML = ''; SHOWN = 0; replacing = false; }
    for (var i = 0; i < posts.length; i++) {
        if ($('p' + num(posts[i].id))) { continue; }
        h += postHtml(remember(posts[i]), 'p');
        SHOWN++;
    }
    list.insertAdjacentHTML('beforeend', h);
    $('count').innerHTML = T ? '（' + Math.max(SHOWN, num(T.replycnt)) + '）' : '';
    $('more').innerHTML = num(d.next) === 1 ? '上拉加载更多' : (SHOWN ? '没有更多回复了' : '还没有回复，快来抢沙发');
}
function retry() {
    $('more').innerHTML = '正在加载…';
    if (has('reloadPosts')) { replacing = true; A('reloadPosts', order); } else { A('reloadTopic'); }
}

function sp(id) {
    var p = POSTS[id];
    if (!p) { return; }
    var aid = num(p.author_id);
    if (num(p.supported)) {
        if (!has('cancelSupportPost')) { return; }
        A('cancelSupportPost', id, aid);
    } else {
        A('supportPost', id, aid);
        if (String(aid) === U.uid) { return; }   // the host refuses a support of one's own reply
    }
    if (blockedMe) { return; }
    p.supported = num(p.supported) ? 0 : 1;
    p.cnt_support = Math.max(0, num(p.cnt_support) + (p.supported ? 1 : -1));
    redraw(PARENT[id] || id);
}
function rp(id) {
    var p = POSTS[id];
    if (p) { A('replyPost', id, String(p.author_name || ''), 0); }
}
function more(id) {
    var p = POSTS[id];
    if (p) { A('more', id, num(p.author_id), String(p.contents || '')); }
}

function mine(id, text) {
    return {id: num(id), author_id: U.uid, author_name: U.name, author_avatar: U.avatar, author_job: U.job,
        author_trade: U.trade, contents: text, posttime: '刚刚', cnt_support: 0, supported: 0, sub_reply: []};
}
function replyTopicCallback(text, newPostId) {
    var p = remember(mine(newPostId, text)), h = postHtml(p, 'p');
    $('list').insertAdjacentHTML(order === 'timedesc' ? 'afterbegin' : 'beforeend', h);
    SHOWN++;
    if (T) { T.replycnt = num(T.replycnt) + 1; $('count').innerHTML = '（' + Math.max(SHOWN, num(T.replycnt)) + '）'; }
    if ($('more').innerHTML.indexOf('沙发') >= 0) { $('more').innerHTML = '没有更多回复了'; }
}
function replyPostCallback(parentPostId, text, newPostId) {
    var pid = PARENT[num(parentPostId)] || num(parentPostId), p = POSTS[pid];
    if (!p) { replyTopicCallback(text, newPostId); return; }
    var s = mine(newPostId, text);
    (p.sub_reply = p.sub_reply || []).push(s);
    POSTS[s.id] = s;
    PARENT[s.id] = pid;
    redraw(pid);
}
function deletePostCallback(postId) {
    var id = num(postId), pid = PARENT[id];
    if (pid && POSTS[pid]) {
        POSTS[pid].sub_reply = (POSTS[pid].sub_reply || []).filter(function (s) { return num(s.id) !== id; });
        redraw(pid);
    } else {
        ['e', 'p'].forEach(function (pre) { var el = $(pre + id); if (el) { el.parentNode.removeChild(el); } });
        if (POSTS[id]) {
            SHOWN = Math.max(0, SHOWN - 1);
            if (T) { T.replycnt = Math.max(0, num(T.replycnt) - 1); $('count').innerHTML = '（' + Math.max(SHOWN, num(T.replycnt)) + '）'; }
        }
    }
    delete POSTS[id];
    delete PARENT[id];
}

window.addEventListener('load', drawOrder);
