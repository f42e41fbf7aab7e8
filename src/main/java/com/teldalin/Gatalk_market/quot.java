package com.teldalin.Gatalk_market;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Plain form: the quotes screen, titled (the "Main screen tabs and the More tab" issue completes it). */
public class quot extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.label_quot));
    }
}
