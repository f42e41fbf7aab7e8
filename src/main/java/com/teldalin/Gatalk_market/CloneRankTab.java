package com.teldalin.Gatalk_market;

import android.os.Bundle;

import com.teldalin.lib.FriendInfo;

/**
 * CloneRank opened from a section header of the add-friend tab, which passes the header's text as
 * personinfo.type: the header names the list CloneRank is to show.
 */
public class CloneRankTab extends CloneRank {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        FriendInfo info = getIntent().getParcelableExtra("personinfo");
        // Known header texts become the keys "reco", "reco_new" and "ad"; any other type passes
        // unchanged.
        if (info.type.equals(getString(R.string.reco_clone))) {
            info.type = "reco";
        } else if (info.type.equals(getString(R.string.reco_clone_new))) {
            info.type = "reco_new";
        } else if (info.type.equals(getString(R.string.ad_clone))) {
            info.type = "ad";
        }
        // The extra is put back before super.onCreate, so CloneRank reads the key rather than the
        // header text.
        getIntent().putExtra("personinfo", info);
        super.onCreate(savedInstanceState);
    }
}
