/*
 * Shows one profile record fetched from the server, lets the user edit it when the record's
 * manager matches AppCon.myEmailid_enc, and sends the edits back, with any new photo uploaded as
 * image files. onCreate starts getCloneInfo; the reply handled in onNotify2 under id 5585 fills
 * the string and int fields, and a handler then runs setUi and setSpinner to copy those fields
 * into views and spinners. save reads the views back into the same fields, checks them, and calls
 * manageCloneServer, whose reply in onNotifyManage ends in a handler that closes the screen.
 * Picking a photo goes through a crop screen into three temp image files, which the upload sends
 * and delTempFile removes.
 */
package com.teldalin.Gatalk_market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.CloneTalk_util.crop.CropImage;
import com.teldalin.CloneTalk_util.global.Global;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.ConnectControlerMulti;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One screen instance owns one profile: info.fid from the launching intent keys both the fetch and
 * the save, and the fields below are the working copy that both directions pass through.
 */
public class manage extends AppCompatActivity {
	/**
	 * Base storage path that every CloneTalk folder below is built from. It is blanked when the
	 * cache directory reported by lib.mSdPathCache does not exist.
	 */
	public String mSdPath0;
	DisplayImageOptions options;
	Dialog dialog;
	/**
	 * Face-cropped copy of the picked photo. photoPath_t is its 90x90 thumbnail and photoPath_b is
	 * the full cropped image; all three are written after a crop and uploaded together.
	 */
	String photoPath;
	String photoPath_b;
	String photoPath_t;
	/**
	 * Bitmap currently shown after a crop. It is kept alive for display and recycled only in
	 * delTempFile.
	 */
	Bitmap faceBitmap;
	Spinner spinnerOld;
	Spinner spinnerNation;
	Spinner spinnerJob;
	Spinner spinnerDay;
	Spinner spinnerMonth;
	Spinner spinnerPublic;
	Spinner spinnerTeach;
	private ImageView mPhotoImageView;
	private Button mButton;
	/**
	 * Crop output file, created directly under mSdPath0 and deleted once it has been turned into
	 * the three temp images.
	 */
	private static final String TEMP_PHOTO_FILE = "temp.jpg";
	private static final int REQ_CODE_PICK_IMAGE = 100;
	TextView textview_name;
	TextView textview_nickname;
	TextView textview_statusmsg;
	TextView textview4;
	TextView editText_year;
	TextView editText_belong;
	TextView editText_height;
	TextView editText_weight;
	Calendar calendar;
	String mSdPath_b;
	long time_now;
	long time_now_al;
	LinearLayout l2;
	LinearLayout l3;
	LinearLayout l4;
	LinearLayout l5;
	LinearLayout l6;
	LinearLayout l7;
	LinearLayout lyear;
	LinearLayout lmonthday;
	LinearLayout lbelong;
	LinearLayout lheight;
	LinearLayout lweight;
	/**
	 * Position in the job spinner; 0 is the blank entry, 1 to 9 the job strings.
	 */
	int rjob;
	ArrayList<String> list_c;
	int ai = 0;
	int bi = 0;
	int ci = 0;
	int im = 0;

	String friendPath;
	String friendTempPath;

	Lib lib = new Lib();
	/**
	 * Set only when a popup edit is confirmed; spinner changes do not set it. onBackPressed uses
	 * it to decide whether to ask before leaving.
	 */
	boolean changed = false;
	FriendInfo info;
	String prvt = "";
	String fid = "";
	String rname = "";
	String nickname = "";
	String person = "";
	String belong = "";
	String birthy = "";
	String sex = "";
	String birth = "";
	String height = "";
	String weight = "";
	String nation = "";
	String blood = "";
	String statusmsg = "";
	String creator = "";
	String manager = "";
	/**
	 * teach and publicity hold spinner positions (0 or 1) and are sent as-is.
	 */
	int teach = 0;
	int publicity = 0;
	String photoL = "";
	String rel = "";
	String rel_new = "";
	String rlt_transe = "";
	/**
	 * Age relation code: 3, 2 and 1 match spinnerOld positions 0, 1 and 2 (the younger, same-age
	 * and elder labels).
	 */
	int old = 1;
	int level = 0;
	int exp = 0;
	/**
	 * month is 1 to 12 with 0 for none, and birthd is 1 to 31 with 0 for none; both equal their
	 * spinner positions.
	 */
	int month = 0;
	int birthd = 0;
	/**
	 * monsel above 0 makes a month pick open the day list straight away. birthi counts taps on the
	 * month/day row so that taps alternate between the two spinners.
	 */
	int monsel = 0;
	int birthi = 0;
	/**
	 * Counter sent with the save. It is raised when the photo is greyed out through the delete
	 * choice and again in manageCloneServer whenever temp images exist.
	 */
	int imgEdit = 0;

	/**
	 * Helper that builds request params and parses replies. It is replaced on every request, and
	 * both listeners parse with whichever instance was made last.
	 */
	private HttpHelper mRank = null;
	/**
	 * Listener for the profile fetch. It also has a branch for request 5571, whose success path
	 * ends in succcessHandler.
	 */
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		String execute;

