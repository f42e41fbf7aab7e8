// Part of the server replacement (see GatalkServer): the user requests. chkUser gives its verdict
// from the server's state; updateUser makes or updates the account (name, sex, age, photo); rgiGCM
// keeps the user's push token, which also marks the user's device; listFriend hands back the friend
// list and profile; updateExp adds the exp a user gains with a friend and gives the level it reaches.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserApi {
    private final GatalkServer s;

    public UserApi(GatalkServer s) {
        this.s = s;
        s.on("chkUser", this::chkUser);
        s.on("updateUser", this::updateUser);
        s.on("rgiGCM", this::rgiGCM);
        s.on("listFriend", this::listFriend);
        s.on("updateExp", this::updateExp);
    }

    /** The exp at which each level starts, as the app's exp bar counts them (level 0 below 1000). */
    static final long[] LEVEL_EXP = {0, 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9250, 10750, 12751, 15752, 19753};

    private Map<String, Object> chkUser(Map<String, String> p, Map<String, byte[]> files) {
        String regiID = p.get("regiID");
        if (!s.serverCheck.isEmpty()) {
            return GatalkServer.reply("server_chk", "uid", p.get("uid"), "notice_title", s.serverCheckTitle, "notice", s.serverCheck);
        }
        // The accounts asked about that exist, then the others registered on the same device.
        List<String> accounts = new ArrayList<>();
        for (String uid : p.get("uid").split("§")) {
            if (s.users.containsKey(uid) && !accounts.contains(uid)) accounts.add(uid);
        }
        for (Map.Entry<String, Map<String, String>> e : s.users.entrySet()) {
            if (!regiID.isEmpty() && regiID.equals(e.getValue().get("regiID")) && !accounts.contains(e.getKey())) {
                accounts.add(e.getKey());
            }
        }
        if (accounts.isEmpty()) return GatalkServer.reply("nodata", "uid", "", "term", "" + s.termNo);
        if (accounts.size() > 1 && !"ok".equals(p.get("duplicate"))) {
            return GatalkServer.reply("duplicate", "uid", String.join("§", accounts));
        }
        String uid = accounts.get(0);
        Map<String, String> user = s.users.get(uid);
        String device = user.get("regiID");
        String execute;
        if (s.banned.contains(uid)) {
            execute = "baduser";
        } else if (older(p.get("version"), s.minVersion)) {
            execute = "update";
        } else if (!device.isEmpty() && !device.equals(regiID) && !"ok".equals(p.get("nomatch"))) {
            execute = "nomatch";
        } else if (Integer.parseInt(user.get("term")) < s.termNo) {
            execute = "noterm";
        } else {
            execute = "normal";
        }
        Map<String, Object> reply = GatalkServer.reply(execute, "uid", uid, "term", "" + s.termNo, "version_name", s.minVersion,
                "notice_no", "" + s.noticeNo, "notice_title", s.noticeTitle, "notice", s.notice,
                "point", user.get("point"), "gold", user.get("gold"), "seed", user.get("seed"), "link", user.get("link"),
                "backchange", user.get("backchange"), "add", user.get("add"));
        reply.putAll(s.adConfig);
        return reply;
    }

    /** True when version a is below b, comparing the dotted numbers. */
    private static boolean older(String a, String b) {
        if (b.isEmpty()) return false;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length && x[i].matches("[0-9]+") ? Integer.parseInt(x[i]) : 0;
            int yi = i < y.length && y[i].matches("[0-9]+") ? Integer.parseInt(y[i]) : 0;
            if (xi != yi) return xi < yi;
        }
        return false;
    }

    private Map<String, Object> updateUser(Map<String, String> p, Map<String, byte[]> files) {
        String uid = p.get("uid");
        if (uid.isEmpty() || uid.equals("noemail")) return GatalkServer.reply("error");
        Map<String, String> user = s.users.get(uid);
        if (user == null) {
            user = newUser();
            s.users.put(uid, user);
        }
        user.put("name", GatalkServer.dec3(p.get("name")));
        user.put("sex", GatalkServer.dec3(p.get("info1")));
        user.put("age", GatalkServer.dec3(p.get("info2")));
        // A new photo is kept under a new image name (big, then thumbnail); else the photo named stays.
        String photo = GatalkServer.dec3(p.get("photo"));
        if (!files.isEmpty()) photo = s.keepImages("user", files);
        user.put("photo", photo);
        user.put("locale", p.get("locale"));
        user.put("receiveemail", p.get("receiveemail"));
        user.put("term", "" + s.termNo);
        return GatalkServer.reply("done", "photo", photo);
    }

    /** A new account: no device yet, nothing bought. */
    public static Map<String, String> newUser() {
        Map<String, String> user = new LinkedHashMap<>();
        for (String key : new String[]{"point", "gold", "seed", "link", "backchange", "add"}) user.put(key, "0");
        user.put("name", "");
        user.put("photo", "");
        user.put("regiID", "");
        user.put("term", "0");
        return user;
    }

    private Map<String, Object> rgiGCM(Map<String, String> p, Map<String, byte[]> files) {
        Map<String, String> user = s.users.get(p.get("uid"));
        if (user == null) return GatalkServer.reply("error");
        user.put("regiID", p.get("regiID"));
        return GatalkServer.reply("done");
    }

    private Map<String, Object> listFriend(Map<String, String> p, Map<String, byte[]> files) {
        String uid = p.get("uid");
        Map<String, String> user = s.users.get(uid);
        if (user == null) return GatalkServer.reply("error");
        Map<String, String> me = new LinkedHashMap<>();
        me.put("id", uid);
        me.put("type", "user");
        me.put("name", user.get("name"));
        me.put("nickname", user.get("name"));
        me.put("photo", user.get("photo"));
        List<Map<String, String>> profile = new ArrayList<>();
        profile.add(me);
        return GatalkServer.reply("done", "list", s.friends.getOrDefault(uid, new ArrayList<>()), "list2", profile);
    }

    private Map<String, Object> updateExp(Map<String, String> p, Map<String, byte[]> files) {
        for (Map<String, String> friend : s.friends.getOrDefault(p.get("uid"), new ArrayList<>())) {
            if (!friend.get("id").equals(p.get("fid"))) continue;
            long exp = Long.parseLong(friend.get("exp")) + Long.parseLong(p.get("gain"));
            int level = 0;
            while (level + 1 < LEVEL_EXP.length && exp >= LEVEL_EXP[level + 1]) level++;
            // The app shows its level-up toast when levelUp is "".
            String levelUp = level > Integer.parseInt(friend.get("level")) ? "" : "no";
            friend.put("exp", "" + exp);
            friend.put("level", "" + level);
            return GatalkServer.reply("done", "fid", p.get("fid"), "level", "" + level, "expTo", "" + exp, "levelUp", levelUp);
        }
        return GatalkServer.reply("error");
    }
}
