package com.teldalin.Gatalk_market;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.ChatData;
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
import java.util.Map;

public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, MoPubView.BannerAdListener {
    private ArrayList<String> list_random = new ArrayList<>(3);
    private  FriendInfo info;
    public static String chatID = "";
    public static String temproomid = "";
    private String mSdPath0;
    private String r = "1";
    private Button inputButton;

    public static ArrayList<Friendlist> list_friend_choose = new ArrayList<>(), list_friend_choose_clone = new ArrayList<>();

    private boolean isSend=false;

    private String backpath = "";

    private Lib lib = new Lib();

    Handler failHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String sub2 = msg.obj.toString().trim();
            Toast.makeText(Chat_WALL.this, sub2, Toast.LENGTH_LONG).show();
        }
    };

    Handler leaveCRHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            delChatRoomMulti();
        }
    };
    String ChatData="";
    private TextWatcher TextWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s0, int start1, int i3, int i4) {
            // The send button is enabled only when the text holds something besides spaces and '|'
            // characters. Emptying the field always disables it and restores the theme background.
            if (s0.length()>0){
                if (isSend|!inputButton.isEnabled()){
                    if (s0.toString().trim().replace("|", "").length()>0){
                        isSend=false;
                        Chat_DB.sendtime=System.currentTimeMillis();
                        inputButton.setEnabled(true);
                        // The yellow background is applied only when the default theme package is
                        // active; other themes keep their own drawable.
                        if (AppCon.thm_pkg_name.equals(AppCon.pkg_name))
                            inputButton.setBackgroundResource(R.drawable.button_chat_s_y);

                    }
                }
            }else{
                inputButton.setEnabled(false);
                inputButton.setBackgroundDrawable(
                        lib.thmDraw(Chat_WALL.this.getApplicationContext(), "thm_chatroom_button_bg")
                );
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

    };
    String msgToTeach="";

    // Picks a random background for the first chosen friend once a minute
    Handler bchangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The next tick is scheduled before the work, so the one-minute cycle keeps going even
            // if no background file exists.
            sendEmptyMessageDelayed(0, 60000);
            if (list_random.size()>0) {
                Collections.shuffle(list_random);
                r = list_random.get(0);
            }

            // This needs at least one chosen friend, or get(0) throws. '/' in the id is replaced
            // so that it can be part of a file name.
            final String fid=list_friend_choose.get(0).getFid().replace("/", "§");
            // With r kept at "1" when list_random is empty, the path reads
            // background_<fid>1_f.jpg.
            final String newPath1= mSdPath0 + "CloneTalk/background/background_"+ fid + r + "_f.jpg";
            if (new File(newPath1).exists()){
                backpath= newPath1;
                setBack();
            }
        }
    };


    public ServiceConnection Chat_DBconnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is assumed to be Chat_DB.cbinder, and the cast throws for any other
            // service.
            Chat_DB.cbinder cb = (Chat_DB.cbinder) service;
            cb.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    // Polls the server for messages every three minutes
    Handler getMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getMsgServer();
            // The next poll is scheduled after getMsgServer returns, so the cycle is three minutes
            // plus the call's own time.
            sendEmptyMessageDelayed(0, 180000);
        }
    };
    private HttpHelper mRank = null;

    private OnNotifyEventListener onNotifyMsg = new OnNotifyEventListener(){

        Map params;
        int retryCount;
        String execute="";

        @Override
        public void onNotify(boolean g, final int p, final Object msgJson, final String ctime, String roomid, Map params, int retryCount) {
            this.params = params;
            this.retryCount = retryCount;
            if (g){
                execute=mRank.PasingSingleValue(msgJson, "execute");
                // "noemail" marks an unknown user id; the id from the first successful response is
                // then kept.
                if (AppCon.myEmailid_enc.equals("noemail")){
                    AppCon.myEmailid_enc=mRank.PasingSingleValue(msgJson, "uid");
                }
                // Request 5576 (message send). friendNumber counts chosen members minus clones;
                // e.g. 4 chosen with 1 clone gives 3.
                if (p == 5576){
                    int friendNumber=list_friend_choose.size()-list_friend_choose_clone.size();
                    if (execute.trim().equals("done")){
                        String roomid1 = mRank.PasingSingleValue(msgJson, "roomid");
                        String cate1 = mRank.PasingSingleValue(msgJson, "cate");
                        String situ1 = mRank.PasingSingleValue(msgJson, "situ");
                        String emoti1 = mRank.PasingSingleValue(msgJson, "emoti");
                        String sub10 = params.get("photosend").toString();

                        String ctime_server = mRank.PasingSingleValue(msgJson, "msgtime");

                        // While chatID still equals temproomid the room exists only locally. The
                        // first confirmed send adopts the server roomid, and rows stored under the
                        // old id are moved over.
                        if (chatID.equals(temproomid)) {
                            chatID = roomid1;
                            if (AppCon.testmode==1)
                                Log.w("chatID changed!", chatID);

                            // Both times are shifted back by 1 ms before the update, e.g. ctime
                            // "1700000000500" becomes "1700000000499".
                            SQLdataHelper.getInstance().updateInviteTimeTemp("" + (Long.parseLong(ctime) - 1), "" + (Long.parseLong(ctime_server) - 1), chatID);

                            // The "temp" mode is used only on the send that replaces the temporary
                            // room id; every later send uses "normal".
                            insertMyMessageDB("temp", roomid, ctime, ctime_server, 1, friendNumber, "me", cate1, situ1, true, emoti1, sub10);
                        }else{
                            insertMyMessageDB("normal", roomid, ctime, ctime_server, 1, friendNumber, "me", cate1, situ1, true, emoti1, sub10);

                        }

                        // A room still in a manager handover or accept state becomes a normal chat
                        // once a message has gone through.
                        if ((info.A.equals("매니저이양"))|(info.A.equals("매니저수락")))
                            info.A = "채팅";

                        if (AppCon.testmode==1)
                            Log.i("param to string", params.get("msg").toString());

                        long cmptime = Long.parseLong(ctime_server);
                        if (AppCon.testmode==1){
                            Log.i("ctime - ctime_server", ctime+" - "+ctime_server);
                        }
                        if (isCloneIn()){
                            sendMsgToClone(roomid, roomid, "me", cmptime);
                        }
                    }else{
                        // The server answered but not with "done". Because retryCount only retries
                        // while negative, a caller starting at 0 or above never retries here and
                        // falls through to storing the message as unsent.
                        if (retryCount < 0) {
                            retryCount++;
                            new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "" + ctime, roomid, params, retryCount);
                            if (AppCon.testmode == 1)
                                Log.w("servererror", "재시도 " + retryCount);
                        }else{
                            if (AppCon.testmode == 1)
                                Log.w("servererror", "재시도 횟수 초과 "+retryCount);

                            String cate1=params.get("cate").toString();
                            String situ1=params.get("situ").toString();
                            String emoti1=params.get("emoti").toString();
                            String sub10 = params.get("photosend").toString();
                            // The server time is unknown on failure, so the local ctime fills both
                            // time slots, the member count is 0 and the sent flag is false.
                            insertMyMessageDB("normal", roomid, ctime, ctime, 1, 0, "me", cate1, situ1, false, emoti1, sub10);
                        }
                    }
                }else if (p == 5578) {
                    if (execute.trim().equals("done")) {
                        SQLdataHelper sqlDB=SQLdataHelper.getInstance();

                        // For 5578 the ctime argument carries a comma-separated list of message
                        // times, e.g. "100,205" marks two messages read in the current chatID.
                        String readarray[]=ctime.split(",");

                        for (int i=0; i<readarray.length;i++){
                            String t = readarray[i];
                            sqlDB.updateChatRead(chatID, t, 1);
                        }
                    }else{
                        if (retryCount < 0) {
                            retryCount++;
                            new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "" + ctime, roomid, params, retryCount);
                            if (AppCon.testmode == 1)
                                Log.w("networkerror " + p, "재시도 " + retryCount);
                        }
                    }
                }else if (p == 5588) {
                    if (execute.trim().equals("done")) {
                        // Deleting the rooms locally happens only after the server confirms the
                        // leave.
                        leaveCRHandler.sendEmptyMessage(1);
                    }else{
                        if (retryCount < 0) {
                            retryCount++;
                            new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "" + ctime, roomid, params, retryCount);
                            if (AppCon.testmode == 1)
                                Log.w("networkerror " + p, "재시도 " + retryCount);
                        }
                    }
                }
            }else{
                // On a network failure the same request is re-sent with up to three retries,
                // counting retryCount 0 through 2. After that, the mode parameter decides the
                // fallback.
                if (retryCount<3){
                    retryCount++;
                    new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "" + ctime, roomid, params, retryCount);
                    if (AppCon.testmode == 1)
                        Log.w("networkerror " + p, "재시도 " + retryCount);
                }else{
                    // params must hold "mode". insertMsg and leaveChatroom also read other keys,
                    // and a missing key throws on toString.
                    String mode = params.get("mode").toString();
                    if (AppCon.testmode == 1)
                        Log.w("networkerror " + p, "재시도 횟수 초과 " + retryCount+"모드 "+p);

                    if (mode.equals("insertMsg")) {
                        String cate1 = params.get("cate").toString();
                        String situ1 = params.get("situ").toString();
                        String emoti1 = params.get("emoti").toString();
                        String sub10 = params.get("photosend").toString();
                        insertMyMessageDB("normal", roomid, ctime, ctime, 1, 0, "me", cate1, situ1, false, emoti1, sub10);
                    } else if (mode.equals("confirmMsg")) {

                    } else if (mode.equals("leaveChatroom")) {
                        //방 나가기가 실패했을때...
                        String sub = getResources().getString(R.string.err_ntw2);
                        // The failure toast is posted through a Handler rather than shown directly
                        // from this callback.
                        failHandler.sendMessage(Message.obtain(failHandler, 1, sub));
                    }
                }
            }
        }


        // onNotify2 reads the execute and retryCount left by the last onNotify call, since it
        // never sets them itself. If onNotify has not run yet, execute is "" and nothing is
        // stored.
        @Override
        public void onNotify2(boolean g, final int p, final Object msgJson, Object msgJson2) {
            if (g){
                if (p == 5577) {
                    if (execute.trim().equals("done")){

                        List msgList0 = mRank.PasingList(msgJson, "roomid", "sender", "ctime", "msg", "ctype", "cate", "situ", "pkg", "emoti", "photosend");
                        SQLdataHelper sqlDB = SQLdataHelper.getInstance();

                        for (Map msgMap : (List<Map>) msgList0) {
                            String t1 = msgMap.get("roomid").toString().trim();
                            String t2 = msgMap.get("sender").toString().trim();
                            String t3 = msgMap.get("ctime").toString().trim();
                            String t4 = msgMap.get("msg").toString().trim();
                            String t5 = msgMap.get("ctype").toString().trim();
                            String cate1 = msgMap.get("cate").toString().trim();
                            String situ1 = msgMap.get("situ").toString().trim();
                            String pkg = msgMap.get("pkg").toString().trim();
                            String emoti1 = msgMap.get("emoti").toString().trim();
                            String sub10 = msgMap.get("photosend").toString().trim();

                            int t6 = 0;
                            // Rows with an empty roomid are skipped, but they are still logged.
                            if (!t1.equals("")){
                                // The unread count stored is members minus one (the sender), and
                                // both time slots take the message's ctime.
                                sqlDB.insertChat(t1, t2, t4, t3, t3, 1, t6, list_friend_choose.size()-1, t5, cate1, situ1, pkg, "offline", "offline", true, emoti1, sub10);
                                sqlDB.updateChatListNewmePlus(t1);
                            }
                            Log.i("DB insert", t2+"-"+t4);
                        }
                        List msgList1 = mRank.PasingList(msgJson2, "ctime", "notread");

                        for (Map msgMap : (List<Map>) msgList1) {
                            String t3 = msgMap.get("ctime").toString().trim();
                            String t6 = msgMap.get("notread").toString().trim();

                            // This fallback is used when notread is not numeric; otherwise the
                            // server count minus one is used, e.g. "3" gives 2.
                            int num = list_friend_choose.size()-list_friend_choose_clone.size()-1;
                            if (lib.isNumber2(t6))
                                num = Integer.parseInt(t6)-1;
                            if (!t3.equals(""))
                                sqlDB.updateChatNotRead(chatID, t3, num);

                            Log.i("DB update", t3+"-"+num);

                        }

                        // The chat view is reloaded only after every insert and unread update has
                        // finished.
                        getChatDataAllHandler.sendMessage(Message.obtain(getChatDataAllHandler, 1, chatID));

                    }else{
                        if (retryCount < 0) {
                            retryCount++;
                            // Retries here pass empty ctime and roomid because this request does
                            // not use them.
                            new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "", "", params, retryCount);
                            if (AppCon.testmode == 1)
                                Log.w("networkerror " + p, "재시도 " + retryCount);
                        }
                    }
                }else if (p == 5575) {
                    if (execute.trim().equals("done")){
                        List msgList0 = mRank.PasingList(msgJson, "type", "id", "name", "nickname", "statusmsg", "rel", "rel2", "old", "sex", "newf", "photo", "level", "exp", "honor", "mms");
                        SQLdataHelper sqlDB = SQLdataHelper.getInstance();
                        ArrayList<String> list_friend = new ArrayList<String>();
                        ArrayList<String> list_nick = new ArrayList<String>();
                        String thumnail="";
                        for (Map msgMap : (List<Map>) msgList0) {
                            String type=msgMap.get("type").toString().trim();
                            String id=msgMap.get("id").toString().trim();
                            String name=""; String nick = "";
                            // Names of non-clone members arrive encoded and go through lib.dec3,
                            // while clone names arrive plain.
                            if (!type.contains("clone")){
                                name=lib.dec3(msgMap.get("name").toString()).trim();
                                nick=lib.dec3(msgMap.get("nickname").toString()).trim();
                            }else{
                                name=msgMap.get("name").toString().trim();
                                nick=msgMap.get("nickname").toString().trim();
                            }
                            String statusmsg=msgMap.get("statusmsg").toString().trim();
                            String rel=msgMap.get("rel").toString().trim();
                            String rel2=msgMap.get("rel2").toString().trim();
                            String old=msgMap.get("old").toString().trim();
                            String sex=msgMap.get("sex").toString().trim();
                            String newf=msgMap.get("newf").toString().trim();
                            String photo=msgMap.get("photo").toString().trim();
                            String level=msgMap.get("level").toString().trim();
                            String exp=msgMap.get("exp").toString().trim();
                            String honor=msgMap.get("honor").toString().trim();
                            String mms=msgMap.get("mms").toString().trim();

                            // Entries with an empty name are not stored. The current user is
                            // stored but kept out of the member list.
                            if (!name.equals("")){
                                sqlDB.insertFriendChat(type, id, name, nick, statusmsg, rel, rel2, old, sex, newf, photo, level, exp, honor, mms);

                                if (!id.equals(AppCon.myEmailid_enc)){
                                    list_friend.add(id);
                                    list_nick.add(nick);
                                    // thumnail ends up with the photo of the last other member
                                    // that was listed.
                                    thumnail=photo;

                                }
                            }
                            Log.i("DB insert", name+"-"+nick);
                        }
                        // The member table is cleared and rebuilt, so the list from the server
                        // replaces any older one completely.
                        sqlDB.deleteChatMemberAll(chatID);
                        for (int i=0; i<list_friend.size(); i++) {
                            final String uid = list_friend.get(i);
                            sqlDB.insertChatMember(chatID, uid);
                        }

                        String roomname=lib.getRoomTitle(chatID);
                        // If the room has no saved title, one is built by joining the nicknames,
                        // e.g. "A, B".
                        if (roomname.equals("")){
                            for (int i=0; i<list_nick.size(); i++) {
                                String nick = list_nick.get(i);
                                if (i==0){
                                    roomname=nick;
                                }else{
                                    roomname+=", "+nick;
                                }
                            }
                        }

                        // The +1 counts the current user, who was left out of list_friend.
                        int membernum = list_friend.size()+1;
                        // Group rooms get no thumbnail
                        if (list_friend.size()>1)
                            thumnail="";

                        sqlDB.insertChatList(chatID, roomname, membernum, thumnail);

                        getChatMemberHandler.sendEmptyMessage(1);
                    }
                }
            }else{
                if (retryCount<3){
                    retryCount++;
                    new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST).onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "", "", params, retryCount);
                    if (AppCon.testmode == 1)
                        Log.w("networkerror " + p, "재시도 " + retryCount);
                }
            }
        }
    };

}
