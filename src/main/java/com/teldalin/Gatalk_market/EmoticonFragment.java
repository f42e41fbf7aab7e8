package com.teldalin.Gatalk_market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

/**
 * One page of the chat room's emoticon panel: a grid of the emoticons of the chosen tab
 * (Chat_WALL.e_adapter over e_orders); a tap previews that emoticon in the room.
 */
public class EmoticonFragment extends Fragment {
    public static Fragment newInstance(String content) {
        return new EmoticonFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(4);
        // Every page uses Chat_WALL's static adapter, so it must be set before a page's view is
        // made.
        grid.setAdapter(Chat_WALL.e_adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position indexes Chat_WALL.e_orders directly, so it must be the list e_adapter
            // shows.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((Chat_WALL) Chat_WALL.mContext).showEmoticon(Chat_WALL.e_orders.get(position).getName());
            }
        });
        return grid;
    }
}
