/*
 * Robolectric tests that drive the chat room's actions the way a user would. The actions covered
 * are emoticons, photo and profile bubbles, voice input, teaching a clone, reporting lines,
 * quoting bubbles, the video reward, manager handover and cropped photos. Each test seeds the
 * local database and the fake server, opens the room from the main chat list with openFromList,
 * taps rows or buttons, and waits for a toast, a server record or a started activity. Sign-in, the
 * seeded friends and most helpers come from ChatRoomTest, through the room instance and static
 * imports. signedIn must run first, because it copies room.db and empties the server's report and
 * quote lists that the assertions count.
 */
package com.teldalin.Gatalk_market;

import static com.teldalin.Gatalk_market.ChatRoomTest.BORA;
import static com.teldalin.Gatalk_market.ChatRoomTest.ME;
import static com.teldalin.Gatalk_market.ChatRoomTest.SKY;
import static com.teldalin.Gatalk_market.ChatRoomTest.boraSays;
import static com.teldalin.Gatalk_market.ChatRoomTest.confirm;
import static com.teldalin.Gatalk_market.ChatRoomTest.openFromList;
import static com.teldalin.Gatalk_market.ChatRoomTest.row;
import static com.teldalin.Gatalk_market.ChatRoomTest.send;
import static com.teldalin.Gatalk_market.ChatRoomTest.serverRoom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.CloneTalk_util.crop.CropImage;
import com.teldalin.HttpHelp.ConnectControlerMulti;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import server.ActionApi;

/** The chat room's actions, from a room opened as a user would. */
@Config(qualifiers = "ko")
public class ChatActionsTest extends AppTestBase {
    /**
     * Cid of the local clone room built by cloneRoom; the video test reopens the same room by this
     * id.
     */
    static final String CLONE_ROOM = "room90";
    /**
     * A ChatRoomTest instance used only for its non-static helpers (signedIn, localRoom) and the
     * database handle they set.
     */
    final ChatRoomTest room = new ChatRoomTest();
    final Lib lib = new Lib();
    /**
     * Assigned in signedIn from room.db, so it is null until that has run.
     */
    SQLdataHelper db;

    @Before
    public void signedIn() {
        // Must come before the copy below, since room.db is only set inside ChatRoomTest.signedIn.
        room.signedIn();
        db = room.db;
        // The report and quote lists are emptied so that reports.size() and quots.get(0) reflect
        // only this test's own posts.
        actions().reports.clear();
        server.quots.clear();
    }

    /**
     * The fake server's area that records report posts and whose reports list the tests read and
     * seed.
     */
    static ActionApi actions() {
        return (ActionApi) server.areas.get("ActionApi");
    }

    /** The text of the latest toast, plain or the room's own (a view holding the text). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // The room's own toast has a ViewGroup view whose first child is taken as a TextView; its
        // text is trimmed before comparing.
        if (toast.getView() instanceof ViewGroup) return ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString().trim();
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(int text) {
        // Polls until the latest toast matches the resource text; a missing toast gives null,
        // which never equals the text, so polling continues.
        waitFor(() -> app().getString(text).equals(toast()));
    }

    /** A clone room holding the given lines, each {sender, text, did}, opened from the chat list. */
    Chat_WALL cloneRoom(String[]... lines) {
        room.localRoom(CLONE_ROOM, SKY);
        for (int i = 0; i < lines.length; i++) {
            String[] l = lines[i];
            // The sender picks the row kind ("me" for ME, otherwise "clone"), l[2] is the value
            // later seen as bad_id in reports, and "raw " plus the text is what badreport.txt is
            // checked for.
            db.insertChat(CLONE_ROOM, l[0], l[1], "" + (100 + i), "" + (100 + i), 1, 0, 0, l[0].equals(ME) ? "me" : "clone", "", "", "",
                    l[2], "raw " + l[1], true, "", "");
        }
        Chat_WALL chat = openFromList(CLONE_ROOM);
        // One row more than the lines: adapter position 0 holds the date row, so line i sits at
        // position i + 1.
        waitFor(() -> chat.m_adapter.getCount() == lines.length + 1);
        return chat;
    }

    /**
     * Clicks a list position with no view, using the position as the id; position 0 is the date
     * row.
     */
    static void tap(Chat_WALL chat, int position) {
        ((ListView) chat.findViewById(R.id.list)).performItemClick(null, position, position);
    }

