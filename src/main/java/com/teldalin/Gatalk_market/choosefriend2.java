/*
 * Lets the user choose who a taught or multi-sent message is for and under what conditions, then
 * hands the choices back, either as the activity result or, for a multi-message, straight to
 * TeachSmart. onCreate reads the earlier choices from the starting intent, fills the friend and
 * mode spinners and calls setRelSppiner. From there each spinner's listener shows, hides and
 * rebuilds the dependent spinners through the set...Sppiner helpers. Every choice is kept in
 * shared fields, both as a value (rel, levelB, week) and as a spinner position (reli, levelBi,
 * smi), so it can be sent back and restored on the next visit. The menu's write item ends the
 * screen through sendInfo or goTeach, which read those fields and need clonei to be a valid index
 * into list_fid_clone.
 */
package com.teldalin.Gatalk_market;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;

import java.util.ArrayList;

/**
 * Each spinner is rebuilt with a fresh adapter and a new listener whenever its section is shown or
 * hidden, and each listener writes into the fields below. The fields, not the widgets, are what
 * sendInfo and goTeach send, so a value set by a listener stays in effect even after its row is
 * hidden.
 */
public class choosefriend2 extends AppCompatActivity {

    /**
     * Helper used for the title bar background and for the word check on a multi-message.
     */
    Lib lib = new Lib();

    /**
     * The intent that started this screen. sendInfo puts its results into this same object and
     * returns it with setResult, so any starting extra that is not overwritten there goes back
     * unchanged.
     */
    Intent intent;
    String sd, ed;
    String rel, person;
    String helpInfo = "";
    /**
     * levelB is the closeness level (0, 7, 8, 9, 10 or 13, or -1 when the closeness row is turned
     * off) and ani is 1 only for the birthday option. time, rjob and ujob are spinner positions.
     * teachmode is 0 for a plain or personalized message, 1 to 6 for an auto chat type, 7 for a
     * subject change and 500 for a multi-message.
     */
    int levelB, ani, time, rjob, ujob, teachmode;
    /**
     * Spinner positions, kept so the same items can be selected again when the screen is reopened
     * with them as extras. clonei also indexes list_fid_clone.
     */
    int reli, levelBi, personi, anii, clonei;
    /**
     * Zero-based month and day positions of the period's start and end, so position 0 is month 1
     * or day 1.
     */
    int smi, sdi, emi, edi;
    /**
     * usex, rsex and rage hold spinner positions once their spinners are built, and -1 means no
     * earlier value was passed, which skips restoring the selection. usexB is 1, 2 or 0, taken
     * from the profile's sex. rsexB and rageB are the default positions used in place of rsex and
     * rage once the relation has been changed.
     */
    int usex = -1, rsex = -1, rage = -1, usexB, rsexB = 0, rageB = 0;
    /**
     * week is 0 when no day is chosen and otherwise the day spinner's position plus one. fromTeach
     * counts relation selections, starting from the relChange extra minus one.
     */
    int week, fromTeach;
    /**
     * isPeriod and isDetail decide which conditions sendInfo and goTeach send, and isRjob decides
     * whether the detail section shows the workplace row. When a lock flag is false, choosing auto
     * chat, the weekday option or a romantic relation opens the next spinner's dropdown by itself.
     */
    boolean isPeriod = false, isDetail = false, isRjob = false, isSptOpLock = true,
            isSpwOpLock = true, isSpcOpLock = true;
    boolean fromMore = false;

    /**
     * Rows of the layout that the helpers switch between View.VISIBLE and View.GONE.
     */
    LinearLayout lbtalk, ltalk, ldetail, lperson, lperiod, lclose, lrjob, lweek, lusex, lrsex, lrage;

    Spinner spclone, spteach, spbtalk, sprjob, sptime, spujob, spperson;
    Spinner spweek, spsm, spsd, spem, sped;
    Spinner spclose, sprel, spani, sprage, spusex, sprsex;

    /**
     * Friend entries kept at the same positions as the names in the friend spinner, so the spinner
     * position clonei picks the entry whose nickname and fid are sent.
     */
    ArrayList<Friendlist> list_fid_clone = new ArrayList<Friendlist>();

