/*
 * Builds the themed "more" menu screen as a Fragment. onCreateView inflates the layout, paints
 * each background, icon and title through Lib theme lookups, and wires each row button to start
 * another activity, sometimes after storing a "view" flag in the "newcorner" preferences. Several
 * rows only get an icon and title, or only act when tapped, when AppCon.mlocale is "ko" (some also
 * accept "en"). onResume refreshes the "N" badges from static TabMain_fragment flags and loads the
 * profile picture, so it relies on view and options having been set in onCreateView. The teach row
 * starts a picker for a result, which onActivityResult forwards into TeachSmart, and a share
 * button is shown only when the KakaoTalk package is installed.
 */
package com.teldalin.Gatalk_market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.kakao.kakaolink.AppActionBuilder;
import com.kakao.kakaolink.AppActionInfoBuilder;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;
import com.lockscreen.StartLockScreen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class more_fragment extends Fragment {
	View view;
	/**
	 * Country code of the configuration locale, filled in onCreateView; stays "" until the view is
	 * first created.
	 */
	String con="";
	TextView t3,t4,t5,t6;
	/**
	 * Cache directory path from Lib, recomputed with the activity's base context each time the
	 * view is created.
	 */
	public String mSdPath0;
	/**
	 * One Lib per fragment, used for every theme drawable and colour lookup and for the cache
	 * path.
	 */
	Lib lib=new Lib();
	String teachmode="";
	
	
	
    //카카오링크
    private KakaoLink kakaoLink;
    /**
     * Created in onCreateView, then replaced by a fresh builder on every send in
     * sendKakaoTalkLink. kakaoLink is only assigned when KakaoLink.getKakaoLink returns without
     * throwing.
     */
    private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
	
	private Button profileButton,teachButton, homeworkButton;
	private Button settingButton, storeButton, newsButton;
	private static final String TAG_RECO_NORMAL = "reco normal";
	/**
	 * Profile picture view; its image is set in onResume, not in onCreateView.
	 */
	ImageView pimage03;
	/**
	 * Read from the "setting" preferences under "myname"; "" when nothing was ever saved.
	 */
	String name;
	/**
	 * Built at the end of onCreateView and passed to every displayImage call in onResume.
	 */
	DisplayImageOptions options;
	ArrayList<String> user;

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them after a
	 * configuration change or process restart.
	 */
	public more_fragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments and sets no Bundle, so the fragment carries no start-up state of its own.
     */
    public static more_fragment newInstance() {
        more_fragment fragment = new more_fragment();
        return fragment;
    }
	/**
	 * getActivity() returns null while the fragment is detached, and every helper below calls
	 * through this, so they must only run while attached.
	 */
	private androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }


    /* Lifecycle */




    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        // Logging only happens when AppCon.testmode is 1.
        if (AppCon.testmode == 1) Log.w("모어_프래그먼트", "진입_onCreat");
    }


    /**
     * Every findViewById below expects the ids in R.layout.more; a missing id yields null and
     * fails on the first setter call.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.more, container, false);
		// mSdPath0 is computed once per view creation.
		mSdPath0 = lib.mSdPathCache(getLifecycleActivity().getBaseContext());
		name = getPref("setting","myname");
		
		ScrollView sv01=(ScrollView) view.findViewById(R.id.l01);
		sv01.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_setting_bg"));
		
		LinearLayout bottom=(LinearLayout) view.findViewById(R.id.bottom);
		bottom.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_general_default_list_item_bg"));
		
		
		pimage03 = (ImageView) view.findViewById(R.id.pimage);
		
		// 국가와 언어 얻기
		Locale locale = getResources().getConfiguration().locale;
		// Country comes from the device configuration, e.g. "KR"; the row checks below use
		// AppCon.mlocale instead.
		con = locale.getCountry();
		String lang = locale.getLanguage();
		
		ImageView icon02 = (ImageView) view.findViewById(R.id.icon02);
		ImageView icon03 = (ImageView) view.findViewById(R.id.icon03);
		ImageView icon04 = (ImageView) view.findViewById(R.id.icon04);
		ImageView icon11 = (ImageView) view.findViewById(R.id.icon11);
		ImageView icon12 = (ImageView) view.findViewById(R.id.icon12);
		ImageView icon13 = (ImageView) view.findViewById(R.id.icon13);		
		ImageView icon14 = (ImageView) view.findViewById(R.id.icon14);
		ImageView icon15 = (ImageView) view.findViewById(R.id.icon15);

		ImageView icon131 = (ImageView) view.findViewById(R.id.icon131);
		ImageView icon141 = (ImageView) view.findViewById(R.id.icon141);
		ImageView icon151 = (ImageView) view.findViewById(R.id.icon151);

		// Each icon is fetched by its theme key, so a theme change shows up the next time the view
		// is created.
		icon02.setImageDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_account_icon"));
		icon03.setImageDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_giftshop_icon"));
		icon04.setImageDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_setting_icon"));
		icon11.setImageDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_kakaopay_icon"));
		icon12.setImageDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_itemstore_icon"));
		icon13.setImageDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_plusfriend_icon"));
		icon14.setImageDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_tv_icon"));
		icon15.setImageDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_style_icon"));
		
		// For "ko" or "en" icon131 gets its themed icon; for any other value such as "ja" it keeps
		// whatever the layout sets, and icon141 and icon151 are themed only for "ko".
		if(AppCon.mlocale.equals("ko") || AppCon.mlocale.equals("en")){
			icon131.setImageDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_pagestore_icon"));
		}
		if(AppCon.mlocale.equals("ko")){
			icon141.setImageDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_notice_icon"));
		}
		if(AppCon.mlocale.equals("ko")){
			icon151.setImageDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_gamecenter_icon"));
		}
		
		
		TextView title01=(TextView)view.findViewById(R.id.title01);
		TextView title02=(TextView)view.findViewById(R.id.title02);
		TextView title03=(TextView)view.findViewById(R.id.title03);
		TextView title04=(TextView)view.findViewById(R.id.title04);
		
		TextView title11=(TextView)view.findViewById(R.id.title11);
		TextView title12=(TextView)view.findViewById(R.id.title12);
		TextView title13=(TextView)view.findViewById(R.id.title13);
		TextView title14=(TextView)view.findViewById(R.id.title14);
		TextView title15=(TextView)view.findViewById(R.id.title15);
		
		TextView title131=(TextView)view.findViewById(R.id.title131);
		TextView title141=(TextView)view.findViewById(R.id.title141);
		TextView title151=(TextView)view.findViewById(R.id.title151);
		
		
		
		// All twelve titles share one theme colour key, so they always change colour together.
		title01.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title02.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title03.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title04.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		
		title11.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title12.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title13.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title14.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title15.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		
		title131.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title141.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		title151.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_font_color"));
		
		// Titles of the optional rows are only set for matching locales; elsewhere they keep their
		// layout text.
		if(AppCon.mlocale.equals("ko") || AppCon.mlocale.equals("en")){
		title131.setText(getString(R.string.teach_foreign));
		}
		if(AppCon.mlocale.equals("ko")){
			title141.setText(getString(R.string.news));
			// Set from a literal rather than a string resource; this only runs when mlocale is
			// "ko".
			title151.setText("끝말잇기");
		}
	
		profileButton = (Button) view.findViewById(R.id.Button01);
		profileButton.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		profileButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// A blank FriendInfo with where="3" is the only data myprofile receives, under the
				// "personinfo" extra.
				FriendInfo personinfo=new FriendInfo();
				personinfo.where="3"; 
				Intent intent2 = new Intent(getLifecycleActivity(),
						myprofile.class);
				intent2.putExtra("personinfo", personinfo);
				startActivity(intent2);
			}
		});
		
		


		teachButton = (Button) view.findViewById(R.id.Button02);
		teachButton.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		teachButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Marks the teach entry as seen in the "newcorner" preferences before the picker
				// opens.
				savePref("newcorner", "teachsp", "view");
				Intent intent = null;
					// The picker gets every filter at a neutral start: 0 for indexes, -1 for usex,
					// rsex and rage, and an empty info string.
					intent = new Intent(getLifecycleActivity(), choosefriend2.class);
				intent.putExtra("clonei", 0);
				intent.putExtra("teachmode", 0);
				intent.putExtra("reli", 0);
				intent.putExtra("levelB", 0);
				intent.putExtra("levelBi", 0);
				intent.putExtra("personi", 0);
				intent.putExtra("usex", -1);
				intent.putExtra("rsex", -1);
				intent.putExtra("rage", -1);
				intent.putExtra("ani", 0);
				intent.putExtra("anii", 0);
				intent.putExtra("smi", 0);
				intent.putExtra("sdi", 0);
				intent.putExtra("emi", 0);
				intent.putExtra("edi", 0);
				intent.putExtra("week", 0);
				intent.putExtra("time", 0);
				intent.putExtra("rjob", 0);
				intent.putExtra("ujob", 0);
				intent.putExtra("info", "");
				// Request code 1 matches the only case handled in onActivityResult;
				// startActivityForResult on the fragment routes the result back to this fragment.
				startActivityForResult(intent, 1);
			}
		});

		homeworkButton = (Button) view.findViewById(R.id.Button03);
		homeworkButton.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		homeworkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same seen-flag pattern as the teach row, under the key "homework".
				savePref("newcorner", "homework", "view");
				FriendInfo personinfo=new FriendInfo();
				// TeachSmart is reached from three places that tell it apart by personinfo.name:
				// "homework0917" here, "translate0705" in the translate row, and "me" in
				// onActivityResult.
				personinfo.name="homework0917"; 
				personinfo.A="엉뚱한 말로 신고된 말"; 
				Intent intent = new Intent(getLifecycleActivity(), TeachSmart.class);
				intent.putExtra("personinfo",personinfo);
                startActivity(intent);
			}
		});

		settingButton = (Button) view.findViewById(R.id.Button04);
		settingButton.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		settingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent(getLifecycleActivity(), Setting.class);
				startActivity(intent);
			}
		});

		// The point row stores no seen flag and passes no extras.
		Button pointbutton = (Button) view.findViewById(R.id.Button05);
		pointbutton.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		pointbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent(getLifecycleActivity(), Point.class);
				startActivity(intent);
			}
		});
		
		storeButton =(Button) view.findViewById(R.id.Button06);
		storeButton.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		storeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				savePref("newcorner", "items", "view");
				Intent intent = new Intent(getLifecycleActivity(), itemstore.class);
				startActivity(intent);
			}
		});

		
		Button quotButton = (Button) view.findViewById(R.id.Button07);
		quotButton.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		quotButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The intent is not started here but handed to showAdOrGo; the cast requires
				// TabMain_fragment.mContext to hold a TabMain_fragment, or it throws
				// ClassCastException.
				savePref("newcorner", "quot", "view");
				FriendInfo personinfo=new FriendInfo();
				personinfo.where="time"; 
				Intent intent = new Intent(getLifecycleActivity(), quot.class);
				intent.putExtra("personinfo", personinfo);
                ((TabMain_fragment)TabMain_fragment.mContext).showAdOrGo(intent);
			}
		});		
		
		Button mlock = (Button) view.findViewById(R.id.Button08);
		mlock.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		mlock.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// API 21 (LOLLIPOP) and above open StartLockScreen; older versions only get a long
				// toast saying it is not supported.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					Intent intent = new Intent(getLifecycleActivity(), StartLockScreen.class);
					startActivity(intent);
				}else{
					Toast.makeText(getLifecycleActivity(), getResources().getString(R.string.screen_lock_not_support), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		Button alarmButton = (Button) view.findViewById(R.id.Button09);
		alarmButton.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		alarmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getLifecycleActivity(), AlarmlistV.class);
				startActivity(intent);
			}
		});

		Button mtranslate2 = (Button) view.findViewById(R.id.Button10);
		mtranslate2.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		mtranslate2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The seen flag and the launch both sit inside the locale check, so in other
				// locales a tap does nothing at all.
				if(AppCon.mlocale.equals("ko") || AppCon.mlocale.equals("en")){
				savePref("newcorner", "translate", "view");
				FriendInfo personinfo=new FriendInfo();
				personinfo.name="translate0705"; 
				personinfo.A="외국어 가르치기"; 
				Intent intent = new Intent(getLifecycleActivity(), TeachSmart.class);
				intent.putExtra("personinfo", personinfo);
				startActivity(intent);
				}
			}
		});
		
		newsButton =(Button) view.findViewById(R.id.Button11);
		newsButton.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		newsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only "ko" opens news; other locales ignore the tap, which matches the title
				// being set only for "ko".
				if(AppCon.mlocale.equals("ko")){
				FriendInfo personinfo=new FriendInfo();
				personinfo.name="news";
				Intent intent = new Intent(getLifecycleActivity(), news.class);
				intent.putExtra("personinfo", personinfo);
                startActivity(intent);
				}
			}
		});
		Button wordRelayButton = (Button) view.findViewById(R.id.Button12);
		wordRelayButton.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(), "thm_more_function_item_bg"));
		wordRelayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(AppCon.mlocale.equals("ko")){
				// 끝말잇기 페이지 열기 
				if(AppCon.list_friend.size()>0){
					Intent intent = new Intent(getLifecycleActivity(), Friendlist_choose.class);
					FriendInfo personinfo=new FriendInfo();
					personinfo.A="채팅끝말잇기"; 
					intent.putExtra("personinfo", personinfo);
					startActivity(intent);
					String text2 = "끝말잇기에 참여할 친구들을 초대해 주세요.";
					Toast.makeText(getLifecycleActivity(), text2, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getLifecycleActivity(), getResources().getString(R.string.nofriend_info),
							Toast.LENGTH_LONG).show();
				}
				}
			}
		});
		
		// The share row is made visible and wired only when the installed-package scan finds
		// "com.kakao.talk".
		if (checkPackage2("com.kakao.talk")) {
			FrameLayout layoutKakao = (FrameLayout) view
					.findViewById(R.id.LayoutKakao);
			layoutKakao.setVisibility(View.VISIBLE);

			Button kakaoButton = (Button) view.findViewById(R.id.ButtonKakao);
			kakaoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// reportEvent runs before every send from this button and from the dialog's
					// negative button.
					reportEvent();
			          sendKakaoTalkLink();
				}
			});
		}     
		
		// Uses the application context; on KakaoParameterException the message goes to an alert
		// dialog and neither field is assigned.
		try {
			kakaoLink = KakaoLink.getKakaoLink(getLifecycleActivity().getApplicationContext());
			kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
		} catch (KakaoParameterException e) {
			alert(e.getMessage());
		}     

		// Empty URIs and failed loads both show the default profile drawable; results are cached
		// in memory and on disk, EXIF orientation is applied, and RGB_565 uses 2 bytes per pixel
		// instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.thm_general_default_profile_image).showImageOnFail(R.drawable.thm_general_default_profile_image).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		return view;
	}

  // 추천 방식 선택 대화상자
  private void recoConfirm() {
    // Positive choice opens Friendlist_choose with personinfo.A set to the "추천" tag plus a toast;
    // negative choice sends the same share message as the share button.
    new AlertDialog.Builder(getLifecycleActivity())
    .setTitle(getResources().getString(R.string.reco_faketalk_title))
    .setMessage(getResources().getString(R.string.reco_faketalk_info))
    .setPositiveButton(getResources().getString(R.string.reco_faketalk_fishing),
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
			 Intent intent = new Intent(getLifecycleActivity(), Friendlist_choose.class);
			 FriendInfo personinfo=new FriendInfo(); 
			 personinfo.A="추천"; 
			 intent.putExtra("personinfo", personinfo);
			 startActivity(intent);
			 String text2 = getResources().getString(R.string.reco_faketalk_toast);
			 Toast.makeText(getLifecycleActivity(), text2, Toast.LENGTH_LONG).show();
            }
    })
    .setNegativeButton(getResources().getString(R.string.reco_faketalk_normal),
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
    			reportEvent();
		          sendKakaoTalkLink();
            }
    }).show();
	
	}
	
	/**
	 * MODE_PRIVATE keeps the file to this app; commit writes synchronously and its boolean result
	 * is not checked.
	 */
	public void savePref(String name, String key, String value) {
    	SharedPreferences pref = getLifecycleActivity().getSharedPreferences(name, getLifecycleActivity().MODE_PRIVATE);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putString(key, value);
    	editor.commit();
    }
   
   /**
    * Returns "" when the key is missing, so callers cannot tell an unset key from a stored empty
    * string.
    */
   public String getPref(String name,String key) {
	    SharedPreferences pref = getLifecycleActivity().getSharedPreferences(name, getLifecycleActivity().MODE_PRIVATE);
		return pref.getString(key, "");
	}   
   /**
    * Returns 0 when missing; SharedPreferences throws ClassCastException if the key holds a
    * non-long value.
    */
   public long getPrefi(String name,String key) {
	    SharedPreferences pref = getLifecycleActivity().getSharedPreferences(name, getLifecycleActivity().MODE_PRIVATE);
		return pref.getLong(key, 0);
	}
   
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
     if(AppCon.testmode==1) Log.w("암호체크","more_fragment"+resultCode+" - "+requestCode);
     // Only a RESULT_OK with a non-null Intent is handled; a cancelled picker just falls through
     // to super.
     if (resultCode == getLifecycleActivity().RESULT_OK && data != null) {
       switch (requestCode) {
         // Case 1 is the teach picker; any other request code is ignored here.
         case 1:
           FriendInfo personinfo=new FriendInfo();
           // Copies the picker's answers into TeachSmart extras. String keys (nickname, rel, fid,
           // person, sd, ed) arrive as null when absent, while int keys fall back to the same
           // neutral values the picker was launched with: -1 for usex, rsex and rage, 0 otherwise.
           Intent intent = new Intent(getLifecycleActivity().getApplicationContext(), TeachSmart.class);
           // personinfo.name "me" is how TeachSmart tells this path apart, and A carries the
           // picker's "info" string.
           personinfo.name="me";
           personinfo.A=data.getStringExtra("info");
           intent.putExtra("nickname", data.getStringExtra("nickname"));
           intent.putExtra("rel", data.getStringExtra("rel"));
           intent.putExtra("clonei", data.getIntExtra("clonei",0));
           intent.putExtra("fid", data.getStringExtra("fid"));
           intent.putExtra("teachmode", data.getIntExtra("teachmode",0));
           intent.putExtra("levelB", data.getIntExtra("levelB",0));
           intent.putExtra("person", data.getStringExtra("person"));
           intent.putExtra("usex", data.getIntExtra("usex", -1));
           intent.putExtra("rsex", data.getIntExtra("rsex", -1));
           intent.putExtra("rage", data.getIntExtra("rage", -1));
           intent.putExtra("ani", data.getIntExtra("ani", 0));
           intent.putExtra("sd", data.getStringExtra("sd"));
           intent.putExtra("ed", data.getStringExtra("ed"));
           intent.putExtra("week", data.getIntExtra("week", 0));
           intent.putExtra("time", data.getIntExtra("time", 0));
           intent.putExtra("rjob", data.getIntExtra("rjob", 0));
           intent.putExtra("ujob", data.getIntExtra("ujob", 0));
           intent.putExtra("reli", data.getIntExtra("reli", 0));
	       intent.putExtra("levelBi", data.getIntExtra("levelBi", 0));
	       intent.putExtra("personi", data.getIntExtra("personi", 0));
	       intent.putExtra("anii", data.getIntExtra("anii", 0));
	       intent.putExtra("smi", data.getIntExtra("smi", 0));
	       intent.putExtra("sdi", data.getIntExtra("sdi", 0));
	       intent.putExtra("emi", data.getIntExtra("emi", 0));
	       intent.putExtra("edi", data.getIntExtra("edi", 0));
	       intent.putExtra("personinfo",personinfo);
           startActivity(intent);
 	      break;
       }
     }
     // super runs for every result, handled or not.
     super.onActivityResult(requestCode, resultCode, data);
   }   
   
   @Override public void onResume() {
	     super.onResume();
	     
	     // Badges are refreshed on every resume so flags changed while another activity was open
	     // show up on return.
	     countnewi();
	     
	     String pp="";
	     
	     // pp stays "" only when myInfo is null; otherwise appending "1" makes it non-empty, e.g.
	     // photo "abc.jpg" gives "abc.jpg1" and an empty photo gives "1", so both take the server
	     // branch.
	     if(AppCon.myInfo != null)  
	     pp=AppCon.myInfo.getPhoto()+"1";
	 	 // 이미지가 있으면, 프로필 이미지 설정해주기
	 	 
	 	if (!pp.equals("")) {
	     // Server URL is AppCon.IP_main_server + "/profileview.php?img=" + pp; a failed load falls
	     // back to the default drawable set in options.
	     ImageLoader.getInstance().displayImage(AppCon.IP_main_server+"/profileview.php?img="+pp, pimage03,  options);
     	} else {
     		ImageLoader.getInstance().displayImage("drawable://2131231386", pimage03, options);
    	}
	     
	 }    

   @Override public void onPause() {
	     super.onPause();
	 }
	
   /**
    * Each badge shows "N" on the newme background when its flag holds, and otherwise clears the
    * text and removes the background with resource 0. Needs view from onCreateView, so it must not
    * run before the view exists.
    */
   public void countnewi() {
	     final TextView teachBadge=(TextView)view.findViewById(R.id.t2);
	     TextView newsBadge=(TextView)view.findViewById(R.id.t11);
	     TextView settingBadge=(TextView)view.findViewById(R.id.t4);
	     TextView quotBadge=(TextView)view.findViewById(R.id.t7);
	     
	     if(TabMain_fragment.newi_teachs.equals("newi")){
	     teachBadge.setText("N");
	     teachBadge.setBackgroundResource(R.drawable.newme);
	     }else{
	     teachBadge.setText("");
	     teachBadge.setBackgroundResource(0);	     
	     }
	     
	     TextView translateBadge=(TextView)view.findViewById(R.id.t10);
	     // The news badge also needs mlocale "ko", matching the news row, which only works there.
	     if(TabMain_fragment.newi_news.equals("newi") && AppCon.mlocale.equals("ko")){
	     newsBadge.setText("N");
	     newsBadge.setBackgroundResource(R.drawable.newme);
	     }else{
		     newsBadge.setText("");
		     newsBadge.setBackgroundResource(0);	     
		     }	     
	     
	     if(TabMain_fragment.newi_quot.equals("newi")){
	     quotBadge.setText("N");  
	     quotBadge.setBackgroundResource(R.drawable.newme);
	     }else{
	     quotBadge.setText("");
	     quotBadge.setBackgroundResource(0);	     
	     }
	     
	     // newset is a count, not a flag: 3 shows "N", and 0 or any negative value clears the
	     // badge.
	     if(TabMain_fragment.newset>0){
	     settingBadge.setText("N");  
	     settingBadge.setBackgroundResource(R.drawable.newme);  
	     }else{
	     settingBadge.setText("");
	     settingBadge.setBackgroundResource(0);	     
	     }

	     if(TabMain_fragment.newi_translate.equals("newi")){
	     translateBadge.setText("N");
	     translateBadge.setBackgroundResource(R.drawable.newme);
	     }else{
	     translateBadge.setText("");
	     translateBadge.setBackgroundResource(0);	     
	     }

		} 
   
   /**
    * Scans every installed application and compares package names one by one; the first match
    * returns true, and an empty list gives false.
    */
   private boolean checkPackage2(String packageName) {

   	final PackageManager pm = getLifecycleActivity().getPackageManager();
    List<ApplicationInfo> packages;
    packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
    for (ApplicationInfo packageInfo : packages) {

        if (packageName.equals(packageInfo.packageName)) {
            return true;
        }
    }
    return false;
   }

   private void sendKakaoTalkLink() {
       try {
       	
       		String ment =getString(R.string.kakao_ment);
       	
       		// AppCon.mode "p" swaps in the alternate share text; any other mode keeps kakao_ment.
       		if(AppCon.mode.equals("p"))ment =getString(R.string.kakao_ment_p);
       	
           // A new builder each send, so a second share does not repeat the first one's lines.
           kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
           kakaoTalkLinkMessageBuilder.addText(ment);
           // The app link carries an Android action with an execute parameter and a market
           // referrer, and an iOS phone action with the same execute parameter.
           kakaoTalkLinkMessageBuilder.addAppLink(getString(R.string.kakaolink_applink), new AppActionBuilder()
                   .addActionInfo(AppActionInfoBuilder.createAndroidActionInfoBuilder()
                           .setExecuteParam("execparamkey1=1111")
                           .setMarketParam("referrer=kakaotalklink")
                           .build())
                   .addActionInfo(AppActionInfoBuilder.createiOSActionInfoBuilder(AppActionBuilder.DEVICE_TYPE.PHONE)
                           .setExecuteParam("execparamkey1=1111")
                           .build())
                           .build());
           // Adds the app button label after the text and link.
           kakaoTalkLinkMessageBuilder.addAppButton(getString(R.string.kakaolink_appbutton));

           // Sending needs the activity, not just a context, so this must run while the fragment
           // is attached.
           kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), getLifecycleActivity());

       } catch (KakaoParameterException e) {
           // Builder or send parameter errors are shown in the same alert dialog used in
           // onCreateView.
           alert(e.getMessage());
       }
       
   }    
   
   /**
    * The OK button has a null listener, so tapping it only dismisses the dialog.
    */
   private void alert(String message) {
       new AlertDialog.Builder(getLifecycleActivity())
               .setIcon(android.R.drawable.ic_dialog_alert)
               .setTitle(R.string.app_name)
               .setMessage(message)
               .setPositiveButton(android.R.string.ok, null)
               .create()
               .show();
   }

	public void reportEvent() {
		
	}
   
}