    /**
     * Writes a blank side×side PNG into the cache dir. Size tells pictures apart: the photo test
     * checks for the 40-pixel one, not the 10-pixel thumbnail.
     */
    static File picture(String name, int side) throws Exception {
        File file = new File(app().getCacheDir(), name);
        Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        return file;
    }

    /**
     * Registers a fake activity for an Intent carrying only this action, so package-manager
     * lookups report a handler.
     */
    static void canHandle(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "handler.Activity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    /** Hands the room the result of the activity it started last. */
    static void answer(Chat_WALL chat, Intent data) {
        // Pops the latest activity the room started for a result and replies with RESULT_OK and
        // the same intent, so the room's request code matches.
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void emoticonFromATabIsPreviewedAndSentWithItsId() throws Exception {
        String cid = boraSays("안녕", ME, "");
        room.localRoom(cid, BORA);
        Chat_WALL chat = openFromList(cid);
        // Button4 opens the emoticon pager.
        chat.findViewById(R.id.Button4).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.LayoutPager_e).getVisibility());
        // the second tab's page, made the way the pager makes it
        ViewPager pager = (ViewPager) chat.findViewById(R.id.pager_emoti);
        // Pages only exist once the adapter builds them, so page 1 is built here by hand between
        // startUpdate and finishUpdate.
        pager.getAdapter().startUpdate(pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        pager.getAdapter().finishUpdate(pager);
        ((ViewGroup) ((ViewGroup) chat.findViewById(R.id.indicatortab)).getChildAt(0)).getChildAt(1).performClick();
        GridView grid = (GridView) page.getView();
        // Picking an item shows the preview and enables the send button even though the text box
        // is empty.
        grid.performItemClick(null, 2, 2);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_emoti_show).getVisibility());
        View sendButton = chat.findViewById(R.id.Button);
        assertTrue(sendButton.isEnabled());
        sendButton.performClick();
        // The server room holds Bora's opening message plus this one.
        waitFor(() -> serverRoom(cid).messages.size() == 2);
        assertEquals("120003", serverRoom(cid).messages.get(1).row.get("emoti"));

