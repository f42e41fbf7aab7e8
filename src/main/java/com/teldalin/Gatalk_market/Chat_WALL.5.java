package com.teldalin.Gatalk_market;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.mmc.man.view.AdManView;
import com.mopub.mobileads.MoPubView;
import java.util.Map;

/**
 * Chat screen that also acts as the listener for several banner, native and text-to-speech
 * callbacks. The Handler fields are created during construction, so they run their messages on the
 * main thread.
 */
public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener,AdViewListener,MoPubView.BannerAdListener {

    private final String _exampleAppLogTag = "UnityAdsExample";
    private final String TAG = "admob_reward";

    private boolean movieViewed = false;
    private Intent intent;

    private HttpHelper mRank = null;

    private String adName;

///////////////////////////////////////////////////////////////////////////
    Handler goInterHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppCon.title_bar_title = getResources().getString(R.string.chatting);
            Intent intent = new Intent(Chat_WALL.this, InterstitialActivity.class);
            startActivity(intent);
        }
    };
///////////////////////////////////////////////////////////////////////////

    Handler showAdlibHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While an interstitial is in progress, this re-checks every 500 ms instead of loading
            // the banner, so the two never load at once.
            if(AppCon.isCallInterAd) {
                sendEmptyMessageDelayed(1, 500);
            }else{
                Log.i("ad_adib","adlib handler start!");
                adMixer();
            }
        }
    };
    Handler showAdMixerHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Works the same way as the handler above: it waits in 500 ms steps until the
            // interstitial flag clears.
            if(AppCon.isCallInterAd) {
                sendEmptyMessageDelayed(1, 500);
            }else{
                adMixer();
            }
        }
    };

    boolean isAddMobCalled = false;
    boolean isInmobiCalled = false;
    boolean isAdamCalled = false;
    boolean isAdpost = false;
    boolean isAdam = false;
    boolean isInmobi = false;
    boolean isAdmob = false;
    private int adamShow = 0;

    private int caulyShow = 0;
    private int tadShow = 0;
    private int inmobiShow = 0;
    private String ad_name = "";

    private boolean is_added_view_admixer = false;
    private boolean is_resume_admixer = false;
    private boolean isBadAdmixer = false;
    private int admixer_cnt = 0;
    private boolean is_onpaused =false;
    Handler callAgainAdManHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    Handler callAdManHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Polls every 500 ms while an interstitial is in progress. Otherwise it hands off to
            // chkAdManHandler after 2000 ms.
            if(AppCon.isCallInterAd) {
                sendEmptyMessageDelayed(1, 500);
            }else{
                chkAdManHandler.sendEmptyMessageDelayed(1,2000);
            }

        }

    };
    Handler chkAdManHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    LinearLayout manlayout = null;
    private AdManView mAdView = null;
    private boolean manShowed = false;
    private Handler handler = new Handler();
    boolean isCaulyCalled = false;
    boolean isCauly = false;
    private com.kakao.adfit.ads.ba.BannerAdView adView_adfit = null;

    // Logs the server response for ad show (5614) and ad click (5615) reports
    private OnNotifyEventListener onNotifyAd = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean isSuccess, int requestCode, Object data, String msg, String msg2, Map params, int extra) {
            if (isSuccess) {
                String result = mRank.PasingSingleValue(data, "execute");
                switch (requestCode) {
                    case 5614:
                        if (AppCon.testmode == 1) {
                            Log.i("MODE_ADSHOW", result);
                        }
                        // falls through
                    case 5615:
                        if (AppCon.testmode == 1) {
                            Log.i("MODE_ADCLICK", result);
                        }
                        break;
                }
            }
        }

        @Override
        public void onNotify2(boolean isSuccess, int requestCode, Object data, Object data2) {}
    };

    private int ad_i = 0;
    private int ad_call = 5;
    private int mejo_call = 1;
    private int adfit_call = 1;
    private int admixer_call = 1;
    private int adlip_call = 1;
    private int cauly_call = 1;
    private int admob_call = 1;
    private int mopub_call = 1;
    private int smaato_call = 1;
    private int WAD_call = 1;
    private long ad_call_time = 0;
    private long ad_show_time = 0;
    private boolean is_sucess_ad = false;
    private boolean recent_ad_failed = false;
    private boolean main_ad_failed = false;
    private boolean is_bad_ad = false;

    public Handler call_next_ad_Handler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While an interstitial is in progress, the rotation is postponed in 500 ms steps.
            // ad_call_time is not updated during this wait.
            if(AppCon.isCallInterAd) {
                sendEmptyMessageDelayed(1,500);
            }else {

                // run_time is the time since the previous rotation ran, because ad_call_time is
                // reset at the end of every run.
                if (AppCon.testmode == 1) {
                    long run_time = System.currentTimeMillis() - ad_call_time;
                    if (AppCon.testmode == 1)
                        Log.i("ad_call_handler", "ad_call_handler() run ------------------ " + run_time);
                }

                // If a network was chosen, the next rotation waits AppCon.refresh_time for adfit
                // and 20000 ms for any other network. If none was chosen, it runs again right
                // away. adName must be set whenever call_next_ad returns true, or equals would be
                // called on null.
                if (call_next_ad()) {
                    sendEmptyMessageDelayed(1, adName.equals("adfit")? AppCon.refresh_time:20000);
                } else {
                    sendEmptyMessage(1);
                }

                ad_call_time = System.currentTimeMillis();
            }
        }
    };

}