    /**
     * Restores the earlier choices from the extras and builds the friend spinner, the mode spinner
     * and the relation spinner. The dependent rows are mostly built afterwards by the listeners,
     * as the spinners deliver their initial selections.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getPref returns an empty string for a missing key, so when no orientation is saved
        // neither branch runs and the orientation is left to the system. The orientation is
        // requested before the content view is set.
        if (getPref("setting", "orientation").equals("가로")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getPref("setting", "orientation").equals("세로")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // setContentView has to come before the findViewById calls below, because each of them
        // looks up a view in the choosefriend2 layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosefriend2);

        ldetail = (LinearLayout) findViewById(R.id.detail);
        ltalk = (LinearLayout) findViewById(R.id.ltalk);
        lbtalk = (LinearLayout) findViewById(R.id.lbtalk);
        lperson = (LinearLayout) findViewById(R.id.lperson);
        lclose = (LinearLayout) findViewById(R.id.closeness);
        lusex = (LinearLayout) findViewById(R.id.l_usex);
        lrsex = (LinearLayout) findViewById(R.id.l_rsex);
        lrage = (LinearLayout) findViewById(R.id.l_rage);
        lrjob = (LinearLayout) findViewById(R.id.l_rjob);
        lperiod = (LinearLayout) findViewById(R.id.lperiod);
        lweek = (LinearLayout) findViewById(R.id.lweek);

        // Reads the earlier choices back from the extras. A default of 0, or -1 for the sex and
        // age values, means nothing was chosen.
        intent = getIntent();
        intent.getStringExtra("fid");
        clonei = intent.getIntExtra("clonei", 0);
        teachmode = intent.getIntExtra("teachmode", 0);

        levelB = intent.getIntExtra("levelB", 0);
        ani = intent.getIntExtra("ani", 0);
        // A missing usex, rsex or rage extra gives -1, which the sex and age helpers treat as
        // nothing to restore.
        usex = intent.getIntExtra("usex", -1);
        rsex = intent.getIntExtra("rsex", -1);
        rage = intent.getIntExtra("rage", -1);
        // relChange defaults to 1, which makes fromTeach start at 0.
        int relChange = intent.getIntExtra("relChange", 1);
        if (AppCon.testmode == 1) {
            Log.w("rsex_1st", rsex + "");
        }

        // fromMore is true when the caller sets the fromMore extra to 1, or when no rsex extra
        // came with the intent. In multi-message mode it keeps the lsend row hidden and makes the
        // write item return a result instead of starting TeachSmart.
        if (intent.getIntExtra("fromMore", 0) == 1) {
            fromMore = true;
        }
        if (rsex == -1) {
            fromMore = true;
        }

        // Each relation selection adds one to fromTeach. Once it is above 1, the sex and age rows
        // select the default positions rsexB and rageB instead of the rsex and rage extras. With
        // relChange 1, the initial selection after layout raises it to 1 and the extras are still
        // used, and the user's first change raises it to 2.
        fromTeach = relChange - 1;
        week = intent.getIntExtra("week", 0);
        time = intent.getIntExtra("time", 0);
        rjob = intent.getIntExtra("rjob", 0);
        ujob = intent.getIntExtra("ujob", 0);
        // helpInfo comes from the caller and is replaced only when an auto chat type or the
        // subject change is chosen.
        helpInfo = intent.getStringExtra("info");
        reli = intent.getIntExtra("reli", 0);
        levelBi = intent.getIntExtra("levelBi", 0);
        personi = intent.getIntExtra("personi", 0);
        anii = intent.getIntExtra("anii", 0);
        smi = intent.getIntExtra("smi", 0);
        sdi = intent.getIntExtra("sdi", 0);
        emi = intent.getIntExtra("emi", 0);
        edi = intent.getIntExtra("edi", 0);
        // Debug logging runs only when AppCon.testmode is 1. The same check guards every log in
        // this class except the failure log in the period restore.
        if (AppCon.testmode == 1) {
            Log.w("teachmode_setting", "" + ani + time + rjob + ujob + rsex + usex + week + smi + sdi + emi + edi);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportProgressBarIndeterminateVisibility(false);

        // Multi-message mode (teachmode 500) gets its own title, and every other mode is titled as
        // teaching.
        if (teachmode == 500) {
            this.getSupportActionBar().setTitle(getResources().getString(R.string.send_multi_msg));
        } else {
            this.getSupportActionBar().setTitle(getResources().getString(R.string.teach));
        }
        this.getSupportActionBar().setDisplayUseLogoEnabled(false);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The title bar background is the drawable lib.thmDraw returns for the name
        // thm_general_title_bg.
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

        //자신의 성별 체크
        if (getPref("profile", "psex").equals("남자")) {
            // usexB only steers the default age difference in setRageSppiner: a male user defaults
            // to younger and a female user to elder.
            usexB = 1;
        } else if (getPref("profile", "psex").equals("여자")) {
            usexB = 2;
        } else {
            usexB = 0;
        }

        //최초 세팅
        if (teachmode == 500 | teachmode == 0) {
            // The lock is off only for a fresh plain or multi-message entry, so choosing auto chat
            // opens the type list at once. When the screen reopens on an auto chat or subject
            // change mode, the list stays closed. The weekday list follows the same rule with week
            // 0 and the closeness list with levelBi 0. The | operator evaluates both comparisons
            // and gives the same result as || would.
            isSptOpLock = false;
        }
        if (week == 0) {
            isSpwOpLock = false;
        }
        if (levelBi == 0) {
            isSpcOpLock = false;
        }

        //친구닉네임에서 클론닉네임 뽑아옴
        ArrayList<String> list = new ArrayList<String>();
        // In multi-message mode the list holds only those entries of AppCon.list_friend_teachable
        // whose getManid equals AppCon.myEmailid_enc, so position 0 is a real friend. Otherwise
        // position 0 is the na item, followed by every teachable friend. Both branches add to list
        // and list_fid_clone together, so the two stay aligned position by position.
        if (teachmode == 500) {
            for (Friendlist f : AppCon.list_friend_teachable) {
                if (f.getManid().equals(AppCon.myEmailid_enc)) {
                    list.add(f.getNickname());
                    list_fid_clone.add(f);
                }
            }
            // Multi-message mode starts with the auto chat and detail sections closed and hides
            // the ltalk row. It also relabels the info, relation and user sex texts with their
            // multi-message versions.
            setBtalkSppiner(false);
            setSppinerDetail(false);
            ltalk.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.info)).setText(getResources().getString(R.string.choose_f_info_multi));
            ((TextView) findViewById(R.id.relText)).setText(getResources().getString(R.string.choose_relation_multi));
            ((TextView) findViewById(R.id.usex_text)).setText(getResources().getString(R.string.choose_usex_multi));

            LinearLayout lsend = (LinearLayout) findViewById(R.id.lsend);
            // The lsend row is shown only when fromMore is false. That is also the only case in
            // which the write item calls goTeach, which reads editText0.
            if (!fromMore) {
                lsend.setVisibility(View.VISIBLE);
            }

        } else {
            list.add(getResources().getString(R.string.na));
            // Placeholder entry that gives the na item a partner at position 0 of list_fid_clone.
            // sendInfo sends an empty fid whenever clonei is 0 outside multi-message mode.
            Friendlist myClone = new Friendlist("", "clone", getResources().getString(R.string.app_name), "", getResources().getString(R.string.app_name), "", "", "", "", 100, "", 0, 0L, "", "", "", 0, "");
            list_fid_clone.add(myClone);
            for (Friendlist f : AppCon.list_friend_teachable) {
                list.add(f.getNickname());
                list_fid_clone.add(f);
            }
        }

        if (AppCon.testmode == 1) {
            Log.w("teachmode", "teachmode: " + teachmode + " clonei: " + clonei);
        }
        // The friend spinner is fed from list, and its position is the index into list_fid_clone.
        spclone = (Spinner) findViewById(R.id.clone);
        ArrayAdapter<String> adapter_clone = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        adapter_clone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spclone.setAdapter(adapter_clone);
        // clonei comes from the caller and may not fit the list rebuilt here. Any exception from
        // setSelection is swallowed so setup goes on, and the same guard wraps every restore
        // below.
        try {
            spclone.setSelection(clonei);
        } catch (Exception e) {
        }
        spclone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 outside multi-message mode is the placeholder. It shows the person
                // row and sets isRjob, so the next build of the detail section includes the
                // workplace row. A real friend hides the person row, but isRjob is not cleared
                // here.
                clonei = arg2;
                if (arg2 == 0 & teachmode != 500) {
                    setPersonSppiner(true);
                    isRjob = true;
                } else {
                    setPersonSppiner(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //말걸기 선택 설정
        ArrayList<String> list_teach = new ArrayList<String>();
        // The order of these four items is what teachmodei and the cases in the listener rely on:
        // 0 plain, 1 personalized, 2 auto chat, 3 subject change.
        list_teach.add(getResources().getString(R.string.normal_chat));
        list_teach.add(getResources().getString(R.string.normal_chat_d));
        list_teach.add(getResources().getString(R.string.auto_chat));
        list_teach.add(getResources().getString(R.string.change_subject));
        spteach = (Spinner) findViewById(R.id.teach);
        ArrayAdapter<String> adapter_teach = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_teach);
        adapter_teach.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spteach.setAdapter(adapter_teach);

        // Derives the starting mode position from the extras. Plain and multi-message modes start
        // on personalized when any detail value is set, and rsex and usex count only when they are
        // neither 0 nor -1. For example, teachmode 0 with week 3 gives position 1, teachmode 7
        // gives 3, and teachmode 4 gives 2 (auto chat).
        int teachmodei = 0;
        if (teachmode == 0 | teachmode == 500) {
            if ((ani != 0) | (time != 0) | (rjob != 0) | (ujob != 0)
                    | ((rsex != 0) & (rsex != -1)) | ((usex != 0) & (usex != -1))
                    | (week != 0) | (smi != 0) | (sdi != 0) | (emi != 0) | (edi != 0)) {
                teachmodei = 1;
            }
        } else if (teachmode == 7) {
            teachmodei = 3;
        } else {
            teachmodei = 2;
        }

        if (AppCon.testmode == 1) {
            Log.w("teachmode", "teachmode: " + teachmode + " teachmodei: " + teachmodei);
        }
        try {
            spteach.setSelection(teachmodei);
        } catch (Exception e) {
        }
        spteach.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Each case sets teachmode and isDetail and rebuilds the detail and auto chat
                // sections. The auto chat type itself is chosen later, in the spbtalk listener,
                // which overwrites teachmode with that type.
                switch (arg2) {
                    case 0: //일반메세지
                        // Multi-message mode keeps teachmode 500, so the write item still goes
                        // through the message check and goTeach.
                        if (teachmode != 500) {
                            teachmode = 0;
                        }
                        isDetail = false;
                        setSppinerDetail(false);
                        setBtalkSppiner(false);
                        break;
                    case 1: //개인화메세지
                        isDetail = true;
                        teachmode = 0;
                        setSppinerDetail(true);
                        setBtalkSppiner(false);
                        break;
                    case 2: //자동채팅
                        isDetail = true;
                        setSppinerDetail(true);
                        setBtalkSppiner(true);
                        // With the lock off, the auto chat type list opens at once, because
                        // performClick on a spinner shows its dropdown. setBtalkSppiner(true) has
                        // just rebuilt spbtalk, so this opens the new six-item list.
                        if (isSptOpLock == false) {
                            spbtalk.performClick();
                        }
                        break;
                    case 3: //주제변경
                        // setBtalkSppiner and the mode position check read teachmode 7 as a
                        // subject change. helpInfo is replaced with the subject change text, which
                        // is then sent as info.
                        teachmode = 7;
                        isDetail = false;
                        setSppinerDetail(false);
                        setBtalkSppiner(false);
                        helpInfo = getResources().getString(R.string.change_subject_info);
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //관계
        setRelSppiner();

    }


    /**
     * Builds the relation spinner from the target sex passed in rsex: 100 gives the list for a
     * male target, 200 the list for a female target, and any other value the combined list. The
     * listener maps each position to the Korean relation name stored in rel and turns the
     * closeness, user sex and target sex rows on or off. Every case passes false for the age row,
     * so it is shown only in multi-message mode, where setRageSppiner forces it on.
     */
    private void setRelSppiner() {
        ArrayList<String> list = new ArrayList<String>();
        // Male-target list of 18 items, at positions 0 to 17, which the relsex 100 cases follow.
        if (rsex == 100) {
            list.add(getResources().getString(R.string.na));
            list.add(getResources().getString(R.string.rel_bf));
            list.add(getResources().getString(R.string.male_friend));
            list.add(getResources().getString(R.string.rel_f));
            list.add(getResources().getString(R.string.rel_e));
            list.add(getResources().getString(R.string.rel_i));
            list.add(getResources().getString(R.string.fan_enter));
            list.add(getResources().getString(R.string.celeb));
            list.add(getResources().getString(R.string.fan_celeb));
            list.add(getResources().getString(R.string.father));
            list.add(getResources().getString(R.string.son));
            list.add(getResources().getString(R.string.older_brother_female_info));
            list.add(getResources().getString(R.string.older_brother_male_info));
            list.add(getResources().getString(R.string.younger_brother));
            list.add(getResources().getString(R.string.teacher));
            list.add(getResources().getString(R.string.disciple));
            list.add(getResources().getString(R.string.selfchat));
            list.add(getResources().getString(R.string.etc));


        } else if (rsex == 200) {
            // The female-target list also has 18 items. It mirrors the male one, with the female
            // relations at positions 1, 2 and 9 to 13.
            list.add(getResources().getString(R.string.na));
            list.add(getResources().getString(R.string.rel_gf));
            list.add(getResources().getString(R.string.female_friend));
            list.add(getResources().getString(R.string.rel_f));
            list.add(getResources().getString(R.string.rel_e));
            list.add(getResources().getString(R.string.rel_i));
            list.add(getResources().getString(R.string.fan_enter));
            list.add(getResources().getString(R.string.celeb));
            list.add(getResources().getString(R.string.fan_celeb));
            list.add(getResources().getString(R.string.mother));
            list.add(getResources().getString(R.string.daughter));
            list.add(getResources().getString(R.string.older_sister_female_info));
            list.add(getResources().getString(R.string.older_sister_male_info));
            list.add(getResources().getString(R.string.younger_sister));
            list.add(getResources().getString(R.string.teacher));
            list.add(getResources().getString(R.string.disciple));
            list.add(getResources().getString(R.string.selfchat));
            list.add(getResources().getString(R.string.etc));

        } else {
            // Combined list of 25 items, at positions 0 to 24. Only this list holds both romantic
            // relations.
            list.add(getResources().getString(R.string.na));
            list.add(getResources().getString(R.string.rel_gf));
            list.add(getResources().getString(R.string.rel_bf));
            list.add(getResources().getString(R.string.female_friend));
            list.add(getResources().getString(R.string.male_friend));
            list.add(getResources().getString(R.string.rel_f));
            list.add(getResources().getString(R.string.rel_e));
            list.add(getResources().getString(R.string.rel_i));
            list.add(getResources().getString(R.string.fan_enter));
            list.add(getResources().getString(R.string.celeb));
            list.add(getResources().getString(R.string.fan_celeb));
            list.add(getResources().getString(R.string.mother));
            list.add(getResources().getString(R.string.father));
            list.add(getResources().getString(R.string.daughter));
            list.add(getResources().getString(R.string.son));
            list.add(getResources().getString(R.string.older_sister_female_info));
            list.add(getResources().getString(R.string.older_sister_male_info));
            list.add(getResources().getString(R.string.older_brother_female_info));
            list.add(getResources().getString(R.string.older_brother_male_info));
            list.add(getResources().getString(R.string.younger_sister));
            list.add(getResources().getString(R.string.younger_brother));
            list.add(getResources().getString(R.string.teacher));
            list.add(getResources().getString(R.string.disciple));
            list.add(getResources().getString(R.string.selfchat));
            list.add(getResources().getString(R.string.etc));
        }

        // The list's sex, for its switch below; rsex itself changes with the sex spinner.
        final int relsex = rsex;
        sprel = (Spinner) findViewById(R.id.rel);
        ArrayAdapter<String> adapter_rel = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        adapter_rel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sprel.setAdapter(adapter_rel);
        if (AppCon.testmode == 1) {
            Log.w("teachmode", "teachmode: " + teachmode + " reli: " + reli);
        }
        try {
            // reli from the extras is a position in whichever list was shown on the earlier visit.
            // It is applied to the list built now, and a position past the end is caught by the
            // try.
            sprel.setSelection(reli);
        } catch (Exception e) {

        }
        sprel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // reli and fromTeach are updated before the rows are rebuilt, so the
                // setRsexSppiner and setRageSppiner calls below already see the new count.
                reli = arg2;

                fromTeach++;

                // The relation names follow the order of the list built: male (100), female
                // (200) or combined.
                if (relsex == 100) {
                    // Every branch follows the same pattern. Romantic relations show closeness and
                    // hide both sex rows. Opposite-sex friend and older sibling relations hide
                    // both sex rows. Parent, child and younger sibling relations keep only the
                    // user's sex, the self relation keeps only the target's sex, and all others
                    // show both.
                    switch (arg2) {
                        case 0: //공통
                            // Each relation is stored as its Korean name, and sendInfo and goTeach
                            // send it unchanged as the rel extra.
                            rel = "공통";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 1: //남친
                            rel = "남친";
                            setLevelSppiner(true);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            // setLevelSppiner(true) has just rebuilt spclose with its six levels,
                            // so this click opens the new list while the lock is off.
                            if (isSpcOpLock == false) {
                                spclose.performClick();
                            }
                            break;
                        case 2: //남사친
                            rel = "남사친";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 3: //친구
                            rel = "친구";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 4: //원수
                            rel = "원수";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 5: //연예인
                            rel = "연예인";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 6: //팬(연예인)
                            rel = "팬(연예인)";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 7: //유명인사
                            rel = "유명인사";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 8: //팬(유명인)
                            rel = "팬(유명인)";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 9: //아버지
                            rel = "아버지";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 10: //아들
                            rel = "아들";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 11: //오빠
                            rel = "오빠";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 12: //형
                            rel = "형";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 13: //남동생
                            rel = "남동생";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 14: //선생님
                            rel = "선생님";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 15: //제자
                            rel = "제자";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 16: //자신
                            rel = "자신";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 17: //기타관계
                            rel = "기타관계";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                    }
                } else if (relsex == 200) {
                    switch (arg2) {
                        case 0: //공통
                            rel = "공통";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 1: //여친
                            rel = "여친";
                            setLevelSppiner(true);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            if (isSpcOpLock == false) {
                                spclose.performClick();
                            }
                            break;
                        case 2: //여사친
                            rel = "여사친";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 3: //친구
                            rel = "친구";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 4: //원수
                            rel = "원수";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 5: //연예인
                            rel = "연예인";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 6: //팬(연예인)
                            rel = "팬(연예인)";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 7: //유명인사
                            rel = "유명인사";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 8: //팬(유명인)
                            rel = "팬(유명인)";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 9: //어머니
                            rel = "어머니";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 10: //딸
                            rel = "딸";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 11: //언니
                            rel = "언니";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 12: //누나
                            rel = "누나";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 13: //여동생
                            rel = "여동생";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 14: //선생님
                            rel = "선생님";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 15: //제자
                            rel = "제자";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 16: //자신
                            rel = "자신";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 17: //기타관계
                            rel = "기타관계";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                    }
                } else {
                    // Case order follows the combined list built in setRelSppiner.
                    switch (arg2) {
                        case 0: //공통
                            rel = "공통";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 1: //여친
                            rel = "여친";
                            // The two romantic relations sit at positions 1 and 2 of the combined
                            // list, and each opens the closeness dropdown when unlocked.
                            setLevelSppiner(true);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            if (isSpcOpLock == false) {
                                spclose.performClick();
                            }
                            break;
                        case 2: //남친
                            rel = "남친";
                            setLevelSppiner(true);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            if (isSpcOpLock == false) {
                                spclose.performClick();
                            }
                            break;
                        case 3: //여사친
                            rel = "여사친";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 4: //남사친
                            rel = "남사친";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 5: //친구
                            rel = "친구";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 6: //원수
                            rel = "원수";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 7: //연예인
                            rel = "연예인";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 8: //팬(연예인)
                            rel = "팬(연예인)";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 9: //유명인사
                            rel = "유명인사";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 10: //팬(유명인)
                            rel = "팬(유명인)";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 11: //어머니
                            rel = "어머니";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 12: //아버지
                            rel = "아버지";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 13: //딸
                            rel = "딸";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 14: //아들
                            rel = "아들";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 15: //언니
                            rel = "언니";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 16: //누나
                            rel = "누나";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 17: //오빠
                            rel = "오빠";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 18: //형
                            rel = "형";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 19: //여동생
                            rel = "여동생";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 20: //남동생
                            rel = "남동생";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(false);
                            setRageSppiner(false);
                            break;
                        case 21: //선생님
                            rel = "선생님";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 22: //제자
                            rel = "제자";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        // The order of the cases in the source does not matter to the switch:
                        // position 24 is the last item and 23 the one before it.
                        case 24: //기타관계
                            rel = "기타관계";
                            setLevelSppiner(false);
                            setUsexSppiner(true);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                        case 23: //자신
                            rel = "자신";
                            setLevelSppiner(false);
                            setUsexSppiner(false);
                            setRsexSppiner(true);
                            setRageSppiner(false);
                            break;
                    }
                }

            } //OnItemSelected

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    //대상방정보(클론인경우만, 개인적인클론)
    private void setPersonSppiner(boolean isUse) {
        // The person spinner is rebuilt even when it is hidden, so personi is applied again and
        // person is set by the listener for the position delivered.
        if (isUse == true) {
            lperson.setVisibility(View.VISIBLE);
        } else {
            lperson.setVisibility(View.GONE);
        }

        // Three options, which the listener maps to 공통, 다정 and 시크.
        ArrayList<String> list_person = new ArrayList<String>();
        list_person.add(getResources().getString(R.string.per_no));
        list_person.add(getResources().getString(R.string.kind));
        list_person.add(getResources().getString(R.string.chic));

        spperson = (Spinner) findViewById(R.id.person);
        ArrayAdapter<String> adapter_person = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_person);
        adapter_person.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spperson.setAdapter(adapter_person);
        if (AppCon.testmode == 1) {
            Log.w("teachmode", "teachmode: " + teachmode + " personi: " + personi);
        }
        try {
            spperson.setSelection(personi);
        } catch (Exception e) {
        }
        spperson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // person gets the Korean name of the position. sendInfo and goTeach override it
                // with 공통 whenever clonei is above 0.
                personi = arg2;
                switch (arg2) {
                    case 0: //공통
                        person = "공통";
                        break;
                    case 1: //다정
                        person = "다정";
                        break;
                    case 2: //시크
                        person = "시크";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    //디테일설정(날짜,요일,근무지,시간대)
    private void setSppinerDetail(boolean isUse) {
        // When the section is shown, the anniversary, time, workplace and user job spinners are
        // rebuilt from the saved positions. When it is hidden, only the layout is hidden and no
        // value is reset here, because sendInfo and goTeach zero those values while isDetail is
        // false.
        if (isUse == true) {
            ldetail.setVisibility(View.VISIBLE);


            // Four options at positions 0 to 3: none, birthday, weekday and period.
            ArrayList<String> list_anb = new ArrayList<String>();
            list_anb.add(getResources().getString(R.string.season_no));
            list_anb.add(getResources().getString(R.string.season_bir));
            list_anb.add(getResources().getString(R.string.season_day));
            list_anb.add(getResources().getString(R.string.season_date));
            spani = (Spinner) findViewById(R.id.ani);
            ArrayAdapter<String> adapter_anb = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, list_anb);
            adapter_anb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spani.setAdapter(adapter_anb);
            if (AppCon.testmode == 1) {
                Log.w("teachmode", "teachmode: " + teachmode + " anii: " + anii);
            }
            try {
                spani.setSelection(anii);
            } catch (Exception e) {
            }
            spani.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    // anii keeps which of the four options was chosen, while ani is 1 only for
                    // birthday. The weekday and period options leave ani at 0 and open their own
                    // rows instead. For example, position 3 sets ani to 0 and shows the period
                    // row, which sets isPeriod, and any other position clears isPeriod.
                    anii = arg2;
                    switch (arg2) {
                        case 0: //설정안함
                            ani = 0;
                            setWeekSppiner(false);
                            setPeriodSppiner(false);
                            break;
                        case 1: //생일
                            ani = 1;
                            setWeekSppiner(false);
                            setPeriodSppiner(false);
                            break;
                        case 2: //주중주말
                            ani = 0;
                            setWeekSppiner(true);
                            setPeriodSppiner(false);
                            // With the lock off (week was 0 on entry), the weekday dropdown opens
                            // at once. setWeekSppiner(true) has just rebuilt spweek.
                            if (isSpwOpLock == false) {
                                spweek.performClick();
                            }
                            break;
                        case 3: //기간
                            ani = 0;
                            setWeekSppiner(false);
                            setPeriodSppiner(true);
                            break;
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });


            // Eight options, where position 0 means no time slot.
            ArrayList<String> list_time = new ArrayList<String>();
            list_time.add(getResources().getString(R.string.time_no));
            list_time.add(getResources().getString(R.string.time_1));
            list_time.add(getResources().getString(R.string.time_2));
            list_time.add(getResources().getString(R.string.time_3));
            list_time.add(getResources().getString(R.string.time_4));
            list_time.add(getResources().getString(R.string.time_5));
            list_time.add(getResources().getString(R.string.time_6));
            list_time.add(getResources().getString(R.string.time_7));
            sptime = (Spinner) findViewById(R.id.time);
            ArrayAdapter<String> adapter_time = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, list_time);
            adapter_time.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sptime.setAdapter(adapter_time);
            if (AppCon.testmode == 1) {
                Log.w("teachmode", "teachmode: " + teachmode + " time: " + time);
            }
            try {
                sptime.setSelection(time);
            } catch (Exception e) {
            }
            sptime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    // time, and ujob below, are stored as plain positions, with 0 meaning not set.
                    time = arg2;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // isRjob is set by the friend spinner when its position 0 is chosen outside
            // multi-message mode. Until then the workplace row stays hidden, though its spinner is
            // still built.
            setRjobSppiner(isRjob); //근무지

