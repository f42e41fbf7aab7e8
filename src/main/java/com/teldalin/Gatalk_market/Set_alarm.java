/*
 * Lets the user create or edit one scheduled alarm: the time, weekday toggles, a repeat flag, a
 * clone friend, a talk type, a notification mode, a sound, a text and a name. onCreate either
 * makes a fresh id or loads an existing Alarmlist entry from AppCon.list_alarm, then fills the
 * widgets, and the widget listeners write each choice back into the activity's fields. The save
 * menu item runs saveAlarm, which writes those fields through SQLdataHelper, and then setAlarm,
 * which schedules a PendingIntent for the next trigger held in mCalendar. aidi is the database
 * key, the PendingIntent request code and the "msgtime" extra, so delete can cancel the same alarm
 * by rebuilding the intent.
 */
package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.CustomTimePicker;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Set_alarm extends AppCompatActivity implements TimePicker.OnTimeChangedListener{

    private CustomTimePicker mTime;
    /**
     * Next trigger time; onTimeChanged keeps it on the picked hour and minute, and both saveAlarm
     * and setAlarm read it.
     */
    private GregorianCalendar mCalendar;
    private AlarmManager mManager; 
    
    private ToggleButton _toggleSun, _toggleMon, _toggleTue, _toggleWed, _toggleThu, _toggleFri, _toggleSat;
    
    /**
     * year, month and day are captured once in onCreate and reused by every onTimeChanged call;
     * notii is the notification spinner position and atype the talk type (spinner position plus
     * 81).
     */
    int year = 0, month = 0, day = 0, notii = 0, atype=0;
    /**
     * sound is the chosen sound URI (or "mute") and soundt its title; soundtemp remembers the last
     * confirmed URI so soundChoose can preselect it when no stored alarm supplies one.
     */
    String sound = "", soundt="", soundtemp="", fid_choosed = "";
    /**
     * repeat starts at 1 but is overwritten from cb_repeat in saveAlarm before setAlarm builds its
     * intent.
     */
    int clonei = 0, repeat = 1;
    String aName = "", aText = "";
    /**
     * Identifier of this alarm: database key, PendingIntent request code and "msgtime" extra.
     */
    int aidi = 0;
    /**
     * Stays null for a new alarm; onCreate and soundChoose use that null check to tell editing
     * from creating.
     */
    Alarmlist a_list;
    Spinner spinner_clone, spinner_noti,spinner_talk;
    LinearLayout l1, l2, l3, l4, l5;
    Lib lib = new Lib();
    private TextView tv_sound, t1, t2, t3, t4, t5;
    CheckBox cb_repeat;
    String uriChoosed = "", titleChoosed = "";
    /**
     * Ringtone currently previewing in soundChoose, kept so the next pick or closing the dialog
     * can stop it.
     */
    Ringtone ringtone = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        mManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mCalendar = new GregorianCalendar();
        if(AppCon.testmode == 1) {
            Log.i("mCalendar", mCalendar.getTime().toString());
        }
		setContentView(R.layout.alarmset);

		Intent intent_ = getIntent();

		// A FriendInfo whose fid is "new" means create; any other fid means edit the entry at
		// "list_i".
		FriendInfo info_item = intent_.getExtras().getParcelable("personinfo");
		String call_mode_ = info_item.fid;
		
		if(call_mode_.equals("new")) {
			// New alarms get an id from the clock, so two alarms created in different milliseconds
			// get different request codes.
			aidi = currentTimeMillisInt();
		}else {
			int index = intent_.getIntExtra("list_i", 0);
			a_list = AppCon.list_alarm.get(index);

			String aid = a_list.getAid();
			// The stored id is parsed only when lib.isNumber2 accepts it; otherwise aidi stays 0.
			if(lib.isNumber2(aid)) {
				aidi = Integer.parseInt(aid);
			}
			
		}
		if(AppCon.testmode == 1) {
            Log.i("aidi", ""+aidi);
        }

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(getResources().getString(R.string.alarmtalk));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
		
		year = mCalendar.get(Calendar.YEAR);
		month = mCalendar.get(Calendar.MONTH);
		day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int week = mCalendar.get(Calendar.DAY_OF_WEEK);
		
		mTime = (CustomTimePicker) findViewById(R.id.time_picker);
		mTime.setOnTimeChangedListener(this);
	    
	    _toggleSun = (ToggleButton)findViewById(R.id.toggle_sun);
	    _toggleMon = (ToggleButton)findViewById(R.id.toggle_mon);
	    _toggleTue = (ToggleButton)findViewById(R.id.toggle_tue);
	    _toggleWed = (ToggleButton)findViewById(R.id.toggle_wed);
	    _toggleThu = (ToggleButton)findViewById(R.id.toggle_thu);
	    _toggleFri = (ToggleButton)findViewById(R.id.toggle_fri);
	    _toggleSat = (ToggleButton)findViewById(R.id.toggle_sat);
	    cb_repeat = (CheckBox)findViewById(R.id.check_repeat);
	    
	    tv_sound = (TextView)findViewById(R.id.sound);
	    
	    t1 = (TextView) findViewById(R.id.t1);
	    t2 = (TextView) findViewById(R.id.t2);
	    t3 = (TextView) findViewById(R.id.t3);
	    t4 = (TextView) findViewById(R.id.t4);
	    t5 = (TextView) findViewById(R.id.t5);
	    
	    // Editing copies every stored value into the widgets and fields; a new alarm gets the
	    // current time and only today's weekday toggle checked.
	    if(a_list != null) {
	    	mTime.setCurrentHour(a_list.getHour());
			mTime.setCurrentMinute(a_list.getMin());
			_toggleSun.setChecked	(a_list.getSun() == 1);
			_toggleMon.setChecked	(a_list.getMon() == 1);
			_toggleTue.setChecked	(a_list.getTue() == 1);
			_toggleWed.setChecked	(a_list.getWen() == 1);
			_toggleThu.setChecked	(a_list.getThu() == 1);
			_toggleFri.setChecked	(a_list.getFri() == 1);
			_toggleSat.setChecked	(a_list.getSat() == 1);
			
			fid_choosed = a_list.getCid();
			repeat = a_list.getRepeat();
			cb_repeat.setChecked(repeat == 1);
			
			
			sound = a_list.getSound();
			soundt = a_list.getSoundt();
			
			aText = a_list.getText();
			aName = a_list.getAname();
			
			t4.setText(aText);
			t5.setText(aName);
			
			atype = a_list.getAtype();
			notii = a_list.getNotify();
	    }else {
			mTime.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
			mTime.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
			_toggleSun.setChecked	(week == Calendar.SUNDAY);
			_toggleMon.setChecked	(week == Calendar.MONDAY);
			_toggleTue.setChecked	(week == Calendar.TUESDAY);
			_toggleWed.setChecked	(week == Calendar.WEDNESDAY);
			_toggleThu.setChecked	(week == Calendar.THURSDAY);
			_toggleFri.setChecked	(week == Calendar.FRIDAY);
			_toggleSat.setChecked	(week == Calendar.SATURDAY);
		}
		// An alarm with no stored sound title shows the default sound label.
		if(soundt.equals("")) {
			soundt = getString(R.string.basic_noti_sound);
		}
		tv_sound.setText(soundt);
		if(AppCon.testmode == 1) {
            Log.i("soundt", soundt);
        }
		
	    l1 = (LinearLayout) findViewById(R.id.l1);
	    l2 = (LinearLayout) findViewById(R.id.l2);
	    l3 = (LinearLayout) findViewById(R.id.l3);
	    l4 = (LinearLayout) findViewById(R.id.l4);
	    l5 = (LinearLayout) findViewById(R.id.l5);
	    
	    l1.setVisibility(View.GONE);
	    
	   
	    ArrayList<String> list_n = new ArrayList<String>();
	    list_n.add(getResources().getString(R.string.notice_s));
	    list_n.add(getResources().getString(R.string.bib));
	    list_n.add(getResources().getString(R.string.silent));
	    
	    spinner_noti = (Spinner) findViewById(R.id.spinner_noti);
	    final ArrayAdapter<String> adapter_n = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list_n);
	    adapter_n.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner_noti.setAdapter(adapter_n); 
	    // Position 0 of the notification spinner is the only one that shows l2, whose click opens
	    // soundChoose; the other two positions hide it.
	    spinner_noti.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         @Override
	         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	 notii = position; 
	        	 if(notii == 0) {
	        		 l2.setVisibility(View.VISIBLE);
	        	 }else {
	        		 l2.setVisibility(View.GONE);
	        	 }
	         }

	         @Override
	         public void onNothingSelected(AdapterView<?> parent) {

	         }
	    });

	    try {
	    	// Restores the stored notification mode; an index that does not fit the list is
	    	// swallowed by the catch.
	    	spinner_noti.setSelection(notii);
	    }catch (Exception ex) {}
	    
	    ArrayList<String> list_t = new ArrayList<String>();
	    list_t.add(getResources().getString(R.string.alarmtalk01));
	    list_t.add(getResources().getString(R.string.alarmtalk02));
	    list_t.add(getResources().getString(R.string.alarmtalk03));
	    list_t.add(getResources().getString(R.string.alarmtalk04));
	    list_t.add(getResources().getString(R.string.alarmtalk05));
	    list_t.add(getResources().getString(R.string.alarmtalk06));
	    list_t.add(getResources().getString(R.string.alarmtalk07));
	    list_t.add(getResources().getString(R.string.alarmtalk08));
	    list_t.add(getResources().getString(R.string.alarmtalk09));
	    list_t.add(getResources().getString(R.string.alarmtalk10));
	    list_t.add(getResources().getString(R.string.alarmtalk11));
	    list_t.add(getResources().getString(R.string.alarmtalk12));
	    list_t.add(getResources().getString(R.string.alarmtalk13));
	    
	    spinner_talk = (Spinner) findViewById(R.id.spinner_talk);
	    final ArrayAdapter<String> adapter_t = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list_t);
	    adapter_t.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner_talk.setAdapter(adapter_t); 
	    spinner_talk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         @Override
	         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	// talk types are numbered from 81
	        	atype = position + 81; 
	         }

	         @Override
	         public void onNothingSelected(AdapterView<?> parent) {

	         }
	    });

	    try {
	    	// For a new alarm atype is 0, so the index is -81; any exception this raises is
	    	// swallowed and the spinner keeps its default item.
	    	spinner_talk.setSelection(atype - 81);
	    }catch (Exception ex) {}
	    
	    
	    ArrayList<String> list = new ArrayList<String>();
		// Holds only the clone friends, in the same order as the nicknames in list, so a spinner
		// position maps straight to a Friendlist entry.
		final ArrayList<Friendlist> list_all_clone = new ArrayList<Friendlist>();
			
		int i = 0;
		for(Friendlist item : AppCon.list_friend) {
			
			// Only entries typed "clone" or "clone_p" are offered; i counts those entries alone,
			// so clonei is a position in the filtered list. With friends [clone A, plain B,
			// clone_p C] and fid_choosed equal to C's fid, clonei becomes 1.
			if(item.getType().equals("clone") | item.getType().equals("clone_p")) {
				
				String cid = item.getFid();
				list.add(item.getNickname());
				list_all_clone.add(item);
				
				if(fid_choosed.equals(cid)) {
					clonei = i;
				}
				i++;
			}else {
				continue;
			}
			
		}


	    spinner_clone = (Spinner) findViewById(R.id.spinner_clone);
	    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner_clone.setAdapter(adapter); 
	    spinner_clone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	         @Override
	         public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	 clonei = position; 
	        	 // Keeps fid_choosed in step with the spinner, because setAlarm and the delete
	        	 // branch send fid_choosed, not the position.
	        	 fid_choosed = list_all_clone.get(clonei).getFid();
	         }

	         @Override
	         public void onNothingSelected(AdapterView<?> parent) {

	         }
	    });

	    try {
	    	spinner_clone.setSelection(clonei);
	    }catch (Exception ex) {}
	    
	    l2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundChoose();
			}
		});
	    
	    l4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing the field's current value pre-fills the dialog; mode picks which field
				// the confirmed text is written to.
				popup(t4, aText, "text");
			}
		});
	    
	    l5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup(t5, aName, "name");
			}
		});
	    
		// Each touch listener returns false, so lib.clickEffect runs without consuming the event
		// and the click listener above still fires.
		l2.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);
				return false;
			}
		});
		l4.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);
				return false;
			}
		});
		l5.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);
				return false;
			}
		});
	}
	
	/**
	 * Keeps the millisecond clock inside a non-negative int for use as a request code: the modulo
	 * gives 0 to Integer.MAX_VALUE - 1, so a clock value of 2,147,483,650 gives 3.
	 */
	public static int currentTimeMillisInt() {
	    return (int)(System.currentTimeMillis() % Integer.MAX_VALUE);
	}
	
	public void popup(final TextView tv, String before_text, final String mode) {
	 	AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.alarmtalk_text)); 
		alert.setMessage(getString(R.string.alarmtalk_text_info)); 

		final EditText input = new EditText(this); 
		InputFilter[] filterArray = new InputFilter[1];
		// Caps the typed text at 65 characters.
		filterArray[0] = new InputFilter.LengthFilter(65);
		input.setFilters(filterArray);
		alert.setView(input);
		
		input.setText(before_text);
		
		// Waits 100 ms so the dialog is on screen before the field takes focus and the soft
		// keyboard is asked to show.
		new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	 
	        	input.requestFocus();
				
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(input, 0); 
	            
	        }
	    }, 100);// keyboard show up

		alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The confirmed text is trimmed and loses every "/" before it reaches the TextView
				// and the field.
				String value = input.getText().toString().trim();
				value = value.replace("/", "");
				tv.setText(value);
				
				if(mode.equals("text")) {
					aText = value;
				}
				if(mode.equals("name")) {
					aName = value;
				}
			}
		});
		alert.setNegativeButton(getString(R.string.cancel), null);
	    alert.show();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@SuppressLint("NewApi")
	private void setAlarm(String fid, String mode, int repeat) {
		// From Android M the exact alarm may fire while the device idles, from KitKat it is exact,
		// and older versions use plain set; all three wake the device at mCalendar's time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(fid, mode));
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mManager.setExact(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(fid, mode));
		}else {
			mManager.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent(fid, mode));
        }
    }

    private PendingIntent pendingIntent(String fid, String mode) {

    	Intent intent = new Intent();
    	// The target is named explicitly from AppCon.pkg_name plus ".RequestCloneAlarm", so the
    	// intent reaches that one component.
    	intent.setComponent(new ComponentName(AppCon.pkg_name, AppCon.pkg_name+".RequestCloneAlarm"));

    	
		String room_id = lib.getChatRoomId(fid);
		
		intent.putExtra("mode", mode);
		intent.putExtra("relation", "");
		intent.putExtra("friendId", fid);
		intent.putExtra("roomId", room_id);
		intent.putExtra("msgtime", aidi);
		// Reads the field repeat, not setAlarm's parameter, so saveAlarm must run first to copy
		// the checkbox into it.
		intent.putExtra("repeat", this.repeat);

		if(AppCon.testmode == 1) {
            Log.i("PendingIntent", "aidi: "+aidi);
        }

		// Below Android O a plain service PendingIntent is used, from O a foreground-service one;
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code and intent. Matching ignores extras, which lets the delete branch cancel it
		// without the original mode.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                PendingIntent.getService(this, aidi, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getForegroundService(this, aidi, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void saveAlarm() {
    	
    	// Hour and minute come from mCalendar, which onTimeChanged updates, rather than from the
    	// picker widget.
    	int nowHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = mCalendar.get(Calendar.MINUTE);
        String AM_PM = "AM";

        // The AM/PM label follows the 24-hour value: hour 9 gives "AM", hour 13 gives "PM", and
        // the hour itself is stored unchanged.
        if (nowHour < 12) {
            AM_PM = "AM";
        } else {
            AM_PM = "PM";
        }
    	
    	// Each weekday toggle is stored as 1 when checked and 0 otherwise.
    	int  isSun = _toggleSun.isChecked() ? 1 : 0;
        int  isMon = _toggleMon.isChecked() ? 1 : 0;
        int  isTue = _toggleTue.isChecked() ? 1 : 0;
        int  isWed = _toggleWed.isChecked() ? 1 : 0;
        int  isThu = _toggleThu.isChecked() ? 1 : 0;
        int  isFri = _toggleFri.isChecked() ? 1 : 0;
        int  isSat = _toggleSat.isChecked() ? 1 : 0;
        repeat = cb_repeat.isChecked() ? 1 : 0;
    	
    	if(AppCon.testmode == 1) {
            Log.i("saveAlarm", sound + " " + soundt);
        }
		SQLdataHelper.getInstance().insertAlarm(aidi+"", aName, AM_PM, nowHour, nowMinute, isSun, isMon, isTue,
				 isWed, isThu, isFri, isSat, repeat, notii, sound, soundt, atype, aText, 1, fid_choosed);


		// From Android O sound is attached to a notification channel, so a channel is created for
		// every saved sound except "mute", labelled with the sound title.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if(!sound.equals("mute")) {
				String text = getResources().getString(R.string.new_msg_s) + " - " + soundt;
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotiManager.createChannel(this, text, sound, soundt, importance);
			}
        }

	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Rebuilds the trigger from the date captured in onCreate with the picked time and zero
		// seconds; a time already past moves one day ahead. Picking 09:30 at 10:00 gives 09:30 the
		// next day.
		mCalendar.set(year, month, day, hourOfDay, minute, 0);
        if (mCalendar.getTimeInMillis() < System.currentTimeMillis()) {
            mCalendar.add(Calendar.DATE, 1);
        }
	}
	
	private void soundChoose() {
		
		// TYPE_ALL makes the cursor list ringtone, notification and alarm sounds.
		final RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_ALL);
        Cursor cursor = manager.getCursor();
        
        final ArrayList<String> list_uri = new ArrayList<String>();
        final ArrayList<String> list_title = new ArrayList<String>();
        
        String noti_title[] = {
				getResources().getString(R.string.notification_sound_00),
				getResources().getString(R.string.notification_sound_01),
				getResources().getString(R.string.notification_sound_02),
				getResources().getString(R.string.notification_sound_03),
				getResources().getString(R.string.notification_sound_04),
				getResources().getString(R.string.notification_sound_05),
				getResources().getString(R.string.notification_sound_06),
				getResources().getString(R.string.notification_sound_07),
				getResources().getString(R.string.notification_sound_08),
				getResources().getString(R.string.notification_sound_09),
				getResources().getString(R.string.notification_sound_10),
				getResources().getString(R.string.notification_sound_11),
			};
		// Pairs index for index with noti_title; the loop below walks noti_title.length, so both
		// arrays must keep the same length. Entry 0 is the "mute" marker.
		String noti_uri[] = {
				"mute",
				"android.resource://" +getPackageName() + "/2131689472",
				"android.resource://" +getPackageName() + "/2131689473",
				"android.resource://" +getPackageName() + "/2131689474",
				"android.resource://" +getPackageName() + "/2131689475",
				"android.resource://" +getPackageName() + "/2131689476",
				"android.resource://" +getPackageName() + "/2131689477",
				"android.resource://" +getPackageName() + "/2131689478",
				"android.resource://" +getPackageName() + "/2131689479",
				"android.resource://" +getPackageName() + "/2131689480",
				"android.resource://" +getPackageName() + "/2131689481",
				"android.resource://" +getPackageName() + "/2131689482"
			};
		
		for (int i = 0; i < noti_title.length; i++) {
			String name = noti_title[i];
			String uri  = noti_uri[i];
			list_uri.add(uri);
			list_title.add(name);
		}
        
        // Device sounds follow the built-in entries, each URI made from the cursor's base URI plus
        // "/" and the row id.
        while(cursor.moveToNext()) {
        	String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
        	String uri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
			String id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
			list_uri.add(uri+"/"+id);
			list_title.add(title);
        }
        
        // The stored alarm's sound is preferred; without one, the URI confirmed earlier in this
        // session is used.
        String uri_saved = "";
        if(a_list != null) {
        	uri_saved = a_list.getSound();
        }

        if(uri_saved.equals("")) {
        	uri_saved = soundtemp;
        }
		
		// With no matching URI, index 1 (the first non-mute entry) is preselected; when several
		// URIs match, the last one wins.
		int this_choosed = 1;

		for(int i = 0; i < list_uri.size(); i++) {

			String this_uri = list_uri.get(i);

			if(this_uri.equals(uri_saved)) {
				this_choosed = i;
			}
			if(AppCon.testmode == 1) {
                Log.w("notisound_choose", "uri_saved: " + uri_saved + " " + "this_uri " + this_uri);
            }

		}
		// Preselecting the choice here means confirming without tapping keeps that entry.
		uriChoosed = list_uri.get(this_choosed);
		titleChoosed = list_title.get(this_choosed);
		
		CharSequence[] items = list_title.toArray(new String[list_title.size()]);
		AlertDialog.Builder mainDialog = new AlertDialog.Builder(this);
		mainDialog.setTitle(getResources().getString(R.string.noti_sound));
		
		mainDialog.setSingleChoiceItems(items, this_choosed, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int id) {
				if(AppCon.testmode == 1) {
                    Log.w("soundChoose()", list_uri.get(id));
                }
				// Selecting "mute" only records the choice; any other entry stops the current
				// preview, then plays the new sound if RingtoneManager returns one.
				if(list_uri.get(id).equals("mute")) {
					uriChoosed = "mute";
					titleChoosed = list_title.get(id);
				}else {
					if(ringtone != null) {
						ringtone.stop();
					}
					
					uriChoosed = list_uri.get(id);
					titleChoosed = list_title.get(id);
					
					Uri uri = Uri.parse(uriChoosed);
					
					ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
					
					if (ringtone != null) {
						ringtone.play();
					}
				}
			}
		});
		mainDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				if(ringtone != null) {
					ringtone.stop();
				}
				
				// Only confirm commits the pick into sound, soundt and soundtemp; cancel just
				// stops the preview and leaves them unchanged.
				sound = uriChoosed;
				soundt = titleChoosed;
				tv_sound.setText(soundt);

				soundtemp = uriChoosed;
			}
		});
		
		mainDialog.setNegativeButton(getString(R.string.cancel),  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
				if(ringtone != null) {
					ringtone.stop();
				}
			}
		});
		
		AlertDialog alertDialog = mainDialog.create();
		alertDialog.show();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the delete and save cases in onOptionsItemSelected.
		menu.add( Menu.NONE, 1, Menu.NONE, getString(R.string.delete)).setIcon(R.drawable.delete02).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add( Menu.NONE, 2, Menu.NONE, getString(R.string.save)).setIcon(R.drawable.accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {

		case android.R.id.home:
			// The up button goes through onBackPressed, so it also asks before leaving.
			onBackPressed();
			return true;
			
		case 1:
			// Deletes the row by aidi, then cancels the alarm by rebuilding a PendingIntent with
			// the same request code and target component.
			SQLdataHelper.getInstance().deleteAlarm(aidi+"");
			mManager.cancel(pendingIntent(fid_choosed, atype+""));
			finish();
			return true;
			
		case 2:
			// Save must run before setAlarm, because it copies the repeat checkbox into the field
			// that pendingIntent puts into the intent.
			saveAlarm();
			setAlarm(fid_choosed, atype+"", repeat);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
    	}
    }

	@Override
	public void onRestart() {
		super.onRestart();
		// Each return from the stopped state hands the activity to Lib.passCheck.
		Lib.passCheck(Set_alarm.this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Records when the activity stopped in AppCon.logInTime; finishConfirm does the same
		// before finishing.
		AppCon.logInTime = System.currentTimeMillis();
	}
	
	@Override
	public void onBackPressed() {
		
		// Back never closes the screen directly; it opens the discard confirmation.
		finishConfirm();
	}
	
	public void finishConfirm() {
		 // Confirm records the time and finishes without saving; cancel does nothing, so the
		 // activity stays open.
		 new AlertDialog.Builder(this)
		 .setTitle(getResources().getString(R.string.del_chat_room))
		 .setMessage(getResources().getString(R.string.finish_no_save))
		 .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AppCon.logInTime = System.currentTimeMillis();
				finish();
			}}) 
		 .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}}).show();
	}
}
