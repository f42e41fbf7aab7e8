package com.teldalin.Gatalk_market;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.ConnectControlerMulti;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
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
import java.util.Map;

public class Chat_WALL extends AppCompatActivity implements
		AbsListView.OnScrollListener, TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, MoPubView.BannerAdListener {


    static public String chatID = "";
    static public String temproomid = "";
	private Intent intent;

	private FriendInfo info;
	private FrameLayout layout;
	private ArrayList<ChatData> m_orders;
	private ArrayList<String> list_bad_report = new ArrayList<>();

    static public ArrayList<Friendlist> list_friend_choose = new ArrayList<>();
    static public ArrayList<Friendlist> list_friend_choose_clone = new ArrayList<>();

    private Lib lib = new Lib();
    public ArrayList<String[]> list_cate = new ArrayList<>();
    private String nomatch = "";
    private String duplicate = "";
    private long notice_no = 0;
    private String notice_title = "", notice = "";
	String ChatData = "";

	private class chkUserServer extends Thread {
		public void run() {
			chkUser();
		}
	}

	public static TextView expView;

	Handler notifyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (m_adapter != null)
				m_adapter.notifyDataSetChanged();
		}

	};

    private HttpHelper mRank = null;

    private void insertMyMsg(String msg, long timemil, String emoti, String action_thumb_id) {
        if (AppCon.testmode == 1)
            Log.w("메시지 타임", "" + timemil);

        String acc1, acc2;
        // The most recent entry of list_cate supplies the two accessory fields; with no entries
        // both are sent as empty strings.
        if (list_cate.size() > 0) {
            String[] cate = list_cate.get(list_cate.size() - 1);
            acc1 = cate[0];
            acc2 = cate[1];
        } else {
            acc1 = "";
            acc2 = "";
        }
        // Count of selected chat members without a clone entry; both lists are static and shared,
        // so this value depends on whatever last filled them.
        int skipcount = list_friend_choose.size() - list_friend_choose_clone.size();
        insertMyMessageDB("normal", msg, "" + timemil, "" + timemil, 1, skipcount, "me", acc1, acc2, true, emoti, action_thumb_id);
        Log.w("insertMyMessageDB", "emoti: " + emoti);
        // A room whose id still equals temproomid has not been confirmed by the server yet, so its
        // member list and chat list row are rewritten locally before sending.
        if (chatID.equals(temproomid))
            insertChatMemberDB();

        // Only the two manager actions carry a where value; a handover sends it encoded with enc3,
        // an agreement sends it as stored, and plain chat sends an empty string.
        String type, where;
        if (info.A.equals("매니저이양")) {
            where = lib.enc3(info.where);
            type = "managerhandover";
        } else if (info.A.equals("매니저수락")) {
            where = info.where;
            type = "manageragree";
        } else {
            type = "chatting";
            where = "";
        }

        // A temporary room or any "user" member always goes to the server; only rooms whose
        // members are clones and no users can be answered locally by the clone.
        if (chatID.equals(temproomid) | isUserIn()) {
            sendMsgServer(msg, timemil, acc1, acc2, emoti, action_thumb_id, type, where);
        } else if (isCloneIn() & !isUserIn()) {
            // word relay games with clones only are answered by the clone
            boolean wordrelay = Chat_DB.wordrelay
                    | msg.matches(".*(끝말잇기|끗말잇기|끝알잇기).*(하|해|한|합).*")
                    | msg.matches(".*(쿵쿵따|꿍꿍따|쿵쿵타|꿍꿍타).*(하|해|한|합).*")
                    | Chat_DB.wordrelay_robot_win | Chat_DB.wordrelay_robot_loose | Chat_DB.wordrelay_draw;
            // wordrelayed counts relay turns already played; zero means no game is running yet.
            boolean relayed = Chat_DB.wordrelayed > 0;
            // The bitwise & binds tighter than |, so this reads wordrelay | (retry phrase &
            // relayed): a retry phrase goes to the clone only after a relay has already happened.
            if (wordrelay | msg.matches(".*(한번|한 번|다시|원모).*(더|하|해|어).*") & relayed) {
                sendMsgToClone(msg, msg, "me", timemil);
            } else {
                sendMsgServer(msg, timemil, acc1, acc2, emoti, action_thumb_id, type, where);
            }
        } else {
            sendMsgServer(msg, timemil, acc1, acc2, emoti, action_thumb_id, type, where);
        }
    }

    /**
     * True as soon as one selected member has the exact type "user".
     */
    private boolean isUserIn() {
        for (int i = 0; i < list_friend_choose.size(); i++) {
            if (list_friend_choose.get(i).getType().equals("user"))
                return true;
        }
        return false;
    }

    /**
     * Matches any type that contains "clone", not only the exact word.
     */
    private boolean isCloneIn() {
        for (int i = 0; i < list_friend_choose.size(); i++) {
            if (list_friend_choose.get(i).getType().contains("clone"))
                return true;
        }
        return false;
    }

    private void getMsgServer() {
        mRank = new HttpHelper();
        String id = AppCon.myEmailid_enc;

        // Asks the server for messages waiting in the current room; the reply is handled by
        // onNotifyMsg.
        Map param = mRank.deliverMsg(id, chatID, "thisroom");
        if (AppCon.testmode == 1)
            Log.i("param", param + "");

        ConnectControler rc = new ConnectControler(
                ConnectControler.URL, param,
                IRequestMethod.METHOD.POST);
        rc.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "", "", param, 1);

    }

    /**
     * Reports the message stamped timemil as read; the same timemil is passed as the tag so
     * onNotifyMsg can match the reply to the message.
     */
    private void confirmMsgServer(String timemil) {
        if (AppCon.testmode == 1)
            Log.w("confirmMsgServer()", "" + timemil);
        mRank = new HttpHelper();
        String id = AppCon.myEmailid_enc;

        Map param = mRank.confirmMsg(id, chatID, timemil, "read");
        if (AppCon.testmode == 1)
            Log.i("param", param + "");

        ConnectControler rc = new ConnectControler(
                ConnectControler.URL, param,
                IRequestMethod.METHOD.POST);
        rc.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, timemil, "", param, 1);

    }

    private void getChatMember(String chatid) {
        mRank = new HttpHelper();
        String id = AppCon.myEmailid_enc;

        Map param = mRank.listFriendChat(id, chatid);
        if (AppCon.testmode == 1)
            Log.i("param", param + "");

        ConnectControler rc = new ConnectControler(
                ConnectControler.URL, param,
                IRequestMethod.METHOD.POST);
        rc.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "", "", param, 1);

    }

    boolean sendLock = false;
    private void sendMsgServer(String msg, long timemil, String acc1, String acc2, String emoti, String action_thumb_id, String type, String where) {

        //add photo
        ArrayList<String> list = new ArrayList<>();
        // The server expects two image names per attachment, one with the suffix "b" and one with
        // "t"; both are built from action_thumb_id.
        list.add(action_thumb_id + "b");  //server image name setting
        list.add(action_thumb_id + "t");

        // j counts how many of the two files exist on disk, so it is 0, 1 or 2 and decides between
        // multipart and plain POST.
        int j = 0;
        for (int i = 0; i < list.size(); i++) {
            String fileString = list.get(i);
            File imgFile = new File(fileString);
            if (imgFile.exists()) j++;
        }

        mRank = new HttpHelper();
        String id = AppCon.myEmailid_enc;
        if (AppCon.testmode == 1)
            Log.w("chatID_send", chatID);
        if (AppCon.testmode == 1)
            Log.w("temproomid_send", temproomid);
        Map param;
        // A temporary room is created on the server together with its first message, so the full
        // member set and the room name go along.
        if (chatID.equals(temproomid)) {
            // The room name is the sender's encoded nickname followed by each member's encoded
            // nickname, joined with "§§§"; with no profile the first part is "no name".
            String chatroom_name;
            if (AppCon.myInfo != null) {
                chatroom_name = lib.enc3(AppCon.myInfo.getNickname());
            }else{
                chatroom_name = "no name";
            }
            String user = "", clone = "";
            for (int i = 0; i < list_friend_choose.size(); i++) {
                Friendlist f = list_friend_choose.get(i);
                String type_ = f.getType();
                chatroom_name = chatroom_name + "§§§" + lib.enc3(f.getNickname());
                // Member ids are split into clone and user lists, each comma-joined, for example
                // "a,b" for two clones.
                if (type_.contains("clone")) {
                    if (clone.equals(""))
                        clone = f.getFid();
                    else
                        clone = clone + "," + f.getFid();
                } else {
                    if (user.equals(""))
                        user = f.getFid();
                    else
                        user = user + "," + f.getFid();
                }
            }
            param = mRank.insertMsgTemp(id, id, chatID, msg, timemil, AppCon.mlocale, acc1, acc2, user, clone, emoti, action_thumb_id, j, type, where, chatroom_name);
        } else {
            param = mRank.insertMsg(id, id, chatID, msg, timemil, AppCon.mlocale, acc1, acc2, emoti, action_thumb_id, j, type, where);
        }
        if (AppCon.testmode == 1)
            Log.i("param", param + "");
        // Attachments need the multipart endpoint; with no file present the ordinary POST is used.
        if (j > 0) {
            ConnectControlerMulti rc = new ConnectControlerMulti(
                    ConnectControlerMulti.URLMULTI, param,
                    IRequestMethod.METHOD.POSTMULTI, list);
            // timemil and msg are passed as tags so the response handler can tie success or
            // failure back to this message.
            rc.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "" + timemil, msg, param, 1);
        } else {
            ConnectControler rc = new ConnectControler(
                    ConnectControler.URL, param,
                    IRequestMethod.METHOD.POST);
            rc.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyMsg, "" + timemil, msg, param, 1);
        }
    }

    /**
     * chkUser runs on its own thread because it starts a network request.
     */
    public void onStartThreadChkUser() {
        chkUserServer rcend = new chkUserServer();
        rcend.start();
    }

    public void chkUser() {
        String id = AppCon.myEmailid_enc;

        mRank = new HttpHelper();
        // The push registration id is read from preferences and sent so the server can address
        // this device.
        String regiID = getPref("GCM", "regiID");
        // nomatch and duplicate are "ok" only after the user has confirmed the matching dialog;
        // otherwise they stay empty.
        Map param = mRank.chkUser(id,
                AppCon.mlocale, AppCon.current_version,
                "google", nomatch, duplicate, regiID);
        ConnectControler rc = new ConnectControler(
                ConnectControler.URL, param,
                IRequestMethod.METHOD.POST);
        rc.onConnection(HttpConnection.DATA_TYPE.JSON,
                onNotifyChkUser, "", "", param, 1);
        if (AppCon.testmode == 1)
            Log.i("param", param + "");

    }

    private void sendExpServer(String quotid) {

        mRank = new HttpHelper();
        // Uses the first selected member, so list_friend_choose must not be empty here.
        int level = list_friend_choose.get(0).getLevel();
        long exp = list_friend_choose.get(0).getExp();
        String accu_tot = lib.getCloneInfo(AppCon.list_friend, quotid, "rel");

        // The experience gain sent to the server is always "50".
        Map param = mRank.updateExp(AppCon.myEmailid_enc, quotid, level + "", exp + "", "50", accu_tot);

        if (AppCon.testmode == 1)
			Log.i("ad_movie_unity", param + "");

        ConnectControler rc = new ConnectControler(
                ConnectControler.URL, param,
                IRequestMethod.METHOD.POST);
        rc.onConnection(HttpConnection.DATA_TYPE.JSON,
                onNotify, "", "", param, 1);
        if (AppCon.testmode == 1)
            Log.i("param", param + "");

    }

    private void leaveChatroomServer() {

        mRank = new HttpHelper();
        String first = getPref("profile", "pfname");
        String last = getPref("profile", "plname");
        // Korean locale puts the last name before the first name, matching local name order.
        String id = first + last;
        if (AppCon.mlocale.equals("ko"))
            id = last + first;

        // The leave notice is built on the device in the user's locale and posted as a room
        // message.
        String text = id + "님이 채팅방을 나가셨습니다.";
        if (!AppCon.mlocale.equals("ko"))
            text = id + " leaved this chatting room.";

        long timemil = System.currentTimeMillis();
        Map param = mRank.leaveChatroom(AppCon.myEmailid_enc, chatID, text, timemil, AppCon.mlocale);

        if (AppCon.testmode == 1)
            Log.i("param", param + "");

        ConnectControler rc = new ConnectControler(
                ConnectControler.URL, param,
                IRequestMethod.METHOD.POST);
        rc.onConnection(HttpConnection.DATA_TYPE.JSON,
                onNotifyMsg, "", "", param, 1);

    }

    private void sendSeverBad(String fid, String where_id, String bad_id, String action_thumb_id) {
        // Sets sendLock; nothing in this method clears it.
        sendLock = true;
        // The report time is stored before the request so it is kept even if the request fails.
        savePrefi("badreport", "time", System.currentTimeMillis());

        mRank = new HttpHelper();
        String id = AppCon.myEmailid_enc;
        Map param = mRank.sendBad(fid, where_id, bad_id, id, "", "", "");
        if (AppCon.testmode == 1)
            Log.i("param", param + "");
        ConnectControler rc = new ConnectControler(
                ConnectControler.URL, param,
                IRequestMethod.METHOD.POST);
        rc.onConnection(HttpConnection.DATA_TYPE.JSON,
                onNotify, "", "", param, 1);
    }
    private void insertQuotSever(String msg_quot, String qq, String aa) {
        sendLock = true;
        mRank = new HttpHelper();
        String id = AppCon.myEmailid_enc;
        Map param = mRank.insertQuot(msg_quot, id, qq, aa);
        if (AppCon.testmode == 1)
            Log.i("param", param + "");
        ConnectControler rc = new ConnectControler(
                ConnectControler.URL, param,
                IRequestMethod.METHOD.POST);
        rc.onConnection(HttpConnection.DATA_TYPE.JSON,
                onNotify, "", "", param, 1);
    }

    private void updateExpLevel(String quotid, String exp, String level, String alert) {
        if (AppCon.testmode == 1)
            Log.i("ad_movie_unity", "update level exp" + exp + " " + level);

        SQLdataHelper.getInstance().updateExpLevel(quotid, exp, level);
        // Passed as "level,exp", for example "3,1200", to the handler that updates expView.
        String exp_level = level + "," + exp;

        // The view is static and may be gone; the message is sent only while it exists.
        if (expView != null) {
            expHandler.sendMessage(Message.obtain(expHandler , 1, exp_level));
        }

        // An empty alert value means the level-up toast is shown.
        if (alert.equals("")) customToastShow(1, getResources().getString(R.string.level_up));
    }

    public void versionConfirm() {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(Chat_WALL.this);
        alertDlg.setMessage(getResources().getString(R.string.version_up)); // 메시지
        // 버튼 생성
        alertDlg.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse("market://details?id=" + AppCon.pkg_name));
                        startActivity(intent);
                        finish();
                    }
                });
        alertDlg.setNegativeButton(getResources().getString(R.string.later),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        // Alert를 생성해주고 보여주는 메소드
        alertDlg.show();
    }

    public void errorConfirm() {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(Chat_WALL.this);
        alertDlg.setMessage(getResources().getString(R.string.server_error)); // 메시지
        // 버튼 생성
        alertDlg.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });

        // Alert를 생성해주고 보여주는 메소드
        alertDlg.show();
    }

    /**
     * Shows the notice only when its number is higher than the last one read and its text carries
     * the "notice_baek_" marker; text left empty after the marker is stripped is not shown.
     */
    private void noticeChk() {
        long notice_next = getPrefi("notice", "readnoticeno");
        if (notice_next < notice_no) {
            if (!notice.equals("") & notice.contains("notice_baek_")) {
                notice = notice.replace("notice_baek_", "");
                if (!notice.equals("")) {
                    noticeConfirm();
                }
            }
        }
    }

    public void nomatchConfirm() {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(Chat_WALL.this);
        alertDlg.setTitle(getResources().getString(R.string.nomatch_tilte));
        alertDlg.setMessage(getResources().getString(R.string.nomatch)); // 메시지
        // 버튼 생성
        alertDlg.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        nomatch = "ok";
                        onStartThreadChkUser();
                    }
                });
        alertDlg.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // Alert를 생성해주고 보여주는 메소드
        alertDlg.show();
    }

    public void duplicateConfirm(String user_duplicated) {
        // The duplicate list holds encoded ids separated by "§"; each is decoded for the spinner.
        String[] temp = user_duplicated.split("§");
        ArrayList<String> user = new ArrayList<String>();

        for (int i = 0; i < temp.length; i++) {
            String user1 = lib.dec3(temp[i]);
            user.add(user1);
        }

        final Spinner spinner01 = new Spinner(Chat_WALL.this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Chat_WALL.this,
                android.R.layout.simple_spinner_item, user);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner01.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(Chat_WALL.this);
        builder.setTitle(Chat_WALL.this.getString(R.string.warning));
        builder.setMessage(Chat_WALL.this
                .getString(R.string.dupicate_err));
        builder.setView(spinner01);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen id replaces the logged-in id before the user check is retried
                        // with duplicate set to "ok".
                        TextView tv = (TextView) spinner01.getSelectedView();
                        String txt = tv.getText().toString();
                        AppCon.myEmailid_enc = lib.enc3(txt);
                        duplicate = "ok";
                        onStartThreadChkUser();
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    public void noticeConfirm() {
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(Chat_WALL.this);
        alertDlg.setTitle(notice_title);
        alertDlg.setMessage(notice); // 메시지
        // 버튼 생성
        alertDlg.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving the number here means a notice stays pending until it is
                        // confirmed.
                        savePrefi("notice", "readnoticeno", notice_no);
                        dialog.cancel();
                    }
                });

        // Alert를 생성해주고 보여주는 메소드
        alertDlg.show();
    }

    /**
     * Rebuilds the room from scratch: old members are deleted before the current selection is
     * inserted.
     */
    private void insertChatMemberDB() {
        SQLdataHelper sql = SQLdataHelper.getInstance();
        sql.deleteChatMemberAll(chatID);
        String chatname = "", photo = "";
        for (int i = 0; i < list_friend_choose.size(); i++) {
            Friendlist info = list_friend_choose.get(i);
            String fid = info.getFid();
            String nickname = info.getNickname();
            if (i == 0) chatname = nickname;
            else chatname = chatname + ", " + nickname;
            sql.insertChatMember(chatID, fid);
        }
        // The count adds one for the local user, who is not in list_friend_choose.
        int membernum = list_friend_choose.size() + 1;
        // A one-to-one room uses the partner's photo; group rooms keep an empty photo.
        if (list_friend_choose.size() == 1) {
            photo = list_friend_choose.get(0).getPhoto();
        }
        sql.insertChatList(chatID, chatname, membernum, photo);
    }

    public void insertMyMessageDB(String type, String msg, String quotid1, String quotid2, int quot, int skipcount, String fromwho, String acc1, String acc2, boolean label, String emoti, String action_thumb_id){
        if (AppCon.testmode == 1)
            Log.w("insertMessageDB", chatID + " " + AppCon.myEmailid_enc + " " + msg + " " + quotid2 + " " + 0 + " " + quot + " " + skipcount + " " + label + " " + emoti);

        SQLdataHelper sql = SQLdataHelper.getInstance();
        // A "temp" insert moves stored rows from the temporary room id to the real chatID first.
        if (type.equals("temp")) {
            sql.updateChatRoomIdTemp(temproomid, chatID);
        }

        sql.insertChat(chatID, AppCon.myEmailid_enc, msg, quotid1, quotid2, 0, quot, skipcount, fromwho, acc1, acc2, "", "offline", "offline", label, emoti, action_thumb_id);
        // A false label means the send failed, so the matching bubble is marked as failed.
        if (!label) {
            notiSendFail(quotid2);
        }
        notifyHandler.sendMessage(Message.obtain(notifyHandler, 1, ""+label));
    }


    /**
     * Scans from newest to oldest and replaces every own message whose timemil matches with a copy
     * marked unread and offline.
     */
    private void notiSendFail(String timemil) {
        if (AppCon.testmode == 1)
            Log.w("전송실패 표시", "진입 " + timemil);
        // display fail
        if (m_orders.size() > 0) {
            for (int i = m_orders.size() - 1; i >= 0; i--) {
                ChatData co = m_orders.get(i);
                String fid = co.getFid();
                String what = co.getTimemil();
                if (AppCon.testmode == 1)
                    Log.w("전송실패 표시", "검색" + what);
                boolean general = fid.equals(AppCon.myEmailid_enc);
                if (timemil.equals(what) & general) {
                    String name = co.getName();
                    String nickname = co.getNickname();
                    String msg = co.getMessage();
                    String date = co.getDate();
                    String time = co.getTime();
                    String label = timemil;
                    String chk = "0";
                    String seq = "" + list_friend_choose.size();
                    String fromwho = "me";
                    String acc1 = "";
                    String acc2 = "";
                    String confserver = "offline";
                    String conftarget = "offline";
                    String emoti = co.getEmoti();
                    String action_thumb_id = co.getPhotosend();
                    ChatData data = new ChatData(fid, name, nickname, msg,
                            date, time, label, chk, seq, fromwho, acc1, acc2,
                            confserver, conftarget, "", emoti, action_thumb_id);
                    // The old entry is removed and the new one inserted at the same index, so the
                    // list order is kept.
                    m_orders.remove(i);
                    m_orders.add(i, data);
                    if (AppCon.testmode == 1)
                        Log.w("전송실패 표시", "찾음");
                }
            }
        }
        // The adapter refresh runs through the handler so it happens on the thread that owns it.
        notifyHandler.sendEmptyMessage(1);
    }

    private void saveReportedBadId(String bad_id) {
        saveFilemm("badreport.txt", bad_id);
    }

    /**
     * Reloads the report file on every call, so reports saved elsewhere are seen; the match is on
     * exact text.
     */
    boolean isReported(String bad_id) {
        list_bad_report.clear();
        addListFrFile_mm("badreport.txt", list_bad_report);
        for (int i = 0; i < list_bad_report.size(); i++) {
            if (list_bad_report.get(i).equals(bad_id))
                return true;
        }
        return false;
    }

}
