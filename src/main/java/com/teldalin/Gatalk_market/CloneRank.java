/*
 * Shows a ranking list of clones, paged from the server or copied from a preloaded recommendation
 * list, and lets the user open a clone's profile or add it as a friend. onCreate picks the source
 * from the Intent's FriendInfo type. A server page goes from getCloneRankServer to onNotify and
 * onNotify2, which parse it into t_orders; successHandler then appends it to c_orders and
 * notiHandler refreshes the adapter. mLockListView and sendLock are set while a request runs and
 * are cleared by successHandler or failHandler. Adding a friend runs relConfirm, useLinkConfirm
 * and makeFriendClone in that order, and the last one reads the relation from the spinner that
 * relConfirm built.
 */
package com.teldalin.Gatalk_market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.Ranklist;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloneRank extends AppCompatActivity implements AbsListView.OnScrollListener {

	File mSdPath;
	/**
	 * c_orders is the list the adapter shows. t_orders holds only the latest parsed page until
	 * successHandler appends it on the main thread.
	 */
	private ArrayList<Ranklist> c_orders = new ArrayList<Ranklist>();
	private ArrayList<Ranklist> t_orders = new ArrayList<Ranklist>();
	Lib lib=new Lib();
	/**
	 * Static so that the static notiHandler can refresh it. It is assigned in onCreate.
	 */
	public static ArrayAdapter<Ranklist> c_adapter;
	private EditText search;
	/**
	 * Counts every row parsed so far and is sent as the page offset. After the count passes
	 * rankCntLimit, onScroll stops scheduling pages; for example, after 460 rows 460 > 450, so no
	 * request is queued.
	 */
	int rankCnt = 0;
	int rankCntLimit=450;
	/**
	 * Set when a page comes back with zero rows, or at once for a recommendation list, which has
	 * no further pages.
	 */
	boolean isEndOfRank = false;
	boolean isRemovedFooter=false;
	boolean sendLock = false;
	/**
	 * Ids of clones added through successful requests on this screen. Because it is static, it
	 * outlives a single instance for as long as the process runs.
	 */
	public static ArrayList<String> list_make_friend=new ArrayList<String>();
	Spinner spinner01;
	InputMethodManager imm;
	String searchName = "";
	String mode2 = "";
	/**
	 * Message 1 is posted with a delay by onScroll. The handler reads searchName and mode2 when
	 * the message is delivered, not when it is posted.
	 */
	Handler getCloneRankHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getCloneRankServer(searchName, mode2);
		}

	};
	String rel_new = "";
	FriendInfo info;
	public String mSdPath0;
	private static ListView friendlistview;
	/**
	 * True while a load is pending, so that onScroll does not queue a second page.
	 */
	private boolean mLockListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The value comes from the "setting" preferences file. When the key is missing, getPref
		// returns "", neither branch matches, and the default orientation stays.
		if (getPref("setting","orientation").equals("가로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (getPref("setting","orientation").equals("세로")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clonerank);
		friendlistview = (ListView) findViewById(R.id.list2);
		// The lock is set before the scroll listener is attached, so no page request can fire
		// ahead of the first load.
		mLockListView = true;
		friendlistview.setOnScrollListener(this);
		c_adapter = new PersonAdapter1(CloneRank.this, R.layout.row_friendlist, c_orders);
		friendlistview.setAdapter(c_adapter);
		// The type field picks the source. "reco" and "reco_new" copy preloaded lists. "ad" sets
		// mode2 to "adclone". "search" sends info.name. Any other type leaves both fields empty
		// and asks for the plain ranking.
		info = getIntent().getExtras().getParcelable("personinfo");
		String titleText = getResources().getString(R.string.clone_ranking);
		if (info.type.equals("reco")) {
			addFriendlistReco("reco");
			titleText = getResources().getString(R.string.reco_clone);
		} else if (info.type.equals("reco_new")) {
			addFriendlistReco("reco_new");
			titleText = getResources().getString(R.string.reco_clone_new);
		} else {
			if (info.type.equals("ad")) {
				mode2 = "adclone";
				titleText = getResources().getString(R.string.ad_clone);
			} else if (info.type.equals("search")) {
				mode2 = "search";
				searchName = info.name;
				titleText = getResources().getString(R.string.findclone);
			} 
			getCloneRankServer(searchName, mode2);
		} 

		// 액션바
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(titleText);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_general_title_bg"));
		// A tap copies the row's id, name and nickname into a new FriendInfo and passes it to
		// ProfileView under the same "personinfo" key that this screen reads.
		friendlistview.setOnItemClickListener(new AdapterView.OnItemClickListener () {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				Ranklist p = c_adapter.getItem(position);
				FriendInfo info = new FriendInfo();
				info.fid = p.getFid();
				info.name = p.getName();
				info.nickname = p.getNickname();

				Intent c_intent = new Intent(CloneRank.this, ProfileView.class);
				c_intent.putExtra("personinfo", info);
				startActivity(c_intent);
			}
		});
		// Shared by every row's image load. It shows the default profile image for an empty URI or
		// a failed load, caches in memory and on disk, and decodes as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
				.showImageOnFail(R.drawable.thm_general_default_profile_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	/**
	 * items is the same list object as c_orders, so rows appended by successHandler show up after
	 * notifyDataSetChanged.
	 */
	private class PersonAdapter1 extends ArrayAdapter<Ranklist> {
		public class ViewHolder {
			LinearLayout l01;
			FrameLayout l_add;
			TextView tt0;
			ImageView th;
			TextView tt;
			TextView bt;
			TextView rank;
			TextView clevel;
			TextView friend;
			TextView like;
			Button button;
		}
		private ArrayList<Ranklist> items;
		ViewHolder vh;
		LayoutInflater vi;
		public PersonAdapter1(Context context, int textViewResourceId, ArrayList<Ranklist> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * A row is inflated from row_rank and themed only when convertView is null. A reused row
		 * gets its holder back from the view tag. The vh field is overwritten on every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				vh = new ViewHolder();
				convertView = vi.inflate( R.layout.row_rank, null);
				vh.l01 = (LinearLayout)convertView.findViewById(R.id.l01);
				vh.l_add = (FrameLayout)convertView.findViewById(R.id.l_add);
				vh.tt0 = (TextView)convertView.findViewById(R.id.toptexte);
				vh.th = (ImageView)convertView.findViewById(R.id.thumbnail);
				vh.tt = (TextView)convertView.findViewById(R.id.toptext);
				vh.bt = (TextView)convertView.findViewById(R.id.bottomtext);
				vh.rank = (TextView)convertView.findViewById(R.id.rank);
				vh.clevel = (TextView)convertView.findViewById(R.id.clevel);
				vh.friend = (TextView)convertView.findViewById(R.id.friend);
				vh.like = (TextView)convertView.findViewById(R.id.like);
				vh.button = (Button)convertView.findViewById(R.id.btn_del);
				vh.l01.setBackgroundDrawable(lib.thmDraw(getApplicationContext(),"thm_general_default_list_item_bg"));
				vh.tt.setTextColor(lib.thmColor(getApplicationContext(),"thm_general_default_list_item_title_font_color"));
				vh.bt.setTextColor(lib.thmColor(getApplicationContext(),"thm_friendlist_message_font_color"));
				vh.rank.setTextColor(lib.thmColor(getApplicationContext(),"thm_friendlist_message_font_color"));
				vh.friend.setTextColor(lib.thmColor(getApplicationContext(),"thm_friendlist_message_font_color"));
				vh.like.setTextColor(lib.thmColor(getApplicationContext(),"thm_friendlist_message_font_color"));
				vh.button.setTextColor(lib.thmColor(getApplicationContext(),"thm_general_default_list_item_title_font_color"));
				vh.tt.setTextColor(lib.thmColor(getApplicationContext(),"thm_general_default_list_item_title_font_color"));
				vh.th.setFocusable(false);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder)convertView.getTag();
			}        
			final Ranklist item = items.get(position);
			if (item != null) {
				// When AppCon.mode is "p", the add control is hidden and disabled on every row.
				if (AppCon.mode.equals("p")) {
					vh.l_add.setVisibility(View.INVISIBLE);
					vh.button.setEnabled(false);
				} else {
					// The add button shows only when the row is neither a friend per lib.isFriend
					// nor added in this screen's lifetime.
					boolean canAddFriend = !(lib.isFriend(item.getFid()) | isFriend(item.getFid()));
					if (canAddFriend) {
						vh.l_add.setVisibility(View.VISIBLE);
						vh.button.setEnabled(true);
					} else {
						vh.l_add.setVisibility(View.INVISIBLE);
						vh.button.setEnabled(false);
					}
				}

				// The listener is set again on each bind, so a recycled row acts on its current
				// item. A sex of "1" maps to the first label and any other value to the second.
				// relConfirm opens only while AppCon.link is above zero; otherwise noLinkConfirm
				// is shown.
				vh.button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						String sex = item.getSex();
						String friend_sex = "";
						if (sex.equals("1")) {
							friend_sex = "남자";
						} else {
							friend_sex = "여자";
						}
						if (AppCon.link > 0) {
							relConfirm(item.getFid(), friend_sex);
						} else {
							noLinkConfirm();
						}
					}
				});
				// A non-empty photo gets "1" appended and is loaded from profileview.php on the
				// main server; for example, "abc" is requested as img=abc1. An empty photo loads
				// the bundled default drawable.
				if (vh.th != null) {
					String photo = item.getPhoto();
					if (!photo.equals("")) {
						photo = photo+"1";
						if (photo.equals("")) {
							photo = "thm_general_default_profile_image.png";
						}
						ImageLoader.getInstance().displayImage(AppCon.IP_main_server + "/profileview.php?img="+photo, vh.th, options);                  	 
					} else {
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.thm_general_default_profile_image, vh.th, options); 
					}
				}
				if (vh.tt != null) {
					vh.tt.setText(item.getNickname());
				}
				if (vh.tt != null) {
					vh.tt.setText(item.getNickname());
				}
				// The texts are filled only when these views exist. Rank, level, friend count and
				// like count are shown as numbers, and the creator gets an "@" prefix, so "abc"
				// shows as "@abc".
				if ((vh.bt != null) & (vh.rank != null) & (vh.friend != null) & (vh.like != null)) {        	
					vh.rank.setText(""+item.getRank());
					vh.clevel.setText(""+item.getClevel());
					vh.friend.setText(""+item.getFriend());
					vh.like.setText(""+item.getLike());
					vh.bt.setText("@"+item.getCreator());
				}
			}
			return convertView;
		}

	}

	/**
	 * Fires when the last row is in view. With 20 rows, 8 of them visible and the first visible
	 * row at 12, the check 12 >= 20 - 8 passes. A load also needs a list longer than the screen
	 * and an unlocked list.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem >= totalItemCount - visibleItemCount) {
			if (totalItemCount != 0 && mLockListView == false && totalItemCount > visibleItemCount) {
				if (!isEndOfRank) {
					mLockListView = true;
					Log.w("CloneRank", "Loading next items"); 
					if (rankCnt <= rankCntLimit) {
						// The one-second delay comes before the request. getCloneRankHandler then
						// calls getCloneRankServer with the current searchName and mode2; a search
						// typed meanwhile cancels it.
						getCloneRankHandler.sendEmptyMessageDelayed(1, 1000);
					}
				} else if (!isRemovedFooter) {
					Log.w("CloneRank", "End of items");
					// Set on the first scroll past the end, so "End of items" is logged once and
					// later scrolls log the other message.
					isRemovedFooter=true;
				} else {
					Log.w("CloneRank", "Footer removed!");				
				}
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	

	/**
	 * Confirming opens itemstore; cancel only closes the dialog.
	 */
	public void noLinkConfirm() {

		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.addfriend))
		.setMessage(getResources().getString(R.string.no_link_confirm))
		.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(CloneRank.this, itemstore.class);
				startActivity(intent);
			} })
			.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				} })
				.show();
	}
	/**
	 * Scans every entry in list_make_friend and returns true when any of them equals cid.
	 */
	private boolean isFriend(String cid) {
		boolean result = false;
		for (int i=0;i<list_make_friend.size();i++) {
			if (cid.equals(list_make_friend.get(i))) {
				result = true;
			}
		}
		return result;
	}
	/**
	 * The relation choices come from lib.addRel for the given sex label. The spinner is kept in a
	 * field because makeFriendClone reads its selected item after two more dialogs. Cancel ends
	 * the chain.
	 */
	public void relConfirm(final String fid, final String rsex) {

		ArrayList<String> rel = lib.addRel(rsex,this);
		spinner01 = new Spinner(this);

		ArrayAdapter<String> adapter= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, rel);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);        	
		spinner01.setAdapter(adapter);        	

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.friend_add));
		builder.setMessage(getString(R.string.choose_relation));
		builder.setView(spinner01);

		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				useLinkConfirm(fid, rsex);
			} });
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}
	/**
	 * The message shows the current AppCon.link count. Confirm calls makeFriendClone with the same
	 * id and sex.
	 */
	public void useLinkConfirm(final String cid, final String rsex) {

		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.friend_add))
		.setMessage(getResources().getString(R.string.use_link_confirm)+" ("+getResources().getString(R.string.link_holding)+AppCon.link+")")
		.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				makeFriendClone(cid, rsex);
			} })
			.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				} })
				.show();
	}
	/**
	 * The selected spinner label is turned into rel_new by lib.rel_newData, then lib.relData
	 * combines it with the clone's sex and AppCon.mysex. The request goes out as attempt 1, and
	 * onNotifymakeFriendClone handles the reply.
	 */
	public void makeFriendClone(String fid, String rsex) {

		showLoading(true);
		rel_new = lib.rel_newData(spinner01.getSelectedItem().toString(), this);
		String rel = lib.relData(rel_new, rsex, AppCon.mysex);

		if (AppCon.testmode==1) {
			Log.w("관계 선택", rel_new);
		}
		mRank = new HttpHelper();    			
		Map param = mRank.makeFriendClone(AppCon.myEmailid_enc, fid, rel, rel_new, AppCon.myage);
		ConnectControler conn = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);  
		conn.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, "", "", param, 1);
		if (AppCon.testmode==1) {
			Log.i("param", ""+param);
		}
	}
	/**
	 * On success, only callIndex 5571 is handled, using the trimmed "execute" value. "done" spends
	 * one link and records the cid, so the row's add button hides on refresh. The two known error
	 * values get their own messages, and any other value gets server_fail. A failure is retried
	 * while time < 3: attempts 1 and 2 resend, and a third failure shows err_ntw.
	 */
	private OnNotifyEventListener onNotifymakeFriendClone = new OnNotifyEventListener() {
		String execute;

		public void onNotify(boolean isSuccess, int callIndex,Object obj,	String requestUrl, String response, Map param, int time) {  		
			if(isSuccess) {
				execute = mRank.PasingSingleValue(obj, "execute");
				switch (callIndex) {
				case 5571: 
					if (execute.trim().equals("done"))
					{
						AppCon.link--;
						list_make_friend.add(param.get("cid").toString());
						final String msg = getResources().getString(R.string.success_register);
						successmakeFriendCloneHandler.sendMessage(Message.obtain(successmakeFriendCloneHandler,1,msg));                   		   
					} else  if (execute.trim().equals("relation_age_err")){
						final String msg = getResources().getString(R.string.relation_age_err);
						failHandler.sendMessage(Message.obtain(failHandler,1,msg));                   		   
					} else  if (execute.trim().equals("cloneStatusChanged")){
						final String msg = getResources().getString(R.string.cloneStatusChanged);
						failHandler.sendMessage(Message.obtain(failHandler,1,msg));                   		   
					} else {
						final String msg = getResources().getString(R.string.server_fail);
						failHandler.sendMessage(Message.obtain(failHandler,1,msg));                   		   
					}
					break;
				}
			} else {
				if (time<3) 
				{  		   
					time++;  		   
					ConnectControler conn = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);  
					conn.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, requestUrl, response, param, time);
					if (AppCon.testmode==1) {
						Log.w("networkerror", "재시도 "+time);
					}
				} else { 
					final String msg = getResources().getString(R.string.err_ntw);
					failHandler.sendMessage(Message.obtain(failHandler,1,msg));                   		   
				}
			}
		}
		public void onNotify2(boolean isSuccess, int callIndex,Object obj,	Object param) {  

		}
	};
	/**
	 * Shows the toast, calls Chat_DB.mContext.sendFriendContacts, hides the overlay and posts to
	 * notiHandler so that the list redraws without the add button for the new friend.
	 */
	Handler successmakeFriendCloneHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String successMessage = (msg.obj).toString().trim();
			Toast.makeText(CloneRank.this, successMessage, Toast.LENGTH_LONG).show();
			Chat_DB.mContext.sendFriendContacts();
			showLoading(false);
			notiHandler.sendEmptyMessage(1);
		}};



	/**
	 * Replaced by each request. Both listeners parse responses through it.
	 */
	private HttpHelper mRank = null;

	/**
	 * onNotify stores the request parameters and attempt count and parses "execute"; onNotify2
	 * reads those three fields as onNotify last left them.
	 */
	private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
		String execute;
		Map param2;
		int time2;

		/** 요청후 응답 
		 * @param isSuccess			:	성공실패
		 * @param callIndex			: 	호출타입
		 * @param obj			: 	응답결과 rawString
		 * @param requestUrl		: 	호출URL
		 * @param param			: 	요청인자
		 * @param time			: 	요청시도횟수*/
		public void onNotify(boolean isSuccess, int callIndex,Object obj,	String requestUrl, String response, Map param, int time) {  		
			param2 = param;
			time2 = time;
			if(isSuccess) {
				execute = mRank.PasingSingleValue(obj, "execute");
			}
		}

		public void onNotify2(boolean isSuccess, int callIndex,Object obj,	Object param) { 
			if (isSuccess) {
				switch (callIndex) {
				case 5591:
					// Only a "search" or "adclone" execute value is taken as a rank page (the
					// server answers the plain ranking, mode2 "", with "search"). Any other value
					// is shown as a network error.
					if ((execute.trim().equals("search")) | (execute.trim().equals("adclone"))) {
						t_orders.clear();
						// Every numeric field goes through lib.isNumber2, and a value that fails
						// it becomes 0; for example, a likecnt of "-" is stored as 0. creator is
						// passed through lib.dec3. Each row is built with type "clone" and the
						// fixed value 100.
						List<Map> rankData = mRank.PasingList(obj,	"cid", "cname", "nickname", "statusmsg", "sex", "photoL", "friend",  "likecnt", "expT",  "saydata", "rank", "creator","mode2","clevel");
						int size = rankData.size();
						if (size>0) {
							for (Map<?,?> m : rankData) {
								String cid = m.get("cid").toString();
								String cname = m.get("cname").toString();
								String nickname = m.get("nickname").toString();
								String statusmsg = m.get("statusmsg").toString();
								String sex = m.get("sex").toString();
								String photo = m.get("photoL").toString();
								m.get("expT").toString();
								m.get("saydata").toString();
								String creator = lib.dec3(m.get("creator").toString());
								m.get("mode2").toString();
								String friend = m.get("friend").toString();
								int friend_int;
								if (lib.isNumber2(friend)){
									friend_int = Integer.parseInt(friend);
								} else {
									friend_int = 0;
								}
								String like = m.get("likecnt").toString();
								int like_int;
								if (lib.isNumber2(like)){
									like_int = Integer.parseInt(like);
								} else {
									like_int = 0;
								}
								String rank = m.get("rank").toString();
								int rank_int;
								if (lib.isNumber2(rank)){
									rank_int = Integer.parseInt(rank);
								} else {
									rank_int = 0;
								}
								String clevel = m.get("clevel").toString();
								int clevel_int;
								if (lib.isNumber2(clevel)){
									clevel_int = Integer.parseInt(clevel);
								} else {
									clevel_int = 0;
								}
								// Counting each row makes the next offset continue after the last
								// one: two pages of 30 rows give an offset of 60.
								rankCnt++;
								Ranklist ranklist = new Ranklist(cid, "clone", cname, rank_int, nickname, statusmsg, sex, friend_int, like_int, 100, photo, creator, clevel_int);
								t_orders.add(ranklist);
							}
						} else {
							// An empty page marks the end of the ranking. successHandler still
							// runs so the locks and overlay are released.
							isEndOfRank = true;
							Log.w("CloneRank", "isEndOfRank = true!");
						}
						successHandler.sendEmptyMessage(1);
					} 
					else {
						final String msg1 = getResources().getString(R.string.network_error);
						failHandler.sendMessage(Message.obtain(failHandler,1,msg1));
					}
					break;
				}
			} else {
				// A retry resends param2 and writes the new count back to time2, so the next
				// failure keeps counting. After the third attempt, network_error is shown.
				int time = time2;
				if (time<3) 
				{  		   
					time++;  		   
					time2 = time;
					ConnectControler conn = new ConnectControler(ConnectControler.URL, param2, IRequestMethod.METHOD.POST);  
					conn.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", param2, time);
					if (AppCon.testmode==1) {
						Log.w("networkerror", "재시도 "+time);
					}
				} else { 
					final String msg = getResources().getString(R.string.network_error);
					failHandler.sendMessage(Message.obtain(failHandler,1,msg));
				}
			}
		}
	};
	/**
	 * Runs on the main thread. It appends the page that was just parsed, triggers a refresh and
	 * releases both locks. For a recommendation list, t_orders is empty, so only the lock release
	 * and refresh take effect.
	 */
	Handler successHandler = new Handler() {		

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			c_orders.addAll(t_orders);
			notiHandler.sendEmptyMessage(1);
			showLoading(false);	
			mLockListView = false;
			sendLock = false;
		}
	};
	
	/**
	 * Static, so that it can be reached through the class. It redraws the static adapter and list
	 * view and is also used after a friend is added.
	 */
	public static Handler notiHandler = new Handler() { 			  		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			c_adapter.notifyDataSetChanged();
			friendlistview.requestLayout();	
		
		}};
		/**
		 * Shows the message carried in msg.obj and releases the same locks and overlay as
		 * successHandler, leaving the list unchanged.
		 */
		Handler failHandler = new Handler() { 		
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				String errorMessage = (msg.obj).toString().trim();
				Toast.makeText(CloneRank.this, errorMessage, Toast.LENGTH_LONG).show();
				showLoading(false);
				mLockListView = false;
				sendLock = false;
			}	        	   		
		};

		/**
		 * GONE removes the overlay from layout instead of only hiding it.
		 */
		private void showLoading(boolean isShow) {
			LinearLayout layer_load = (LinearLayout)findViewById(R.id.layer_load);   
			layer_load.setVisibility(isShow ? View.VISIBLE : View.GONE);
		} 

		/**
		 * Sends rankCnt as the page offset. It sets the scroll and search locks and shows the
		 * overlay, and onNotify's handlers clear them.
		 */
		private void getCloneRankServer(String name, String mode2) {
			mLockListView = true;
			sendLock = true;
			showLoading(true);
			mRank = new HttpHelper();
			String me = AppCon.myEmailid_enc;

			if(AppCon.testmode==1) {
				Log.i("CloneRank", "fname "+ name);
			}

			Map param = mRank.getCloneRank(me, name, rankCnt, mode2);
			if (AppCon.testmode == 1) Log.i("CloneRank", "param "+param);

			ConnectControler conn = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);  
			conn.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", param, 1); 
		}

		/**
		 * Returns "" for a missing key, so callers can call equals without a null check.
		 */
		public String getPref(String filename, String para) {
			SharedPreferences pref = getSharedPreferences(filename, MODE_PRIVATE);
			return pref.getString(para, "");
		}

		/**
		 * Records logInTime before finishing, as onStop also does.
		 */
		public void onBackPressed() {
			AppCon.logInTime = System.currentTimeMillis();
			finish();
		}

		/**
		 * commit writes synchronously before returning.
		 */
		public void savePref(String filename, String para, String value) {
			SharedPreferences pref = getSharedPreferences(filename, MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(para, value);
			editor.commit();
		}
		/**
		 * Copies the preloaded list, which has no further pages, and goes through successHandler so
		 * the lock and overlay are released the same way as for server data.
		 */
		public void addFriendlistReco(String recoType) {
			mLockListView = true;
			showLoading(true);
			if (recoType.equals("reco")) {
				c_orders.addAll(AppCon.list_friend_reco_clone);
			} else {
				c_orders.addAll(AppCon.list_friend_reco_clone_new);
			}
			isEndOfRank = true;
			successHandler.sendEmptyMessage(1);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		/**
		 * Item id 1 carries the action_search view, which collapses back into the icon.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {

			menu.add(Menu.NONE, 1, 1, getString(R.string.find))
			.setIcon(R.drawable.action_bar_search)
			.setActionView(R.layout.action_search)
			.setShowAsAction(
					MenuItem.SHOW_AS_ACTION_IF_ROOM
					| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			return true;
		}

		/**
		 * For item 1, the action view is used as an EditText, the keyboard is forced open and the
		 * editor listener is attached again on each selection. Only IME_ACTION_SEARCH is consumed;
		 * other actions return false.
		 */
		public boolean onOptionsItemSelected(MenuItem item) {

			switch (item.getItemId()) {
			case 1:

				search = (EditText) item.getActionView();
				search.requestFocus();
				imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView arg0, int arg1,
							KeyEvent arg2) {
						boolean handled = false;
						if (arg1==EditorInfo.IME_ACTION_SEARCH) {
							// sendLock ignores new searches while a request is running. An empty
							// query only shows a toast and sends nothing.
							if (!sendLock) {
								searchName = search.getText().toString().trim();
								if (!searchName.equals("")) 
								{
									sendLock = true;
									// a page still waiting for its delay is the old list's
									getCloneRankHandler.removeMessages(1);
									// A new search restarts paging from offset 0 on an empty list.
									c_orders.clear();
									rankCnt=0;
									isEndOfRank = false;
									mode2 = "search";
									search.setText("");
									search.clearFocus();
									imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
									getCloneRankServer(searchName, mode2);
								} else
								{
									final String msg = getResources().getString(R.string.no_name);
									Toast.makeText(CloneRank.this, msg, Toast.LENGTH_LONG).show();
								}
							}
							handled = true;
						}
						return handled;
					}
				}); 

				return true;
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
		}
		@Override
		public void onRestart() {
			// Lib.passCheck runs each time the activity comes back from the stopped state.
			super.onRestart();
			Lib.passCheck(this);
		}
		
		@Override
		public void onStop() {
			super.onStop();
			// Stamps AppCon.logInTime whenever the screen leaves view.
			AppCon.logInTime = System.currentTimeMillis();
		}
		/**
		 * Built at the end of onCreate and read by getView for every row image.
		 */
		DisplayImageOptions options;
		

}
