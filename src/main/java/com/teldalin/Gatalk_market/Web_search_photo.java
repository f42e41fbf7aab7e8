/*
 * Opens a search portal page in a WebView under a themed action bar, with an accept menu item that
 * closes the screen with RESULT_OK. Orientation comes from the "setting" preferences before the
 * layout is set. The action item calls sendInfo, which sets the launching Intent's "fid" extra to
 * an empty string, returns that Intent as the result and records the time under "pass"; back and
 * up close without setting a result. Lib.passCheck runs on restart and AppCon.logInTime is stamped
 * on stop.
 */
package com.teldalin.Gatalk_market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.Lib;

//웹 검색 화면
public class Web_search_photo extends AppCompatActivity {
    Lib lib=new Lib();
    /**
     * Keeps the launching Intent so sendInfo can return it as the result.
     */
    Intent intent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(getPref("setting", "orientation").equals("가로")){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(getPref("setting", "orientation").equals("세로")){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_search);

        intent=getIntent();
        intent.getStringExtra("fid");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setTitle(getResources().getString(R.string.nate_serach));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

        WebView web = (WebView) findViewById(R.id.webView);
        // With a client set, the page and the links tapped on it open in the WebView itself.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl("https://www.nate.com/");
    }
    /**
     * The result carries "fid" as an empty string, so the caller gets no value from the page; the
     * onstoptime stamp is saved before finish.
     */
    private void sendInfo() {
        intent.putExtra("fid","");
        setResult(RESULT_OK,intent);
        savePref("pass", "onstoptime", "" + System.currentTimeMillis());
        finish();
    }
    @Override public void onBackPressed(){
        AppCon.logInTime=System.currentTimeMillis();
        finish();
    }

    public void savePref(String name, String key, String value){
        SharedPreferences pref = this.getSharedPreferences(name, this.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public String getPref(String name, String key){
        SharedPreferences pref = this.getSharedPreferences(name, this.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * 메뉴생성
     * ActionBar존재시 사용
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected routes to sendInfo.
        MenuItem add=menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.write));
        add.setIcon(R.drawable.accept);
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }
    /**
     * 메뉴선택
     * @item 선택된 메뉴항목
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                sendInfo();
                return true;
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
        Lib.passCheck(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        AppCon.logInTime=System.currentTimeMillis();
    }
}
