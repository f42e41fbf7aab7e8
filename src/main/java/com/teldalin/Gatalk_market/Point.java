/*
 * Shows AppCon.point and shows it again whenever a message reaches either withdraw handler;
 * failHandler turns a failure into a toast. mContext exposes the live instance and is null after
 * onDestroy.
 */
package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/** The points screen: the user's points, refreshed when points are earned. */
public class Point extends AppCompatActivity {
    public static Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.point);
        getSupportActionBar().setTitle(getString(R.string.point));
        showPoint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
    }

    /**
     * Reads AppCon.point fresh on each call and shows it followed by the cell string.
     */
    private void showPoint() {
        ((TextView) findViewById(R.id.point_now)).setText(AppCon.point + getString(R.string.cell));
    }

    @SuppressLint("HandlerLeak")
    public Handler withdrawTapjoyHandler = new Handler() {
        public void handleMessage(Message msg) {
            showPoint();
        }
    };
    /**
     * The same handler object under a second name; a message to either one redraws the points.
     */
    public Handler withdrawaHandler = withdrawTapjoyHandler;

    @SuppressLint("HandlerLeak")
    public Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            // obj must be non-null: "network_err" shows err_ntw, and any other value shows
            // server_error.
            Toast.makeText(Point.this, getString(msg.obj.equals("network_err") ? R.string.err_ntw : R.string.server_error), Toast.LENGTH_LONG).show();
        }
    };
}
