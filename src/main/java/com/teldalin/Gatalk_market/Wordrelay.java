/*
 * Runs a Korean word-chain game (끝말잇기, plus a three-syllable variant) inside a chat as an
 * IntentService. Each intent carries a room id, a friend id and the user's message. reply()
 * normalizes the message, sets the forms of address, then findAns() picks one answer. Game state
 * lives in static fields of Chat_DB and is shared with the chat screen reached through
 * Chat_DB.mContext, which produces the bot's words and posts replies. A user word is checked
 * against the chain, then looked up in the server dictionary with a blocking HTTP request. Win and
 * loss counts go to the "word" SharedPreferences file. A second, delayed reply is staged in ans2
 * and sent by doubHandler.
 */
package com.teldalin.Gatalk_market;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Wordrelay extends IntentService{
	
	public Wordrelay() {
		super("Wordrelay");
		Log.i("Wordrelay","Wordrelay()");
	}
    /**
     * Text of the delayed follow-up reply. findAns branches set it and doubHandler reads it when
     * its message is handled, so a later call can replace it before it is sent.
     */
    public String ans2;
    Lib lib = new Lib();
    /**
     * Starts at 20000 and grows by dsec each time reply() schedules a follow-up.
     */
    public int sec2 = 20000;
    /**
     * reply() schedules a delayed follow-up whenever this equals 1; findAns branches set it to 1.
     */
    public int doub = 0;
    /**
     * Follow-up delay in milliseconds. Branches set it to 1000, 1500 or 2000 before reply() reads
     * it, and reply() restores 2500 afterwards.
     */
    public int dsec = 2500;
    private boolean reverse = false;
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("Wordrelay","onHandleIntent()");
		// Proceeds only when the intent carries at least one extra.
		if(!intent.getExtras().isEmpty())
	    {
		String id=intent.getStringExtra("roomId");
		Chat_DB.friendId = intent.getStringExtra("friendId");
		String message=intent.getStringExtra("message");
		Chat_DB.msgtime = System.currentTimeMillis();
	    
			reply(id,message);

	    }

	}  

	
	
    /**
     * Order matters. Chat_DB.call and who are set from the friend's relation, sex and age first.
     * Then a change of room resets the turn counter, findAns runs, and only after that are the
     * follow-up and the game timer scheduled, because findAns sets doub, dsec and Chat_DB.wordsec.
     */
    public void reply(String chatIDB, String msg)
    {	Log.w("끝말잇기","chat_id: "+chatIDB);
    	// Lower-cases and removes all whitespace, so "끝말 잇기 해" matches the same patterns as
    	// "끝말잇기해", and words are compared without spaces.
    	msg=msg.toLowerCase().replaceAll("\\p{Space}","");
		setCall(lib.getCloneInfo(AppCon.list_friend, Chat_DB.friendId, "rel"),
				lib.getCloneInfo(AppCon.list_friend, Chat_DB.friendId, "rel2"),
				lib.getCloneInfo(AppCon.list_friend, Chat_DB.friendId, "sex"),
				lib.getCloneInfo(AppCon.list_friend, Chat_DB.friendId, "old")
				);

		// Compared with the previous room before it is overwritten below. A new room clears
		// wordrelayed, so the replay and complaint branches only react to games in the current
		// room.
		if (!Chat_DB.chatIDB.equals(chatIDB)) {
			initFreiendRoomChaged();
		}
		
		Chat_DB.chatIDB=chatIDB;
		findAns(msg,chatIDB);

		// Example: after a user loss dsec is 1000, so sec2 grows by 1000 and ans2 goes out about
		// one second later in the same room; dsec then returns to 2500.
		if(doub == 1 ) 
		{ sec2 = sec2+dsec;
		  doubHandler.sendMessageDelayed(Message.obtain(doubHandler, 1, chatIDB),dsec); 
		  dsec = 2500;
		}
  	
    	// While a game is running, posts to the chat screen's wordHandler after Chat_DB.wordsec
    	// ms. It then resets wordsec to 10000, so the extra time added by a start branch applies
    	// to one turn only.
    	if(Chat_DB.wordrelay) { Chat_DB.mContext.wordHandler.sendMessageDelayed(Message.obtain(Chat_DB.mContext.wordHandler, 1, chatIDB), Chat_DB.wordsec); Chat_DB.wordsec = 10000; }
		if(AppCon.testmode == 1) Log.d("Wordrelay","Process Finished!");
    	return;
    }
    /**
     * Takes exactly one branch per call, in priority order. First come pending end-of-game
     * reactions (bot win, bot loss, draw), whose flags were set by an earlier call. Then the two
     * test commands, then the checks on a move during a game, then requests to start or restart,
     * and last the record queries.
     */
    public void findAns(String msg,String chat_id){
    	 // Counts the replay windows down by one per handled message, stopping at zero. Example:
    	 // after three accepted turns wordrelayed is 3, so "again" or "why not" phrasing is
    	 // recognised for up to two further messages after the game.
    	 if(Chat_DB.wordrelayed != 0) Chat_DB.wordrelayed -=1;
    	 if(Chat_DB.wordrelayed3 != 0) Chat_DB.wordrelayed3 -=1;
    	 // Set where the user loses. This branch sends a gloating line and clears the flag so it
    	 // fires once.
    	 if(Chat_DB.wordrelay_robot_win)
    	 { List<String> ans0 = new ArrayList<String>();
	      Collections.addAll(ans0, "이겼다..", "흐흐 내가 이김", "ㅋㅋ", "ㅎㅎ", "재밌따 ㅋㅋ");
		   Collections.shuffle(ans0);
		   Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		   Chat_DB.wordrelay_robot_win = false;
    	 }
    	 else if(Chat_DB.wordrelay_robot_loose)
    	 {   
        	// Set only when the user was the player whose word beat the bot. It stages a praise
        	// line as a follow-up 1500 ms later, adds 1500 to the game timer and reports
        	// experience for the friend to the server.
        	if(Chat_DB.wordrelay_user_win)
        	{   Chat_DB.wordrelay_user_win = false;
        		List<String> ans2_ = new ArrayList<String>();
		        Collections.addAll(ans2_, "멋져", "호감도 UP", "굿", "똑똑하당", "난 끝말잇기 잘하는 사람이 좋더라..ㅋㅋ");
		        Collections.shuffle(ans2_);
		        doub = 1;
		        dsec = 1500;
		        Chat_DB.wordsec += dsec;
		        ans2 = ans2_.get(0);
        		sendExpServer(Chat_DB.friendId);
        	 }
        	 List<String> ans0 = new ArrayList<String>();
	         Collections.addAll(ans0, "졌어..", "ㅠㅜ", "축하", "잘하넹","으...");
		     Collections.shuffle(ans0);
		     Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		     Chat_DB.wordrelay_robot_loose = false;
    	 }
    	 else if(Chat_DB.wordrelay_draw)
    	 { Chat_DB.wordrelay_draw = false;
		   Chat_DB.mContext.ReplyAndSave("이번은 비긴걸로..",chat_id);
		 }
    	 else if(msg.contains("바엑.끝말."))
      	 { 
      	 String w = msg.replace("바엑.끝말.", "");
      	 Chat_DB.wordRelayStartInit();
         List<String> ans0 = new ArrayList<String>();
	     Collections.addAll(ans0,"끝말잇기 테스트");
		 Collections.shuffle(ans0);
		 Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		 Chat_DB.nohonor = true;
		 doub = 1;
		 dsec = 2000;
		 Chat_DB.wordsec += dsec;
		 ans2=Chat_DB.mContext.wordRelayString(w,"테스트");
		 // Removes a bracketed part so chain and duplicate checks use the bare word; for example
		 // "사과(apple)" becomes "사과". The pattern is greedy, so it spans from the first "(" to the
		 // last ")".
		 String startWord = ans2.replaceAll("\\(.*\\)", "");
		 Chat_DB.list_word_re.add(startWord);
      	 }
    	 else if(msg.equals("바엑.테스트.끝말"))
      	 { 
      		testWordRelay(chat_id);
      	 }
		 else if(Chat_DB.wordrelay)
		 {
		  // Uses the non-short-circuit | operator, so both patterns are evaluated. A surrender or
		  // "don't know" ends the game as a user loss, and ans2 takes the text from showAnswer()
		  // as the follow-up one second later.
		  if(msg.matches(".*(졌|졋).*(다|네|음|어|습).*")|msg.matches(".*(몰라|모름|모르겠).*")) 
		  {
			Chat_DB.wordrelay = false;
		    ans2 = Chat_DB.mContext.showAnswer();
		    Chat_DB.wordrelay3 = false;
		    Chat_DB.wordrelay_robot_win = true;
		    Chat_DB.mContext.recordUserLoose();
		    List<String> ans0 = new ArrayList<String>();
		      Collections.addAll(ans0, "^^", "ㅎㅎ", "이겼따", "~~");
		      Collections.shuffle(ans0);
		      Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		      doub = 1;
		      dsec = 1000;
		    Chat_DB.list_word_re.clear();
		  }
		  else if((!isStartsWith(msg)&msg.matches(".*(기다려|기달려|잠깐|잠간|잠시).*")))
		  {
			  Chat_DB.wordrelay = false;
			  Chat_DB.wordrelay3 = false;
			  Chat_DB.wordrelay_robot_win = true;
			  Chat_DB.mContext.recordUserLoose();
			  Chat_DB.list_word_re.clear();
			  List<String> ans0 = new ArrayList<String>();
				Collections.addAll(ans0, "그런거 없는데", "그런 기능 없음",
					"못 기다려ㅠ", "그런거 없어 그냥 내가 이긴걸로..");
				Collections.shuffle(ans0);
				Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		  }
		  else if((!isStartsWith(msg)&!msg.contains("끝말_잇기_리턴_하우스턴_0913_")))
		  {
			    Chat_DB.wordrelay = false;
			    ans2 = Chat_DB.mContext.showAnswer();
			    Chat_DB.wordrelay3 = false;
			    Chat_DB.wordrelay_robot_win = true;
			    Chat_DB.mContext.recordUserLoose();
		      Chat_DB.mContext.ReplyAndSave("끝말로 이어야지.. ㅎ", chat_id);
			      doub = 1;
			      dsec = 1000;
		    Chat_DB.list_word_re.clear();
		  }
		  else if(msg.length()<2&!msg.contains("끝말_잇기_리턴_하우스턴_0913_"))
		  {
			    Chat_DB.wordrelay = false;
			    ans2 = Chat_DB.mContext.showAnswer();
			    Chat_DB.wordrelay3 = false;
			    Chat_DB.wordrelay_robot_win = true;
			    Chat_DB.mContext.recordUserLoose();
		      Chat_DB.mContext.ReplyAndSave("한글자는 안되지..", chat_id);
			      doub = 1;;
			      dsec = 1000;
		    Chat_DB.list_word_re.clear(); 
		  }
		  else if(Chat_DB.wordrelay3&msg.length()!=3&!msg.contains("끝말_잇기_리턴_하우스턴_0913_"))
		  {
			    Chat_DB.wordrelay = false;
			    ans2 = Chat_DB.mContext.showAnswer();
			    Chat_DB.wordrelay3 = false;
			    Chat_DB.wordrelay_robot_win = true;
			    Chat_DB.mContext.recordUserLoose();
		      Chat_DB.mContext.ReplyAndSave("세글자로 해야지..", chat_id);
			     doub = 1;;
			      dsec = 1000;
		     Chat_DB.list_word_re.clear(); 
		  }
		  else if(Chat_DB.mContext.isDuplicate(msg)&!msg.contains("끝말_잇기_리턴_하우스턴_0913_")) {
			    Chat_DB.wordrelay = false;
			    ans2 = Chat_DB.mContext.showAnswer();
			    Chat_DB.wordrelay3 = false;
			    Chat_DB.wordrelay_robot_win = true;
			    Chat_DB.mContext.recordUserLoose();
		   List<String> ans0 = new ArrayList<String>();
		      Collections.addAll(ans0, "아까 한 말... 내가 이김 ㅎ", "중복ㅎ", "중복.. 내가 이김ㅎ", "같은말 또함 내가 이김ㅎ");
		      Collections.shuffle(ans0);
		      Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		      doub = 1;;
		      dsec = 1000;
		      Chat_DB.list_word_re.clear();
		  }
		  else
		  {
			// Marked messages have the marker and "/offline" removed and go straight to
			// wordRelayString with no dictionary lookup. Other words go through
			// checkDic_word_server, which returns either the bot's word or one of the fixed status
			// texts tested below.
			String send = "";
			if(msg.contains("끝말_잇기_리턴_하우스턴_0913_")) 
			{ msg = msg.replace("끝말_잇기_리턴_하우스턴_0913_", "").replace("/offline", "");
			  send = Chat_DB.mContext.wordRelayString(msg, "");
			}
			else
			{
			send = checkDic_word_server(msg);
			}
			Log.w("끝말잇기","인공지능 대답: "+send);
			// The branches below match the exact texts that checkDic_word_server returns, so those
			// strings must stay identical in both places.
			if(send.equals("그런말이 어딨어? 내가 이김 ㅋㅋ"))
			{ Chat_DB.wordrelay = false;
		    ans2 = Chat_DB.mContext.showAnswer();
		    Chat_DB.wordrelay3 = false;
		    Chat_DB.wordrelay_robot_win = true;
		    Chat_DB.mContext.recordUserLoose();
		      List<String> ans0 = new ArrayList<String>();
		      Collections.addAll(ans0, "사전에 안나오는데ㅎ", "사전에서 검색안됨. 없는 말인걸로..", 
					        "흠.. 사전에 없는 말이야 ㅎ");
		      Collections.shuffle(ans0);
		      Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		      doub = 1;;
		      dsec = 1000;
		    Chat_DB.list_word_re.clear();
			} 
			else if(send.equals("아.. 모르겠다 ㅠ")){
			Chat_DB.wordrelay = false;
			Chat_DB.wordrelay3 = false;
			Chat_DB.wordrelay_robot_loose = true;
			long wordLoose = getPrefi("word", (Chat_DB.friendId + "loose") )+1;
			savePrefi("word", (Chat_DB.friendId + "loose"), wordLoose);

			// & binds tighter than |, so this reads: player == playercap + 1, or (player == 0 and
			// playercap is the last index of list_friend_choose). Example with three chosen
			// players: playercap 2 and player 0 gives true, the wrap-around case. Otherwise the
			// win is credited to the previous player.
			boolean winU = (Chat_DB.player == Chat_DB.playercap + 1)|(Chat_DB.player == 0)&(Chat_DB.playercap == AppCon.list_friend_choose.size() -1);
			if(winU)
			{
			   Chat_DB.wordrelay_user_win = true;
  		       savePrefi("word", "mewin", getPrefi("word", "mewin")+1 );
  		       // Copies the bot's loss count into the looseU key, which the record query reports
  		       // as the user's wins.
  		       savePrefi("word", (Chat_DB.friendId + "looseU") , wordLoose );
		    }
		   else
		   { int prevPlayer = Chat_DB.player -1;
			 if(prevPlayer < 0) prevPlayer = AppCon.list_friend_choose.size()-1; 
			 String prevName = AppCon.list_friend_choose.get(prevPlayer).getName();
		     long wordWin = getPrefi("word", (prevName+"win") )+1;
		     savePrefi("word", (prevName +"win"), wordWin);
		   }
        // Checks whether the user's word ends in one of the listed syllables. If so, a complaint
        // about a one-hit word replaces the bot's own text.
        boolean lastWordKo = msg.endsWith("\ub984") | msg.endsWith("\ub984") | msg.endsWith("\uB968") | msg.endsWith("\uB86C") | msg.endsWith("\uB284") | msg.endsWith("\uC298");
		if((msg.endsWith("\ub801")) | lastWordKo)
		{ 
		 List<String> ans0 = new ArrayList<String>();
		      Collections.addAll(ans0, "으 분하다.. 한방 단어를 주다니 ㅠ", "아놔 왜이러지..", "아.. 한방 단어..ㅠ");
		      Collections.shuffle(ans0);
		      Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		}
		else Chat_DB.mContext.ReplyAndSave(send, chat_id);

		Chat_DB.list_word_re.clear();
			}
			else if(send.equals("인터넷이 느려 게임을 못하겠넹")){
			Chat_DB.wordrelay = false;
			Chat_DB.wordrelay3 = false;
			Chat_DB.wordrelay_draw = true;
			Chat_DB.mContext.ReplyAndSave("인터넷 접속이 잘안돼, 인터넷 좀 점검해봐", chat_id);
			Chat_DB.list_word_re.clear();
			}
			else if(send.equals("서버 접속이 몰리나 보네.. 좀 있다해ㅠ")){
			Chat_DB.wordrelay = false;
			Chat_DB.wordrelay3 = false;
			Chat_DB.wordrelay_draw = true;
			Chat_DB.mContext.ReplyAndSave("서버 접속이 몰리나 보네.. 좀 있다해ㅠ", chat_id);
			Chat_DB.list_word_re.clear();
			}
		 else
		 {
        // Normal turn. In games with more than one chosen friend, when the turn reaches playercap,
        // a turn prompt containing a placeholder token is staged as a follow-up one second later.
        if((Chat_DB.player == Chat_DB.playercap)&(AppCon.list_friend_choose.size() > 1))
        {  List<String> ans0 = new ArrayList<String>();
	      Collections.addAll(ans0, "_지칭_ 차례", "_호칭_해");
		  Collections.shuffle(ans0);
		  doub = 1;
		  dsec = 1000;
		  ans2 = ans0.get(0);
        } Chat_DB.nohonor = true;
		  Chat_DB.mContext.ReplyAndSave(send, chat_id);
		  // The user's word and then the bot's word are appended in that order, so the next
		  // isStartsWith call chains from the bot's word as the last entry.
		  String answer = msg.replaceAll("\\(.*\\)", "");
		  if(AppCon.testmode == 1) Log.w("끝말 유저 중복 체크 리스트 입력",answer);
		  Chat_DB.list_word_re.add(answer);
		  send = send.replaceAll("\\(.*\\)", "");
		  Chat_DB.list_word_re.add(send);
		  // Counts accepted turns in the mode being played. These counters open the replay and
		  // complaint windows that the branches below test.
		  if(Chat_DB.wordrelay3)Chat_DB.wordrelayed3 += 1;
		  else Chat_DB.wordrelayed += 1;
		 }
			
		}
            
		}
		else if((Chat_DB.wordpay)&(!Chat_DB.wordrelay)&(!Chat_DB.wordrelay3)&msg.contains("끝말_잇기_재시작_다시_0913")
			       )
		{ if(msg.contains("쿵쿵따")) { Chat_DB.wordrelay3 = true;
			                           Chat_DB.wordrelayed3 = 10; 
	                                  }
		  Chat_DB.wordRelayStartInit();
          List<String> ans0 = new ArrayList<String>();
	      Collections.addAll(ans0, "좋아 한번더..", "ㅇㅋ..", "좋아", "응..", "아랐으");
		  Collections.shuffle(ans0);
		  Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		  Chat_DB.nohonor = true;
		  doub = 1;;
		  dsec = 2000;
		  Chat_DB.wordsec += dsec;
		  // The bot opens with wordRelayString("", "시작"), and its word seeds the used-word list.
		  // Other branches repeat this same start sequence.
		  ans2=Chat_DB.mContext.wordRelayString("","시작");
		  String startWord = ans2.replaceAll("\\(.*\\)", "");
		  Chat_DB.list_word_re.add(startWord);

		}
		else if((!reverse)&(Chat_DB.wordrelayed > 0)&msg.matches(".*(왜|어떻게|어째서).*(안돼|안되|안됨|안됌|없어|없지|없냐|없노|없음|없슴|업어|업지|업냐|업노|업음|업슴).*"))
		{  List<String> ans0 = new ArrayList<String>();
           Collections.addAll(ans0, "우리 사전엔 없는데 개발자에게 건의를...", "사전이 잘 못 됐을 수도 있으니 개발자에게 신고를...", 
        		                    "개발자에게 신고하면 넣줌ㅋㅋ", "신고 ㄱㄱ");
	       Collections.shuffle(ans0);
	       Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		}
		else if((!reverse)&(!Chat_DB.wordrelay)&(!Chat_DB.wordrelay3)&
				(Chat_DB.wordrelayed > 0)&msg.matches(".*(한번|한 번|다시|원모).*(더|하|해|어).*")
			       )
		{ if(Chat_DB.wordrelayed3 > 0) { Chat_DB.wordrelay3 = true;
		                          Chat_DB.wordrelayed3 = 10; 
	                                  }
		Chat_DB.wordRelayStartInit();
         List<String> ans0 = new ArrayList<String>();
	      Collections.addAll(ans0, "좋아 한번더..", "ㅇㅋ..", "좋아", "응..", "아랐으");
		  Collections.shuffle(ans0);
		  Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		  Chat_DB.nohonor = true;
		  doub = 1;;
		  dsec = 2000;
		  Chat_DB.wordsec += dsec;
		  ans2=Chat_DB.mContext.wordRelayString("","시작");
		  String startWord = ans2.replaceAll("\\(.*\\)", "");
		  Chat_DB.list_word_re.add(startWord);
		}
		 else if((!reverse)&(Chat_DB.wordpay)&(!Chat_DB.wordrelay)&(!Chat_DB.wordrelay3)&
				 msg.contains("끝말_잇기_시작_최초_0913")
			       )
		{
		if(msg.contains("쿵쿵따")) { Chat_DB.wordrelay3 = true;
			                           Chat_DB.wordrelayed3 = 10; }
		  Chat_DB.wordRelayStartInit();
         List<String> ans0 = new ArrayList<String>();
	      Collections.addAll(ans0, "좋아 내가 먼저 한다. 10초안에 말하기. 같은말 하믄 지는 걸로.", "내가 먼저.. 시간제한 10초.. 중복은 안됨");
		  Collections.shuffle(ans0);
		  Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		  Chat_DB.nohonor = true;
		  doub = 1;;
		  dsec = 2000;
		  Chat_DB.wordsec += dsec;
		  ans2=Chat_DB.mContext.wordRelayString("","시작");
		  String startWord = ans2.replaceAll("\\(.*\\)", "");
		  Chat_DB.list_word_re.add(startWord);
		}
		else if((!reverse)&(Chat_DB.wordpay)&(!Chat_DB.wordrelay)&(!Chat_DB.wordrelay3)&
				msg.matches(".*(끝말잇기|끗말잇기|끝알잇기).*(하|해|한|합).*")
			       )
		{
		  Chat_DB.wordRelayStartInit();
         List<String> ans0 = new ArrayList<String>();
	      Collections.addAll(ans0, "좋아 내가 먼저 한다. 10초안에 말하기. 같은말 하믄 지는 걸로.", "내가 먼저.. 시간제한 10초.. 중복은 안됨");
		  Collections.shuffle(ans0);
		  Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		  Chat_DB.nohonor = true;
		  doub = 1;;
		  dsec = 2000;
		  Chat_DB.wordsec += dsec;
		  ans2=Chat_DB.mContext.wordRelayString("","시작");
		  String startWord = ans2.replaceAll("\\(.*\\)", "");
		  Chat_DB.list_word_re.add(startWord);
		}
		else if((!reverse)&(Chat_DB.wordpay)&(!Chat_DB.wordrelay)&(!Chat_DB.wordrelay3)&
				msg.matches(".*(쿵쿵따|꿍꿍따|쿵쿵타|꿍꿍타).*(하|해|한|합).*")
			       )
		{ Chat_DB.wordrelay3 = true;
		  Chat_DB.wordrelayed3 = 10;
		  Chat_DB.wordRelayStartInit();
         List<String> ans0 = new ArrayList<String>();
	      Collections.addAll(ans0, "좋아 내가 먼저 한다. 10초안에 말하기. 같은말 하믄 지는 걸로.", "내가 먼저.. 시간제한 10초.. 중복은 안됨");
		  Collections.shuffle(ans0);
		  Chat_DB.mContext.ReplyAndSave(ans0.get(0), chat_id);
		  Chat_DB.nohonor = true;
		  doub = 1;;
		  dsec = 2000;
		  Chat_DB.wordsec += dsec;
		  ans2=Chat_DB.mContext.wordRelayString("","시작");
		  String startWord = ans2.replaceAll("\\(.*\\)", "");
		  Chat_DB.list_word_re.add(startWord);
		}
		else{
			// Bare "전적" or "결과" counts as a record query only while asksave is true, that is,
			// shortly after a game. The explicit form with "끝말" works at any time.
			boolean asksave = !reverse&(Chat_DB.wordrelayed > 0);
		  if(msg.matches(".*(끝말|끗말|끝알).*(전적|결과).*"))
		  {
		   // looseU holds the bot's losses and is reported as the user's wins, winU as the user's
		   // losses. Example: looseU 3 and winU 1 give "4번 해서 … 3승 1패 승률: 75.0%". The rate is
		   // computed before the zero check; with all 0 the double division gives NaN, not an
		   // exception, and that case prints a fixed text.
		   long userwin = getPrefi("word", (Chat_DB.friendId + "winU"));
		   long userloose = getPrefi("word", (Chat_DB.friendId + "looseU"));
		   long all = userloose + userwin;
		   DecimalFormat df = new DecimalFormat("#########################.0");
		   double rate = (double) userloose / (double) all * 100;
		   if(all == 0) Chat_DB.mContext.ReplyAndSave("아직 기록이 없어. 나랑은.. 아니면 기록이 지워졌던가..", chat_id);
		   else Chat_DB.mContext.ReplyAndSave( all + "번 해서 _지칭_이 " + userloose + "승 "
				     + userwin + "패 " + "승률: " + df.format(rate) +"%", chat_id);
		  }
		   else if(msg.matches(".*(전적|결과).*")&asksave)
		   {
		   long userwin = getPrefi("word", (Chat_DB.friendId + "winU"));
		   long userloose = getPrefi("word", (Chat_DB.friendId + "looseU"));
		   long all = userloose + userwin;
		   DecimalFormat df = new DecimalFormat("#########################.0");
		   double rate = (double) userloose / (double) all * 100;
		   if(all == 0) Chat_DB.mContext.ReplyAndSave("아직 기록이 없어. 나랑은.. 아니면 기록이 지워졌던가..", chat_id);
		   else Chat_DB.mContext.ReplyAndSave( all + "번 해서 _지칭_이 " + userloose + "승 "
				     + userwin + "패 " + "승률: " + df.format(rate) +"%", chat_id);
		   }
		}

    }
    /**
     * Builds an experience update for the friend with the value "10" and the friend's relation,
     * then posts it as a JSON POST request. The response comes back to onNotify. Level and exp are
     * taken from the wall list only when the wall is on; otherwise they are "0".
     */
    private void sendExpServer(String fid) {
		mRank = new HttpHelper();
		String level = "0";
		String exp = "0";
		if(AppCon.Chat_WALL_ON)
		{
		 level = lib.getCloneInfo(Chat_WALL.list_friend_choose, fid, "level");
		 exp = lib.getCloneInfo(Chat_WALL.list_friend_choose, fid, "exp");
		}
		String rel = lib.getCloneInfo(AppCon.list_friend, fid, "rel");
		Map<String,String> query = mRank.updateExp(AppCon.myEmailid_enc, fid, level, exp, "10", rel);
	    ConnectControler requester = new ConnectControler(ConnectControler.URL, query, IRequestMethod.METHOD.POST);
	    requester.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "",
				 query, 1);
		if(AppCon.testmode == 1) Log.i("param", query + "");
	 
	}
	
	/**
	 * On success with request code 5595 and execute "done", the returned fid, level and expTo are
	 * applied through updateExpLevel. On failure, the same query is resent while networkRetry is
	 * below 3, and the incremented count travels with the new request. A count that starts at 0
	 * therefore allows at most three resends.
	 */
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		String execute;
		@Override
		public void onNotify(boolean success, int requestCode, Object responseObj,
				String tag1, String tag2, Map query, int networkRetry) {
			if (success) {
				execute = mRank.PasingSingleValue(responseObj, "execute").trim();
				if (requestCode == 5595) {
					if(execute.trim().equals("done"))
					{
               String fid = mRank.PasingSingleValue(responseObj, "fid").trim();
               String level = mRank.PasingSingleValue(responseObj, "level").trim();
               String expTo = mRank.PasingSingleValue(responseObj, "expTo").trim();
               updateExpLevel(fid, level, expTo);
					}
				else if (execute.trim().equals("error") && networkRetry < 0) {
						networkRetry += 1;
						ConnectControler requester2 = new ConnectControler(ConnectControler.URL, query, IRequestMethod.METHOD.POST);
						requester2.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "",
								query, networkRetry);
				if(AppCon.testmode == 1) Log.w("networkerror", "재시도 " + networkRetry);
				}
				}
				
			} else if(networkRetry < 3){
				networkRetry += 1;
				ConnectControler requester2 = new ConnectControler(ConnectControler.URL, query, IRequestMethod.METHOD.POST);
				requester2.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "",
						query, networkRetry);
				if(AppCon.testmode == 1) Log.w("networkerror", "재시도 " + networkRetry);
			}
		}

		@Override
		public void onNotify2(boolean success, int requestCode, Object list1,
				Object list2) {
			
		}

	};
	
	/**
	 * Writes the new level to the local database through the SQLdataHelper singleton. When the
	 * wall is on and its view exists, it posts "expTo,level" (in that order) to the wall's
	 * handler.
	 */
	private void updateExpLevel(String fid, String level, String expTo) {
		if(AppCon.testmode == 1) Log.i("update level exp",level+" "+expTo);
		SQLdataHelper.getInstance().updateExpLevel(fid, level, expTo);
			if(AppCon.Chat_WALL_ON)
		    {
		    String items = expTo+","+level; 
			if(Chat_WALL.expView!=null)
			Chat_WALL.expHandler.sendMessage(Message.obtain(Chat_WALL.expHandler, 1, items));
			}
	}
	/**
	 * Replaced by each sendExpServer call; onNotify parses responses with whichever instance was
	 * created last.
	 */
	private HttpHelper mRank = null;
    
    /**
     * Created with the default constructor, so it is bound to the looper of the thread that
     * constructs the service. The follow-up text is read from ans2 when the message is handled,
     * not when it was posted; the room id comes from msg.obj.
     */
    Handler doubHandler = new Handler() {
		    public void handleMessage(Message msg) {
		     super.handleMessage(msg);

		     String roomId = msg.obj.toString().trim();
		     Chat_DB.mContext.ReplyAndSave(ans2, roomId);
		    }
		   };

	/**
	 * Korean locale: the defaults are "저기요" and "님". Then the first list_call entry of the form
	 * rel|userSex|sex|old|call|who|end whose fields match is used; the match is on rel2, not rel.
	 * Other locales use fixed English forms chosen by rel, and who is always "You".
	 */
	public void setCall(String rel, String rel2,String sex, String old)
	{ 
        if(AppCon.mlocale.equals("ko")){
          Chat_DB.call = "저기요";
          Chat_DB.who = "님";
		  if(Chat_DB.list_call.size() > 0)
		  { boolean ok = false;
		  loop: for (int i = 0; i < Chat_DB.list_call.size(); i++) {
			if(!ok){
			String entry = Chat_DB.list_call.get(i);
			// Skips entries with a leading or trailing "|", no "|" at all, or an empty field "||".
			// An entry must still supply seven fields for the tokens below.
			if((entry.startsWith("|") | entry.endsWith("|") | !entry.contains("|"))|entry.contains("||")) continue loop; 
			StringTokenizer st = new StringTokenizer(entry, "|");
			String rel1 = st.nextToken();
			String userSex = st.nextToken();
			String sex1 = st.nextToken();
			String old1 = st.nextToken();
	        String call = st.nextToken();
			String who = st.nextToken();
			String end = st.nextToken().replace("na", "");

			if (AppCon.mysex.equals(userSex) & rel2.equals(rel1) & sex.equals(sex1)
					& old.equals(old1)) {
				// call and who are comma-separated choices, one picked at random. end holds two
				// comma lists separated by "/": the first for a call without a final consonant,
				// the second for one with it. Example: call "언니" and end "야/아" give "언니야".
				String[] call1 = call.split(",");
				String[] who1 = who.split(",");
				String[] end1 = end.split("/");
				Chat_DB.call = call1[(int) (Math.random() * call1.length)]; // 호칭
																	// 고르기
				Chat_DB.who = who1[(int) (Math.random() * who1.length)]; // 지칭
																	// 고르기
				if (Chat_DB.call.contains("유저_")) {
					Chat_DB.call = Chat_DB.call.replace("유저_", "")
							.replace("성_",AppCon.mynamel).replace("이름_", AppCon.mynamef);
				}
				if (Chat_DB.who.contains("유저_")) {
					Chat_DB.who = Chat_DB.who.replace("유저_", "")
							.replace("성_",AppCon.mynamel).replace("이름_", AppCon.mynamef);
				}
				if (!(Chat_DB.call.equals("오빠") | 
						Chat_DB.call.equals("누나") | Chat_DB.call.equals("님"))) {
					boolean jongsung = lib.isEndsWithJongSung(Chat_DB.call); // 호칭 끝에
																							// 받침이
																					// 있으면
																					// true,
																					// 아니면
																					// false

					if (!jongsung) {
						end1[0] = end1[0].split(",")[(int) (Math.random()
								* end1[0].split(",").length)];
						Chat_DB.call += end1[0];
					} else {
						if(end1.length > 1)
						{ end1[1] = end1[1].split(",")[(int) (Math.random()
								* end1[1].split(",").length)];
						  Chat_DB.call += end1[1];
						}
					}
				}
				
				// False when either form is one of the listed kinship words. Only otherwise does
				// who get "이" after a final consonant; for example "선생" becomes "선생이".
				boolean isTitle = !Chat_DB.who.equals("서방") &
									!Chat_DB.who.equals("서방님") & 
									!Chat_DB.who.equals("형") &
									!Chat_DB.who.equals("님") &
									!Chat_DB.who.equals("마눌") &
									!Chat_DB.who.equals("아들") &
									!Chat_DB.who.equals("딸") &
									!Chat_DB.who.equals("동생") &
									!Chat_DB.call.equals("서방") &
									!Chat_DB.call.equals("서방님") & 
									!Chat_DB.call.equals("형") &
									!Chat_DB.call.equals("님") &
									!Chat_DB.call.equals("마눌") &
									!Chat_DB.call.equals("아들") &
									!Chat_DB.call.equals("딸");
				if (!Chat_DB.call.equals("동생")
						&(isTitle)) {
					boolean jongsung = lib.isEndsWithJongSung(Chat_DB.who); // who 끝에
																							// 받침이
																					// 있으면
																					// true,
																					// 아니면
																					// false
					if (jongsung)
						Chat_DB.who += "이";
				}ok=true;
			}
			}
		  }
		  }
	   } else {
	    if (rel.equals("남친")) {
	      Chat_DB.call = "Sweetie";
	    } else if (rel.equals("여친")) {
	      Chat_DB.call = "Honey";
	    } else if (rel.equals("원수")) {
	      Chat_DB.call = "Hey";
	    } else if ((rel.equals("어머니") | rel.equals("아버지"))
	        & AppCon.mysex.equals("남자")) {
	      Chat_DB.call = "Son";
	    } else if ((rel.equals("어머니") | rel.equals("아버지"))
	        & AppCon.mysex.equals("여자")) {
	      Chat_DB.call = "Daughter";
	    } else if ((rel.equals("딸") | rel.equals("아들"))
	        & AppCon.mysex.equals("남자")) {
	      Chat_DB.call = "Father";
	    } else if ((rel.equals("딸") | rel.equals("아들"))
	        & AppCon.mysex.equals("여자")) {
	      Chat_DB.call = "Mother";
	    } else if (rel.equals("팬(유명인)") | rel.equals("제자")) {
	      Chat_DB.call = "Sir";
	    } else {
	      Chat_DB.call = AppCon.mynamef;
	    }
	    Chat_DB.who = "You";
	  }
	}
	/**
	 * Clears the turn counter so the replay windows of another room do not carry over.
	 */
	public void initFreiendRoomChaged() {
		Chat_DB.wordrelayed = 0;        
	}
	/**
	 * Returns 0 for a missing key, so the first recorded win or loss is stored as 1.
	 */
	public long getPrefi(String name,String key_id) {
		SharedPreferences pref = getSharedPreferences(name, MODE_PRIVATE);
	    
		return pref.getLong(key_id, 0);
	}
	public void savePrefi(String name,
	        String key_id, long value) {
	  SharedPreferences pref =
	      getSharedPreferences(name, MODE_PRIVATE);
	  SharedPreferences.Editor editor = pref.edit();
	 
	  editor.putLong(key_id, value);
	 
	  // commit() writes synchronously and reports success; here it runs on the service's worker
	  // thread.
	  editor.commit(); // commit changes
	}
	  /**
	   * True when msg starts with the last char of the last used word, or when a list_word_doo
	   * rule "last|start" allows an alternative initial for that char. An empty list returns true,
	   * so the first word is free. Example: "사과(apple)" is stripped to "사과", so any word starting
	   * with "과" passes.
	   */
	  public boolean isStartsWith(String msg){
		  boolean isStartsWith = false;
			if (Chat_DB.list_word_re.size() > 0) {
				String lastStr = Chat_DB.list_word_re.get(Chat_DB.list_word_re
						.size() - 1);
		      if (lastStr.contains("(")) lastStr = lastStr.replaceAll("\\(.*\\)", "");
			  String lastLetter = lastStr.trim().substring(lastStr.length()-1);
				if(msg.startsWith(lastLetter)){
		 		     isStartsWith = true;
				}
				else
				for (int i = 0; i < Chat_DB.list_word_doo.size(); i++) {
					String doo = Chat_DB.list_word_doo.get(i);
					if ((doo.contains("|") & !doo.startsWith("|") & !doo
							.endsWith("|") & !doo.contains("||"))) {
						StringTokenizer stk = new StringTokenizer(doo, "|");
						String first = stk.nextToken();
						String start = stk.nextToken();
						if(first.equals(lastLetter) && msg.startsWith(start))
						{ isStartsWith = true;
						  break;
						}
					}
				}	
			}
			else isStartsWith = true;
		  return isStartsWith;	  
	  }
		/**
		 * Maps the server codes: 1 means found and returns the bot's next word, 0 means not found,
		 * and 3 means the server answered with something else. Any other code (5 after an
		 * exception) retries up to twice more; in those retries 3 counts as a failure too.
		 * Example: 5, 5, 1 gives the bot's word after three requests, and 5, 5, 5 gives the
		 * slow-internet text.
		 */
		public String checkDic_word_server(String msg) {
			int chk = isWordDicServer(msg);
	
			if (chk == 1) msg = Chat_DB.mContext.wordRelayString(msg, "");
			else if (chk == 0) msg = "그런말이 어딨어? 내가 이김 ㅋㅋ";
			else if (chk == 3) {
				msg = "서버 접속이 몰리나 보네.. 좀 있다해ㅠ";
				return msg;
			}
			else {
				chk = isWordDicServer(msg); // 다시 접속
				if (chk == 1) msg = Chat_DB.mContext.wordRelayString(msg, "");
				else if (chk == 0) msg = "그런말이 어딨어? 내가 이김 ㅋㅋ";
				else {
					chk = isWordDicServer(msg); // 다시 접속
					if (chk == 1) msg = Chat_DB.mContext.wordRelayString(msg, "");
					else if (chk == 0) msg = "그런말이 어딨어? 내가 이김 ㅋㅋ";
					else msg = "인터넷이 느려 게임을 못하겠넹";
				}
				
			}
			return msg;
		}
		/**
		 * Words shorter than two chars return "" without a lookup. Otherwise a word in the local
		 * list Chat_DB.list_word answers at once, and any other word is sent to the server; each
		 * isWordDicServer call below is a separate request.
		 */
		public String checkDic_word(String msg) {
			int chk;
			if (msg.length() > 1) // 두 글자 이상일때만 검색
			{
				for (String word : Chat_DB.list_word) {
					if (msg.equals(word)) {
						msg = Chat_DB.mContext.wordRelayString(msg, "");
						return msg;
					}
				}
				if(isWordDicServer(msg) == 1) msg = Chat_DB.mContext.wordRelayString(msg, "");
				else if (isWordDicServer(msg) == 2) msg = "그런말이 어딨어? 내가 이김 ㅋㅋ";
				else 
					{
					chk = isWordDicServer(msg);
					if (chk == 1) msg = Chat_DB.mContext.wordRelayString(msg, "");
					else if (chk == 0) msg = "그런말이 어딨어? 내가 이김 ㅋㅋ";
					else msg = "인터넷이 느려 게임을 못하겠넹";
					}
			} else
				msg = ""; // 1글자면 검색안함
			return msg;
		}
		/**
		 * Blocking lookup with 5-second connect and read timeouts. The body is read byte by byte
		 * and trimmed: "1" maps to 1, "0" to 0, any other text to 3, and any exception to 5. It
		 * must run off the main thread.
		 */
		public int isWordDicServer(String msg) {
			HttpURLConnection con = null;
			String clntMsg = null;
			int response = 0;
			long time = System.currentTimeMillis();
			// Derived by lib.enc2 from the app name and the current time in milliseconds, so each
			// request carries a different value.
			String secr2 = lib.enc2(AppCon.appName+time);
			try {
				// URL-encodes the word so Hangul and symbols fit in the query string; if the
				// encoding fails, an empty word is sent.
				clntMsg = URLEncoder.encode(msg, "UTF8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				clntMsg = "";
			}
			try {
				URL url = new URL(AppCon.IP_main_server+"/wordrelay.php?secr=" + AppCon.key
						+ "&secr2=" + secr2 + "&say=" + clntMsg + "&mode=read");

				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(5000); // 5초 timeout 설정
				con.setReadTimeout(5000); // 5초 timeout 설정
				con.setUseCaches(false);
				con.setDoInput(true);
				con.setRequestMethod("POST");

				InputStream is = con.getInputStream();
				StringBuffer buffer = new StringBuffer();
				int ch;
				while ((ch = is.read()) != -1)
					buffer.append((char) ch);
				String result = buffer.toString().trim();
				if (result.equals("1")) // if msg found
					response = 1;
				else if (result.equals("0")) // if msg notfound
					response = 0;

				else
					response = 3; // 오류 발생

			} catch (Exception e) {
				response = 5;
			} finally {
				con.disconnect();
			}

			return response;
		}

		/**
		 * Checks every word in Chat_DB.list_word. Each char that is not a letter or digit counts
		 * one error, and so does each word that lib.IsHangul does not report as "FULL_HANGUL".
		 * Every problem is logged and one summary reply goes to the room; for example "사-과" counts
		 * one error for the "-".
		 */
		public void testWordRelay(String chatIDB)
    	{ int error = 0;
		 for(int i=0 ; i<Chat_DB.list_word.size() ; i++)
		 { String w = Chat_DB.list_word.get(i).trim();
           for(int j=0 ; j<w.length() ; j++)
		   {
            boolean letterOrDigit = Character.isLetterOrDigit(w.charAt(j));
			if(!letterOrDigit)
			{
			Log.w("끝말테스트_특수문자", w+" - "+w.charAt(j));
			error++;
			}
		   }
		   String check = lib.IsHangul(w);
		   if(!check.equals("FULL_HANGUL"))
		   { Log.w("끝말테스트_풀한글아님",w);
		   	 error++;	
		   }
		 }
		 if(error == 0)
		 { Log.w("끝말테스트_특수문자","끝말테스트 이상 없음");
		   Chat_DB.mContext.ReplyAndSave("끝말 단어 테스트 이상 없음", chatIDB);
		 }
		 else
		 { 
		   Chat_DB.mContext.ReplyAndSave("끝말 단어 테스트 오류 있음", chatIDB);
		 }
    	  
    	}
	
}
