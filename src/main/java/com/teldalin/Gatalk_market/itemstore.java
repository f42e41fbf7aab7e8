/*
 * Runs an Android item-store screen that lists paid items with prices, shows the user's point
 * balance, and starts purchases either in the itempurchase activity or through Google Play
 * Billing. onCreate loads names, descriptions and views and adds touch effects; onResume then
 * refreshes points and product state through ChkProduct and calls updateUI, which sets the texts
 * and click listeners on every resume. Most rows pack a FriendInfo (name, item code, price,
 * description, duration) and hand it to itempurchase. Row l5 instead confirms and runs the billing
 * chain goGooglePurchaseNew → purchasesUpdatedListener → processPurchaseList → acknowledgePurchase
 * or consumePurchase, which share the billingClient field.
 */
package com.teldalin.Gatalk_market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.teldalin.lib.ChkProduct;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Store activity; the fields below pair up by suffix (item_name_X_i, item_code_X, price_X,
 * message_X, item_end_X) to describe one row each.
 */
public class itemstore  extends AppCompatActivity {

	//////////////////////////////////////////////////////////// String부분	
	public String mSdPath0;
	
	int  point_earned = 0;
	int  point_tot = 0;

	/**
	 * Display names for each row; most are filled from string resources in onCreate, while
	 * item_name_002_i and item_name_007_i keep their literal defaults and item_name_005_i's
	 * literal is overwritten there.
	 */
	String item_name_0001_i;
	String item_name_0002_i;
	String item_name_0003_i;
	String item_name_0004_i;
	String item_name_001_i;
	String item_name_006_i;
	String item_name_002_i = "끝말 잇기";
	String item_name_003_i;
	String item_name_004_i;
	String item_name_005_i = "100년간 광고 없애기";
	String item_name_007_i = "";
	
	String message0001;
	String message0002;
	String message0003;
	String message0004;
	public static  String message001;
	String message003;
	String message004;
	String message005;
	String message006;
	String message007 = "";
	
	static final String TAG_inb  = "Google INB";

	/**
	 * Item codes travel to itempurchase as FriendInfo.nickname; being static, they are shared by
	 * all instances of this class.
	 */
	public static String item_code_0001 = "m_clone_buy_001";
	public static String item_code_0002 = "m_clone_buy_002";
	public static String item_code_0003 = "link_buy_001";
	public static String item_code_0004 = "link_buy_002";
	public static String item_code_001 = "backchange";
	public static String item_code_003 = "adfree_01";
	public static String item_code_004 = "adfree_02";
	//////////////////////////////////////////////////////////// int부분
	
	int  price_0001 = 50;
	/**
	 * Prices are shown by appending the unit resource string, so a price of 50 appears as "50"
	 * followed by that unit text, and sent to itempurchase as text in FriendInfo.age.
	 */
	int  price_0002 = 500;
	int  price_0003 = 10;
	int  price_0004 = 100;
	public static int price_001 = 70;
	int  price_002 = 30;
	int  price_003 = 100;
	int  price_004 = 300;
	int  price_005 = 2900;
	int  price_006 = 30;
	int  price_007 = 200;
	
	/**
	 * Durations are sent to itempurchase as text in FriendInfo.A; 365 * 100 evaluates to 36500 and
	 * is sent as "36500", while item_end_003 and item_end_004 send "7" and "30".
	 */
	int item_end_0001 = 365 * 100;
	int item_end_0002 = 365 * 100;
	int item_end_0003 = 365 * 100;
	int item_end_0004 = 365 * 100;
	public static int item_end_001 = 365 * 100;
	int item_end_002 = 365 * 100;
	int item_end_003 = 7;
	int item_end_004 = 30;
	int item_end_005 = 365 * 100;
	int item_end_006 = 7;
	int item_end_007 = 365 * 100;
	
	String end_day_0001 = "";
	String end_day_0002 = "";
	String end_day_0003 = "";
	String end_day_0004 = "";
	String end_day_001 = "";
	String end_day_002 = "";
	String end_day_003 = "";
	String end_day_004 = "";
	String end_day_005 = "";
	String end_day_006 = "";
	String end_day_007 = "";
	
