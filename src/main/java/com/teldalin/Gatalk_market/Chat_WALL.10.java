package com.teldalin.Gatalk_market;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdMixer;
import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.admixer.common.Logger;
import com.teldalin.lib.FriendInfo;
import com.facebook.ads.AudienceNetworkAds;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mmc.common.MzLog;
import com.mmc.man.AdListener;
import com.mmc.man.data.AdData;
import com.mmc.man.view.AdManView;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.smaato.sdk.banner.widget.BannerView;
import com.wafour.ads.sdk.WErrorCode;
import com.wafour.ads.sdk.banner.BannerAdView;
import java.util.ArrayList;
import java.util.Arrays;

public class Chat_WALL extends AppCompatActivity implements
		AbsListView.OnScrollListener, TextToSpeech.OnInitListener,
		CaulyAdViewListener, CaulyNativeAdViewListener,
		AdViewListener, MoPubView.BannerAdListener
{
	/** expView 숨김 핸들러 */
	public static Handler expHideHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Touches the static expView from a static handler, so the view must already be
			// assigned before any message reaches this queue; otherwise this dereferences null.
			expView.setVisibility(View.INVISIBLE);
		}
	};

	/** adfit */
	private com.kakao.adfit.ads.ba.BannerAdView adView_adfit;
	
	/**업체 개인 정보 관리자*/
	PersonalInfoManager mPersonalInfoManager;
	private ConsentStatusChangeListener mConsentStatusChangeListener;
	/** Definition of Cauly View */
	private CaulyAdView adViewCauly;

	/** Banner Layout */
	private LinearLayout layout_adfit;
	LinearLayout layout_MobPub;
	LinearLayout manlayout;
	LinearLayout layout_adam,layout_admixer;
	public LinearLayout stLayout;
	private LinearLayout layout_WAD;
	LinearLayout layout_cauly;

	private MoPubView moPubView;
	private BannerAdView wad_banner;
	BannerView bannerViewSmaato;

	private Bitmap b = null, backp = null;
	private Bitmap bmp, bmp1;

	private EditText editText01;
	private FriendInfo info;
	private ArrayList<String> list_i;

	public TextToSpeech mTts;

	public Handler call_next_ad_Handler;

	Handler getMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getMsgServer();
			// Re-posts itself, so after the first message the server check repeats every 3 minutes
			// (1000*60*3 = 180000 ms) until onDestroy removes what 0 has queued.
			this.sendEmptyMessageDelayed(0, 1000*60*3);
		};
	};
	boolean isMopubNativeShow = false;
	public Handler mopub_native_Handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			//20초마다 네이티브 광고 로드를 시도, 초기화 전이면 0.5초 뒤 다시 확인
			if ( AppCon.is_mopub_init)
			{
				moPubNative();
				// Keeps itself alive on message 1 every 20 s (1000*20 = 20000 ms) once the SDK has
				// initialised; onDestroy must remove message 1 or the loop keeps this activity
				// reachable.
				this.sendEmptyMessageDelayed(1, 1000*20);

			}else
			{
				// Before initialisation the check is repeated after 50*10 = 500 ms, so loading
				// starts within half a second of the init flag turning true.
				this.sendEmptyMessageDelayed(1, 50*10);
			}
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Log.w("ad_온리줌_챗월","온디스트로이");
		// The speech engine is stopped only when the TTS setting reads "ON"; with any other value
		// mTts is left as it is.
		if(getPref("setting", "TTS").equals("ON")){
			if(mTts!=null){
				mTts.stop();
				mTts.shutdown();
			}
		}


		// Recycled bitmaps must not be drawn again; b and backp are cleared to null so a later
		// null check skips them, while bmp and bmp1 keep references to recycled bitmaps.
		if (b != null) {	b.recycle();	b = null; }
		if (backp != null) {	backp.recycle();	backp = null; }
		if(bmp!=null){bmp.recycle();}
		if(bmp1!=null){bmp1.recycle();}

		editText01.removeTextChangedListener(TextWatcher);

		list_i.clear();
		Chat_DB.wordRelayInit();


		showEmotiViewHandler.removeMessages(1);


		//3분마다 서버 메시지 체크하는 핸들러 중지
		getMsgHandler.removeMessages(0);

		// Resets the shared flag so another screen can request an interstitial after this one
		// closes.
		AppCon.isCallInterAd = false;
		if(AppCon.testmode==1)Log.i("ad_inter_chat_finish", "make iscallinterad false - ondestroy_chat_wall");
		expHideHandler.removeMessages(0);
		showAdlibHandler .removeMessages(1);
		showAdMixerHandler.removeMessages(1);
		// call_next_ad_Handler is nulled right after, so it must be non-null here, and any later
		// use after destroy needs its own null check.
		call_next_ad_Handler.removeMessages(1);
		call_next_ad_Handler=null;
		if (mAdView != null) {
			mAdView.onDestroy();
			mAdView = null;
			
		}
		// add ad mixer
		if(adViewMixer != null){
		// The AdMixer view is only paused here, not destroyed, and pause_admixer also sets
		// is_resume_admixer to false.
		pause_admixer();
		}
		/** 카울리 정리 */
		if (adViewCauly != null) {
			adViewCauly.pause();
		}
		/** adfit */
		if (adView_adfit != null) { adView_adfit.destroy();	adView_adfit = null;}

		if (moPubView != null) {
			moPubView.destroy();
			moPubView =null;
		}else{
			// When no banner was ever loaded, the view is fetched from the layout so it is still
			// destroyed; this relies on R.id.adview_mopub being present in the inflated layout.
			moPubView = (MoPubView)findViewById(R.id.adview_mopub); moPubView.destroy();
			moPubView =null;

		}


		if(bannerViewSmaato != null) {
			bannerViewSmaato.destroy();
		}

		mopub_native_Handler.removeMessages(1);
		isMopubNativeShow = false;
		// Writes 0 under "exit"/"exittime" when the screen is destroyed.
		savePrefi("exit","exittime", 0);
	}

	private void hideEtcAd(){
		if(isCaulyCalled){
			// Uses a non-short-circuit &, so both null checks always run; either way the pause and
			// hide happen only when both are non-null.
			boolean cauly = (adViewCauly != null) &(layout_cauly != null);
			if(cauly){adViewCauly.pause(); layout_cauly.setVisibility(View.GONE);}

		}
	}

	Handler showAdlibHandler, showAdMixerHandler;
	private int caulyShow;

	/** add by admixer */
	private boolean is_resume_admixer;
	private boolean is_added_view_admixer;
	AdView adViewMixer;
	/**
	 * Registers the adapters by name and initialises AdMixer before the banner AdView is created;
	 * the new view is paused at once and only resumed once adMixer adds it to the layout.
	 */
	private void adMixer_create(){
		Log.i("ad_ADMIXER","애드믹서 - 애드믹서 oncreate!!");
		ArrayList<String> unitIds = new ArrayList<String>(
				Arrays.asList(AppCon.adunitID_320x50,
						AppCon.adunitID_300x250, AppCon.adunitID_320x480_fullscreen
				));
		Logger.setLogLevel(Logger.LogLevel.Verbose);
		/**Initialize AdMixer*/
		AdMixer.registerAdapter("adfit", "com.teldalin.adapters.AdfitAdapter");
		AdMixer.registerAdapter("admob", "com.teldalin.adapters.AdmobAdapter");
		AdMixer.registerAdapter("cauly", "com.teldalin.adapters.CaulyAdapter");
		AdMixer.registerAdapter("facebook", "com.teldalin.adapters.FacebookAdapter");
		AdMixer.registerAdapter("smaato", "com.teldalin.adapters.SmaatoAdapter");
		AdMixer.init(this, AppCon.ADMIXER_API_KEY, unitIds);
		AdMixer.setTagForChildDirectedTreatment(0);

		//initialize for admob
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});

		//initialize for facebook
		AudienceNetworkAds.initialize(this);
		/** Make AdInfo of banner ad*/
		AdInfo adInfo = new AdInfo(AppCon.adunitID_320x50);
		// A retry count of -1 lets the slot rotate through networks without limit.
		adInfo.setMaxRetryCountInSlot(-1);/**무한 로테이션 시키기 */

		/** Create for AdView */
		adViewMixer = new AdView(this);
		adViewMixer=new AdView(this);
		adViewMixer.setAdInfo(adInfo,this);
		adViewMixer.setAdViewListener(this);
		/** Set background color of banner ad */
		adViewMixer.setBackgroundColor(Color.BLACK);
		// These per-adapter sizes are set after setAdInfo, on the same AdInfo object the view
		// already holds.
		adInfo.setAdapterAdInfo("admob","adSize","BANNER");
		adInfo.setAdapterAdInfo("cauly","bannerHeight","Fixed_50");
		adInfo.setAdapterAdInfo("facebook","adSize","BANNER_HEIGHT_50");
		adViewMixer.onPause();
	}
	private void resume_admixer(){
		is_resume_admixer = true;
		adViewMixer.onResume();
	}
	private void pause_admixer(){
		is_resume_admixer = false;
		adViewMixer.onPause();
	}
	private void adMixer_addview()
	{
		layout_admixer = (LinearLayout) findViewById(R.id.LayoutParentAdmixer);
		if(adViewMixer != null) {
			layout_admixer.addView(adViewMixer);
			adViewMixer.onResume();
			is_added_view_admixer = true;
		}

	}
	/**
	 * Adds the view to the layout only the first time; afterwards it just resumes, and only if it
	 * is currently paused, so the view is never added twice.
	 */
	private void adMixer(){
		if(is_added_view_admixer == true)
		{
			if(is_resume_admixer == false)
			{
				resume_admixer();
			}
		}
		else
		{
			adMixer_addview();
		}
	}
	@Override
	public void onClickedAd(String adapterName, AdView adView) {
		Log.i("ad_ADMIXER","애드믹서 - 애드믹서 클릭!! "+adapterName+" - "+adView);
	}

	@Override
	public void onFailedToReceiveAd(int nCode, String szMsg, AdView adView) {
		Log.w("ad_ADMIXER","애드믹서 - 애드믹서 실패!! "+nCode+" - "+szMsg);
		// Records that AdMixer failed before reporting the failure under the "admixer" key.
		isBadAdmixer = true;
		failAd("admixer");

	}

	private  boolean isBadAdmixer = false; /*애드믹서 불량여부 저장*/
	@Override
	public void onReceivedAd(String adapterName, AdView adView) {
		Log.d("ad_ADMIXER","애드믹서 - 애드믹서 성공!! "+adapterName+" - "+adView);
		// The view is raised only when successAd accepts this result for "admixer".
		if(successAd("admixer", adapterName))
		{
			layout_admixer.bringToFront();
			adViewMixer.bringToFront();
		}
	}


	/** add by mojo media */

	/** Definition of ManAdView */
	private AdManView mAdView;
	private boolean manShowed;
	/**
	 * mAdView is set to null just before the check, so the first branch always runs and every call
	 * builds a new view and clears manlayout.
	 */
	private void adManJava() {

		if(manlayout==null)manlayout = (LinearLayout) findViewById(R.id.LayoutParentMan);

		Log.w("ad_MAN_ver","200");
		mAdView = null;

		if (mAdView == null) {

			// Integer.parseInt throws NumberFormatException if these AppCon values are not plain
			// integers.
			int publisher =Integer.parseInt(AppCon.mejo_publisher);
			int media =Integer.parseInt(AppCon.mejo_media);
			String section = "banner";
			String hauseSection = "1";
			int sectionBanner =Integer.parseInt(AppCon.mejo_section_banner);
			int width = 320;
			int height = 50;
			manlayout.removeAllViewsInLayout();

			// 광고 요청 Data Set
			AdData adData = new AdData();

			String appname = "appname";
			String packagename = "pkg";
			String storeurl = "http://www.storeurl.com";
			// Picks the app name, package and store link from the publisher id; any other id keeps
			// the placeholder values above.
			if (AppCon.mejo_publisher.equals("31801")) {
				appname = "가짜톡";
				packagename = "com.teldalin.Gatalk_market";
				storeurl = "https://play.google.com/store/apps/details?id=com.teldalin.Gatalk_market";
			} else if (AppCon.mejo_publisher.equals("31800")) {
				appname = "가짜톡2";
				packagename = "com.teldalin.Gatalk2";
				storeurl = "https://play.google.com/store/apps/details?id=com.teldalin.Gatalk2";
			} else if (AppCon.mejo_publisher.equals("30449")) {
				appname = "가짜톡3.5";
				packagename = "com.teldalin.CloneTalk_p";
				storeurl = "https://play.google.com/store/apps/details?id=com.teldalin.CloneTalk_p";

			}

			adData.major(section,hauseSection,publisher,media,sectionBanner,storeurl,packagename,appname,width,height);

			// user_age_level
			adData.setUserAgeLevel(1);
			adData.isPermission("0", "0");
			mAdView = new AdManView(this);
			mAdView.setData(adData, new AdListener() {
				@Override
				public void onAdSuccessCode(Object adView, String section, String code, final String msg, final String jsonDataString) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// When getApiModule returns "1", the raw JSON is shown as a toast
							// instead of a banner.
							if("1".equals(adData.getApiModule())) {
								Toast.makeText(Chat_WALL.this, jsonDataString, Toast.LENGTH_SHORT).show();
								MzLog.w("apimodeJson : " + jsonDataString);
							}else{
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if ("200".equals(msg)) {
											// A "house" code arrives with msg "200" but is still
											// handled as a failure, because only non-house ads
											// count as success.
											if ("house".equals(code)) {
												failAd("mejo");
												if(AppCon.testmode==1)Log.w("ad__mejo fail","no charged");
											} else if (mAdView != null && successAd("mejo", "")) {
												manlayout.setVisibility(View.VISIBLE);
												manlayout.bringToFront();
												mAdView.bringToFront();
												mAdView.addBannerView(manlayout);
												manShowed = true;
											} else {
												failAd("mejo");
												if(AppCon.testmode==1)Log.w("ad__mejo fail","mAdView null");
											}
										}
									}
								});
							}
						}
					});
				}

				@Override
				public void onAdFailCode(Object adView, String section, String type, String code, String strLog) {
					// Passing 0 to setVisibility makes stLayout VISIBLE.
					stLayout.setVisibility(0);
					failAd("mejo");
					// manShowed is set on failure and error as well, so it records that a result
					// came back, not that a banner was shown.
					manShowed = true;
					if ("404".equals(code)) {
						if(AppCon.testmode==1)Log.w("ad__mejo fail","onAdFail: no ads");
					} else {
						if(AppCon.testmode==1)Log.w("ad__mejo fail","onAdFail: "+code);
					}
				}

				@Override
				public void onAdErrorCode(Object adView, String section, String type, String code, String strLog) {
					failAd("mejo");/*애드맨 에러로인해 실패 처리*/
					if(AppCon.testmode==1)Log.w("ad__mejo fail","onAdError: "+code);
					manShowed = true;
				}

				@Override
				public void onAdEvent(Object adView, String section, String event, String adkey, String desc) {
					boolean isOnClick = "click".equals(event);
					boolean isOnCloseWelcome = "close".equals(event);
					boolean isIMP = "imp".equals(event);
					if(isOnClick ||isOnCloseWelcome){
					}else if(isIMP){
					}
				}

				@Override
				public void onPermissionSetting(Object adView, String permissions) {
				}

			});

			Handler adViewhandler = new Handler();

			mAdView.request(adViewhandler);
		} else {
			Handler adViewhandler = new Handler();
			mAdView.request(adViewhandler);
		}

	}

	/** add by cauly */
	boolean isCauly, isCaulyCalled;
	private void caulyaddJava() {
		// Marks that Cauly was called, so hideEtcAd pauses and hides it later; the view is created
		// once and only resumed on later calls.
		isCaulyCalled = true;
		if(adViewCauly!=null) {
			adViewCauly.resume();
		}else {

			CaulyAdInfo adInfo = new CaulyAdInfoBuilder(AppCon.caulyId_low)
					.effect("RightSlide").reloadInterval(20).bannerHeight("Fixed").build();

			adViewCauly = new CaulyAdView(this);
			adViewCauly.setAdInfo(adInfo);
			adViewCauly.setAdViewListener(this); // 광고 리스너 구현 시 상속받은 Activity에서 CaulyAdViewListener를 구현해야만 합니다.

			layout_cauly = (LinearLayout) findViewById(R.id.LayoutParentCauly);
			layout_cauly.addView(adViewCauly);
		}
	}
	@Override
	public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
		// A non-chargeable (free) banner counts as a failure, so the next network can be tried.
		if (!isChargeableAd) {
			/** 광고 수신 정책에 따라 conatiner View숨기는 등 별도 처리 가능 */
			Log.w("ad_Cauly","free banner AD received.");
			isCauly = false;
			failAd("cauly");
		}else {
			Log.d("ad_Cauly", "광고 - 카울리 안정형 수신 성공");
			if(successAd("cauly", "")){
				isCauly = true;
				// Counts the chargeable Cauly banners accepted by successAd.
				caulyShow = caulyShow + 1;
				layout_cauly.setVisibility(View.VISIBLE);
				layout_cauly.bringToFront();
				adViewCauly.bringToFront();
			}
		}
	}
	@Override
	public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
		Log.w("ad_Cauly","광고 - 카울리 실패!!");
		failAd("cauly");
		isCauly = false;
	}
	@Override
	public void onShowLandingScreen(CaulyAdView adView) {
		Log.d("ad_CaulyExample", "banner AD landing screen opened.");
	}
	@Override
	public void onCloseLandingScreen(CaulyAdView adView) {
		Log.d("ad_CaulyExample", "banner AD landing screen closed.");
	}


	/** add by adfit */
	private void adfit() {
		if (layout_adfit == null) layout_adfit = (LinearLayout) findViewById(R.id.layout_adam);
		// When refresh_cli is "1", the existing adfit view is destroyed, so the null check below
		// builds and loads a new one.
		if (AppCon.refresh_cli.equals("1"))
			if (adView_adfit != null) {
				adView_adfit.destroy();
				adView_adfit = null;
			}
		if (adView_adfit == null) {
			adView_adfit = new com.kakao.adfit.ads.ba.BannerAdView(this);

			layout_adfit.addView(adView_adfit);
			adView_adfit.setAdListener(new com.kakao.adfit.ads.AdListener() {
				@Override
				public void onAdLoaded() {
					Log.d("ad_adfit", "onAdLoaded");

					if(successAd("adfit", "")){
					layout_adfit.bringToFront();
					layout_adfit.setVisibility(View.VISIBLE);}
				}

				@Override
				public void onAdFailed(int i) {
					Log.d("ad_adfit", "onAdFailed " + i);
					failAd("adfit");
				}

				@Override
				public void onAdClicked() {
					Log.d("ad_adfit", "onAdClicked");
				}
			});
			adView_adfit.setClientId(AppCon.adamId);
			adView_adfit.loadAd();
		} else {layout_adfit.bringToFront();
			layout_adfit.setVisibility(View.VISIBLE);
			adView_adfit.resume();}
		if(AppCon.testmode==1)Log.i("ad_call_time", System.currentTimeMillis() + "");
	}

	/**  add by WAD */


	private void WAD() {
		if(layout_WAD==null) layout_WAD = (LinearLayout) findViewById(R.id.bannerViewWAD);
		if(wad_banner==null){
			// The listener and ids are set before the first loadAd; later calls reload the same
			// view.
			wad_banner = new BannerAdView(this);
			layout_WAD.addView(wad_banner);
			wad_banner.setAppId(AppCon.adWAD_AppID);
			wad_banner.setAdUnitId(AppCon.adWAD_banner);
			Log.v("ad_WAD_banner", "call ad");

			wad_banner.setBannerAdListener(new BannerAdView.BannerAdListener() {
				@Override public void onBannerLoaded(BannerAdView view) {
					Log.v("ad_WAD_banner", "onBannerLoaded");
					if(successAd("WAD", "")){
					layout_WAD.bringToFront();
					layout_WAD.setVisibility(View.VISIBLE);}
				}
				@Override public void onBannerFailed(BannerAdView view, WErrorCode e) {
					Log.v("ad_WAD_banner", "onBannerFailed e = "+e.toString());failAd("WAD");
				}
				@Override public void onBannerClicked(BannerAdView view) {
					Log.v("ad_WAD_banner", "onBannerClicked");
				}
				@Override public void onBannerExpanded(BannerAdView view){Log.v("ad_WAD_banner", "onBannerExpanded");}
				@Override public void onBannerCollapsed(BannerAdView view){Log.v("ad_WAD_banner", "onBannerCollapsed");}
			});
			wad_banner.loadAd();
		}else {
			layout_WAD.bringToFront();
			layout_WAD.setVisibility(View.VISIBLE);
			wad_banner.loadAd();
		}


	}

	/**  add by moPub */

	private void moPub(){
		// After the first call the view is reused and only reloaded, so the listener and unit id
		// are set only once.
		if(moPubView!=null){moPubView.loadAd();}else{
			layout_MobPub = (LinearLayout) findViewById(R.id.LayoutParentMopub);
			moPubView = (MoPubView)findViewById(R.id.adview_mopub);
			moPubView.setBannerAdListener(this);
			moPubView.setAdUnitId(AppCon.moPubIdBanner);
			moPubView.loadAd();}
	}
	@Override
	public void onBannerLoaded(MoPubView banner) {
		if(successAd("mopub", "")){
		layout_MobPub.setVisibility(View.VISIBLE);
		layout_MobPub.bringToFront();
		// Clears the container before adding the banner so it is not added twice; this also moves
		// the view out of the layout it was inflated into.
		layout_MobPub.removeAllViews();
		layout_MobPub.addView(moPubView);}
		Log.d("ad_moPub"," loaded.");
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		Log.d("ad_moPub", " failed to load: " + (errorCode != null ? errorCode.toString() : ""));
		failAd("mopub");
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		Log.d("ad_moPub", " clicked.");
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		Log.d("ad_moPub", " expanded.");
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		Log.d("ad_moPub", " collapsed.");
	}



	private void initmoPub(){
		//mopub consent
		/**initialize consent*/
		MoPub.initializeSdk(this, new SdkConfiguration.Builder(AppCon.moPubIdBanner).build(), initSdkListener());
		mPersonalInfoManager = MoPub.getPersonalInformationManager();
		if(mPersonalInfoManager != null) {
			// Subscribes mConsentStatusChangeListener, which is never assigned in this class, so
			// the value passed here is null unless it is set elsewhere.
			mPersonalInfoManager.subscribeConsentStatusChangeListener(mConsentStatusChangeListener);
		}
	}
}
