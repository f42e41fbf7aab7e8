/*
 * Shows the sign-up terms screen: two link texts open the terms and privacy pages, check boxes
 * record consent, and an account spinner supplies the e-mail id to register. Orientation is read
 * from the "setting" preferences before the layout is built. The agree button stores the consent
 * choices in the "term" preferences, finishes this screen and, 200 ms later, either opens
 * myprofile (when AppCon.mode is "r") or calls updateUser. updateUser posts the user record
 * through ConnectControler, and the onNotify listener routes the reply to succcessHandler, which
 * notifies intro's chkUserHandler, or to failHandler, which shows a toast; failed connections
 * re-enter updateUser until the try count reaches 3.
 */
package com.teldalin.Gatalk_market;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.util.ArrayList;
import java.util.Map;

//이용약관
public class TermViewF extends AppCompatActivity {
    /**
     * cb_term and cb_age must both be checked for the agree button to proceed; cb is the e-mail
     * opt-in, shown only for e-mail accounts, and its state becomes the receiveemail flag "1" or
     * "0" sent by updateUser.
     */
    CheckBox cb_term,cb_age,cb;
    FriendInfo info;
    /**
     * Copied from the incoming FriendInfo's type and where fields; termNo is saved as the accepted
     * terms number and accountType decides whether the e-mail opt-in is shown.
     */
    String termNo,accountType;
    Lib lib=new Lib();
    /**
     * Holds the encoded e-mail id sent by updateUser; onNotify copies it to AppCon.myEmailid_enc
     * once the server answers done.
     */
    String myEmailid_enc="noemail";
    /**
     * Created anew on each updateUser call; onNotify parses the reply through it.
     */
    private HttpHelper mRank=null;
    /**
     * Assigned only in addAcountSpinner; updateUser reads the selected row from it when it needs
     * the address, so that path requires addAcountSpinner to have run first.
     */
    Spinner spinner_account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate; "가로" forces landscape, "세로" portrait,
        // and anything else, including the empty default from getPref, leaves the system choice.
        if(getPref("setting", "orientation").equals("가로")){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(getPref("setting", "orientation").equals("세로")){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termviewf);

        getSupportActionBar().setTitle(getResources().getString(R.string.make_account));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

        // The launching Intent must carry a FriendInfo under "personinfo"; its type becomes the
        // terms number and its where is compared against "email" below.
        info = getIntent().getExtras().getParcelable("personinfo");
        termNo=info.type;
        accountType=info.where;

        WebView wv = (WebView)findViewById(R.id.webview);
        wv.getSettings().setJavaScriptEnabled(false);
        WebView wv2 = (WebView)findViewById(R.id.webview2);
        wv2.getSettings().setJavaScriptEnabled(false);
        WebView wv3 = (WebView)findViewById(R.id.webview3);
        wv3.getSettings().setJavaScriptEnabled(false);
        TextView title01=(TextView)findViewById(R.id.title);
        title01.setText(getResources().getString(R.string.agree_term));
        TextView title02=(TextView)findViewById(R.id.title2);
        title02.setText(getResources().getString(R.string.term_privacy_f));
        TextView title03=(TextView)findViewById(R.id.title3);
        title03.setText(getResources().getString(R.string.permission_info));

        // Page addresses are built on AppCon.IP_main_server; any locale other than "ko" selects
        // the English pages.
        String url01= AppCon.IP_main_server+"/news/user_condition_clone_ko.html";
        if(!AppCon.mlocale.equals("ko")) url01=AppCon.IP_main_server+"/news/user_condition_clone_en.html";
        String url02=AppCon.IP_main_server+"/news/privacy_intro_clonetalk_p_ko.html";
        if(!AppCon.mlocale.equals("ko")) url02=AppCon.IP_main_server+"/news/privacy_clonetalk_p_en.html";

        // The three titled WebViews and their titles are hidden, so the documents are reached only
        // through the link texts set below.
        title01.setVisibility(View.GONE);
        title02.setVisibility(View.GONE);
        title03.setVisibility(View.GONE);
        wv.setVisibility(View.GONE);
        wv2.setVisibility(View.GONE);
        wv3.setVisibility(View.GONE);

        TextView tv= (TextView) findViewById(R.id.term);
        TextView tv2= (TextView) findViewById(R.id.term2);
        TextView tv3= (TextView) findViewById(R.id.term3);
        // Html.fromHtml turns the anchor into a link span; the LinkMovementMethod set on the next
        // lines is what makes tapping it open the address.
        tv.setText(Html.fromHtml("<a href = '"+url01+"'>"+getString(R.string.term)));//add link withtext
        tv2.setText(Html.fromHtml("<a href = '"+url02+"'>"+getString(R.string.term_privacy_f)));//add link withtext
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv2.setMovementMethod(LinkMovementMethod.getInstance());

        cb_term=(CheckBox)findViewById(R.id.check_term);
        // Terms consent starts checked, but the agree button starts disabled and only the age
        // check box listener enables it.
        cb_term.setChecked(true);
        cb_age=(CheckBox)findViewById(R.id.check_age);
        cb=(CheckBox)findViewById(R.id.check01);
        if(!accountType.equals("email")){//이메일 계정이 아니면 이메일 수신 동의 숨김
            cb.setVisibility(View.GONE);
        }else{
            cb.setChecked(true);
        }
        tv3.setVisibility(View.GONE);
        final Button btn01=(Button)findViewById(R.id.Button001);
        btn01.setEnabled(false);
        btn01.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Both boxes are checked again on click because the terms box can be unchecked
                // after the age box enabled the button; otherwise a toast asks for consent and
                // nothing is saved.
                if(cb_term.isChecked()&&cb_age.isChecked()){
                    savePref("term", "termno", termNo);
                    if(cb.isChecked()){
                        savePref("term", "receiveemail", "agree");
                    }else{
                        savePref("term", "receiveemail", "disagree");
                    }
                    // The follow-up is posted 200 ms ahead while finish() is called at once, so
                    // the profile screen or the server update starts after this screen has begun
                    // closing.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if(AppCon.mode=="r"){
                                goMyProfile();
                            }else{
                                updateUser(1);
                            }
                        }
                    }, 200);
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.term_confirm4), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Enables the agree button exactly when the age box is checked; the local cb here is the
        // clicked view and shadows the opt-in field.
        cb_age.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if(cb.isChecked()){
                    btn01.setEnabled(true);
                }else{
                    btn01.setEnabled(false);
                }
            }
        });

        // Declining finishes both this screen and the intro activity held in intro.mContext.
        final Button btn02=(Button)findViewById(R.id.Button002);
        btn02.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ((intro)intro.mContext).finish();
                finish();
            }
        });

        LinearLayout l_id=(LinearLayout)findViewById(R.id.l_id);
        // In mode "r" the account row is hidden and no spinner is filled, as that path goes to the
        // profile screen instead of updateUser.
        if(AppCon.mode=="r"){
            l_id.setVisibility(View.GONE);
        }else{
            ArrayList<String> list = new ArrayList<>();
            // A stored id that is non-empty, not "noemail" and free of "§" counts as known; on
            // Android M and later the spinner then shows the account_temp label or the lib.dec3
            // result, depending on whether the "mail_id" type is "certify".
            if(!intro.myEmailid_enc.equals("")
                    && !intro.myEmailid_enc.equals("noemail")
                    && !intro.myEmailid_enc.contains("§")
                    ){//인증된 아이디
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(!getPref("mail_id","type").equals("certify")) {
                        list.add(getResources().getString(R.string.account_temp));
                    }else{
                        list.add(lib.dec3(intro.myEmailid_enc));
                    }
                    addAcountSpinner(list);
                } else {//os 5이하 버전
                    // Below Android M the spinner is filled from lib.acountArray whatever the
                    // stored id.
                    ArrayList<String> accounts=lib.acountArray(this);
                    for(int i=0;i<accounts.size();i++){
                        list.add(accounts.get(i));
                    }
                    addAcountSpinner(list);
                }
            }else{
                // With no usable stored id only pre-M devices get a spinner list here; on M and
                // later none is set.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//os 5이하 버전
                    ArrayList<String> accounts=lib.acountArray(this);
                    for(int i=0;i<accounts.size();i++){
                        list.add(accounts.get(i));
                    }
                    addAcountSpinner(list);
                }
            }
        }
    }

    /**
     * Replaces the spinner's adapter with a fresh one over the given list, so each call discards
     * earlier entries; a one-item list makes that item the selection updateUser reads.
     */
    private void addAcountSpinner(ArrayList<String> list){
        spinner_account = (Spinner) findViewById(R.id.spinner_account);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item,list);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinner_account.setAdapter(dataAdapter);
    }

    /**
     * On Android M and later opens the system account picker for Google or e-mail accounts under
     * request code 1, which onActivityResult handles; on older versions it does nothing.
     */
    private void chooseAccountIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] desiredTypes = new String[] { "com.google" , "com.android.email"};
            Intent chooseAccountIntent = AccountManager.newChooseAccountIntent(null,
                    null, desiredTypes, null,
                    null, null, null);
            startActivityForResult(chooseAccountIntent, 1);
        }
    }
    /**
     * 계정 선택 결과를 받아 이메일 형식의 계정이면 스피너에 추가한다.
     * */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every outcome for request 1 other than an OK result with an e-mail-shaped name opens
        // authConfirm with an empty message; for example the name "abc" fails
        // Patterns.EMAIL_ADDRESS and ends there.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if(data!=null){
                    Bundle extras = data.getExtras();
                    String accountName = extras.getString(AccountManager.KEY_ACCOUNT_NAME);
                    String accountType = extras.getString(AccountManager.KEY_ACCOUNT_TYPE);
                    Log.d("Account", "Account Name: " + accountName);
                    Log.d("Account", "Account Type: " + accountType);
                    if(accountName==null||accountName.equals("")){
                        authConfirm("");
                    }else{
                        ArrayList<String> list = new ArrayList<>();
                        if (Patterns.EMAIL_ADDRESS.matcher(accountName).matches()) {
                            list.add(accountName);
                            addAcountSpinner(list);
                        }else{
                            authConfirm("");
                        }
                    }
                }else{
                    authConfirm("");
                }
            }else{
                authConfirm("");
            }
        }
    }
    /**
     * An empty err shows only the auth_err_non string; any other value shows err, a blank line,
     * then auth_err. Confirming finishes the activity.
     */
    private void authConfirm(String err){
        String msg=""+err+"\n\n"+getResources().getString(R.string.auth_err);
        if(err.equals("")) msg=getResources().getString(R.string.auth_err_non);
        AlertDialog alert=new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
//서버 유저 정보 갱신
    public void updateUser(int tryCount){
        // tryCount counts attempts and comes back in onNotify to bound retries.
        String locale= AppCon.mlocale;
        // On M and later a known stored id is sent as is; otherwise, and on every pre-M device,
        // the trimmed text of the spinner's selected row is passed through lib.enc3, so the
        // spinner needs an adapter and a selection here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!intro.myEmailid_enc.equals("")
                    && !intro.myEmailid_enc.equals("noemail")
                    && !intro.myEmailid_enc.contains("§")
                ){
                myEmailid_enc=intro.myEmailid_enc;
            }else{
                String selectEmail=((TextView)spinner_account.getSelectedView()).getText().toString().trim();
                myEmailid_enc=lib.enc3(selectEmail);
            }
        }else{//os 5이하 버전
            String selectEmail=((TextView)spinner_account.getSelectedView()).getText().toString().trim();
            myEmailid_enc=lib.enc3(selectEmail);
        }
        if(AppCon.testmode==1) Log.w("계정_up",myEmailid_enc);

        String receiveemail="";
        if(cb.isChecked()) { receiveemail="1"; }
        else { receiveemail="0"; }

        mRank = new HttpHelper();
        // A placeholder display name, "손님" for the Korean locale, is sent together with fixed
        // zero-valued fields.
        String name="no name";
        if(AppCon.mlocale.equals("ko")){
            name="손님";
        }
        String enc_name=lib.enc3(name);
        String enc1 = lib.enc3("0");
        String enc2 = lib.enc3("0");
        String enc5 = lib.enc3("000");
        int mode= 0;

        // Dots are removed from the version, e.g. "1.2.3" is sent as "123".
        String new_version=lib.appVersion().replace(".","").trim();
        String imgthumbUrl=lib.enc3("");
        // The returned map is both the request body and the param handed back to onNotify for a
        // resend.
        Map params = mRank.updateUser(
                myEmailid_enc
                , locale//location
                ,new_version
                ,"google"
                ,enc_name
                , imgthumbUrl
                ,mode
                , enc1
                , enc2
                , receiveemail
                , enc5
                ,0
                ,0
                , "0"
                , "0"
                , "0"
                , "0"
        );

        // The reply arrives later in onNotify; the same params map is passed so a resend can reuse
        // it unchanged.
        new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, tryCount);
        if(AppCon.testmode==1) Log.i("param","updateUser() "+params);
    }
    private void showLoading(boolean isShow) {
        ((LinearLayout)findViewById(R.id.layer_load)).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
    /**
     * Opens myprofile with a new FriendInfo whose where is "1"; mode "r" uses this in place of
     * updateUser.
     */
    private void goMyProfile(){
        FriendInfo info=new FriendInfo();
        Intent intent= new Intent(TermViewF.this, myprofile.class);
        info.where="1";
        intent.putExtra("personinfo", info);
        startActivity(intent);
    }
    /**
     * Last execute value parsed from a server reply.
     */
    String execute;
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean success, int acttype, Object jsonObject, String flag, String item, Map param, int tryCount) {
            // A reply that arrived is judged by its execute field, and only acttype 5580 is
            // handled; other acttypes are ignored.
            if(success){
                execute = mRank.PasingSingleValue(jsonObject, "execute").trim();
                switch (acttype) {
                    case 5580://자신 정보 업데이트
                        // On done the encoded id becomes the app-wide one, and its lib.dec3 form
                        // is saved through lib.enc2 under "mail_id" unless decoding returned
                        // "dec_err".
                        if(execute.equals("done")){//성공
                            AppCon.myEmailid_enc=myEmailid_enc;
                            AppCon.myEmailid_dec=lib.dec3(AppCon.myEmailid_enc);
                            if(!AppCon.myEmailid_dec.equals("dec_err")){
                                savePref("mail_id","mail_id",lib.enc2(AppCon.myEmailid_dec));
                            }
                            succcessHandler.sendMessage(Message.obtain(succcessHandler, 1, execute));
                        }else{
                            // A reply other than done is resent only while tryCount is negative,
                            // raising it by one each time, so a call started at -2 gets two
                            // resends; updateUser's path starts at 1 and goes straight to the
                            // error toast.
                            if(tryCount<0){
                                int count=tryCount+1;
                                new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", param, count);
                                if(AppCon.testmode==1) Log.w("networkerror","재시도 "+count);
                            }else{
                                // imgsavefail gets its own message; every other reply shows the
                                // generic server error.
                                if(execute.trim().equals("imgsavefail")){
                                    String msg =getResources().getString(R.string.fail_img_save);
                                    failHandler.sendMessage(Message.obtain(failHandler, 1, msg));
                                }else{
                                    String msg =getResources().getString(R.string.server_error);
                                    failHandler.sendMessage(Message.obtain(failHandler, 1, msg));
                                }
                            }
                        }
                        if(AppCon.testmode==1) Log.i("MODE_UPDATEUSER", execute);
                        break;
                }
            }else{
                // A failed connection calls updateUser again, rebuilding the parameters, until
                // tryCount reaches 3; starting from 1 that gives three attempts in all.
                if(tryCount<3){
                    updateUser(tryCount+1);
                }else{
                    String msg =getResources().getString(R.string.server_error);
                    failHandler.sendMessage(Message.obtain(failHandler, 1, msg));
                }
            }
        }
        @Override
        public void onNotify2(boolean success, int acttype, Object jsonObject1,Object jsonObject2) {
        }
    };
    /**
     * Hides the loading layer, records privacy consent, tells intro's chkUserHandler the update is
     * done and closes this screen.
     */
    Handler succcessHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLoading(false);
            savePref("term", "privacy", "agree");
            ((intro)intro.mContext).chkUserHandler.sendMessage(Message.obtain(((intro)intro.mContext).chkUserHandler, 1, "MODE_UPDATEUSER_DONE"));
            finish();
        }
    };
    /**
     * Hides the loading layer and shows msg.obj as a toast; the screen stays open.
     */
    Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLoading(false);
            String item= msg.obj.toString().trim();
            Toast.makeText(TermViewF.this, item, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 변수값을 어플리케이션 SharedPreferences에 저장한다.
     * @param name SharedPreferences 명
     * @param key 키값
     * @param value 저장할 값
     */
    public void savePref(String name, String key, String value){
        // commit writes synchronously, so the value is stored before the method returns.
        SharedPreferences pref = this.getSharedPreferences(name, this.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public String getPref(String name, String key){
        SharedPreferences pref = this.getSharedPreferences(name, this.MODE_PRIVATE);
        // Missing keys read as "", which the orientation and id checks treat as not set.
        return pref.getString(key, "");
    }
    /**
     * Back stamps AppCon.logInTime, as onStop does, before closing.
     */
    @Override public void onBackPressed(){
        AppCon.logInTime=System.currentTimeMillis();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //onstop => onRestart순으로 호출됨.
    @Override
    public void onRestart() {
        super.onRestart();
        // Lib.passCheck runs each time the activity comes back from stopped.
        Lib.passCheck(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        AppCon.logInTime=System.currentTimeMillis();
    }
}
