/*
 * Lists the user's friends by nickname for multiple selection. On OK it stores the ticked ones in
 * AppCon.list_friend_choose, opens Chat_WALL for a new room with them, and then closes itself. The
 * caller's personinfo supplies A, name, nickname and where, which are copied onto the new room's
 * personinfo.
 */
package com.teldalin.Gatalk_market;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;

import java.util.ArrayList;

/**
 * The friend chooser: the friends ticked go to AppCon.list_friend_choose and a new room opens with
 * them (chatRoomId "새로운채팅"), carrying what the caller asked for (personinfo A, with name,
 * nickname and where for a manager handover).
 */
public class Friendlist_choose extends AppCompatActivity {
    FriendInfo info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friendlist_choose);
        info = getIntent().getExtras().getParcelable("personinfo");
        getSupportActionBar().setTitle(getString(R.string.nofriend_choose));
        new Lib().getFriendFriendDB();
        ArrayList<String> names = new ArrayList<String>();
        // Names are added in AppCon.list_friend order, so list position i is friend i; the OK
        // handler relies on this.
        for (Friendlist f : AppCon.list_friend) names.add(f.getNickname());
        final ListView list = (ListView) findViewById(R.id.list1);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SparseBooleanArray checked = list.getCheckedItemPositions();
                // Cleared first so that picks from an earlier use of the chooser do not carry
                // over.
                AppCon.list_friend_choose.clear();
                // For friends [a, b, c] with rows 0 and 2 ticked, list_friend_choose becomes [a,
                // c]; unticked rows read false.
                for (int i = 0; i < AppCon.list_friend.size(); i++) {
                    if (checked.get(i)) AppCon.list_friend_choose.add(AppCon.list_friend.get(i));
                }
                // With nothing ticked, the toast shows and the chooser stays open.
                if (AppCon.list_friend_choose.isEmpty()) {
                    Toast.makeText(Friendlist_choose.this, getString(R.string.nofriend_choose), Toast.LENGTH_SHORT).show();
                    return;
                }
                FriendInfo personinfo = new FriendInfo();
                personinfo.chatRoomId = "새로운채팅";
                personinfo.A = info.A;
                personinfo.name = info.name;
                personinfo.nickname = info.nickname;
                personinfo.where = info.where;
                Intent intent = new Intent(Friendlist_choose.this, Chat_WALL.class);
                intent.putExtra("personinfo", personinfo);
                startActivity(intent);
                // Closed so that leaving the room does not return to the chooser.
                finish();
            }
        });
    }
}