            ArrayList<String> list_ujob = new ArrayList<String>();
            list_ujob.add(getResources().getString(R.string.r_job_no));
            list_ujob.add(getResources().getString(R.string.u_job_1));
            list_ujob.add(getResources().getString(R.string.u_job_2));
            list_ujob.add(getResources().getString(R.string.u_job_3));
            list_ujob.add(getResources().getString(R.string.u_job_4));
            list_ujob.add(getResources().getString(R.string.u_job_5));
            list_ujob.add(getResources().getString(R.string.u_job_6));
            list_ujob.add(getResources().getString(R.string.u_job_7));
            spujob = (Spinner) findViewById(R.id.ujob);
            ArrayAdapter<String> adapter_ujob = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, list_ujob);
            adapter_ujob.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spujob.setAdapter(adapter_ujob);
            if (AppCon.testmode == 1) {
                Log.w("teachmode", "teachmode: " + teachmode + " ujob: " + ujob);
            }
            try {
                spujob.setSelection(ujob);
            } catch (Exception e) {
            }
            spujob.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    ujob = arg2;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });


        } else {
            ldetail.setVisibility(View.GONE);
        }
    }

    //근무지
    private void setRjobSppiner(boolean isUse) {
        // Like the other helpers, this rebuilds its list on every call, so rjob is selected again.
        // rjob is a position in the ten-item list, and 0 means none.
        if (isUse == true) {
            lrjob.setVisibility(View.VISIBLE);
        } else {
            lrjob.setVisibility(View.GONE);
        }

        ArrayList<String> list_rjob = new ArrayList<String>();
        list_rjob.add(getResources().getString(R.string.r_job_no));
        list_rjob.add(getResources().getString(R.string.r_job_1));
        list_rjob.add(getResources().getString(R.string.r_job_2));
        list_rjob.add(getResources().getString(R.string.r_job_3));
        list_rjob.add(getResources().getString(R.string.r_job_4));
        list_rjob.add(getResources().getString(R.string.r_job_5));
        list_rjob.add(getResources().getString(R.string.r_job_6));
        list_rjob.add(getResources().getString(R.string.r_job_7));
        list_rjob.add(getResources().getString(R.string.r_job_8));
        list_rjob.add(getResources().getString(R.string.r_job_9));
        sprjob = (Spinner) findViewById(R.id.rjob);
        ArrayAdapter<String> adapter_rjob = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_rjob);
        adapter_rjob.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sprjob.setAdapter(adapter_rjob);
        if (AppCon.testmode == 1) {
            Log.w("teachmode", "teachmode: " + teachmode + " rjob: " + rjob);
        }
        try {
            sprjob.setSelection(rjob);
        } catch (Exception e) {
        }
        sprjob.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                rjob = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    //기간
    private void setPeriodSppiner(boolean isUse) {
        // isPeriod tells sendInfo and goTeach to read the four date spinners, and it always
        // matches the row's visibility.
        isPeriod = isUse;
        if (isUse == true) {
            lperiod.setVisibility(View.VISIBLE);
        } else {
            lperiod.setVisibility(View.GONE);
        }

        //월/일 설정
        ArrayList<String> list_m = new ArrayList<String>();
        // Months run from 1 to 12 and days from 1 to 31, so a position is the number minus one:
        // March is position 2 and day 7 is position 6. Every month offers 31 days.
        for (int i = 1; i <= 12; i++) {
            list_m.add("" + i);
        }
        ArrayList<String> list_d = new ArrayList<String>();
        for (int i = 1; i <= 31; i++) {
            list_d.add("" + i);
        }

        spsm = (Spinner) findViewById(R.id.mon01);
        ArrayAdapter<String> adapter_m1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_m);
        adapter_m1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spsm.setAdapter(adapter_m1);

        spsd = (Spinner) findViewById(R.id.mon02);
        ArrayAdapter<String> adapter_d1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_d);
        adapter_d1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spsd.setAdapter(adapter_d1);

        spem = (Spinner) findViewById(R.id.mon03);
        ArrayAdapter<String> adapter_m2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_m);
        adapter_m2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spem.setAdapter(adapter_m2);

        sped = (Spinner) findViewById(R.id.mon04);
        ArrayAdapter<String> adapter_d2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_d);
        adapter_d2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sped.setAdapter(adapter_d2);

        if (AppCon.testmode == 1) {
            Log.w("teachmode", "teachmode: " + teachmode + " smi: " + smi
                    + " sdi: " + sdi + " emi: " + emi+ " edi: "+edi);
        }

        // One try covers all four calls, so if one of them throws, the calls after it are skipped
        // and the failure is logged.
        try {
            spsm.setSelection(smi);
            spsd.setSelection(sdi);
            spem.setSelection(emi);
            sped.setSelection(edi);
        } catch (IndexOutOfBoundsException e) {
            Log.w("spinner", "err");
        }


        // Each button opens the dropdown of its month or day spinner. The listeners are set again
        // on every rebuild, which replaces the previous ones.
        Button button1 = (Button) findViewById(R.id.Button1s);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spsm.performClick();
            }
        });
        Button button2 = (Button) findViewById(R.id.Button2s);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spsd.performClick();
            }
        });
        Button button3 = (Button) findViewById(R.id.Button3s);
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                spem.performClick();
            }
        });
        Button button4 = (Button) findViewById(R.id.Button4s);
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sped.performClick();
            }
        });


    }

    //요일
    private void setWeekSppiner(boolean isUse) {
        if (isUse == true) {
            lweek.setVisibility(View.VISIBLE);
        } else {
            lweek.setVisibility(View.GONE);
        }

        // Nine options: weekend, weekday, then Sunday to Saturday.
        ArrayList<String> list_dw = new ArrayList<String>();
        list_dw.add(getResources().getString(R.string.weekend));
        list_dw.add(getResources().getString(R.string.weekday));
        list_dw.add(getResources().getString(R.string.sunday));
        list_dw.add(getResources().getString(R.string.monday));
        list_dw.add(getResources().getString(R.string.tuesday));
        list_dw.add(getResources().getString(R.string.wednesday));
        list_dw.add(getResources().getString(R.string.thurshday));
        list_dw.add(getResources().getString(R.string.friday));
        list_dw.add(getResources().getString(R.string.saturday));

        spweek = (Spinner) findViewById(R.id.dayofweek);
        ArrayAdapter<String> adapter_dw = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_dw);
        adapter_dw.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spweek.setAdapter(adapter_dw);
        // Turns the stored value back into a position: week 3 becomes position 2, the Sunday item.
        // week 0 (no day) also shows position 0.
        int wi = week;
        if (week != 0) {
            wi -= 1;
        }
        if (AppCon.testmode == 1) {
            Log.w("teachmode", "teachmode: " + teachmode + " wi: " + wi);
        }
        try {
            spweek.setSelection(wi);
        } catch (Exception e) {
        }
        spweek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Stored one above the position so that 0 stays free for no day: weekend is 1,
                // weekday is 2, and Sunday to Saturday are 3 to 9.
                week = arg2 + 1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    //자동채팅
    private void setBtalkSppiner(boolean isUse) {
        if (isUse == true) {
            lbtalk.setVisibility(View.VISIBLE);
        } else {
            lbtalk.setVisibility(View.GONE);
        }

        ArrayList<String> list_btalk = new ArrayList<String>();
        // When auto chat is off, the list gets one blank item and the spinner is disabled. The
        // listener still fires on that item, and leaves teachmode and helpInfo as they are.
        if (isUse == true) {
            list_btalk.add(getResources().getString(R.string.btalk_1));
            list_btalk.add(getResources().getString(R.string.btalk_2));
            list_btalk.add(getResources().getString(R.string.btalk_3));
            list_btalk.add(getResources().getString(R.string.btalk_4));
            list_btalk.add(getResources().getString(R.string.btalk_5));
            list_btalk.add(getResources().getString(R.string.btalk_6));

        } else {
            list_btalk.add("");
        }
        spbtalk = (Spinner) findViewById(R.id.btalk);
        ArrayAdapter<String> adapter_btalk = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_btalk);
        adapter_btalk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spbtalk.setAdapter(adapter_btalk);
        // Auto chat types are teachmode 1 to 6, so their position is teachmode minus one, and
        // teachmode 4 selects the fourth type. The plain, multi-message and subject change modes
        // select position 0.
        int bti = 0;
        if (teachmode == 0 | teachmode == 500 | teachmode == 7) {
            bti = 0;
        } else {
            bti = teachmode - 1;
        }
        if (AppCon.testmode == 1) {
            Log.w("teachmode", "teachmode: " + teachmode + " bti: " + bti);
        }
        try {
            spbtalk.setSelection(bti);
        } catch (Exception e) {
        }
        spbtalk.setEnabled(isUse);
        spbtalk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The blank item of the list that is off chooses no auto chat.
                if (!isUse) return;
                // Positions 0 to 5 become teachmode 1 to 6, the inverse of the bti step. helpInfo
                // gets the matching explanation text, which is sent as info.
                teachmode = arg2 + 1;

                switch (arg2) {
                    case 0:
                        helpInfo = getResources().getString(R.string.btalk_info_1);
                        break;
                    case 1:
                        helpInfo = getResources().getString(R.string.btalk_info_2);
                        break;
                    case 2:
                        helpInfo = getResources().getString(R.string.btalk_info_3);
                        break;
                    case 3:
                        helpInfo = getResources().getString(R.string.btalk_info_4);
                        break;
                    case 4:
                        helpInfo = getResources().getString(R.string.btalk_info_5);
                        break;
                    case 5:
                        helpInfo = getResources().getString(R.string.btalk_info_6);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    //친밀도
    private void setLevelSppiner(boolean isUse) {
        if (isUse == true) {
            lclose.setVisibility(View.VISIBLE);
        } else {
            lclose.setVisibility(View.GONE);
        }

        // Six levels, whose positions the listener maps to levelB 0, 7, 8, 9, 10 and 13. When the
        // row is off, only level 0 is listed and the spinner is disabled.
        ArrayList<String> list_close = new ArrayList<String>();
        if (isUse == true) {
            list_close.add(getResources().getString(R.string.level_0));
            list_close.add(getResources().getString(R.string.level_7));
            list_close.add(getResources().getString(R.string.level_8));
            list_close.add(getResources().getString(R.string.level_9));
            list_close.add(getResources().getString(R.string.level_10));
            list_close.add(getResources().getString(R.string.level_13));
        } else {
            list_close.add(getResources().getString(R.string.level_0));
        }

        spclose = (Spinner) findViewById(R.id.close);
        ArrayAdapter<String> adapter_close = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_close);
        adapter_close.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spclose.setAdapter(adapter_close);
        if (AppCon.testmode == 1) {
            Log.w("teachmode", "teachmode: " + teachmode + " levelBi: " + levelBi);
        }
        try {
            spclose.setSelection(levelBi);
        } catch (Exception e) {
        }
        spclose.setEnabled(isUse);
        // Turning the row off sets levelB to -1 at once, while levelBi is left as it was.
        if (isUse == false) {
            levelB = -1;
        }
        spclose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // levelBi saves the position for the next visit and levelB the level itself. For
                // example, position 4 gives levelB 10.
                levelBi = arg2;
                switch (arg2) {
                    case 0:
                        levelB = 0;
                        break;
                    case 1:
                        levelB = 7;
                        break;
                    case 2:
                        levelB = 8;
                        break;
                    case 3:
                        levelB = 9;
                        break;
                    case 4:
                        levelB = 10;
                        break;
                    case 5:
                        levelB = 13;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    //내 성별
    private void setUsexSppiner(boolean isUse) {
        if (isUse == true) {
            lusex.setVisibility(View.VISIBLE);
        } else {
            lusex.setVisibility(View.GONE);
        }

        // Three options when the row is on (na, male, female). When it is off there is a single na
        // item, so the only position is 0.
        ArrayList<String> list_usex = new ArrayList<String>();
        if (isUse == true) {
            list_usex.add(getResources().getString(R.string.na));
            list_usex.add(getResources().getString(R.string.male));
            list_usex.add(getResources().getString(R.string.female));
        } else {
            list_usex.add(getResources().getString(R.string.na));
        }

        spusex = (Spinner) findViewById(R.id.usex);
        ArrayAdapter<String> adapter_usex = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_usex);
        adapter_usex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spusex.setAdapter(adapter_usex);
        if (AppCon.testmode == 1) {
            Log.w("teachmode", "teachmode: " + teachmode + " usex: " + usex);
        }
        // Only a known earlier value is restored. With -1 the spinner keeps the first item of its
        // new adapter.
        if (usex >= 0) { //이전값을 가져오는경우
            try {
                spusex.setSelection(usex);
            } catch (Exception e) {
            }
        }
        // When the row is off, usex becomes 0, the na position, and that is what sendInfo and
        // goTeach then send.
        spusex.setEnabled(isUse);
        if (isUse == false) {
            usex = 0;
        }
        spusex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                usex = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    //상대 성별
    private void setRsexSppiner(boolean isUse) {

        // In multi-message mode the target sex row is hidden and nothing else is done, so rsex is
        // not touched here.
        if (teachmode == 500) {
            lrsex.setVisibility(View.GONE);
        } else {
            if (isUse == true) {
                lrsex.setVisibility(View.VISIBLE);
            } else {
                lrsex.setVisibility(View.GONE);
            }

            ArrayList<String> list_rsex = new ArrayList<String>();
            if (isUse == true) {
                list_rsex.add(getResources().getString(R.string.na));
                list_rsex.add(getResources().getString(R.string.male));
                list_rsex.add(getResources().getString(R.string.female));
            } else {
                list_rsex.add(getResources().getString(R.string.na));
            }

            sprsex = (Spinner) findViewById(R.id.rsex);
            ArrayAdapter<String> adapter_rsex = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, list_rsex);
            adapter_rsex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sprsex.setAdapter(adapter_rsex);
            if (AppCon.testmode == 1) {
                Log.w("teachmode", "teachmode: " + teachmode + " rsexB: " + rsexB + " rsex: " + rsex);
            }
            // Before the user changes the relation (fromMore false and fromTeach at most 1), the
            // rsex extra is restored. After a change, or when fromMore is set, the default
            // position rsexB, which starts at 0, is used. For example, opening with relChange 1
            // and rsex 2 shows the female item until the relation is changed.
            if ((fromMore == true) | (fromTeach > 1)) {
                if (rsexB >= 0) { //이전값을 가져오는경우
                    try {
                        sprsex.setSelection(rsexB);
                    } catch (Exception e) {
                    }
                }
            } else {
                if (rsex >= 0) { //이전값을 가져오는경우
                    try {
                        sprsex.setSelection(rsex);
                    } catch (Exception e) {
                    }
                }
            }
            sprsex.setEnabled(isUse);
            // When the row is off, rsex becomes 0, so the target sex is sent as not set.
            if (isUse == false) {
                rsex = 0;
            }
            sprsex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    // rsex now holds a position from 0 to 2, which sendInfo and goTeach send as
                    // the rsex extra.
                    rsex = arg2;


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }

    //나이차
    private void setRageSppiner(boolean isUse) {
        //멀티메세지는 나이 설정을 항상 표시
        if (teachmode == 500) {
            // Multi-message mode shows the age row whatever the relation.
            isUse = true;
        }

        if (isUse == true) {
            lrage.setVisibility(View.VISIBLE);
        } else {
            lrage.setVisibility(View.GONE);
        }

        // Four options when the row is on: na, elder, same age and younger, which is the order
        // rageB relies on.
        ArrayList<String> list_rage = new ArrayList<String>();
        if (isUse == true) {
            list_rage.add(getResources().getString(R.string.na));
            list_rage.add(getResources().getString(R.string.elder));
            list_rage.add(getResources().getString(R.string.same_age));
            list_rage.add(getResources().getString(R.string.younger));
        } else {
            list_rage.add(getResources().getString(R.string.na));
        }

        sprage = (Spinner) findViewById(R.id.rage);
        ArrayAdapter<String> adapter_rage = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list_rage);
        adapter_rage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sprage.setAdapter(adapter_rage);
        // Derives the default age position rageB from rel. 친구, 원수, 여사친 and 남사친 give 2 (same age),
        // 선생님 and 유명인사 give 1 (elder), and 팬(유명인) and 제자 give 3 (younger). Other relations fall
        // back to the profile sex: 3 for a male user and 1 for a female user. With no profile sex,
        // rageB keeps its previous value, starting at 0. The relation listener sets rel before
        // calling this.
        if ((rel.equals("친구")
                | rel.equals("원수")
                | rel.equals("여사친")
                | rel.equals("남사친")
        )) {
            rageB = 2;//same_age
        } else if ((rel.equals("선생님")
                | rel.equals("유명인사")
        )) {
            rageB = 1;//elder
        } else if ((rel.equals("팬(유명인)")
                | rel.equals("제자")
        )) {
            rageB = 3;//younger
        } else if (usexB == 1) { //내가 남자
            rageB = 3;//younger
        } else if (usexB == 2) {
            rageB = 1;//elder
        }
        if (AppCon.testmode == 1) {
            Log.w("teachmode", "teachmode: " + teachmode + " rage: " + rage);
        }
        // Follows the same rule as the target sex row: the rage extra is restored until the
        // relation has been changed, and rageB is used after that. For example, after changing to
        // 선생님, the elder item is selected.
        if ((fromMore == true) | (fromTeach > 1)) {
            if (rageB >= 0) { //이전값을 가져오는경우
                try {
                    sprage.setSelection(rageB);
                } catch (Exception e) {
                }
            }
        } else {
            if (rage >= 0) { //이전값을 가져오는경우
                try {
                    sprage.setSelection(rage);
                } catch (Exception e) {
                }
            }
        }
        sprage.setEnabled(isUse);
        sprage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // rage holds the position from 0 to 3 that is sent as the rage extra.
                rage = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    //결과값 넘김
    private void sendInfo() {

        //기간값 조합
        String sd = "", ed = "";
        // Returns every choice to the caller on the original intent and closes the screen. With a
        // period, start and end are built as the month text followed by a two-digit day: month 3,
        // day 7 gives 307, and month 12, day 25 gives 1225. Months are not padded, so the result
        // has three or four digits.
        if (isPeriod) {
            // getSelectedView returns the row of the chosen item, which the simple_spinner_item
            // layout makes a TextView, so its text is the number shown.
            TextView tvsm = (TextView) spsm.getSelectedView();
            TextView tvsd = (TextView) spsd.getSelectedView();
            TextView tvem = (TextView) spem.getSelectedView();
            TextView tved = (TextView) sped.getSelectedView();

            String sm = tvsm.getText().toString();
            String sday = tvsd.getText().toString();
            sd = sm + (sday.length() == 1 ? "0" + sday : sday);
            String em = tvem.getText().toString();
            String eday = tved.getText().toString();
            ed = em + (eday.length() == 1 ? "0" + eday : eday);

            // Parsing the shown text back gives the zero-based position saved for reopening: day
            // text 7 gives sdi 6.
            smi = Integer.parseInt(sm) - 1;
            sdi = Integer.parseInt(tvsd.getText().toString()) - 1;
            emi = Integer.parseInt(em) - 1;
            edi = Integer.parseInt(tved.getText().toString()) - 1;
        }

        // clonei must be a valid position in list_fid_clone, the list that fed the friend spinner.
        String nickname = list_fid_clone.get(clonei).getNickname();

        intent.putExtra("nickname", nickname);
        intent.putExtra("clonei", clonei);

        //멀티메세지: 클론에 상관없이 fid값을 넘김
        String fid = "";
        // Outside multi-message mode, position 0 is the placeholder and gets an empty fid. In
        // multi-message mode position 0 is a real friend, so its fid is sent.
        if ((clonei > 0) | (teachmode == 500)) {
            fid = list_fid_clone.get(clonei).getFid();
        }

        intent.putExtra("fid", fid);
        // teachmode was last set by the mode or auto chat listener: 0, 1 to 6, 7 or 500.
        intent.putExtra("teachmode", teachmode);
        intent.putExtra("rel", rel);
        intent.putExtra("levelB", levelB);
        // A real friend gets the common personality, because the person row is offered only for
        // the placeholder.
        if (clonei > 0) person = "공통"; //클론인경우 성격은 공통
        intent.putExtra("person", person);
        intent.putExtra("usex", usex);
        intent.putExtra("rsex", rsex);
        intent.putExtra("rage", rage);
        if (AppCon.testmode == 1) {
            Log.w("usex-send", usex + "");
        }

        //상세설정이 아닌경우 기간, 시간대 등은 0으로 처리함
        if (isDetail == false) {
            // When the detail section is off, every condition and its saved position is zeroed, so
            // values from an earlier visit are not sent. reli, levelBi and personi are kept.
            ani = 0;
            week = 0;
            time = 0;
            rjob = 0;
            ujob = 0;

            anii = 0;
            smi = 0;
            sdi = 0;
            emi = 0;
            edi = 0;
        }

        // ani is 1 only for birthday. sd and ed stay empty strings unless isPeriod was true.
        intent.putExtra("ani", ani);
        intent.putExtra("sd", sd);
        intent.putExtra("ed", ed);
        intent.putExtra("week", week);
        intent.putExtra("time", time);
        intent.putExtra("rjob", rjob);
        intent.putExtra("ujob", ujob);

        intent.putExtra("info", helpInfo);

        // onCreate reads these same extra names, so passing the returned extras back in restores
        // the spinners.
        intent.putExtra("reli", reli);
        intent.putExtra("levelBi", levelBi);
        intent.putExtra("personi", personi);

        intent.putExtra("anii", anii);
        intent.putExtra("smi", smi);
        intent.putExtra("sdi", sdi);
        intent.putExtra("emi", emi);
        intent.putExtra("edi", edi);

        // Sets RESULT_OK with the intent that started the screen, which carries its original
        // extras plus the ones put here.
        setResult(RESULT_OK, intent);

        // Stores the current time in milliseconds, as text, under pass/onstoptime before
        // finishing.
        savePref("pass", "onstoptime", "" + System.currentTimeMillis());

        finish();
    }

    /**
     * Multi-message path. It builds the same extras as sendInfo, but starts TeachSmart with them
     * instead of returning a result, and then finishes. Unlike sendInfo, it sends the fid of any
     * chosen entry and adds a FriendInfo carrying the typed message. It runs only after
     * onOptionsItemSelected has found the message not empty and lib.wordchk1 false for it.
     */
    private void goTeach() {
        //기간값 조합
        String sd = "", ed = "";
        // Same period format as sendInfo: the month text followed by a two-digit day.
        if (isPeriod) {
            TextView tvsm = (TextView) spsm.getSelectedView();
            TextView tvsd = (TextView) spsd.getSelectedView();
            TextView tvem = (TextView) spem.getSelectedView();
            TextView tved = (TextView) sped.getSelectedView();

            String sm = tvsm.getText().toString();
            String sday = tvsd.getText().toString();
            sd = sm + (sday.length() == 1 ? "0" + sday : sday);
            String em = tvem.getText().toString();
            String eday = tved.getText().toString();
            ed = em + (eday.length() == 1 ? "0" + eday : eday);

            smi = Integer.parseInt(sm) - 1;
            sdi = Integer.parseInt(tvsd.getText().toString()) - 1;
            emi = Integer.parseInt(em) - 1;
            edi = Integer.parseInt(tved.getText().toString()) - 1;
        }

        String nickname = list_fid_clone.get(clonei).getNickname();

        FriendInfo fi = new FriendInfo();
        // A new intent, so none of the starting extras are forwarded: only what is put here
        // reaches TeachSmart.
        Intent intent = new Intent(choosefriend2.this, TeachSmart.class);
        intent.putExtra("nickname", nickname);
        intent.putExtra("clonei", clonei);
        // Unlike sendInfo, the fid is taken for every position.
        intent.putExtra("fid", list_fid_clone.get(clonei).getFid());
        intent.putExtra("teachmode", teachmode);
        intent.putExtra("rel", rel);
        intent.putExtra("levelB", levelB);
        if (clonei > 0) person = "공통"; //클론인경우 성격은 공통
        intent.putExtra("person", person);
        intent.putExtra("usex", usex);
        intent.putExtra("rsex", rsex);
        intent.putExtra("rage", rage);
        if (AppCon.testmode == 1) {
            Log.w("usex-send", usex + "");
        }

        //상세설정이 아닌경우 기간, 시간대 등은 0으로 처리함
        if (isDetail == false) {
            // Same zeroing as in sendInfo when the detail section is off.
            ani = 0;
            week = 0;
            time = 0;
            rjob = 0;
            ujob = 0;

            anii = 0;
            smi = 0;
            sdi = 0;
            emi = 0;
            edi = 0;
        }

        intent.putExtra("ani", ani);
        intent.putExtra("sd", sd);
        intent.putExtra("ed", ed);
        intent.putExtra("week", week);
        intent.putExtra("time", time);
        intent.putExtra("rjob", rjob);
        intent.putExtra("ujob", ujob);

        // helpInfo is the text of the chosen auto chat type or of the subject change, or else the
        // one the caller passed.
        intent.putExtra("info", helpInfo);

        intent.putExtra("reli", reli);
        intent.putExtra("levelBi", levelBi);
        intent.putExtra("personi", personi);

        intent.putExtra("anii", anii);
        intent.putExtra("smi", smi);
        intent.putExtra("sdi", sdi);
        intent.putExtra("emi", emi);
        intent.putExtra("edi", edi);

        //대리톡 정보
        EditText et = (EditText) findViewById(R.id.editText0);
        // The message box text goes into field A of the FriendInfo, whose name is set to 대리톡, and
        // the FriendInfo is sent as the personinfo extra.
        fi.A = et.getText().toString();
        fi.name = "대리톡";
        intent.putExtra("personinfo", fi);
        // Calling finish after startActivity closes this screen, so going back from TeachSmart
        // does not return here.
        startActivity(intent);

        finish();
    }

    //백키를 눌렀을경우
    @Override
    public void onBackPressed() {
        // The back key and the home arrow both finish without setResult, so the caller receives
        // RESULT_CANCELED. AppCon.logInTime is set to the current time first.
        AppCon.logInTime = System.currentTimeMillis();

        finish();
    }

    // 공유 레퍼런스에 값 저장
    public void savePref(String pref, String key, String value) {
        // commit writes synchronously and returns once the value is stored.
        SharedPreferences pref_ = getSharedPreferences(pref, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref_.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // 값 가져오기
    public String getPref(String pref, String key) {
        // Returns an empty string for a missing key, which the orientation and profile sex checks
        // treat as no setting.
        SharedPreferences pref_ = getSharedPreferences(pref, Activity.MODE_PRIVATE);
        return pref_.getString(key, "");
    }

    //메뉴 생성 부분
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item id 1 is the write action handled in onOptionsItemSelected. It is always shown in
        // the action bar, with its text.
        MenuItem item_completing = menu.add(Menu.NONE, 1, Menu.NONE, getString(
                R.string.write));
        item_completing.setIcon(R.drawable.accept).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    //메뉴 클릭 부분
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            case 1:
                // A multi-message started from here must carry a message. Empty text shows the
                // input error, and text for which lib.wordchk1 returns true shows the prohibited
                // notice; in both cases the screen stays open, and otherwise goTeach runs. Every
                // other case returns the choices through sendInfo.
                if ((teachmode == 500 & (fromMore == false))) { //멀티메세지
                    // editText0 is the message box that goTeach reads again.
                    EditText et = (EditText) findViewById(R.id.editText0);
                    String msg = et.getText().toString();
                    if (msg.equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.input_msg_err), Toast.LENGTH_LONG).show();
                    } else if (lib.wordchk1(msg)) {
                        Toast.makeText(this, getResources().getString(R.string.prohit), Toast.LENGTH_SHORT).show();
                    } else {
                        goTeach();
                    }
                } else {
                    sendInfo();
                }
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Lib.passCheck runs each time the screen comes back from the stopped state.
        Lib.passCheck(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // onStop sets AppCon.logInTime to the current time, as onBackPressed does.
        AppCon.logInTime = System.currentTimeMillis();
    }
}
