/*
 * Keeps the app-wide item and point counters in AppCon in step with the server. The get and check
 * methods copy point, gold and ad-free status from AppCon into public fields, and getDate formats
 * the ad-free expiry. updateProduct posts an item change, and the shared onNotify listener parses
 * the JSON reply, changes the AppCon counter picked by its "execute" value and messages the screen
 * named by the tag through that screen's static mContext and Handler. Failed connections are
 * retried and then reported to the same screen, and some failures are also written through
 * SQLdataHelper. updateProduct must run before onNotify handles a reply, because the reply is
 * parsed with the HttpHelper stored in mRank.
 */
package com.teldalin.lib;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.teldalin.Gatalk_market.AppCon;
import com.teldalin.Gatalk_market.Point;
import com.teldalin.Gatalk_market.TabMain_fragment;
import com.teldalin.Gatalk_market.itempurchase;
import com.teldalin.Gatalk_market.itemstore;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;

import java.util.Calendar;
import java.util.Map;
import java.util.StringTokenizer;

public class ChkProduct {
	private Context context;

	/**
	 * Set to 1 by checkProductNew while the ad-free period has not ended; nothing here sets it
	 * back to 0.
	 */
	public int add = 0;

	public int addf = 0;

	/**
	 * Replaced with getDate text once an ad-free expiry is known.
	 */
	public String end_day_addfree = "1053295368";

	public int point_earned = 0, gold_earned = 0;
	
	Lib lib = new Lib();

	
	/**
	 * Kept as a field because onNotify parses replies with it; each updateProduct call replaces
	 * it.
	 */
	public HttpHelper mRank = null;
	
	public ChkProduct(Context context) {
		this.context = context;
	}
	/**
	 * Narrows the AppCon totals to int, so values past the int range wrap.
	 */
	public void getPointNew(Context context) {
		
		point_earned = (int) AppCon.point;
		gold_earned = (int) AppCon.gold;
		if(AppCon.testmode ==1) Log.i("chkProduct", "point: "+point_earned);
		if(AppCon.testmode ==1) Log.i("chkProduct", "adfree: "+AppCon.adfree);
	}
	
	public void checkProductNew(Context context) {
		
		// AppCon.adfree holds the expiry in epoch milliseconds; equal to now still counts as
		// active.
		if (AppCon.adfree >= System.currentTimeMillis()) {
			add = 1;
			end_day_addfree = getDate(AppCon.adfree);
		}
	}

	public boolean timeCheck(String time) {
		boolean timebool = false;

		// Needs a "|" that is neither the first nor the last character, so a second token exists;
		// otherwise the result is false.
		if ((time.contains("|") & time.startsWith("|") != true & time
				.endsWith("|") != true)) {

			StringTokenizer st = new StringTokenizer(time, "|");

			String manichan = st.nextToken();
			// The second "|" field is read as an expiry in milliseconds; a non-numeric value
			// throws NumberFormatException.
			manichan = st.nextToken();

			long prenewgage;
			prenewgage = System.currentTimeMillis();

			// For example "x|5000" gives false because the current time is already past 5000 ms.
			if (prenewgage < Long.parseLong(manichan)) {
				timebool = true;

			}
		}

		return timebool;
	}

	public void updateProduct(String item_code, long item_count, String flag, String gatalk, String prev) {
		
		mRank = new HttpHelper();
		String phone = AppCon.myEmailid_enc;
		
		Map params = mRank.updateProduct(phone, item_code, item_count, flag, gatalk);
		if (AppCon.testmode == 1)Log.i("param", "" + params);
		
		// The first attempt goes to URL_MAIN with retryCount 1; prev travels as the tag and
		// item_code as user data, and both come back to onNotify unchanged.
		new ConnectControler(ConnectControler.URL_MAIN, params, IRequestMethod.METHOD.POST)
	        .onConnection(
	                HttpConnection.DATA_TYPE.JSON,// EResponse contentsTpype
	                onNotify,// OnNotifyEventListener
	                prev,// 결과 처리 구분용 tag
	                item_code, // method (userData)
	                params,  // 전송할 parameter
	                1);// retryCount(실패시 다시 연결할 숫자)
	}
	
	public OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        // Kept on the listener, so it holds the "execute" value of the latest reply.
        String execute;