	String end_day_0001_m = "0";
	String end_day_0002_m = "0";
	String end_day_0003_m = "0";
	String end_day_0004_m = "0";
	static String end_day_001_m = "0";
	String end_day_002_m = "0";
	String end_day_003_m = "0";
	String end_day_004_m = "0";
	String end_day_005_m = "0";
	String end_day_006_m = "0";
	String end_day_007_m = "0";
	
	/**
	 * Incremented by successResistItemHandler_ad_free each time chkProduct reports add == 1.
	 */
	int product = 0;
	int NG = 0;
	int back = 1;
	//////////////////////////////////////////////////////////// Button
	Button pButton;
	//////////////////////////////////////////////////////////// layout
	private String unit;
	LinearLayout l01;
	LinearLayout l02;
	LinearLayout l03;
	LinearLayout l04;
	LinearLayout l1;
	LinearLayout l3;
	LinearLayout l4;
	LinearLayout l5;
	//////////////////////////////////////////////////////////// Textview
	TextView t0;
	TextView t01;
	TextView t02;
	TextView t03;
	TextView t04;
	TextView t1;
	TextView t2;
	TextView t3;
	TextView t4;
	TextView t40;
	TextView t5;
	TextView t30;
	TextView p0;
	TextView p01;
	TextView p02;
	TextView p03;
	TextView p04;
	TextView p1;
	TextView p2;
	TextView p3;
	TextView p30;
	TextView p4;
	TextView p40;
	TextView p5;
	TextView newi;
	String type;
	String imeistring;
	String imsistring;
	String model;
	String brand;
	String phoneNum;
	String point_code_save;
	
	//////////////////////////////////////////////////////////// Arraylist
	ArrayList<String> ty;
	ArrayList<String> acc;
	ArrayList<String> list_point_enc;
	String account;

	//////////////////////////////////////////////////////////// Intent
	Intent intent;
	//////////////////////////////////////////////////////////// 구글결제
	private BillingClient billingClient;
	/**
	 * Holds the SkuDetails whose SKU matched the requested code; it is the value handed to the
	 * billing flow.
	 */
	SkuDetails SKU_DETAIL_01;

	//////////////////////////////////////////////////////////// 기타
	ChkProduct chkProduct;
	/**
	 * Supplies the themed action-bar drawable and the press effect used by every row's touch
	 * listener.
	 */
	Lib lib = new Lib();

	/**
	 * Static reference set in onCreate; savePref and getPref read the MODE_PRIVATE constant
	 * through it.
	 */
	public static Context mContext;