        // closed, the preview goes and the emoticon is no longer sent with the text
        grid.performItemClick(null, 0, 0);
        chat.findViewById(R.id.Button_emoti_close).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.layout_emoti_show).getVisibility());
        // With the preview gone and no text, there is nothing to send.
        assertFalse(sendButton.isEnabled());
        send(chat, "글만");
        waitFor(() -> serverRoom(cid).messages.size() == 3);
        assertEquals("", serverRoom(cid).messages.get(2).row.get("emoti"));
    }

    @Test
    public void photoBubbleOpensThePhotoAndAThumbnailTheMembersProfile() throws Exception {
        Map<String, String> p = new HttpHelper().insertMsgTemp(BORA, BORA, "tempRoomId_x", "", 1, "ko", "", "", ME, "", "", "/bora/1", 2,
                "chatting", "", "");
        // Multipart post to URLMULTI with two files, a 40-pixel picture and a 10-pixel one; the
        // reply names the new room.
        String cid = new JSONObject(HttpConnection.request(AppCon.IP_main_server + ConnectControlerMulti.URLMULTI, p,
                Arrays.asList(picture("b", 40).getPath(), picture("t", 10).getPath()))).getString("roomid");
        room.localRoom(cid, BORA);
        Chat_WALL chat = openFromList(cid);
        // Advances the main looper three seconds so the room's delayed tasks run before the row
        // count is awaited.
        ChatRoomTest.idle(3);
        waitFor(() -> chat.m_adapter.getCount() == 2);
        // Position 1 is Bora's photo bubble; tapping it starts the photo screen with the bubble's
        // info.
        tap(chat, 1);
        Intent photo = shadowOf(chat).getNextStartedActivity();
        FriendInfo info = photo.getParcelableExtra("personinfo");
        assertEquals("photosend_you", info.type);
        ImageView shown = (ImageView) Robolectric.buildActivity(PhotoView.class, photo).setup().get().findViewById(R.id.photo);
        // Width 40 shows the full picture was loaded, not the 10-pixel thumbnail.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);

        // row(chat, 0) is the last bubble; its thumbnail opens the sender's mini profile.
        row(chat, 0).findViewById(R.id.thumbnail02).performClick();
        MiniProfile profile = Robolectric.buildActivity(MiniProfile.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("보라", ((TextView) profile.findViewById(R.id.Nickname)).getText().toString());
        profile.findViewById(R.id.btn_chat).performClick();
        FriendInfo talk = shadowOf(profile).getNextStartedActivity().getParcelableExtra("personinfo");
        // The profile's chat button starts a one-to-one room with Bora, marked by the "일대일" room
        // id.
        assertEquals("일대일", talk.chatRoomId);
        assertEquals(BORA, talk.fid);
    }

    @Test
    public void voiceFillsTheTextBoxOnlyWithARecognizer() {
        // The room is created before any recognizer is registered, so the voice button starts
        // disabled.
        assertFalse(ChatRoomTest.open("일대일", BORA).findViewById(R.id.Button3).isEnabled());
        canHandle(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // A second room, created after the handler exists, gets the button enabled.
        Chat_WALL chat = ChatRoomTest.open("일대일", BORA);
        chat.findViewById(R.id.Button3).performClick();
        answer(chat, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("잘 자"))));
        assertEquals("잘 자", ((EditText) chat.findViewById(R.id.Chat)).getText().toString());
    }

    @Test
    public void ownBubbleOpensTheTeachScreenForTheRoomsCloneWithItsText() {
        Chat_WALL chat = cloneRoom(new String[]{ME, "배고파", ""});
        // Position 1 is the user's own line.
        tap(chat, 1);
        TeachSmart teach = open(TeachSmart.class, shadowOf(chat).getNextStartedActivity());
        // Title and asked text joined with a space: the teach title followed by the clone's
        // nickname, then the tapped text.
        assertEquals("가르치기 하늘이 배고파", teach.getSupportActionBar().getTitle() + " " + text(teach, R.id.ask));
        ((EditText) teach.findViewById(R.id.answer)).setText("밥 먹자");
        teach.findViewById(R.id.save).performClick();
        // The saved teach row belongs to the room's clone, SKY.
        assertEquals(SKY, DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT fid FROM teach", null));
    }

    @Test
    public void reportedLineIsSavedAndNotReportedTwice() throws Exception {
        Chat_WALL chat = cloneRoom(new String[]{SKY, "바보야", "offline"}, new String[]{SKY, "엉뚱해", "d7"});
        // The line whose third field is "offline" goes straight to a confirm dialog.
        tap(chat, 1);
        confirm();
        waitForToast(R.string.success_report_bad);
        // The saved report holds the raw text stored for the line.
        assertTrue(new String(Files.readAllBytes(new File(app().getFilesDir(), "badreport.txt").toPath())).contains("raw 바보야"));
        // Tapping the same line again gives only the report_twice toast.
        tap(chat, 1);
        assertEquals(app().getString(R.string.report_twice), toast());
        tap(chat, 2);
        // The line with id d7 offers a list instead; item 0 is the choice recorded with where_id
        // "wrong".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Two reports: the confirmed one for the first line and this one.
        waitFor(() -> actions().reports.size() == 2);
        assertEquals("wrong", actions().reports.get(1).get("where_id"));
        assertEquals("d7", actions().reports.get(1).get("bad_id"));
    }

    @Test
    public void chosenBubblesAreSharedAsAQuoteUnderTheirTitle() {
        Chat_WALL chat = cloneRoom(new String[]{ME, "뭐 해?", ""}, new String[]{SKY, "노래 불러", "offline"}, new String[]{ME, "잘 자", ""});
        // Button2 starts choosing, and the first toast asks for the first bubble.
        chat.findViewById(R.id.Button2).performClick();
        assertEquals(app().getString(R.string.click_first), toast());
        tap(chat, 1);
        // After the first pick, the room asks for the last bubble.
        assertEquals(app().getString(R.string.last_bubble), toast());
        tap(chat, 2);
        assertEquals(app().getString(R.string.click_one_more), toast());
        chat.findViewById(R.id.Button2).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("노래");
        confirm();
        waitForToast(R.string.success_register);
        Map<String, String> quot = server.quots.get(0);
        assertEquals("노래\n뭐 해?\n하늘이: 노래 불러", quot.get("msg"));
        assertEquals(SKY, quot.get("fid"));
        assertEquals(ME, quot.get("uid"));
    }

    @Test
    public void shareTakesAtMostFiftyBubblesInEitherOrderAndNoProhibitedWord() {
        String[][] lines = new String[60][];
        for (int i = 0; i < lines.length; i++) lines[i] = new String[]{SKY, "말 " + i, "offline"};
        Chat_WALL chat = cloneRoom(lines);
        chat.findViewById(R.id.Button2).performClick();
        tap(chat, 1);
        // From position 1, position 60 is refused as too many.
        tap(chat, 60);
        assertEquals(app().getString(R.string.too_many_bubble), toast());
        // Position 51 is accepted as the end.
        tap(chat, 51);
        assertEquals(app().getString(R.string.click_one_more), toast());
        // With a range already complete, another tap starts over and asks for the first bubble.
        tap(chat, 5);
        assertEquals(app().getString(R.string.click_first), toast());
        // The range is picked backwards, 40 then 39, and is still taken.
        tap(chat, 40);
        tap(chat, 39);
        chat.findViewById(R.id.Button2).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("병신 같은 말");
        confirm();
        waitForToast(R.string.prohit);
        assertTrue(server.quots.isEmpty());
        chat.findViewById(R.id.Button2).performClick();
        // After the refusal the selection is cleared, so Button2 starts over.
        assertEquals(app().getString(R.string.click_first), toast());
    }

    @Test
    public void quoteTheServerRefusesLeavesTheRoomFreeToReport() {
        Chat_WALL chat = cloneRoom(new String[]{SKY, "노래 불러", "offline"});
        // With the user gone from the server, the quote post fails.
        server.users.remove(ME);
        chat.findViewById(R.id.Button2).performClick();
        tap(chat, 1);
        // Tapping the same line twice makes a one-line range.
        tap(chat, 1);
        chat.findViewById(R.id.Button2).performClick();
        AlertDialog title = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(title).getView()).setText("노래");
        confirm();
        waitForToast(R.string.server_error);
        tap(chat, 1);
        // After the failure a tap opens a new dialog, the report one, instead of continuing the
        // old selection.
        assertNotSame(title, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void reportVerdictsOfTheServer() throws Exception {
        Chat_WALL chat = cloneRoom(new String[]{SKY, "바보야", "d1"}, new String[]{SKY, "메롱", "d2"}, new String[]{ME, "흥", ""});
        // A report of d1 by the user is seeded, so the server answers report_twice.
        Map<String, String> earlier = new LinkedHashMap<>();
        earlier.put("uid", ME);
        earlier.put("bad_id", "d1");
        actions().reports.add(earlier);
        tap(chat, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForToast(R.string.report_twice);
        // A refused report leaves no local report file.
        assertFalse(new File(app().getFilesDir(), "badreport.txt").exists());

        // The user managing the reported clone gives the report_baek verdict.
        server.clones.get(SKY).put("manager", ME);
        tap(chat, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForToast(R.string.report_baek);
        server.clones.get(SKY).remove("manager");

        // A banned reporter gives the badreporter verdict.
        server.banned.add(ME);
        tap(chat, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForToast(R.string.badreporter);
        server.banned.clear();
        // Only the seeded report remains: none of the three verdicts recorded a new one.
        assertEquals(1, actions().reports.size());
    }

    @Test
    public void watchedVideoGivesTheCloneExpAndALevel() {
        // Exp is 950 both locally and on the server, so the reward below pushes it to 1000 and a
        // level-up.
        db.getWritableDatabase().execSQL("UPDATE friend SET exp=950 WHERE fid=?", new Object[]{SKY});
        Map<String, String> sky = new LinkedHashMap<>();
        sky.put("id", SKY);
        sky.put("exp", "950");
        sky.put("level", "0");
        server.friends.put(ME, new ArrayList<>(Collections.singletonList(sky)));
        // The movie schedule is set in the saved preferences and in the server's ad config,
        // enabling Button_movie.
        app().getSharedPreferences("adinfo", 0).edit().putString("movieSchedule", "0").commit();
        server.adConfig.put("movieSchedule", "0");
        Chat_WALL chat = cloneRoom(new String[]{SKY, "영상 보여줘", "offline"});
        ChatRoomTest.idle(1);
        View movie = chat.findViewById(R.id.Button_movie);
        assertTrue(movie.isEnabled());
        movie.performClick();
        // Declining the dialog leaves the exp untouched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ChatRoomTest.idle(1);
        assertEquals("950", sky.get("exp"));

        // The room opened again is a new screen, with Unity already initialised: it still plays.
        Chat_WALL again = openFromList(CLONE_ROOM);
        ChatRoomTest.idle(1);
        again.findViewById(R.id.Button_movie).performClick();
        confirm();
        waitForToast(R.string.level_up);
        // Exp goes from 950 to 1000 and the screen shows it against 2000.
        assertEquals("1000", sky.get("exp"));
        waitFor(() -> ((TextView) again.findViewById(R.id.exp)).getText().toString().equals("1000/2000"));
    }

    @Test
    public void managerHandoverIsSentAndItsReceiverAccepts() throws Exception {
        // The user manages clone_002, so a room opened with that clone as where and the handover
        // marker sends a handover offer.
        server.clones.get("clone_002").put("manager", ME);
        FriendInfo info = new FriendInfo();
        info.chatRoomId = "일대일";
        info.fid = BORA;
        info.A = "매니저이양";
        info.name = "바다";
        info.nickname = "바다";
        info.where = "clone_002";
        ActivityController<Chat_WALL> sender = Robolectric.buildActivity(Chat_WALL.class,
                new Intent(app(), Chat_WALL.class).putExtra("personinfo", info)).create().start().postCreate(null).resume();
        // Waits until the server has given the room its real id in place of the temporary one.
        waitFor(() -> !Chat_WALL.chatID.startsWith("tempRoomId_"));
        Map<String, String> handover = serverRoom(Chat_WALL.chatID).messages.get(0).row;
        // The offer's pkg is the fixed prefix followed by the clone id encoded with enc3.
        assertEquals("managerhandover_dev1213_" + lib.enc3("clone_002"), handover.get("pkg"));
        // Stopped, the first room no longer polls, as leftRoomStopsAskingForMessages checks.
        sender.pause().stop();

        // Bora hands her clone over to me
        server.clones.get("clone_003").put("manager", BORA);
        Map<String, String> p = new HttpHelper().insertMsgTemp(BORA, BORA, "tempRoomId_z", "넘겨요", 1, "ko", "", "", ME, "", "", "", 0,
                "managerhandover", lib.enc3("clone_003"), "");
        String cid = ChatRoomTest.post(p).getString("roomid");
        room.localRoom(cid, BORA);
        Chat_WALL chat = openFromList(cid);
        ChatRoomTest.idle(3);
        waitFor(() -> chat.m_adapter.getCount() == 2);
        // The offer bubble carries an accept button.
        View accept = row(chat, 0).findViewById(R.id.button01);
        assertEquals(app().getString(R.string.accept), ((TextView) accept).getText().toString());
        accept.performClick();
        // Accepting moves clone_003 to the user on the server and posts the agree message as the
        // room's second message.
        waitFor(() -> ME.equals(server.clones.get("clone_003").get("manager")));
        assertEquals(app().getString(R.string.manager_handover_agree), serverRoom(cid).messages.get(1).row.get("msg"));
    }

    @Test
    public void photoFromTheAlbumOrTheCameraIsCroppedAndSent() throws Exception {
        String cid = boraSays("사진 보내줘", ME, "");
        room.localRoom(cid, BORA);
        Chat_WALL chat = openFromList(cid);
        // Context item 12 picks from the album, which is answered with a 300-pixel picture file.
        chat.onContextItemSelected(new RoboMenuItem(12));
        answer(chat, new Intent().setData(Uri.fromFile(picture("album", 300))));
        crop(chat);
        waitFor(() -> serverRoom(cid).messages.size() == 2);
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.photo_me).getVisibility());
        String name = serverRoom(cid).messages.get(1).row.get("photosend");
        // Bora's delivery carries the same stored photo name that the room sent.
        JSONObject toBora = ChatRoomTest.deliverTo(BORA, cid).getJSONArray("list").getJSONObject(0);
        assertEquals(name, toBora.getString("photosend"));

        canHandle(MediaStore.ACTION_IMAGE_CAPTURE);
        // Context item 11 takes a photo; it is offered only once a camera handler is registered.
        chat.onContextItemSelected(new RoboMenuItem(11));
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        // The camera's part: a 500×300 JPEG is written to the output URI the room passed.
        try (OutputStream out = app().getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent, since the picture is already at the output URI.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(chat);
        waitFor(() -> serverRoom(cid).messages.size() == 3);
    }

    /** The cropper the room started does its work, and the room gets its result. */
    static void crop(Chat_WALL chat) {
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        CropImage crop = Robolectric.buildActivity(CropImage.class, asked.intent).create().get();
        shadowOf(chat).receiveResult(asked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
