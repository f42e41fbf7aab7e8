/*
 * Runs the app's startup screen: it checks for a network, works out the user's encrypted account
 * id, has the server validate it, and then walks through terms, mismatch or duplicate prompts, a
 * one-time notice, storage permission, push-token registration and friend-list sync before opening
 * the main tab screen. The id comes from the encrypted "mail_id" preference, from the sign-in
 * activity on Android M and later, or from the device accounts on older versions. Server replies
 * arrive in onNotify, which fills many static AppCon fields and posts results to main-thread
 * Handlers that show dialogs or navigate. The usual order is onCreate, statusChk, chkUserId,
 * onStartThreadChkUser, onNotify, chkUserHandler, noticeChk, permissionlistener, goToMain,
 * SyncFriendList and goTabMain. The activity fields myEmailid_enc, nomatch, duplicate and the
 * notice values carry state between these steps.
 */
package com.teldalin.Gatalk_market;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.ChkProduct;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class intro extends AppCompatActivity {
	/**
	 * Set to this activity in onCreate; being static, it stays reachable from code that has no
	 * reference to the activity.
	 */
	public static Context mContext;
	/**
	 * "none" is the sentinel for no resolved account; chkUserId and onActivityResult compare
	 * against it. On pre-M devices it can hold several enc3 ids joined by "§". Being static, it
	 * keeps its value across new instances of this activity in the same process.
	 */
	public static String myEmailid_enc = "none";
	/**
	 * Overwritten by the "type" extra from the sign-in result and passed on to the terms screen as
	 * FriendInfo.where.
	 */
	public static String accountType = "";

	String CRYPTO_SEED_PASSWORD = "YOUR_CRYPTO_SEED_PASSWORD";
	String path = "";
	/**
	 * The three network flags are set once in onCreate; statusChk continues only if at least one
	 * is true.
	 */
	boolean is4g =false;
	boolean is3g =false;
	boolean isWifi =false;
	Lib lib = new Lib();

	long servererror = 0;
	/**
	 * Raw "shedule4" reply value; goToMain parses it into AppCon.adSchedule only when it is
	 * numeric.
	 */
	String shedule = "";
	/**
	 * Compared with the stored "readnoticeno" to decide whether the server notice is still unread.
	 */
	long notice_no =0;
	String notice_title ="";
	String notice ="";
	String errormsg="";
	long news_no =0;
	long help_no =0;
	String version_name_new ="";
	boolean offlline;
	/**
	 * Set to false when the reply's "gcmchk" field is "0".
	 */
	boolean isGcmIdServer = true;
	/**
	 * Sent with every user check; nomatchConfirm sets it to "ok" after the user accepts a
	 * mismatch, before the check is repeated.
	 */
	String nomatch = "";
	/**
	 * Sent with every user check; duplicateConfirm sets it to "ok" once the user picks one of
	 * several matching ids.
	 */
	String duplicate = "";
	public final String SENDER_ID = "YOUR_SENDER_ID";
	/**
	 * Stored under FCM/GCMtype when the server confirms a token registration.
	 */
	private String GCMtype = "new";
	String contact0 = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Assigned before anything else, so other code that reads intro.mContext sees this
		// instance while startup runs.
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro0);

		// Starts the Chat_DB service from a separate thread unless AppCon.is_Chat_DB is already
		// true.
		if(!AppCon.is_Chat_DB){
			onStartThread1();
		}

		// Stays true while this screen exists; onDestroy clears it.
		AppCon.intro_show = true;

		File int_dir = getFilesDir();
		if (int_dir != null)
		{
			path = int_dir.getAbsolutePath();
		}

		// An empty path means the internal files directory was unavailable. finish() only
		// schedules the close, so the rest of onCreate still runs.
		if(path.equals("")){
			Toast.makeText(this, getResources().getString(R.string.install_error), Toast.LENGTH_LONG).show();
			finish();
		}

		// Test mode only: writes enc3 and dec3 results for fixed strings to the log; nothing else
		// reads them.
		if(AppCon.testmode==1){
			Log.w("test_mail",lib.enc3("noname"));
			Log.w("test_mail",lib.enc3("운영자"));
			Log.w("test_mail",lib.dec3("+WJdYjfHMPhe0TcjOaRkkQ=="));
			Log.w("test_mail",lib.enc3("(삭제된 대화명)"));
			Log.w("test_mail",lib.enc3("(금지된 대화명)"));
			Log.w("test_mail",lib.enc3("가짜톡"));
			Log.w("test_mail",lib.enc3("tester.one@mail.example"));
			Log.w("test_mail",lib.enc3("tester.two@mail.example"));

		}

		// Test mode only: runs lib.wordchk1 on sample sentences and logs which branch matched.
		if(AppCon.testmode==1){
			if(lib.wordchk1("꼬맹이라니 너무해")){
				Log.w("prohibit_test","제목");
			}else if(lib.wordchk1("사랑한다 이 꼬맹아 너도 꼬맹이면서 너 만큼은 아니야 와 너무해.. 18 69 | 7086964 | 2021-07-18 18:18") || lib.wordchk1("홍길동")){
				Log.w("prohibit_test","say");
			}else if(lib.wordchk1("홍길동")){
				Log.w("prohibit_test","sayer");
			}else{
				Log.w("prohibit_test","이상_없음");
			}

		}

		// The splash image is a theme-dependent drawable resolved by lib.thmDraw.
		ImageView splash2 =(ImageView) findViewById( R.id.splash2);
		splash2.setImageDrawable(lib.thmDraw(getApplicationContext(), "thm_general_splash_image"));

		AppCon.noti = false;

		// Language code of the current locale; it is sent with the user check as a parameter.
		AppCon.mlocale = getResources().getConfiguration().locale.getLanguage();
		Log.i("mlocale",AppCon.mlocale);

		// A null active network leaves all three flags false, so statusChk shows the network
		// error. Mobile sets is3g, Wi-Fi sets isWifi and WiMAX sets is4g. Any other connection
		// type, such as Ethernet, also leaves every flag false and counts as no network.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm.getActiveNetworkInfo()!=null){
			switch(cm.getActiveNetworkInfo().getType()){
				case ConnectivityManager.TYPE_MOBILE:     // 연결된게 3g이면
					is3g = true;
					break;
				case ConnectivityManager.TYPE_WIFI:       // 연결된게 wifi면
					isWifi = true;
					break;
				case ConnectivityManager.TYPE_WIMAX:      // WiMAX는 4g로 처리
					is4g=true;
					break;
				default:
					break;
			}
		}

		statusChk();
	}
	/**
	 * Opens TermViewF with the terms type from the server reply and the sign-in account type
	 * packed in a FriendInfo extra.
	 */
	private void goTermView(String type){
		FriendInfo friend = new FriendInfo();
		Intent intent = new Intent(this, TermViewF.class);
		friend.type = type;
		friend.where = accountType;
		intent.putExtra("personinfo", friend);
		startActivity(intent);
	}


	/**
	 * Opens the profile screen with FriendInfo.where set to "1".
	 */
	private void goMyProfile(){
		FriendInfo friend = new FriendInfo();
		Intent intent = new Intent(this, myprofile.class);
		friend.where = "1";

		intent.putExtra("personinfo", friend);
		startActivity(intent);
	}

	/**
	 * Uses the non-short-circuit &, which gives the same result here because the operands are
	 * plain booleans. Without a connection, the only way out of the dialog finishes the activity.
	 */
	private void statusChk(){
		if(!is4g & !is3g &!isWifi){
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.nw_error))
					.setMessage(getResources().getString(R.string.nw_error_info))
					.setPositiveButton(getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();
		}else{

			chkUserId();
		}
	}

	/**
	 * Resolves myEmailid_enc, then either starts the server check or routes to sign-in or an
	 * auth-error dialog.
	 */
	private void chkUserId(){
		if(AppCon.testmode==1) Log.w("pref 계정","chkUserId()");
		String pref_emailid = getPref("mail_id","mail_id");

		if(AppCon.testmode==1) Log.w("pref 계정",pref_emailid);

		if(AppCon.testmode==1) if(!pref_emailid.equals("")) { Log.w("pref 계정 dec", lib.dec2(pref_emailid));}

		// A stored id that dec2 cannot decode comes back as "dec_err"; it is wiped so the flow
		// treats the user as having no saved account.
		if(!pref_emailid.equals("")) {
			if(lib.dec2(pref_emailid).equals("dec_err")){
				savePref("mail_id", "mail_id", "");
				pref_emailid = "";
			}
		}

		if(pref_emailid.equals("")){
			if(AppCon.testmode==1) Log.w("pref 계정","empty!");

			// From Android M on, the id comes from the sign-in activity (request 1000). Older
			// versions read the device accounts directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				loginSNS();
			}else{
				ArrayList<String> acountArray = new ArrayList<String>();
				acountArray=lib.acountArray(this);

				// Each account is enc3-encoded and appended after a "§" separator; for accounts a
				// and b the result is enc3(a)+"§"+enc3(b). The loop starts from the current static
				// value, so anything other than "none" is appended to.
				for(int i=0;i<acountArray.size();i++){
					if(AppCon.testmode==1) Log.w("계정",acountArray.get(i));

					if(myEmailid_enc.equals("none")){
						myEmailid_enc = lib.enc3(acountArray.get(i));
					}else{
						myEmailid_enc = myEmailid_enc + "§" + lib.enc3(acountArray.get(i));
					}
				}

				if(myEmailid_enc.equals("none")){
					authConfirm("");
				}else{
					onStartThreadChkUser();
				}
			}
		}else{
			// The preference holds the enc2 form while the server check uses enc3, so the id is
			// decoded and re-encoded.
			myEmailid_enc = lib.enc3(lib.dec2(pref_emailid));

			if(AppCon.testmode==1) Log.w("pref 계정 enc",myEmailid_enc);

			if(AppCon.testmode==1) Log.w("hacker",lib.dec3("vpEYJ0XAh3xnX6B/fy+vkA=="));
			onStartThreadChkUser();
		}
	}

	/**
	 * The sign-in result comes back under request code 1000 with "emailId" and "type" extras.
	 */
	private void loginSNS(){
		Intent intent = new Intent(this, auth.class);
		FriendInfo friend = new FriendInfo();
		friend.where = "first";
		intent.putExtra("personinfo", friend);
		startActivityForResult(intent, 1000);
	}

	/**
	 * Account picker limited to three account types; its result comes back under request code 1.
	 */
	private void chooseAccountIntent(){
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
			Intent intent = AccountManager.newChooseAccountIntent(
					null,
					null,
					new String[]{"com.google", "com.android.email", "com.nhn.android.naveraccount"},
					null,
					null,
					null,
					null);

			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result of the account picker from chooseAccountIntent.
		if(requestCode == 1){
			if(resultCode == RESULT_OK) {
				if(data!=null){
					Bundle extras = data.getExtras();
					// The extras are read without a null check, so a successful result is expected
					// to carry both account keys.
					String accountName = extras.getString(AccountManager.KEY_ACCOUNT_NAME);
					String accountType = extras.getString(AccountManager.KEY_ACCOUNT_TYPE);
					Log.d("Account", "Account Name: " + accountName);
					Log.d("Account", "Account Type: " + accountType);

					// For the third account type listed in chooseAccountIntent, a fixed mail
					// domain is appended to the account name before encoding. For the other types,
					// only names that match the platform e-mail pattern are used. Otherwise
					// myEmailid_enc keeps its previous value.
					if(accountType.equals("com.nhn.android.naveraccount")){
						myEmailid_enc = lib.enc3(accountName+"@naver.com");
						Log.d("Account", "Account Name nvaer: " + accountName+"@naver.com");
					}else if (android.util.Patterns.EMAIL_ADDRESS.matcher(accountName).matches()) {
						myEmailid_enc = lib.enc3(accountName);
					}
				}

				// Still "none" means no usable account was found, so the auth-error dialog closes
				// the app.
				if(myEmailid_enc.equals("none")){
					authConfirm("");
				}else{
					onStartThreadChkUser();
				}

			}else{
				authConfirm("");
			}
		}else if(requestCode == 1000){
			if(resultCode == RESULT_OK) {
				if(data!=null){
					Bundle extras = data.getExtras();
					String emailId = extras.getString("emailId");
					accountType = extras.getString("type");

					// A null or empty emailId shows the auth-error dialog instead of setting an
					// id.
					if(emailId!=null&&!emailId.equals("")){
						if(AppCon.testmode==1) Log.d("Account", "Account Name: " + emailId);
						myEmailid_enc = lib.enc3(emailId);
					}else{
						authConfirm("");
					}
				}

				if(myEmailid_enc.equals("none")){
					authConfirm("");
				}else{
					onStartThreadChkUser();
				}

			}else{
				authConfirm("");
			}
		}
	}

	/**
	 * An empty msg shows auth_err_non alone; a non-empty msg gets auth_err appended after a blank
	 * line. Every caller in this class passes "". Confirming finishes the activity.
	 */
	private void authConfirm(String msg){
		if(!msg.equals("")){
			msg = msg + "\n\n" +getResources().getString(R.string.auth_err);
		}else{
			msg = getResources().getString(R.string.auth_err_non);
		}
		new AlertDialog.Builder(this).setMessage(msg)
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
	}

	/**
	 * Prepares the app folders on shared storage, or closes the app if no storage root is
	 * available.
	 */
	private void makeDirectory(){
		String sdRoot=lib.mSdPathCache(this);
		if(sdRoot.equals("")){
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.sd_error))
					.setMessage(getResources().getString(R.string.sd_error_info))
					.setPositiveButton(getResources().getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).show();
		}else{
			// sdRoot is joined without a separator, so lib.mSdPathCache must return a path that
			// already ends with one.
			File file = new File(sdRoot+"CloneTalk/");
			if (!file.isDirectory()) {
				file.mkdirs() ;
			}

			File file2 = new File(sdRoot+"CloneTalk/friend/");
			if (!file2.isDirectory()) {
				file2.mkdirs() ;
			}

			// An empty .nomedia file in each folder keeps the platform media scanner from indexing
			// its contents. Write failures are ignored; only close failures are printed.
			File fileNoMedia = new File(file + "/.nomedia");
			if(!fileNoMedia.exists()) {
				BufferedWriter outFile = null;
				try {
					outFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file + "/.nomedia"), "UTF-8")) ;
					outFile.write("");
				} catch (Exception e) {
				} finally {
					try {
						if(outFile != null)	outFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			File fileNoMedia2 = new File(file2 + "/.nomedia");
			if(!fileNoMedia2.exists()) {
				BufferedWriter outFile = null;
				try {
					outFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file2 + "/.nomedia"), "UTF-8")) ;
					outFile.write("");
				} catch (Exception e) {
				} finally {
					try {
						if(outFile != null)	outFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Final step before the main screen: copies reply values into AppCon, starts token
	 * registration, then the friend sync.
	 */
	public void goToMain() {
		makeDirectory();

		// The & evaluates both checks. A value such as "3" sets adSchedule to 3; an empty or
		// non-numeric value leaves AppCon.adSchedule as it was.
		if(!shedule.equals("") & lib.isNumber2(shedule)){
			AppCon.adSchedule = Integer.parseInt(shedule);
		}
		if(AppCon.testmode==1) Log.w("스케쥴",""+AppCon.adSchedule);

		AppCon.news_no = news_no;
		AppCon.help_no = help_no;
		AppCon.version_name_new = version_name_new;

		// The token arrives asynchronously. It is sent only when it differs from the stored
		// regiID, and the onNotify handler updates the stored copy only after the server confirms
		// it.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
					@Override
					public void onSuccess(InstanceIdResult instanceIdResult) {
						String token = instanceIdResult.getToken();
						if(token !=null&&!token.equals("")) {
							String regiID = getPref("FCM", "regiID");
							if (regiID.equals(token)) {
								if(AppCon.testmode==1) Log.d("FCM", "Refreshed token already registered: " + token);
							} else {
								if(AppCon.testmode==1) Log.d("FCM", "Refreshed token regist: " + token);

								sendRegistrationID(token);
							}
						}
					}
				});

		// The friend sync runs on its own thread while the loading layer covers the screen.
		onStartThreadFriendList();
		showLoading(true);
	}

	/**
	 * Returns the installer package recorded by the platform, which can be null when the installer
	 * is unknown.
	 */
	public String getFromInstalledMarket(Context context, String applicationId) {
		PackageManager pm = context.getPackageManager();
		return pm.getInstallerPackageName(applicationId);
	}

	/**
	 * The worker thread only starts the Chat_DB service.
	 */
	public void onStartThread1() {
		startDB checkDB = new startDB(); checkDB.start();
	}
	private class startDB extends Thread{
		public void run() {
			startServiceDB();
		}
	}

	void startServiceDB(){
		Intent intent2 = new Intent(this, Chat_DB.class);
		startService(intent2);
	}

	/**
	 * Creates a ChkProduct and calls getPointNew and then checkProductNew, in that order.
	 */
	private void chkProduct(){
		ChkProduct chkProduct = new ChkProduct(this);
		chkProduct.getPointNew(this);
		chkProduct.checkProductNew(this);
	}

	/**
	 * Returns "" for a missing key; callers treat "" as absent.
	 */
	public String getPref(String fileID, String key) {
		SharedPreferences pref = this.getSharedPreferences(fileID, MODE_PRIVATE);
		return pref.getString(key, "");
	}

	/**
	 * Both buttons finish the activity: confirm first opens the store page for AppCon.pkg_name. An
	 * "update" reply therefore never reaches the main screen.
	 */
	public void versionConfirm( ) {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.version_up))
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+AppCon.pkg_name));
								startActivity(intent);
								finish();
							}
						}).setNegativeButton(getResources().getString(R.string.later),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	/**
	 * Same dialog as versionConfirm, but confirm launches the fixed package from checkPackage or
	 * opens its store page.
	 */
	public void versionConfirmTemp( ) {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.version_up))
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent;
								intent = checkPackage("com.teldalin.installclonetalk");
								startActivity(intent);
								finish();
							}
						}).setNegativeButton(getResources().getString(R.string.later),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	/**
	 * Starts with a store-page intent and replaces it with the package's launch intent if the
	 * package is found among the installed applications.
	 */
	private Intent checkPackage(String targetPackage){
		Intent intent = null;
		PackageManager Pm = getPackageManager();
		List<ApplicationInfo> packages = Pm.getInstalledApplications(PackageManager.GET_META_DATA);
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + targetPackage));

		for (ApplicationInfo packageInfo : packages) {
			if(targetPackage.equals(packageInfo.packageName)){
				intent = new Intent(Pm.getLaunchIntentForPackage(packageInfo.packageName));
				return intent;
			}
		}
		return intent;
	}

	/**
	 * Shown for a "baduser" reply; confirming finishes the activity.
	 */
	public void errorConfirm() {
		new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.server_error))
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
	}


	/**
	 * Shows the server's notice title and text as a maintenance message; confirming finishes the
	 * activity.
	 */
	public void serverChkConfirm() {
		new AlertDialog.Builder(this)
				.setTitle(notice_title)
				.setMessage(notice)
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
	}

	/**
	 * Confirming stores notice_no as the last read number, so the same notice is skipped next
	 * time, and then continues to goToMain.
	 */
	public void noticeConfirm() {
		new AlertDialog.Builder(this)
				.setTitle(notice_title)
				.setMessage(notice)
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								savePrefi("notice", "readnoticeno", notice_no);
								dialog.cancel();
								goToMain();
							}
						}).show();
	}

	/**
	 * commit() writes synchronously before returning.
	 */
	public void savePref(String filID, String key, String value) {
		SharedPreferences pref = getSharedPreferences(filID, MODE_PRIVATE);
		SharedPreferences.Editor ed;
		ed = pref.edit();
		ed.putString(key, value);
		ed.commit();
	}

	private void showLoading(boolean flag){
		LinearLayout layer_load =(LinearLayout)findViewById(R.id.layer_load);
		int visible = (flag)?View.VISIBLE:View.GONE;
		layer_load.setVisibility(visible);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppCon.intro_show =false;
	}

	/**
	 * Returns 0 for a missing key. A fresh install therefore shows any notice numbered 1 or
	 * higher, and a notice_no of 0 is never shown.
	 */
	public long getPrefi(String filID, String key) {
		SharedPreferences pref = this.getSharedPreferences(filID, MODE_PRIVATE);
		return pref.getLong(key, 0);
	}

	public void savePrefi(String filID, String key, long value) {
		SharedPreferences pref = getSharedPreferences(filID, MODE_PRIVATE);
		SharedPreferences.Editor ed;
		ed = pref.edit();
		ed.putLong(key, value);
		ed.commit();
	}

	/**
	 * Every call starts a new thread; nomatchConfirm and duplicateConfirm call it again to repeat
	 * the check with updated flags.
	 */
	public void onStartThreadChkUser() {
		chkUserServer chkUser = new chkUserServer();
		chkUser.start();
	}

	private class chkUserServer extends Thread{
		public void run() {
			chkUser();
		}
	}

	/**
	 * Shared helper replaced by each chkUser and sendRegistrationID call; onNotify uses whichever
	 * instance is current to parse replies.
	 */
	private HttpHelper mRank = null;

	/**
	 * Sends the current id (possibly a "§"-joined list), locale, app version, a fixed "google"
	 * value, the nomatch and duplicate flags, and the stored token. Empty tags and a try count of
	 * 1 start the retry cycle in onNotify.
	 */
	public void chkUser(){
		mRank = new HttpHelper();
		String regiID =getPref("FCM", "regiID");
		Map<String, String> params = mRank.chkUser(myEmailid_enc, AppCon.mlocale, AppCon.current_version, "google", nomatch, duplicate, regiID);
		new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
				.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, 1);
		if(AppCon.testmode==1) Log.i("param", params+"");
	}

	/**
	 * An empty token shows a blocking dialog only when AppCon.mode is "r"; otherwise it is
	 * ignored. The token goes in as tag1 so the reply handler can store it.
	 */
	public void sendRegistrationID(String regiID) {
		if (regiID.equals("")) {
			if (AppCon.mode.equals("r")) {
				gcmErrorConfirm(getResources().getString(R.string.no_gcm_id_info));
				return;
			}
		}else{
			mRank = new HttpHelper();

			Map<String, String> params = mRank.rgiGCM(AppCon.myEmailid_enc, regiID);
			// Registers under AppCon.myEmailid_enc, the id the user-check reply put there, not the
			// activity's myEmailid_enc field.
			new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
					.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, regiID, "", params, 1);
			if(AppCon.testmode==1) Log.i("GCM-param", params+"");
		}
	}

	/**
	 * Any message shown here closes the activity on confirm.
	 */
	public void gcmErrorConfirm(String msg) {
		new AlertDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();

	}

	/**
	 * Single callback for every request started here; actionNumber selects how the reply is read.
	 */
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		String execute;

		@SuppressWarnings("rawtypes")
		@Override
		public void onNotify(boolean result, int actionNumber, Object response, String tag1, String tag2, Map params, int tryCount) {
			if (result) {
				// The "execute" field is read for every successful reply, before the actionNumber
				// branch.
				execute = mRank.PasingSingleValue(response, "execute").trim();
				if (actionNumber == 4482) {
					if (execute.trim().equals("done")) {
						if(AppCon.testmode==1) Log.i("FCM", "서버등록완료");
						// The token is persisted only after the server answers "done". tag1
						// carries the regiID that sendRegistrationID passed to onConnection.
						savePref("FCM", "regiID", tag1);
						savePref("FCM", "regiVersion", AppCon.current_version);
						savePref("FCM", "regianver", Build.VERSION.RELEASE);
						savePref("FCM", "GCMtype", GCMtype);
					}
				}else if(actionNumber == 5572){
					// An "error" reply is turned into a toast through failHandler; the activity
					// stays open.
					if (execute.trim().equals("error")) {
						String errormsg = getResources().getString(R.string.server_fail);
						failHandler.sendMessage(Message.obtain(failHandler, 1, errormsg));

					}
				}else if(actionNumber == 5579){
					// Reads the user-check reply: ad settings, notice data, the account id,
					// balances and a few flags.
					if(AppCon.testmode==1) Log.i("CHKUSER", execute);

					shedule = mRank.PasingSingleValue(response, "shedule4").trim();

					AppCon.sheduleList = mRank.PasingSingleValue(response, "sheduleList").trim();
					// The schedule list is persisted even when empty, overwriting any earlier
					// stored value.
					savePref("adinfo", "sheduleList", AppCon.sheduleList);

					AppCon.sheduleList_inter_f = mRank.PasingSingleValue(response, "sheduleList_inter_f").trim();
					AppCon.sheduleList_inter_c = mRank.PasingSingleValue(response, "sheduleList_inter_c").trim();

					String shedule_inter2 = mRank.PasingSingleValue(response, "shedule_inter2").trim();
					String shedule_inter_cpi = mRank.PasingSingleValue(response, "shedule_inter_cpi").trim();
					String shedule_native = mRank.PasingSingleValue(response, "shedule_native").trim();
					String adTime = mRank.PasingSingleValue(response, "at").trim();
					String adTime_n = mRank.PasingSingleValue(response, "at_n").trim();
					String adTime_i = mRank.PasingSingleValue(response, "at_i").trim();

					String interTime = mRank.PasingSingleValue(response, "it").trim();

					String rt = mRank.PasingSingleValue(response, "rt").trim();
					// A non-numeric "rt" leaves AppCon.refresh_time unchanged; the same holds for
					// the other isNumber2-guarded fields below.
					if(lib.isNumber2(rt)) AppCon.refresh_time = Integer.parseInt(rt);

					AppCon.refresh_cli = mRank.PasingSingleValue(response, "ref_cli").trim();

					AppCon.ad_log = mRank.PasingSingleValue(response, "ad_log").trim();
					AppCon.ad_log_inter = mRank.PasingSingleValue(response, "ad_log_inter").trim();

					AppCon.adMixerAlt = mRank.PasingSingleValue(response, "adMixerAlt").trim();

					String adAltTime_s = mRank.PasingSingleValue(response, "adAltTime_s").trim();
					if(lib.isNumber2(adAltTime_s)) AppCon.adAltTime_s = Integer.parseInt(adAltTime_s);

					String adAltTime_e = mRank.PasingSingleValue(response, "adAltTime_e").trim();
					if(lib.isNumber2(adAltTime_e)) AppCon.adAltTime_e = Integer.parseInt(adAltTime_e);

					AppCon.front_banner = mRank.PasingSingleValue(response, "front_banner").trim();

					//movieSchedule
					AppCon.movieSchedule = mRank.PasingSingleValue(response, "movieSchedule").trim();
					savePref("adinfo", "movieSchedule", AppCon.movieSchedule);

					// Numeric banner values are applied and persisted; empty or non-numeric ones
					// reset the AppCon value to 0 but leave the stored preference untouched. For
					// example, "2" sets 2 and saves it, and "abc" sets 0.
					String defBanner  = mRank.PasingSingleValue(response, "defBan").trim();
					if(!defBanner.equals("") & lib.isNumber2(defBanner)){
						AppCon.defaultBanner = Integer.parseInt(defBanner);
						savePref("adinfo", "defaultBanner", defBanner);
					}else{
						AppCon.defaultBanner = 0;
					}

					String defBanner2  = mRank.PasingSingleValue(response, "defBan2").trim();
					if(!defBanner2.equals("") & lib.isNumber2(defBanner2)){
						AppCon.defaultBanner2 = Integer.parseInt(defBanner2);
						savePref("adinfo", "defaultBanner2", defBanner2);
					}else{
						AppCon.defaultBanner2 = 0;
					}

					String defBanner_sea  = mRank.PasingSingleValue(response, "defBan_sea").trim();
					if(!defBanner_sea.equals("") & lib.isNumber2(defBanner_sea)){
						AppCon.defaultBanner_sea = Integer.parseInt(defBanner_sea);
						savePref("adinfo", "defaultBanner_sea", defBanner_sea);
					}else{
						AppCon.defaultBanner_sea = 0;
					}


					AppCon.adSchedule_inter = shedule_inter2;
					savePref("adinfo", "adSchedule_inter", shedule_inter2);

					AppCon.adSchedule_inter_cpi = shedule_inter_cpi;
					savePref("adinfo", "adSchedule_inter_cpi", shedule_inter_cpi);

					// Unlike the other schedule values, the native schedule is kept only in
					// memory.
					AppCon.adSchedule_native = shedule_native;

					if(!adTime.equals("") & lib.isNumber2(adTime)){
						AppCon.adTime = Integer.parseInt(adTime);
						savePref("adinfo", "adTime", adTime);
					}else{
						AppCon.adTime = 0;
					}

					if(!adTime_n.equals("") & lib.isNumber2(adTime_n)){
						AppCon.adTime_n = Integer.parseInt(adTime_n);
						savePref("adinfo", "adTime_n", adTime_n);
					}else{
						AppCon.adTime_n = 0;
					}

					if(!adTime_i.equals("") & lib.isNumber2(adTime_i)){
						AppCon.adTime_i = Integer.parseInt(adTime_i);
						savePref("adinfo", "adTime_i", adTime_i);
					}else{
						AppCon.adTime_i = 0;
					}

					// interTime falls back to 2 rather than 0 when the reply has no usable value.
					if(!interTime.equals("") & lib.isNumber2(interTime)){
						AppCon.interTime = Integer.parseInt(interTime);
						savePref("adinfo", "interTime", interTime);
					}else{
						AppCon.interTime = 2;
					}

					AppCon.cfirst = mRank.PasingSingleValue(response, "cfirst").trim();

					// reval_news_no is reused for the notice, news and help numbers; each is
					// applied only when numeric.
					String reval_news_no = mRank.PasingSingleValue(response, "notice_no").trim();
					if(lib.isNumber2(reval_news_no)){
						notice_no = Long.parseLong(reval_news_no);
					}

					notice_title = mRank.PasingSingleValue(response, "notice_title").trim();
					notice = mRank.PasingSingleValue(response, "notice").trim();

					reval_news_no = mRank.PasingSingleValue(response, "news_no").trim();
					if(lib.isNumber2(reval_news_no)){
						news_no = Long.parseLong(reval_news_no);
					}

					reval_news_no = mRank.PasingSingleValue(response,"help_no").trim();
					if(lib.isNumber2(reval_news_no)){
						help_no = Long.parseLong(reval_news_no);
					}

					version_name_new = mRank.PasingSingleValue(response, "version_name").trim();

					String term = mRank.PasingSingleValue(response, "term").trim();
					String uid = mRank.PasingSingleValue(response, "uid").trim();
					// Split on "§": one id gives one element and several ids give several. An
					// empty uid still splits into a single "", which the check below sends to the
					// terms screen.
					String[] uid_arr = uid.split("§");
					// The non-short-circuit | evaluates all three tests. An empty uid, "noid" or
					// an "execute" of "nodata" sends the user to the terms screen with the "term"
					// type.
					if(uid.equals("") | uid.equals("noid") | execute.equals("nodata")){
						termHandler.sendMessage(Message.obtain(termHandler, 1, term));
					}else{

						// A single id not equal to "error" is adopted. If dec3 can decode it, the
						// plain value is stored in enc2 form, the form chkUserId reads on the next
						// start.
						if (uid_arr.length==1) {
							if (!uid_arr[0].equals("error")) {
								AppCon.myEmailid_enc = uid_arr[0];
								AppCon.myEmailid_dec = lib.dec3(AppCon.myEmailid_enc);
								if (!AppCon.myEmailid_dec.equals("dec_err")) {
									savePref("mail_id", "mail_id", lib.enc2(AppCon.myEmailid_dec));

									// Tests the id the request was sent with, since the activity
									// field is only updated afterwards; an e-mail-shaped value is
									// stored as the certified id.
									if(android.util.Patterns.EMAIL_ADDRESS.matcher(lib.dec3(myEmailid_enc)).matches()) {
										savePref("mail_id", "emailID_certify", myEmailid_enc);
										savePref("mail_id", "type", "certify");
									}
								}

								myEmailid_enc = AppCon.myEmailid_enc;
							}

							// "noterm" sends the user to the terms screen; every other "execute"
							// value goes to chkUserHandler for dispatch.
							if(execute.equals("noterm")){
								termHandler.sendMessage(Message.obtain(termHandler, 1, term));

							}else{
								chkUserHandler.sendMessage(Message.obtain(chkUserHandler, 1, execute));
							}
						}else{
							// Several ids are forwarded as the untrimmed raw string so
							// duplicateConfirm can split and decode them. The fields below are
							// parsed after this message has been queued.
							duplicateHandler.sendMessage(Message.obtain(duplicateHandler, 1, mRank.PasingSingleValue(response,"uid")));
						}
					}

					String add = mRank.PasingSingleValue(response, "add").trim();
					if(lib.isNumber2(add)){
						AppCon.adfree = Long.parseLong(add);
					}

					String point = mRank.PasingSingleValue(response, "point").trim();
					if(lib.isNumber2(point)){
						AppCon.point = Long.parseLong(point);
					}

					String gold = mRank.PasingSingleValue(response, "gold").trim();

					if(lib.isNumber2(gold)){
						AppCon.gold = Long.parseLong(gold);
					}

					String backchange = mRank.PasingSingleValue(response, "backchange").trim();
					if(lib.isNumber2(backchange)){
						AppCon.backchange = Long.parseLong(backchange);
					}

					String seed = mRank.PasingSingleValue(response, "seed").trim();
					if(lib.isNumber2(seed)){
						AppCon.seed = Long.parseLong(seed);
					}

					String link = mRank.PasingSingleValue(response, "link").trim();
					if(lib.isNumber2(link)){
						AppCon.link = Long.parseLong(link);
					}

					String gcmchk = mRank.PasingSingleValue(response, "gcmchk").trim();

					if(gcmchk.equals("0")){
						isGcmIdServer = false;
					}

					String lstt = mRank.PasingSingleValue(response, "lstt").trim();
					if(lib.isNumber2(lstt)){
						AppCon.lstt = Long.parseLong(lstt);
					}

					AppCon.iv = mRank.PasingSingleValue(response, "iv").trim();
					AppCon.sec= mRank.PasingSingleValue(response, "sec").trim();
					AppCon.load= mRank.PasingSingleValue(response, "load").trim();

					if(AppCon.testmode==1) Log.i("sec", AppCon.sec.equals("") ? "empty" : "set");

					AppCon.adamId= mRank.PasingSingleValue(response, "adamId").trim();
					AppCon.caulyId= mRank.PasingSingleValue(response, "caulyId").trim();

					if(AppCon.testmode==1) Log.i("adid",AppCon.adamId +" "+AppCon.caulyId);

					AppCon.mejo_media= mRank.PasingSingleValue(response, "media").trim();
					AppCon.mejo_section_banner= mRank.PasingSingleValue(response, "section_b").trim();
					AppCon.mejo_section_inter= mRank.PasingSingleValue(response, "section_i").trim();

					if(AppCon.testmode==1) Log.i("adid", AppCon.mejo_media+" "+AppCon.mejo_section_banner+" "+AppCon.mejo_section_inter);

					String summon = mRank.PasingSingleValue(response, "summon").trim();

					if(lib.isNumber2(summon)){
						AppCon.summon = Integer.parseInt(summon);
					}

					String finst = mRank.PasingSingleValue(response, "f_inst").trim();

					// A value of "1" switches the two settings off.
					if(finst.equals("1")){
						savePref("setting", "notimsg","OFF");
						savePref("setting", "slock_talk","OFF");
					}
				}else if(actionNumber ==5580){
					// A "done" reply is forwarded to chkUserHandler.
					if(execute.trim().equals("done")){
						chkUserHandler.sendMessage(Message.obtain(chkUserHandler, 1, execute));
					}

					if(AppCon.testmode==1) Log.i("CHKUSER", execute);
				}
			}else{

				// tryCount starts at 1, so failures at 1 and 2 repeat the same request with 2 and
				// 3, and a failure at 3 shows the network error. That makes three attempts in all,
				// and the tags are kept unchanged across retries.
				if (tryCount < 3) {
					tryCount = tryCount +1;
					ConnectControler connectControler = new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST);
					connectControler.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, tag1,tag2,params, tryCount);
					if(AppCon.testmode==1) Log.w("networkerror", "재시도 "+ tryCount);
				}else{
					String errormsg = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler, 1, errormsg));
				}
			}
		}

		@Override
		public void onNotify2(boolean result, int actionNumber, Object response, Object response2) {

		}
	};


	/**
	 * Runs on the main thread, where it turns the "execute" value into a dialog or the next step.
	 * Values without a branch, including "nouid", leave the screen as it is.
	 */
	@SuppressLint("HandlerLeak")
	Handler chkUserHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String info = msg.obj.toString().trim();

			if(info.equals("nouid")){
			}else if(info.equals("nomatch")){
				nomatchConfirm();
			}else if(info.equals("normal")){
				noticeChk();
			}else if(info.equals("update")){
				versionConfirm();
			}else if(info.equals("baduser")){
				errorConfirm();
			}else if(info.equals("server_chk")){
				serverChkConfirm();
			}else if(info.equals("MODE_UPDATEUSER_DONE")){
				// Brings the activity's id in line with AppCon before the notice and permission
				// step.
				myEmailid_enc = AppCon.myEmailid_enc;
				noticeChk();
			}
		}
	};

	/**
	 * Accepting sets nomatch to "ok" and repeats the check; the flag stays "ok" for any later
	 * check from this instance.
	 */
	public void nomatchConfirm() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.nomatch_tilte))
				.setMessage(getResources().getString(R.string.nomatch))
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								nomatch = "ok";
								onStartThreadChkUser();
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
	}

	public void duplicateConfirm(String uidList) {
		// Each "§"-separated id is decoded with dec3 so the spinner shows readable ids.
		String[] uids = uidList.split("§");
		List<String> uidList_func = new ArrayList<String>();
		for(int i=0;i<uids.length;i++){
			uidList_func.add(lib.dec3(uids[i]));
		}

		final Spinner spinner01 = new Spinner(this);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, uidList_func);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner01.setAdapter(adapter);

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(getString(R.string.warning));
		ad.setMessage(getString(R.string.dupicate_err));
		ad.setView(spinner01);
		ad.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The chosen text is re-encoded with enc3 and replaces myEmailid_enc before the
				// check is repeated with duplicate set to "ok". Cancel only closes the dialog.
				TextView tView = (TextView) spinner01.getSelectedView();
				String i_text = tView.getText().toString();
				myEmailid_enc = lib.enc3(i_text);
				duplicate = "ok";
				onStartThreadChkUser();
				dialog.cancel();
			}
		});
		ad.setNegativeButton(getString(R.string.cancel), null);
		ad.show();
	}



	/**
	 * Result of the storage permission request made in noticeChk.
	 */
	PermissionListener permissionlistener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			// The notice is shown only when it is newer than the last read number and its text
			// contains the "notice_baek_" marker. The marker is removed first; if nothing is left,
			// the flow goes straight to goToMain. For example, with a stored 5, notice_no 6 and
			// text "notice_baek_Hi", the dialog shows "Hi".
			if(getPrefi("notice", "readnoticeno")<notice_no){
				if(!notice.equals("") & notice.contains("notice_baek_")){
					notice = notice.replace("notice_baek_", "");
					if(!notice.equals("")){
						noticeConfirm();
					}else{
						goToMain();
					}
				}else{
					goToMain();
				}
			}else{
				goToMain();
			}
		}

		@Override
		public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			// Without the storage permissions the app closes.
			Toast.makeText(intro.this, getResources().getText(R.string.permission_denied), Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	/**
	 * Asks for read and write storage permission; the outcome goes to permissionlistener, and
	 * granted leads to goToMain.
	 */
	private void noticeChk(){
		TedPermission.with(this)
				.setPermissionListener(permissionlistener)
				.setRationaleMessage(getResources().getText(R.string.rationale_storage))
				.setDeniedMessage(getResources().getText(R.string.denied_msg))
				.setRationaleConfirmText(getResources().getText(R.string.confirm))
				.setGotoSettingButtonText(getResources().getText(R.string.setting))
				.setDeniedCloseButtonText(getResources().getText(R.string.close))
				.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.check();
	}

	/**
	 * Posted by SyncFriendList when no sync is due; opens the main tab screen without finishing
	 * this activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler succcessHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			goTabMain();
		}
	};

	/**
	 * Shows the error as a toast only, so the activity stays open.
	 */
	@SuppressLint("HandlerLeak")
	Handler failHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String errormsg = msg.obj.toString().trim();
			Toast.makeText(intro.this, errormsg, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Carries the terms type from the reply to goTermView on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler termHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String type = msg.obj.toString().trim();

			goTermView(type);
		}
	};

	/**
	 * Moves the raw id list to the main thread for duplicateConfirm.
	 */
	@SuppressLint("HandlerLeak")
	Handler duplicateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String uid = msg.obj.toString().trim();

			duplicateConfirm(uid);
		}
	};

	/**
	 * Confirm opens the terms screen with the given type; cancel finishes the activity.
	 */
	private void appInvenConfirm(final String info) {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.contentPolicyConfirm_t))
				.setMessage(getResources().getString(R.string.contentPolicyConfirm))
				.setPositiveButton(getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								goTermView(info);
							}
						}).setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}


	public void onStartThreadFriendList() {
		makeFriendContacts getInfo = new makeFriendContacts();
		getInfo.start();
	}

	private class makeFriendContacts extends Thread{
		public void run() {
			SyncFriendList();
		}
	}

	private void goTabMain(){
		FriendInfo friend = new FriendInfo();
		Intent intent = new Intent(this, TabMain_fragment.class);
		friend.name ="intro";
		intent.putExtra("personinfo", friend);
		startActivity(intent);
	}

	private void SyncFriendList(){
		// Time since the last friend sync; a missing "sync_time" reads as 0, so the first run
		// always syncs.
		long sync_time =getPrefi("friendsetting", "sync_time");
		long now = System.currentTimeMillis();
		long margin = now - sync_time;

		// 1000*60*60*12 is 43,200,000 ms (12 hours), which fits in an int. Within that window no
		// sync runs and the main screen opens at once. Otherwise Chat_DB.mContext sends the
		// contacts, and this method does not post to succcessHandler in that branch.
		if(margin>(1000*60*60*12)){
			Chat_DB.mContext.sendFriendContacts();
		}else{
			succcessHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Shows a fixed notice about a change in how data is kept. Confirming marks "ori_info" as read
	 * and restarts the flow at statusChk.
	 */
	private void oriConfirm() {
		new AlertDialog.Builder(this)
				.setTitle("가짜톡1, 2 운영 방식 변경 안내")
				.setMessage("가짜톡1과 가짜톡2의 운영 방식이 변경되었습니다. \n\n"
						+"- 폰에 저장되던 친구 목록, 가르친 말이 서버로 저장되어 폰을 바꾸셔도 다른 폰에서 그대로 유지됩니다.\n"
						+"- 가짜톡3.5 까지 추가 되었던 모든 기능이 가짜톡1, 2에도 적용됩니다.\n\n"
						+"폰에 저장된 기존의 친구는 '더보기-설정-가짜톡 친구 소환' 메뉴를 통해 서버로 이전 하실 수 있습니다.\n\n"
						+"기존 친구에게 가르친 말은 '친구의 프로필-메뉴-구버전 가르친 말 이전' 메뉴를 통해 서버로 이전 하실수 있습니다."
				)
				.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								savePref("setting","ori_info","read");
								statusChk();
								dialog.dismiss();
							}
						}).show();
	}
}
