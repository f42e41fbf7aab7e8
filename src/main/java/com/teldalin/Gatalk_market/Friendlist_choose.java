package com.teldalin.Gatalk_market;

import androidx.appcompat.app.AppCompatActivity;

/** Plain form: the friend chooser (the "Main screen tabs and the More tab" issue completes it). */
public class Friendlist_choose extends AppCompatActivity {
}
