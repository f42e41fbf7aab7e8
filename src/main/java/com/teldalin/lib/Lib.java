package com.teldalin.lib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Base64;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.teldalin.Gatalk_market.AppCon;
import com.teldalin.Gatalk_market.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** Helpers shared by the screens and services. */
public class Lib {
    /** Words refused in names and taught lines. */
    private static final String[] PROHIBITED = {"씨발", "시발", "개새끼", "병신", "좆", "fuck", "shit"};

    /** The server's form of ids and names: URL-safe Base64 of the UTF-8 text. */
    public String enc3(String s) {
        // URL_SAFE writes "-" and "_" in place of "+" and "/", and padding is kept. For example,
        // "ab" becomes "YWI=".
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** Reverses enc3; "dec_err" for text enc3 cannot have made. */
    public String dec3(String s) {
        try {
            String text = utf8(Base64.decode(s, Base64.URL_SAFE | Base64.NO_WRAP));
            // Decoding is lenient, so the text is re-encoded and compared. Anything that is not
            // exactly what enc3 would write is refused.
            return enc3(text).equals(s) ? text : "dec_err";
        } catch (Exception e) {
            // Bad Base64, invalid UTF-8 and a null s all end here.
            return "dec_err";
        }
    }

    /** The stored form of the account id: the UTF-8 bytes in hex. */
    public String enc2(String s) {
        StringBuilder sb = new StringBuilder();
        // "& 0xff" stops negative bytes printing as "ffffffxx". For example, "é" is the bytes c3
        // a9 and becomes "c3a9".
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** Reverses enc2; "dec_err" for text enc2 cannot have made. */
    public String dec2(String s) {
        // The pattern demands an even length and lowercase hex only. "C3A9" is refused, while ""
        // passes and decodes to "".
        if (s == null || !s.matches("([0-9a-f]{2})*")) return "dec_err";
        byte[] bytes = new byte[s.length() / 2];
        // parseInt cannot fail after the pattern check. The cast wraps values, so 0xc3 becomes
        // -61.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        try {
            return utf8(bytes);
        } catch (Exception e) {
            return "dec_err";
        }
    }

    /**
     * With REPORT, invalid UTF-8 throws instead of turning into U+FFFD, which is what lets dec2
     * and dec3 answer "dec_err".
     */
    private static String utf8(byte[] bytes) throws Exception {
        return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
    }

    /** The bundled data and the server's categories are plain text. */
    public String dec(String s) {
        // Returns its input unchanged, null included.
        return s;
    }

    /** True for an optional "-" and digits that fit in a long. */
    public boolean isNumber2(String s) {
        // The pattern alone would let through digit runs longer than a long can hold; parseLong
        // refuses those. "+5" is refused, while leading zeros and "-0" pass.
        if (s == null || !s.matches("-?[0-9]+")) return false;
        try {
            Long.parseLong(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True when the text ends in a Hangul syllable with a final consonant. */
    public boolean isEndsWithJongSung(String s) {
        if (s == null || s.length() == 0) return false;
        char c = s.charAt(s.length() - 1);
        // Syllables start at 0xAC00, each initial-and-vowel pair in a block of 28 finals, and
        // index 0 means no final. "각" (0xAC01) gives true; "가" (0xAC00) gives false.
        return c >= 0xAC00 && c <= 0xD7A3 && (c - 0xAC00) % 28 != 0;
    }

    /**
     * Only complete syllables count; spaces, digits and lone jamo fail. Empty text answers
     * "FULL_HANGUL", and null throws.
     */
    public String IsHangul(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0xAC00 || c > 0xD7A3) return "NOT_FULL_HANGUL";
        }
        return "FULL_HANGUL";
    }

    /** True when the text holds a prohibited word (spaces and case ignored). */
    public boolean wordchk1(String s) {
        // Only ASCII spaces are removed, and lowercasing uses the default locale. Matching is by
        // substring, so a longer word that contains a listed one is refused too.
        String t = s.replace(" ", "").toLowerCase();
        for (String word : PROHIBITED) {
            if (t.contains(word)) return true;
        }
        return false;
    }

    public String MillToDate(long millis, String pattern) {
        // Formats in the device's default time zone and locale. A new formatter per call means no
        // instance is shared between threads.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** The app's storage root ending in "/", or "" when there is none. */
    public String mSdPathCache(Context context) {
        File dir = context.getExternalFilesDir(null);
        // null means shared storage is unavailable. The caller gets "" and must check for it
        // before appending a file name.
        if (dir == null) return "";
        return dir.getAbsolutePath() + "/";
    }

    public String appVersion() {
        return AppCon.current_version;
    }

    /** The e-mail addresses of the device's accounts. */
    public ArrayList<String> acountArray(Context context) {
        ArrayList<String> list = new ArrayList<>();
        for (Account account : AccountManager.get(context).getAccounts()) {
            // Names that are not e-mail addresses are skipped, and an address held by several
            // account types is listed once.
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !list.contains(account.name)) {
                list.add(account.name);
            }
        }
        return list;
    }

    /** A theme drawable: from the theme package when one is set, else this app's; never null. */
    public Drawable thmDraw(Context context, String name) {
        // Any failure, such as a missing theme package or a missing name, falls through to this
        // app's own resources.
        try {
            Resources res = themeResources(context);
            int id = res.getIdentifier(name, "drawable", AppCon.thm_pkg_name);
            if (id != 0) return res.getDrawable(id);
        } catch (Exception e) {
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // LTGRAY stands in when neither package has the name, so callers never get null.
        return id != 0 ? context.getResources().getDrawable(id) : new ColorDrawable(Color.LTGRAY);
    }

    /** A theme colour, looked up like thmDraw. */
    public int thmColor(Context context, String name) {
        try {
            Resources res = themeResources(context);
            int id = res.getIdentifier(name, "color", AppCon.thm_pkg_name);
            if (id != 0) return res.getColor(id);
        } catch (Exception e) {
        }
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        // Black is used when neither package defines the colour.
        return id != 0 ? context.getResources().getColor(id) : Color.BLACK;
    }

    private Resources themeResources(Context context) throws Exception {
        // Skips the package-manager lookup when the theme is this app. getResourcesForApplication
        // throws when the package is absent.
        if (AppCon.thm_pkg_name.equals(context.getPackageName())) return context.getResources();
        return context.getPackageManager().getResourcesForApplication(AppCon.thm_pkg_name);
    }

    /** Highlights a touched row until the touch ends. */
    public void clickEffect(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Black at alpha 0x33 (51/255, about 20%). The view's own background is replaced, not
            // layered.
            v.setBackgroundColor(0x33000000);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The app lock. When a password is saved (prefs "pass", key "password") and the app comes
     * back after being left, the screen asks for it, and a wrong or cancelled entry closes it.
     */
    public static void passCheck(final Activity a) {
        final String password = a.getSharedPreferences("pass", Context.MODE_PRIVATE).getString("password", "");
        // No prompt when no password is saved or logInTime is 0.
        if (password.equals("") || AppCon.logInTime == 0) return;
        final EditText input = new EditText(a);
        // Numeric keyboard with the digits masked.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Not cancelable, so back and outside taps do nothing and OK is the only way out.
        new AlertDialog.Builder(a).setView(input).setCancelable(false)
                .setPositiveButton(a.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Exact match only; an empty entry also finishes the activity.
                        if (!input.getText().toString().equals(password)) a.finish();
                    }
                }).show();
    }

    /**
     * Only the first friend with the fid answers for the six keys. The result is "" when no fid
     * matches or the key is unknown; level and exp come back as decimal text.
     */
    public String getCloneInfo(ArrayList<Friendlist> list, String fid, String key) {
        for (Friendlist f : list) {
            if (!f.getFid().equals(fid)) continue;
            if (key.equals("rel")) return f.getRelation();
            if (key.equals("rel2")) return f.getRelation2();
            if (key.equals("sex")) return f.getSex();
            if (key.equals("old")) return f.getOld();
            if (key.equals("level")) return "" + f.getLevel();
            if (key.equals("exp")) return "" + f.getExp();
        }
        return "";
    }

    public String photoName(ArrayList<Friendlist> list, String fid) {
        for (Friendlist f : list) {
            if (f.getFid().equals(fid)) return f.getPhoto();
        }
        return "";
    }

    /**
     * Returns the first column of the first row. null stands both for no row and for a NULL value,
     * and the cursor is closed even if reading throws.
     */
    private String queryString(String sql, String... args) {
        Cursor c = SQLdataHelper.getInstance().getReadableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public boolean isFriend(String fid) {
        // Blocked friends count too; the query does not look at block.
        return queryString("SELECT fid FROM friend WHERE fid=?", fid) != null;
    }

    public boolean isHidedBlockedFriend(String fid) {
        // Only the stored text "1" counts as blocked.
        return "1".equals(queryString("SELECT block FROM friend WHERE fid=?", fid));
    }

    public String getFriendNick(String fid) {
        String nick = queryString("SELECT nickname FROM friend WHERE fid=?", fid);
        return nick == null ? "" : nick;
    }

    /** The 1:1 room (two members) holding the friend, or "". */
    public String getChatRoomId(String fid) {
        // With no ORDER BY, if several two-member rooms hold the friend, whichever row SQLite
        // returns first wins.
        String cid = queryString("SELECT m.cid FROM chatmember m JOIN chatlist l ON l.cid=m.cid WHERE m.fid=? AND l.member=2", fid);
        return cid == null ? "" : cid;
    }

    /** The title the user gave the room, or "". */
    public String getRoomTitle(String cid) {
        String title = queryString("SELECT title FROM chatlist WHERE cid=?", cid);
        return title == null ? "" : title;
    }

    /** The unread messages of all rooms. */
    public int newMsg() {
        // SUM gives NULL on an empty table, which becomes 0 here.
        String n = queryString("SELECT SUM(newme) FROM chatlist");
        return n == null ? 0 : Integer.parseInt(n);
    }

    public Alarmlist getAlarm(String aid) {
        Cursor c = SQLdataHelper.getInstance().getReadableDatabase().rawQuery("SELECT * FROM alarm WHERE aid=?", new String[]{aid});
        try {
            // null when no alarm has this aid.
            if (!c.moveToFirst()) return null;
            return alarm(c);
        } finally {
            c.close();
        }
    }

    /**
     * Reloads AppCon.list_friend (all but blocked friends) and list_friend_teachable from the friend
     * table, leaving out the user's own row (a group room stores every member).
     */
    public void getFriendFriendDB() {
        ArrayList<Friendlist> friends = new ArrayList<>();
        ArrayList<Friendlist> teachable = new ArrayList<>();
        Cursor c = SQLdataHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT * FROM friend WHERE block<>'1' AND fid<>? ORDER BY nickname", new String[]{AppCon.myEmailid_enc});
        try {
            while (c.moveToNext()) {
                Friendlist f = new Friendlist(str(c, "fid"), str(c, "type"), str(c, "name"), str(c, "old"),
                        str(c, "nickname"), str(c, "msg"), str(c, "sex"), str(c, "rel"), str(c, "rel2"), num(c, "newf"),
                        str(c, "photo"), num(c, "level"), c.getLong(c.getColumnIndexOrThrow("exp")), str(c, "honor"),
                        str(c, "background"), str(c, "bookmark"), num(c, "teach"), str(c, "man_id"));
                // A friend is teachable only if its type contains "clone" and either teach is 1 or
                // man_id equals the user's encoded id.
                friends.add(f);
                if (f.getType().contains("clone") && (num(c, "teach") == 1 || f.getManid().equals(AppCon.myEmailid_enc))) {
                    teachable.add(f);
                }
            }
        } finally {
            c.close();
        }
        // Both lists are built in full before being assigned, so readers of AppCon never see a
        // half-filled list.
        AppCon.list_friend = friends;
        AppCon.list_friend_teachable = teachable;
    }

    /** A column's text, "" for null. */
    public static String str(Cursor c, String column) {
        // getColumnIndexOrThrow makes a missing or renamed column throw instead of reading index
        // -1.
        String s = c.getString(c.getColumnIndexOrThrow(column));
        return s == null ? "" : s;
    }

    public static int num(Cursor c, String column) {
        // A NULL value reads as 0.
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    /** The relations a user can choose with a clone of this sex ("남자" or another). */
    public ArrayList<String> addRel(String rsex, Context context) {
        // Any sex other than "남자", "" included, gets the female set. The result is 7 sexed entries
        // followed by the 10 common ones, 17 in all.
        int[] sexed = rsex.equals("남자")
                ? new int[]{R.string.rel_bf, R.string.male_friend, R.string.father, R.string.son,
                        R.string.older_brother_female_info, R.string.older_brother_male_info, R.string.younger_brother}
                : new int[]{R.string.rel_gf, R.string.female_friend, R.string.mother, R.string.daughter,
                        R.string.older_sister_female_info, R.string.older_sister_male_info, R.string.younger_sister};
        int[] common = {R.string.rel_f, R.string.rel_e, R.string.rel_i, R.string.fan_enter, R.string.celeb,
                R.string.fan_celeb, R.string.teacher, R.string.disciple, R.string.selfchat, R.string.etc};
        ArrayList<String> list = new ArrayList<>();
        for (int id : sexed) list.add(context.getString(id));
        for (int id : common) list.add(context.getString(id));
        return list;
    }

    /** The relation chosen in addRel's list; the list shows the relation names themselves. */
    public String rel_newData(String chosen, Context context) {
        // Returns the choice as is; context is not used.
        return chosen;
    }

    /**
     * The relation made to agree with both sexes: the clone's (rsex) decides a gendered word, and
     * the user's decides how an elder sibling is called (오빠/형, 언니/누나).
     */
    public String relData(String rel_new, String rsex, String mysex) {
        boolean male = rsex.equals("남자"), meMale = mysex.equals("남자");
        String[][] pairs = {{"남친", "여친"}, {"남사친", "여사친"}, {"아버지", "어머니"}, {"아들", "딸"}, {"남동생", "여동생"}};
        for (String[] pair : pairs) {
            // Either word of a pair maps to the one matching the clone's sex. For example, "여친"
            // with a male clone becomes "남친".
            if (rel_new.equals(pair[0]) || rel_new.equals(pair[1])) return male ? pair[0] : pair[1];
        }
        if (rel_new.equals("오빠") || rel_new.equals("형") || rel_new.equals("언니") || rel_new.equals("누나")) {
            // Clone male and user male gives "형"; clone female and user male gives "누나"; a female
            // user gets "오빠" or "언니".
            return male ? (meMale ? "형" : "오빠") : (meMale ? "누나" : "언니");
        }
        // Any other relation passes through unchanged.
        return rel_new;
    }

    /** Tells what a clone's public setting means. */
    public void publicityConfirm(Context context) {
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.label_public))
                .setMessage(context.getString(R.string.public_info))
                .setPositiveButton(context.getString(R.string.confirm), null).show();
    }

    /** True when the text holds anything but letters, digits and spaces. */
    public boolean ischeckSC2(String s) {
        // \p{L} and \p{N} cover Hangul and other scripts' letters and digits. Tabs and punctuation
        // count as special, empty text is false, and null throws.
        return !s.matches("[\\p{L}\\p{N} ]*");
    }

    /** The text without the characters the app's data uses as separators ("|", "§") and line breaks. */
    public String filterChar_sep(String s) {
        // Inside the brackets "|" is literal. CR and LF are removed so a stored record never spans
        // lines.
        return s.replaceAll("[|§\\r\\n]", "");
    }

    /** Reloads AppCon.list_alarm from the alarm table, by time of day. */
    public void getAlarmDB() {
        ArrayList<Alarmlist> alarms = new ArrayList<>();
        // Built in full, then assigned, as in getFriendFriendDB.
        Cursor c = SQLdataHelper.getInstance().getReadableDatabase().rawQuery("SELECT * FROM alarm ORDER BY hour, min", null);
        try {
            while (c.moveToNext()) {
                alarms.add(alarm(c));
            }
        } finally {
            c.close();
        }
        AppCon.list_alarm = alarms;
    }

    private static Alarmlist alarm(Cursor c) {
        return new Alarmlist(str(c, "aid"), str(c, "aname"), num(c, "hour"), num(c, "min"), num(c, "sun"), num(c, "mon"),
                num(c, "tue"), num(c, "wed"), num(c, "thu"), num(c, "fri"), num(c, "sat"), num(c, "repeat"),
                num(c, "notify"), str(c, "sound"), str(c, "soundt"), num(c, "atype"), str(c, "text"), str(c, "cid"));
    }

    /** The colours a chat room's background can take, by the index color.txt stores. */
    private static final String[] BACK_COLORS = {"#FFFFFF", "#FFEBEE", "#FCE4EC", "#F3E5F5", "#E8EAF6", "#E3F2FD",
            "#E0F7FA", "#E8F5E9", "#FFFDE7", "#B2C7D9", "#FFF3E0", "#9BBBD4"};

    /** The "#RRGGBB" of a background colour index; the default ("9") for any other text. */
    public String back_color(String index) {
        // isNumber2 ensures parseLong succeeds, and the range test runs before Integer.parseInt.
        // "3" gives "#F3E5F5"; "12", "-1" and "x" give index 9.
        return isNumber2(index) && Long.parseLong(index) >= 0 && Long.parseLong(index) < BACK_COLORS.length
                ? BACK_COLORS[Integer.parseInt(index)] : BACK_COLORS[9];
    }

    /** True within the hours the server gives the AdMan banner (adAltTime_s up to adAltTime_e). */
    public boolean isManTime() {
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        // Device local hour; the start is included and the end is not. For example, s=9 and e=18
        // is true from 09:00 to 17:59, and equal values never match.
        return hour >= AppCon.adAltTime_s && hour < AppCon.adAltTime_e;
    }

    /** Fills a pushed line's placeholders: the way the clone calls the user, refers to them, and the user's first name. */
    public String filterCall(String msg, String call, String who, String firstName) {
        // Replaced in this order, so a call value containing "_지칭_" is rewritten by the next step.
        // A null argument throws.
        return msg.replace("_호칭_", call).replace("_지칭_", who).replace("_call_me_", firstName);
    }

    /**
     * The clone friend an unaddressed push goes to, among those with a 1:1 room: "second" the
     * second closest (by exp), any other a random one; null when there is none.
     */
    public String selectFriendPushDB(String which) {
        ArrayList<String> fids = new ArrayList<>();
        Cursor c = SQLdataHelper.getInstance().getReadableDatabase().rawQuery("SELECT f.fid FROM friend f JOIN chatmember m"
                + " ON m.fid=f.fid JOIN chatlist l ON l.cid=m.cid WHERE l.member=2 AND f.type LIKE '%clone%' AND f.block<>'1'"
                + " ORDER BY f.exp DESC", null);
        try {
            while (c.moveToNext()) fids.add(c.getString(0));
        } finally {
            c.close();
        }
        if (fids.isEmpty()) return null;
        // With one candidate, "second" returns that one.
        if (which.equals("second")) return fids.get(Math.min(1, fids.size() - 1));
        // Math.random() is below 1, so the index stays below size.
        return fids.get((int) (Math.random() * fids.size()));
    }

    /** A room's own notification setting: "off" (silenced or not), "sound" (a sound URI) or "title" (its channel); "" when unset. */
    public String getNotiSoundRoom(String cid, String key) {
        String value = queryString("SELECT value FROM roomnoti WHERE cid=? AND key=?", cid, key);
        return value == null ? "" : value;
    }

    /** Whether the mail is the account intro certified on this device. */
    public boolean isAuthEmail(Context context, String email) {
        // Compares the enc3 form that is stored. A null email throws.
        return context.getSharedPreferences("mail_id", Context.MODE_PRIVATE).getString("emailID_certify", "").equals(enc3(email));
    }
}
