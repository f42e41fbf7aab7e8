/*
 * Builds each server call as an ordered map of string parameters, with the call's name first under
 * "mode", for ConnectControler to send and to derive the reply's request code from. CODES maps
 * call names to those codes, and isListCode picks the calls whose replies carry "list" and "list2"
 * arrays, which are passed on to onNotify2. A name not in CODES gets code 0 and no list delivery.
 * The two parsers read reply text or arrays back into strings and maps, turning a missing, null or
 * unreadable value into "" instead of throwing.
 */
package com.teldalin.HttpHelp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the request of each server call: a map with the request name under "mode" and its
 * parameters. The reply's request code comes from "mode" through CODES. The two parsers read the
 * JSON replies.
 */
public class HttpHelper {
    /**
     * Keyed by the "mode" value; makeClone, insertFandom and sendMultiMsg use names that have no
     * entry here.
     */
    private static final Map<String, Integer> CODES = new HashMap<>();
    static {
        CODES.put("rgiGCM", 4482);
        CODES.put("sendBad", 5557);
        CODES.put("manageClone", 5570);
        CODES.put("makeFriendClone", 5571);
        CODES.put("listFriend", 5574);
        CODES.put("listFriendChat", 5575);
        CODES.put("insertMsg", 5576);
        CODES.put("deliverMsg", 5577);
        CODES.put("confirmMsg", 5578);
        CODES.put("chkUser", 5579);
        CODES.put("updateUser", 5580);
        CODES.put("getCloneInfo", 5585);
        CODES.put("leaveChatroom", 5588);
        CODES.put("getCloneRank", 5591);
        CODES.put("updateProduct", 5594);
        CODES.put("updateExp", 5595);
        CODES.put("insertQuot", 5609);
        CODES.put("ad_show", 5614);
        CODES.put("ad_click", 5615);
        CODES.put("getRecoClone", 5625);
        CODES.put("getFandom", 5626);
        CODES.put("getQuot", 5627);
    }

    /**
     * Unknown names give 0; for example "makeClone" is not in CODES, so its reply comes back with
     * code 0.
     */
    static int requestCode(String mode) {
        Integer code = CODES.get(mode);
        return code == null ? 0 : code;
    }

    /** The requests whose replies carry lists, delivered through onNotify2. */
    static boolean isListCode(int code) {
        // These are the codes of listFriend, listFriendChat, deliverMsg, getCloneInfo,
        // getCloneRank, getRecoClone, getFandom and getQuot; any other code, 0 included, gets no
        // onNotify2 call.
        return code == 5574 || code == 5575 || code == 5577 || code == 5585 || code == 5591 || code == 5625 || code == 5626 || code == 5627;
    }

    private Map<String, String> make(String mode, String... keyValues) {
        // Insertion order keeps "mode" first and the rest in the order given, which is the order
        // HttpConnection writes them.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("mode", mode);
        // keyValues must alternate key and value, since an odd count throws
        // ArrayIndexOutOfBoundsException on the last key; a repeated key keeps its first position
        // but takes the later value.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public Map<String, String> rgiGCM(String uid, String regiID) {
        return make("rgiGCM", "uid", uid, "regiID", regiID);
    }

    public Map<String, String> sendBad(String fid, String whereId, String badId, String uid, String etc1, String etc2, String etc3) {
        // whereId and badId go out under the keys where_id and bad_id.
        return make("sendBad", "fid", fid, "where_id", whereId, "bad_id", badId, "uid", uid, "etc1", etc1, "etc2", etc2, "etc3", etc3);
    }

    public Map<String, String> manageClone(String uid, String fid, String nickname, int job, String belong, String height,
                                           String weight, String nation, String birthy, String birth, String blood,
                                           String statusmsg, int teach, int publicity, int fileCount, int imgEdit,
                                           String photoL, int old) {
        // Int arguments become decimal text through "" + value; fileCount and imgEdit are sent
        // under filecount and imgedit.
        return make("manageClone", "uid", uid, "fid", fid, "nickname", nickname, "job", "" + job, "belong", belong,
                "height", height, "weight", weight, "nation", nation, "birthy", birthy, "birth", birth, "blood", blood,
                "statusmsg", statusmsg, "teach", "" + teach, "publicity", "" + publicity, "filecount", "" + fileCount,
                "imgedit", "" + imgEdit, "photoL", photoL, "old", "" + old);
    }

