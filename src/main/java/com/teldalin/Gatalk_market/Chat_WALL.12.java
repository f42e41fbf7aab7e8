package com.teldalin.Gatalk_market;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import com.admixer.ads.AdViewListener;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.ScalableImageView;
import com.teldalin.viewpagerindicator.IconPagerAdapter;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.misc.Utilities;
import java.io.File;
import java.util.ArrayList;

public class Chat_WALL extends AppCompatActivity implements AbsListView.OnScrollListener, TextToSpeech.OnInitListener,
															CaulyAdViewListener, CaulyNativeAdViewListener, AdViewListener, MoPubView.BannerAdListener {
	private Lib lib = new Lib();

	private int sharei = 0;
	private int sharenos = 0;
	private int sharenoe = 0;
	private Intent intent;

	private float textSize = AppCon.TEXT_SIZE_NORMAL.longValue();
	private DisplayImageOptions options;
	private FrameLayout layout;

	private FriendInfo info;
	private ArrayList<ChatData> m_orders;
	String ChatData = "";
	protected String[] CONTENT = new String[] {"This", "Is", "A"};
	protected final String[] ICONS = new String[] {
		"emoti_icon_basic",
		"emoti_icon_clo",
        "emoti_icon_st"
	};

	private class startDB extends Thread {
        public void run() {
            startServiceDB();
        }
    }

    private class chkUserServer extends Thread {
        public void run() {
            chkUser();
        }
    }

    private class ChatAdapter extends ArrayAdapter<ChatData> {
		int VIEW_TYPE_ROW_DATE = 0;
		int VIEW_TYPE_ROW_INVITE = 1;
		int VIEW_TYPE_ROW_ME = 2;
		int VIEW_TYPE_ROW_YOU = 3;
		
		private ArrayList<ChatData> items;
	    LayoutInflater vi;

	    public ChatAdapter(Context context, int textViewResourceId, ArrayList<ChatData> items) {
	            super(context, textViewResourceId, items);
	            this.items = items;
	            vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	    
        @Override
        public int getItemViewType(int position) {
			String type = m_orders.get(position).getCtype();
			if(type.equals("date")) {
				return VIEW_TYPE_ROW_DATE;
			} else if(type.equals("invite") | type.equals("leave")) {
				return VIEW_TYPE_ROW_INVITE;
			} else if(type.equals("me")) {
				return VIEW_TYPE_ROW_ME;
			} else {
				return VIEW_TYPE_ROW_YOU;
			}			
        }
        
        @Override
        public int getViewTypeCount() {
        	// Must stay equal to the number of VIEW_TYPE_ROW_* values (0 to 3) so ListView
        	// recycles each row only into a view inflated for the same type.
        	return 4;
        }
		
	    public class ViewHolder {
			public class HolderDate{
				LinearLayout l_date;
				TextView time1;
			}
			public class HolderInvite{
				LinearLayout l_invite;
				TextView invite;
				ImageView invimg;
			}
			public class HolderMe{
				LinearLayout l_me;
				LinearLayout timeLayerMe;
				TextView metalk;
				TextView metime;
				ScalableImageView emoti_me;
				ScalableImageView photo_me;
				TextView notreadme;
				Button resend;
			}
			public class HolderYou{
				LinearLayout l_you;			
				LinearLayout bubbleLayerYou;
				LinearLayout timeLayerYou;
				FrameLayout buttonLayerYou;			
				Button linkB;
				ImageView thumbnailYou;
				TextView topTextYou;
				TextView timeTextYou;
				TextView bottomTextYou;
				ScalableImageView emoti_you;
				ScalableImageView photo_you;
				TextView notreadyou;
			}
		}
	    
	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		View v = row;
		ViewHolder.HolderDate hDate;
		ViewHolder.HolderInvite hInvite;
		ViewHolder.HolderMe hMe;
	    ViewHolder.HolderYou hYou;
	    
	    final ChatData item = items.get(position);
	    
		if (item != null) {
			int type = getItemViewType(position);
			// A recycled row passed in as row always matches this position's type because
			// getItemViewType and getViewTypeCount agree, so each branch can cast getTag to its
			// own holder.
			if(type == VIEW_TYPE_ROW_DATE) {
				if (v == null) {
					v = vi.inflate(R.layout.row_chat_date, null);
					hDate = new ViewHolder().new HolderDate();
					hDate.l_date = (LinearLayout) v.findViewById(R.id.layer00);
					hDate.time1 = (TextView) v.findViewById(R.id.bottomtext00);
					hDate.l_date.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_bg"));
					v.setTag(hDate);
				} else {
					hDate = (ViewHolder.HolderDate)v.getTag();
				}
				
				if (item != null) {
					hDate.time1.setText(item.getDate());
				}
			} else if(type == VIEW_TYPE_ROW_INVITE) {
				if (v == null) {
					v = vi.inflate(R.layout.row_chat_invite, null);
					hInvite = new ViewHolder().new HolderInvite();
					hInvite.l_invite = (LinearLayout) v.findViewById(R.id.layer03);
					hInvite.invite = (TextView) v.findViewById(R.id.bottomtext03);
					hInvite.invimg = (ImageView) v.findViewById(R.id.invite);
					hInvite.l_invite.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_bg"));
					v.setTag(hInvite);
				} else {
					hInvite = (ViewHolder.HolderInvite)v.getTag();
				}
				if(item.getCtype().equals("invite")) hInvite.invimg.setImageResource(R.drawable.chatroom_invite);
				if(item.getCtype().equals("leave")) hInvite.invimg.setImageResource(R.drawable.chatroom_leave);
				hInvite.invite.setText(item.getMessage());
			} else if (type == VIEW_TYPE_ROW_ME) {				
				if (v == null) {
					v = vi.inflate(R.layout.row_chat_me, null);
					hMe = new ViewHolder().new HolderMe();
					hMe.l_me = (LinearLayout) v.findViewById(R.id.layer01);
					hMe.timeLayerMe = (LinearLayout) v.findViewById(R.id.timel_me);
					hMe.metime = (TextView) v.findViewById(R.id.timetext01);
					hMe.metalk = (TextView) v.findViewById(R.id.bottomtext01);
					hMe.resend = (Button) v.findViewById(R.id.resend);
					hMe.notreadme = (TextView) v.findViewById(R.id.notread_me);
					hMe.emoti_me = (ScalableImageView) v.findViewById(R.id.emoti_me);
					hMe.photo_me = (ScalableImageView) v.findViewById(R.id.photo_me);
					hMe.metalk.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_my_message_font_color"));
					hMe.metime.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_infobox_time_font_color"));
					hMe.timeLayerMe.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_me_bg"));
					hMe.metalk.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
					v.setTag(hMe);
				} else {
					hMe = (ViewHolder.HolderMe)v.getTag();
				}
				
				if (item != null) {
					// The marker "errSend1010" is removed before display and before the text is
					// captured for a resend, so a resent message never carries it.
					final String msg = item.getMessage().replace("errSend1010", "");
					final String emoti = item.getEmoti();
					final String photosend = item.getPhotosend();
					
					// Sent "0" marks a failed send: the time box is swapped for the resend button.
					// Both branches set visibility because the view may be recycled from a row in
					// the other state.
					if(item.getSent().equals("0")) {
						hMe.timeLayerMe.setVisibility(View.GONE);
						hMe.resend.setVisibility(View.VISIBLE);
						hMe.resend.setOnClickListener(new View.OnClickListener() {			
							@Override
							public void onClick(View v) {
								// position is captured as final so the confirm dialog acts on the
								// row that was clicked, not on whatever row this view shows later.
								resendConfirm(msg, emoti, photosend, position);
							}
						});
					} else {
						hMe.timeLayerMe.setVisibility(View.VISIBLE);
						hMe.resend.setVisibility(View.GONE);
					}
					
					hMe.metalk.setText(msg);
					hMe.metime.setText(item.getTime());
					String notready = item.getNotread();
					// A count of "0" shows as blank rather than the digit; any other value is
					// shown as given.
					if(notready.equals("0")) {
						notready = "";
					}
					hMe.notreadme.setText(notready);
					
					if(!msg.equals("")) {
						hMe.metalk.setVisibility(View.VISIBLE);
						// Rows from sharenos to sharenoe inclusive get the selection bubble while
						// sharei is positive; e.g. sharei 1, sharenos 3, sharenoe 5 highlights
						// positions 3, 4 and 5.
						if((sharei > 0) & (position >= sharenos) & (position <= sharenoe)) {
							hMe.metalk.setBackgroundResource(R.drawable.bubble_rs);
						} else {
							hMe.metalk.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_bubble_me_bg"));
						}
					} else {
						// The background is cleared as well as hidden so a recycled view does not
						// keep a bubble from an earlier row.
						hMe.metalk.setBackgroundResource(0);
						hMe.metalk.setVisibility(View.GONE);
					}
					
					// Emoticon wins over photo: when both are set, only the emoticon is shown.
					if(!item.getEmoti().equals("")) {
						hMe.emoti_me.setVisibility(View.VISIBLE);
						String emotiURL = "emoti_"+item.getEmoti();
						// getIdentifier returns 0 for an unknown name, so an emoticon without a
						// drawable leaves the image view as it was rather than failing.
						int resID = getApplicationContext().getResources().getIdentifier(emotiURL,    "drawable",  getApplicationContext().getPackageName());
						if(resID!=0) {
							hMe.emoti_me.setImageResource(resID);
						}
						hMe.photo_me.setImageResource(0);
						hMe.photo_me.setVisibility(View.GONE);
					} else {
						if(!item.getPhotosend().equals("")) {
							hMe.photo_me.setVisibility(View.VISIBLE);
							
							// The "t" suffix selects a separate local file; nothing is drawn if
							// that file does not exist, and a recycled view may still show its
							// previous image.
							String photoURL = item.getPhotosend() + "t";
							if(new File(photoURL).exists()) {
								// The authority string must match the FileProvider declared for
								// this package, or getUriForFile throws.
								Uri photoURI = FileProvider.getUriForFile(Chat_WALL.this, "com.teldalin.Gatalk_market.fileprovider", new File(photoURL));
								hMe.photo_me.setImageURI(photoURI);
							}
							hMe.emoti_me.setImageResource(0);
							hMe.emoti_me.setVisibility(View.GONE);
						} else {
							hMe.emoti_me.setImageResource(0);
							hMe.emoti_me.setVisibility(View.GONE);
							hMe.photo_me.setImageResource(0);
							hMe.photo_me.setVisibility(View.GONE);
						}
					}
				}
			} else {
				if (v == null) {
					v = vi.inflate(R.layout.row_chat_you, null);
					hYou = new ViewHolder().new HolderYou();
					hYou.l_you = (LinearLayout) v.findViewById(R.id.layer02);
					hYou.bubbleLayerYou = (LinearLayout) v.findViewById(R.id.bubble_layer01);
					hYou.timeLayerYou = (LinearLayout) v.findViewById(R.id.timel_you);
					hYou.buttonLayerYou = (FrameLayout) v.findViewById(R.id.button_layer01);
					hYou.linkB = (Button) v.findViewById(R.id.button01);
					hYou.thumbnailYou = (ImageView) v.findViewById(R.id.thumbnail02);
					hYou.topTextYou = (TextView) v.findViewById(R.id.toptext02);
					hYou.bottomTextYou = (TextView) v.findViewById(R.id.bottomtext1);
					hYou.timeTextYou = (TextView) v.findViewById(R.id.timetext02);
					hYou.notreadyou = (TextView) v.findViewById(R.id.notread_you);
					hYou.emoti_you = (ScalableImageView) v.findViewById(R.id.emoti_you);
					hYou.photo_you = (ScalableImageView) v.findViewById(R.id.photo_you);
					hYou.timeLayerYou.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_info_me_bg"));
					hYou.timeTextYou.setTextColor(lib.thmColor(getApplicationContext(), "thm_chatroom_infobox_time_font_color"));
					hYou.bottomTextYou.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
					v.setTag(hYou);
				} else {
					hYou = (ViewHolder.HolderYou)v.getTag();
				}
				
				if (item != null) {
					if(item.getPkg().equals("")) {
						hYou.buttonLayerYou.setVisibility(View.GONE);
					} else {
						hYou.buttonLayerYou.setVisibility(View.VISIBLE);
						final String pkg = item.getPkg();
						// This exact key shows the point label; the click handler below does
						// nothing for it.
						if(pkg.equals("포인트받기dev0425")) {
							hYou.linkB.setText(getResources().getString(R.string.point));
						} else if(pkg.contains("managerhandover_dev1213_")) {
							hYou.linkB.setText(getResources().getString(R.string.accept));
						}
						
						hYou.linkB.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The point button does nothing on click
								if(!pkg.equals("포인트받기dev0425")) {
									if(pkg.contains("managerhandover_dev1213_")) {
										info.A="매니저수락";
										info.where = pkg.replace("managerhandover_dev1213_", "");
										sendChat(getResources().getString(R.string.manager_handover_agree), "", "");
									} else {
										Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pkg));
										startActivity(market);
									}
								}
							}
						});
					}
						
					hYou.thumbnailYou.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FriendInfo personinfo = new FriendInfo();
							personinfo.fid = item.getFid();
							personinfo.name = item.getName();
							personinfo.nickname = item.getNickname();
							personinfo.age = "ProfileView";
							// These extras go on the activity's field intent, not on the new
							// Intent declared below, so MiniProfile receives only personinfo.
							intent.putExtra("photoL", item.getPhoto());
							intent.putExtra("nickname", item.getNickname());
							intent.putExtra("masmsg", item.getMessage());

							Intent intent = new Intent(Chat_WALL.this, MiniProfile.class);
							intent.putExtra("personinfo", personinfo);
							startActivity(intent);
						}
					});
					
					// A row with no message, photo and emoticon leaves every view as set by
					// whatever row the view showed before.
					if(item.getMessage().equals("") & item.getPhoto().equals("") & item.getEmoti().equals("")) {
					} else {
						hYou.thumbnailYou.setVisibility(View.VISIBLE);
						hYou.topTextYou.setVisibility(View.VISIBLE);
						hYou.timeLayerYou.setVisibility(View.VISIBLE);

						hYou.topTextYou.setText(item.getNickname());
						hYou.bottomTextYou.setText(item.getMessage());
						hYou.timeTextYou.setText(item.getTime());
						
						String notready = item.getNotread();
						if(notready.equals("0")) {
							notready = "";
						}
						hYou.notreadyou.setText(notready);
						
						if(!item.getMessage().equals("")) {
							hYou.bubbleLayerYou.setVisibility(View.VISIBLE);
							if((sharei > 0) & (position >= sharenos) & (position <= sharenoe)) {
								hYou.bubbleLayerYou.setBackgroundResource(R.drawable.bubble_ls);
							} else {
								hYou.bubbleLayerYou.setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_chatroom_message_bubble_you_bg"));
							}
						} else {
							// Only the background is cleared; the bubble layer stays visible.
							hYou.bubbleLayerYou.setBackgroundResource(0);
						}
							
						// The profile photo name gets a "1" suffix before being requested from the
						// server; an empty photo falls back to the default profile image file.
						String photo = item.getPhoto() + "1";
						if(item.getPhoto().equals("")) {
							photo = "thm_general_default_profile_image.png";
						}

						ImageLoader.getInstance().displayImage(AppCon.IP_main_server + "/profileview.php?img="+photo, hYou.thumbnailYou, options);
							
						if(!item.getEmoti().equals("")) {
							hYou.emoti_you.setVisibility(View.VISIBLE);
							String emotiURL = "emoti_"+item.getEmoti();
							Context context = getApplicationContext();
							int resID = context.getResources().getIdentifier(emotiURL, "drawable", context.getPackageName());
							if(resID!=0) {
								hYou.emoti_you.setImageResource(resID);
							}
						} else {
							hYou.emoti_you.setImageResource(0);
							hYou.emoti_you.setVisibility(View.GONE);
						}

						if(!item.getPhotosend().equals("")) {
							hYou.photo_you.setVisibility(View.VISIBLE);

							// Logged only when AppCon.testmode is 1.
							if(AppCon.testmode == 1) Log.w("getPhotosend() user", item.getPhotosend() + " - " + item.getNickname() + " - " + position);

							// The image name gets a "1" suffix, as the profile thumbnail does.
							String photoURL = AppCon.IP_main_server + "/photoview.php?img="+item.getPhotosend()+"1";
							ImageLoader.getInstance().displayImage(photoURL, hYou.photo_you, options);
						} else {
							hYou.photo_you.setImageResource(0);
							hYou.photo_you.setVisibility(View.GONE);
						}
					}
				}
			}
		}
		return v;
	}
	
	}

	String quotTitle = "";
	
	private class sendQuotation extends Thread {
        public void run() {
            sendQuotation(quotTitle);
        }
    }

	class EmoticonList {
		private String Name;
		private String Thumb;
		private String Image;
		private String Message;
		private String Friendship;
		private String Relation;
		private String isPhoto;
		
		public EmoticonList(String Name,String Thumb,String Image,String Message,String Friendship,String Relation, String isPhoto) {
			this.Name = Name;
			this.Thumb = Thumb;
			this.Image = Image;
			this.Message = Message;
			this.Friendship = Friendship;
			this.Relation = Relation;
			this.isPhoto = isPhoto;
		}
		
		public String getName() { return Name; }
		public String getThumb() { return Thumb; }
		public String getImage() { return Image; }
		public String getMessage() { return Message; }
		public String getFriendship() { return Friendship; }
		public String getRelation() { return Relation; }
		public String getisPhoto() { return isPhoto; }
	}
	
	public class ImageAdapter extends ArrayAdapter<EmoticonList> {
		private ArrayList<EmoticonList> items;
	    LayoutInflater vi;

	    public ImageAdapter(Context context, int textViewResourceId, ArrayList<EmoticonList> items) {
	            super(context, textViewResourceId, items);
	            this.items = items;
	            vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
		
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final EmoticonList item = items.get(position);
		if (v == null) {
			v = vi.inflate(R.layout.row_emoticon, null);
		}
		ScalableImageView t = (ScalableImageView) v.findViewById(R.id.thumbnail00);
		t.setFocusable(false);
		// t is already dereferenced by setFocusable above, so a missing view throws before this
		// check.
		if (t != null) {
			String emotiThumbFile = "emoti_"+item.getThumb()+"_t";
			int resID = getApplicationContext().getResources().getIdentifier(emotiThumbFile, "drawable",  getApplicationContext().getPackageName());
			if(resID!=0) {
				t.setImageResource(resID);
			}
		}
		return v;
	}

	}
	
	class GoogleMusicAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
		    super(fm);
		}

		@Override
		public Fragment getItem(int position) {
		    // Unlike getPageTitle, this indexes CONTENT directly, so getCount must not exceed
		    // CONTENT.length or ICONS.length.
		    return EmoticonFragment.newInstance(CONTENT[position]);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public String getIconResId(int position) {
			return ICONS[position];
		}

		@Override 
		public int getCount() {
		    return CONTENT.length;
		}
	}

	private boolean result_r_unity = false;
	private boolean result_s_unity = false;
	/**
	 * The result flags are written on the UI thread when ready but directly in the other
	 * callbacks.
	 */
	private class UnityAdsListener implements IUnityAdsListener {
		@Override
		public void onUnityAdsReady(final String zoneId) {
			Utilities.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only "video", "defaultZone" and "rewardedVideo" (0 to 2) enable the movie
					// button; "rewardedVideoZone" maps to 3 and unknown zones to -1, and neither
					// changes anything.
					int num = -1;
					switch(zoneId) {
						case "video":					num = 0; break;
						case "defaultZone":				num = 1; break;
						case "rewardedVideo":			num = 2; break;
						case "rewardedVideoZone":	    num = 3; break;
						default:						num = -1; 
					}
			
					if(num == 0 || num == 1 || num == 2) {
						result_r_unity = true;
						result_s_unity = true;
						changeMovieButton(true);
					}
				}
			});
			// Runs right away on the calling thread, possibly before the posted block above.
			toast("Ready", zoneId);
		}
		@Override
		public void onUnityAdsStart(String zoneId) {
			toast("Start", zoneId);
			
			// The button is disabled and both flags cleared once playback starts, so it stays off
			// until the next ready callback.
			changeMovieButton(false);
			
			result_r_unity = false;
			result_s_unity = false;
		}
		@Override
		public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
			toast("Finish", zoneId + " " + result);
			if (result == UnityAds.FinishState.COMPLETED) {
				// Experience is given only for a completed "rewardedVideo"; skipped or errored
				// plays and other zones give nothing.
				if(zoneId.equals("rewardedVideo")) {
					Log.d("ad_movie_unity", "Video Completed! - " + zoneId);
					giveExp("movie");
				}
			}
		}
		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
			toast("Error", error + " " + message);
			
			// After an error the r flag is set true and the s flag false, so the two flags differ
			// only here.
			result_r_unity = true;
			result_s_unity = false;
			
			AppCon.movieSchedule.equals("1");
		}
		private void toast(String s1, String s2) {
			Log.d("ad_movie_unity", s1 + ": " + s2);
		}
	}
}
