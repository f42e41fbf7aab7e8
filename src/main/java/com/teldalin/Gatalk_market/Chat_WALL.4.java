package com.teldalin.Gatalk_market;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.Lib;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import java.util.Map;

public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener,
		CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, MoPubView.BannerAdListener {

	public static String chatID = "";
	AdapterHelper adapterHelper;
	public LinearLayout border;
	public ArrayAdapter<ChatData> m_adapter;
	ViewGroup native_container;
	LinearLayout native_container0;
	ViewBinder viewBinder;
	private String badid = "";
	private int sharei = 0;
	private Lib lib = new Lib();
	private long notice_no = 0L;
	private String notice_title = "";
	private String notice = "";
	private long news_no = 0L;
	private long help_no = 0L;
	private String version_name_new = "";
	// 통신 핸들러
	private HttpHelper mRank = null;

	public Handler call_next_ad_Handler;

	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		@Override
		public void onNotify(boolean isSuccess, int callbackType,
				Object result, String strURL, String strParams, Map mapParams,
				int retry) {
			if (isSuccess == true) {
				String execute;
				execute = mRank.PasingSingleValue(result, "execute");
				switch (callbackType) {
				// Callback type 5595 updates experience and level only when both expTo and level
				// pass isNumber2, so a partial or non-numeric reply leaves the list unchanged.
				case 5595:
					if (execute.trim().equals("done")) {
						String fid=mRank.PasingSingleValue(result, "fid").trim();
						String level=mRank.PasingSingleValue(result, "level").trim();
						String expnew=mRank.PasingSingleValue(result, "expTo").trim();
						String levelUp=mRank.PasingSingleValue(result, "levelUp").trim();
						// 등록완료
						if(lib.isNumber2(expnew)&&lib.isNumber2(level)){
							//로드리스트업뎃을 위한 함수 발동
							updateExpLevel(fid,level,expnew,levelUp);
						}
						
					} else if (execute.trim().equals("error")) {
						// Only a negative retry count resends after an "error" reply; the
						// network-failure path below starts from 0, so a request that got here via
						// that path is not resent.
						if(retry<0){
							retry++;
							new ConnectControler(ConnectControler.URL,mapParams,IRequestMethod.METHOD.POST)
									.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "",mapParams, retry);
							if (AppCon.testmode == 1) {
								Log.w("networkerror " + callbackType,
										"재시도 " + retry);
							}
						}
						

					}
					break;
				// 신고 결과 처리
				case 5557: {
					String thanks;
					if (execute.trim().equals("done")) {
						thanks = getResources().getString(
								R.string.success_report_bad);
					} else if (execute.trim().equals("duplicate")) {
						thanks = getResources().getString(
								R.string.report_twice);
					} else if (execute.trim().equals("baek")) {
						thanks = getResources().getString(
								R.string.report_baek);
					}else if (execute.trim().equals("badreporter")) {
						thanks = getResources().getString(
								R.string.badreporter);
					} else {
						thanks = getResources().getString(
								R.string.success_report_error);
					}

					replyWithServerHandler.sendMessage(Message.obtain(
							replyWithServerHandler, callbackType, thanks));
					break;
				}
				// Only "done", "prohibit" and "blocked_user" reach a handler; any other execute
				// value leaves sendLock set until some other path clears it.
				case 5609:
					if (execute.trim().equals("done")) {

						// 등록완료
						quotSuccessHandler.sendEmptyMessage(1);
					} else if (execute.trim().equals("prohibit")) {
						String thanks = getResources().getString(
								R.string.prohit);

						quotFailHandler.sendMessage(Message.obtain(
								quotFailHandler, callbackType, thanks));
					} else if (execute.trim().equals("blocked_user")) {
						String thanks = getResources().getString(
								R.string.blocked_user);

						quotFailHandler.sendMessage(Message.obtain(
								quotFailHandler, callbackType, thanks));
					}
					break;
				default:
					break;
				}

			} else {
				// A failed connection is resent with the same parameters up to three times; once
				// retry reaches 3, resultHandler clears sendLock and shows the network error
				// toast.
				if (retry < 3) {
					retry++;
					new ConnectControler(ConnectControler.URL,
							mapParams, IRequestMethod.METHOD.POST)
							.onConnection(HttpConnection.DATA_TYPE.JSON,
							onNotify, "", "", mapParams, retry);
					if (AppCon.testmode == 1) {
						Log.w("networkerror " + callbackType, "재시도 " + retry);
					}

				} else {
					resultHandler.sendEmptyMessage(1);

				}

			}
		}
		
		@Override
		public void onNotify2(boolean isSuccess, int callbackType,
				Object result1, Object result2) {

		}

	};
	private OnNotifyEventListener onNotifyChkUser = new OnNotifyEventListener() {
		@Override
		public void onNotify(boolean isSuccess, int callbackType,
				Object result, String strURL, String strParams, Map mapParams,
				int retry) {

			if (isSuccess == true) {
				String execute;
				execute = mRank.PasingSingleValue(result, "execute");
				switch (callbackType) {
				case 5579:
					if(AppCon.testmode==1){
						Log.i("CHKUSER",execute);
					}
					String shedule4 = mRank.PasingSingleValue(result, "shedule4")
							.trim();
					// The non-short-circuit & still evaluates isNumber2 on an empty string; the
					// empty check just keeps "" out of parseInt.
					if (!shedule4.equals("") & lib.isNumber2(shedule4)) {
						AppCon.adSchedule = Integer.parseInt(shedule4);
					}
					AppCon.sheduleList = mRank.PasingSingleValue(result,
							"sheduleList").trim();// 스케줄리스트

					savePref("adinfo", "sheduleList", AppCon.sheduleList);

					AppCon.sheduleList_inter_f = mRank.PasingSingleValue(result,
							"sheduleList_inter_f").trim();
					AppCon.sheduleList_inter_c = mRank.PasingSingleValue(result,
							"sheduleList_inter_c").trim();
					AppCon.ad_log = mRank.PasingSingleValue(result, "ad_log").trim();
					AppCon.ad_log_inter = mRank.PasingSingleValue(result,
							"ad_log_inter").trim();
					AppCon.adMixerAlt = mRank.PasingSingleValue(result, "adMixerAlt")
							.trim();
					String adAltTime_stemp = mRank.PasingSingleValue(result,
							"adAltTime_s").trim();
					if (lib.isNumber2(adAltTime_stemp)) {
						AppCon.adAltTime_s = Integer.parseInt(adAltTime_stemp);
					}
					String adAltTime_etemp = mRank.PasingSingleValue(result,
							"adAltTime_e").trim();
					if (lib.isNumber2(adAltTime_etemp)) {
						AppCon.adAltTime_e = Integer.parseInt(adAltTime_etemp);
					}
					String rt = mRank.PasingSingleValue(result, "rt").trim();
					if (lib.isNumber2(rt)) {

						AppCon.refresh_time = Integer.parseInt(rt);

					}
					AppCon.refresh_cli = mRank.PasingSingleValue(result,"ref_cli").trim();
					AppCon.cfirst= mRank.PasingSingleValue(result,"cfirst").trim();
					AppCon.movieSchedule = mRank.PasingSingleValue(result,
							"movieSchedule").trim();// 무비스케줄
					String temp_notice_no = mRank.PasingSingleValue(result,
							"notice_no").trim();
					if (lib.isNumber2(temp_notice_no)) {
						notice_no = Long.parseLong(temp_notice_no);
					}
					notice_title = mRank.PasingSingleValue(result, "notice_title")
							.trim();
					notice = mRank.PasingSingleValue(result, "notice").trim();
					// 공지사항처리끝
					String temp_news_no = mRank.PasingSingleValue(result, "news_no")
							.trim();
					if (lib.isNumber2(temp_news_no)) {
						news_no = Long.parseLong(temp_news_no);
					}

					// 도움말
					String temp_help_no = mRank.PasingSingleValue(result, "help_no")
							.trim();
					if (lib.isNumber2(temp_help_no)) {
						help_no = Long.parseLong(temp_help_no);
					}

					// 앱버전처리
					version_name_new = mRank.PasingSingleValue(result,
							"version_name").trim();

					mRank.PasingSingleValue(result, "term").trim();

				
					String temp = mRank.PasingSingleValue(result, "uid").trim();
					// The uid value may carry several ids joined by §; exactly one piece means a
					// single account, more than one is treated as a duplicate id case.
					String[] eid_all = temp.split("§");
					boolean isEqualsNoid = temp.equals("");

					// Skips id handling when uid is "noid" or empty or execute is "nodata"; an
					// empty temp still splits into one empty piece, so this guard is what keeps it
					// from being stored as an id.
					if (!(temp.equals("noid") | isEqualsNoid
							| execute.equals("nodata"))) {

						if (eid_all.length == 1) {
							if (!eid_all[0].equals("error")) {
								AppCon.myEmailid_enc = eid_all[0];
								// 키값처리한다.
								AppCon.myEmailid_dec = lib
										.dec3(AppCon.myEmailid_enc);
								// The decoded id is saved again re-encoded with enc2, only when
								// dec3 did not return its "dec_err" marker.
								if (!AppCon.myEmailid_dec.equals("dec_err")) {
									savePref("mail_id", "mail_id",
											lib.enc2(AppCon.myEmailid_dec));
								}
							}
						} else {
							// Passes the raw, untrimmed uid value; duplicateHandler trims it
							// before use.
							String post_existed = mRank.PasingSingleValue(result, "uid");
							duplicateHandler.sendMessage(Message.obtain(
									duplicateHandler, 1, post_existed));
						}
					}

					String add = mRank.PasingSingleValue(result, "add").trim();
					if (lib.isNumber2(add)) {

						AppCon.adfree = Long.parseLong(add);
					}
					String point = mRank.PasingSingleValue(result, "point").trim();
					if (lib.isNumber2(point)) {
						AppCon.point = Long.parseLong(point);
					}
					String gold = mRank.PasingSingleValue(result, "gold").trim();
					if (lib.isNumber2(gold)) {
						AppCon.gold = Long.parseLong(gold);
					}
					String backchange = mRank.PasingSingleValue(result, "backchange")
							.trim();
					if (lib.isNumber2(backchange)) {
						AppCon.backchange = Long.parseLong(backchange);
					}
					String seed = mRank.PasingSingleValue(result, "seed").trim();
					if (lib.isNumber2(seed)) {
						AppCon.seed = Long.parseLong(seed);
					}
					String link = mRank.PasingSingleValue(result, "link").trim();
					if (lib.isNumber2(link)) {
						AppCon.link = Long.parseLong(link);
					}
					mRank.PasingSingleValue(result, "gcmchk")
							.trim();

					String lstt = mRank.PasingSingleValue(result, "lstt").trim();
					if (lib.isNumber2(lstt)) {
						long templstt = Long.parseLong(lstt);
						AppCon.lstt = templstt;
					}

					AppCon.iv = mRank.PasingSingleValue(result, "iv").trim();
					AppCon.sec = mRank.PasingSingleValue(result, "sec").trim();
					AppCon.load= mRank.PasingSingleValue(result, "load").trim();
					if(AppCon.testmode==1){
						Log.i("sec",AppCon.sec.isEmpty() ? "empty" : "set");
					}
					AppCon.adamId = mRank.PasingSingleValue(result, "adamId").trim();
					AppCon.caulyId = mRank.PasingSingleValue(result, "caulyId").trim();
					if(AppCon.testmode==1){
						Log.i("adid",AppCon.adamId+" "+AppCon.caulyId);
					}
					AppCon.mejo_media = mRank.PasingSingleValue(result, "media")
							.trim();
					AppCon.mejo_section_banner = mRank.PasingSingleValue(result,
							"section_b").trim();
					AppCon.mejo_section_inter = mRank.PasingSingleValue(result,
							"section_i").trim();
					if(AppCon.testmode==1){
						Log.i("adid",AppCon.mejo_media
							+" "+AppCon.mejo_section_banner+" "+AppCon.mejo_section_inter);
					}
					break;
				default:
					break;
				}

			} else {
				// Unlike onNotify, exhausting the three retries here does nothing further, so a
				// user check that never succeeds leaves the AppCon values as they were.
				if (retry < 3) {
					retry++;
					new ConnectControler(ConnectControler.URL,
							mapParams, IRequestMethod.METHOD.POST)
							.onConnection(HttpConnection.DATA_TYPE.JSON,
							onNotifyChkUser, "", "", mapParams,
							retry);
					if (AppCon.testmode == 1) {
						Log.w("networkerror " + callbackType, "재시도 " + retry);
					}

				}

			}
		}

		@Override
		public void onNotify2(boolean isSuccess, int callbackType,
				Object result1, Object result2) {

		}

	};
	// 중복 아이디일때 처리
	Handler duplicateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Network callbacks post here so that dialogs run on the thread that owns this
			// Handler.
			String userid = msg.obj.toString().trim();
			duplicateConfirm(userid);
		}
	};
	Handler chkUserHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String thanks = msg.obj.toString().trim();

			// "nouid" is ignored on purpose; any other value not listed below also falls through
			// without action.
			if (!thanks.equals("nouid")) {
				if (thanks.equals("nomatch")) {
					nomatchConfirm();
				} else if (thanks.equals("normal")) {
					// 공지사항메쎄지세팅
					noticeChk();

				} else if (thanks.equals("update")) {
					// 업데이트
					versionConfirm();
				} else if (thanks.equals("baduser")) {
					errorConfirm();
				}
			}
		}
	};
	/**
	 * Success and failure both reset sharei and release sendLock so another post can be sent.
	 */
	Handler quotSuccessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			sendLock = false;
			sharei = 0;
			String thanks = getResources().getString(R.string.success_register);
			customToastShow(1, thanks);

		}
	};
	// 실패함수
	Handler quotFailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			sharei = 0;
			String thanks = msg.obj.toString().trim();
			// An empty message only unlocks sending and shows no toast.
			if (!thanks.equals("")) {

				customToastShow(1, thanks);
			}
			sendLock = false;
		}
	};
	// 주요에러 메시지 처리

	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String thanks = msg.obj.toString().trim();
			Toast.makeText(Chat_WALL.this, thanks, Toast.LENGTH_LONG).show();
		}
	};
	// 대화방 나가기 완료
	Handler leaveCRHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			delChatRoomMulti();

		}
	};

	Handler notifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (m_adapter != null) {
				m_adapter.notifyDataSetChanged();
			}

		}
	};
	boolean sendLock = false;
	// 리포트후 보냈다고 메시지 처리
	Handler replyWithServerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(Chat_WALL.this, msg.obj.toString(), Toast.LENGTH_LONG)
					.show();
			// Compares the toast text with the success string, so the id is recorded only when the
			// report succeeded.
			if (msg.obj.toString().equals(getResources().getString(
					R.string.success_report_bad))) {
				// 리포트 성공시 해당 유저의 아이디를 등록한다.
				saveReportedBadId(badid);
			}
			sendLock = false;

		}
	};