    public Map<String, String> makeFriendClone(String uid, String fid, String rel, String rel_new, String age) {
        // The fid argument is sent under the key "cid", not "fid".
        return make("makeFriendClone", "uid", uid, "cid", fid, "rel", rel, "rel_new", rel_new, "age", age);
    }

    /** The user's friend list (list) and own profile (list2), which Chat_DB keeps in step. */
    public Map<String, String> listFriend(String uid) {
        return make("listFriend", "uid", uid);
    }

    public Map<String, String> listFriendChat(String uid, String cid) {
        return make("listFriendChat", "uid", uid, "cid", cid);
    }

    public Map<String, String> insertMsg(String uid, String sender, String cid, String msg, long timemil, String locale,
                                         String acc1, String acc2, String emoti, String photoId, int fileCount,
                                         String type, String where) {
        // acc1 and acc2 go out as cate and situ, and photoId as photosend.
        return make("insertMsg", "uid", uid, "sender", sender, "cid", cid, "msg", msg, "timemil", "" + timemil,
                "locale", locale, "cate", acc1, "situ", acc2, "emoti", emoti, "photosend", photoId,
                "filecount", "" + fileCount, "type", type, "where", where);
    }

    public Map<String, String> insertMsgTemp(String uid, String sender, String cid, String msg, long timemil,
                                             String locale, String acc1, String acc2, String userIds, String cloneIds,
                                             String emoti, String photoId, int fileCount, String type, String where,
                                             String roomName) {
        // Reuses the insertMsg map, so mode stays "insertMsg" and the reply keeps code 5576; the
        // three extra keys come after the others.
        Map<String, String> map = insertMsg(uid, sender, cid, msg, timemil, locale, acc1, acc2, emoti, photoId, fileCount, type, where);
        map.put("user", userIds);
        map.put("clone", cloneIds);
        map.put("chatroom_name", roomName);
        return map;
    }

    public Map<String, String> deliverMsg(String uid, String cid, String scope) {
        return make("deliverMsg", "uid", uid, "cid", cid, "scope", scope);
    }

    public Map<String, String> confirmMsg(String uid, String cid, String ctimes, String read) {
        // ctimes is sent under the key ctime.
        return make("confirmMsg", "uid", uid, "cid", cid, "ctime", ctimes, "read", read);
    }

    public Map<String, String> chkUser(String uid, String locale, String version, String store, String nomatch,
                                       String duplicate, String regiID) {
        return make("chkUser", "uid", uid, "locale", locale, "version", version, "store", store, "nomatch", nomatch,
                "duplicate", duplicate, "regiID", regiID);
    }

    public Map<String, String> updateUser(String uid, String locale, String version, String store, String name,
                                          String photo, int umode, String info1, String info2, String receiveemail,
                                          String info5, int n1, int n2, String s1, String s2, String s3, String s4) {
        // umode, n1 and n2 are sent as decimal text and everything else as given, so any encoding,
        // like myprofile's enc3 calls, must be done by the caller.
        return make("updateUser", "uid", uid, "locale", locale, "version", version, "store", store, "name", name,
                "photo", photo, "umode", "" + umode, "info1", info1, "info2", info2, "receiveemail", receiveemail,
                "info5", info5, "n1", "" + n1, "n2", "" + n2, "s1", s1, "s2", s2, "s3", s3, "s4", s4);
    }

    public Map<String, String> getCloneInfo(String uid, String fid) {
        return make("getCloneInfo", "uid", uid, "fid", fid);
    }

    public Map<String, String> leaveChatroom(String uid, String cid, String text, long timemil, String locale) {
        return make("leaveChatroom", "uid", uid, "cid", cid, "msg", text, "timemil", "" + timemil, "locale", locale);
    }

    public Map<String, String> getCloneRank(String uid, String name, int offset, String mode2) {
        // offset goes out as decimal text alongside name and mode2.
        return make("getCloneRank", "uid", uid, "name", name, "offset", "" + offset, "mode2", mode2);
    }

    public Map<String, String> updateProduct(String uid, String itemCode, long count, String flag, String gatalk) {
        // count is a long and is sent as its decimal text; itemCode goes under item_code.
        return make("updateProduct", "uid", uid, "item_code", itemCode, "count", "" + count, "flag", flag, "gatalk", gatalk);
    }

