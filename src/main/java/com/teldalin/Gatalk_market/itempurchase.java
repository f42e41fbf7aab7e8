/*
 * Shows one item's price and description and, on Buy, asks ChkProduct to charge for it. The
 * outcome comes back on the public successHandler or failHandler. mContext keeps this instance
 * reachable while it exists.
 */
package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.ChkProduct;
import com.teldalin.lib.FriendInfo;

/**
 * Buys one store item with points: personinfo.name is the item, nickname its code, age its price
 * and message its description. The server answers through ChkProduct; once bought, the screen in
 * personinfo.where (the store) opens again with the new balance.
 */
public class itempurchase extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen is alive.
     */
    public static Context mContext;
    FriendInfo info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.itempurchase);
        info = getIntent().getExtras().getParcelable("personinfo");
        getSupportActionBar().setTitle(info.name);
        ((TextView) findViewById(R.id.item_price)).setText(info.age + getString(R.string.cell));
        ((TextView) findViewById(R.id.item_desc)).setText(info.message);
        Button buy = (Button) findViewById(R.id.buy);
        buy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The button stays disabled until failHandler re-enables it, so one tap sends one
                // purchase request.
                v.setEnabled(false);
                new ChkProduct(itempurchase.this).updateProduct(info.nickname, 1, "", "", "itempurchase");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
    }

    @SuppressLint("HandlerLeak")
    public Handler successHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(itempurchase.this, getString(R.string.purchased), Toast.LENGTH_LONG).show();
            // The store is reopened only when personinfo.where is "itemstore"; from anywhere else
            // the screen just closes.
            if (info.where.equals("itemstore")) startActivity(new Intent(itempurchase.this, itemstore.class));
            finish();
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            findViewById(R.id.buy).setEnabled(true);
            // An obj of "network_err" shows the network error; any other failure is reported as
            // not enough points.
            Toast.makeText(itempurchase.this, getString(msg.obj.equals("network_err") ? R.string.err_ntw : R.string.not_enough_point), Toast.LENGTH_LONG).show();
        }
    };
}
