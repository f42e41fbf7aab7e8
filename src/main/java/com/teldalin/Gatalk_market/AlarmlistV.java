/*
 * Shows the stored alarms as text rows and opens Set_alarm to add or edit one. onResume rebuilds
 * the rows from AppCon.list_alarm each time the screen shows, so a row's position is also its
 * alarm's index in that list; the row click relies on this when it passes the alarm's id and
 * position. The add action passes the id "new" instead. onStop stamps the time the screen stopped,
 * and onRestart runs Lib.passCheck when the screen comes back.
 */
package com.teldalin.Gatalk_market;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.util.ArrayList;

/** Alarm talk (More tab): the alarms of the local table; "add" opens a new alarm, a row opens that alarm. */
public class AlarmlistV extends AppCompatActivity {

    Lib lib = new Lib();
    ArrayList<String> list_text = new ArrayList<String>();
    /**
     * Backed by list_text, so refilling that list and calling notifyDataSetChanged redraws the
     * rows without a new adapter.
     */
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmlist);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.alarmtalk));
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

        ListView list_alarm = (ListView) findViewById(R.id.list_alarm);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list_text);
        list_alarm.setAdapter(adapter);
        list_alarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendInfo personinfo = new FriendInfo();
                personinfo.fid = AppCon.list_alarm.get(position).getAid();
                Intent intent = new Intent(AlarmlistV.this, Set_alarm.class);
                intent.putExtra("personinfo", personinfo);
                intent.putExtra("list_i", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set_alarm saves or deletes and finishes, so the list is read again each time it shows.
        lib.getAlarmDB();
        // Ordered Sunday to Saturday, matching the day flags below, so index i names the day of
        // day[i].
        int[] dayName = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
                R.string.thurshday, R.string.friday, R.string.saturday};
        // Cleared first so a return from Set_alarm doesn't append the alarms a second time.
        list_text.clear();
        for (Alarmlist item : AppCon.list_alarm) {
            int[] day = {item.getSun(), item.getMon(), item.getTue(), item.getWen(), item.getThu(), item.getFri(), item.getSat()};
            // For example, 7:05 with the Monday and Friday flags at 1 and the name "Wake" gives
            // "07:05 <Monday> <Friday>  Wake", with the day names taken from the string resources.
            String text = String.format("%02d:%02d", item.getHour(), item.getMin());
            for (int i = 0; i < 7; i++) {
                if (day[i] == 1) {
                    text += " " + getString(dayName[i]);
                }
            }
            list_text.add(text + "  " + item.getAname());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.label_add)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Item id 1 is the add action made in onCreateOptionsMenu; it passes fid "new" in
            // place of an alarm id.
            case 1:
                FriendInfo personinfo = new FriendInfo();
                personinfo.fid = "new";
                Intent intent = new Intent(this, Set_alarm.class);
                intent.putExtra("personinfo", personinfo);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Lib.passCheck(AlarmlistV.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppCon.logInTime = System.currentTimeMillis();
    }
}
