package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mmc.man.view.AdManView;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.unity3d.ads.UnityAds;
import com.wafour.ads.sdk.banner.BannerAdView;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled","CutPasteId"})
public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, MoPubView.BannerAdListener {

    private boolean is_onpaused;

    public static boolean recosend;

    public static String chatID="";
    public static ArrayList<Friendlist> list_friend_choose = new ArrayList<Friendlist>();

    public void delConfirm(){
        AlertDialog.Builder builder = new AlertDialog.Builder(Chat_WALL.this);
        builder.setMessage(getResources().getString(R.string.del_room_confirm)).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                delRoom();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.cancel();
            }
        }).show();
    }
    private FriendInfo info;

    private void customToastShow(int toast_type, CharSequence toasttext){
        TextView text = new TextView(getApplicationContext());
        text.setText("\t" + toasttext + "\t");
        text.setTextSize(13);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(lib.thmColor(getApplicationContext(), "thm_general_toast_new_message_font_color"));



        LinearLayout linear = new LinearLayout(getApplicationContext());
        linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Only type 1 gets the themed background; other types show bare text.
        if(toast_type == 1){
            linear.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_general_toast_bg"));
        }

        linear.setGravity(Gravity.CENTER);
        linear.addView(text);

        // The text passed here is blank because the custom view replaces the toast's own content.
        Toast toastview = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        toastview.setGravity(Gravity.CENTER, 0, 0);
        toastview.setView(linear);
        toastview.show();
    }

    private void delRoom(){


        // With at most one chosen friend the room is dropped locally; with more it is a group room
        // and the server is told first.
        if(list_friend_choose.size() <= 1){
            leaveChatRoom();
        }else{
            leaveChatroomServer();
        }

    }

    private void leaveChatRoom(){
        recosend = false;

        SQLdataHelper.getInstance().deleteChatRoom(chatID);

        if(AppCon.testmode == 1){
            Log.i("leaveChatRoom", "leaveChatRoom()");
        }

        finishChat();
    }

    private void delChatRoomMulti(){

        SQLdataHelper.getInstance().deleteChatRoomMulti(chatID);

        if(AppCon.testmode == 1){
            Log.i("leaveChatRoom", "delChatRoomMulti(): " + chatID);
        }

        // The Crashlytics key records which caller triggered the refresh, so a crash inside
        // getChatDBData can be traced back here.
        FirebaseCrashlytics.getInstance().setCustomKey("getChatDBData","delChatRoomMulti chat_wall");
        ((TabMain_fragment) TabMain_fragment.mContext).getChatDBData();
    }

    private void finishChat(){
        savePref("pass", "onstoptime",System.currentTimeMillis()+"");




        // "noti" and "lock" mean the screen was opened outside the main tabs, so the tabs are
        // relaunched on top of a cleared task instead of just finishing.
        if(this.info.Q.equals("noti") || this.info.Q.equals("lock")){
            Intent intent = new Intent(this, TabMain_fragment.class);
            FriendInfo personinfo = new FriendInfo();
            // The name "1" is passed as a marker to TabMain_fragment.
            personinfo.name = "1";
            intent.putExtra("personinfo", personinfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }else{

            // Otherwise the main tabs already exist underneath; their chat list is refreshed only
            // when the fragment is live, because the cast needs a non-null context.
            if(TabMain_fragment.mContext != null && AppCon.tabmain_fragment_ON == true){
                FirebaseCrashlytics.getInstance().setCustomKey("getChatDBData","finishChat chat_wall");
                ((TabMain_fragment) TabMain_fragment.mContext).getChatDBData();
            }

        }




        finish();
    }
    // Each message fetches from the server, then queues what=0 again after 180000 ms (3 minutes),
    // so the poll repeats until what=0 is removed in onPause or onStop.
    Handler getMsgHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getMsgServer();
            sendEmptyMessageDelayed(0, 180000);
        }
    };

    private com.kakao.adfit.ads.ba.BannerAdView adView_adfit;

    private AdManView mAdView;



    private CaulyAdView adViewCauly;

    private boolean isShowNative = false;

    // 네이티브 광고 보여주기 with cauly
    public void showNative() {

        // Once a native ad has been received, later calls do nothing; a failure resets the flag so
        // the next call retries.
        if(isShowNative == false){
            CaulyAdInfo adInfo = new CaulyNativeAdInfoBuilder(AppCon.caulyId).layoutID(R.layout.native_adview).iconImageID(R.id.icon)
                    .titleID(R.id.title).subtitleID(R.id.subtitle)
                    .sponsorPosition(R.id.sponsor, CaulyAdInfo.Direction.CENTER).build();

            CaulyNativeAdView nativeAdView = new CaulyNativeAdView(this);
            nativeAdView.setAdInfo(adInfo);
            nativeAdView.setAdViewListener(this);

            nativeAdView.request();


        }

    }

    @Override
    public void onFailedToReceiveNativeAd(CaulyNativeAdView adview, int errCode, String errMsg) {
        isShowNative = false;
    }

    @Override
    public void onReceiveNativeAd(CaulyNativeAdView adview, boolean isChargeableAd) {
        isShowNative = true;

        ViewGroup vg = (ViewGroup) findViewById(R.id.native_container);
        vg.setVisibility(View.VISIBLE);
        adview.attachToView(vg);
    }

    private BannerAdView wad_banner;

    /* Handle MoPUB Native Ads */
    private void moPubNative() {
        MoPubNative moPubNative = new MoPubNative(this, AppCon.moPubIdNative, moPubNativeNetworkListener);
        viewBinder = new ViewBinder.Builder(R.layout.native_ad_list_item_chat)
                .iconImageId(R.id.native_icon_image)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build();
        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
        moPubNative.makeRequest();
    }

    AdView adViewMixer;

    ViewBinder viewBinder;


    private Lib lib = new Lib();

    /* 파트 4 광고 */
    /* 파트4 - 유니티 */
    private boolean result_r_unity = false;
    private boolean result_r_admob = false;

    private boolean result_s_unity = false;
    private boolean result_s_vungle = false;
    private boolean result_s_adcolony = false;
    private boolean result_s_admob = false;
    private boolean result_s_pollfish = false;

    private boolean movieViewed; // 동영상 시청 여부
    private void loadMovie(){




        // Each schedule picks which rewarded networks to preload; schedules 2 and 3 preload
        // nothing here.
        if (AppCon.movieSchedule.equals("0")) {
            unityAds();
        }else if (AppCon.movieSchedule.equals("1")) {
            unityAds();
            admobRewarded();
        }else if (AppCon.movieSchedule.equals("2")) {
        }else if (AppCon.movieSchedule.equals("3")) {
        }else if (AppCon.movieSchedule.equals("4")) {
            unityAds();
        }else if (AppCon.movieSchedule.equals("5")) {
            unityAds();
            admobRewarded();

        }else if (AppCon.movieSchedule.equals("6")) {
            unityAds();
            admobRewarded();

        }
    }

    private Button movieButton;

    private RewardedAd mRewardedAd;

    private void admobRewarded(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                admobRewardedLoad();
            }
        });
    }

    private void admobRewardedLoad(){

        AdRequest adRequest = new AdRequest.Builder().build();

        String mobRewardId;

        if(AppCon.testmode == 1){
            // Test mode uses Google's public sample rewarded unit so no real impressions are
            // counted.
            mobRewardId = "ca-app-pub-3940256099942544/5224354917";
        }else{
            mobRewardId = AppCon.admobRewardId;
        }


        RewardedAd.load(this, mobRewardId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d("admob_reward", loadAdError.getMessage());
                        mRewardedAd = null;
                    }



                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // A loaded ad enables the movie button at once; the same ad is used only
                        // once.
                        mRewardedAd = rewardedAd;
                        Log.d("admob_reward", "Ad was loaded.");

                        result_r_admob = true;
                        result_s_admob = true;
                        changeMovieButton(true);
                    }
                });

    }

    private void playAdmob(){
        if (mRewardedAd != null) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("admob_reward", "Ad was shown.");

                            // The button is disabled while showing, and the Unity flags are
                            // cleared so a second tap cannot start another network.
                            changeMovieButton(false);

                            result_r_unity = false;
                            result_s_unity = false;

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            Log.d("admob_reward", "Ad failed to show.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            Log.d("admob_reward", "Ad was dismissed.");
                            // A dismissed RewardedAd cannot be shown again, so it is dropped and
                            // playAdmob will do nothing until a new load succeeds.
                            mRewardedAd = null;
                        }
                    };
            mRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("admob_reward", "The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    // The reward is granted only from this callback, not on show or dismiss.
                    giveExp("movie");

                }
            });

        } else {
            Log.d("admob_reward", "The rewarded ad wasn't ready yet.");
        }

    }

    private void changeMovieButton(final boolean flag) {


        // Ad SDK callbacks may arrive off the main thread, so the view is changed through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                if(flag == true){
                    movieButton.setEnabled(true);
                }else{
                    movieButton.setEnabled(false);
                }
            }
        });
    }

    private void chkMovieButton(){
        runOnUiThread(new Runnable() {
            public void run() {
                boolean result = false;

                // The button stays enabled if any network still has a video ready after one was
                // watched.
                if(UnityAds.getPlacementState("rewardedVideo").equals("READY") || result_s_vungle == true || result_s_adcolony == true || result_s_pollfish == true){
                    result = true;
                }

                if(result == true){
                    movieButton.setEnabled(true);
                }else{
                    movieButton.setEnabled(false);
                }
            }
        });
    }

    private void unityAds(){
        // Initialisation runs once per process; later calls leave the existing listener in place.
        if( !UnityAds.isInitialized()){
            UnityAdsListener unityAdsListener = new UnityAdsListener();

            UnityAds.setListener(unityAdsListener);

            String unityGameID = AppCon.unityGameId;

            //Set to true to enable test mode!!!
            boolean testModel = false;

            Log.i("ad_movie_unity","unity initialize");

            UnityAds.initialize(this,unityGameID,unityAdsListener,testModel);
        }
    }

    private void playUnity(){
        Log.d("ad_movie_unity","playUnity");

        // Shows only after the Unity listener has marked the placement ready.
        if(result_s_unity){
            UnityAds.show(this,"rewardedVideo");
        }
    }

    static public int getProgress(long exp, int level){
        int progress = 0;
        // Returns 0 whenever exp or level is 0; otherwise progress is exp beyond the level's base,
        // divided by a per-level step. Below level 7 the base is level*1000 and the step 10, so
        // level 3 with exp 3500 gives (3500-3000)/10 = 50.
        if ( ( ( (exp != 0 ) & (level != 0 ) ) == true) & ( (exp != 0 ) ) == true ) {
            if( level < 7) {//1 < < 6 고정 액수
                progress = (int) (exp - (level * 1000))/10;
            } else {

                // From level 13 up, the base stays at 19753 and the step is 50, so every higher
                // level shares one formula.
                if ( level >= 13) {//13 이상 50 액수
                    progress = (int) ((exp - 19753)/50);

                } else if (level >= 12) {//12 ~ 12 40 액수
                    progress = (int) ((exp - 15752)/40);

                } else if (level >= 11) {//11 ~ 11 30 액수
                    progress = (int) ((exp - 12751)/30);

                } else if (level >= 10) {//10 ~ 10 20 액수
                    progress = (int) ((exp - 10750)/20);

                } else if (level == 9 ) {//9 15 액수
                    progress = (int) ((exp - 9250) / 15);

                } else if (level == 8) {//8 12.5 액수
                    // Level 8 steps by 12.5, so the division is done in double and truncated; exp
                    // 8625 gives 625/12.5 = 50.
                    double dou = (double) ((exp - 8000) / 12.5);
                    progress = (int) dou;
                } else {//7 10 액수
                    // Only level 7 reaches here, since levels below 7 and 8 to 13+ are handled
                    // above; exp 7400 gives 40.
                    progress = (int) ((exp - 7000)/10);

                }
            }
        }
        return progress;
    }

    // 설치된 앱이면 실행 인텐트, 아니면 마켓 인텐트
    private Intent checkPackage(String packageName){
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        for (ApplicationInfo appInfo : installedApps) {
            if (packageName.equals(appInfo.packageName)) {
                return new Intent(packageManager.getLaunchIntentForPackage(appInfo.packageName));
            }
        }
        return marketIntent;
    }

    public void playConfirm(){
        AlertDialog.Builder builder = new AlertDialog.Builder(Chat_WALL.this);
        builder.setTitle(getResources().getString(R.string.play_title)).setMessage(getResources().getString(R.string.play_info)).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // Recording "view" marks that the user accepted this notice.
                savePref("notice","playConfirm","view");
                playMovie();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {

            }
        }).show();
    }

    private void playMovie(){
        Log.i("ad_movie", "schedule: " + AppCon.movieSchedule
                + " unity: "+result_s_unity
                +" admob: "+result_s_admob
                +" adcolony: "+result_s_adcolony
                +" pollfish: "+result_s_pollfish);

        // Networks are tried in the schedule's priority order, and at most one video is started
        // per tap.
        if (AppCon.movieSchedule.equals("0")) {

            if(result_s_unity == true){
                playUnity();
            }
        }else if (AppCon.movieSchedule.equals("1")) {
            if(result_s_unity == true){
                playUnity();
            }else if(result_s_admob == true){
                playAdmob();
            }else if(result_s_adcolony){
            }
        }else if (AppCon.movieSchedule.equals("2")) {

            if(result_s_vungle){
            }
        }else if (AppCon.movieSchedule.equals("3")) {
            if(result_s_adcolony) {

            }



        }else if (AppCon.movieSchedule.equals("4")) {

            if(result_s_adcolony){

            }else{
                if(result_s_unity == true){
                    playUnity();
                }else{
                    if(result_s_vungle == true){

                    }
                }
            }
        }else if (AppCon.movieSchedule.equals("5")) {
            if(result_s_unity == true){
                playUnity();
            }else if(result_s_admob == true){
                playAdmob();
            }

        }else if (AppCon.movieSchedule.equals("6")) {

            if(result_s_pollfish) {
            }else{
                if(result_s_unity == true){
                    playUnity();
                }else if(result_s_admob == true){
                    playAdmob();
                }
            }

        }
    }
    private void giveExp(String which_one){


        // Assumes list_friend_choose holds at least one friend; the first entry receives the
        // experience.
        sendExpServer(list_friend_choose.get(0).getFid());
        chkMovieButton();

        if(which_one == "movie"){
            giveMovieMent();
        }

    }

    private void giveMovieMent(){

        // Clears the watched flag and sends the "movie" alarm with the current time.
        movieViewed = false;

        requestAlarm(5, "_user_watched_movie_151023_","movie",System.currentTimeMillis());

    }

    /* 활성화되어 있는 서비스 체크 */
    public boolean isServiceRunning() {
        // Reports whether the Chat_DB service is among the running services, matched by class
        // name.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (Chat_DB.class.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    private String ad_name;
    public Handler call_next_ad_Handler;
    // Until the MoPub SDK reports it is initialised, this re-checks every 500 ms; once it is, it
    // loads a native ad and repeats every 20000 ms. onPause removes what=1 to stop the loop.
    public Handler mopub_native_Handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if(AppCon.is_mopub_init == true){
                moPubNative();
                sendEmptyMessageDelayed(1, 20000);
            }else{
                sendEmptyMessageDelayed(1, 500);
            }


        }
    };

    Handler goInterHandler;

    private String add_free = "";
    private Intent intent;

    private Tracker t;

    @Override
    protected void onStart() {
        super.onStart();
        Log.w("ad_온리줌_챗월", "온스타트");



        add_free = getPref("product","add");
        // Users with the "add" product set to "on" get no interstitial.
        if(!add_free.equals("on")){

            // The interstitial is requested only on a fresh entry: no exit time saved yet, or more
            // than 300000 ms (5 minutes) since onStop saved one.
            if(getPrefi("exit", "exittime") == 0 || System.currentTimeMillis() - getPrefi("exit", "exittime") > 300000){
                // The gap since the last interstitial must also exceed AppCon.interTime minutes;
                // interTime 3 means 180000 ms.
                if(System.currentTimeMillis() - getPrefi("tad","lasttimeshowedi") > AppCon.interTime * 60000.0F) {


                    // Setting this flag makes onPause skip pausing the banners while the
                    // interstitial covers the screen.
                    AppCon.isCallInterAd = true;
                    if(AppCon.testmode == 1) Log.w("ad_전면광고", "요청");

                    // The request is delayed by AppCon.adTime_i ms, so the handler must already be
                    // assigned before onStart runs.
                    goInterHandler.sendEmptyMessageDelayed(1, AppCon.adTime_i);

                }
            }
        }

        getChatDataHandler.sendEmptyMessage(1);


        if(isUserIn()) {
            getMsgHandler.sendEmptyMessageDelayed(1, 3000);
        }





        GoogleAnalytics.getInstance(this).reportActivityStart(this);


        t.send(new HitBuilders.EventBuilder().setCategory("Chat_WALL").setAction("onStart").setLabel("Chat_WALL").build());




    }
    @Override
    public void onPause() {
        super.onPause();

        Log.w("ad_온리줌_챗월", "온포즈");

        // When the pause comes from an interstitial we opened, ad views and the native-ad loop
        // keep running; only a real leave pauses them.
        if(AppCon.isCallInterAd == false){
            is_onpaused = true;


            // Only schedules 2 and below use call_next_ad_Handler, so it is touched only for
            // those.
            if(AppCon.adSchedule <= 2){
                call_next_ad_Handler.removeMessages(1);
            }



            if (mAdView != null) {
                mAdView.onPause();
            }

            if (adViewMixer != null) {
                pause_admixer();
            }

            if(adViewCauly != null){
                adViewCauly.pause();
            }

            if(adView_adfit != null){
                adView_adfit.pause();
            }

            if(wad_banner != null){
                wad_banner.pause();
            }

            mopub_native_Handler.removeMessages(1);

            if(AppCon.testmode==1) Log.i("ad_click", ad_name + " clicked?");
        }



        // The pause time is saved on every pause, whether or not an interstitial caused it.
        savePref("pass", "onstoptime",System.currentTimeMillis()+"");

        getMsgHandler.removeMessages(0);

    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.w("ad_온리줌_챗월", "온스탑");
        // The send time is stamped both before and after the flag change, so the later value wins.
        Chat_DB.sendtimeword = System.currentTimeMillis();

        // Cleared so other parts of the app know this screen is no longer in front.
        AppCon.Chat_WALL_ON = false;
        if(AppCon.testmode == 1) Log.i("ad_Chat_WALL_ON", "" + AppCon.Chat_WALL_ON);

        Chat_DB.sendtimeword = System.currentTimeMillis();

        // The word handler is reached through a static context and is touched only when a user is
        // logged in and the DB service and its handler exist.
        if( AppCon.myEmailid_enc.equals("noemail") == false && AppCon.is_Chat_DB == true && Chat_DB.mContext != null && Chat_DB.mContext.wordHandler != null ){
            Chat_DB.mContext.wordHandler.removeMessages(0);
        }

        getMsgHandler.removeMessages(0);



        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        AppCon.logInTime = System.currentTimeMillis();

        // Read back in onStart to decide whether an interstitial is due on the next entry.
        savePrefi("exit", "exittime", System.currentTimeMillis());
    }
}
