package com.teldalin.Gatalk_market;

import android.content.SharedPreferences;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.wafour.ads.sdk.banner.BannerAdView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Chat_WALL extends AppCompatActivity implements TextToSpeech.OnInitListener, AbsListView.OnScrollListener
        , CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener
        , MoPubView.BannerAdListener
{

    private BannerAdView wad_banner;

    private CaulyAdView adViewCauly = null;
    private LinearLayout layout_adfit;
    LinearLayout layout_smaato;
    private HttpHelper mRank = null;
    PersonalInfoManager mPersonalInfoManager;

    AdView adViewMixer;
    private int ad_i = 0;
    public Handler call_next_ad_Handler;
    private long ad_show_time = 0;

    private boolean is_sucess_ad = false;
    private boolean recent_ad_failed = false;
    private boolean main_ad_failed = false;
    private boolean is_bad_ad = false;

    Handler showAdMixerHandler;
    BannerView bannerViewSmaato;
    private com.kakao.adfit.ads.ba.BannerAdView adView_adfit;

    private int adfit_call = 0;
    private int smaato_call = 0;
    private int mejo_call = 0;
    private int admixer_call = 0;
    private int cauly_call = 0;
    private int mopub_call = 0;

    private int WAD_call = 0;
    private int ad_call = 0;
    private String ad_name;
    private String adName;
    LinearLayout layout_MobPub;

    private OnNotifyEventListener onNotifyAd;

    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // This flag gates the mopub branch of the rotation.
                AppCon.is_mopub_init = true;
                // The consent dialog is only loaded after SDK init finishes and only when the
                // manager asks for it.
                if (mPersonalInfoManager != null && mPersonalInfoManager.shouldShowConsentDialog()) {
                    mPersonalInfoManager.loadConsentDialog(initDialogLoadListener());
                }
            }
        };
    }

    private ConsentDialogListener initDialogLoadListener() {
        return new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                if (mPersonalInfoManager != null) {
                    mPersonalInfoManager.showConsentDialog();
                    Log.i("moPub", "init completed");
                }
            }

            @Override
            public void onConsentDialogLoadFailed(final MoPubErrorCode moPubErrorCode) {
            }
        };
    }

    private void smaato()
    {
        String smaato_banner = AppCon.smaato_banner;

        // The view found on the first call is reused. The listener is set again on every call,
        // replacing the previous one.
        if (bannerViewSmaato != null) {
            bannerViewSmaato.loadAd(smaato_banner, BannerAdSize.XX_LARGE_320x50);
        } else {
            layout_smaato = findViewById(R.id.LayoutParentSmaato);

            // 배너 뷰를 로드한다.
            bannerViewSmaato = (BannerView) findViewById(R.id.bannerView);

            bannerViewSmaato.loadAd(smaato_banner, BannerAdSize.XX_LARGE_320x50);
        }

        // 광고 배너뷰에 이벤트 리스너를 설정한다.
        bannerViewSmaato.setEventListener(new BannerView.EventListener() {
            // 배너 광고가 Load되었습니다.
            @Override
            public void onAdLoaded(@NonNull BannerView bannerView) {
                // The banner is placed in the layout only when successAd accepts it. A refused
                // load leaves the layout unchanged.
                boolean not_reject_ad = successAd("smaato", "");
                if (not_reject_ad) {
                    layout_smaato.removeAllViews();
                    layout_smaato.setVisibility(View.VISIBLE);
                    layout_smaato.bringToFront();
                    layout_smaato.addView(bannerViewSmaato);
                }
                Log.d("ad_"+"smaato", " loaded.");
            }
            // 광고 Load를 실패하였습니다.
            @Override
            public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
                Log.d("ad_"+"smaato", " failed to load: " + bannerError);
                failAd("smaato");
            }
            // 광고가 Click되었습니다.
            @Override
            public void onAdClicked(@NonNull BannerView bannerView) {
            }
            // 광고가 노출되었습니다.
            @Override
            public void onAdImpression(@NonNull BannerView bannerView) {
            }
            // 광고의 유효기간이 지났습니다.
            @Override
            public void onAdTTLExpired(@NonNull BannerView bannerView) {
            }
        });
    }


    /**
     * Sends the show event only when AppCon.ad_log is "1".
     */
    private void ad_show(String ad_name) {
        if (AppCon.ad_log.equals("1")) {
            mRank = new HttpHelper();
            Map<String,String> dataMap = mRank.ad_show(AppCon.myEmailid_enc, ad_name);

            ConnectControler connectControler = new ConnectControler(ConnectControler.URL, dataMap,  IRequestMethod.METHOD.POST);
            connectControler.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyAd,"","", dataMap,1);

            if (AppCon.testmode == 1)Log.i("ad_param", ""+dataMap);
        }
    }

    private void ad_click(String ad_name) {
        if (AppCon.ad_log.equals("1")) {
            mRank = new HttpHelper();
            Map<String,String> dataMap = mRank.ad_click(AppCon.myEmailid_enc, ad_name);

            ConnectControler connectControler = new ConnectControler(ConnectControler.URL, dataMap,  IRequestMethod.METHOD.POST);
            connectControler.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyAd,"","", dataMap,1);

            if (AppCon.testmode == 1)Log.i("ad_param", ""+dataMap);
        }
        // The click time is saved even when ad logging is off. It is stored in the "ad_click_time"
        // file under the name of the last accepted ad.
        savePrefi("ad_click_time", this.ad_name, System.currentTimeMillis());
    }

    /**
     * Builds AppCon.adList from "name-ratio" entries joined by commas. An empty schedule, one
     * missing either separator, or one with fewer than two entries is replaced by the default.
     */
    private void getAdlist() {
        if (AppCon.sheduleList.equals("")) {
            if (AppCon.testmode == 1)Log.w("ad_신 스케쥴", "신 스케줄 = 공백");
            AppCon.sheduleList = "adfit-0.1975,smaato-0.025,admixer-0.025,cauly-0.0025";
        }

        if (!AppCon.sheduleList.contains(",") || !AppCon.sheduleList.contains("-")) {
            if (AppCon.testmode == 1)Log.w("ad_신 스케쥴", "신 스케줄 구분자 없음.");
            AppCon.sheduleList = "adfit-0.1975,smaato-0.025,admixer-0.025,cauly-0.0025";
        }

        if (AppCon.testmode == 1)Log.w("ad_신 스케쥴", AppCon.adSchedule + " & " + AppCon.sheduleList);
        AppCon.adList = new ArrayList<HashMap<String, String>>();
        String[] adSchList  = AppCon.sheduleList.split(",");

        if (adSchList.length < 2) {
            AppCon.sheduleList = "adfit-0.1975,smaato-0.025,admixer-0.025,cauly-0.0025";
            adSchList  = AppCon.sheduleList.split(",");
        }

        for(int i = 0; i < adSchList.length; i++)
        {
            // Only the first two parts of an entry are used, so a name containing "-" is cut at
            // it.
            String[] adNameRatio = adSchList[i].split("-");
            // A malformed entry discards the schedule and falls back to the default one.
            if (adNameRatio.length < 2)
            {
                // a malformed entry discards the schedule and falls back to the default one
                AppCon.adList = new ArrayList<HashMap<String, String>>();
                AppCon.sheduleList = "adfit-0.1975,smaato-0.025,admixer-0.025,cauly-0.0025";
                adSchList = AppCon.sheduleList.split(",");
                for (int m = 0; m < adSchList.length; m++) {
                    String[] nameRatio = adSchList[m].split("-");
                    HashMap<String, String> my_map = new HashMap<String, String>();
                    my_map.put("adName", nameRatio[0]);
                    my_map.put("adRatio", nameRatio[1]);

                    AppCon.adList.add(my_map);
                }
                return;
            }
            HashMap<String, String> my_map = new HashMap<String, String>();
            my_map.put("adName",adNameRatio[0]);
            my_map.put("adRatio",adNameRatio[1]);

            AppCon.adList.add(my_map);
        }
    }

    /**
     * Picks the network at ad_i, advances ad_i in a circle, and starts that network if its ratio
     * allows. The schedule is reloaded when the list is empty or after the fifth counted call.
     */
    private boolean call_next_ad() {

        if (AppCon.adList == null || AppCon.adList.size() == 0 || ad_call == 5) {
            getAdlist();
        }

        HashMap<String, String> ad_map = AppCon.adList.get(ad_i);
        adName = ad_map.get("adName");
        double adRatio = Double.parseDouble(ad_map.get("adRatio"));

        if (AppCon.testmode == 1)Log.i("ad_list", "adName: " +adName + " adRatio: " + adRatio);
        FirebaseCrashlytics.getInstance().setCustomKey("ad_chat", adName+"_banner");

        ad_call++;

        // ad_i wraps to 0 after the last entry, so networks are tried round-robin in schedule
        // order.
        if (++ad_i > AppCon.adList.size()-1 ) {
            ad_i = 0;
        }

        // an ad network is called only while its share of all calls stays within its ratio
        if (adName.equals("mejo") && (mejo_call <= 2 || recent_ad_failed || ((double)mejo_call/(double)ad_call <= adRatio))) {
            if (AppCon.testmode == 1)Log.i("ad_list", "mejo_call: " +mejo_call + " ad_call: " + ad_call + " ratio: " +((double)mejo_call/(double)ad_call) + " : " + adRatio);
            adManJava();
            mejo_call++;
            return true;
        } else if (adName.equals("adfit") && (recent_ad_failed || ((double)adfit_call/(double)ad_call) <= adRatio)) {
            if (AppCon.testmode == 1)Log.i("ad_list", "adfit_call: " +adfit_call + " ad_call: " + ad_call + " ratio: " +((double)adfit_call/(double)ad_call) + " : " + adRatio);
            adfit();
            adfit_call++;
            return true;
        } else if (adName.equals("admixer") && (recent_ad_failed || ((double)admixer_call/(double)ad_call) <= adRatio )) {
            if (AppCon.testmode == 1)Log.i("ad_list", "admixer_cll: " +admixer_call + " ad_call: " + ad_call + " ratio: " +((double)admixer_call/(double)ad_call) + " : " + adRatio);
            adMixer();
            admixer_call++;
            return true;
        } else if (adName.equals("cauly") && (main_ad_failed || ((double)cauly_call/(double)ad_call) <= adRatio) ) {
            if (AppCon.testmode == 1)Log.i("ad_list", "cauly_call: " +cauly_call + " ad_call: " + ad_call + " ratio: " +((double)cauly_call/(double)ad_call) + " : " + adRatio);
            caulyaddJava();
            cauly_call++;
            return true;
        } else if (adName.equals("mopub") && ((double)mopub_call/(double)ad_call) <= adRatio && AppCon.is_mopub_init) {
            if (AppCon.testmode == 1)Log.i("ad_list", "mopub_call: " +mopub_call + " ad_call: " + ad_call + " ratio: " +((double)mopub_call/(double)ad_call) + " : " + adRatio);
            moPub();
            mopub_call++;
            return true;
        } else if (adName.equals("smaato") && ((double)smaato_call/(double)ad_call) <= adRatio ) {
            if (AppCon.testmode == 1)Log.i("ad_list", "smaato_call: " +smaato_call + " ad_call: " + ad_call + " ratio: " +((double)smaato_call/(double)ad_call) + " : " + adRatio);
            smaato();
            smaato_call++;
            return true;
        } else if (adName.equals("WAD") && (double)WAD_call/(double)ad_call <= adRatio) {
            if (AppCon.testmode == 1)Log.i("ad_list", "WAD_call: " + WAD_call + " ad_call: " + ad_call + " ratio: " + ((double)WAD_call/(double)ad_call) + " : " + adRatio);
            WAD();
            WAD_call++;
            return true;
        } else {
            if (AppCon.testmode == 1)Log.w("ad_call_next_ad", adName + " ratio is smaller other ad will be called");
        }

        return false;
    }


    /**
     * Records a failure and asks the handler for the next network at once. The pending message 1
     * is removed first, so only one request is queued.
     */
    private void failAd(String ad_name) {

        if (AppCon.testmode == 1)Log.w("ad_successAd", ad_name + " _____________________________________FAIL!");

        // On the bad ad path, an adlib failure falls back to cauly. A cauly failure clears the
        // mark and returns without asking for the next network.
        if (is_bad_ad) {
            if (AppCon.testmode == 1)Log.w("ad_successAd", ad_name + " _________BAD AD TRY FAIL");
            if (ad_name.equals("adlib")) {
                caulyaddJava();
            } else if (ad_name.equals("cauly")) {
                is_bad_ad = false;

                if (adViewCauly != null && !ad_name.equals("cauly"))
                    adViewCauly.pause();

                return;
            }
        }

        // Only mejo, admixer and adfit count as main networks. Their failure lets cauly bypass its
        // ratio.
        if (ad_name.equals("mejo") || ad_name.equals("admixer") || ad_name.equals("adfit")) {
            main_ad_failed = true;
        }
        is_sucess_ad = false;
        recent_ad_failed = true;
        if (call_next_ad_Handler != null)
            call_next_ad_Handler.removeMessages(1);
        if (call_next_ad_Handler != null)
            call_next_ad_Handler.sendEmptyMessage(1);
    }

    /**
     * Returns true when the loaded ad is accepted and shown. false tells the caller not to show
     * it.
     */
    private boolean successAd(String ad_name, String sub_ad_name) {
        if (AppCon.testmode == 1)Log.i("ad_successAd", ad_name + " - successed");

        // For schedules 0 to 2, a load callback from a network other than the one last picked is
        // refused, so late callbacks cannot replace the current banner. While a bad ad is marked,
        // any network is accepted.
        if (AppCon.adSchedule <= 2) {
            if (ad_name.equals("mejo") || ad_name.equals("admixer") || ad_name.equals("adfit")) {
                main_ad_failed = false;
            }

            if (!ad_name.equals(adName) && !is_bad_ad) {
                if (AppCon.testmode == 1)Log.w("ad_list", "adName and ad is not equal this ad will be passed: " +adName + " vs " + ad_name);
                return false;
            } else {
                if (AppCon.testmode == 1)Log.d("ad_list", "OK: adName and ad is equal other ad will be stoped");
                is_sucess_ad = true;
            }
        }

        // Under schedule 2, a mejo success less than 18000 ms (18 s) after the last accepted ad is
        // refused.
        if (AppCon.adSchedule == 2 && adName.equals("mejo") && System.currentTimeMillis() - ad_show_time < 18000) {
            if (AppCon.testmode == 1)Log.w("ad_list", "Too rapid reflesh time ad will be changed!");
            return false;
        }

        recent_ad_failed = false;

        // The sub network name, when given, replaces the network name in the show log and in the
        // click time key.
        this.ad_name = ad_name;
        if (!sub_ad_name.equals("")) {
            this.ad_name = sub_ad_name;
        }

        ad_show(this.ad_name);

        // Every other network's view is paused or emptied so that only the accepted banner stays
        // active.
        if (layout_adfit != null && !ad_name.equals("adfit"))
            adView_adfit.pause();

        if (adViewMixer != null && !ad_name.equals("admixer"))
            pause_admixer();

        if (adViewCauly != null && !ad_name.equals("cauly"))
            adViewCauly.pause();

        if (layout_MobPub != null && !ad_name.equals("mopub"))
            layout_MobPub.removeAllViews();

        if (layout_smaato != null && !ad_name.equals("smaato"))
            layout_smaato.removeAllViews();

        if (wad_banner != null && !ad_name.equals("WAD"))
            wad_banner.pause();

        // After a bad ad, a cauly or adlib success clears the mark and pushes the next rotation
        // back: 20000 ms, or AppCon.refresh_time when adfit is the current pick. The pending
        // message 1 is removed first, so only one is queued.
        if (is_bad_ad && (ad_name.equals("adlib") || ad_name.equals("cauly"))) {
            is_bad_ad = false;
            if (AppCon.adSchedule <= 2) {
                if (call_next_ad_Handler != null)
                    call_next_ad_Handler.removeMessages(1);
                int refresh_time = 20000;
                if (adName.equals("adfit")) {
                    refresh_time = AppCon.refresh_time;
                }

                if (call_next_ad_Handler != null)
                    call_next_ad_Handler.sendEmptyMessageDelayed(1, refresh_time);
            }
        }

        if (ad_name.equals("mejo") && AppCon.adSchedule > 2) {
            showAdMixerHandler.sendEmptyMessageDelayed(1, 20000);
        }

        // An admixer fill served through admob or tad under schedule 0 or 22 and up is marked bad.
        // The next failure then follows the bad ad path.
        if (ad_name.equals("admixer") && (sub_ad_name.equals("admob") || sub_ad_name.equals("tad")) && (AppCon.adSchedule == 0 || AppCon.adSchedule >= 22)) {
            if (AppCon.testmode == 1)Log.w("ad_successAd", sub_ad_name + " _________BAD AD");
            is_bad_ad = true;
        }
        if (AppCon.testmode == 1)Log.d("ad_successAd", ad_name + " " + sub_ad_name + " _____________________________________SUCESS!___" + ((System.currentTimeMillis() - ad_show_time)/1000));
        // Stamped only for accepted ads; the mejo 18 s check measures from here.
        ad_show_time = System.currentTimeMillis();

        if (AppCon.testmode == 1) Log.i("thm_pkg_name", AppCon.thm_pkg_name);
        return true;
    }

    public String getPref(String file, String key) {
        // Mode 0 is a private file. A missing key reads as "".
        SharedPreferences pref = getSharedPreferences(file, 0);
        return pref.getString(key, "");
    }

    public void savePref(String file, String key, String str) {
        SharedPreferences pref = getSharedPreferences(file, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, str);
        // commit writes synchronously, so the value is stored before this returns.
        edit.commit();
        return;
    }

    public long getPrefi(String file, String key) {
        SharedPreferences pref = getSharedPreferences(file, 0);
        // A missing key reads as 0.
        return pref.getLong(key, 0);
    }

    public void savePrefi(String file, String key, long str) {
        SharedPreferences pref = getSharedPreferences(file, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(key, str);
        edit.commit();
        return;
    }

    public void delMsg() {
    }


    private void resetAlarm() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void removeTextChanged(CharSequence s, int start, int before, int count)
    {

    }
}
