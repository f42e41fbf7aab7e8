package com.teldalin.Gatalk_market;

import androidx.appcompat.app.AppCompatActivity;

/** Plain form: the teach screen (the "Clone replies, teaching and word relay" issue completes it). */
public class TeachSmart extends AppCompatActivity {
}
