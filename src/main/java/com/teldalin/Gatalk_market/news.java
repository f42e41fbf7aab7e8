package com.teldalin.Gatalk_market;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** The app's news page from the server; opening it clears the More tab's news badge. */
public class news extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        setContentView(web);
        getSupportActionBar().setTitle(getString(R.string.news));
        // The badge is cleared before the page loads, so it stays cleared even if loading fails.
        SharedPreferences.Editor editor = getSharedPreferences("newcorner", MODE_PRIVATE).edit();
        editor.putString("news", "view");
        editor.commit();
        web.loadUrl(AppCon.IP_main_server + "/news/news_ko.html");
    }
}
