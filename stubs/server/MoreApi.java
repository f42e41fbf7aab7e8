// Server replacement, the More tab's area: getQuot lists the quotes users shared from their chats
// (GatalkServer.quots, which insertQuot fills), newest first, each with its clone's nickname and
// the name of the user who shared it.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoreApi {
    private final GatalkServer s;

    public MoreApi(GatalkServer s) {
        this.s = s;
        s.on("getQuot", this::getQuot);
    }

    private Map<String, Object> getQuot(Map<String, String> p, Map<String, byte[]> files) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = s.quots.size() - 1; i >= 0; i--) {
            Map<String, String> q = new LinkedHashMap<>(s.quots.get(i));
            Map<String, String> clone = s.clones.get(q.get("fid")), user = s.users.get(q.get("uid"));
            q.put("nickname", clone == null ? "" : clone.get("nickname"));
            q.put("creator", GatalkServer.enc3(user == null ? "" : user.get("name")));
            list.add(q);
        }
        return GatalkServer.reply("done", "list", list);
    }
}
