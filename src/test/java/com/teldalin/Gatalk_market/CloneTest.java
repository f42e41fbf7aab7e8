/*
 * Exercises the add-friend tab and the clone screens reached from it against the test server.
 * signIn writes a server user and mirrors its link and seed counts into AppCon. openTab starts
 * Chat_DB and the main activity and waits for the tab's rows in the static clone_orders list; row
 * and rowView find and render a row by type and key. Tests click rows and buttons, follow each
 * started intent into the next screen, and check both what is shown and what changed on the
 * server. Dialogs and delayed list pages are reached by draining the main looper.
 */
package com.teldalin.Gatalk_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.Ranklist;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import server.UserApi;

/** The clones from the add-friend tab: recommendations, ranking and search, adding, making and editing. */
@Config(qualifiers = "ko")
public class CloneTest extends AppTestBase {
    Lib lib = new Lib();

    private String signIn(String account, int link, int seed) {
        // The server keys the user by enc3 of the account, the same value set as
        // AppCon.myEmailid_enc so later requests act for this user.
        String uid = lib.enc3(account);
        Map<String, String> user = UserApi.newUser();
        user.put("name", account);
        user.put("link", "" + link);
        user.put("seed", "" + seed);
        server.users.put(uid, user);
        AppCon.myEmailid_enc = uid;
        AppCon.link = link;
        AppCon.seed = seed;
        return uid;
    }

    /** The main screen, its add-friend tab shown once the rows came; the service runs. */
    private TabMain_fragment openTab() {
        Robolectric.buildService(Chat_DB.class).create();
        // clone_orders is static and could still hold an earlier tab's rows, which would end the
        // wait below at once.
        TabMain_fragment.clone_orders.clear();
        TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
        tab.findViewById(R.id.tab_friend_add).performClick();
        waitFor(() -> TabMain_fragment.clone_orders.size() > 0);
        return tab;
    }