		@Override
		public void onNotify(boolean success, int requestId, Object obj, String method, String class_name, Map params, int retry) {
			if (success) {
				// execute is kept in the listener's field, so onNotify2 on the same listener reads
				// the value parsed here.
				execute = mRank.PasingSingleValue(obj, "execute");
				switch (requestId) {
				case 5571:
					if(execute.trim().equals("done")){
                        String msg1 = getResources().getString(R.string.success_register);
                        succcessHandler.sendMessage(succcessHandler.obtainMessage(1, msg1));
					}
                    else{
                        String msg1 = getResources().getString(R.string.server_fail);
                        failHandler.sendMessage(failHandler.obtainMessage(1, msg1));
                    }
					break;
				default:
					break;
				}
			} else {
				// Failed calls come back with their retry count. Starting from 1, attempts 1, 2
				// and 3 are made; after the third failure retry is 3 and the error toast is shown.
				if (retry < 3) {
					int next_try = retry + 1;
					// The retry rebuilds a plain POST from the same params, method and class name
					// and passes on the raised count.
					ConnectControler controler = new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST);
					controler.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, method, class_name, params, next_try);
                    if(AppCon.testmode == 1){Log.w("networkerror", "재시도 "+next_try);}
				} else {
					String msg1 = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(failHandler.obtainMessage(1, msg1));
				}
			}
		}

		@Override
		public void onNotify2(boolean success, int requestId, Object obj, Object extra) {
			switch (requestId) {
			case 5585:
				if(success){
					if(execute.trim().equals("done")){

						// Each key listed here must be present with a non-null value, because
						// every value is read with toString. When the reply has several rows, each
						// one overwrites the fields, so the last row wins.
						List<Map> listdata = mRank.PasingList(obj, "id", "name", "nickname", "person" ,"jobi", "belong", "birthy", "sexi", "birth", "height", "weight" ,"nation", "blood", "statusmsg", "creator", "manager", "teachi", "publicityi", "photo", "rel", "rel2","rel3","oldi", "level", "exp", "private");
						for (Map<?, ?> data : listdata) {
							
							fid = data.get("id").toString().trim();
							rname = data.get("name").toString().trim();
							nickname = data.get("nickname").toString().trim();
							person = data.get("person").toString().trim();
							String ii = data.get("jobi").toString().trim();
							// Numeric fields are parsed only when lib.isNumber2 accepts them;
							// otherwise the field keeps its earlier value.
							if(lib.isNumber2(ii)){
								rjob = Integer.parseInt(ii);
							}
							belong = data.get("belong").toString().trim();
							birthy = data.get("birthy").toString().trim();
							sex = data.get("sexi").toString().trim();

							birth = data.get("birth").toString().trim();
							// birth is a month followed by a two-digit day, the form
							// manageCloneServer writes. For example "1225" gives month 12 and day
							// 25, and "305" gives month 3 and day 5.
							if(lib.isNumber2(birth)){
								String month_s = birth.substring(0, birth.length()-2);
								String day_s = birth.substring(birth.length()-2);
								month = Integer.parseInt(month_s);
								birthd = Integer.parseInt(day_s);
							}
							
							height = data.get("height").toString().trim();
							weight = data.get("weight").toString().trim();
							nation = data.get("nation").toString().trim();
							blood = data.get("blood").toString().trim();
							statusmsg = data.get("statusmsg").toString().trim();
							
							creator = data.get("creator").toString().trim();
							manager = data.get("manager").toString().trim();
							String ii_teach = data.get("teachi").toString().trim();
							if(lib.isNumber2(ii_teach)){
								teach = Integer.parseInt(ii_teach);
							}
							String ii_public = data.get("publicityi").toString().trim();
							if(lib.isNumber2(ii_public)){
								publicity = Integer.parseInt(ii_public);
							}
							photoL = data.get("photo").toString().trim();
							rel = data.get("rel").toString().trim();
							rel_new = data.get("rel2").toString().trim();
							rlt_transe = data.get("rel3").toString().trim();
							String oldii = data.get("oldi").toString().trim();
							if(lib.isNumber2(oldii)){
								old = Integer.parseInt(oldii);
							}
							String ii_level = data.get("level").toString().trim();
							if(lib.isNumber2(ii_level)){
								level = Integer.parseInt(ii_level);
							}
							String ii_exp = data.get("exp").toString().trim();
							if(lib.isNumber2(ii_exp)){
								exp = Integer.parseInt(ii_exp);
							}

							prvt = data.get("private").toString().trim();
						}
						// The UI is built from a handler message rather than from here, so setUi
						// runs on the thread that owns the handler.
						succcessGetCloneInfoHandler.sendEmptyMessage(1);
					}
					else{
						String msg1 = getResources().getString(R.string.server_fail);
						failHandler.sendMessage(failHandler.obtainMessage(1, msg1));
					}
				}
				break;
			default:
				break;
			}	
		}
	};
	
	/**
	 * Listener for the save request. Its failure path calls manageCloneServer again, so params and
	 * the image count are rebuilt on each attempt.
	 */
	private OnNotifyEventListener onNotifyManage = new OnNotifyEventListener() {
		String execute;

		@Override
		public void onNotify(boolean success, int requestId, Object obj, String method, String class_name, final Map params, int retry) {
			if (success) {
				execute = mRank.PasingSingleValue(obj, "execute");
				switch (requestId) {
				case 5570:
					if(execute.trim().equals("done")){
						String msg = getResources().getString(R.string.success_register);

						succcessManageCloneHandler.sendMessage(succcessManageCloneHandler.obtainMessage(1, msg));
					}else if(execute.trim().equals("imgsavefail")){
						String msg = getResources().getString(R.string.fail_img_save);
						succcessManageCloneHandler.sendMessage(succcessManageCloneHandler.obtainMessage(1, msg));
					}
					else{
						// Any other reply keeps the screen open by using failHandler, which only
						// hides the loader.
						String msg = getResources().getString(R.string.server_fail);
						failHandler.sendMessage(failHandler.obtainMessage(1, msg));
					}
					break;
				default:
					break;
				}
			} else {
				if (retry < 3) {
					manageCloneServer(retry + 1);
				} else {
					String msg = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(failHandler.obtainMessage(1, msg));
				}
			}
		}

		@Override
		public void onNotify2(boolean success, int requestId, Object obj, Object extra) {

		}
	};

	/**
	 * Runs after a save. It marks AppCon.is_update_clone, makes the ProfileView held in
	 * ProfileView.mContext reload the same fid, removes the temp images and closes.
	 * ProfileView.mContext must hold a live ProfileView for the cast to succeed.
	 */
	Handler succcessManageCloneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String text = msg.obj.toString().trim();
			Toast.makeText(manage.this, text, Toast.LENGTH_LONG).show();
			showLoading(false);
			AppCon.is_update_clone = true;
			ProfileView profileview = (ProfileView) ProfileView.mContext;
			profileview.getCloneInfo(info.fid);
			delTempFile();
			finishActivity();
		}	
	};

	/**
	 * setUi has to run only after onNotify2 has filled the fields, because it copies them into the
	 * views.
	 */
	Handler succcessGetCloneInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProfileView profileview = (ProfileView) ProfileView.mContext;
			profileview.getCloneInfo(info.fid);
			setUi();
			showLoading(false);
		}
	};
	
	/**
	 * Success path for request 5571. It calls Chat_DB.mContext.sendFriendContacts before cleaning
	 * up and closing.
	 */
	Handler succcessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String text = msg.obj.toString().trim();
			Toast.makeText(manage.this, text, Toast.LENGTH_LONG).show();
			showLoading(false);
			Chat_DB.mContext.sendFriendContacts();
			delTempFile();
			finishActivity();
		}
	};	
	/**
	 * Shows the message and hides the loader but leaves the screen open, so the user can try
	 * saving again.
	 */
	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String text = msg.obj.toString().trim();
			Toast.makeText(manage.this, text, Toast.LENGTH_LONG).show();
			showLoading(false);
		}
	};	
	/**
	 * Runs delFriend when it gets a message, then hides the loader.
	 */
	Handler successHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			delFriend();
			showLoading(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The stored orientation setting is applied before super.onCreate and setContentView. A
        // stored value other than the two tested leaves the default orientation.
        if(getPref("setting", "orientation").equals("가로")){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(getPref("setting", "orientation").equals("세로")){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(getResources().getString(R.string.profile_f));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
		mButton = (Button) findViewById(R.id.button);
		mPhotoImageView = (ImageView) findViewById(R.id.image);

		// If the cache path does not exist, mSdPath0 becomes empty, and the folders below are then
		// created relative to the process working directory.
		mSdPath0 = lib.mSdPathCache(manage.this);
		File file = new File(mSdPath0);
		if (!file.exists()) {
			mSdPath0 = "";
		}
		if(mSdPath0 == ""){
			Toast.makeText(this, getResources().getString(R.string.sd_error_info), Toast.LENGTH_LONG).show();
		}

		File file1 = new File(mSdPath0 + "CloneTalk/friend/");
		if(!file1.isDirectory()){
			file1.mkdirs();
		}
		friendPath = mSdPath0 + "CloneTalk/friend/";
		File file2 = new File(mSdPath0 + "CloneTalk/background/");
		if(!file2.isDirectory()){
			file2.mkdirs();
		}
		// All three temp image paths live in this folder, so delTempFile and the upload both find
		// them by fixed names.
		friendTempPath = mSdPath0 + "CloneTalk/friend/temp";
		File file3 = new File(friendTempPath);
		if(!file3.isDirectory()){
			file3.mkdirs();
		}
		this.photoPath = friendTempPath + "/profile_temp.png";
		this.photoPath_t = friendTempPath  + "/profile_temp_t.png";
		this.photoPath_b = friendTempPath  + "/profile_temp_b.png";
		this.mSdPath_b = mSdPath0 + "CloneTalk/background/";	
		
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// The launching intent must carry a FriendInfo under "personinfo"; its fid is used for the
		// fetch, the save and ProfileView's reload.
		info = bd.getParcelable("personinfo");	

		// options is built after the fetch starts. setUi, which needs it, runs from a handler
		// message that is handled only after onCreate returns.
		getCloneInfo(info.fid);
		
		//이미지 로드용 코드
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
		.showImageOnFail(R.drawable.thm_general_default_profile_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Copies the loaded fields into the views. Editing listeners are attached only when manager
	 * equals AppCon.myEmailid_enc; for anyone else the rows show values only.
	 */
	private void setUi(){
		//이름
		textview_name = (TextView)findViewById(R.id.name);
		textview_name.setText(rname);
		
		//닉네임
		textview_nickname = (TextView)findViewById(R.id.Nickname);
		textview_nickname.setText(nickname);
		
		//상태메시지
		textview_statusmsg = (TextView)findViewById(R.id.Message);
		textview_statusmsg.setText(statusmsg);
		
		//생년
		editText_year = (TextView)findViewById(R.id.YearOfBirth);
		editText_year.setText(birthy);
		
		//소속
		editText_belong = (TextView)findViewById(R.id.Belong);
		editText_belong.setText(belong);

		//키
		editText_height = (TextView)findViewById(R.id.Height);
		editText_height.setText(height);
				
		//몸무게		
		editText_weight = (TextView)findViewById(R.id.Weight);
		editText_weight.setText(weight);
		
		//대표사진
		String photoName = photoL + "1";
		if(!photoL.equals("")){
			ImageLoader.getInstance().displayImage(AppCon.IP_main_server + "/profileview.php?img=" + photoName, mPhotoImageView, options);
		}
		else{
			ImageLoader.getInstance().displayImage("drawable://"+R.drawable.thm_general_default_profile_image, mPhotoImageView, options);
		}
		
		//사진보기
		mPhotoImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(manage.this, PhotoView.class);
				FriendInfo info = new FriendInfo();
				info.where = photoL;
				info.type = "manage";
				i.putExtra("personinfo", info);
				startActivity(i);
				finish();
			}
		});

		l2 = (LinearLayout)findViewById(R.id.l2);
		l3 = (LinearLayout)findViewById(R.id.l3);
		l4 = (LinearLayout)findViewById(R.id.l4);
		l7 = (LinearLayout)findViewById(R.id.l7);
		lyear = (LinearLayout)findViewById(R.id.l25);
		lmonthday = (LinearLayout)findViewById(R.id.l251);
		lbelong = (LinearLayout)findViewById(R.id.l50);
		lheight = (LinearLayout)findViewById(R.id.l51);
		lweight = (LinearLayout)findViewById(R.id.l52);

		if(manager.equals(AppCon.myEmailid_enc)){

			//닉네임 클릭시
			l2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popup(textview_nickname, getResources().getString(R.string.r_nickname), textview_nickname.getText().toString());
				}
			});
			//상태메시지 클릭시
			l3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popup(textview_statusmsg, getResources().getString(R.string.r_pmsg), textview_statusmsg.getText().toString());
				}
			});			
			//생년
			lyear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popup(editText_year, getResources().getString(R.string.r_bone), editText_year.getText().toString());

				}
			});
			//월일
			lmonthday.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(birthi%2==0){
						spinnerMonth.performClick();
						birthi = birthi+1;
						monsel = monsel +1;
					}
					else{
						spinnerDay.performClick();
						birthi = birthi+1;
					}					
				}
			});
			//소속
			lbelong.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popup(editText_belong, getResources().getString(R.string.r_belong), editText_belong.getText().toString());
				}
			});
			//키
			lheight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popup(editText_height, getResources().getString(R.string.r_height), editText_height.getText().toString());
				}
			});
			//몸무게
			lweight.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popup(editText_weight, getResources().getString(R.string.r_weight), editText_weight.getText().toString());
				}
			});

			//터치 효과
			l2.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					lib.clickEffect(v, event);
					return false;
				}
			});
			l3.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					lib.clickEffect(v, event);
					return false;
				}
			});
			lyear.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					lib.clickEffect(v, event);
					return false;
				}
			});
			lmonthday.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					lib.clickEffect(v, event);
					return false;
				}
			});
			lbelong.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					lib.clickEffect(v, event);
					return false;
				}
			});
			lheight.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					lib.clickEffect(v, event);
					return false;
				}
			});
			lweight.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
					lib.clickEffect(v, event);
					return false;
				}
			});
		}
		
		//핸드오버
		if(manager.equals(AppCon.myEmailid_enc) && AppCon.mode.equals("r")){
			l7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					handovernConfirm();
				}
			});
		}else{
			l7.setVisibility(View.GONE);
		}

		// In mode "p" both the public and teach setting layers are hidden.
		if(AppCon.mode.equals("p")){
			LinearLayout layer_public = (LinearLayout)findViewById(R.id.layer_public);
			LinearLayout layer_teach = (LinearLayout)findViewById(R.id.layer_teach);
			layer_public.setVisibility(View.GONE);
			layer_teach.setVisibility(View.GONE);
		}
		//사진 변경
		if(manager.equals(AppCon.myEmailid_enc)){
			// Only the manager gets the photo button; for others it is hidden and disabled.
			mButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photoChoose2();
				}
			});
		}
		else{
			mButton.setVisibility(View.INVISIBLE);
			mButton.setEnabled(false);
		}
		
		//공개설정
		Button Button_pub = (Button)findViewById(R.id.Button_pub);
		// The publicity button is wired for every viewer, manager or not.
		Button_pub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lib.publicityConfirm(manage.this);
			}
		});
		
		//spinner
		setSpinner();	
	}
	
	/**
	 * Returns without saving while any view is still null, which happens before the fetch reply
	 * has run setUi. spinnerNation is assigned near the end of setSpinner.
	 */
	private void save(){
		if(
				textview_nickname == null ||
				textview_statusmsg == null ||
				editText_year == null ||
				editText_belong == null ||
				editText_height == null ||
				editText_weight == null ||
				spinnerNation == null	
				){
			return;
		}
		nickname = textview_nickname.getText().toString().trim();
		// Line breaks become spaces and every "|" is removed from the status message before it is
		// sent.
		statusmsg = textview_statusmsg.getText().toString().replace("\n", " ").replace("|", "").trim();
		birthy = editText_year.getText().toString().trim();
		belong = editText_belong.getText().toString().trim();
		height = editText_height.getText().toString().trim();
		weight = editText_weight.getText().toString().trim();
		nation = spinnerNation.getSelectedItem().toString();
		
		if(
			textview_nickname.getText().toString().trim().equals("")
			){
			Toast.makeText(this, getResources().getString(R.string.no_nickname), Toast.LENGTH_LONG).show();
		}else if(lib.ischeckSC2(textview_nickname.getText().toString().trim())){
			Toast.makeText(this, getResources().getString(R.string.no_nickname_sc), Toast.LENGTH_SHORT).show();
		
		}else if(!lib.isNumber2(birthy) | birthy.length() < 3 | birthy.length() > 4){
			Toast.makeText(this, getResources().getString(R.string.year_error), Toast.LENGTH_SHORT).show();
		}else if(!lib.isNumber2(height) & !height.equals("")){
			Toast.makeText(this, getResources().getString(R.string.height_error), Toast.LENGTH_SHORT).show();
		}else if(!lib.isNumber2(weight) & !weight.equals("")){
			Toast.makeText(this, getResources().getString(R.string.weight_error), Toast.LENGTH_SHORT).show();
		}else if((rel_new.equals("어머니")|rel_new.equals("아버지")|rel_new.equals("오빠")|rel_new.equals("언니")|rel_new.equals("누나")|rel_new.equals("형")) & ( old == 2 | old == 3 )){
			Toast.makeText(this, getResources().getString(R.string.relation_age_err), Toast.LENGTH_SHORT).show();
		}else if((rel_new.equals("딸")|rel_new.equals("아들") |rel_new.equals("남동생") |rel_new.equals("여동생")) & ( old == 2 | old == 1 )){
			Toast.makeText(this, getResources().getString(R.string.relation_age_err), Toast.LENGTH_SHORT).show();
		}else{
			// The loader stays up until one of the save handlers hides it. The first attempt
			// starts at retry 1.
			showLoading(true);
			manageCloneServer(1);						
			
		}
	}

	/**
	 * On confirm it opens Friendlist_choose with a FriendInfo carrying rname, the marker in A, fid
	 * in where and the nickname. It then finishes the ProfileView in ProfileView.mContext and this
	 * screen.
	 */
	public void handovernConfirm() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.manager_handover));
		alert.setMessage(getResources().getString(R.string.manager_handover_info));
		alert.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				Intent in = new Intent(manage.this, Friendlist_choose.class);
				FriendInfo friendInfo = new FriendInfo();
				friendInfo.name = rname;
				friendInfo.A = "매니저이양";
				friendInfo.where = fid;
				if(AppCon.testmode == 1){Log.w("매니저이양", friendInfo.name);};
				friendInfo.nickname = nickname;
				in.putExtra("personinfo", friendInfo);
				manage.this.startActivity(in);
				ProfileView profileview= (ProfileView) ProfileView.mContext;
				profileview.finish();
				finish();
			}
		});
		alert.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alert.show();
	}

	/**
	 * Builds seven spinners from the loaded fields. Each listener is attached before its
	 * preselection and writes the chosen position back into the matching field, so the fields
	 * always mirror the spinners.
	 */
	private void setSpinner(){
		ArrayList<String> list = new ArrayList<String>();

		// Index 0 is blank in both language branches, so the month number always equals the
		// spinner position, for example 3 maps to "3" or "Mar".
		if(AppCon.mlocale.equals("ko")){
			list.add("");
			for(int i=1;i<=12;i++){
				list.add(""+i);
			}
		}else{
			list.add("");
			list.add("Jan");
			list.add("Feb");
			list.add("Mar");
			list.add("Apr");
			list.add("May");
			list.add("Jun");
			list.add("Jul");
			list.add("Aug");
			list.add("Sep");
			list.add("Oct");
			list.add("Nov");
			list.add("Dec");
		}

		ArrayList<String> list2 = new ArrayList<String>();
		list2.add("");
		for(int i=1;i<=31;i++){
			list2.add(""+i);
		}

		spinnerMonth = (Spinner) findViewById(R.id.birthm);
		ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, list);
		spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMonth.setAdapter(spinneradapter);
		spinnerMonth.setOnItemSelectedListener(new OnItemSelectedListener() {		         
			@Override         
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				month = position;
				// monsel is 0 unless the month/day row was tapped, so the preselection below does
				// not open the day list.
				if(position != 0 && monsel > 0){
					spinnerDay.performClick();
				}
			}
			@Override         
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Each preselection is wrapped so that an exception leaves the spinner at its default
		// instead of stopping setup.
		try {
			spinnerMonth.setSelection(month);
		}catch (Exception e){
			
		}

		spinnerDay = (Spinner) findViewById(R.id.birthd);
		ArrayAdapter<String> spinneradapter2 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, list2);
		spinneradapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDay.setAdapter(spinneradapter2);
		spinnerDay.setOnItemSelectedListener(new OnItemSelectedListener() {		         
			@Override         
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				birthd = position;
				monsel = 0;
			}
			@Override         
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		try {
			spinnerDay.setSelection(birthd);
		}catch (Exception e){
			
		}
			
		ArrayList<String> list3 = new ArrayList<String>();
		list3.add(getResources().getString(R.string.younger));
		list3.add(getResources().getString(R.string.same_age));
		list3.add(getResources().getString(R.string.elder));
		spinnerOld = (Spinner) findViewById(R.id.spinner_old);
		ArrayAdapter<String> spinneradapterIL = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, list3);
		spinneradapterIL.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerOld.setAdapter(spinneradapterIL);
		spinnerOld.setOnItemSelectedListener(new OnItemSelectedListener() {		         
			@Override         
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps position to the relation code in reverse: 0 gives 3, 1 gives 2 and 2 gives
				// 1.
				switch (position) {
				case 0:
					old = 3;
					break;
				case 1:
					old = 2;
					break;
				case 2:
					old = 1;
					break;
				default:
					break;
				}
			}
			@Override         
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		try {
			int index = 0;
			// The reverse of the listener mapping, for example old 1 selects index 2. Any other
			// code leaves index 0.
			switch (old) {
			case 3:
				index = 0;
				break;
			case 2:
				index = 1;
				break;
			case 1:
				index = 2;
				break;	

			default:
				break;
			}
			spinnerOld.setSelection(index);
		}catch (Exception e){
			
		}

		ArrayList<String> list6 = new ArrayList<String>();
		list6.add("");
		list6.add(getResources().getString(R.string.r_job_1));
		list6.add(getResources().getString(R.string.r_job_2));
		list6.add(getResources().getString(R.string.r_job_3));
		list6.add(getResources().getString(R.string.r_job_4));
		list6.add(getResources().getString(R.string.r_job_5));
		list6.add(getResources().getString(R.string.r_job_6));
		list6.add(getResources().getString(R.string.r_job_7));
		list6.add(getResources().getString(R.string.r_job_8));
		list6.add(getResources().getString(R.string.r_job_9));
		spinnerJob = (Spinner) findViewById(R.id.spinner46);
		ArrayAdapter<String> spinneradapterIL2 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, list6);
		spinneradapterIL2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerJob.setAdapter(spinneradapterIL2);
		spinnerJob.setOnItemSelectedListener(new OnItemSelectedListener() {		         
			@Override         
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				rjob = position;
			}
			@Override         
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		try {
			spinnerJob.setSelection(rjob);
		}catch (Exception e){
			
		}
		
		ArrayList<String> list7 = new ArrayList<String>();
		list7.add(getResources().getString(R.string.public_no));
		list7.add(getResources().getString(R.string.public_ok));

		spinnerPublic = (Spinner) findViewById(R.id.spinner56);
		ArrayAdapter<String> spinneradapterIL3 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, list7);
		spinneradapterIL3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPublic.setAdapter(spinneradapterIL3);
		// Defaults to position 1, but the setSelection(publicity) below replaces that with the
		// loaded value.
		try {
			spinnerPublic.setSelection(1);
		}catch (Exception e){
			
		}
	

		
		spinnerPublic.setOnItemSelectedListener(new OnItemSelectedListener() {		         
			@Override         
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				publicity = position;
			}
			@Override         
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		try {
			spinnerPublic.setSelection(publicity);
		}catch (Exception e){
			
		}
		// When prvt is "p" the publicity spinner is disabled for every viewer, including the
		// manager.
		if (prvt.equals("p")) {
			spinnerPublic.setEnabled(false);
		}
		
		ArrayList<String> list8 = new ArrayList<String>();
		list8.add(getResources().getString(R.string.teach_person));
		list8.add(getResources().getString(R.string.teach_approve_no));

		spinnerTeach = (Spinner) findViewById(R.id.spinner57);
		ArrayAdapter<String> spinneradapterIL4 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, list8);
		spinneradapterIL4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTeach.setAdapter(spinneradapterIL4);
		try {
			spinnerTeach.setSelection(1);
		}catch (Exception e){
			
		}

		spinnerTeach.setOnItemSelectedListener(new OnItemSelectedListener() {		         
			@Override         
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				teach = position;
			}
			@Override         
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		try {
			spinnerTeach.setSelection(teach);
		}catch (Exception e){
			
		}
		// The same "p" rule locks the teach spinner.
		if (prvt.equals("p")) {
			spinnerTeach.setEnabled(false);
		}
		
		// Builds the country list as display names in the device's default locale. Preselection
		// uses the saved nation when one exists, otherwise the SIM country when the SIM is ready,
		// otherwise index 0.
		ArrayList<String> nations = new ArrayList<String>();

		TelephonyManager tme = null;
		String simCountryIso = "";
		String simCountryState = "";
		if(isCallAbleDevice(this)){
			if(AppCon.testmode == 1){Log.i("폰인증", "전화기임");}
			tme = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			if(tme != null){
				int simState = tme.getSimState();
				if(simState == TelephonyManager.SIM_STATE_READY){			    	
					simCountryIso = tme.getSimCountryIso();
					// getSimCountryIso returns a lowercase code, which Locale uppercases, so its
					// display name matches the entry built from getISOCountries.
					Locale l = new Locale("",simCountryIso);
					simCountryState = l.getDisplayName();			        
				}
				else{
					if(AppCon.testmode == 1){Log.i("폰인증", "비정상 전화 simState: "+simState);}
					simCountryState = "";
				}
			}
			else{
				simCountryState = "";
			}
		}
		else{

			if(AppCon.testmode == 1){Log.i("폰인증", "전화기아님");}

			simCountryState = "";
		}

		String[] s = Locale.getISOCountries();
		for(int _i=0; _i<s.length; _i++){
			Locale l = new Locale("",s[_i]);
			String l_str = l.getDisplayName();

			// Countries with no display name are skipped so the spinner has no blank rows.
			if(!(l_str == null || l_str.equals(""))){
				nations.add(l_str);
			}
		}	    

		// Sorting puts the names in alphabetical order, so indexes are only valid after this step.
		Collections.sort(nations);
		
		// The loaded nation is preselected; x stays 0 when no name matches.
		if(!nation.equals("")) simCountryState = nation;
		int x = 0;
		for(int i = 0 ; i < nations.size() ; i++)
		{
			if(simCountryState.equals(nations.get(i))){
				x = i;						
				break;
			}
		}

		spinnerNation = (Spinner) findViewById(R.id.spinner47);
		ArrayAdapter<String> spinneradapter5 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, nations);
		spinneradapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerNation.setAdapter(spinneradapter5);		
		try {
			spinnerNation.setSelection(x);
		}catch (Exception e){
			
		}

		// For anyone but the manager these six spinners are disabled, which makes the screen
		// read-only for them.
		if(!manager.equals(AppCon.myEmailid_enc)){
			spinnerMonth.setEnabled(false);
			spinnerDay.setEnabled(false);
			spinnerJob.setEnabled(false);
			spinnerPublic.setEnabled(false);
			spinnerTeach.setEnabled(false);
			spinnerNation.setEnabled(false);
		}	
	}

	/**
	 * True when the device reports the telephony feature, and only then is the SIM country read.
	 */
	private boolean isCallAbleDevice(Context con){
		PackageManager pm = con.getPackageManager();
		if(pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
			return true;
		else 
			return false;
	}	
	
	/**
	 * "Album" starts an image pick with request code 1, which onActivityResult passes on to the
	 * crop screen. "Delete" only greys out the shown photo and raises imgEdit; no file is touched.
	 */
	private void photoChoose2(){

		CharSequence[] items = new CharSequence[2];

		items[0] = getResources().getString(R.string.album);
		items[1] = getResources().getString(R.string.delete);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.choose_photo));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				switch (i) {
				case 0:
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 1);
					break;
				case 1:
					setGrayScale(mPhotoImageView);
					imgEdit = imgEdit + 1;
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Saturation 0 draws the image in greyscale through a color filter; the bitmap itself is
	 * unchanged.
	 */
	public void setGrayScale(ImageView imageView) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);   
		imageView.setColorFilter(filter);
	}
	
	/**
	 * Removes the local traces of this friend: its chat room and blocked flag 1 in SQLdataHelper,
	 * then profile, thumbnail and background files under mSdPath0 and three text files in internal
	 * storage. Every file name is derived from rname, so a different rname misses them.
	 */
	private void delFriend(){
		String chatRoomName = lib.getChatRoomId(info.fid);
		SQLdataHelper sql = SQLdataHelper.getInstance();
		sql.deleteChatRoom(chatRoomName);
		sql.updateFriendBlock(info.fid, "1");

		String path = "";
		path = friendPath + "" + rname + ".png";
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		path = friendPath + "" + rname + ".jpg";
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		path = friendPath + "" + rname + "_t.png";
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		path = friendPath + "" + rname + "_t.jpg";
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		//배경1
		path = mSdPath0 + "CloneTalk/background/background_" + rname + "1_f.jpg";
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		path = mSdPath0 + "CloneTalk/background/background_" + rname + "2_f.jpg";
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		path = mSdPath0 + "CloneTalk/background/background_" + rname + "3_f.jpg";
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		path = mSdPath0 + "CloneTalk/background/background_" + rname + "1.jpg";
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		//배경2
		path = mSdPath0 + "CloneTalk/background/background_" + rname + "2.jpg";
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		//배경3
		path = mSdPath0 + "CloneTalk/background/background_" + rname + "3.jpg";
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		// The background text files are in the app's private files directory, not under mSdPath0.
		String stringUrl = getFilesDir().getAbsolutePath();
		String filename0 = "background_" + rname + "1.txt";	
		path = stringUrl+"/"+filename0;
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		String filename1 = "background_" + rname + "2.txt";	
		path = stringUrl+"/"+filename1;
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}		
		String filename2 = "background_" + rname + "3.txt";	
		path = stringUrl+"/"+filename2;
		f = new File(path);
		if (f.exists()) {
			f.delete();
		}

		Toast.makeText(manage.this, getResources().getString(R.string.delete_done), Toast.LENGTH_SHORT).show();
		finishActivity();
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}
	/**
	 * Returns temp.jpg under mSdPath0 only when external storage is mounted, otherwise null. If
	 * createNewFile fails, the file object is still returned.
	 */
	private File getTempFile() {
		if (isSDCARDMOUNTED()) {
			File f = new File(mSdPath0, TEMP_PHOTO_FILE);
			try {
				f.createNewFile();
			} catch (IOException e) {

			}
			return f;
		} else {
			return null;
		}
	}

	private boolean isSDCARDMOUNTED() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	/**
	 * Request 1 is the album pick, which goes on to the crop screen. REQ_CODE_PICK_IMAGE is the
	 * crop result, which is read back from temp.jpg.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK && imageReturnedIntent != null) {
				try{
					Uri uri = imageReturnedIntent.getData();
					if (uri != null) {
						imageCropBig(uri);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			break;
		case REQ_CODE_PICK_IMAGE:
			if (resultCode == RESULT_OK && imageReturnedIntent != null) {
				File sfile = new File(mSdPath0 + "/" + TEMP_PHOTO_FILE);
				if (sfile.exists()) {
					String toPath = mSdPath0 + "/" + TEMP_PHOTO_FILE;
					// The decoded crop is saved whole to photoPath_b, its face crop to photoPath,
					// and a 90x90 scale of the face crop to photoPath_t. manageCloneServer later
					// uploads whichever of these files exist.
					Bitmap bitmap = Global.UriToBitmapCompress(toPath, manage.this);
					Global.SaveBitmapToPath(bitmap, photoPath_b);

					faceBitmap = Global.faceBitmap(bitmap);
					// The source bitmap is recycled once the face crop is made from it; faceBitmap
					// stays alive because it is set on the image view below.
					if(bitmap != null){bitmap.recycle();}
					Global.SaveBitmapToPath(faceBitmap, photoPath);

					Bitmap s = Bitmap.createScaledBitmap(faceBitmap, 90, 90, true);
					Global.SaveBitmapToPath(s, photoPath_t);									

					if(s != null){
						s.recycle();
						s = null;
					}
					mPhotoImageView.setImageBitmap(faceBitmap);
					// temp.jpg is deleted only after all three outputs are saved.
					sfile.delete();
				}
			}
			break;
		}
	}

	/**
	 * Asks before leaving only when a popup edit was confirmed; otherwise it closes directly.
	 */
	@Override
	public void onBackPressed() {
		if(changed){
			finishConfirm();
		}
		else{
			finishActivity();
		}
	}
	
	/**
	 * Records AppCon.logInTime before closing, as onStop also does.
	 */
	private void finishActivity(){
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}
	
	protected void finishConfirm() {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.warning));
		dialog.setMessage(getString(R.string.finish_no_save));
		dialog.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finishActivity();
				}
			});
		dialog.setNegativeButton(getString(R.string.cancel), null);
		dialog.show();
	}

	/**
	 * Writes one string into the named preferences file; commit writes synchronously.
	 */
	public void savePref(String key, String key1, String value) {
		SharedPreferences pref;
		pref = getSharedPreferences(key, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key1, value);
		edit.commit();
	}
	
	/**
	 * Edits one TextView through a dialog, where title selects the filtering rule. Confirming
	 * always sets the text, even when the value was blanked, and marks the screen changed. For
	 * example a height of "abc" becomes empty, which save accepts, while an empty year fails save.
	 */
	public void popup(final TextView textview, final String title, String info) {

		AlertDialog.Builder alert = new AlertDialog.Builder(manage.this); 
		alert.setTitle(getString(R.string.input));
		alert.setMessage(title);	

		// Set an EditText view to get user input 
		final EditText input = new EditText(manage.this);
		if(title.equals(getResources().getString(R.string.r_pmsg))){
			// Only the status message is capped, at 65 characters.
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(65) });	
		}
		alert.setView(input);
		input.setText(info);
		// The focus and keyboard request is delayed by 100 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				input.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(input, 0);
			}
		}, 100);
		alert.setPositiveButton(getString(R.string.confirm), 
				new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString(); 
					// When lib.wordchk1 matches, the field is cleared and no other filter runs.
					if(lib.wordchk1(value)){
						Toast.makeText(getBaseContext(), getResources().getString(R.string.prohit), Toast.LENGTH_SHORT).show();
						value = "";
					}
					else{
						String mString;

						//아이디 필터링
						if(title.equals(getResources().getString(R.string.r_name))){
							mString = lib.filterChar_sep(value);
							// The toast shows only when lib.filterChar_sep removed something, and
							// the filtered text is kept either way.
							if(!value.equals(mString)){
								Toast.makeText(getBaseContext(), getResources().getString(R.string.no_sc), Toast.LENGTH_SHORT).show();
							}
							value = mString;
						}
						//그 외
						else if(title.equals(getResources().getString(R.string.r_nickname))){
							mString = lib.filterChar_sep(value);
							if(!value.equals(mString)){
								Toast.makeText(getBaseContext(), getResources().getString(R.string.no_sc_ch), Toast.LENGTH_SHORT).show();
							}
							value = mString;
						}
						else if(title.equals(getResources().getString(R.string.r_pmsg)) | title.equals(getResources().getString(R.string.r_belong))){
							mString = lib.filterChar_sep(value);
							if(!value.equals(mString)){
								Toast.makeText(getBaseContext(), getResources().getString(R.string.no_sc_ch), Toast.LENGTH_SHORT).show();
							}
							value = mString;
						}
						//나이 및 키나 몸무게
						else if((title.equals(getResources().getString(R.string.r_bone)) | title.equals(getResources().getString(R.string.r_height)) | title.equals(getResources().getString(R.string.r_weight))) && !lib.isNumber2(value)){
							Toast.makeText(getBaseContext(), getResources().getString(R.string.number_only), Toast.LENGTH_SHORT).show();
							value = "";
						}
					}
					textview.setText(value); 
					changed = true;
				}
			});  
		alert.setNegativeButton(getString(R.string.cancel),
				null);
		alert.show();
	}

	/**
	 * Returns "" when the key is missing, so the orientation checks in onCreate then match neither
	 * value.
	 */
	public String getPref(String key, String key1) {
		SharedPreferences pref;
		pref = getSharedPreferences(key, MODE_PRIVATE);
		return pref.getString(key1, "");
	}

	/**
	 * Asks the crop screen for a fixed 200x200 square written to the temp file. Its result arrives
	 * under REQ_CODE_PICK_IMAGE.
	 */
	public void imageCrop(Uri uri) {
		Intent in = new Intent(this, CropImage.class);
		in.setDataAndType(uri, "image/*");
		in.putExtra("outputX", 200);
		in.putExtra("outputY", 200);
		in.putExtra("aspectX", 1);
		in.putExtra("aspectY", 1);
		in.putExtra("scale", true);
		in.putExtra("output", getTempUri());
		startActivityForResult(in, REQ_CODE_PICK_IMAGE);
	}
	/**
	 * Free-shape crop with face detection off, written to the same temp file and returned under
	 * the same request code as imageCrop.
	 */
	public void imageCropBig(Uri uri) {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int h_rate = dm.widthPixels;
		int rate = dm.heightPixels/h_rate;

		Intent in = new Intent(this, CropImage.class);
		in.setDataAndType(uri, "image/*");
		in.putExtra("scale", true);
		in.putExtra("noFaceDetection", true);
		in.putExtra("output", getTempUri());
		startActivityForResult(in, REQ_CODE_PICK_IMAGE);
	}
	
	/**
	 * Returns 0 when the key is missing.
	 */
	public long getPrefi(String key, String key1) {
		SharedPreferences pref;
		pref = getSharedPreferences(key, MODE_PRIVATE);
		return pref.getLong(key1, 0);
	}
	public void savePrefi(String key, String key1, long value1) {
		SharedPreferences pref;
		pref = getSharedPreferences(key, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(key1, value1);
		edit.commit();
	}
	
	/**
	 * Shows the loader and sends the fetch with onNotify as listener. The starting retry of 1
	 * gives three attempts under onNotify's retry < 3 check.
	 */
	public void getCloneInfo(String fid){
		showLoading(true);
		mRank = new HttpHelper();
		Map params = mRank.getCloneInfo(AppCon.myEmailid_enc, fid);	
		if(AppCon.testmode == 1){Log.i("param", ""+params);}
		ConnectControler controler = new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST);
		controler.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, 1);
	}	
	
	/**
	 * i is the attempt number passed to the listener. Existing temp files are counted into ii (0
	 * to 3); any count above 0 raises imgEdit and sends a multipart upload with the paths in the
	 * order b, face, thumbnail, otherwise a plain POST.
	 */
	public void manageCloneServer(int i){

		String imgf;
		ArrayList<String> dataPath = new ArrayList<String>();
		dataPath.add(photoPath_b);
		dataPath.add(photoPath);
		dataPath.add(photoPath_t);	
		int ii =0;
		for (int p = 0; p < dataPath.size(); p++) {
			imgf = dataPath.get(p);
			File file = new File(imgf);
			if (file.exists()) {
				ii ++;
			}
		}
		if(ii > 0){
			imgEdit = imgEdit + 1;
		}
		DecimalFormat df = new DecimalFormat("00");
		// Month followed by a two-digit day, for example month 3 and day 5 gives "305", and month
		// 12 and day 25 gives "1225". This is the format onNotify2 splits.
		birth = month + df.format(birthd);
		
		mRank = new HttpHelper();
		Map params = mRank.manageClone(AppCon.myEmailid_enc, info.fid, nickname, rjob, belong, height, weight, nation, birthy, birth, blood, statusmsg, teach, publicity, ii, imgEdit, photoL, old);
		if(ii>0){
			// dataPath always lists all three paths, even when only some of the files exist.
			ConnectControlerMulti controler = new ConnectControlerMulti(ConnectControlerMulti.URLMULTI, params, IRequestMethod.METHOD.POSTMULTI, dataPath);
			controler.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyManage, "", "", params, i);
		}
		else{
			ConnectControler controler = new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST);
			controler.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyManage, "", "", params, i);
		}
		if(AppCon.testmode == 1){Log.i("param", ""+params);}
	}
	
	/**
	 * Temp images are removed when the screen is destroyed, as well as after a successful save.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		delTempFile();
	}
	
	/**
	 * Deletes the three temp images if they exist, then releases faceBitmap.
	 */
	private void delTempFile(){
		File f = new File(photoPath);
		if (f.exists()) {
			if(AppCon.testmode == 1){Log.w("my profile", "삭제 " + photoPath);}
			f.delete();
		}
		f = new File(photoPath_t);
		if (f.exists()) {
			if(AppCon.testmode == 1){Log.w("my profile", "삭제 " + photoPath_t);}
			f.delete();
		}
		f = new File(photoPath_b);
		if (f.exists()) {
			if(AppCon.testmode == 1){Log.w("my profile", "삭제 " + photoPath_b);}
			f.delete();
		}

		// faceBitmap may still be shown in mPhotoImageView, which lets it go before it is recycled.
		if(faceBitmap != null){mPhotoImageView.setImageDrawable(null); faceBitmap.recycle();}
	}

	/**
	 * layer_load is the overlay that covers the screen while a request is running.
	 */
	private void showLoading(boolean flag) {
		LinearLayout layer_load = (LinearLayout)findViewById(R.id.layer_load);
		if (flag) {
			layer_load.setVisibility(View.VISIBLE);
		} else {
			layer_load.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds the save action with id 1, always shown in the action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			MenuItem save_f = menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.save));
			save_f.setIcon(R.drawable.accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation goes through onBackPressed so that the unsaved-changes prompt still
		// applies.
		case android.R.id.home:
			onBackPressed();
			return true;
		case 1:
			save();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}  
	
	/**
	 * Runs Lib.passCheck every time the activity returns after being stopped.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		Lib.passCheck(this);
	}
	
	/**
	 * Updates AppCon.logInTime whenever the screen leaves the foreground.
	 */
	@Override
	public void onStop(){
		super.onStop();
		AppCon.logInTime = System.currentTimeMillis();
	}
}
