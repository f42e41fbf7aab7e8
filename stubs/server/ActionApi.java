// Part of the server replacement (see GatalkServer): the chat room's actions. sendBad takes a
// user's report of a clone's line; insertQuot keeps a quote shared from a chat; a photo message
// (insertMsg with files) has its files kept under a new image name that photoview.php serves, and
// a manager handover message carries the accept button for its receiver, whose accept hands the
// clone over. The rest of insertMsg is ChatApi's.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionApi {
    private static final String[] PROHIBITED = {"씨발", "시발", "개새끼", "병신", "좆", "fuck", "shit"};
    private static final String HANDOVER = "managerhandover_dev1213_";
    private final GatalkServer s;
    /** The reports, oldest first: uid, fid, where_id (the kind), bad_id (the line). */
    public final List<Map<String, String>> reports = new ArrayList<>();

    public ActionApi(GatalkServer s) {
        this.s = s;
        final ChatApi chat = (ChatApi) s.areas.get("ChatApi");
        s.on("insertMsg", (p, files) -> chat.insertMsg(message(p, files), files));
        s.on("sendBad", this::sendBad);
        s.on("insertQuot", this::insertQuot);
        s.http.createContext("/photoview.php", s::image);
    }

    /** The message as ChatApi stores it: a photo under its image name, a handover with its accept button. */
    private Map<String, String> message(Map<String, String> p, Map<String, byte[]> files) {
        if (!files.isEmpty()) p.put("photosend", s.keepImages("chat", files));
        String where = p.getOrDefault("where", "");
        if ("managerhandover".equals(p.get("type"))) p.put("pkg", HANDOVER + where);
        ChatApi.Room room = ((ChatApi) s.areas.get("ChatApi")).rooms.get(p.get("cid"));
        Map<String, String> c = s.clones.get(GatalkServer.dec3(where));
        if ("manageragree".equals(p.get("type")) && room != null && c != null) {
            for (ChatApi.Msg m : room.messages) {
                if (m.row.get("pkg").equals(HANDOVER + where) && m.row.get("sender").equals(c.get("manager"))) c.put("manager", p.get("uid"));
            }
        }
        return p;
    }

    /**
     * A report of a clone's line: once per reporter and line (duplicate); a banned user reports
     * no more (badreporter); a clone's manager doesn't report its lines (baek).
     */
    private Map<String, Object> sendBad(Map<String, String> p, Map<String, byte[]> files) {
        String uid = p.get("uid");
        Map<String, String> c = s.clones.get(p.get("fid"));
        if (!s.users.containsKey(uid) || c == null) return GatalkServer.reply("error");
        if (s.banned.contains(uid)) return GatalkServer.reply("badreporter");
        if (uid.equals(c.get("manager"))) return GatalkServer.reply("baek");
        for (Map<String, String> r : reports) {
            if (r.get("uid").equals(uid) && r.get("bad_id").equals(p.get("bad_id"))) return GatalkServer.reply("duplicate");
        }
        Map<String, String> report = new LinkedHashMap<>();
        for (String key : new String[]{"uid", "fid", "where_id", "bad_id"}) report.put(key, p.get(key));
        reports.add(report);
        return GatalkServer.reply("done");
    }

    /** A quote (msg) of a friend (q) titled a: refused for a banned user or a prohibited word. */
    private Map<String, Object> insertQuot(Map<String, String> p, Map<String, byte[]> files) {
        if (!s.users.containsKey(p.get("uid"))) return GatalkServer.reply("error");
        if (s.banned.contains(p.get("uid"))) return GatalkServer.reply("blocked_user");
        String text = p.get("msg").replace(" ", "").toLowerCase();
        for (String word : PROHIBITED) {
            if (text.contains(word)) return GatalkServer.reply("prohibit");
        }
        Map<String, String> quot = new LinkedHashMap<>();
        quot.put("uid", p.get("uid"));
        quot.put("fid", p.get("q"));
        quot.put("msg", p.get("msg"));
        quot.put("time", "" + System.currentTimeMillis());
        quot.put("title", p.get("a"));
        s.quots.add(quot);
        return GatalkServer.reply("done");
    }
}