	////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Assigned before the getPref calls below; the stored "setting"/"orientation" value picks
		// landscape or portrait, and any other value, including an absent key, leaves orientation
		// as it is.
		mContext = this;
		//////////////////////////////////////////////////////////// 레이아웃
		if(getPref("setting","orientation").equals("가로"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(getPref("setting","orientation").equals("세로"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The orientation is requested before super.onCreate and setContentView so the layout is
		// inflated in the chosen orientation.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.itemstore);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setTitle(getResources().getString(R.string.itemstore));
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));

		//////////////////////////////////////////////////////////// 이름 입력
		unit = getResources().getString(R.string.cell);
		// unit is the suffix appended to every price and to the point balance.
		item_name_0001_i = getResources().getString(R.string.clone_product_01);
		item_name_0002_i = getResources().getString(R.string.clone_product_02);
		item_name_0003_i = getResources().getString(R.string.clone_product_03);
		item_name_0004_i = getResources().getString(R.string.clone_product_04);
		item_name_001_i = getResources().getString(R.string.wall2);
		item_name_003_i = getResources().getString(R.string.kill_add_7);
		item_name_004_i = getResources().getString(R.string.kill_add_30);
		item_name_005_i = getResources().getString(R.string.kill_add_100);
		item_name_006_i = getResources().getString(R.string.kill_add_7_r);
		//////////////////////////////////////////////////////////// message
		message0001 = getResources().getString(R.string.clone_product_info);
		// All four clone/link rows show the same description resource; message001 is static like
		// item_code_001 and price_001.
		message0002 = getResources().getString(R.string.clone_product_info);
		message0003 = getResources().getString(R.string.clone_product_info);
		message0004 = getResources().getString(R.string.clone_product_info);
		message001 = getResources().getString(R.string.wall2_info);
		message003 = getResources().getString(R.string.kill_add_7);
		message004 = getResources().getString(R.string.kill_add_30);
		message005 = getResources().getString(R.string.kill_add_100);
		message006 = getResources().getString(R.string.kill_add_7_r);
		//////////////////////////////////////////////////////////// button
		l01 = (LinearLayout) findViewById(R.id.l01);
		l02 = (LinearLayout) findViewById(R.id.l02);
		l03 = (LinearLayout) findViewById(R.id.l03);
		l04 = (LinearLayout) findViewById(R.id.l04);

		// In "p" mode the four rows l01 to l04 are hidden, although updateUI still fills their
		// texts and sets their click listeners.
		if(AppCon.mode.equals("p")){
			l01.setVisibility(View.GONE);
			l02.setVisibility(View.GONE);
			l03.setVisibility(View.GONE);
			l04.setVisibility(View.GONE);
		}

		l1 = (LinearLayout) findViewById(R.id.l1);
		l3 = (LinearLayout) findViewById(R.id.l3);
		l4 = (LinearLayout) findViewById(R.id.l4);
		l5 = (LinearLayout) findViewById(R.id.l5);
		//////////////////////////////////////////////////////////// 텍스트뷰 입력
		t0 = (TextView)findViewById(R.id.t0);	
		t01 = (TextView)findViewById(R.id.t01);	
		t02 = (TextView)findViewById(R.id.t02);	
		t03 = (TextView)findViewById(R.id.t03);	
		t04 = (TextView)findViewById(R.id.t04);	
		t1 = (TextView)findViewById(R.id.t1);	
		t2 = (TextView)findViewById(R.id.t2);	
		t3 = (TextView)findViewById(R.id.t3);	
		t4 = (TextView)findViewById(R.id.t4);	
		t5 = (TextView)findViewById(R.id.t5);	
		t30 = (TextView)findViewById(R.id.t30);	
		p0 = (TextView)findViewById(R.id.p0);	
		p01 = (TextView)findViewById(R.id.p01);	
		p02 = (TextView)findViewById(R.id.p02);	
		p03 = (TextView)findViewById(R.id.p03);	
		p04 = (TextView)findViewById(R.id.p04);	
		p1 = (TextView)findViewById(R.id.p1);
		p2 = (TextView)findViewById(R.id.p2);
		p3 = (TextView)findViewById(R.id.p3);
		p4 = (TextView)findViewById(R.id.p4);
		p5 = (TextView)findViewById(R.id.p5);	
		newi = (TextView)findViewById(R.id.newi);	

		// One ChkProduct per activity instance; getPoint, checkProduct, updateUI's l3/l4
		// listeners, processPurchaseList and the ad-free handler all read or update it.
		chkProduct = new ChkProduct(itemstore.this);

		//포인트
		pButton = (Button) findViewById(R.id.Button01);
		// Opens the Point activity; the FriendInfo name "itemstore" tells that screen which caller
		// it came from.
		pButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				FriendInfo inputinfo = new FriendInfo();
				inputinfo.name  = "itemstore";
				Intent intent = new Intent(itemstore.this, Point.class);
				intent.putExtra("personinfo", inputinfo);
				startActivity(intent);

			}
		});

		// 버튼설정
		l01.setOnTouchListener(new View.OnTouchListener() {
			// Returning false leaves the touch unconsumed, so the click listener set in updateUI
			// still fires after the press effect runs.
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);

				return false;
			}
		});
		l02.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);

				return false;
			}
		});
		l03.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);

				return false;
			}
		});
		l04.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);

				return false;
			}
		});

		// The wallpaper row l1 only gets the press effect while AppCon.backchange is zero or less,
		// matching updateUI, which only makes it clickable in that case.
		if(AppCon.backchange <= 0)
		{
			l1.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					lib.clickEffect(v, event);

					return false;
				}
			});
		}
		l3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);
				
				return false;
			}
		});
		l4.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);
				
				return false;
			}
		});
		l5.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lib.clickEffect(v, event);
				
				return false;
			}
		});
		
	}

	/**
	 * Fills row texts and prices and sets each row's click listener; since onResume calls it every
	 * time, each call replaces the listeners set before.
	 */
	public void updateUI()
	{
		//////////////////////////////////////////////////////////// 이벤트 설정
		t01.setText(item_name_0001_i);
		p01.setText(price_0001+unit);
		t02.setText(item_name_0002_i);
		p02.setText(price_0002+unit);

		t03.setText(item_name_0003_i);
		p03.setText(price_0003+unit);
		 
		t04.setText(item_name_0004_i);
		p04.setText(price_0004+unit);
		
		if(AppCon.backchange <= 0)
		{
			t1.setText(item_name_001_i);
			p1.setText(price_001+unit);
		}else
		{
			// Already-bought state: the title is greyed with "#696969", the price column shows the
			// purchased label, and this branch sets no click listener on l1.
			t1.setTextColor(Color.parseColor("#696969"));
			t1.setText(item_name_001_i);
			p1.setText(getResources().getString(R.string.purchased));
		}
		t3.setText(item_name_003_i);
		p3.setText(price_003+unit);
		t4.setText(item_name_004_i);
		p4.setText(price_004+unit);
		t5.setText(item_name_005_i);
		t30.setText(getResources().getString(R.string.delete_advertisement));

		
		// Each listener builds a FriendInfo with name, item code, price text, description and
		// duration text, tags it with where = "itemstore", opens itempurchase and finishes this
		// activity so it leaves the back stack.
		l01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FriendInfo inputinfo = new FriendInfo();
				inputinfo.name  = item_name_0001_i;
				inputinfo.nickname  = item_code_0001;
				inputinfo.age  = price_0001 + "";
				inputinfo.message  = message0001;
				inputinfo.A  = item_end_0001+"";
				inputinfo.where = "itemstore";

				Intent intent = new Intent(itemstore.this, itempurchase.class);
				intent.putExtra("personinfo", inputinfo);
				startActivity(intent);
				finish();   

			}
		});
		l02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FriendInfo inputinfo = new FriendInfo();
				inputinfo.name  = item_name_0002_i;
				inputinfo.nickname  = item_code_0002;
				inputinfo.age  = price_0002 + "";
				inputinfo.message  = message0002;
				inputinfo.A  = item_end_0002+"";
				inputinfo.where = "itemstore";

				Intent intent = new Intent(itemstore.this, itempurchase.class);
				intent.putExtra("personinfo", inputinfo);
				startActivity(intent);
				finish();
			}
		});
		l03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FriendInfo inputinfo = new FriendInfo();
				inputinfo.name  = item_name_0003_i;
				inputinfo.nickname  = item_code_0003;
				inputinfo.age  = price_0003 + "";
				inputinfo.message  = message0003;
				inputinfo.A  = item_end_0003+"";
				inputinfo.where = "itemstore";


				Intent intent = new Intent(itemstore.this, itempurchase.class);
				intent.putExtra("personinfo", inputinfo);
				startActivity(intent);
				finish();
			}
		});
		l04.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FriendInfo inputinfo = new FriendInfo();
				inputinfo.name  = item_name_0004_i;
				inputinfo.nickname  = item_code_0004;
				inputinfo.age  = price_0004 + "";
				inputinfo.message  = message0004;
				inputinfo.A  = item_end_0004+"";
				inputinfo.where = "itemstore";


				Intent intent = new Intent(itemstore.this, itempurchase.class);
				intent.putExtra("personinfo", inputinfo);
				startActivity(intent);
				finish();
			}
		});

		if(AppCon.backchange <= 0)
		{
			l1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					FriendInfo inputinfo = new FriendInfo();
					inputinfo.name = item_name_001_i;
					inputinfo.nickname = item_code_001;
					inputinfo.age = price_001 + "";
					inputinfo.message = message001;
					inputinfo.A = item_end_001 + "";
					inputinfo.where = "itemstore";


					Intent intent = new Intent(itemstore.this, itempurchase.class);
					intent.putExtra("personinfo", inputinfo);
					startActivity(intent);
					finish();
				}
			});
		}
		l3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FriendInfo inputinfo = new FriendInfo();
				inputinfo.name  = item_name_003_i;
				inputinfo.nickname  = item_code_003;
				inputinfo.age  = price_003 + "";
				inputinfo.message  = message003;
				// The message set just above is replaced with the description plus an expiration
				// line, e.g. the description, a blank line, then the expiration label, ": " and
				// chkProduct.end_day_addfree as read when the row is tapped.
				inputinfo.message  = message003+"\n\n"+getResources().getString(R.string.expiration)+": "+ chkProduct.end_day_addfree;
				inputinfo.A  = item_end_003+"";
				inputinfo.where = "itemstore";
				
				
				Intent intent = new Intent(itemstore.this, itempurchase.class);
				intent.putExtra("personinfo", inputinfo); 
				startActivity(intent);
				finish();
			}
		});
		l4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FriendInfo inputinfo = new FriendInfo();
				inputinfo.name  = item_name_004_i;
				inputinfo.nickname  = item_code_004;
				inputinfo.age  = price_004 + "";
				inputinfo.message  = message004;
				inputinfo.message  = message004+"\n\n"+getResources().getString(R.string.expiration)+": "+ chkProduct.end_day_addfree;
				inputinfo.A  = item_end_004+"";
				inputinfo.where = "itemstore";

				Intent intent = new Intent(itemstore.this, itempurchase.class);
				intent.putExtra("personinfo", inputinfo); 
				startActivity(intent);
				finish();
			}
		});
		// Row l5 skips itempurchase and goes through the refund-notice dialog to Google Play
		// Billing.
		l5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				purchaseConfirm();
			}
		});
		
		
		// l3 and l4 are wired above but then hidden, so l5 is the ad-removal row left visible.
		l3.setVisibility(View.GONE);
		l4.setVisibility(View.GONE);
		
	}

	//////////////////////////////////////////////////////////// 구글 결제

	//// -----------------------------------------------------------------

	public void goGooglePurchaseNew(String item_code_buy) {
		// Builds a fresh BillingClient on every call and replaces the billingClient field, which
		// consumePurchase and acknowledgePurchase later use; connection, SKU query and billing
		// flow all complete asynchronously, and the final result arrives in
		// purchasesUpdatedListener.
		Log.i(TAG_inb, "goGooglePurchaseNew: " + item_code_buy);
		billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases()
				.build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResponse) {
				Log.d(TAG_inb, "onBillingSetupFinished: " + billingResponse.getResponseCode() + " " + billingResponse.getDebugMessage());

				// Only a successful setup continues to the SKU query; any other code stops here
				// after the log line.
				if (billingResponse.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					Log.i(TAG_inb, "onBillingSetupFinished OK");

					List<String> skuList = new ArrayList<>();
					// The query asks for just the one requested code as an in-app (not
					// subscription) product.
					skuList.add(item_code_buy);
					final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

					billingClient.querySkuDetailsAsync(params.build(),
							new SkuDetailsResponseListener() {
								@Override
								public void onSkuDetailsResponse(BillingResult billingResult,
																 List<SkuDetails> skuDetailsList) {

									final int responseCode = billingResult.getResponseCode();
									final String debugMessage = billingResult.getDebugMessage();

									switch (responseCode) {
										case BillingClient.BillingResponseCode.OK:
											Log.i(TAG_inb, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
											if (skuDetailsList == null || skuDetailsList.isEmpty()) {
												Log.w(TAG_inb,
														"onSkuDetailsResponse: " +
																"Found null or empty SkuDetails. " +
																"Check to see if the SKUs you requested are correctly published " +
																"in the Google Play Console.");
											} else {
												for (SkuDetails skuDetails : skuDetailsList) {
													String sku = skuDetails.getSku();
													String price = skuDetails.getPrice();
													// THINK ABOUT THE CASE WHERE sku is NOT the one you purchased
													if (item_code_buy.equals(sku)) {
														SKU_DETAIL_01 = skuDetails;

														BillingFlowParams flowParams = BillingFlowParams.newBuilder()
																.setSkuDetails(SKU_DETAIL_01)
																.build();
														billingClient.launchBillingFlow(
																itemstore.this, flowParams);
													}
												}
											}
											break;
										// Cancellations and the error codes below are only logged;
										// the user sees no message on this screen.
										case BillingClient.BillingResponseCode.USER_CANCELED:
											Log.i(TAG_inb, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
											break;
										case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
										case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
										case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
										case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
										case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
										case BillingClient.BillingResponseCode.ERROR:
											Log.w(TAG_inb,
													"onSkuDetailsResponse: " + responseCode + " "
															+ debugMessage);
											break;
										default:
											Log.w(TAG_inb,
													"onSkuDetailsResponse: " + responseCode + " "
															+ debugMessage);
									}
								}
							});
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				Log.w(TAG_inb, "onBillingServiceDisconnected");
			}
		});
	}

	/**
	 * Receives the outcome of each billing flow; only an OK result with a non-null list goes on to
	 * processPurchaseList, and every other outcome is only logged.
	 */
	private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
			switch (billingResult.getResponseCode()) {
				case BillingClient.BillingResponseCode.OK:
					if (purchases != null) {
						processPurchaseList(purchases, null);
						return;
					} else Log.d(TAG_inb, "Null Purchase List Returned from OK response!");

					break;
				case BillingClient.BillingResponseCode.USER_CANCELED:
					Log.i(TAG_inb, "onPurchasesUpdated: User canceled the purchase");
					break;
				case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
					Log.i(TAG_inb, "onPurchasesUpdated: The user already owns this item");
					break;
				case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
					Log.w(TAG_inb,
							"onPurchasesUpdated: Developer error means that Google Play " +
									"does not recognize the configuration. If you are just getting started, " +
									"make sure you have configured the application correctly in the " +
									"Google Play Console. The SKU product ID must match and the APK you " +
									"are using must be signed with release keys."
					);
					break;
				default:
					Log.d(TAG_inb, "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
			}
		}
	};

	/**
	 * Records each completed purchase through ChkProduct, then either acknowledges or consumes it;
	 * purchases in any state other than PURCHASED, such as pending ones, are skipped and get
	 * neither step.
	 */
	private void processPurchaseList(List<Purchase> purchases, List<String> skuDetailsList) {
		if (purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;

				// If a purchase carries several SKUs the last one wins; with none, the code stays
				// empty and matches neither ad-free code, so the purchase is consumed.
				String item_code_buy = "";
				for (String sku : purchase.getSkus()) {
					item_code_buy = sku;
				}
				final String purchaseToken = purchase.getPurchaseToken();
				String orderId = purchase.getOrderId();
				// The product is stored through ChkProduct before the acknowledge or consume call,
				// so it is recorded even if that later step fails.
				chkProduct.updateProduct(item_code_buy, 9000000000000L, purchaseToken, orderId, "itemstore");

				Log.d(TAG_inb, "Purchase successful: " + item_code_buy);

				// the ad-free products are acknowledged, everything else is consumed
				if(item_code_buy.equals("add_free_001") || item_code_buy.equals("add_free_002"))
				{
					acknowledgePurchase(purchaseToken);
				}else
				{
					consumePurchase(purchase);
				}
			}
		} else {
			Log.d(TAG_inb, "Empty purchase list.");
		}
	}

	/**
	 * Consuming by purchase token removes ownership on Google Play so the same item can be bought
	 * again; the result arrives asynchronously on billingClient.
	 */
	private void consumePurchase(Purchase purchase) {
		ConsumeParams consumeParams = ConsumeParams.newBuilder()
				.setPurchaseToken(purchase.getPurchaseToken())
				.build();

		billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				Log.d(TAG_inb, "Consumption successful. Delivering entitlement.");
				for (String sku : purchase.getSkus()) {
				}
			} else {
				// Handle error responses.
				Log.w(TAG_inb, "Error while consuming: " + billingResult.getDebugMessage());
			}
			Log.d(TAG_inb, "End consumption flow.");
		});
	}

	/**
	 * Acknowledging keeps the purchase owned on Google Play, unlike consuming; Play requires
	 * acknowledgment or consumption, or it refunds the purchase, and here the response is only
	 * logged.
	 */
	public void acknowledgePurchase(final String purchaseToken) {
		Log.d(TAG_inb, "acknowledgePurchase");

		AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
				.setPurchaseToken(purchaseToken)
				.build();

		billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
			@Override
			public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
				Log.d(TAG_inb, "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
			}
		});
	}

	/**
	 * handleMessage is empty, so any message sent to this handler has no effect.
	 */
	public Handler successResistItemHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Rechecks products, stores "on" or "off" under "product"/"add" depending on whether
	 * chkProduct.add equals 1, then asks the user to restart so the new setting is read from a
	 * fresh start.
	 */
	public Handler successResistItemHandler_ad_free = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			chkProduct.checkProductNew(itemstore.this);
			if(chkProduct.add == 1)
			{
				savePref("product","add","on");
				product++;
			}else
			{
				savePref("product","add","off");
			}
			restartConfirm();
		}
	};
	/**
	 * Expects msg.obj to be non-null; the trimmed text "server_err" shows the server-failure
	 * message, and anything else shows the network-error message.
	 */
	public Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			String text = "";
			if(msg.obj.toString().trim().equals("server_err"))
			{
				text = getResources().getString(R.string.server_fail);
			}else
			{
				text = getResources().getString(R.string.err_ntw);
			}

			Toast toast = Toast.makeText(itemstore.this, text, Toast.LENGTH_LONG);
			toast.show();
		}
	};

	//// -----------------------------------------------------------------

	private void purchaseConfirm()
	{
		// Shows the refund notice first; confirm starts billing for "add_free_001", while cancel
		// closes the store.
		AlertDialog.Builder spinnerDialog = new AlertDialog.Builder(this);
		spinnerDialog.setMessage(getResources().getString(R.string.refund_info));

		// 확인버튼
		spinnerDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				goGooglePurchaseNew("add_free_001");
			}
		});
		spinnerDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		spinnerDialog.show();
	}
	// 디버깅용 보편적 메소드!

	void complain(String message) {
		// Logs the error as a warning and also shows it to the user in a dialog.
		Log.w(TAG_inb, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		// A null listener on the neutral button means OK just dismisses the dialog.
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG_inb, "Showing alert dialog: " + message);
		bld.create().show();
	}

	private void restartConfirm()
	{

		// Confirm finishes every activity in the task and then calls System.exit(0) to end the
		// process, so the next launch starts fresh; the dialog offers no cancel button.
		String message = getResources().getString(R.string.restart_app);
		AlertDialog.Builder spinnerDialog = new AlertDialog.Builder(this);
		spinnerDialog.setMessage(message);

		// 확인버튼
		spinnerDialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				ActivityCompat.finishAffinity(itemstore.this);
				//////////////////////////////////////////////////////////// 앱 종료
				System.exit(0);
			}
		});
		spinnerDialog.show();
	}

	public void getPoint()
	{
		// Reads chkProduct.point_earned right after getPointNew returns and shows it with the unit
		// suffix.
		chkProduct.getPointNew(itemstore.this);
		p0.setText(chkProduct.point_earned+unit);
	}
	public void checkProduct()
	{
		chkProduct.checkProductNew(itemstore.this);

	}

	public void savePref(String in, String key , String value){
		// commit() writes to disk synchronously before returning; its success flag is ignored.
		SharedPreferences sp = getSharedPreferences(in, mContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public String getPref(String in, String key){
		SharedPreferences sp = getSharedPreferences(in, mContext.MODE_PRIVATE);
		// Returns "" when the key is absent, which callers compare against.
		String result = sp.getString(key, "");
		return result;
	}
	@Override
	public void onResume() {
		// Points and product state are refreshed before updateUI, whose l3/l4 listeners read
		// chkProduct.end_day_addfree.
		super.onResume();
		getPoint();
		checkProduct();
		updateUI();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action-bar up arrow behaves exactly like the back key.
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Runs Lib.passCheck each time the activity comes back from the stopped state.
		Lib.passCheck(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Records the time the store stopped in AppCon.logInTime; onBackPressed records the same
		// time before finishing.
		AppCon.logInTime = System.currentTimeMillis();
	}
	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super, after updating AppCon.logInTime.
		AppCon.logInTime = System.currentTimeMillis();
		finish();
	}
}
