package com.teldalin.Gatalk_market;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

/**
 * The quotes users shared from their chats (insertQuot), listed as the fan page lists its posts:
 * who shared it (with which clone) and when, then the quote.
 */
public class quot extends Fandom {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.label_quot));
        // quot hides l01 from Fandom's layout; the rest works as on the fan page.
        findViewById(R.id.l01).setVisibility(View.GONE);
    }

    @Override
    Map<String, String> listRequest() {
        // getQuot's code 5627 is a list code, so the quotes come back through onNotify2.
        return mRank.getQuot(AppCon.myEmailid_enc, info.where);
    }
}
