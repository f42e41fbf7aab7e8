// Server replacement, the More tab's area: getQuot lists the quotes users shared from their chats
// (GatalkServer.quots, which insertQuot fills), newest first, each with its clone's nickname and
// the name of the user who shared it.
package server;

import java.util.ArrayList;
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
        for (int i = s.quots.size() - 1; i >= 0; i--) list.add(s.postRow(s.quots.get(i), "quot"));
        return GatalkServer.reply("done", "list", list);
    }
}
