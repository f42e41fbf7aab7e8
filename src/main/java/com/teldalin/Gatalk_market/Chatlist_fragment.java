/*
 * Shows the chat-room rows in a ListView, with an empty-state view when there are none, and opens
 * the tapped room in Chat_WALL. Rows can arrive through refresh before or after the view exists;
 * c_orders holds them until the adapter is built over it.
 */
package com.teldalin.Gatalk_market;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.teldalin.lib.ChatlistAdapter;
import com.teldalin.lib.Chatlist;
import com.teldalin.lib.FriendInfo;

import java.util.ArrayList;

/** The chat-room list tab. TabMain_fragment.getChatDBData hands it the rows. */
public class Chatlist_fragment extends Fragment {
    /** The list position of the native ad row. */
    public static int adPosition = 2;
    public static ListView chatlistview;
    ArrayList<Chatlist> c_orders = new ArrayList<>();
    ChatlistAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatlist_fragment, container, false);
        chatlistview = (ListView) view.findViewById(R.id.chatlist);
        chatlistview.setEmptyView(view.findViewById(R.id.chatlist_empty));
        // The adapter is built over c_orders, so rows that refresh stored before this point are
        // the first ones shown.
        adapter = new ChatlistAdapter(getActivity(), R.layout.row_chatlist, c_orders);
        chatlistview.setAdapter(adapter);
        // A row opens its room.
        chatlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                FriendInfo personinfo = new FriendInfo();
                // Only the tapped row's room id is passed on; every other FriendInfo field keeps
                // its default.
                personinfo.chatRoomId = adapter.getItem(position).getCid();
                Intent intent = new Intent(getActivity(), Chat_WALL.class);
                intent.putExtra("personinfo", personinfo);
                startActivity(intent);
            }
        });
        return view;
    }

    void refresh(ArrayList<Chatlist> rows) {
        // Before onCreateView there is no adapter, so the rows replace c_orders and are picked up
        // when the view is made; after that, the adapter takes them.
        if (adapter == null) {
            c_orders = rows;
        } else {
            adapter.refreshAdapter(rows);
        }
    }
}
