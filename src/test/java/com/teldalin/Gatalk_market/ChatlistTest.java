/*
 * Seeds three rooms straight into the local database, each with one stored message, then opens the
 * main tab activity. It renders each row of the chat list's adapter and checks the title, member
 * count, last-text preview, unread badge and time label.
 */
package com.teldalin.Gatalk_market;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Job 5: the chat-room list shows the rooms of the local database. */
@Config(qualifiers = "ko")
public class ChatlistTest extends AppTestBase {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void roomsShowMembersLastTextUnreadBadgeAndTime() {
        SQLdataHelper db = SQLdataHelper.getInstance();
        long now = System.currentTimeMillis();
        // Exactly 24 hours back, so row 1's label uses AppCon.mdateform, while row 0, stamped now,
        // uses "a hh:mm".
        long yesterday = now - 24L * 60 * 60 * 1000;
        db.insertChatList("room1", "하늘이", 2, "");
        db.insertChat("room1", "clone_001", "잘 자", "" + now, "" + now, 1, 0, 0, "clone", "", "", "", "offline", "offline", true, "", "");
        // Two increments give the badge "2" checked on row 0; a room never incremented shows an
        // empty badge.
        db.updateChatListNewmePlus("room1");
        db.updateChatListNewmePlus("room1");
        db.insertChatList("room2", "친구들", 3, "");
        db.insertChat("room2", "clone_002", "", "" + yesterday, "" + yesterday, 1, 0, 0, "clone", "", "", "", "offline", "offline", true, "emoti_01", "");
        db.insertChatList("room3", "별님", 2, "");
        // The text is a single space and the message carries a photo value, so the preview
        // expected is " (Photo)". Room2's empty text with an emoticon value becomes " (Emoticon)".
        db.insertChat("room3", "clone_003", " ", "" + (yesterday - 1000), "" + (yesterday - 1000), 0, 1, 0, "me", "", "", "", "offline", "offline", true, "", "photo_01");

        TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
        Lib lib = new Lib();
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter inflate a fresh row for each position. The
            // asserts expect the newest room first.
            rows[i] = Chatlist_fragment.chatlistview.getAdapter().getView(i, null, Chatlist_fragment.chatlistview);
        }
        assertEquals("하늘이", text(rows[0], R.id.toptext));
        // A two-member room shows no count, while room2 with 3 members shows "(3명)".
        assertEquals("", text(rows[0], R.id.gno));
        assertEquals("잘 자", text(rows[0], R.id.bottomtext));
        assertEquals("2", text(rows[0], R.id.newme));
        assertEquals(lib.MillToDate(now, "a hh:mm"), text(rows[0], R.id.timetext));
        assertEquals("(3명)", text(rows[1], R.id.gno));
        assertEquals(" (Emoticon)", text(rows[1], R.id.bottomtext));
        assertEquals("", text(rows[1], R.id.newme));
        assertEquals(lib.MillToDate(yesterday, AppCon.mdateform), text(rows[1], R.id.timetext));
        assertEquals(" (Photo)", text(rows[2], R.id.bottomtext));
    }
}