//리슬트 핸들러 어떤 상황으로든 실패니까 뭐 그런거
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			sendLock = false;
			Toast.makeText(Chat_WALL.this,
					getResources().getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();

		}
	};
	Handler getChatMemberHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The fetch time is stored before the request so a later check can space out member
			// reloads.
			long time_now = System.currentTimeMillis();
			savePrefi("getChatMember", "getTime", time_now);
			getMemberData(chatID, "");

		}
	};

	private boolean isShowNative = false;

	// native ad

	boolean isMopubNativeShow = false;
	int MopubNativFaileCount = 0;
	// create the native network listener.
	MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {

		@Override
		public void onNativeLoad(NativeAd nativeAd) {

				Log.d("ad_MoPub", "Native ad has loaded. chat wall");
			if (native_container0 == null) {
				native_container0 = (LinearLayout) findViewById(R.id.native_container0);
			}

			native_container0.setVisibility(View.VISIBLE);
			native_container0.bringToFront();

			if (native_container == null) {
				native_container = (ViewGroup) findViewById(R.id.native_container);
			}

			// Register listeners for the NativeAd ad.
			nativeAd.setMoPubNativeEventListener(moPubNativeListener);
			// Created once and reused for every loaded native ad.
			if (adapterHelper == null) {
				adapterHelper = new AdapterHelper(Chat_WALL.this, 0, 3);
			}
			// Set the NativeAd ad view.
			View adView = adapterHelper.getAdView(null, native_container,
					nativeAd, viewBinder);

			// Old views are cleared first so the container only ever holds one native ad.
			native_container.removeAllViews();
			native_container.addView(adView);

			isMopubNativeShow = true;
			// A successful load resets the failure count, so the thresholds below count failures
			// since the last load.
			MopubNativFaileCount = 0;

		}

		@Override
		public void onNativeFail(NativeErrorCode errorCode) {
			MopubNativFaileCount++;

				Log.d("ad_MoPub",
						"Native ad failed to load with error chat wall: "
								+ errorCode.toString());
			// Drops any pending retry first so that a single failure never queues two reloads.
			mopub_native_Handler.removeMessages(1);
			// With no ad shown yet, five failures in a row give up on MoPub and move to the next
			// network.
			if (!isMopubNativeShow && MopubNativFaileCount >= 5) {
				if (AppCon.defaultBanner2 == 1) {
					border.setVisibility(LinearLayout.VISIBLE);
				}
				call_next_ad_Handler.sendEmptyMessage(1);
			} else if (isMopubNativeShow && MopubNativFaileCount > 100) {
				if (native_container != null) {
					native_container.removeAllViews();
				}
				if (AppCon.defaultBanner2 == 1) {
					border.setVisibility(LinearLayout.VISIBLE);
				}
				call_next_ad_Handler.sendEmptyMessage(1);
			} else {
				// Retries quickly (500 ms) while nothing is on screen, and slowly (3 s) while an
				// ad is already displayed.
				if (isMopubNativeShow == false) {
					mopub_native_Handler.sendEmptyMessageDelayed(1, 500);
				} else {
					mopub_native_Handler.sendEmptyMessageDelayed(1, 3000);
				}

			}

		}
	};

	// To be able to listen to the ad's impressions and clicks, we register a
	// NativeAd.MoPubNativeEventListener.
	NativeAd.MoPubNativeEventListener moPubNativeListener = new NativeAd.MoPubNativeEventListener() {
		@Override
		public void onImpression(View view) {

				Log.d("MoPub", "Native ad recorded an impression.");

		}

		@Override
		public void onClick(View view) {

				Log.d("MoPub", "Native ad recorded a click.");

		}
	};
