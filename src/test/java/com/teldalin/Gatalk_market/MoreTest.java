package com.teldalin.Gatalk_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lockscreen.StartLockScreen;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import server.UserApi;

/** The More tab of the main screen and the screens its buttons open. */
@Config(qualifiers = "ko")
public class MoreTest extends AppTestBase {
    static final Lib lib = new Lib();
    static final String ME = lib.enc3("more@mail.example"), SKY = "clone_001";

    @Before
    public void signedIn() {
        Map<String, String> user = UserApi.newUser();
        user.put("name", "모어");
        server.users.put(ME, user);
        AppCon.myEmailid_enc = ME;
        AppCon.myInfo = null;
        AppCon.list_friend.clear();
        AppCon.list_friend_teachable.clear();
        Robolectric.buildService(Chat_DB.class).create();
    }

    /** A friend in the local table, as the friend-list sync stores it, then the lists reloaded. */
    static void friend(String fid, String type, String nickname, String manager) {
        SQLdataHelper.getInstance().insertFriendChat(type, fid, nickname, nickname, "", "친구", "", "2", "여자", "0", "",
                "1", "0", "", "");
        SQLdataHelper.getInstance().updateFriendTeach(fid, "1", manager);
        lib.getFriendFriendDB();
    }

    static ActivityController<TabMain_fragment> openMore() {
        ActivityController<TabMain_fragment> tab = Robolectric.buildActivity(TabMain_fragment.class).setup();
        tab.get().findViewById(R.id.tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The user picks the entry of the spinner. */
    static void pick(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(Activity screen, int spinner, String value) {
        Spinner s = (Spinner) screen.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).equals(value)) pick(screen, spinner, i);
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void moreButtonsOpenTheirScreensAndTheBadgesFollowTheCornersOpened() {
        Map<String, String> quote = new LinkedHashMap<>();
        quote.put("uid", ME);
        quote.put("fid", SKY);
        quote.put("msg", "오늘을 살자");
        quote.put("time", "" + System.currentTimeMillis());
        server.quots.add(quote);
        ActivityController<TabMain_fragment> controller = openMore();
        TabMain_fragment tab = controller.get();
        int[] badges = {R.id.t2, R.id.t4, R.id.t7, R.id.t10, R.id.t11};
        for (int badge : badges) assertEquals("N", text(tab, badge));
        assertEquals(View.GONE, tab.findViewById(R.id.LayoutKakao).getVisibility());

        Object[][] buttons = {{R.id.Button01, myprofile.class}, {R.id.Button02, choosefriend2.class},
                {R.id.Button03, TeachSmart.class}, {R.id.Button04, Setting.class}, {R.id.Button05, Point.class},
                {R.id.Button06, itemstore.class}, {R.id.Button08, StartLockScreen.class},
                {R.id.Button09, AlarmlistV.class}, {R.id.Button10, TeachSmart.class}, {R.id.Button11, news.class}};
        Map<Integer, Intent> opened = new LinkedHashMap<>();
        for (Object[] b : buttons) {
            tab.findViewById((Integer) b[0]).performClick();
            opened.put((Integer) b[0], started(tab, (Class<?>) b[1]));
        }
        assertEquals("3", ((FriendInfo) opened.get(R.id.Button01).getParcelableExtra("personinfo")).where);
        assertEquals("homework0917", ((FriendInfo) opened.get(R.id.Button03).getParcelableExtra("personinfo")).name);
        assertEquals("translate0705", ((FriendInfo) opened.get(R.id.Button10).getParcelableExtra("personinfo")).name);
        open(Setting.class, opened.get(R.id.Button04));
        ViewGroup page = (ViewGroup) open(news.class, opened.get(R.id.Button11)).findViewById(android.R.id.content);
        assertEquals(AppCon.IP_main_server + "/news/news_ko.html", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());

        // The quotes: without ad-free the full-screen ad comes over the list, which the server fills.
        tab.findViewById(R.id.Button07).performClick();
        started(tab, InterstitialActivity.class);
        quot quotes = open(quot.class, started(tab, quot.class));
        ListView list = (ListView) quotes.findViewById(R.id.list1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("오늘을 살자\n- 모어, 하늘이 "));

        controller.pause().resume();
        for (int badge : badges) assertEquals("", text(tab, badge));
    }
}