    public Map<String, String> updateExp(String uid, String fid, String level, String exp, String gain, String rel) {
        return make("updateExp", "uid", uid, "fid", fid, "level", level, "exp", exp, "gain", gain, "rel", rel);
    }

    public Map<String, String> insertQuot(String msg, String uid, String q, String a) {
        return make("insertQuot", "msg", msg, "uid", uid, "q", q, "a", a);
    }

    public Map<String, String> ad_show(String uid, String adName) {
        return make("ad_show", "uid", uid, "ad_name", adName);
    }

    public Map<String, String> ad_click(String uid, String adName) {
        return make("ad_click", "uid", uid, "ad_name", adName);
    }

    /** The add-friend tab's clones (list) and fan posts and quotes (list2), each row with its "section". */
    public Map<String, String> getRecoClone(String uid) {
        return make("getRecoClone", "uid", uid);
    }

    public Map<String, String> makeClone(String uid, String name, String nickname, String sex, String old, String rel,
                                         String rel_new, String statusmsg) {
        // makeClone has no CODES entry, so its reply reaches onNotify with code 0 and never
        // reaches onNotify2.
        return make("makeClone", "uid", uid, "name", name, "nickname", nickname, "sex", sex, "old", old, "rel", rel,
                "rel_new", rel_new, "statusmsg", statusmsg);
    }

    /** The fan posts about a clone, or about all for fid "all". */
    public Map<String, String> getFandom(String uid, String fid, String where) {
        return make("getFandom", "uid", uid, "fid", fid, "where", where);
    }

    public Map<String, String> insertFandom(String uid, String fid, String msg) {
        // insertFandom also has no CODES entry, so its reply arrives with code 0.
        return make("insertFandom", "uid", uid, "fid", fid, "msg", msg);
    }

    /** The manager's multi-message: the clone fid says msg to its users of relation rel ("공통": any) and sex usex (0 any, 1 male, 2 female). */
    public Map<String, String> sendMultiMsg(String uid, String fid, String msg, String rel, int usex) {
        // usex is sent as decimal text; this call has no CODES entry either, so its reply arrives
        // with code 0.
        return make("sendMultiMsg", "uid", uid, "fid", fid, "msg", msg, "rel", rel, "usex", "" + usex);
    }

    /** The quotes users shared from their chats, newest first. */
    public Map<String, String> getQuot(String uid, String where) {
        return make("getQuot", "uid", uid, "where", where);
    }

    /** A top-level value of the JSON reply as text; "" when the key or the reply is missing. */
    public String PasingSingleValue(Object data, String key) {
        // The reply is parsed again on each call, so reading two keys parses it twice.
        if (data == null) return "";
        try {
            Object value = new JSONObject(data.toString()).opt(key);
            // opt returns null for a missing key and JSONObject.NULL for a JSON null, and both
            // come back as ""; numbers and booleans come back as their text, e.g. 3 as "3".
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (Exception e) {
            // Text that is not a JSON object also yields "", so a caller comparing with "done"
            // treats it as not done.
            return "";
        }
    }

    /** One map per element of the JSON array, holding every key asked for ("" when absent). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List PasingList(Object data, String... keys) {
        // A null list, as from a reply without that array, returns this empty list early.
        List list = new ArrayList();
        if (data == null) return list;
        try {
            // Takes the JSONArray that ConnectControler passes to onNotify2 as it is, or parses
            // text into one.
            JSONArray array = data instanceof JSONArray ? (JSONArray) data : new JSONArray(data.toString());
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object still gives a row with "" for every key, so the
                // list keeps one row per element.
                JSONObject row = array.optJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                for (String key : keys) {
                    Object value = row == null ? null : row.opt(key);
                    // A fresh map per row holds only the keys asked for; e.g. keys "a" and "b" on
                    // {"a":1} give a="1" and b="".
                    map.put(key, value == null || value == JSONObject.NULL ? "" : value.toString());
                }
                list.add(map);
            }
        } catch (Exception e) {
        }
        // A parse failure ends the loop silently, so the result is the rows built so far, or empty
        // when the text was not an array.
        return list;
    }
}