public Handler mopub_native_Handler = new Handler() {

public void handleMessage(Message msg) {
super.handleMessage(msg);
// Waits in 500 ms steps until the MoPub SDK reports that it is initialised, then loads and
// schedules the next refresh 20 s later.
if(AppCon.is_mopub_init){
moPubNative();
sendEmptyMessageDelayed(1, 20000);
}else{
sendEmptyMessageDelayed(1, 500);
}
}
};


	private boolean result_r_unity = false;
	private boolean result_r_vungle = false;
	private boolean result_r_adcolony = false;
	private boolean result_r_admob = false;
	private boolean result_r_pollfish = false;
	private boolean result_s_unity = false;
	private boolean result_s_vungle = false;
	private boolean result_s_adcolony = false;
	private boolean result_s_admob = false;
	private boolean result_s_pollfish = false;
	private final String _exampleAppLogTag;
	private final String TAG;
	private boolean movieViewed;
	Handler goInterHandler;
    Handler showAdlibHandler;
	Handler showAdMixerHandler;
	boolean isAddMobCalled;
	boolean isInmobiCalled;
	boolean isAdamCalled;
	boolean isAdpost;
	boolean isAdam;

	boolean isInmobi;

	boolean isAdmob;

	private int adamShow;
	private int caulyShow;

	private int tadShow;
	private int inmobiShow;

	private String ad_name;
	private boolean is_added_view_admixer;
	private boolean is_resume_admixer;

		
	private boolean isBadAdmixer;

	private int admixer_cnt;
}