        @Override
        public void onNotify(boolean isResult, int requestCode, Object object, String tag, String item_code, Map errorParam, int retryCount) {
            // 명령에 따라 처리할 내용을 구분한다.
        	final int GET_UPDATE_PRODUCT = 5549 + 45;
        	
            if(isResult) {
            	
                switch(requestCode) {
                // Only this request code is handled; any other successful reply is ignored.
                case GET_UPDATE_PRODUCT:
                     execute = mRank.PasingSingleValue(object, "execute").trim();
             		 String qty_get = mRank.PasingSingleValue(object, "qty_get").trim();
             		 String qty_use = mRank.PasingSingleValue(object, "qty_use").trim();
             		 // Counters are changed only when the quantity passes lib.isNumber2, so a
             		 // non-numeric quantity leaves them unchanged while the screen is still
             		 // notified.
             		 if(execute.equals("getpoint")) {
             		    	  if (lib.isNumber2(qty_get)) {
          						  AppCon.point += Long.parseLong(qty_get);
          					  }
          				  
             		    	  // For this item the tag picks which withdrawal handler on the Point
             		    	  // screen is told of success; other items pick the screen by tag
             		    	  // alone.
             		    	  if(item_code.equals("clonetalk_item_cell_100")) {
             		    		if(Point.mContext!=null) {
	             		    	  if (tag.equals("pointTapjoy")) {
	             		    		  ((Point) Point.mContext).withdrawTapjoyHandler.sendEmptyMessage(1);
	             		    	  } 
	             		    	  else if (tag.equals("pointTNK")) {
	             		    		  ((Point) Point.mContext).withdrawaHandler.sendEmptyMessage(1);
	             		    	  } 
             		    		}
             		    	  }
             		    	  else if (tag.equals("point")) {
           		    		  
		       		    	  } 
             		    	  else if (tag.equals("itemstore")) {
             		    		if(itemstore.mContext!=null) {
             		    			((itemstore) itemstore.mContext).successResistItemHandler.sendEmptyMessage(1);
             		    		}
             		    	  } 
             		    	  else if (tag.equals("tap_main")) {
             		    		if(TabMain_fragment.mContext!=null) {
             		    			((TabMain_fragment) TabMain_fragment.mContext).successResistItemHandler.sendEmptyMessage(1);
             		    		}
							  }
             		    
        			  } 
             		 else if(execute.equals("adfree")) {
        				
        				if (lib.isNumber2(qty_get)) {
        				
        					// The ad-free expiry is replaced, not added to, and qty_use is then
        					// subtracted from the point total.
        					AppCon.adfree = Long.parseLong(qty_get);
        					
        				}
        				end_day_addfree = getDate(AppCon.adfree);
        				
        				if (lib.isNumber2(qty_use)) {
        					AppCon.point -= Long.parseLong(qty_use);
        				}
        				
        				 	
        				if (tag.equals("itemstore")) {
           		    		if(itemstore.mContext!=null) {
           		    			((itemstore) itemstore.mContext).successResistItemHandler_ad_free.sendEmptyMessage(1);
           		    		}
           		    	  } 
           		    	  else if (tag.equals("tap_main")) {
           		    		if(TabMain_fragment.mContext!=null) {
           		    			((TabMain_fragment) TabMain_fragment.mContext).successResistItemHandler.sendEmptyMessage(1);
           		    		}
        				  } 
           		    	  else{
               		    	  if(itempurchase.mContext!=null) {
								  ((itempurchase) itempurchase.mContext).successHandler.sendEmptyMessage(1);
              		    		}
             		    	  } 
        			  }  
             		 else if(execute.equals("backchange")) {
        				if (lib.isNumber2(qty_get)) {
        					// Like adfree, backchange is set outright rather than increased.
        					AppCon.backchange = Long.parseLong(qty_get);
        				}

         			   	if (lib.isNumber2(qty_use)) {
         			   		AppCon.point -= Long.parseLong(qty_use);
         			   	}
   
         			   if(itempurchase.mContext!=null) {
         				   ((itempurchase) itempurchase.mContext).successHandler.sendEmptyMessage(1);
   						}
				     }
        			  else if(execute.equals("m_clone_buy")) {
                 		  if (lib.isNumber2(qty_get)) {
              				 // Purchases add qty_get to the item counter and subtract qty_use from
              				 // points.
              				 AppCon.seed += Long.parseLong(qty_get);
              			  }
                		  if (lib.isNumber2(qty_use)) {
                			  AppCon.point -= Long.parseLong(qty_use);
                		  }
                		  
             			  if(itempurchase.mContext!=null) {
             				  ((itempurchase) itempurchase.mContext).successHandler.sendEmptyMessage(1);
             			  }	  
        			  }
        			  else if(execute.equals("link_buy")) {
                 		  if (lib.isNumber2(qty_get)) {
              				 // The link counter follows the same add and deduct rule as seed.
              				 AppCon.link += Long.parseLong(qty_get);
              			  }
                		  if (lib.isNumber2(qty_use)) {
                			  AppCon.point -= Long.parseLong(qty_use);
                		  }
                		  if(itempurchase.mContext!=null) {
                			  ((itempurchase) itempurchase.mContext).successHandler.sendEmptyMessage(1);
                		  }	  
           			  }
        			  else if(execute.equals("m_clone_use")) {
        				  
        			  }
        			  else if(execute.equals("link_use")) {
        				  
        			  }
        			  else if(execute.equals("error")) {
        				  
        				  // Server-reported errors send "server_err" to the requesting screen; the
        				  // point screen always records the failure locally, while the item store
        				  // does so only for add_free_001.
        				  if (tag.equals("point")) {
        					if(Point.mContext!=null) {
	        	            	        saveItemFailDB(item_code);  

	        		    				((Point) Point.mContext).failHandler.sendMessage(Message.obtain(((Point) Point.mContext).failHandler, 1, "server_err"));
        					}
        				  } 
        				  else if (tag.equals("itemstore")) {
        					  if(itemstore.mContext!=null) {
	        	        	  	if(item_code.equals("add_free_001")) {
	        		    				saveItemFailDB(item_code);   		    				
	        		    			}
	        		    			((itemstore) itemstore.mContext).failHandler.sendMessage(Message.obtain(((itemstore) itemstore.mContext).failHandler, 1, "server_err"));
        	        	  	}
        				  } 
        				  else if (tag.equals("tap_main")) {
        					  
        				  } 
        				  else if (tag.equals("itempurchase")) {
        					  if(itempurchase.mContext!=null) {
        						  ((itempurchase) itempurchase.mContext).failHandler.sendMessage(Message.obtain(((itempurchase) itempurchase.mContext).failHandler, 1, "server_err"));
        					  }
        				  }
        			  }
        			 
                     break;
                
                }
                
            } else {
                // On failure the request is retried while retryCount is below 3, with the same tag
                // and item_code, so that the reply or the final failure reaches the screen.
                if(retryCount < 3) {
                    // Starting from 1, a first failure retries with 2, a second with 3, and a
                    // third failure reaches the reporting branch below, so there are at most two
                    // retries.
                    retryCount +=1;
                    if(AppCon.testmode == 1) Log.w("서버 연결 실패 횟수 - param: ", retryCount + "" +  errorParam);
                    // Retries go to ConnectControler.URL with errorParam, not URL_MAIN, and reuse
                    // the same listener, tag and item code.
                    new ConnectControler(ConnectControler.URL, errorParam, IRequestMethod.METHOD.POST)
                        .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, tag, item_code, errorParam, retryCount);
                } 
                else {
                	
                	  // Connection failures are reported as "network_err", recording the failure
                	  // under the same tag and item rules as server errors.
                	  if (tag.equals("point")) {
            		    
  		    		     if(Point.mContext!=null) {
	        	            	saveItemFailDB(item_code);  
	        		    				
	        		    		((Point) Point.mContext).failHandler.sendMessage(Message.obtain(((Point) Point.mContext).failHandler, 1, "network_err"));
  		    		     }
  		    		  } 
  		    		  else if (tag.equals("itemstore")) {
  		    			  if(itemstore.mContext!=null) {
	        	        	  	if(item_code.equals("add_free_001")) {
	        	        	  		saveItemFailDB(item_code);
	        		    				
	        	        	  	}
	        		    	  		((itemstore) itemstore.mContext).failHandler.sendMessage(Message.obtain(((itemstore) itemstore.mContext).failHandler, 1, "network_err"));
	        	        	}
  		    		  } 
  		    		  else if (tag.equals("tap_main")) {
  		    			  
  		    		  } 
  		    		  else if (tag.equals("itempurchase")) {
  		    			if(itempurchase.mContext!=null) {
  		    				((itempurchase) itempurchase.mContext).failHandler.sendMessage(Message.obtain(((itempurchase) itempurchase.mContext).failHandler, 1, "network_err"));
  		    			}
  		    		  }
                
                }
            }
        }

        @Override
        public void onNotify2(boolean isResult, int retryCount, Object object, Object errorParam) {
        }
    };
	/**
	 * Records the failed item as an order row through the SQLdataHelper singleton, stamped with
	 * the current time in milliseconds.
	 */
	private void saveItemFailDB(String item_code) {

		SQLdataHelper.getInstance().insertOrder("buy", item_code, 0, 0, System.currentTimeMillis(), "point", "", "", "n");
		
		
	}
	
    public String getDate(long timeInMillis){
        Calendar sendTime = Calendar.getInstance();
        sendTime.setTimeInMillis(timeInMillis);

    	// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
    	int month = sendTime.get(sendTime.MONTH) + 1;
    	int day = sendTime.get(sendTime.DAY_OF_MONTH); 
    	
    	int hour = sendTime.get(sendTime.HOUR_OF_DAY);
    	String ap_pm;
    	// AM_PM is 0 for the morning; afternoon hours drop 12, so 15 becomes 3.
    	if (sendTime.get(sendTime.AM_PM)==0) ap_pm = "AM"; else {ap_pm = "PM"; hour = hour-12;}
    	int minute = sendTime.get(sendTime.MINUTE);
    	String m_string = ""+minute;
    	// Pads to two digits, so minute 5 becomes "05".
    	if (minute < 10) m_string = "0"+m_string;
    	
        // The Korean locale puts month-day first, then the time; other locales put the time first,
        // e.g. 15:07 gives "3:07 PM, " followed by month-day.
        return (AppCon.mlocale.equals("ko")) ? month + "-" + day + " " + hour + ":" + m_string + " " + ap_pm  : hour + ":" + m_string + " " + ap_pm + ", " + month + "-" + day ;
    }
}
