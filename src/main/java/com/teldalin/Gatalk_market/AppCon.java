/*
 * Holds the process-wide state in static fields that the screens and services read and write
 * directly, and prepares the app when the process starts. onCreate sets up the database helper,
 * the device language, the version name, the image loader and the notification channels. It then
 * loads the user's name, sex and age from the profile preferences, and last lets StartLockScreen
 * watch the screen as its setting says. Shared lists such as list_friend and list_alarm are
 * refilled from the local database by Lib calls that the screens and Chat_DB make just before
 * reading them.
 */
package com.teldalin.Gatalk_market;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lockscreen.StartLockScreen;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Ranklist;
import com.teldalin.lib.SQLdataHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application: the state every screen and service shares. onCreate prepares what services
 * need before any screen runs.
 */
public class AppCon extends Application {
    public static int testmode = 0;
    /** The server's base address, without a trailing "/". */
    public static String IP_main_server = "http://127.0.0.1:8080";
    /** The edition of this package: "r", the one whose seeds, links and store rows are in force. */
    public static String mode = "r";
    public static String pkg_name = "com.teldalin.Gatalk_market";
    public static String thm_pkg_name = pkg_name;
    public static String appName = "";
    public static String key = "gatalk";
    public static String current_version = "";
    public static String version_name_new = "";
    public static String mlocale = "ko";
    public static String mdateform = "yyyy.MM.dd";
    public static Float TEXT_SIZE_NORMAL = 15f;

    /**
     * Sent as the user's key when Chat_DB asks the server for the friend list; it is "noemail"
     * until set.
     */
    public static String myEmailid_enc = "noemail";
    public static String myEmailid_dec = "";
    /**
     * Stays null until Chat_DB's friend sync builds it from the server's profile rows.
     */
    public static Friendlist myInfo = null;
    public static String myage = "";
    public static String mysex = "";
    public static String mynamef = "";
    public static String mynamel = "";

    public static long logInTime = 0;
    public static long point = 0;
    public static long gold = 0;
    public static long seed = 0;
    public static long link = 0;
    public static long backchange = 0;
    public static long adfree = 0;
    public static long lstt = 0;
    public static long news_no = 0;
    public static long help_no = 0;
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
     */
    public static long friendListSyncTime = 1000L * 60 * 60 * 24;
    public static String iv = "";
    public static String sec = "";
    public static String load = "";

    public static String adamId = "";
    public static String caulyId = "";
    public static final String caulyId_low = "";
    public static String mejo_media = "0";
    public static String mejo_section_banner = "0";
    public static String mejo_section_inter = "0";
    public static final String mejo_publisher = "31801";
    public static final String ADMIXER_API_KEY = "";
    public static final String adunitID_320x50 = "";
    public static final String adunitID_300x250 = "";
    public static final String adunitID_320x480_fullscreen = "";
    public static final String moPubIdBanner = "";
    public static final String moPubIdNative = "";
    public static final String admobRewardId = "";
    public static final String unityGameId = "";
    public static final String smaato_banner = "";
    public static final String adWAD_AppID = "";
    public static final String adWAD_banner = "";

    public static int adSchedule = 0;
    public static String adSchedule_inter = "";
    public static String adSchedule_inter_cpi = "";
    public static String adSchedule_native = "";
    public static String sheduleList = "";
    public static String sheduleList_inter_f = "";
    public static String sheduleList_inter_c = "";
    public static ArrayList<HashMap<String, String>> adList = null;
    public static String ad_log = "";
    public static String ad_log_inter = "";
    public static String adMixerAlt = "";
    public static int adAltTime_s = 0;
    public static int adAltTime_e = 0;
    public static int refresh_time = 20000;
    public static String refresh_cli = "";
    public static String cfirst = "";
    public static String movieSchedule = "";
    public static int adTime = 0;
    public static int adTime_n = 0;
    public static int adTime_i = 0;
    public static int interTime = 2;
    public static int defaultBanner = 0;
    public static int defaultBanner2 = 0;
    public static int defaultBanner_sea = 0;
    public static String front_banner = "";
    public static int summon = 0;
    public static String title_bar_title = "";

    public static boolean isCallInterAd = false;
    public static boolean is_mopub_init = false;
    /**
     * True from Chat_DB.onCreate until its onDestroy.
     */
    public static boolean is_Chat_DB = false;
    /**
     * With Chat_WALL.chatID, decides whether Chat_DB shows a clone's line in the open room or
     * counts it unread and posts a notification.
     */
    public static boolean Chat_WALL_ON = false;
    public static boolean tabmain_fragment_ON = false;
    /**
     * Chat_DB hands control back to intro after a friend sync only while this is true.
     */
    public static boolean intro_show = false;
    public static boolean noti = false;
    public static boolean is_update_clone = false;
    public static int isOrigin = 0;

    public static ArrayList<Friendlist> list_friend = new ArrayList<>();
    /**
     * Chat_DB's word relay sets playercap to this list's size minus one, so with three chosen
     * friends the user moves after turns 0 to 2.
     */
    public static ArrayList<Friendlist> list_friend_choose = new ArrayList<>();
    public static ArrayList<Friendlist> list_friend_teachable = new ArrayList<>();
    public static ArrayList<Ranklist> list_friend_reco_clone = new ArrayList<>();
    public static ArrayList<Ranklist> list_friend_reco_clone_new = new ArrayList<>();
    /**
     * AlarmlistV builds one row per entry in this order and finds an alarm by its row position.
     */
    public static ArrayList<Alarmlist> list_alarm = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // First, so that SQLdataHelper.getInstance works for Chat_DB, Lib and the screens that use
        // it later.
        SQLdataHelper.init(this);
        // Replaces the "ko" default with the device's language code, e.g. "en" on an English
        // device.
        mlocale = getResources().getConfiguration().locale.getLanguage();
        appName = getString(R.string.app_name);
        try {
            // The versionName of this package; if the lookup fails, current_version keeps its ""
            // default.
            current_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Universal Image Loader must be initialized once before anything displays an image
        // through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        NotiManager.createDefaultChannels(this);
        // The user's name, sex and age as myprofile keeps them.
        SharedPreferences profile = getSharedPreferences("profile", MODE_PRIVATE);
        // Each value defaults to "" when unset; Chat_DB.holds compares mysex with "남자" or "여자", so
        // an unset sex fails any lesson that requires one.
        mynamef = profile.getString("pfname", "");
        mysex = profile.getString("psex", "");
        myage = profile.getString("page", "");
        // At launch, starts the screen-off receiver when slock_talk is "ON", or drops it when not.
        StartLockScreen.register(this);
    }

    /** The analytics trackers the screens report to. */
    public enum TrackerName { APP_TRACKER }

    /**
     * Each call asks GoogleAnalytics for a new tracker with the one fixed property id, whatever
     * trackerId is.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        return GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
    }
}
