package com.teldalin.Gatalk_market;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.SQLdataHelper;

/**
 * The teach screen: the user teaches a clone (fid, every clone when it is "") what to answer when
 * it is told something; Chat_DB answers with it. personinfo.name tells who opened it: "me" (the
 * More tab's teach settings from choosefriend2, or a tap on the user's own bubble: A is the text
 * asked), "대리톡" (multi-message: A is what the clone is to say), "homework0917" and
 * "translate0705" (A is their heading). The clone comes as the extras fid and nickname, or in
 * personinfo.
 */
public class TeachSmart extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teachsmart);
        FriendInfo info = getIntent().getParcelableExtra("personinfo");
        String fid = getIntent().getStringExtra("fid");
        final String clone = fid == null ? info.fid : fid;
        String nickname = getIntent().getStringExtra("nickname");
        getSupportActionBar().setTitle(getString(R.string.teach) + " " + (nickname == null ? info.nickname : nickname));
        ((TextView) findViewById(R.id.info)).setText(info.A);
        final EditText ask = (EditText) findViewById(R.id.ask);
        final EditText answer = (EditText) findViewById(R.id.answer);
        if (info.name.equals("me")) ask.setText(info.A);
        if (info.name.equals("대리톡")) answer.setText(info.A);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String q = ask.getText().toString().trim(), a = answer.getText().toString().trim();
                if (q.equals("") | a.equals("")) {
                    Toast.makeText(TeachSmart.this, getString(R.string.input_msg_err), Toast.LENGTH_SHORT).show();
                } else {
                    SQLdataHelper.getInstance().insertTeach(clone, q, a);
                    Toast.makeText(TeachSmart.this, getString(R.string.teach_saved), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }
}
