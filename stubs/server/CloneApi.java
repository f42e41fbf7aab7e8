// Part of the server replacement (see GatalkServer): the clones. The ranking (public clones, most
// friends first) in pages, by name or the ad clones; the add-friend tab's recommendations; a
// clone's profile, edited by its manager, with the photos profileview.php serves; adding a clone
// as a friend for a link and making one for a seed; the fan posts about each clone; and the
// manager's multi-message to the clone's users.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloneApi {
    private static final int PAGE = 20, SECTION = 5;
    /** Relations that need an elder clone (old "1") and ones that need a younger clone (old "3"). */
    private static final List<String> ELDER = Arrays.asList("어머니", "아버지", "오빠", "언니", "누나", "형");
    private static final List<String> YOUNGER = Arrays.asList("딸", "아들", "남동생", "여동생");
    private final GatalkServer s;
    /** The fan posts, oldest first: uid, fid, msg, time. */
    private final List<Map<String, String>> fandom = new ArrayList<>();

    public CloneApi(GatalkServer s) {
        this.s = s;
        s.on("getCloneRank", this::getCloneRank);
        s.on("getRecoClone", this::getRecoClone);
        s.on("getCloneInfo", this::getCloneInfo);
        s.on("makeFriendClone", this::makeFriendClone);
        s.on("makeClone", this::makeClone);
        s.on("manageClone", this::manageClone);
        s.on("getFandom", this::getFandom);
        s.on("insertFandom", this::insertFandom);
        s.on("sendMultiMsg", this::sendMultiMsg);
        s.http.createContext("/profileview.php", s::image);
    }

    private static Map<String, String> row(List<Map<String, String>> list, String id) {
        for (Map<String, String> r : list) {
            if (r.get("id").equals(id)) return r;
        }
        return null;
    }

    private int friends(String cid) {
        int n = 0;
        for (List<Map<String, String>> list : s.friends.values()) {
            if (row(list, cid) != null) n++;
        }
        return n;
    }

    /** The public clones, most friends first. */
    private List<Map<String, String>> ranking() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : s.clones.values()) {
            if (c.get("publicity").equals("1")) list.add(c);
        }
        list.sort(Comparator.comparingInt((Map<String, String> c) -> -friends(c.get("id"))));
        return list;
    }

    private Map<String, String> rankRow(List<Map<String, String>> ranking, Map<String, String> c) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("cid", c.get("id"));
        r.put("cname", c.get("name"));
        r.put("nickname", c.get("nickname"));
        r.put("statusmsg", c.get("statusmsg"));
        r.put("sex", c.get("sex").equals("남자") ? "1" : "2");
        r.put("photoL", c.get("photo"));
        r.put("friend", "" + friends(c.get("id")));
        r.put("expT", c.get("exp"));
        r.put("rank", "" + (ranking.indexOf(c) + 1));
        r.put("creator", GatalkServer.enc3(c.get("creator")));
        r.put("mode2", c.get("ad").equals("1") ? "adclone" : "");
        r.put("clevel", c.get("level"));
        return r;
    }

    private Map<String, Object> getCloneRank(Map<String, String> p, Map<String, byte[]> files) {
        String mode2 = p.get("mode2"), name = p.get("name");
        int offset = Integer.parseInt(p.get("offset")), n = 0;
        List<Map<String, String>> ranking = ranking(), page = new ArrayList<>();
        for (Map<String, String> c : ranking) {
            boolean match = mode2.equals("adclone") ? c.get("ad").equals("1")
                    : !mode2.equals("search") || c.get("name").contains(name) || c.get("nickname").contains(name);
            if (match && n++ >= offset && page.size() < PAGE) page.add(rankRow(ranking, c));
        }
        // The app takes a page under "adclone" or "search"; the plain ranking is a search for every name.
        return GatalkServer.reply(mode2.equals("adclone") ? "adclone" : "search", "list", page);
    }

    /** The recommended, newest, ad and top clones (list) and the newest fan posts and quotes (list2), by section. */
    private Map<String, Object> getRecoClone(Map<String, String> p, Map<String, byte[]> files) {
        List<Map<String, String>> mine = s.friends.getOrDefault(p.get("uid"), new ArrayList<>());
        List<Map<String, String>> ranking = ranking(), reco = new ArrayList<>(), fresh = new ArrayList<>(), ads = new ArrayList<>();
        for (Map<String, String> c : ranking) {
            if (row(mine, c.get("id")) == null) reco.add(c);
            if (c.get("ad").equals("1")) ads.add(c);
        }
        for (Map<String, String> c : s.clones.values()) {
            if (ranking.contains(c)) fresh.add(0, c);
        }
        List<Map<String, String>> list = new ArrayList<>(), list2 = new ArrayList<>();
        String[] sections = {"reco", "reco_new", "ad", "rank"};
        List<List<Map<String, String>>> clones = Arrays.asList(reco, fresh, ads, ranking);
        for (int i = 0; i < sections.length; i++) {
            for (Map<String, String> c : clones.get(i).subList(0, Math.min(SECTION, clones.get(i).size()))) {
                Map<String, String> r = rankRow(ranking, c);
                r.put("section", sections[i]);
                list.add(r);
            }
        }
        for (int i = fandom.size() - 1; i >= 0 && i >= fandom.size() - SECTION; i--) list2.add(s.postRow(fandom.get(i), "fandom"));
        for (int i = s.quots.size() - 1; i >= 0 && i >= s.quots.size() - SECTION; i--) list2.add(s.postRow(s.quots.get(i), "quot"));
        return GatalkServer.reply("done", "list", list, "list2", list2);
    }

    /** The clone's profile, with the asking user's relation to it when it is their friend. */
    private Map<String, Object> getCloneInfo(Map<String, String> p, Map<String, byte[]> files) {
        Map<String, String> c = s.clones.get(p.get("fid"));
        if (c == null) return GatalkServer.reply("nodata");
        Map<String, String> mine = row(s.friends.getOrDefault(p.get("uid"), new ArrayList<>()), c.get("id"));
        Map<String, String> r = new LinkedHashMap<>(c);
        r.put("sexi", c.get("sex").equals("남자") ? "1" : "2");
        r.put("creator", GatalkServer.enc3(c.get("creator")));
        r.put("teachi", c.get("teach"));
        r.put("publicityi", c.get("publicity"));
        r.put("oldi", c.get("old"));
        r.put("rel", mine == null ? "" : mine.get("rel"));
        r.put("rel2", mine == null ? "" : mine.get("rel2"));
        List<Map<String, String>> list = new ArrayList<>();
        list.add(r);
        return GatalkServer.reply("done", "list", list);
    }

    private static boolean ageMismatch(String relNew, String old) {
        return ELDER.contains(relNew) && !old.equals("1") || YOUNGER.contains(relNew) && !old.equals("3");
    }

    /** The clone's fields as a friend row shows them. */
    private static void friendFields(Map<String, String> f, Map<String, String> c) {
        for (String key : new String[]{"name", "nickname", "statusmsg", "old", "sex", "photo", "level", "exp", "teach", "manager"}) {
            f.put(key, c.getOrDefault(key, ""));
        }
    }

    private void addFriend(String uid, Map<String, String> c, String rel, String rel2) {
        List<Map<String, String>> list = s.friends.computeIfAbsent(uid, k -> new ArrayList<>());
        Map<String, String> f = row(list, c.get("id"));
        if (f == null) {
            f = new LinkedHashMap<>();
            list.add(f);
        }
        f.put("type", "clone");
        f.put("id", c.get("id"));
        f.put("rel", rel);
        f.put("rel2", rel2);
        f.put("newf", "1");
        friendFields(f, c);
    }

    /** Adds a public clone (or one the user manages) to the user's friends for one link. */
    private Map<String, Object> makeFriendClone(Map<String, String> p, Map<String, byte[]> files) {
        String uid = p.get("uid");
        Map<String, String> user = s.users.get(uid), c = s.clones.get(p.get("cid"));
        if (user == null) return GatalkServer.reply("error");
        if (c == null || !c.get("publicity").equals("1") && !uid.equals(c.get("manager"))) {
            return GatalkServer.reply("cloneStatusChanged");
        }
        if (ageMismatch(p.get("rel_new"), c.get("old"))) return GatalkServer.reply("relation_age_err");
        int link = Integer.parseInt(user.get("link"));
        if (link <= 0) return GatalkServer.reply("nolink");
        user.put("link", "" + (link - 1));
        addFriend(uid, c, p.get("rel"), p.get("rel_new"));
        return GatalkServer.reply("done");
    }

    /** A new clone for one seed: the user makes and manages it, and it becomes their friend. */
    private Map<String, Object> makeClone(Map<String, String> p, Map<String, byte[]> files) {
        String uid = p.get("uid");
        Map<String, String> user = s.users.get(uid);
        if (user == null) return GatalkServer.reply("error");
        int seed = Integer.parseInt(user.get("seed"));
        if (seed <= 0) return GatalkServer.reply("noseed");
        if (ageMismatch(p.get("rel_new"), p.get("old"))) return GatalkServer.reply("relation_age_err");
        user.put("seed", "" + (seed - 1));
        int n = s.clones.size();
        String id;
        do {
            id = String.format("clone_%03d", ++n);
        } while (s.clones.containsKey(id));
        Map<String, String> c = new LinkedHashMap<>();
        c.put("id", id);
        for (String key : new String[]{"name", "nickname", "sex", "old", "statusmsg"}) c.put(key, p.get(key));
        c.put("photo", "");
        c.put("creator", user.get("name"));
        c.put("teach", "1");
        c.put("publicity", "1");
        c.put("level", "0");
        c.put("exp", "0");
        c.put("ad", "0");
        c.put("manager", uid);
        s.clones.put(id, c);
        addFriend(uid, c, p.get("rel"), p.get("rel_new"));
        return GatalkServer.reply("done", "cid", id);
    }

    /** The manager's edit; new photos are kept under a new image name, and imgedit without photos removes it. */
    private Map<String, Object> manageClone(Map<String, String> p, Map<String, byte[]> files) {
        Map<String, String> c = s.clones.get(p.get("fid"));
        if (c == null || !p.get("uid").equals(c.get("manager"))) return GatalkServer.reply("error");
        for (String key : new String[]{"nickname", "belong", "height", "weight", "nation", "birthy", "birth", "blood",
                "statusmsg", "teach", "publicity", "old"}) {
            c.put(key, p.get(key));
        }
        c.put("jobi", p.get("job"));
        if (!files.isEmpty()) {
            c.put("photo", s.keepImages("photo", files));
        } else if (!p.get("imgedit").equals("0")) {
            c.put("photo", "");
        }
        for (List<Map<String, String>> list : s.friends.values()) {
            Map<String, String> f = row(list, c.get("id"));
            if (f != null) friendFields(f, c);
        }
        return GatalkServer.reply("done");
    }

    /** A clone's fan posts, or everyone's for "all", newest first. */
    private Map<String, Object> getFandom(Map<String, String> p, Map<String, byte[]> files) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = fandom.size() - 1; i >= 0; i--) {
            if (p.get("fid").equals("all") || fandom.get(i).get("fid").equals(p.get("fid"))) list.add(s.postRow(fandom.get(i), "fandom"));
        }
        return GatalkServer.reply("done", "list", list);
    }

    /**
     * The manager's multi-message: the clone's line is kept as a push for each of its users but the
     * manager whose friend row has the relation (either name; "공통": any) and whose sex is usex's.
     */
    private Map<String, Object> sendMultiMsg(Map<String, String> p, Map<String, byte[]> files) {
        Map<String, String> c = s.clones.get(p.get("fid"));
        if (c == null || !p.get("uid").equals(c.get("manager")) || p.get("msg").isEmpty()) return GatalkServer.reply("error");
        String rel = p.get("rel"), sex = new String[]{"", "남자", "여자"}[Integer.parseInt(p.get("usex"))];
        List<String> to = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, String>>> e : s.friends.entrySet()) {
            Map<String, String> f = row(e.getValue(), c.get("id")), user = s.users.get(e.getKey());
            if (f == null || user == null || e.getKey().equals(p.get("uid"))) continue;
            if ((rel.equals("공통") || rel.equals(f.get("rel")) || rel.equals(f.get("rel2"))) && (sex.isEmpty() || sex.equals(user.get("sex")))) {
                to.add(e.getKey());
            }
        }
        if (to.isEmpty()) return GatalkServer.reply("nouser");
        for (String uid : to) {
            Map<String, String> push = new LinkedHashMap<>();
            for (String key : new String[]{"msg_info", "cate", "situ", "pkg", "did", "msgb", "emoti", "photosend"}) push.put(key, "");
            push.put("mode", "u2u");
            push.put("roomid", "sendMultiMsg");
            push.put("fid", c.get("id"));
            push.put("msg", p.get("msg"));
            push.put("ctype", "clone");
            push.put("ctime", "" + System.currentTimeMillis());
            s.pushes.computeIfAbsent(uid, k -> new ArrayList<>()).add(push);
        }
        return GatalkServer.reply("done");
    }

    private Map<String, Object> insertFandom(Map<String, String> p, Map<String, byte[]> files) {
        if (!s.clones.containsKey(p.get("fid")) || !s.users.containsKey(p.get("uid")) || p.get("msg").isEmpty()) {
            return GatalkServer.reply("error");
        }
        Map<String, String> post = new LinkedHashMap<>();
        post.put("uid", p.get("uid"));
        post.put("fid", p.get("fid"));
        post.put("msg", p.get("msg"));
        post.put("time", "" + System.currentTimeMillis());
        fandom.add(post);
        return GatalkServer.reply("done");
    }
}
