package com.teldalin.Gatalk_market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.teldalin.lib.ChatlistAdapter;
import com.teldalin.lib.Chatlist;

import java.util.ArrayList;

/** The chat-room list tab. TabMain_fragment.getChatDBData hands it the rows. */
public class Chatlist_fragment extends Fragment {
    /** The list position of the native ad row. */
    public static int r = 2;
    public static ListView chatlistview;
    ArrayList<Chatlist> c_orders = new ArrayList<>();
    ChatlistAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatlist_fragment, container, false);
        chatlistview = (ListView) view.findViewById(R.id.chatlist);
        chatlistview.setEmptyView(view.findViewById(R.id.chatlist_empty));
        adapter = new ChatlistAdapter(getActivity(), R.layout.row_chatlist, c_orders);
        chatlistview.setAdapter(adapter);
        return view;
    }

    void refresh(ArrayList<Chatlist> rows) {
        if (adapter == null) {
            c_orders = rows;
        } else {
            adapter.refreshAdapter(rows);
        }
    }
}
