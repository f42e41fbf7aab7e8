/*
 * Stand-in for the MezzoMedia AdMan SDK (com.mmc.man.view): a banner that shows a plain "AD"
 * placeholder. request(handler) reports success through that handler: a paid ad (not a "house"
 * ad) with status "200" and no JSON. addBannerView() puts it into the given layout; onDestroy()
 * drops a report not yet delivered.
 */
package com.mmc.man.view;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.mmc.man.AdListener;
import com.mmc.man.data.AdData;

import standin.AdPlaceholder;

public class AdManView extends AdPlaceholder {

    private AdData adData;
    private AdListener listener;
    private Handler requestHandler;

    private final Runnable success = new Runnable() {
        @Override
        public void run() {
            listener.onAdSuccessCode(AdManView.this, adData.getSection(), "", "200", "");
        }
    };

    public AdManView(Context context) {
        super(context, null);
    }

    public void setData(AdData adData, AdListener listener) {
        this.adData = adData;
        this.listener = listener;
    }

    public void request(Handler handler) {
        requestHandler = handler;
        handler.post(success);
    }

    public void addBannerView(ViewGroup layout) {
        layout.addView(this);
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (requestHandler != null) {
            requestHandler.removeCallbacks(success);
        }
    }
}
