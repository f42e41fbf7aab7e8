/*
 * Receives chat push intents on the service's worker thread, stores each message in the local
 * database through SQLdataHelper, and then either refreshes an open chat screen or posts a system
 * notification. showMessage dispatches on the "mode" extra: read receipts go to u2u_read_msg and
 * chat messages go to u2u. u2u inserts the message and builds a "§"-joined room-info string. When
 * the sender is not a stored member of the room, or the mode is invite or leave, getChatMember
 * fetches the member list from the server, and onNotify and onNotify2 rebuild the member and room
 * tables before passing the room info to notiHandler; otherwise u2u hands it to notiHandler
 * directly. notiHandler chooses between refreshing Chat_WALL, refreshing TabMain_fragment and
 * calling notice, which routes to sendNotification. These paths share state through static fields
 * of AppCon, Chat_WALL and TabMain_fragment.
 */
package com.teldalin.Gatalk_market;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * IntentService runs onHandleIntent for one intent at a time on a single worker thread, so the
 * database writes in u2u never overlap with each other.
 */
public class GcmMsgShow extends IntentService {
	/**
	 * Every notification is posted under this one id, so a new message replaces the previous
	 * notification rather than adding another.
	 */
	public static final int NOTIFICATION_ID = 1;
	
	boolean existingFriend=false;
	
	Lib lib=new Lib();
	
