package com.teldalin.Gatalk_market;

import androidx.appcompat.app.AppCompatActivity;

/** The small profile of a chat member whose thumbnail was tapped (plain form: an empty screen). */
public class MiniProfile extends AppCompatActivity {
}
