package com.teldalin.Gatalk_market;

import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.AbsListView;

import androidx.appcompat.app.AppCompatActivity;
import com.admixer.ads.AdViewListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.mopub.mobileads.MoPubView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat screen that also receives scroll, text-to-speech init and banner-ad callbacks. The handler
 * below picks which friend clone answers next in a reverse conversation and adjusts how that clone
 * addresses the user.
 */
public class Chat_WALL extends AppCompatActivity
        implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener, CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, MoPubView.BannerAdListener {

    /**
     * Static, so the chosen clone's name, id, nickname and relation are shared by every instance
     * and stay set between messages. infoage holds a relation label, not an age.
     */
    public static String infoname = "", infofid = "", infonickname, infoage;
    /**
     * Static pool of friend clones that can answer. The handler reads entries only through the
     * indexes stored in who.
     */
    public static ArrayList<Friendlist> list_friend_choose_clone = new ArrayList<>();
    private FriendInfo info;
    /**
     * Indexes into list_friend_choose_clone. The handler shuffles this list and reads who.get(i)
     * for every i below the pool size, so it must hold at least as many entries as the pool.
     */
    private List<Integer> who = new ArrayList<>();
    /**
     * Gets the position in the shuffled who order of each clone that was resolved, not its index
     * in the pool.
     */
    private List<Integer> who_answered = new ArrayList<>();
    private String lastmessage = "";
    private String lastrelation = "";
    private Lib lib = new Lib();
    private String usex = "";
    public ArrayList<String[]> list_cate = new ArrayList<>();
    String mc = "";
    int reversetime = 0;
    String guest = "";
    private ArrayList<String> list_i;
    /**
     * Runs one reverse-conversation turn per message. msg.obj must be non-null because toString()
     * is called on it.
     */
    Handler reverseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AppCon.testmode == 1) {
                Log.d("역대화", "역대화 시작");
            }
            String get_value = msg.obj.toString();
            // Acts only when the message carries the current size of list_i as text. A message
            // sent before more lines were added no longer matches and is ignored. Nothing runs
            // during word relay. The single & evaluates both sides.
            if (get_value.equals("" + list_i.size()) & !Chat_DB.wordrelay) {
                String category = "";
                String frequency = "", timing = "";
                // Only the newest category entry counts. If the list is empty, category and timing
                // stay empty and the turn falls through to a random pick.
                if (list_cate.size() > 0) {
                    String[] tempcate1 = list_cate.get(list_cate.size() - 1);
                    // Only the first field goes through lib.dec. Frequency and timing are used as
                    // stored.
                    category = lib.dec(tempcate1[0]);
                    frequency = tempcate1[1];
                    timing = tempcate1[2];
                }
                // A guest/MC rotation needs both a timing and a category. Otherwise the else
                // branch below clears the guest and picks at random.
                if (!timing.equals("") & !category.equals("")) {
                    // A new guest is drawn only once the category process has started and there is
                    // no guest yet, or the guest is the MC.
                    if ((Chat_DB.cateProcess >= 1) & (guest.equals("") | guest.equals(mc))) {
                        Collections.shuffle(who);
                        // Takes the first shuffled clone whose name differs from mc. If every name
                        // equals mc, guest ends as the last name checked, which is mc.
                        for (int i = 0; i < list_friend_choose_clone.size(); i++) {
                            Friendlist retrieve = list_friend_choose_clone.get(who.get(i));
                            guest = retrieve.getName();
                            if (!guest.equals(mc)) {
                                if (AppCon.testmode == 1) {
                                    Log.d("역대화-게스트선정(유저대답시)", guest);
                                }
                                break;
                            }
                        }
                    }
                    // cateProcess 0 : 답변자를 랜덤으로 선택
                    // cateProcess 홀수 : 다음 답변차례는 엠씨
                    // cateProcess 짝수 : 다음 답변차례는 게스트
                    if (Chat_DB.cateProcess == 0) {
                        if (AppCon.testmode == 1) {
                            Log.d("역대화-다음 대답차례", "랜덤");
                        }
                        // The guest is cleared before the random pick and then set to the picked
                        // name, so the random responder becomes the guest for later turns.
                        guest = "";
                        chooseFriendRandom(lastmessage);
                        guest = infoname;
                        if (AppCon.testmode == 1) {
                            Log.d("역대화-게스트선정-프로세스0", guest);
                        }
                    } else if (Chat_DB.cateProcess % 2 == 1) {
                        // With no MC set, infoname is the empty string, so a random clone is
                        // chosen instead.
                        infoname = mc;
                        if (mc.equals("")) {
                            chooseFriendRandom(lastmessage);
                        }
                        if (AppCon.testmode == 1) {
                            Log.d("역대화-다음 대답차례", "엠씨");

                        }
                    } else {
                        // An empty guest likewise falls back to a random pick.
                        infoname = guest;
                        if (guest.equals("")) {
                            chooseFriendRandom(lastmessage);
                        }
                        if (AppCon.testmode == 1) {
                            Log.d("역대화-다음 대답차례", "게스트");
                        }
                    }
                    // Turns the chosen name into the clone's id, nickname, relation, age and sex.
                    // The scan follows the shuffled who order and stops at the first name match.
                    // If no clone has that name, every info field keeps the value from the
                    // previous turn.
                    for (int i = 0; i < list_friend_choose_clone.size(); i++) {
                        Friendlist get = list_friend_choose_clone.get(who.get(i));
                        String name = get.getName();
                        if (infoname.equals(name)) {
                            infofid = get.getFid();
                            infonickname = get.getNickname();
                            infoage = get.getRelation();
                            // info must already be assigned, since its fields are written
                            // directly.
                            info.old = get.getOld();
                            info.sex = get.getSex();
                            if (AppCon.testmode == 1) {
                                Log.d("역대화 클론 지정", infonickname);
                            }
                            // Records i, the position in the shuffled who order, not the clone's
                            // index in the pool.
                            who_answered.add(i);
                            break;
                        }
                    }
                }else{
                    // Without a usable category the turn has no MC/guest rotation. The guest is
                    // cleared so the next category turn draws a fresh one.
                    guest = "";
                    chooseFriendRandom(lastmessage);
                }
                if (AppCon.testmode == 1) {
                    Log.d("역대화 선택된 클론", infonickname);
                }
                // 이전 사람의 관계에 따라 상대 호칭을 결정하게 된다.
                if (lastrelation.equals("여친") | lastrelation.equals("여사친")) {
                    if (infoage.equals("여친")) {
                        infoage = "친구";
                    } else if (infoage.equals("남친")) {
                        infoage = "남사친";
                    } else if (infoage.equals("여사친")) {
                        infoage = "친구";
                    } else if (infoage.equals("남사친")) {
                        infoage = "남사친";
                    } else if (infoage.equals("친구") | infoage.equals("자신")) {
                        infoage = "남사친";
                    } else if (infoage.equals("연예인")) {
                        infoage = "연예인";
                    } else if (infoage.equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("유명인사")) {
                        infoage = "유명인사";
                    } else if (infoage.equals("팬(유명인)")) {
                        infoage = "기타관계";
                    }else if (infoage.equals("원수")) {
                        infoage = "원수";
                    } else if (infoage.equals("어머니")) {
                        infoage = "어머니";
                    } else if (infoage.equals("아버지")) {
                        infoage = "아버지";
                    } else if (infoage.equals("딸")) {
                        infoage = "딸";
                    } else if (infoage.equals("아들")) {
                        infoage = "아들";
                    } else if (infoage.equals("언니")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("오빠")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("누나")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("형")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("남동생")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("여동생")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("선생님")) {
                        infoage = "선생님";
                    } else if (infoage.equals("제자")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation.equals("남친") | lastrelation.equals("남사친")) {
                    if (infoage.equals("여친")) {
                        infoage = "여사친";
                    } else if (infoage.equals("남친")) {
                        infoage = "친구";
                    } else if (infoage.equals("여사친")) {
                        infoage = "여사친";
                    } else if (infoage.equals("남사친")) {
                        infoage = "친구";
                    } else if (infoage.equals("친구") | infoage.equals("자신")) {
                        infoage = "여사친";
                    } else if (infoage.equals("연예인")) {
                        infoage = "연예인";
                    } else if (infoage.equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("유명인사")) {
                        infoage = "유명인사";
                    } else if (infoage.equals("팬(유명인)")) {
                        infoage = "기타관계";
                    }else if (infoage.equals("원수")) {
                        infoage = "원수";
                    } else if (infoage.equals("어머니")) {
                        infoage = "어머니";
                    } else if (infoage.equals("아버지")) {
                        infoage = "아버지";
                    } else if (infoage.equals("딸")) {
                        infoage = "딸";
                    } else if (infoage.equals("아들")) {
                        infoage = "아들";
                    } else if (infoage.equals("언니")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("오빠")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("누나")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("형")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("남동생")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("여동생")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("선생님")) {
                        infoage = "선생님";
                    } else if (infoage.equals("제자")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation.equals("친구")) {
                    // Any usex value other than "남자", including an empty one, takes the female
                    // branch.
                    if (usex.equals("남자")) {
                        // 사용자가 남성일 경우
                        if (infoage.equals("여친")) {
                            infoage = "여사친";
                        } else if (infoage.equals("남친")) {
                            infoage = "친구";
                        } else if (infoage.equals("여사친")) {
                            infoage = "여사친";
                        } else if (infoage.equals("남사친")) {
                            infoage = "친구";
                        } else if (infoage.equals("친구") | infoage.equals("자신")) {
                            infoage = "친구";
                        } else if (infoage.equals("연예인")) {
                            infoage = "연예인";
                        } else if (infoage.equals("팬(연예인)")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("유명인사")) {
                            infoage = "유명인사";
                        } else if (infoage.equals("팬(유명인)")) {
                            infoage = "기타관계";
                        }else if (infoage.equals("원수")) {
                            infoage = "원수";
                        } else if (infoage.equals("어머니")) {
                            infoage = "어머니";
                        } else if (infoage.equals("아버지")) {
                            infoage = "아버지";
                        } else if (infoage.equals("딸")) {
                            infoage = "딸";
                        } else if (infoage.equals("아들")) {
                            infoage = "아들";
                        } else if (infoage.equals("언니")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("오빠")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("누나")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("형")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("남동생")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("여동생")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("선생님")) {
                            infoage = "선생님";
                        } else if (infoage.equals("제자")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("자신")) {
                            infoage = "친구";
                        } else if (infoage.equals("기타관계")) {
                            infoage = "기타관계";
                        }
                    } else {
                        // 사용자가 여성일 경우
                        if (infoage.equals("여친")) {
                            infoage = "친구";
                        } else if (infoage.equals("남친")) {
                            infoage = "남사친";
                        } else if (infoage.equals("여사친")) {
                            infoage = "친구";
                        } else if (infoage.equals("남사친")) {
                            infoage = "남사친";
                        } else if (infoage.equals("친구") | infoage.equals("자신")) {
                            infoage = "친구";
                        } else if (infoage.equals("연예인")) {
                            infoage = "연예인";
                        } else if (infoage.equals("팬(연예인)")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("유명인사")) {
                            infoage = "유명인사";
                        } else if (infoage.equals("팬(유명인)")) {
                            infoage = "기타관계";
                        }else if (infoage.equals("원수")) {
                            infoage = "원수";
                        } else if (infoage.equals("어머니")) {
                            infoage = "어머니";
                        } else if (infoage.equals("아버지")) {
                            infoage = "아버지";
                        } else if (infoage.equals("딸")) {
                            infoage = "딸";
                        } else if (infoage.equals("아들")) {
                            infoage = "아들";
                        } else if (infoage.equals("언니")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("오빠")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("누나")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("형")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("남동생")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("여동생")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("선생님")) {
                            infoage = "선생님";
                        } else if (infoage.equals("제자")) {
                            infoage = "기타관계";
                        } else if (infoage.equals("자신")) {
                            infoage = "친구";
                        } else if (infoage.equals("기타관계")) {
                            infoage = "기타관계";
                        }
                    }
                } else if (lastrelation.equals("연예인")) {

                    // Two entertainers treat each other as friends. Every other relation becomes a
                    // fan of the entertainer.
                    if (infoage.equals("연예인")) {
                        infoage = "친구";
                    } else { // 다른 관계인 경우 팬으로 설정
                        infoage = "팬(연예인)";
                    }
                } else if (infoage.equals("연예인")) {
                    infoage = "연예인";
                } else if (lastrelation.equals("팬(연예인)")) {

                    if (infoage.equals("팬(연예인)")) {
                        infoage = "친구";
                    } else {
                        infoage = "기타관계";
                    }
                } else if (lastrelation.equals("유명인")) {

                    if (infoage.equals("유명인")) {
                        infoage = "기타관계";
                    } else {
                        infoage = "팬(유명인)";
                    }
                } else if (infoage.equals("유명인")) {
                    infoage = "유명인";
                } else if (lastrelation.equals("팬(연예인)")) {

                    if (infoage.equals("팬(연예인)")) {
                        infoage = "친구";
                    } else {
                        infoage = "기타관계";
                    }
                } else if (lastrelation.equals("원수")) {

                    if (infoage.equals("여친")) {
                        infoage = "원수";
                    } else if (infoage.equals("남친")) {
                        infoage = "원수";
                    } else if (infoage.equals("여사친")) {
                        infoage = "원수";
                    } else if (infoage.equals("남사친")) {
                        infoage = "원수";
                    } else if (infoage.equals("친구") | infoage.equals("자신")) {
                        infoage = "원수";
                    } else if (infoage.equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("원수")) {
                        infoage = "친구";
                    } else if (infoage.equals("어머니")) {
                        infoage = "원수";
                    } else if (infoage.equals("아버지")) {
                        infoage = "원수";
                    } else if (infoage.equals("딸")) {
                        infoage = "원수";
                    } else if (infoage.equals("아들")) {
                        infoage = "원수";
                    } else if (infoage.equals("언니")) {
                        infoage = "원수";
                    } else if (infoage.equals("오빠")) {
                        infoage = "원수";
                    } else if (infoage.equals("누나")) {
                        infoage = "원수";
                    } else if (infoage.equals("형")) {
                        infoage = "원수";
                    } else if (infoage.equals("남동생")) {
                        infoage = "원수";
                    } else if (infoage.equals("여동생")) {
                        infoage = "원수";
                    } else if (infoage.equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("제자")) {
                        infoage = "원수";
                    } else if (infoage.equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation.equals("아버지") | lastrelation.equals("어머니")) {
                    if (infoage.equals("여친")) {
                        infoage = "딸";
                    } else if (infoage.equals("남친")) {
                        infoage = "아들";
                    } else if (infoage.equals("여사친")) {
                        infoage = "딸";
                    } else if (infoage.equals("남사친")) {
                        infoage = "아들";
                    } else if (infoage.equals("친구") | infoage.equals("자신")) {
                        if (usex.equals("남자")) { // 사용자가 남자일 경우
                            infoage = "아들";
                        } else {
                            infoage = "딸";
                        }
                    } else if (infoage.equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("원수")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("어머니")) {
                        infoage = "여친";
                    } else if (infoage.equals("아버지")) {
                        infoage = "남친";
                    } else if (infoage.equals("딸")) {
                        infoage = "딸";
                    } else if (infoage.equals("아들")) {
                        infoage = "아들";
                    } else if (infoage.equals("언니")) {
                        infoage = "딸";
                    } else if (infoage.equals("오빠")) {
                        infoage = "아들";
                    } else if (infoage.equals("누나")) {
                        infoage = "딸";
                    } else if (infoage.equals("형")) {
                        infoage = "아들";
                    } else if (infoage.equals("남동생")) {
                        infoage = "아들";
                    } else if (infoage.equals("여동생")) {
                        infoage = "딸";
                    } else if (infoage.equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("제자")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation.equals("딸") | lastrelation.equals("아들")) {
                    if (infoage.equals("여친")) {
                        infoage = "어머니";
                    } else if (infoage.equals("남친")) {
                        infoage = "아버지";
                    } else if (infoage.equals("여사친")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("남사친")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("친구") | infoage.equals("자신")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("원수")) {
                        infoage = "원수";
                    } else if (infoage.equals("어머니")) {
                        infoage = "어머니";
                    } else if (infoage.equals("아버지")) {
                        infoage = "아버지";
                    } else if (infoage.equals("딸")) {
                        infoage = "여동생";
                    } else if (infoage.equals("아들")) {
                        infoage = "남동생";
                    } else if (infoage.equals("언니")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("오빠")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("누나")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("형")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("남동생")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("여동생")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("제자")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation.equals("형") | lastrelation.equals("오빠") | lastrelation.equals("누나") | lastrelation.equals("언니") | lastrelation.equals("남동생") | lastrelation.equals("여동생")) {
                    if (infoage.equals("여친")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("남친")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("여사친")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("남사친")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("친구") | infoage.equals("자신")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("원수")) {
                        infoage = "원수";
                    } else if (infoage.equals("어머니")) {
                        infoage = "어머니";
                    } else if (infoage.equals("아버지")) {
                        infoage = "아버지";
                    } else if (infoage.equals("딸")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("아들")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("언니")) {
                        infoage = "여동생";
                    } else if (infoage.equals("오빠")) {
                        infoage = "남동생";
                    } else if (infoage.equals("누나")) {
                        infoage = "여동생";
                    } else if (infoage.equals("형")) {
                        infoage = "남동생";
                    } else if (infoage.equals("남동생")) {
                        infoage = "남동생";
                    } else if (infoage.equals("여동생")) {
                        infoage = "여동생";
                    } else if (infoage.equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("제자")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation.equals("선생님")) {
                    if (infoage.equals("여친")) {
                        infoage = "제자";
                    } else if (infoage.equals("남친")) {
                        infoage = "제자";
                    } else if (infoage.equals("여사친")) {
                        infoage = "제자";
                    } else if (infoage.equals("남사친")) {
                        infoage = "제자";
                    } else if (infoage.equals("친구") | infoage.equals("자신")) {
                        infoage = "제자";
                    } else if (infoage.equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("원수")) {
                        infoage = "제자";
                    } else if (infoage.equals("어머니")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("아버지")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("딸")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("아들")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("언니")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("오빠")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("누나")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("형")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("남동생")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("여동생")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("제자")) {
                        infoage = "제자";
                    } else if (infoage.equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation.equals("제자")) {
                    if (infoage.equals("여친")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("남친")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("여사친")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("남사친")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("친구") | infoage.equals("자신")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("팬(연예인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("팬(유명인)")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("원수")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("어머니")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("아버지")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("딸")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("아들")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("언니")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("오빠")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("누나")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("형")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("남동생")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("여동생")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("선생님")) {
                        infoage = "기타관계";
                    } else if (infoage.equals("제자")) {
                        infoage = "친구";
                    } else if (infoage.equals("기타관계")) {
                        infoage = "기타관계";
                    }
                } else if (lastrelation.equals("기타관계")) {
                    infoage = "기타관계";
                }
                // Runs only after infoname and infoage are settled, so the reply request uses the
                // clone chosen in this turn.
                requestAlarm(0, lastmessage, "mereverse", 0);
                // Counts handled reverse turns. It is incremented only when the size check above
                // passed.
                reversetime++;
            }
        }
    };
}
