package com.teldalin.Gatalk_market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentPagerAdapter;
import com.admixer.ads.AdViewListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.mopub.mobileads.MoPubView;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener,
        TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener,
        AdViewListener, MoPubView.BannerAdListener {

    public static String chatID = "", infonickname;
    private LinearLayout LayoutPager_e;
    private LinearLayout LayoutPager_p;
    private Uri contentUri;
    private String photoTempPath, mCurrentPhotoPath;
    private FragmentPagerAdapter adapter;
    private ArrayList<String> list_random = new ArrayList<>(3);
    static public String temproomid = "";
    private FrameLayout layout;
    private String r = "1";
    private String backpath = "";
    private FriendInfo info;
    private List<Integer> who = new ArrayList<>();
    public static ArrayList<Friendlist> list_friend_choose = new ArrayList<>();
    public static ArrayList<Friendlist> list_friend_choose_clone = new ArrayList<>();
    public static ArrayList<EmoticonList> e_orders = new ArrayList<>();
    public static ArrayAdapter<EmoticonList> e_adapter;
    private Intent intent;
    private Lib lib = new Lib();
    private ArrayList<String> list_c;
    private String path = "";
    private boolean mLockListView;
    private LinearLayout layoutEmotiShow;
    private Button inputButton;
    private String mSdPath0, bg_fr = "", emotiIdSelected = "";
    private boolean emotiShow = false, plusShow = false;
    private int db_start = 0, db_limit = 1000;

    class EmoticonList {

        private String Name;
        private String Thumb;
        private String Image;
        private String Message;
        private String Friendship;
        private String Relation;
        private String isPhoto;

        public EmoticonList(String photoId, String name, String thumb, String image, String friendship, String message, String isPhoto) {
            this.Name = photoId;
            this.Thumb = name;
            this.Image = thumb;
            this.Message = image;
            this.Friendship = friendship;
            this.Relation = message;
            this.isPhoto = isPhoto;
        }

        public String getName() {
            return Name;
        }

        public String getThumb() {
            return Thumb;
        }

        public String getImage() {
            return Image;
        }

        public String getMessage() {
            return Message;
        }

        public String getFriendship() {
            return Friendship;
        }

        public String getRelation() {
            return Relation;
        }

        public String getisPhoto() {
            return isPhoto;
        }
    }

    private class startDB extends Thread { // 스레드 등록
        @Override
        public void run() { //스레드에서 시작할 것
            startServiceDB();
        }
    }

    public void onStartThread1() {
        startDB thread = new startDB();
        thread.start();
    }

    /**
     * The Chat_DB service is started from the startDB background thread.
     */
    void startServiceDB() {
        startService(new Intent(Chat_WALL.this, Chat_DB.class));
    }

    private void showRoomTitle() {
        String title;

        if (list_friend_choose.size() > 1) {
            // The count includes the user, so two chosen friends show 3.
            int num = list_friend_choose.size() + 1;
            if (AppCon.mlocale.equals("ko")) {
                title = getResources().getString(R.string.group_chat) + " (" + num + "명)";
            } else {
                title = getResources().getString(R.string.group_chat) + " (" + num + ")";
            }
        } else {
            title = infonickname;
        }
        if (AppCon.testmode == 1)
            Log.w("page_name", title);
        getSupportActionBar().setTitle(title);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            mCurrentPhotoPath = photoTempPath + "/temp_capture_" + System.currentTimeMillis() + ".jpg";
            File photoFile = new File(mCurrentPhotoPath);

            // The camera app receives a FileProvider content URI rather than a file path, and
            // writes the photo to it.
            contentUri = FileProvider.getUriForFile(this, "com.teldalin.Gatalk_market.fileprovider", photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            startActivityForResult(takePictureIntent, 11);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URI is saved so that it survives the activity being recreated while the camera app
        // is in front.
        if (contentUri != null) {
            outState.putString("cameraImageUri", contentUri.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("cameraImageUri")) {
            contentUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging only runs while the list is not scrolled to its end, is non-empty, is not locked
        // and has more rows than fit on screen; any of these returns early.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) return;
        if (totalItemCount == 0) return;
        if (mLockListView) return;
        if (totalItemCount <= visibleItemCount) return;

        // Reaching the top row pages backwards by one window of db_limit rows. For example,
        // db_start 1500 with db_limit 1000 becomes 500, and 300 is clamped to 0.
        if (firstVisibleItem <= 0) {
            // Back to top
            if (db_start <= 0) return;
            db_start -= db_limit;
            if (db_start < 0) {
                db_start = 0;
            }
            if (AppCon.testmode == 1)
                Log.w("chatting_list", "Loading previous items " + db_start);
            // The reload is posted to the handler with the current room id rather than run inside
            // the scroll callback.
            getChatDataAllHandler.sendMessage(Message.obtain(getChatDataAllHandler, 1, chatID));
        }
    }

    private void changeEmotiPlus() {
        LayoutPager_e.setVisibility(emotiShow ? View.VISIBLE : View.GONE);
        LayoutPager_p.setVisibility(plusShow ? View.VISIBLE : View.GONE);
    }

    private void setBackground() {
        bg_fr = list_friend_choose.get(0).getBackground();
        if (AppCon.testmode == 1)
            Log.w("챗월", "배경: " + bg_fr);
        String mmmode = getPref("back", "theme");

        // Per-friend backgrounds apply only when background change is enabled and the chat has
        // exactly one partner; otherwise only the global theme, photo or color settings are used.
        if ((AppCon.backchange == 1) && (list_friend_choose.size() == 1)) {
            backpath = "";
            String fid = list_friend_choose.get(0).getFid().replace("/", "\u00a7");
            // "R" picks randomly among the existing per-friend images numbered 1 to 3. If none
            // exist, r keeps its last value, which starts at "1".
            if (bg_fr.equals("R")) {
                String imgpath;
                for (int i = 1; i < 4; i++) {
                    imgpath = mSdPath0 + "CloneTalk/background/background_" + fid + i + "_f.jpg";
                    if (new File(imgpath).exists()) {
                        // list_random is a field and is never cleared here, so numbers from
                        // earlier calls remain among the choices.
                        list_random.add("" + i);
                    }
                }
                int size = list_random.size();
                if (size > 0) {
                    Collections.shuffle(list_random);
                    r = list_random.get(0);
                }
                bg_fr = r;
                bchangeHandler.sendEmptyMessage(1);
            } else {
                // An empty background value defaults to slot "1".
                if (bg_fr.equals("")) bg_fr = "1";
                // 배경 경로 설정
                String image_Path = mSdPath0 + "CloneTalk/background/background_" + fid + bg_fr + "_f.jpg";
                String txt_Path = path + "/background_" + fid + bg_fr + ".txt";
                String txttheme_Path = path + "/background_" + fid + bg_fr + "_thm.txt";
                // 파일 객채 만들기
                File b_image = new File(image_Path);
                File b_text = new File(txt_Path);
                File b_txttheme = new File(txttheme_Path);
                String backpho = mSdPath0 + "CloneTalk/background/background.jpg";
                String backpath = path + "/color.txt";
                File backimage = new File(backpho);
                File backcolor = new File(backpath);

                // Priority for a single partner is friend image, then friend theme file, then
                // friend color file, then global theme, then global photo, then global color file,
                // then the default color.
                if (b_image.exists()) {
                    if (AppCon.testmode == 1)
                        Log.w("챗월", "유료배경: 사진파일있음");
                    this.backpath = image_Path;
                } else if (true & (b_txttheme.exists() & (!AppCon.thm_pkg_name.equals(AppCon.pkg_name)))) {
                    this.backpath = "theme02541dood983k4iij5";
                } else if (b_text.exists()) {
                    addListFrFile_mm("background_" + fid + bg_fr + ".txt", list_c);
                    // An unreadable or empty color file falls back to the default color, "11" when
                    // isOrigin is 2 and "9" otherwise, and the file is deleted.
                    if (list_c.size() > 0) {
                        layout.setBackgroundColor(Color.parseColor(lib.back_color(list_c.get(0))));
                    } else {
                        if (AppCon.isOrigin == 2) {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                        } else {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                        }
                        b_text.delete();
                    }
                } else if (true & (mmmode.equals("thm") & (!AppCon.thm_pkg_name.equals(AppCon.pkg_name)))) {
                    this.backpath = "theme02541dood983k4iij5";
                } else if (true & (backimage.exists() & mmmode.equals("pho"))) {
                    this.backpath = backpho;
                } else if (backcolor.exists()) {
                    addListFrFile_mm("color.txt", list_c);
                    if (list_c.size() > 0) {
                        layout.setBackgroundColor(Color.parseColor(lib.back_color(list_c.get(0))));
                    } else {
                        if (AppCon.isOrigin == 2) {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                        } else {
                            layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                        }
                        backcolor.delete();
                    }
                } else {
                    if (AppCon.isOrigin == 2) {
                        layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                    } else {
                        layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                    }
                }
            }
        } else {
            String backpho = mSdPath0 + "CloneTalk/background/background.jpg";
            String backpath = path + "/color.txt";
            final File backimage = new File(backpho);
            File backcolor = new File(backpath);

            if (true & (mmmode.equals("thm") & (!AppCon.thm_pkg_name.equals(AppCon.pkg_name)))) {
                this.backpath = "theme02541dood983k4iij5";
            } else if (true & (backimage.exists() & mmmode.equals("pho"))) {
                this.backpath = backpho;
            } else if (backcolor.exists()) {
                addListFrFile_mm("color.txt", list_c);
                if (list_c.size() > 0) {
                    layout.setBackgroundColor(Color.parseColor(lib.back_color(list_c.get(0))));
                } else {
                    if (AppCon.isOrigin == 2) {
                        layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                    } else {
                        layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                    }
                    backcolor.delete();
                }
            } else {
                if (AppCon.isOrigin == 2) {
                    layout.setBackgroundColor(Color.parseColor(lib.back_color("11")));
                } else {
                    layout.setBackgroundColor(Color.parseColor(lib.back_color("9")));
                }
            }
        }

        // setBack runs after every branch so that whichever backpath was chosen is applied. Color
        // branches set the layout color directly.
        setBack();
    }

    public void setTabSelect(int num) {
        Log.i("setCurrentItem", num + "");
        addEmoListDetail(num);
        adapter.notifyDataSetChanged();
    }


    public void addEmoListDetail(int num) {
        // The list is rebuilt for each tab. Tabs 0 and 1 hold 17 ids each from base 110001 or
        // 120001, tab 2 holds 24 ids from 140001, and any other tab leaves the list empty.
        e_orders.clear();
        if (num == 0) {
            for (int i = 110001; i <= 110017; i++) { //이모티콘 추가
                EmoticonList md = new EmoticonList(i + "", i + "", "", "", "", "", "");
                e_orders.add(md);
            }
        } else if (num == 1) {
            for (int i = 120001; i <= 120017; i++) { //이모티콘 추가
                EmoticonList md = new EmoticonList(i + "", i + "", "", "", "", "", "");
                e_orders.add(md);
            }
        } else if (num == 2) {
            for (int i = 140001; i <= 140024; i++) { //새로운 이모티콘 추가
                EmoticonList md = new EmoticonList(i + "", i + "", "", "", "", "", "");
                e_orders.add(md);
            }
        }

        e_adapter.notifyDataSetChanged();
    }

    public void showEmoticon(String id) {
        final String wb_spr_id = "emoti_" + id;
        // The drawable is looked up by the name "emoti_" plus the id. When no drawable exists,
        // getIdentifier returns 0 and the selection and preview stay unchanged.
        int resId = getApplicationContext().getResources().getIdentifier(wb_spr_id, "drawable", getApplicationContext().getPackageName());
        final ImageView eview = (ImageView) findViewById(R.id.emoti_show);
        if (resId != 0) {
            emotiIdSelected = id;
            layoutEmotiShow.setVisibility(View.VISIBLE);
            eview.setImageResource(resId);
            inputButton.setEnabled(true);
        }
    }

    public void setChatMember() {
        // The room kind is carried in chatRoomId. The two one-to-one markers resolve the room from
        // the friend id, "새로운채팅" builds it from the selection in AppCon, and any other value is
        // itself the room id.
        if (info.chatRoomId.equals("일대일") || info.chatRoomId.equals("일대일_친구아님")) { //1:1 채팅
            String fid = info.fid;
            if (fid.equals("")) {
                Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
                finish();
            }
            chatID = getChatRoomId(fid);
            // A partner who is not a friend has no database row, so a single-entry list is built
            // from the intent extras. The nickname fills both the name and nickname slots.
            if (info.chatRoomId.equals("일대일_친구아님")) {
                list_friend_choose.clear();

                String nickname = intent.getStringExtra("nickname");
                String photo = intent.getStringExtra("photoL");
                String masmsg = intent.getStringExtra("masmsg");

                Friendlist fm = new Friendlist(info.fid, "user", nickname, "", nickname, masmsg,
                        "", "", "", 0,
                        photo, 0,
                        0, "", "",
                        "", 0, "");
                list_friend_choose.add(fm);

            } else {
                addFriendList(fid);
            }

        } else if (info.chatRoomId.equals("새로운채팅")) {
            String fid = "";

            if (AppCon.list_friend_choose.size() > 0) {
                //기존리스트를 지우자
                list_friend_choose.clear();
                list_friend_choose_clone.clear();
                // The chosen friends are copied from AppCon; members whose type contains "clone"
                // are also collected separately.
                list_friend_choose.addAll(AppCon.list_friend_choose);
                for (Friendlist fm : AppCon.list_friend_choose) {
                    String type = fm.getType();
                    if (type.contains("clone")) {
                        list_friend_choose_clone.add(fm); //리스트에 담음
                    }
                }

                fid = AppCon.list_friend_choose.get(0).getName(); //이름
            } else {
                Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
                finish();
            }

            // 이름을 아이디값으로 사용
            if (AppCon.list_friend_choose.size() > 1) { //2명 이상
                chatID = temproomid = "tempRoomId_" + fid + System.currentTimeMillis();  //임시 채팅방id 설정
            } else if (AppCon.list_friend_choose.size() == 1) { //1명
                chatID = getChatRoomId(fid);
            }

        } else {
            chatID = info.chatRoomId;
            addFriendList("");
        }

        if (AppCon.testmode == 1)
            Log.w("chatID", chatID);
        // Only the first member's info is loaded. An empty member list shows an error and closes
        // the screen.
        int chatuser = list_friend_choose.size();
        if (chatuser > 0) {
            getFriendInfo(0);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
            finish();
        }

        // who holds the indexes 0 to n-1 of the clone list, one per clone member.
        for (int i = 0; i < list_friend_choose_clone.size(); i++) {
            who.add(i);
        }
    }

    private void deleteRoomUnusualConfirm() {
        String msg = getResources().getString(R.string.error_get_chatters_d);
        new AlertDialog.Builder(Chat_WALL.this)
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirming deletes the room's records before closing; cancelling only
                        // closes the screen.
                        SQLdataHelper.getInstance().deleteChatRoomMulti(chatID);
                        Chat_WALL.this.finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Chat_WALL.this.finish();
                    }
                })
                .show();
    }

    public void addFriendInvited() {
        addFriendList("");
        if (list_friend_choose.size() > 0) {
            getFriendInfo(0);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_get_chatters), Toast.LENGTH_LONG).show();
            finish();
        }

        // who is rebuilt after invitations so its indexes match the refreshed clone list.
        who.clear();
        for (int i = 0; i < list_friend_choose_clone.size(); i++) {
            who.add(i);
        }

        showRoomTitle();
        supportInvalidateOptionsMenu();
    }

    public String getChatRoomId(String fid) {
        // When no stored two-member room is found, a temporary id made of the "tempRoomId_" prefix
        // plus the friend id is returned. The same value is also saved in temproomid.
        String memberid = "tempRoomId_" + fid;
        temproomid = "tempRoomId_" + fid;

        if (AppCon.testmode == 1)
            Log.i("Database", "getChatRoomId()");

        // 리스트 조회
        String buf = null;
        Cursor cursor = SQLdataHelper.getInstance().queryChatId(fid);
        // A null cursor falls straight back to the temporary id.
        if (cursor == null) {
            Log.i("Database", "cursor null");
            return memberid;
        }
        try {
            while (cursor.moveToNext()) {
                String cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
                int member = cursor.getInt(cursor.getColumnIndexOrThrow("member"));
                buf = cid + "|" + member;
                if (AppCon.testmode == 1)
                    Log.i("Database", buf);
                // 1:1 대화방 id 가져오게
                String MM = "2";
                // Only a room whose member count is exactly 2 is taken as the one-to-one room. If
                // several rows match, the last such row wins.
                if (MM.equals(String.valueOf(member))) {  //멤버수하고 비교
                    memberid = cid;
                } else {
                    if (AppCon.testmode == 1)
                        Log.i("Database", "멤버수 에러");
                }
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        if (AppCon.testmode == 1)
            Log.i("Database", memberid);

        return memberid;
    }

    public void getMemberData(String id, String gubn) {

        // All three member lists are cleared first, so a query that returns null or no rows leaves
        // them empty rather than stale.
        list_friend_choose.clear();
        list_friend_choose_clone.clear();
        AppCon.list_friend_choose.clear();

        if (AppCon.testmode == 1)
            Log.i("Database", "getMemberData()");
        boolean showprofile = false;

        // 리스트 조회
        String buf = null;
        Cursor cursor;
        SQLdataHelper helper = SQLdataHelper.getInstance();
        if (gubn.equals("temp")) {
            cursor = helper.queryFriend(id);
        } else {
            cursor = helper.queryChatMember(id);
        }
        if (cursor == null) {
            Log.i("Database", "cursor null");
            return;
        }
        try {

            while (cursor.moveToNext()) {
                String cid;
                // Only the chat-member query has a cid column; reading it from a friend query
                // would throw from getColumnIndexOrThrow.
                if (!gubn.equals("temp")) {
                    cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
                } else {
                    cid = "";
                }
                String fid = cursor.getString(cursor.getColumnIndexOrThrow("fid"));
                String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                String msg = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
                String rel = cursor.getString(cursor.getColumnIndexOrThrow("rel"));
                String rel2 = cursor.getString(cursor.getColumnIndexOrThrow("rel2"));
                String old = cursor.getString(cursor.getColumnIndexOrThrow("old"));
                String sex = cursor.getString(cursor.getColumnIndexOrThrow("sex"));
                int newf = cursor.getInt(cursor.getColumnIndexOrThrow("newf"));
                String photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
                int level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
                long exp = cursor.getLong(cursor.getColumnIndexOrThrow("exp"));
                String honor = cursor.getString(cursor.getColumnIndexOrThrow("honor"));
                String friendship = cursor.getString(cursor.getColumnIndexOrThrow("friendship"));
                String background = cursor.getString(cursor.getColumnIndexOrThrow("background"));
                String bookmark = cursor.getString(cursor.getColumnIndexOrThrow("bookmark"));
                int teach = cursor.getInt(cursor.getColumnIndexOrThrow("teach"));
                String man_id = cursor.getString(cursor.getColumnIndexOrThrow("man_id"));

                buf = cid + "|" + fid + "|" + type + "|" + fid + "|" + name + "|" + nickname + "|" + msg + "|" + rel + "|" + rel2 + "|" + old + "|" + sex;
                if (AppCon.testmode == 1)
                    Log.i("Database", buf);

                // A row is kept only when it matches the id for its mode. The default mode
                // compares the room id in column cid; the "temp" mode compares the friend id,
                // because friend queries have no cid column.
                if ((gubn.equals("") & cid.equals(id)) | (gubn.equals("temp") & fid.equals(id))) {//아이디 비교
                    //내아이디 아닌 상대방 아이디만 선별
                    if (!fid.equals(AppCon.myEmailid_enc)) {
                        Friendlist fm = new Friendlist(fid, type, name, old, nickname, msg, sex, rel, rel2, newf, photo, level,
                                exp, honor, background, bookmark, teach, man_id);
                        list_friend_choose.add(fm);
                        if (type.contains("clone")) { //리스트에 담음
                            list_friend_choose_clone.add(fm);
                        }
                        AppCon.list_friend_choose.add(fm);
                        if (AppCon.testmode == 1)
                            Log.w("친구정보리스트 저장", name + "_" + nickname + "_" + rel + "_" + old + "_" + sex);
                        String friendshipS = friendship;
                        // An empty friendship value on any kept member flags that member profiles
                        // should be fetched again.
                        if (friendshipS.equals("")) showprofile = true;
                    }
                } else {
                    Log.i("Database", "id 에러");
                }
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        if (showprofile) {
            long ScrSynchro = getPrefi("getChatMember", "getTime");
            // The refetch is throttled. It runs only when more than AppCon.friendListSyncTime
            // milliseconds have passed since the stored "getTime" value.
            if (((System.currentTimeMillis() - ScrSynchro) > AppCon.friendListSyncTime)) {
                getChatMember(id);
            }
        }
    }
}
