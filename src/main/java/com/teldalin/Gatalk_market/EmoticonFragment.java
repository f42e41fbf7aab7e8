package com.teldalin.Gatalk_market;

import androidx.fragment.app.Fragment;

/** One page of the chat room's emoticon panel (plain form: an empty page). */
public class EmoticonFragment extends Fragment {
    public static Fragment newInstance(String content) {
        return new EmoticonFragment();
    }
}