	/**
	 * Stays null until getChatMember assigns it, and the callbacks below parse with it, so they
	 * only work for a request that getChatMember started.
	 */
	private HttpHelper mRank = null;
	private OnNotifyEventListener onNotify = new OnNotifyEventListener()
	{
		// onNotify stores these values and onNotify2 reads them later, so onNotify must have run
		// for the same response before onNotify2 can act on it.
		String roomInfo,cid,execute;
		
		public void onNotify(boolean success, int pos, Object data, String tag1, String roominfo, Map params, int retry)
		{
			if(success){
				execute=mRank.PasingSingleValue(data, "execute").trim();
				
				cid=mRank.PasingSingleValue(data, "cid").trim();
				roomInfo=roominfo;
				
				// While the own id still holds the "noemail" placeholder, the server's "uid" is
				// adopted so that later member filtering can exclude the current user.
				if(AppCon.myEmailid_enc.equals("noemail")){
					AppCon.myEmailid_enc=mRank.PasingSingleValue(data, "uid");
				}
			}
			else {
				// getChatMember starts with retry 1. A failure at 1 reissues the request with 2, a
				// failure at 2 reissues with 3, and a failure at 3 posts the network error string.
				// That makes at most three attempts, each carrying the same params and room info.
				if(retry<3){
					retry++;
					ConnectControler connection = new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST);
					connection.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, tag1, roominfo, params, retry);
					if(AppCon.testmode==1)Log.w("networkerror", "재시도 "+retry);
				}
				else {
					String errerMSG=getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler, 1, errerMSG));
				}
			}
		}
		public void onNotify2(boolean success, int pos, Object data, Object temp)
		{
			boolean flag=false;
			
			if(success){
				if(pos == 5575){//MODE_LISTFRIENDCHAT
					// The member list is processed only when the call succeeded, pos is 5575 and
					// the "execute" value saved by onNotify equals "done".
					if(execute.trim().equals("done")) flag=true;
				}
			}
			
			if(flag){
				List<Map> list_map=null;
				String type="",nickname="",id="",name="";
				String statusmsg="",rel="",rel2="",sex="",newf="",old="",mms="";
				String photo="",level="",exp="",honor="";
				
				ArrayList<String> fids = new ArrayList<String>();
				ArrayList<String> list_nicname = new ArrayList<String>();
				String roomname="";
				int memberno=0;
				
				// Every key listed here is later read with get(...).toString(), so each parsed row
				// is expected to contain all fifteen keys.
				list_map = mRank.PasingList(data, "type", "id", "name", "nickname", "statusmsg", "rel", "rel2", "old", "sex", "newf", "photo", "level", "exp", "honor", "mms");
				
				SQLdataHelper dbhelper = SQLdataHelper.getInstance();
				
				String lastphoto="";
				for(int i=0;i<list_map.size();i++){
					Map one_map = list_map.get(i);
					
					type=one_map.get("type").toString().trim();
					id=one_map.get("id").toString().trim();
					// Rows whose type contains "clone" keep their name and nickname as received;
					// all other rows pass those two fields through lib.dec3.
					if(type.contains("clone")) name=one_map.get("name").toString().trim();
					else name=lib.dec3(one_map.get("name").toString()).trim();
					if(type.contains("clone")) nickname=one_map.get("nickname").toString().trim();
					else nickname=lib.dec3(one_map.get("nickname").toString()).trim();
					statusmsg=one_map.get("statusmsg").toString().trim();
					rel=one_map.get("rel").toString().trim();
					rel2=one_map.get("rel2").toString().trim();
					old=one_map.get("old").toString().trim();
					sex=one_map.get("sex").toString().trim();
					newf=one_map.get("newf").toString().trim();
					photo=one_map.get("photo").toString().trim();
					level=one_map.get("level").toString().trim();
					exp=one_map.get("exp").toString().trim();
					honor=one_map.get("honor").toString().trim();
					mms=one_map.get("mms").toString().trim();
					
					// A row with an empty name is neither stored nor counted. The current user's
					// own row is stored but left out of fids, so the member table and the room
					// title list only the other participants.
					if(!name.equals("")) {
						dbhelper.insertFriendChat(type,id,name,nickname,statusmsg,rel,rel2,old,sex,newf,photo,level,exp,honor,mms);
						
						if(!id.equals(AppCon.myEmailid_enc)) {
							fids.add(id);
							list_nicname.add(nickname);
							lastphoto=photo;
						}
					}
					Log.i("DB insrt LISTFRIENDCHAT", name+"-"+nickname);
				}//for
				
				// The old member rows are deleted before the reinsert, so the member table for
				// this room matches the server list exactly.
				dbhelper.deleteChatMemberAll(cid);
				
				for(int i=0;i<fids.size();i++){
					String fid = fids.get(i);
					
					dbhelper.insertChatMember(cid, fid);
				}
				
					// A stored title is kept. Only an empty title is rebuilt from the nicknames;
					// for example, nicknames A and B give "A, B".
					roomname = lib.getRoomTitle(cid);
					if(roomname.equals("")) {
						for(int i=0;i<list_nicname.size();i++){
							String nicname=list_nicname.get(i);
							if(i==0) roomname=nicname;
							else roomname+=(", "+nicname);
						}
					}
					// The +1 counts the current user, so two other members give 3. The photo is
					// kept only when exactly one other member remains, as in a one-to-one room.
					memberno=fids.size()+1;
					if(fids.size()>1) lastphoto="";
					
					if(AppCon.testmode==1)Log.w("MODE_LISTFRIENDCHAT", ""+memberno);
					
					dbhelper.insertChatList(cid, roomname, memberno, lastphoto);
					
					//최근 데이터 업데이트
					Message msg=Message.obtain(notiHandler, 1, roomInfo);
					// The saved roomInfo moves on to notiHandler only after the member and room
					// rows are rewritten, so the handler sees the updated room.
					notiHandler.sendMessage(msg);
			}
		}
	};
	
	Handler notiHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String tempsepa="§";
			String [] tests="this, is, te\\,st".split(",");
			Log.w("notiHandler", "tests.length: " + tests.length);
			
			// The text has the form cid§fid§ctype§mode§msgb§msg, as built in u2u, and exactly six
			// parts are required. String.split drops trailing empty parts, which is why u2u never
			// leaves msg empty. Message text that itself contains "§" gives more than six parts,
			// and that message is only logged.
			String roominfos=msg.obj.toString().trim();
			String[] roominfoss = roominfos.split(tempsepa);
			if(roominfoss.length==6){
				String cid=roominfoss[0]; String fid=roominfoss[1]; String ctype=roominfoss[2]; String chatmode=roominfoss[3]; String msgb=roominfoss[4]; String msgtext=roominfoss[5];
				// A message for the room open in Chat_WALL only refreshes that screen. A message
				// for another room, or a message arriving while the main tab or neither screen is
				// open, leads to notice, except in leave mode.
				if(AppCon.Chat_WALL_ON){
					if(Chat_WALL.chatID.equals(cid)){
						AppCon.logInTime=System.currentTimeMillis();
						
						if(chatmode.equals("invite")) ((Chat_WALL)Chat_WALL.cContext).addFriendInvited();
						((Chat_WALL)Chat_WALL.cContext).getChatDataHandler.sendEmptyMessage(1);	
					}
					else {
						if(!chatmode.equals("leave")) notice(cid, fid, ctype, chatmode, msgb, msgtext);
					}
				}
				else if(AppCon.tabmain_fragment_ON){
					long ts=System.currentTimeMillis();
					// The current epoch milliseconds are stored as text under "onstoptime" in the
					// "pass" preferences before the main tab reloads its chat list.
					savePref("pass", "onstoptime", ""+ts);
					TabMain_fragment.newMessage=true;
					
					FirebaseCrashlytics.getInstance().setCustomKey("getChatDBData", "notiHandler gcmMsgShow");
					((TabMain_fragment)TabMain_fragment.mContext).getChatDBData();
					
					if(!chatmode.equals("leave")) notice(cid, fid, ctype, chatmode, msgb, msgtext);
				}
				else {
					if(!chatmode.equals("leave")) notice(cid, fid, ctype, chatmode, msgb, msgtext);
				}
			}
			else Log.w("notiHandler", "roominfos is missing!");
		}
	};
	
	
	Handler failHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			String errerMSG=msg.obj.toString().trim();
		}
	};
	
	/**
	 * IntentService uses this name for its worker thread.
	 */
	public GcmMsgShow() {
		super("GcmMsgShow");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		if (!extras.isEmpty()) {
			showMessage(intent);
		}
	}

	private void showMessage(Intent intent) {
		String mode, cid, fid, msg, msg_info, time, ctype, cate, situ, pkg, did, msgb, emoti, photosend;
		mode=intent.getStringExtra("mode");
		cid=intent.getStringExtra("cid");
		fid=intent.getStringExtra("fid");
		msg=intent.getStringExtra("msg");
		msg_info=intent.getStringExtra("msg_info");
		time=intent.getStringExtra("time");
		ctype=intent.getStringExtra("ctype");
		cate=intent.getStringExtra("cate");
		situ=intent.getStringExtra("situ");
		pkg=intent.getStringExtra("pkg");
		did=intent.getStringExtra("did");
		msgb=intent.getStringExtra("msgb");
		emoti=intent.getStringExtra("emoti");
		photosend=intent.getStringExtra("photosend");
		
		Log.i("GcmMsgShow", "msg: " + msg + "chatmode: " + mode);
		
		// A push that has no text, emoticon or photo is dropped before anything is stored.
		if(msg.equals("") & emoti.equals("") & photosend.equals("")) return;
		
		if(mode.equals("u2u") || mode.equals("u2u_alarm") || mode.equals("invite") || mode.equals("leave")){
			// Senders that lib.isHidedBlockedFriend reports are ignored in every chat mode.
			if(!lib.isHidedBlockedFriend(fid)){
				// Pushes addressed to "indi" are gated by the receivemessage setting, and only the
				// value "OFF" suppresses them. u2u later resolves the real room id.
				if(cid.equals("indi")){
					String receivemessage=getPref("setting", "receivemessage");
					
					if(!receivemessage.equals("OFF")) u2u(mode, msg_info, time, cid, fid, msg, ctype, cate, situ, pkg, did, msgb, emoti, photosend);
				}
				else u2u(mode, msg_info, time, cid, fid, msg, ctype, cate, situ, pkg, did, msgb, emoti, photosend);
			}
		}
		else if(mode.equals("u2u_read_msg")){
			u2u_read_msg(cid, time, fid);
		}
	}
	
	/**
	 * Scans every row that queryChatMember returns and reports whether any row matches both cid
	 * and fid. A null cursor yields false, and an exception ends the scan with whatever has been
	 * found so far.
	 */
	private boolean isChatMember(String cid, String fid){
		boolean flag=false;
		SQLdataHelper dbhelper = SQLdataHelper.getInstance();
		Cursor cursor = dbhelper.queryChatMember(cid);
		if(cursor == null) {
			Log.i("데이터베이스", "cursor null");
			return false;
		}
		
		try{
			while(cursor.moveToNext()){
				String cidT=cursor.getString(cursor.getColumnIndexOrThrow("cid"));
				String fidT=cursor.getString(cursor.getColumnIndexOrThrow("fid"));
				int member=cursor.getInt(cursor.getColumnIndexOrThrow("member"));
				
				if(cidT.equals(cid)&fidT.equals(fid)) {
					flag=true;
				}
			}
		}catch(Exception ex){
			
		}finally{
			cursor.close();
		}
		return flag;
	}
	/**
	 * Counts only rows of type "user" for this room. A null cursor or an exception returns the
	 * count reached so far, which can be 0.
	 */
	private int chatMemberUserNO(String cid){
		int count=0;
		SQLdataHelper dbhelper = SQLdataHelper.getInstance();
		Cursor cursor = dbhelper.queryChatMember(cid);
		if(cursor == null) {
			Log.i("데이터베이스", "cursor null");
			return 0;
		}
		
		try{
			while(cursor.moveToNext()){
				String cidT=cursor.getString(cursor.getColumnIndexOrThrow("cid"));
				String typeT=cursor.getString(cursor.getColumnIndexOrThrow("type"));
				
				if(cidT.equals(cid)&typeT.equals("user")) count++;
			}
		}catch(Exception ex){
			
		}finally{
			cursor.close();
		}
		return count;
	}
	
	/**
	 * Returns true when any row from queryFriend has the exact fid, and false on a null cursor.
	 */
	private boolean isfriend(String fid){
		boolean flag=false;
		SQLdataHelper dbhelper = SQLdataHelper.getInstance();
		Cursor cursor = dbhelper.queryFriend(fid);
		if(cursor == null) {
			Log.i("데이터베이스", "cursor null");
			return false;
		}
		
		try{
			while(cursor.moveToNext()){
				String fidT=cursor.getString(cursor.getColumnIndexOrThrow("fid"));
				
				if(fidT.equals(fid)) {
					flag=true;
				}
			}
		}catch(Exception ex){
			
		}finally{
			cursor.close();
		}
		
		return flag;
	}
	
	private void u2u_read_msg(String cid, String time, String fid){
		SQLdataHelper dbhelper = SQLdataHelper.getInstance();
		// The receipt lowers the not-read count of this room's messages at the given time by 1.
		dbhelper.updateChatNotReadMinus(cid, time, 1);
		
		if(AppCon.Chat_WALL_ON){
			// If Chat_WALL is still showing a temporary room with exactly one chosen friend, its
			// real room id is looked up first, so a receipt for a newly created room still
			// refreshes it.
			if(Chat_WALL.chatID.equals(Chat_WALL.temproomid) & AppCon.list_friend_choose.size()==1){
				Chat_WALL.chatID = ((Chat_WALL)Chat_WALL.cContext).getChatRoomId(fid);
			}
			
			if(Chat_WALL.chatID.equals(cid)){
				AppCon.logInTime=System.currentTimeMillis();
				
				((Chat_WALL)Chat_WALL.cContext).getChatDataAllHandler.sendMessage(Message.obtain(((Chat_WALL)Chat_WALL.cContext).getChatDataAllHandler, 1, cid));
			}
		}
	}
	
	private void u2u(String mode, String msg_info, String time, String cid, String fid, String msg, String ctype, String cate, String situ, String pkg, String did, String msgb, String emoti, String photo) {
		// If the own id is still the placeholder, it is rebuilt from the stored mail_id by passing
		// it through lib.dec2 and then lib.enc3.
		if(AppCon.myEmailid_enc.equals("noemail")) {
			String mail_id=getPref("mail_id", "mail_id");
			if(!mail_id.equals("")){
				AppCon.myEmailid_enc=lib.enc3(lib.dec2(mail_id));
			}
		}
		
		// A multi-send has no room id yet. An existing room for fid is reused; otherwise a local
		// room is created, for example "tempRoomId_abc" for fid "abc".
		if(cid.equals("sendMultiMsg")){
			cid = lib.getChatRoomId(fid);
			if(cid.equals("")){
				cid="tempRoomId_"+fid;
				insertChatListTempDB(cid, fid);
			}
		}
		else if(cid.equals("indi")){
			String temp;
			
			// For "indi", fid holds a name rather than an id. The value "any" goes through
			// lib.selectFriendPushDB and any other name picks a clone friend. The message is
			// dropped if no friend or no existing room is found.
			if(fid.equals("any")) temp=lib.selectFriendPushDB(fid);
			else temp = selectFriendPushDBName(fid);
			if(temp!=null) fid=temp;
			else return;
			cid = lib.getChatRoomId(fid);
			if(cid.equals("")) return;
			
			// Messages containing these placeholder tokens are rewritten with the call and who
			// values that setCall chooses for this friend's relation, sex and age.
			if(msg.contains("_호칭_") | msg.contains("_지칭_") | msg.contains("_call_me_")){
				setCallData();
				for(int i=0; i<AppCon.list_friend.size(); i++){
					Friendlist ft=AppCon.list_friend.get(i);
					if(ft.getFid().equals(fid)) {
						String myfriendsex=getPref("profile", "psex");
						String myfriendrealslname=getPref("profile", "plname").replace("|","");
						String myfriendrealsfname=getPref("profile", "pfname").replace("|","");
						
						setCall(ft.getRelation(), ft.getRelation2(), myfriendsex, ft.getSex(), ft.getOld(), myfriendrealslname, myfriendrealsfname);
						msg=lib.filterCall(msg, call, who, myfriendrealsfname);
					}
				}
			}
		}
		
		if(fid==null) return;
		
		boolean isInRoom = isChatMember(cid,fid);
			
		SQLdataHelper dbhelper = SQLdataHelper.getInstance();
		int usernumber;
		// usernumber is the count of user members in the room, minus one when the sender is
		// already a member. For example, 3 user members with the sender among them gives 2. Clone
		// chats use the full count.
		if(isInRoom) usernumber=chatMemberUserNO(cid)-1;
		else usernumber=chatMemberUserNO(cid)-0;
		
		if(ctype.contains("clone")) usernumber=chatMemberUserNO(cid);
		
		// An invite notice is stored one unit before the message time so that it sorts first; for
		// example, time "1000" gives "999". The time must parse as a long.
		if(!msg_info.equals("")){
			long timeMina=Long.parseLong(time)-1;
			dbhelper.insertChat(cid, fid, msg_info, ""+timeMina, ""+timeMina, 1, 0, usernumber, "invite", cate,situ,"","offline","offline",true,emoti,photo);
		}
		
		// The row is stored before the placeholder substitution below, so an emoticon-only or
		// photo-only message is saved with empty text.
		dbhelper.insertChat(cid, fid, msg, time, time, 1, 0, usernumber, ctype, cate,situ,pkg,did,msgb,true,emoti,photo);
		dbhelper.updateChatListNewmePlus(cid);
		
		// The placeholder text only feeds the room info and the notification. The device language
		// "ko" selects the Korean wording and any other language gets the English wording.
		if(msg.equals("")) {
			String devicelanguage=getResources().getConfiguration().locale.getLanguage();
			if(!emoti.equals("")){
				if(devicelanguage.equals("ko")) msg="(이모티콘)";
				else msg="(Emoticon)";
			}
			else if(!photo.equals("")) {
				if(devicelanguage.equals("ko")) msg="(사진)";
				else msg="(Photo)";
			}
			else msg="(Error)";
		}
		String roominfo=cid+"§"+fid+"§"+ctype+"§"+mode+"§"+msgb+"§"+msg;
		Log.i("GcmMsgShow", "roomInfo: " + roominfo);
		
		// With invite, leave or a sender who is not a member, the member list is refreshed first.
		// If the own id is still "noemail", neither a fetch nor a notification follows.
		if(mode.equals("invite")|!isInRoom|mode.equals("leave")) {
				Log.i("GcmMsgShow", "no memeber exist!");
				
				if(!AppCon.myEmailid_enc.equals("noemail")) getChatMember(cid, roominfo);
		}
		else {
			Log.i("GcmMsgShow", "notiHandler start!");
			
			Message msgT=Message.obtain(notiHandler, 1, roominfo);
			notiHandler.sendMessage(msgT);
		}
	}
	
	/**
	 * The last row's nickname and photo win. The room is created with two members: the current
	 * user and fid.
	 */
	private void insertChatListTempDB(String cid, String fid){
		SQLdataHelper dbhelper = SQLdataHelper.getInstance();
		Cursor cursor = dbhelper.queryFriend(fid);
		if(cursor == null) {
			Log.i("데이터베이스", "cursor null");
			return;
		}
		String nickname="", photo="" ;
		try{
			while(cursor.moveToNext()){
				nickname=cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
				photo=cursor.getString(cursor.getColumnIndexOrThrow("photo"));
			}
		}catch(Exception ex){
			
		}finally{
			cursor.close();
		}
		
		dbhelper.insertChatMember(cid, fid);
		dbhelper.insertChatList(cid, nickname, 2, photo);
	}
	
	/**
	 * Collects the ids of clone-type entries in AppCon.list_friend whose name equals nick and
	 * returns one chosen uniformly at random; for example, three matches give index 0, 1 or 2. It
	 * returns null when nothing matches.
	 */
	private String selectFriendPushDBName(String nick){
		String temp=null;
		lib.getFriendFriendDB();
		
		ArrayList list_temp=new ArrayList();
		
		for(int i=0; i<AppCon.list_friend.size(); i++){
			Friendlist ft=AppCon.list_friend.get(i);
			String name = ft.getName();
			if(name.equals(nick)) {
				String fid = ft.getFid();
				String type = ft.getType();
				
				if(type.contains("clone")) list_temp.add(fid);
			}
		}
		
		if(list_temp.size()>0){
			temp = (String) list_temp.get((int)(Math.random()*list_temp.size()));
		}
		return temp;
	}
	
	private void notice(String chatRoomId, String fid, String ctype, String chatmode, String msgb, String msg){
		Intent intent=new Intent();
		
		String mail_id=getPref("mail_id", "mail_id");
		// Without a stored mail_id, or when lib.isAuthEmail rejects it, tapping the notification
		// opens intro instead of the chat screen.
		if(mail_id.equals("")) intent.setClass(this, intro.class);
		else {
			if(lib.isAuthEmail(this, lib.dec2(mail_id))) {
				FriendInfo person = new FriendInfo();
				person.Q = "noti";
				person.chatRoomId = chatRoomId;
				person.fid = fid;
				intent.putExtra("personinfo", person);                                                           
				intent.setClass(this, Chat_WALL.class);
			}
			else intent.setClass(this, intro.class);
		}
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		sendNotification(intent,ctype,chatRoomId,chatmode,msgb,msg,fid);
	}

	// Put the message into a notification and post it.
	private void sendNotification(Intent intent, String ctype, String cid, String mode, String msgb, String msg, String fid) {
		// With the notimsg setting "OFF", generic strings hide both the sender and the text;
		// otherwise the detail reads "nick - msg", with a generic name when the nick is empty.
		String title, detail;
		String notititle="none";
		
		if(getPref("setting", "notimsg").equals("OFF")) {
			title=getResources().getString(R.string.new_msg_s);
			detail=getResources().getString(R.string.new_msg);
		}
		else {
			String nick=lib.getFriendNick(fid);
			if(AppCon.testmode==1) Log.i("getFriendNick", fid+" - "+nick);
			if(nick.equals("")) nick=getResources().getString(R.string.new_msg_s);
			title=getResources().getString(R.string.new_msg_s);
			detail=nick+" - "+msg;
		}
		
		Alarmlist loadalarm=null;
		String notisound_uri=null;
		int im=0;//0:소리없음,1:진동,2:소리
		
		String nochannel="mute";
		// For alarm pushes, msgb is passed to lib.getAlarm. A notify value of 0 uses the alarm's
		// sound and 1 uses vibration. A missing alarm or any other value leaves im at 0.
		if(mode.equals("u2u_alarm")) {
			Log.i("u2u_alarm", "aidi: "+msgb);
			loadalarm=lib.getAlarm(msgb);
			if(loadalarm!=null){
				int notify=loadalarm.getNotify();//notitype	0:알람음/1:진동
				if(notify==0){
					notisound_uri=loadalarm.getSoundt();
					im=2;
				}
				else if(notify==1) {
					notisound_uri="vibration";
					im=1;
				}
				Log.i("u2u_alarm", "notitype: "+notify);
			}
		}
		else {
			// In clone rooms, a per-room sound or a non-empty per-room "off" value decides between
			// silent and sound, and otherwise the global receivemethod preference decides. In
			// other rooms, sound is used unless the per-room value is "off".
			if(ctype.contains("clone")){
				String notinoti=lib.getNotiSoundRoom(cid, "off");
				
				if(!lib.getNotiSoundRoom(cid, "sound").equals("")) {
					if(notinoti.equals("off")) im=0;//소리없음
					else im=2;//소리
				}
				else if(!notinoti.equals("")){
					if(notinoti.equals("off")) im=0;//소리없음
					else im=2;//소리
				}
				else {
					String notirimethod = getPref("setting","receivemethod");//진동/소리
					if(notirimethod.equals("진동")) im=1;//진동
					else if(notirimethod.equals("소리")) im=2;//소리
				}
			}
			else if(!lib.getNotiSoundRoom(cid, "off").equals("off")) im=2;//소리
			else im=0;
		}
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras always
		// describe the latest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// notititle becomes the channel id. An alarm sound value comes first, then "vibration" for
		// im 1. For im 2 the order is the per-room title, then the global notititle, then "mute".
		// Any other case uses "mute".
		if(notisound_uri!=null) notititle=notisound_uri;
		else if(im==1) notititle="vibration";
		else if(im==2) {
			notititle=lib.getNotiSoundRoom(cid, "title");
			if(notititle==null||notititle.equals("")) {
				notititle=getPref("setting","notititle");
				
				if(notititle.equals("")) notititle="mute";
			}
		}
		else notititle=nochannel;//no sound
		
		// An id that NotiManager.isNotiChannel rejects falls back to "mute", so the builder always
		// receives a channel that passed that check.
		if(!NotiManager.isNotiChannel(this, notititle)){
			if(AppCon.testmode==1) Log.i("FCM", "no noti channel matched! noti channel changed to mute!");
			notititle=nochannel;
		}
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this,notititle)
									.setSmallIcon(R.drawable.icon_noti)
									.setContentTitle(title)
									.setStyle(new NotificationCompat.BigTextStyle().bigText(detail)).setContentText(detail);
		
		Log.i("u2u_alarm", "im: "+im);
		// On Android 8.0 and later the channel's settings decide sound and vibration, so these
		// builder calls only take effect on older versions.
		if(im==1) {
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		else if(im==2) {
			String notisound=null;
			if(mode.equals("u2u_alarm")) {
				if(loadalarm!=null) notisound=loadalarm.getSound();
				else notisound="";
			}
			else notisound=lib.getNotiSoundRoom(cid, "sound");
			
			// The fallback order is per-room or alarm sound, then the global notisound. The value
			// "mute" gives no sound, and an empty value gives the bundled new_msg sound.
			if(notisound.equals("")) notisound=getPref("setting","notisound");
			
			if(AppCon.testmode==1)Log.w("notisound", notisound);
			Uri uri = null;
			
			if (!notisound.equals("")&!notisound.equals("mute")) uri = Uri.parse(notisound);
			if (uri == null) {
				if(!notisound.equals("mute")) mBuilder.setSound(Uri.parse("android.resource://" +  getPackageName()+ "/"+R.raw.new_msg));
			} else {
				mBuilder.setSound(uri);
			}
				
		}
		mBuilder.setLights(Color.RED, 3000, 3000);
		
		
		// The badge count is taken from lib.newMsg().
		mBuilder.setNumber(lib.newMsg());
		mBuilder.setContentIntent(pendingIntent);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mBuilder.setChannelId(notititle);	
		}
		// Will display the notification in the notification bar
		((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, mBuilder.build());
		if(AppCon.testmode==1)Log.w("sendNotification", "sendNotification()");
	}
	
	/**
	 * A missing key returns "", and callers compare against that value.
	 */
	public String getPref(String file, String key) {
		SharedPreferences pref;
		pref=getSharedPreferences(file, Activity.MODE_PRIVATE);

		String value=pref.getString(key, "");
		return value;
    }
	
	/**
	 * commit writes synchronously on the calling thread.
	 */
	public void savePref(String file, String key, String value) {
		SharedPreferences pref;
		SharedPreferences.Editor prefEdit;
		
		pref=getSharedPreferences(file, Activity.MODE_PRIVATE);
		prefEdit=pref.edit();
		
		prefEdit.putString(key, value);
		prefEdit.commit();
    }
	/**
	 * A new HttpHelper replaces mRank for each request. The request starts at retry 1 and its
	 * answer arrives in onNotify and onNotify2 with roominfo attached.
	 */
	private void getChatMember(String cid, String roominfo) {
		
		mRank = new HttpHelper();
		String uid = AppCon.myEmailid_enc;
		Map params = mRank.listFriendChat(uid, cid);
		if(AppCon.testmode==1)Log.i("param", ""+params);
		ConnectControler connection = new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST);
		connection.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", roominfo, params, 1);
	}

	/**
	 * call and who keep these defaults unless setCall finds a matching row; lib.filterCall reads
	 * both in u2u.
	 */
	List<String> list_call = new ArrayList<String>();
	String call="저기요";
	String who="님";
	/**
	 * Each line of the raw resource is passed through lib.dec and appended to list_call. If the
	 * open fails, br stays null, the exception from readLine is caught and nothing is added.
	 */
	private void setCallData(){
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.l000002)));
		} catch (Exception e) {
		}
		
		String line = null;

		try {
			while (true) {
				line = br.readLine();
				if (line == null)
					break;
				
				line=lib.dec(line);
				
				list_call.add(line);
			}
		} catch (Exception e) {
		}
		
		if (br != null) {
			try {
				br.close();
				br = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The call site passes relation, relation2,
	 * this user's sex, the friend's sex, age, last name and first name in that order; the first
	 * row matching the four leading fields wins.
	 */
	public void setCall(String relation, String myrel, String myfriendsex, String me_sex, String me_old, String mefriend_realslname, String mefriend_realfname_nosp){
		// The Korean locale matches rows against the second argument, myrel. Other locales map the
		// first argument, relation, to a fixed English term, or use the first name when no
		// relation matches, and always set who to "You".
		if(AppCon.mlocale.equals("ko")){
			call="저기요"; who="님";
			if(list_call.size()>0){
				boolean gotit=false;
				for(int i=0; i<list_call.size(); i++){
					if(gotit==false){//나	여자	여자	형	type조합	호칭들	지칭들	님받침들
						String calline = list_call.get(i);//받침을 적용한다.
						
						// Rows that start or end with "|", lack "|" or contain "||" are skipped,
						// which keeps StringTokenizer from meeting empty fields. Each accepted row
						// is read as seven fields.
						if(calline.startsWith("|")|calline.endsWith("|")|!calline.contains("|")|calline.contains("||"));
						else {
							StringTokenizer token = new StringTokenizer(calline, "|");
							
							String tp_relation=token.nextToken();
							String tp_myfriendsex=token.nextToken();
							String tp_sex=token.nextToken();
							String tp_old=token.nextToken();
							String tp_call=token.nextToken();
							String tp_who=token.nextToken();
							// The seventh field, with every "na" removed, splits on "/". Its first
							// part supplies suffixes for a call that does not end in a final
							// consonant, and its optional second part supplies suffixes for one
							// that does.
							String tp_who_jongsung=token.nextToken().replace("na", "");
							
							// All four fields must match, and gotit stops the search at the first
							// match.
							if(myrel.equals(tp_relation)&myfriendsex.equals(tp_myfriendsex)&me_sex.equals(tp_sex)&me_old.equals(tp_old)) {
								String [] temps=tp_call.split(",");
								String [] temps2=tp_who.split(",");
								String [] temps3=tp_who_jongsung.split("/");//받침은 나중에 붙이도록
								
								// Each of these picks chooses uniformly from the comma list; for
								// example, "a,b,c" yields index 0, 1 or 2.
								call=temps[(int) (Math.random()*temps.length)];
								who=temps2[(int) (Math.random()*temps2.length)];
								
								// Names are substituted only in entries that carry the "유저_"
								// marker: the marker is removed, then the last name and the first
								// name fill their tokens.
								if(call.contains("유저_")) call = call.replace("유저_","").replace("성_",mefriend_realslname).replace("이름_",mefriend_realfname_nosp);
								if(who.contains("유저_")) who = who.replace("유저_","").replace("성_", mefriend_realslname).replace("이름_",mefriend_realfname_nosp);
								
								//호칭에 받침 처리.
								if(call.equals("오빠")|call.equals("누나")|call.equals("님"));
								else {
									//받침으로 끝나는가
									if(lib.isEndsWithJongSung(call)) {
										// For example, a seventh field of "x,y/z" gives temps3
										// ["x,y","z"]. A call ending in a final consonant gets "z"
										// appended, and one that does not gets "x" or "y". With no
										// second part, a call ending in a final consonant gets no
										// suffix.
										if(temps3.length>1){
											String[] orderList3 = temps3[1].split(",");//받침
											int orderNum = (int) (Math.random()*orderList3.length);
											call += orderList3[orderNum];
										}
									}
									else {
										String[] orderList3 = temps3[0].split(",");//받침
										int orderNum = (int) (Math.random()*orderList3.length);
										call += orderList3[orderNum];
									}
								}
								
								//지칭은 없는 조합들이 많다. 
								
								//아래 목록에 없는 지칭이 받침으로 끝나면 뒤에 이를 붙인다.
								boolean whoyi = !who.equals("서방")&!who.equals("서방님")&!who.equals("형")&!who.equals("님")&!who.equals("마눌")&!who.equals("아들")&!who.equals("딸")&!who.equals("동생")
												&!call.equals("서방")&!call.equals("서방님")&!call.equals("형")&!call.equals("님")&!call.equals("마눌")&!call.equals("아들")&!call.equals("딸");
								if(!call.equals("동생")&whoyi) {
									
									// "이" is appended only when who ends in a final consonant
									// according to lib.isEndsWithJongSung and neither who nor call
									// is one of the excluded words.
									if(lib.isEndsWithJongSung(who)){
										who += "이";
									}
								}
								gotit=true;
							}
						}
					}
				}
			}
		}
		else{
			if(relation.equals("남친")) call="Sweetie";
			else if(relation.equals("여친")) call="Honey";
			else if(relation.equals("원수")) call="Hey";
			
			else if((relation.equals("어머니")|relation.equals("아버지"))&(myfriendsex.equals("남자"))) call="Son";
			else if((relation.equals("어머니")|relation.equals("아버지"))&(myfriendsex.equals("여자"))) call="Daughter";
			else if((relation.equals("딸")|relation.equals("아들"))&(myfriendsex.equals("남자"))) call="Father";
			else if((relation.equals("딸")|relation.equals("아들"))&(myfriendsex.equals("여자"))) call="Mother";
			else if(relation.equals("팬(유명인)")|relation.equals("제자")) call="Sir";
			else call=mefriend_realfname_nosp;
			who="You";
		}
	}
}
