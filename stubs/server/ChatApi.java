// Part of the server replacement (see GatalkServer): the chat rooms. A room holds its members (users
// and clones) and the users' messages. insertMsg adds a message (the first of a temporary room, sent
// with insertMsgTemp, makes the room), deliverMsg hands each member what waits for them there and
// the unread counts of their own messages, confirmMsg marks messages read, listFriendChat lists the
// members, leaveChatroom takes one out; ad_show and ad_click are logged.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatApi {
    private final GatalkServer s;
    /** The rooms by id. */
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    /** "ad_show <uid> <ad name>" and "ad_click ..." lines, in the order they came. */
    public final List<String> adLog = new ArrayList<>();
    private long lastTime = 0;

    public static class Room {
        public String name = "";
        /** Users' and clones' ids. */
        public final List<String> members = new ArrayList<>();
        public final List<Msg> messages = new ArrayList<>();
    }

    public static class Msg {
        /** The row deliverMsg hands over. */
        public final Map<String, String> row = new LinkedHashMap<>();
        /** The users it has not been delivered to, and those who have not read it. */
        final Set<String> waiting = new HashSet<>(), unread = new HashSet<>();
    }

    public ChatApi(GatalkServer s) {
        this.s = s;
        s.on("insertMsg", this::insertMsg);
        s.on("deliverMsg", this::deliverMsg);
        s.on("confirmMsg", this::confirmMsg);
        s.on("listFriendChat", this::listFriendChat);
        s.on("leaveChatroom", this::leaveChatroom);
        s.on("ad_show", this::logAd);
        s.on("ad_click", this::logAd);
    }

    /** A temporary room's first message makes a room of the sender and the users and clones named. */
    private Map<String, Object> insertMsg(Map<String, String> p, Map<String, byte[]> files) {
        if (p.containsKey("chatroom_name") && s.users.containsKey(p.get("uid"))) {
            Room room = new Room();
            room.name = p.get("chatroom_name");
            room.members.add(p.get("uid"));
            for (String id : (p.get("user") + "," + p.get("clone")).split(",")) {
                if (!id.isEmpty() && !room.members.contains(id)) room.members.add(id);
            }
            p.put("cid", "room" + (rooms.size() + 1));
            rooms.put(p.get("cid"), room);
        }
        Room room = rooms.get(p.get("cid"));
        if (room == null || !room.members.contains(p.get("uid"))) return GatalkServer.reply("error");
        Msg m = add(room, p.get("cid"), p.get("uid"), p.get("msg"), "user", p);
        return GatalkServer.reply("done", "roomid", p.get("cid"), "cate", p.get("cate"), "situ", p.get("situ"),
                "emoti", p.get("emoti"), "msgtime", m.row.get("ctime"));
    }

    private Msg add(Room room, String cid, String sender, String text, String ctype, Map<String, String> p) {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        Msg m = new Msg();
        m.row.put("roomid", cid);
        m.row.put("sender", sender);
        m.row.put("ctime", "" + lastTime);
        m.row.put("msg", text);
        m.row.put("ctype", ctype);
        for (String key : new String[]{"cate", "situ", "pkg", "emoti", "photosend"}) m.row.put(key, p.getOrDefault(key, ""));
        for (String id : room.members) {
            if (!id.equals(sender) && s.users.containsKey(id)) m.waiting.add(id);
        }
        m.unread.addAll(m.waiting);
        room.messages.add(m);
        return m;
    }

    /**
     * The messages waiting for the user in the room (list), then how many have not read each of
     * the user's own messages (list2; the app takes the sender off that count).
     */
    private Map<String, Object> deliverMsg(Map<String, String> p, Map<String, byte[]> files) {
        String uid = p.get("uid");
        Room room = rooms.get(p.get("cid"));
        if (room == null || !room.members.contains(uid)) return GatalkServer.reply("error");
        List<Map<String, String>> list = new ArrayList<>(), counts = new ArrayList<>();
        for (Msg m : room.messages) {
            if (m.waiting.remove(uid)) list.add(m.row);
            if (m.row.get("sender").equals(uid)) {
                Map<String, String> count = new LinkedHashMap<>();
                count.put("ctime", m.row.get("ctime"));
                count.put("notread", "" + (m.unread.size() + 1));
                counts.add(count);
            }
        }
        return GatalkServer.reply("done", "list", list, "list2", counts);
    }

    private Map<String, Object> confirmMsg(Map<String, String> p, Map<String, byte[]> files) {
        Room room = rooms.get(p.get("cid"));
        if (room == null) return GatalkServer.reply("error");
        List<String> times = Arrays.asList(p.get("ctime").split(","));
        for (Msg m : room.messages) {
            if (times.contains(m.row.get("ctime"))) m.unread.remove(p.get("uid"));
        }
        return GatalkServer.reply("done");
    }

    /** The room's id and its members as friend rows: users' names in the app's encoding, clones as the asker knows them. */
    private Map<String, Object> listFriendChat(Map<String, String> p, Map<String, byte[]> files) {
        String uid = p.get("uid");
        Room room = rooms.get(p.get("cid"));
        if (room == null || !room.members.contains(uid)) return GatalkServer.reply("error");
        List<Map<String, String>> list = new ArrayList<>();
        for (String id : room.members) {
            Map<String, String> row = new LinkedHashMap<>();
            Map<String, String> user = s.users.get(id);
            Map<String, String> friend = null;
            for (Map<String, String> f : s.friends.getOrDefault(uid, new ArrayList<>())) {
                if (f.get("id").equals(id)) friend = f;
            }
            if (user != null) {
                row.put("type", "user");
                row.put("id", id);
                row.put("name", GatalkServer.enc3(user.get("name")));
                row.put("nickname", GatalkServer.enc3(user.get("name")));
                row.put("photo", user.get("photo"));
            } else if (friend != null) {
                row.putAll(friend);
            } else if (s.clones.containsKey(id)) {
                row.putAll(s.clones.get(id));
                row.put("type", "clone");
            }
            list.add(row);
        }
        return GatalkServer.reply("done", "cid", p.get("cid"), "list", list);
    }

    /** The user leaves the room; the others get the leave line. */
    private Map<String, Object> leaveChatroom(Map<String, String> p, Map<String, byte[]> files) {
        Room room = rooms.get(p.get("cid"));
        if (room == null || !room.members.remove(p.get("uid"))) return GatalkServer.reply("error");
        add(room, p.get("cid"), p.get("uid"), p.get("msg"), "leave", p);
        return GatalkServer.reply("done");
    }

    private Map<String, Object> logAd(Map<String, String> p, Map<String, byte[]> files) {
        adLog.add(p.get("mode") + " " + p.get("uid") + " " + p.get("ad_name"));
        return GatalkServer.reply("done");
    }
}
