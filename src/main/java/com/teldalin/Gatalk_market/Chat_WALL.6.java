package com.teldalin.Gatalk_market;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.admixer.ads.AdViewListener;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.viewpagerindicator.EmoticonPageIndicator;
import com.teldalin.viewpagerindicator.IconPagerAdapter;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener,
		TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, MoPubView.BannerAdListener {

	private String add_free = "";
	private SimpleDateFormat dateformat;
	private SimpleDateFormat timeformat;
	private String photoTempPath;
	private File photoTempPathf;
	private Button captureButton;
	private int sharei = 0;
	private int sharenos = 0;
	private int sharenoe = 0;
	private DisplayImageOptions options;
	public LinearLayout stLayout;
	public LinearLayout border;
	public static Context cContext;
	private Lib lib = new Lib();
	private boolean userturn = true;
	private String chatPath;
	private FrameLayout layout;
	private String path = "";
	private String usex = "";
	private Intent intent;
	private FriendInfo info;
	private ListView chatlistview;
	public ArrayAdapter<ChatData> m_adapter;
	private ArrayList<ChatData> m_orders;
	private ArrayList<String> list_d;
	private ArrayList<String> list_i;
	private ArrayList<String> list_c;
	public static Context mContext;
	private EditText editText01;
	InputMethodManager inputManager;
	private Button inputButton;
	private Button movieButton;
	public TextToSpeech mTts;
	private String mSdPath0;
	private ImageView dot;
	public static ProgressBar progressBar1;
	public static TextView expView;
	private LinearLayout root0;
	private LinearLayout root;
	private LinearLayout LayoutPager_e;
	private LinearLayout LayoutPager_p;
	private FrameLayout pagerl;
	private int heightDiff_listen = 0;
	private int heightDiffMax = 0;
	private boolean emotiShow = false;
	private boolean plusShow = false;
	private int emotiShowed = 0;
	private boolean isKeyUpping = false;
	private String emotiIdSelected = "";
	public static ArrayList<Friendlist> list_friend_choose = new ArrayList<Friendlist>();
	public static ArrayAdapter<EmoticonList> e_adapter;
	public static ArrayList<EmoticonList> e_orders = new ArrayList<EmoticonList>();
	private boolean is_touched_edit;
	private float textSize =  AppCon.TEXT_SIZE_NORMAL;
	private int db_start = 0;
	private int db_limit = 1000;
	private LinearLayout layoutEmotiShow;
	private FragmentPagerAdapter adapter;
	private AlarmManager mManager;
	private Tracker t;
	class GoogleMusicAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			return EmoticonFragment.newInstance(CONTENT[position]);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title wraps with modulo, while getItem and getIconResId index directly.
			// Positions must stay below CONTENT.length.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public String getIconResId(int position) {
			return ICONS[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

	}

	int wordlock = 0;
	String ChatData = "";

	public ServiceConnection Chat_DBconnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			Chat_DB.cbinder chatDBbinder = (Chat_DB.cbinder) binder;
			chatDBbinder.getService();

		}

		public void onServiceDisconnected(ComponentName className) {

		}

	};

	public static String chatID = "";
	boolean sendLock = false;
	Handler showAdlibHandler;
	Handler showAdMixerHandler;
	Handler callAdManHandler;
	public Handler call_next_ad_Handler;



	@Override
	public void onCreate(Bundle savedInstanceState) {

		mContext = this;

		// The orientation is requested before super.onCreate so the activity is laid out in the
		// chosen orientation from the start. Any value other than the two checked ones leaves the
		// system default.
		if (getPref("setting", "orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			if (getPref("setting", "orientation").equals("세로")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		super.onCreate(savedInstanceState);
		add_free = getPref("product", "add");
		if (AppCon.testmode ==1) Log.i("chkProduct", "add_free chatwall: " + add_free);

		intent = getIntent();
		// The "personinfo" extra is required. A missing extra or a missing parcel fails here,
		// before any view exists.
		info = intent.getExtras().getParcelable("personinfo");
		
		// Opened from a notification or the lock screen, the room is forced into chat mode. The
		// Chat_DB thread starts only when AppCon reports it is not already running.
		if(info.Q.equals("noti")|info.Q.equals("lock")){
				info.A = "채팅";
				if(!AppCon.is_Chat_DB){
					onStartThread1();
				}
		}

		// With no cached encoded id, the stored mail id is decoded with dec2 and re-encoded with
		// enc3 before the user check runs. With no stored id at all, the user is sent to intro and
		// this activity finishes.
		if (AppCon.myEmailid_enc.equals("noemail")) {
			String re0 = "";
			re0 = getPref("mail_id", "mail_id");

			if (!re0.equals("")) {
				re0 = lib.dec2(re0);
				re0 = lib.enc3(re0);
				AppCon.myEmailid_enc = re0;

				onStartThreadChkUser();
			} else {

				startActivity(new Intent(Chat_WALL.this, intro.class));
				Chat_WALL.this.finish();
			}
		} else {
			onStartThreadChkUser();
		}

		cContext = this;


		if(AppCon.testmode==1) Log.w("Chat-WALL", "add_free: " + add_free);
		setContentView(R.layout.chat);


		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);


			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));


		Intent it = new Intent(getApplicationContext(), Chat_DB.class);
	
		// The bind uses the application context, so the connection is tied to the app rather than
		// to this activity instance.
		getApplicationContext().bindService(it, Chat_DBconnection,
				Context.BIND_AUTO_CREATE);

		

		
			path = getFilesDir().getAbsolutePath();
	
		
			
		
		m_orders = new ArrayList<ChatData>();
		list_d = new ArrayList<String>();
		list_i = new ArrayList<String>();
		list_c = new ArrayList<String>();
		setChatMember();
		// The word relay counter is reset on every entry to the room.
		Chat_DB.wordrelayed = 0;
		

	
		
		
			showRoomTitle();
		
		
		
		layout = (FrameLayout)findViewById(R.id.layout);
		
		dot = (ImageView) findViewById(R.id.dot);
		
		LinearLayout chatroom_sertxt = (LinearLayout)findViewById(R.id.chatroominputbar);
		chatroom_sertxt.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_input_message_bg"));

		
		if (getPref("setting", "TTS").equals("ON")) {
			mTts = new TextToSpeech(this, this);

		}

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		editText01 = (EditText) findViewById(R.id.Chat);
		


		
		editText01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_input_message_bg"));
		editText01.addTextChangedListener(TextWatcher);
		editText01.setOnFocusChangeListener(new View.OnFocusChangeListener() {

		 @Override

		 public void onFocusChange(View v, boolean isFocused) {
			 if(isFocused){
				 is_touched_edit=true;

				 editText01.setFocusableInTouchMode(true);
				 editText01.requestFocus();


			 }

		 }

		 });
		inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if(info.A.equals("채팅끝말잇기")){
			keyUp();
			
		}
		
		mSdPath0 = lib.mSdPathCache(getBaseContext());
		
		// An empty cache path means no usable storage. The user is told, and the activity is asked
		// to finish.
		if(mSdPath0==""){
			Toast toast = Toast.makeText(Chat_WALL.this, getResources().getString(R.string.sd_error_info), Toast.LENGTH_LONG);
			toast.show();	

			
			finish();
			
		}
		
		
		// These three directories are created when absent. mkdirs also creates the missing parents
		// under the cache path.
		chatPath = mSdPath0 + "CloneTalk/chat/";
		
		File f_emoti = new File(chatPath);

		if (!f_emoti.isDirectory()) {
			f_emoti.mkdirs();
		}
		
		File f_emoti0 = new File(mSdPath0 + "CloneTalk/talk/");

		if (!f_emoti0.isDirectory()) {
			f_emoti0.mkdirs();
		}
		
		photoTempPath = mSdPath0 + "CloneTalk/photo/temp";
		photoTempPathf = new File(photoTempPath);

		if (!photoTempPathf.isDirectory()) {
			photoTempPathf.mkdirs();
		}
		
		
		cancelNoti();


		mManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE); 
		
	
		dateformat = new SimpleDateFormat(AppCon.mdateform);
		
		
		// "a" is the AM/PM marker, so a time renders like "PM 03:07".
		timeformat = new SimpleDateFormat("a hh:mm");

		Button recoButton = (Button) findViewById(R.id.Button3);
		PackageManager pm = getPackageManager();
		// Voice input is offered only when at least one activity can handle the speech recognition
		// intent. Otherwise the button stays disabled.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {

			recoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					editText01.setText("");
					
					Chat_DB.sendtime = System.currentTimeMillis();
					startVoiceRecognitionActivity();
					
				}
			});
		} else {

			recoButton.setEnabled(false);

		}
		
		
		inputButton = (Button) findViewById(R.id.Button);
		// Send starts disabled. The text watcher attached above is what can enable it.
		inputButton.setEnabled(false);
		inputButton.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_button_bg"));
		inputButton.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_send_font_color"));
		inputButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String inputText = editText01.getText().toString().trim();
				
				// The pipe character is stripped from outgoing text, so a message never contains
				// it when sent.
				inputText = inputText.replace("|", "");
		
			// While wordlock is above zero, the word relay has not started yet. Input is refused
			// and cleared.
			if(wordlock>0){
			
				customToastShow(1,  "끝말잇기가 시작될 때까지 기다려 주세요.");
				editText01.setText("");
				
			}else{
				if (Chat_DB.wordrelay) {
					
					// In word relay mode, the user may send only on their turn. Sending hands the
					// turn away until something sets userturn back to true.
					if(!userturn){
						customToastShow(1,  "유저 차례가 아닙니다.");
						editText01.setText("");
						
					}else{
							String emotiId = emotiIdSelected;
							sendChat(inputText, emotiId, "");
						userturn = false;
					}
				}else{
					String emotiId = emotiIdSelected;
					sendChat(inputText, emotiId, "");
						
				}
				
			}
				

				
			}
		});

		layout = (FrameLayout) findViewById(R.id.layout);
		captureButton = (Button) findViewById(R.id.Button2);
		captureButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				getPref("setting", "shareinfo").equals("read");

				// sharei is the share selection state. 0 is idle, 1 waits for the first bubble, 2
				// waits for the last bubble, and 3 has a range chosen. The button opens the
				// chooser from state 0 and asks for a title in state 3.
				if (sharei == 0) {

					chooseShare();

				} else {
					if (sharei == 3) {
						askTitle();
					}
				}

			}
		});
		
		movieButton = (Button) findViewById(R.id.Button_movie);
		movieButton.setEnabled(false);
		
		expView = (TextView)findViewById(R.id.exp);
		
		progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.INVISIBLE);
		long exp;
		int level;
		if(list_friend_choose.size()==1){
			exp = 0;
			level = 0;
			
			
			// The experience bar and movie button appear only for a single chosen friend of a
			// "clone" type whose exp is strictly between 0 and 19753.
			if((list_friend_choose.get(0).getType().contains("clone"))&(list_friend_choose.get(0).getExp() > 0)&(list_friend_choose.get(0).getExp() < 19753L))
			{
				LinearLayout layout_movie = (LinearLayout)findViewById(R.id.layout_movie);
				layout_movie.setVisibility(View.VISIBLE);
				expView.setVisibility(View.VISIBLE);
				
				exp = list_friend_choose.get(0).getExp();
				level = list_friend_choose.get(0).getLevel();
				
				movieButton.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						if(getPref("notice", "playConfirm").equals("")){
							playConfirm();
						}else{
							playConfirm();
						}
						
					}

				});
				
				AppCon.movieSchedule = getPref("adinfo", "movieSchedule");
				
				// Movie ads load only on KitKat (API 19) or later.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
					Log.i("ad_movie","API level is enough");
					loadMovie();
				}else{
					Log.w("ad_movie","API level is too low pass movie");
				}
				
				
			}
			

			// exp and level start at 0, so this message is always sent for a single chosen friend.
			// Friends outside the range above send "0,0".
			if(exp >= 0 && level >= 0){
				String msg_exp = exp + "," + level; 
				expHandler.sendMessage(expHandler.obtainMessage(1, msg_exp));
			}
			
	        
			
		}
		

			

		chatlistview = (ListView) findViewById(R.id.list);
		m_adapter = new ChatAdapter(this, R.layout.row_friendlist, m_orders);
		chatlistview.setAdapter(m_adapter);
		registerForContextMenu(chatlistview);
		chatlistview.setOnScrollListener(this);
		chatlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ChatData item = m_adapter.getItem(position);
				String myItem = item.getMessage();

				if (sharei == 0) {

					// The backward scan stops at the nearest earlier bubble named "me" by forcing
					// i to 0. The text found there is only held in a local.
					for (int i = position - 1; i >= 0; i--) {

						ChatData item2 = m_adapter.getItem(i);
						String msg = "";
						if (item2.getName().equals("me")) {
							msg = item2.getMessage();
							i = 0;
						}

					}

					String name = item.getName();
					// A bubble without a photo is handled as text. A bubble with a photo opens
					// PhotoView instead.
					if (item.getPhotosend().equals("")) {

						// Tapping your own text bubble starts teaching with that text.
						if (item.getFid().equals(AppCon.myEmailid_enc)) {

							if (!myItem.equals("")) {

								teach(myItem);

							}

						} else {

							if ((name.equals("invite05482154feg52"))|(name.equals("date"))){

							} else {

								// Only plain clone text can be reported. That means no emoticon
								// and no package attached, and only while sendLock is off. An
								// empty or "offline" did gets the simple confirm; any other did
								// gets the choice dialog.
								if (item.getCtype().contains("clone")) {
									if (item.getEmoti().equals("")) {
										if (item.getPkg().equals("")) {
											if(!sendLock){
												if(AppCon.testmode==1) Log.i("msgB",item.getMsgb());
												if(item.getDid().equals("")|item.getDid().equals("offline")){
													badConfirm(item.getDid(), item.getMsgb(), item.getFid());
												}else{
													badChooseConfirm(item.getDid(), item.getMsgb(), item.getFid());
												}
												
											}
											
										}
										
									}
									
								}

							}

						}

					} else {
						Intent intent3 = new Intent(Chat_WALL.this,
								PhotoView.class);
						FriendInfo info3 = new FriendInfo();
						info3.where = item.getPhotosend();
						if (item.getCtype().equals("me")) {
							info3.type = "photosend_me";
							
						} else {
							
							info3.type = "photosend_you";
						
						}

						intent3.putExtra("personinfo", info3);
						startActivity(intent3);
					}



				} else {
					if (sharei == 1) {

					
							sharenos = position;
						
							changeBubbleColor(sharenos, sharenoe);
							customToastShow(1, getResources().getString(R.string.last_bubble));
							sharei = 2;

					} else {

						if (sharei == 2) {

							// The limit is checked against the range kept from earlier taps,
							// before the new end is stored. With start 10 and a stored end of 70,
							// the gap is 60 and the tap is refused.
							if((sharenoe - sharenos) > 50){
								customToastShow(1, getResources().getString(R.string.too_many_bubble));
								sharei = 2;
							}else{
								sharenoe = position;
								
								// keep the range start before its end
								if(sharenos > sharenoe){
									int first = sharenos;
									sharenos = sharenoe;
									sharenoe = first;
								}
								
								changeBubbleColor(sharenos, sharenoe);
								customToastShow(1, getResources().getString(R.string.click_one_more));
								sharei = 3;
							}

						} else {

							if (sharei == 3) {
								sharenos = 0;
								sharenoe = 0;
								// -1 as the start index clears the highlighted range.
								changeBubbleColor(-1, sharenoe);
								customToastShow(1, getResources().getString(R.string.click_first));
								sharei = 1;
								
							}
							
						}

					}

				}
				
			}

		});

		// Any stored reply time outside the accepted set falls back to "2". An empty value is also
		// reset, so later code always sees a listed value.
		String st_setting_replytime = getPref("setting", "replytime");
		boolean chk = (!st_setting_replytime.equals(""));
		chk = chk & !st_setting_replytime.equals("랜덤");
		chk = chk & !st_setting_replytime.equals("0");
		chk = chk & !st_setting_replytime.equals("1");
		chk = chk & !st_setting_replytime.equals("2");
		chk = chk & !st_setting_replytime.equals("3");
		chk = chk & !st_setting_replytime.equals("4");
		chk = chk & !st_setting_replytime.equals("5");
		chk = chk & !st_setting_replytime.equals("7");
		chk = chk & !st_setting_replytime.equals("9");
		chk = chk & !st_setting_replytime.equals("30");
		chk = chk & !st_setting_replytime.equals("60");
		if (chk) {
			savePref("setting", "replytime", "2");
		}

		usex = getPref("profile", "psex");

		int tot_count_of_db = getCountChat(chatID);
		if (AppCon.testmode ==1) Log.w("chatting_list", "tot_count_of_db: " + tot_count_of_db);

		// Only the newest db_limit rows are loaded. With 1500 rows and a limit of 1000, loading
		// starts at row 500; at or below the limit it starts at 0.
		if (tot_count_of_db > db_limit) {
			db_start = tot_count_of_db - db_limit;
		} else {
			db_start = 0;
		}

		if(info.A.equals("채팅끝말잇기")){

			// The word relay kick-off is delayed by 2000 ms so the room finishes building first.
			wrhandler.sendEmptyMessageDelayed(1, 2000);
		}
		
			
		
			pagerl = (FrameLayout)findViewById(R.id.LayoutPager);
		
		

				LayoutPager_e = (LinearLayout)findViewById(R.id.LayoutPager_e);
				LayoutPager_p = (LinearLayout)findViewById(R.id.LayoutPager_p);
	
		
		root0 = (LinearLayout)findViewById(R.id.root);
		root = (LinearLayout)findViewById(R.id.frame);
		Button Button4 = (Button) findViewById(R.id.Button4);
		Button4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				if(emotiShow){
					
					emotiShow = false;
	
					changeEmotiPlus();
					isKeyUpping = true;
					keyUp();
				}else{
					emotiShow = true;
					plusShow = false;
					
					
					
					changeEmotiPlus();
					

					// Below 150 px, no keyboard height has been measured yet. The keyboard is
					// raised so the emoticon panel gets a height to copy.
					if(heightDiffMax<150){
						keyUp();	
					}
				}
				
				showEmotiViewHandler.sendEmptyMessage(1);
				if(AppCon.testmode ==1) Log.w("emotiShow", emotiShow+"");

			}

		});
		

		
		
		

		root0.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				// height taken by the soft keyboard (and system bars)
				heightDiff_listen = root0.getRootView().getHeight() - root0.getHeight();
				
				Rect rect = new Rect();
				Window window = getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rect);
				int statusBarHeight = rect.top;
				

				
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				float dp = 45;
				
				// The status bar height is padded by 45 dp, so the value compared below is the
				// status bar plus that 45 dp band.
				statusBarHeight = statusBarHeight + (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
				
				if(heightDiff_listen>heightDiffMax){
					heightDiffMax = heightDiff_listen;
				}
				// While a panel is open, the chat area is sized to the screen minus the keyboard
				// height. The panel takes the keyboard height minus the padded status bar height,
				// so it sits where the keyboard was.
				if(emotiShow | plusShow){
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, root0.getRootView().getHeight() - heightDiffMax);
					root.setLayoutParams(params);
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightDiffMax - statusBarHeight);
					pagerl.setLayoutParams(params2);
					
				}else{
					if(!isKeyUpping){
						// After a panel has been shown once and no keyboard is up, the panel
						// collapses to 0 and the chat area takes the full height. Otherwise the
						// chat area tracks the current keyboard gap.
						if(!emotiShow & !plusShow & heightDiff_listen == statusBarHeight & emotiShowed > 0)
						{
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, root0.getRootView().getHeight() - statusBarHeight);
							root.setLayoutParams(params);
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
							pagerl.setLayoutParams(params2);
							
						}else{
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, root0.getRootView().getHeight() - heightDiff_listen);
							root.setLayoutParams(params);
						}
					}
				}
				
				
			}
			
		});
		
		// This replaces the focus listener set earlier, so only this one runs. Focusing the input
		// closes any open panel, but only after one has been shown.
		editText01.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus){
					if((emotiShow|plusShow)&emotiShowed>0){
						emotiShow = false;
						plusShow = false;
						changeEmotiPlus();
					}
					
				}
				
			}
			
		});
		
		layoutEmotiShow = (LinearLayout)findViewById(R.id.layout_emoti_show);
		
		Button Button_emoti_close = (Button) findViewById(R.id.Button_emoti_close);
		Button_emoti_close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				inputButton.setEnabled(false);
				layoutEmotiShow.setVisibility(View.GONE);
				

			}

		});
		
		
		
		e_adapter = new ImageAdapter(this, R.layout.row_friendlist, e_orders);

		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager_emoti);
		pager.setAdapter(adapter);
		
		EmoticonPageIndicator indicator = (EmoticonPageIndicator) findViewById(R.id.indicatortab);
		indicator.setViewPager(pager, 0);
		
		// Tab 0 is selected to match the indicator, which is set to page 0 just above.
		setTabSelect(0);
		
		
		GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
		// Obtain the shared Tracker instance.
		if (t == null) {
			AppCon application = (AppCon) getApplication();
			t = application.getTracker(AppCon.TrackerName.APP_TRACKER);
			t.setScreenName("Chat_WALL");
			t.send(new HitBuilders.AppViewBuilder().build());

		}

		// A forwarded chat or a manager handover sends its message as soon as the room opens. The
		// handover text has a non-Korean version when the locale is not "ko".
		if(info.A.equals("채팅_전달")){
			sendChat(info.message, "", "");
		}else if(info.A.equals("매니저이양")){
			
			String hostname;
			if(AppCon.myInfo != null){
				hostname = AppCon.myInfo.getNickname();
			}else{
				hostname = "no name";
			}
			
			String mManager = hostname + "님이 " + info.name + "(" + info.nickname + ") " + getResources().getString(R.string.manager_handover_msg);

			if(!AppCon.mlocale.equals("ko")){
				mManager = hostname + " wants to handover " + info.name + "(" + info.nickname + ")'s manger work to you.";
			}
			
			sendChat(mManager, "", "");

		}
		
		// A stored text size of 0 means unset and keeps the normal size.
		if(getPrefi("setting", "textsize") !=0){
			textSize = getPrefi("setting", "textsize");
		}
		
		// The chat history is loaded through a handler, so it runs after onCreate returns.
		Message msg = getChatDataAllHandler.obtainMessage(1, (String)chatID);
		getChatDataAllHandler.sendMessage(msg);
		
		
		// Ad setup is skipped entirely when the ad-free product is "on". Stored ad settings are
		// copied into AppCon only on noti or lock entry, and numeric fields only when isNumber2
		// accepts them.
		if(!add_free.equals("on")){
			if(info.Q.equals("noti")|info.Q.equals("lock")){
				String adSchedule = getPref("adinfo", "adSchedule");
				if((!adSchedule.equals(""))&(lib.isNumber2(adSchedule))){
					AppCon.adSchedule = Integer.parseInt(adSchedule);
				}
				AppCon.sheduleList = getPref("adinfo", "sheduleList");
				AppCon.adSchedule_inter = getPref("adinfo", "adSchedule_inter"); 
				AppCon.adSchedule_inter_cpi = getPref("adinfo", "shedule_inter_cpi");
	
				String adTime = getPref("adinfo", "adTime");
				if((!adTime.equals(""))&(lib.isNumber2(adTime))){
					AppCon.adTime = Integer.parseInt(adTime);
				}
				String interTime = getPref("adinfo", "interTime");
				if((!interTime.equals(""))&(lib.isNumber2(interTime))){
					AppCon.interTime = Integer.parseInt(interTime);
				}
				
				String defaultBanner = getPref("adinfo", "defaultBanner");
				if((!defaultBanner.equals(""))&(lib.isNumber2(defaultBanner))){
					AppCon.defaultBanner = Integer.parseInt(defaultBanner);
				}
				
				String defaultBanner_sea = getPref("adinfo", "defaultBanner_sea");
				if((!defaultBanner_sea.equals(""))&(lib.isNumber2(defaultBanner_sea))){
					AppCon.defaultBanner_sea = Integer.parseInt(defaultBanner_sea);
				}
				
				String defaultBanner2 = getPref("adinfo", "defaultBanner2");
				if((!defaultBanner2.equals(""))&(lib.isNumber2(defaultBanner2))){
					AppCon.defaultBanner2 = Integer.parseInt(defaultBanner2);
				}
			}
	
				stLayout = (LinearLayout)findViewById(R.id.layout_stoons);
				if((AppCon.defaultBanner == 1)&AppCon.mlocale.equals("ko")){
					stLayout.setVisibility(View.VISIBLE);
				}
				if((AppCon.defaultBanner_sea == 1)&!AppCon.mlocale.equals("ko")){
					stLayout.setVisibility(View.VISIBLE);
				}

				
				stLayout.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v) {

					
				}});
			if(info.Q.equals("noti")|info.Q.equals("lock")){
				initmoPub();
				

			}
			
					
				
				adMixer_create();
			
			
				border = (LinearLayout)findViewById(R.id.border);
				
				if(AppCon.defaultBanner2==1){
					border.setVisibility(View.VISIBLE);
				}
									
				// The schedule branches are ordered from high to low, so the first threshold the
				// value meets wins. In the "ko" locale, 21 and up, 19 to 20, and 18 each pick a
				// handler, with isManTime deciding in the top two bands; 3 picks MoPub native.
				// Every other value uses call_next_ad_Handler, and all are delayed by
				// AppCon.adTime.
				if(AppCon.mlocale.equals("ko")){
					if(AppCon.adSchedule>=21){
						if(lib.isManTime()){
							Log.w("ad_스케줄", "맨-애드믹서");
							callAdManHandler.sendEmptyMessageDelayed(1, AppCon.adTime);
							
						}else{
							Log.w("ad_스케줄", "애드믹서");
							showAdMixerHandler.sendEmptyMessageDelayed(1, AppCon.adTime);
							
							
						}
						
					}else if(AppCon.adSchedule>=19){
						if(lib.isManTime()){
							Log.w("ad_스케줄", "애드립 only");
							showAdlibHandler.sendEmptyMessageDelayed(1, AppCon.adTime);
							
						}else{
							Log.w("ad_스케줄", "애드믹서 only");
							showAdMixerHandler.sendEmptyMessageDelayed(1, AppCon.adTime);
							
						}
						
					}else if(AppCon.adSchedule>=18){
						showAdMixerHandler.sendEmptyMessageDelayed(1, AppCon.adTime);

					}else if(AppCon.adSchedule==3){
						Log.w("ad_스케줄", "mopub native");
						mopub_native_Handler.sendEmptyMessageDelayed(1, AppCon.adTime);
						border.setVisibility(View.GONE);
					}else{
						Log.w("ad_스케줄", "신 스케줄");
		
						call_next_ad_Handler.sendEmptyMessageDelayed(1, AppCon.adTime);
					}
				}else{
					// Outside "ko", 21 and up or exactly 1 go to call_next_ad_Handler. Every other
					// value shows AdMixer.
					if(AppCon.adSchedule>=21){
						Log.w("ad_스케줄", "신 스케줄");
		
						call_next_ad_Handler.sendEmptyMessageDelayed(1, AppCon.adTime);
					}else if(AppCon.adSchedule==1){
						Log.w("ad_스케줄", "신 스케줄");
		
						call_next_ad_Handler.sendEmptyMessageDelayed(1, AppCon.adTime);
						
					}else{
						Log.w("ad_스케줄", "애드믹서 only");
						showAdMixerHandler.sendEmptyMessageDelayed(1, AppCon.adTime);
					}
					
				}
			
		}

	
		
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
		.showImageOnFail(R.drawable.thm_general_default_profile_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		if(info.Q.equals("noti")|info.Q.equals("lock")){
			Lib.passCheck(Chat_WALL.this);
		}
		
		
	}

	public Handler mopub_native_Handler = new Handler() {
		 public void handleMessage(Message msg) {

			 super.handleMessage(msg);

				 // Until MoPub reports it is initialised, the handler polls every 500 ms. After
				 // that it shows a native ad and repeats every 20 s for as long as the handler
				 // keeps receiving messages.
				 if(AppCon.is_mopub_init){
					 moPubNative();
					 this.sendEmptyMessageDelayed(1, 20000);
				 }else{
					 this.sendEmptyMessageDelayed(1, 500);
				 }

		 }

	    };

}
