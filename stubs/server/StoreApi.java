// Part of the server replacement (see GatalkServer): the store. updateProduct grants an item of the
// catalogue below: one bought with points spends its price from the user's points; one paid in the
// app store (price 0) is granted once for each purchase token. The reply's execute names the kind
// of item, qty_get the seeds or links granted or the new background change or ad-free end, qty_use
// the points spent.
package server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StoreApi {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** An item: the execute the app routes on, the user's balance it adds to, its price in points and what it grants. */
    private static final class Item {
        final String execute, balance;
        final long price, qty;

        Item(String execute, String balance, long price, long qty) {
            this.execute = execute;
            this.balance = balance;
            this.price = price;
            this.qty = qty;
        }
    }

    private static final Map<String, Item> ITEMS = new HashMap<>();

    static {
        ITEMS.put("m_clone_buy_001", new Item("m_clone_buy", "seed", 50, 1));
        ITEMS.put("m_clone_buy_002", new Item("m_clone_buy", "seed", 500, 10));
        ITEMS.put("link_buy_001", new Item("link_buy", "link", 10, 1));
        ITEMS.put("link_buy_002", new Item("link_buy", "link", 100, 10));
        ITEMS.put("backchange", new Item("backchange", "backchange", 70, 1));
        // ad-free items grant days; "add" holds the end time
        ITEMS.put("adfree_01", new Item("adfree", "add", 100, 7));
        ITEMS.put("adfree_02", new Item("adfree", "add", 300, 30));
        ITEMS.put("add_free_001", new Item("adfree", "add", 0, 365 * 100));
    }

    private final GatalkServer s;
    /** The app-store purchase tokens already granted. */
    private final Set<String> tokens = new HashSet<>();

    public StoreApi(GatalkServer s) {
        this.s = s;
        s.on("updateProduct", this::updateProduct);
    }

    private Map<String, Object> updateProduct(Map<String, String> p, Map<String, byte[]> files) {
        Map<String, String> user = s.users.get(p.get("uid"));
        Item item = ITEMS.get(p.get("item_code"));
        if (user == null || item == null) return GatalkServer.reply("error");
        long point = Long.parseLong(user.get("point"));
        String token = p.get("flag");
        if (item.price == 0 ? token.isEmpty() || !tokens.add(token) : point < item.price) {
            return GatalkServer.reply("error");
        }
        long has = Long.parseLong(user.get(item.balance));
        if (item.execute.equals("adfree")) {
            has = Math.max(has, System.currentTimeMillis()) + item.qty * DAY;
        } else if (item.execute.equals("backchange")) {
            has = item.qty;
        } else {
            has += item.qty;
        }
        user.put(item.balance, "" + has);
        user.put("point", "" + (point - item.price));
        // seeds and links are added on the app's side; the others replace its value
        long get = item.execute.endsWith("_buy") ? item.qty : has;
        return GatalkServer.reply(item.execute, "qty_get", "" + get, "qty_use", "" + item.price);
    }
}
