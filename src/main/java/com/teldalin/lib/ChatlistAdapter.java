/*
 * Backs the chat-room list, filling each row with a thumbnail, an unread badge, the room name with
 * its member count, a preview of the last message and its time. getItemViewType and getView route
 * each position the same way: the MoPub slot at Chatlist_fragment.adPosition (only while the
 * static nativeAd is set) goes through AdapterHelper, Cauly positions go through
 * CaulyNativeAdHelper, and all others inflate row_chatlist. State shared with the rest of the app
 * comes from statics: nativeAd, viewBinder and moPubView here, plus adPosition and chatlistview on
 * Chatlist_fragment.
 */
package com.teldalin.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalin.Gatalk_market.AppCon;
import com.teldalin.Gatalk_market.Chatlist_fragment;
import com.teldalin.Gatalk_market.R;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatlistAdapter extends ArrayAdapter<Chatlist> {
	Context mcontext;
	/**
	 * Same list object handed to super, so clearing or filling it here changes what the
	 * ArrayAdapter counts and returns.
	 */
	private ArrayList<Chatlist> items;
	LayoutInflater vi;
	DisplayImageOptions options;
	Lib lib = new Lib();
	String friendPath, mSdPath0;
	Bitmap thumbnailBitmap = null;
	/****************** MopubNative ***********************/
	AdapterHelper mAdapterHelper;
	/**
	 * Static, so one ad is shared by every instance; while nativeAd is null, both getItemViewType
	 * and getView treat adPosition as an ordinary chat row.
	 */
	public static NativeAd nativeAd;
	public static ViewBinder viewBinder;
	public static View moPubView;
	private static final int YOUR_ITEM_TYPE = 0;
	private static final int YOUR_ITEM_COUNT = 1;

	public ChatlistAdapter(Context context, int r, ArrayList<Chatlist> items) {
		super(context, r, items);
		mcontext = context;
		this.items = items;
		vi = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 친구 프로필사진 캐시 경로설정
		mSdPath0 = lib.mSdPathCache(mcontext);// 캐시에 저장
		// Friend profile pictures get a friend subfolder under the cache path; mkdirs also creates
		// missing parent folders, and its result is not checked.
		friendPath = mSdPath0 + "CloneTalk/" + "friend/";
		File friendDir = new File(friendPath);
		if (!friendDir.isDirectory()) {
			friendDir.mkdirs(); // 디렉토리가 없다면 생성한다.
		}

		/***************** MopubNative *********************/
		mAdapterHelper = new AdapterHelper(mcontext, Chatlist_fragment.adPosition,
				100);
		// Empty URIs and failed loads both fall back to the default profile image; RGB_565 uses 2
		// bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
				.showImageOnFail(R.drawable.thm_general_default_profile_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/***************** MopubNative *********************/
	@Override
	public int getItemViewType(final int position) {

		// Only the single position Chatlist_fragment.adPosition gets type 1, and only while nativeAd is
		// set. Cauly ad rows get type 2, and chat rows type 0.
		return (position == Chatlist_fragment.adPosition && nativeAd != null) ? YOUR_ITEM_TYPE + 1
				: CaulyNativeAdHelper.getInstance().isAdPosition(Chatlist_fragment.chatlistview, position) ? YOUR_ITEM_TYPE + 2
				: YOUR_ITEM_TYPE;
	}

	@Override
	public int getViewTypeCount() {

		// This must cover every value getItemViewType can return, here 0, 1 and 2. Otherwise
		// ListView would recycle an ad view into a chat row, or the reverse.
		return YOUR_ITEM_TYPE + 3;
	}

	/**
	 * Replaces the contents in place rather than swapping lists, so the ArrayAdapter keeps seeing
	 * the new rows; if ar is the items list itself, clear empties it and nothing is added back.
	 */
	public void refreshAdapter(ArrayList<Chatlist> ar) {
		items.clear();
		items.addAll(ar);
		notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// These conditions must match getItemViewType exactly, or a recycled view of the wrong
		// type reaches this branch.
		if (position == Chatlist_fragment.adPosition && nativeAd != null) {
			final View adView = mAdapterHelper.getAdView(convertView, parent,
					nativeAd, viewBinder);
			// Set the MoPubNativeEventListener
			nativeAd.setMoPubNativeEventListener(moPubNativeListener);
			return adView;
		}
		// Cauly rows return convertView through the Cauly helper; their own view type keeps chat
		// rows out of it.
		if (CaulyNativeAdHelper.getInstance().isAdPosition(
				Chatlist_fragment.chatlistview, position)) {
			v = CaulyNativeAdHelper.getInstance().getView(
					Chatlist_fragment.chatlistview, position, convertView);
			return v;
		} else {
			if (v == null) {
				// Inflated without a parent, so the layout's root layout params are not applied.
				v = vi.inflate(R.layout.row_chatlist, null);
			}
			final Chatlist row = items.get(position);

			if (row != null) {

				FrameLayout f01 = (FrameLayout) v.findViewById(R.id.l01);
				LinearLayout l001 = (LinearLayout) v.findViewById(R.id.l001);

				final ImageView thumbnail = (ImageView) v
						.findViewById(R.id.thumbnail);
				final TextView newme = (TextView) v.findViewById(R.id.newme);
				final TextView toptext = (TextView) v.findViewById(R.id.toptext);
				final TextView bottomtext = (TextView) v
						.findViewById(R.id.bottomtext);
				final TextView timetext = (TextView) v
						.findViewById(R.id.timetext);
				final TextView gno = (TextView) v.findViewById(R.id.gno);

				// Theme colours are reapplied on every bind because recycled views keep whatever a
				// previous row set.
				if(toptext != null) {
					toptext.setTextColor(lib.thmColor(mcontext.getApplicationContext(), "thm_general_default_list_item_title_font_color"));
				}
				if(bottomtext != null) {
					bottomtext.setTextColor(lib.thmColor(mcontext.getApplicationContext(), "thm_chatlist_message_font_color"));
				}

				if (l001 != null) {
					l001.setVisibility(View.VISIBLE);
				}

				if (thumbnail != null) { // 썸네일
					// More than two members marks a group room, which shows a locally saved room
					// photo; one-to-one rooms load the partner's photo from the server.
					if (row.getMember() > 2) {// 단체방일 경우
						// CID의 /을 §으로 바꿈
						String chid2 = row.getCid().replace("/", "§");
						// Slashes in the room id would be read as folders, so they are replaced to
						// keep the photo a single file name.
						String thumnailPath = mSdPath0
								+ "chattingRoomPhoto/" + chid2 + ".png";
						File outputFile = new File(thumnailPath);
						if (outputFile.exists() == true) {
							if (AppCon.testmode == 1) {
								Log.w("그룹챗 사진", thumnailPath);
							}

							ImageLoader.getInstance().displayImage(
									"file://" + thumnailPath, thumbnail, options);
						} else {
							ImageLoader imageLoader = ImageLoader.getInstance();
							// Used when no room photo has been saved locally.
							imageLoader.displayImage("drawable://2131231140", thumbnail,
									options);
						}
					} else {// 보통 1:1 채팅일 경우
						// The server image name is the stored photo name plus "1", e.g. "abc"
						// becomes "abc1"; an empty name requests the default profile image file
						// instead.
						String photo = row.getPhoto() + "1";
						
						if (row.getPhoto().equals("")) {
					        photo = "thm_general_default_profile_image.png";
							
						}
						ImageLoader.getInstance().displayImage(
								AppCon.IP_main_server
										+ "/profileview.php?img=" + photo,
								thumbnail, options);
					}
				}

				if (newme != null) {
					// "0" means no unread messages: the badge background and text are cleared; any
					// other value is shown as the badge text.
					if (!row.getNewme().equals("0")) {
						newme.setBackgroundResource(R.drawable.newme);
						newme.setText(row.getNewme());
					} else {
						newme.setBackgroundResource(0);
						newme.setText("");
					}
				}

				if (toptext != null) {
					// 그룹채팅방인 경우, 맴버수
					if (row.getMember() > 2) {
						// For example 5 members gives "(5명)" under the Korean locale and "(5)"
						// otherwise; one-to-one rooms clear the count so a recycled group row does
						// not leave it behind.
						if (AppCon.mlocale.equals("ko")) {
							gno.setText("("+String.valueOf(row.getMember())+"명)");
						}else{
							gno.setText("("+String.valueOf(row.getMember())+")");	
						}
					}else // 1:1 채팅인경우
					{
						gno.setText("");	
					}

					toptext.setText(row.getRoomname()); // 채팅방이름
				}

				if (bottomtext != null) { // 채팅내용표시
					// Precedence is text, then emoticon, then photo; a message that is empty or
					// blank falls through to the attachment checks.
					String msg = row.getMessage();
					// 일반메세지인 경우
					if (!msg.trim().equals("")
							& msg.length() != 0
							& !msg.equals(" ")) {
						bottomtext.setText(row.getMessage());
						// Clears an icon left by a recycled emoticon or photo row.
						bottomtext.setCompoundDrawables(null, null, null, null);
					} // 이모티콘인경우
					else if (!row.getEmoti().equals("")) {
						bottomtext.setText(" (Emoticon)");
						
						Drawable d = lib.thmDraw(getContext(), "icon_emoticon");
						int w = d.getIntrinsicWidth();
						int h = d.getIntrinsicHeight();
						// Height-to-width ratio of the theme icon, used to keep its shape when
						// scaled.
						double asp = (double) h / (double) w;
						
						int wd = (int) (TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 12, mcontext
								.getResources().getDisplayMetrics()));
						// The icon is drawn 12dp wide and 12dp times the ratio high; a 40x30 icon
						// gives a ratio of 0.75, so it is 12dp by 9dp.
						int hd = (int) (TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, (float) (12 * asp), mcontext
								.getResources().getDisplayMetrics()));
			
						if (d != null) {
							// setCompoundDrawables draws with the bounds set here, not the
							// intrinsic size.
							d.setBounds(0, 0, wd, hd);
							bottomtext.setCompoundDrawables(d, null, null, null);
						}
					} // 사진인경우
					else if (!row.getPhotoSend().equals("")) {
						bottomtext.setText(" (Photo)");
						
						// Same sizing as the emoticon icon, using the photo icon.
						Drawable d = lib.thmDraw(getContext(), "icon_photo");
						
						int w = d.getIntrinsicWidth();
						int h = d.getIntrinsicHeight();
						double asp = (double) h / (double) w;
						
						int wd = (int) (TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 12, mcontext
								.getResources().getDisplayMetrics()));
						int hd = (int) (TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, (float) (12 * asp), mcontext
								.getResources().getDisplayMetrics()));
			
						if (d != null) {
							d.setBounds(0, 0, wd, hd);
							bottomtext.setCompoundDrawables(d, null, null, null);
						}
					} // 에러인경우
					else {
						// Shown when there is no text, emoticon or photo.
						bottomtext.setText("Error!");
						bottomtext.setCompoundDrawables(null, null, null, null);
					}
				}

				if (timetext != null) {
					Date date = new Date();
					SimpleDateFormat sdfNow = new SimpleDateFormat(
							AppCon.mdateform);
					// The row date must be stored as text in AppCon.mdateform for this equality
					// check to show the time on today's rows.
					String today = sdfNow.format(date);
					// 오늘 날짜면 시간만 표시
					if (row.getDate().equals(today))
						timetext.setText(row.getTime());
					else
						// 날짜가 오늘이 아니면 날짜를 표시해 줌
						timetext.setText(row.getDate());
				}
			}
			return v;
		}
	}

	/***************** MopubNative *********************/
	NativeAd.MoPubNativeEventListener moPubNativeListener = new NativeAd.MoPubNativeEventListener() {
		// The listener only logs impressions and clicks.
		@Override
		public void onImpression(View view) {
			Log.d("MoPub", "Native ad recorded an impression.");
		}

		@Override
		public void onClick(View view) {
			Log.d("MoPub", "Native ad recorded a click.");
		}
	};

}