    /** The first row of the add-friend tab of this type whose fid or name is the key. */
    private static int row(String type, String key) {
        // Matches the row's type and then either its fid or its name, so headers are found as
        // row("title", "rank"). With no match the test fails with the key.
        for (int i = 0; i < TabMain_fragment.clone_orders.size(); i++) {
            Ranklist r = TabMain_fragment.clone_orders.get(i);
            if (r.getType().equals(type) && (r.getFid().equals(key) || r.getName().equals(key))) return i;
        }
        throw new AssertionError(key);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View rowView(TabMain_fragment tab, int position) {
        // Asks the adapter for a fresh view each time, so it reflects the row's current data but
        // is not the view on screen.
        ListView list = (ListView) tab.friend_add_fragment.getView().findViewById(R.id.list1);
        return list.getAdapter().getView(position, null, list);
    }

    private static AlertDialog dialog() {
        // Drains the main looper first so a dialog posted by the last click is shown before the
        // latest one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is drained again so whatever the button starts, such as a next dialog or a
        // request, has been posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recommendationsShowSectionsAndRowsOpenTheirScreens() throws Exception {
        String uid = signIn("reco@mail.example", 1, 1);
        // A fan message about clone_001 from this user comes back as the fandom row, and the
        // stored quote about clone_002 becomes the quot row.
        HttpConnection.request(AppCon.IP_main_server + "/api.php", new HttpHelper().insertFandom(uid, "clone_001", "팬이에요"), null);
        Map<String, String> quote = new LinkedHashMap<>();
        quote.put("uid", uid);
        quote.put("fid", "clone_002");
        quote.put("msg", "바다의 명언");
        quote.put("time", "" + System.currentTimeMillis());
        server.quots.add(quote);
        TabMain_fragment tab = openTab();

        // Position 0 is the recommendation section header.
        assertEquals(app().getString(R.string.reco_clone), text(rowView(tab, 0), R.id.section));
        assertEquals("하늘이", text(rowView(tab, row("clone", "clone_001")), R.id.toptext));
        View fan = rowView(tab, row("fandom", "fandom"));
        assertEquals("팬이에요", text(fan, R.id.toptextl));
        assertEquals("reco@mail.example (하늘이)", text(fan, R.id.nametextl));
        assertEquals("바다의 명언", text(rowView(tab, row("quot", "quot")), R.id.toptextl));

        ListView list = (ListView) tab.friend_add_fragment.getView().findViewById(R.id.list1);
        list.performItemClick(null, row("clone", "clone_001"), 0);
        assertEquals("clone_001", ((FriendInfo) started(tab, ProfileView.class).getParcelableExtra("personinfo")).fid);
        list.performItemClick(null, row("fandom", "fandom"), 0);
        FriendInfo fandom = started(tab, Fandom.class).getParcelableExtra("personinfo");
        // The fan row opens Fandom for the clone it is about, with where set to "timegood".
        assertEquals("clone_001 timegood", fandom.fid + " " + fandom.where);
        // The quote row passes through InterstitialActivity before the quote screen.
        list.performItemClick(null, row("quot", "quot"), 0);
        started(tab, InterstitialActivity.class);
        started(tab, quot.class);
        rowView(tab, row("title", "reco")).findViewById(R.id.reco_more).performClick();
        Intent more = started(tab, CloneRankTab.class);
        // The reco header's more button opens the ranking screen titled as recommendations,
        // listing exactly AppCon.list_friend_reco_clone.
        CloneRankTab reco = open(CloneRankTab.class, more);
        assertEquals(app().getString(R.string.reco_clone), reco.getSupportActionBar().getTitle());
        assertEquals(AppCon.list_friend_reco_clone.size(), ((ListView) reco.findViewById(R.id.list2)).getAdapter().getCount());
        // the preloaded list has no next page
        scrollToEnd(reco);
        settle();
        assertEquals(AppCon.list_friend_reco_clone.size(), count(reco));
    }

    @Test
    public void fanPageListsPostsAndTakesANewOne() {
        signIn("fan@mail.example", 0, 0);
        ProfileView profile = openProfile("clone_003");
        profile.findViewById(R.id.btn_fandom).performClick();
        Fandom page = open(Fandom.class, started(profile, Fandom.class));
        ((EditText) page.findViewById(R.id.Message)).setText("별님 최고");
        page.findViewById(R.id.save).performClick();
        ListView posts = (ListView) page.findViewById(R.id.list1);
        waitFor(() -> posts.getAdapter().getCount() == 1);
        assertTrue(posts.getAdapter().getItem(0).toString().startsWith("fan@mail.example (별님)"));
        // The post shows the author account with the clone nickname in brackets, then a newline
        // and the text.
        assertTrue(posts.getAdapter().getItem(0).toString().endsWith("\n별님 최고"));
    }

    private static void addClones(String name, int n) {
        for (int i = 0; i < n; i++) {
            // Each copy keeps every other field of clone_001, such as publicity; only id, name and
            // nickname change, so addClones("구름", 3) makes clone_구름0 to clone_구름2.
            Map<String, String> c = new LinkedHashMap<>(server.clones.get("clone_001"));
            c.put("id", "clone_" + name + i);
            c.put("name", name + i);
            c.put("nickname", name + i);
            server.clones.put(c.get("id"), c);
        }
    }

    private static int count(CloneRank rank) {
        return ((ListView) rank.findViewById(R.id.list2)).getAdapter().getCount();
    }

    /** The ranking opened from its header in the add-friend tab, its first page shown. */
    private CloneRank openRanking() {
        TabMain_fragment tab = openTab();
        rowView(tab, row("title", "rank")).findViewById(R.id.reco_more).performClick();
        CloneRank rank = open(CloneRankTab.class, started(tab, CloneRankTab.class));
        waitFor(() -> count(rank) > 0);
        return rank;
    }

    private static void search(CloneRank rank, String name) {
        // Builds the options menu on a RoboMenu and selects item 1 to show the search field. It
        // then fills the field and sends the search action, as the keyboard would.
        RoboMenu menu = new RoboMenu(rank);
        rank.onCreateOptionsMenu(menu);
        rank.onOptionsItemSelected(menu.findItem(1));
        EditText search = (EditText) menu.findItem(1).getActionView();
        search.setText(name);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void scrollToEnd(CloneRank rank) {
        ListView list = (ListView) rank.findViewById(R.id.list2);
        // Selecting the last row is how the tests reach the end of the list and trigger the next
        // page once the looper runs.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a page still waiting for its delay be asked for, and its reply be shown. */
    private void settle() {
        // Two seconds cover the page's request delay; letRequestsEnd lets the request finish, and
        // the last idle shows the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        letRequestsEnd();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rankingListsByRankSearchesByNameAndOpensProfiles() {
        signIn("rank@mail.example", 1, 1);
        addClones("구름", 3);
        for (String other : new String[]{"fan1", "fan2"}) {
            // Two other users each hold clone_구름2 as a friend, so it ranks first with 2 friends.
            server.friends.put(other, new ArrayList<>(Collections.singletonList(Collections.singletonMap("id", "clone_구름2"))));
        }
        CloneRank rank = openRanking();
        assertEquals(app().getString(R.string.clone_ranking), rank.getSupportActionBar().getTitle());
        ListView list = (ListView) rank.findViewById(R.id.list2);
        Ranklist first = (Ranklist) list.getAdapter().getItem(0);
        assertEquals("구름2 1 2", first.getNickname() + " " + first.getRank() + " " + first.getFriend());

        search(rank, "구름");
        waitFor(() -> count(rank) == 3);
        // An empty search shows no_name and leaves the three results listed.
        search(rank, "");
        waitForToast(R.string.no_name);
        assertEquals(3, count(rank));
        list.performItemClick(null, 0, 0);
        FriendInfo info = started(rank, ProfileView.class).getParcelableExtra("personinfo");
        assertEquals("clone_구름2 구름2", info.fid + " " + info.nickname);
    }

    @Test
    public void rankingLoadsTheNextPageAtTheEndAndANewSearchPagesAgain() {
        signIn("page@mail.example", 1, 1);
        addClones("별빛", 25);
        CloneRank rank = openRanking();
        // A page holds 20 rows.
        assertEquals(20, count(rank));
        // Only clones whose publicity is "1" are ranked, so the loop pages until all of them are
        // listed.
        long total = server.clones.values().stream().filter(c -> c.get("publicity").equals("1")).count();
        while (count(rank) < total) {
            int before = count(rank);
            scrollToEnd(rank);
            waitFor(() -> count(rank) > before);
        }
        scrollToEnd(rank);
        // One more scroll past the last row sets isEndOfRank.
        waitFor(() -> rank.isEndOfRank);

        search(rank, "별빛");
        waitFor(() -> count(rank) == 20);
        scrollToEnd(rank);
        // The search pages on its own: 20 rows, then the remaining 5 of the 25 made.
        waitFor(() -> count(rank) == 25);

        // a search made while the next page waits for its delay shows its own first page only
        scrollToEnd(rank);
        ((ListView) rank.findViewById(R.id.list2)).setSelection(0);
        // The scroll above left a page waiting for its delay. The new search shows its own first
        // 20, and after settle the waiting page has not been added.
        search(rank, "별빛");
        waitFor(() -> count(rank) == 20);
        settle();
        assertEquals(20, count(rank));
    }

    /** The add button of the clone's row in the add-friend tab, then the relation dialog with the one chosen. */
    private static AlertDialog addFromTab(TabMain_fragment tab, String fid, String relation) {
        // btn_del is the add button on a clone row. With a relation, the spinner entry with that
        // text is picked and confirmed, and the dialog that follows is returned. With null, the
        // first dialog is returned as is.
        rowView(tab, row("clone", fid)).findViewById(R.id.btn_del).performClick();
        AlertDialog dialog = dialog();
        if (relation != null) {
            android.widget.Spinner spinner = tab.friend_add_fragment.spinner01;
            for (int i = 0; i < spinner.getCount(); i++) {
                if (spinner.getItemAtPosition(i).equals(relation)) spinner.setSelection(i);
            }
            ok(dialog);
            dialog = dialog();
        }
        return dialog;
    }

    @Test
    public void addingACloneSpendsALinkAndSyncsTheFriendList() {
        String uid = signIn("add@mail.example", 2, 0);
        TabMain_fragment tab = openTab();
        AlertDialog useLink = addFromTab(tab, "clone_002", "아버지");
        // With 2 links the confirm ends with link_holding and the count. Confirming spends one
        // link in AppCon and on the server, and the friend list then shows the relation as rel2.
        assertTrue(shadowOf(useLink).getMessage().toString().endsWith(app().getString(R.string.link_holding) + "2)"));
        ok(useLink);
        waitForToast(R.string.success_register);
        assertEquals(1, AppCon.link);
        assertEquals("1", server.users.get(uid).get("link"));
        waitFor(() -> lib.getCloneInfo(AppCon.list_friend, "clone_002", "rel2").equals("아버지"));

        // 어머니 for clone_001 is refused with relation_age_err, and no link is spent.
        ok(addFromTab(tab, "clone_001", "어머니"));
        waitForToast(R.string.relation_age_err);
        assertEquals(1, AppCon.link);

        AppCon.link = 0;
        // With no link left, the add button asks to go to the item store, which OK opens.
        AlertDialog store = addFromTab(tab, "clone_003", null);
        assertEquals(app().getString(R.string.no_link_confirm), shadowOf(store).getMessage().toString());
        ok(store);
        started(tab, itemstore.class);
    }

    @Test
    public void makingACloneSpendsASeedAndTheNewCloneIsAFriend() {
        String uid = signIn("maker@mail.example", 0, 1);
        TabMain_fragment tab = openTab();
        tab.friend_add_fragment.getView().findViewById(R.id.btn_make_friend).performClick();
        makefriend make = open(makefriend.class, started(tab, makefriend.class));
        ((EditText) make.findViewById(R.id.name)).setText("김철수");
        ((EditText) make.findViewById(R.id.Nickname)).setText("철수");
        make.findViewById(R.id.save).performClick();
        waitFor(make::isFinishing);
        // The one seed is spent. The new server clone has this user as manager and 남자 as sex,
        // which the form was not given.
        assertEquals(0, AppCon.seed);
        Map<String, String> made = null;
        for (Map<String, String> c : server.clones.values()) {
            if (uid.equals(c.get("manager"))) made = c;
        }
        assertEquals("김철수 철수 남자", made.get("name") + " " + made.get("nickname") + " " + made.get("sex"));
        String fid = made.get("id");
        waitFor(() -> lib.isFriend(fid));

        // With no seed, the button shows no_seed_confirm and OK opens the item store.
        tab.friend_add_fragment.getView().findViewById(R.id.btn_make_friend).performClick();
        AlertDialog store = dialog();
        assertEquals(app().getString(R.string.no_seed_confirm), shadowOf(store).getMessage().toString());
        ok(store);
        started(tab, itemstore.class);
    }

    @Test
    public void webPhotoSearchReturnsToTheCloneBeingMade() {
        signIn("web@mail.example", 0, 1);
        FriendInfo c = new FriendInfo();
        c.age = "friend_add";
        makefriend make = open(makefriend.class, new Intent().putExtra("personinfo", c));
        make.findViewById(R.id.web_search).performClick();
        Web_search_photo web = open(Web_search_photo.class, started(make, Web_search_photo.class));
        // The web view has a client set, and menu item 1 returns RESULT_OK and closes the screen.
        assertNotNull(shadowOf((WebView) web.findViewById(R.id.webView)).getWebViewClient());
        web.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());
    }

    /** A clone's full profile, opened from its ProfileView, once loaded. */
    private static manage openManage(ProfileView profile) {
        profile.findViewById(R.id.btn_manage).performClick();
        manage m = open(manage.class, started(profile, manage.class));
        // The screen counts as loaded once the name field has text.
        waitFor(() -> ((TextView) m.findViewById(R.id.name)).getText().length() > 0);
        return m;
    }

    /** Taps a row of manage and enters the text in its popup. */
    private static void enter(manage m, int row, String text) {
        m.findViewById(row).performClick();
        // The row's popup is an AlertDialog whose view is the EditText itself.
        AlertDialog popup = dialog();
        ((EditText) shadowOf(popup).getView()).setText(text);
        ok(popup);
    }

    @Test
    public void managerEditsTheCloneAndItsProfileShowsTheChange() throws Exception {
        String uid = signIn("manager@mail.example", 0, 0);
        addClones("달", 1);
        Map<String, String> clone = server.clones.get("clone_달0");
        clone.put("manager", uid);
        // nation holds the display name of Korea's locale, which the save must keep unchanged.
        clone.put("nation", new Locale("", "KR").getDisplayName());
        ProfileView profile = openProfile("clone_달0");
        manage m = openManage(profile);
        enter(m, R.id.l2, "달빛");
        enter(m, R.id.l25, "2001");
        // a photo from the cropper is shown
        Files.copy(ChatActionsTest.picture("crop.png", 200).toPath(), Paths.get(m.mSdPath0, "temp.jpg"));
        m.onActivityResult(100, Activity.RESULT_OK, new Intent());
        Files.write(Paths.get(m.photoPath_b), "big".getBytes());
        Files.write(Paths.get(m.photoPath), "face".getBytes());
        // Menu item 1 saves and closes.
        m.onOptionsItemSelected(new RoboMenuItem(1));
        waitFor(m::isFinishing);
        Drawable shown = ((ImageView) m.findViewById(R.id.image)).getDrawable();
        // The image still shown must not hold a recycled bitmap.
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().isRecycled());
        assertEquals("달빛 2001", clone.get("nickname") + " " + clone.get("birthy"));
        assertEquals(new Locale("", "KR").getDisplayName(), clone.get("nation"));
        // The small photo is served back under the clone's photo name plus "1".
        assertEquals("face", HttpConnection.request(AppCon.IP_main_server + "/profileview.php?img=" + clone.get("photo") + "1",
                new LinkedHashMap<>(), null));
        // The open profile screen picks up the new nickname.
        waitFor(() -> ((TextView) profile.findViewById(R.id.Nickname)).getText().toString().equals("달빛"));
    }

    @Test
    public void manageRefusesAnEmptyNicknameAndABadYearAndLocksOthersOut() {
        String uid = signIn("checks@mail.example", 0, 0);
        addClones("해", 1);
        server.clones.get("clone_해0").put("manager", uid);
        manage m = openManage(openProfile("clone_해0"));
        // An empty nickname is refused on save with no_nickname.
        enter(m, R.id.l2, "");
        m.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(app().getString(R.string.no_nickname), ShadowToast.getTextOfLatestToast());
        enter(m, R.id.l2, "해님");
        // A two-digit year is refused with year_error, and the screen stays open.
        enter(m, R.id.l25, "12");
        m.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(app().getString(R.string.year_error), ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());

        // For a clone this user does not manage, the rows take no clicks, the spinner is disabled
        // and the button is invisible.
        manage other = openManage(openProfile("clone_001"));
        assertFalse(other.findViewById(R.id.l2).hasOnClickListeners());
        assertFalse(other.findViewById(R.id.spinner47).isEnabled());
        assertEquals(View.INVISIBLE, other.findViewById(R.id.button).getVisibility());
    }
}
