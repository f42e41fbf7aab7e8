/*
 * Shows the recommended-clone list and starts the add-friend flows. The list's adapter and data
 * live in static fields of TabMain_fragment. Row taps and section-header buttons open the Fandom,
 * quot, ProfileView or CloneRankTab screens. A row's add button runs a chain: relConfirm lets the
 * user pick a relation in a spinner, useLinkConfirm shows the link count, and makeFriendClone
 * posts the request. onNotifymakeFriendClone parses the reply, retries failed connections, and
 * hands the result message to handlers that toast it and hide the loading layer. spinner01 and
 * mRank are shared between these steps, so relConfirm must run before makeFriendClone, and
 * makeFriendClone before the listener.
 */
package com.teldalin.Gatalk_market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

import java.util.ArrayList;
import java.util.Map;

public class Friend_add_fragment extends Fragment{
		
	/**
	 * Factory with no arguments; it returns the same thing the public constructor gives.
	 */
	public static Friend_add_fragment newInstance() {
		Friend_add_fragment fragment = new Friend_add_fragment();
        return fragment;
    }
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public Friend_add_fragment() {
	}
	/**
	 * Thin wrapper over getActivity(); every context lookup in this class goes through it.
	 */
	private androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
	/**
	 * Root view set in onCreateView. showLoading, resumeSeed and the adapter look up children
	 * through it, so none of them may run before onCreateView.
	 */
	View view;
    /**
     * Set to the cache path from lib.mSdPathCache followed by "Gatalk2/friend/".
     */
    String friendPath;
    public String mSdPath0;	 
     /**
      * The only use in this class is in onDestroy, which recycles it when non-null.
      */
     Bitmap b = null;
     Lib lib = new Lib(); 
     /**
      * Image options shared by every thumbnail load in PersonAdapter1.getView. An empty uri or a
      * failed load shows the default profile drawable.
      */
     DisplayImageOptions options;
     /**
      * Converted relation value from the last makeFriendClone call.
      */
     String rel_new = "";
     /**
      * Created fresh by each relConfirm call and read later by makeFriendClone, after two dialogs
      * have been confirmed.
      */
     Spinner spinner01; 
 	/**
 	 * Replaced by each makeFriendClone call; onNotifymakeFriendClone uses it to parse the server
 	 * reply.
 	 */
 	private HttpHelper mRank = null;
 	private ListView recolistview;
 	
 	
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Logs only when AppCon.testmode is 1, like every other log call here.
         if(AppCon.testmode==1)Log.w("프렌드애드_프래그먼트","진입_onCreat");      
     }
     
     
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {
         
    	 // getPref returns "" for a missing key, so equals() is called on a non-null string even
    	 // on first run.
    	 String device=getPref("product","add");
    	 
         // The "tablet" branch and the other branch inflate the same friend_add_a layout.
         if (device.equals("tablet")){
         	view = inflater.inflate(R.layout.friend_add_a, container,false);
         }else{
         	view = inflater.inflate(R.layout.friend_add_a, container,false);
         }
         
         mSdPath0 = lib.mSdPathCache(getLifecycleActivity().getBaseContext());
         friendPath=mSdPath0+"Gatalk2/friend/";
         
         LinearLayout l01 = view.findViewById(R.id.l01);
         // The background drawable comes from the theme lookup in lib rather than from the layout.
         l01.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(),"thm_friendlist_bg"));
         
         
         
    	 recolistview=(ListView)view.findViewById(R.id.list1);
         int layoutID1=R.layout.row_friendlist;
         // The adapter is kept in a static field of TabMain_fragment and is built over
         // TabMain_fragment.clone_orders. PersonAdapter1 keeps that same list reference for
         // getView.
         TabMain_fragment.reco_clone_adapter = new PersonAdapter1(getLifecycleActivity(),layoutID1,TabMain_fragment.clone_orders);
         recolistview.setAdapter(TabMain_fragment.reco_clone_adapter);   
         recolistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
     		@Override
     			public void onItemClick(AdapterView<?> parent, View view, 
     	    			int position, long id){
     			Ranklist item=TabMain_fragment.reco_clone_adapter.getItem(position);		
     		
			// Checks run in order: name "date", the fixed marker name, or type "title" do nothing.
			// Type "fandom" opens Fandom, type "quot" goes through showAdOrGo, and anything else
			// opens ProfileView. The name checks come first, so a row matching one of those names
			// is ignored whatever its type.
			if (item.getName().equals("date"))	
				;
			else if (item.getName().equals("chosung_003_456_873_afeg_jr4_8uefs3029"))
				;
			else if (item.getType().equals("title"))
				;
			else if(item.getType().equals("fandom")){
    	        FriendInfo c = new FriendInfo();  
                c.fid = item.getFid();
                c.nickname = item.getNickname();
    			// Sets where to "timegood", the same value the quot branch and the header button
    			// pass.
    			c.where = "timegood";
                Intent intent = new Intent(getLifecycleActivity(), Fandom.class);
                intent.putExtra("personinfo", c);
                startActivity(intent);
			}else if (item.getType().equals("quot")){
				FriendInfo c = new FriendInfo();  
				c.where = "timegood";
				Intent intent = new Intent(getLifecycleActivity(), quot.class);
                intent.putExtra("personinfo", c);                
                ((TabMain_fragment)TabMain_fragment.mContext).showAdOrGo(intent);	        
			}else{
    	        FriendInfo c = new FriendInfo();  
                c.fid = item.getFid();
                c.name = item.getName();
                c.nickname = item.getNickname();
                Intent intent = new Intent(getLifecycleActivity(), ProfileView.class);
                intent.putExtra("personinfo", c);
                startActivity(intent);			            	
			}
    		}		
    	});
                        
        Button btn = view.findViewById(R.id.btn_make_friend);
        btn.setOnClickListener(new View.OnClickListener(){
        	 public void onClick(View v) { 
                 // Opens makefriend when seed is positive or mode is "p". For example, seed 0 with
                 // mode "p" still opens it. The single "|" evaluates both sides, so AppCon.mode
                 // must not be null here.
                 if (AppCon.seed > 0 | AppCon.mode.equals("p")){
                     // Passes a FriendInfo with blank identity fields and fixed marker strings in
                     // age, message and A instead of real data.
                     FriendInfo c = new FriendInfo();  
                     c.fid = "";
                     c.sex = "";
                     c.name = "";
                     c.age = "friend_add";
                     c.nickname ="";
                     c.message = "e_m_p_t_y";
                     c.old = "";
                     c.rlt = "";
                     c.where="";
                     c.A="FriendManage";	                   
                     Intent intent = new Intent(getLifecycleActivity(), makefriend.class);
                     intent.putExtra("personinfo", c);
                     startActivity(intent);
                 }else{
                	 // With no seeds outside mode "p", offers the item store instead.
                	 noSeedConfirm();
                 }
            }
          });
        
        
        btn = view.findViewById(R.id.btn_help);
        btn.setOnClickListener(new View.OnClickListener(){
	   		 public void onClick(View v) {		   			
               helpConfirm();					
	   	    }
       });
                
         // Built before onCreateView returns, ahead of the list's first layout pass, so getView
         // finds options set.
         options = new DisplayImageOptions.Builder()
         .showImageForEmptyUri(R.drawable.thm_general_default_profile_image)
         .showImageOnFail(R.drawable.thm_general_default_profile_image)
         .cacheInMemory(true)
         .cacheOnDisk(true)
         .considerExifParams(true)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .build();  

         return view;
     }
    
    
    /**
     * Shows clone_help, or clone_help_p in mode "p". The confirm button only closes the dialog.
     */
    public void helpConfirm()
    {
    	String message=getResources().getString(R.string.clone_help);
    	
    	if(AppCon.mode.equals("p"))
    		message=getResources().getString(R.string.clone_help_p);
    	
    	new AlertDialog.Builder(getLifecycleActivity())
    	.setTitle(getResources().getString(R.string.addfriend))
    	.setMessage(message)
    	.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
    	{
    	    public void onClick(DialogInterface dialog, int which)
    	    {
    	    } 
    	})
    	.show();
    			
    }
    /**
     * Confirm opens itemstore; cancel does nothing beyond closing the dialog.
     */
    public void noSeedConfirm()
    {
        new AlertDialog.Builder(getLifecycleActivity())
        .setTitle(getResources().getString(R.string.addfriend))
        .setMessage(getResources().getString(R.string.no_seed_confirm))
        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
            	//시드구매 스토어로 이동
                Intent intent = new Intent(getLifecycleActivity(), itemstore.class);
                startActivity(intent);
            } 
        })
        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            { 
            } 
        })
        .show();
    			
    }
        
    /**
     * Reached from a row's add button when AppCon.link is 0 or less. Confirm opens the same
     * itemstore screen as noSeedConfirm.
     */
    public void noLinkConfirm()
    {
        new AlertDialog.Builder(getLifecycleActivity())
        .setTitle(getResources().getString(R.string.addfriend))
        .setMessage(getResources().getString(R.string.no_link_confirm))
        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            { 
            	//시드구매 스토어로 이동
                Intent intent = new Intent(getLifecycleActivity(), itemstore.class);
                startActivity(intent);
            } 
        })
        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            { 
            } 
        })
        .show();
    			
    }
    
	/**
	 * Fills a new spinner with the relation labels lib.addRel returns for rsex and stores it in
	 * spinner01. The field is needed because the selection is read only later, in makeFriendClone,
	 * after useLinkConfirm is also confirmed.
	 */
	public void relConfirm(final String fid, final String rsex)
	 {
		  // This empty list is replaced at once by the result of lib.addRel.
		  ArrayList<String> list = new ArrayList<String>();  
	      list=lib.addRel(rsex,getLifecycleActivity());
	      spinner01 = new Spinner(getLifecycleActivity());
	      ArrayAdapter <String> aa = new ArrayAdapter <String> (getLifecycleActivity(), android.R.layout.simple_spinner_item,list);
	      aa.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
	      spinner01.setAdapter (aa);
	     
	        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getLifecycleActivity());
	        alert_confirm.setTitle(getString(R.string.friend_add));
	        alert_confirm.setMessage(getString(R.string.choose_relation));
				
	        alert_confirm.setView(spinner01);

	        alert_confirm.setPositiveButton(getString(R.string.confirm), 
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	    // Passes only fid and rsex on; the chosen relation stays in
	                    	    // spinner01.
	                    	    useLinkConfirm(fid, rsex);
	                        return;
	                    }
	                });
	        // A null listener means cancel just closes the dialog and never reaches
	        // useLinkConfirm.
	        alert_confirm.setNegativeButton(getString(R.string.cancel),null);
	               
	                
	        alert_confirm.show();
	 }
	/**
	 * Asks the user to spend a link. The message ends with the link_holding text and the current
	 * AppCon.link value, for example "(…3)" when three links are held.
	 */
	public void useLinkConfirm(final String fid,final String rsex)
	 {
		    new AlertDialog.Builder(getLifecycleActivity())
		    .setTitle(getResources().getString(R.string.friend_add))
		    .setMessage(getResources().getString(R.string.use_link_confirm)+" ("+getResources().getString(R.string.link_holding)+AppCon.link+")")
		    .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener()
		    {
		        public void onClick(DialogInterface dialog, int which)
		        {
		        	makeFriendClone(fid, rsex);
		        } 
		    })
		    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
		    {
		        public void onClick(DialogInterface dialog, int which)
		        {
		        } 
		    })
		    .show();
	 }   
	
	
	/**
	 * Handles makeFriendClone replies. When flag is true, only command 5571 is handled: "done"
	 * spends a link and reports success, while relation_age_err, cloneStatusChanged and any other
	 * value become failure messages. All UI work goes through the handlers below rather than
	 * touching views here.
	 */
	private OnNotifyEventListener onNotifymakeFriendClone = new OnNotifyEventListener() {
		@Override
		public void onNotify(final boolean flag, final int command, final Object resultData,final String url, final String tag, final Map param,int retryCount) {
		    String execute=""; 
	        int retry=retryCount;
		    if(flag){
		    	// Reads the "execute" value from the reply through the HttpHelper created in
		    	// makeFriendClone.
		    	execute =mRank.PasingSingleValue(resultData, "execute");
		    	if(command==5571) {
		    		// Values are trimmed before comparing, so surrounding whitespace in the reply
		    		// does not matter.
		    		if(execute.trim().equals("done")){
		    		     	// Lowers the local link count by one, then asks resumSeedHandler to
		    		     	// rewrite the seed and link labels.
		    		     	AppCon.link=AppCon.link -1;
    			   			resumSeedHandler.sendEmptyMessage(1);    		     		
		    		     	String execute_msg=getResources().getString(R.string.success_register);
		    	     		succcessHandler.sendMessage(Message.obtain(succcessHandler, 1,execute_msg));
		    		}else{
		    			if(execute.trim().equals("relation_age_err")){
		    				String execute_msg=getResources().getString(R.string.relation_age_err);
			    	     	failHandler.sendMessage(Message.obtain(failHandler, 1,execute_msg));
		    			}else if (execute.trim().equals("cloneStatusChanged")){
		    				String execute_msg=getResources().getString(R.string.cloneStatusChanged);
		    				failHandler.sendMessage(Message.obtain(failHandler, 1,execute_msg));	    				
		    			}else{
			    			String execute_msg=getResources().getString(R.string.server_fail);
			    			failHandler.sendMessage(Message.obtain(failHandler, 1,execute_msg));
		    			}
		    		} 			        
	    		}
		    }else{
				// makeFriendClone starts retryCount at 1. Failed calls with counts 1 and 2 resend
				// with 2 and 3, and a failure at 3 shows err_ntw, so there are at most three
				// attempts.
				if(retryCount<3){
					retry++;
					// Resends the same param map to ConnectControler.URL with this same listener,
					// so the next result comes back here with the raised count.
					ConnectControler Rp = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
					Rp.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, url, tag, param, retry);					 
					if(AppCon.testmode==1)Log.w("networkerror","재시도 "+retry);
				}else{
					//에러팝업창
					String execute_msg=getResources().getString(R.string.err_ntw);
    				failHandler.sendMessage(Message.obtain(failHandler, 1,execute_msg));
				}
			}	    	
		}		
		// Unused second callback of the interface; replies here are not acted on.
		@Override
		public void onNotify2(final boolean flag, final int command, final Object resultData, final Object extra) {
		}
	};
	/**
	 * Precondition: relConfirm has set spinner01 and it has a selected item. The selection text
	 * becomes rel_new through lib.rel_newData, and lib.relData combines it with rsex and
	 * AppCon.mysex. Both values go into the POST built by HttpHelper.makeFriendClone.
	 */
	public void makeFriendClone(String fid, String rsex)
	{
		// The loading layer stays visible until succcessHandler or failHandler hides it.
		showLoading(true);	
		rel_new=lib.rel_newData(spinner01.getSelectedItem().toString(),getLifecycleActivity());
		String rel=lib.relData(rel_new, rsex, AppCon.mysex);
		if (AppCon.testmode == 1)
			Log.w("관계 선택",rel_new);
		mRank = new HttpHelper();  
		Map param = mRank.makeFriendClone(AppCon.myEmailid_enc,fid,rel,rel_new,AppCon.myage);
		ConnectControler Rp = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
		// The URL and tag are empty strings. The listener passes them and param back on each
		// retry, and the retry count starts at 1.
		Rp.onConnection(HttpConnection.DATA_TYPE.JSON, onNotifymakeFriendClone, "", "", param,1);
		if(AppCon.testmode==1)Log.i("param",""+param);  
	}
    /**
     * Toasts the success text, hides the loading layer, then calls
     * Chat_DB.mContext.sendFriendContacts().
     */
    Handler succcessHandler = new Handler() {
		public void handleMessage(Message msg){
	    	super.handleMessage(msg);
	    	String execute_msg = msg.obj.toString().trim();
			Toast.makeText(getLifecycleActivity(), execute_msg, Toast.LENGTH_LONG).show();
	    	showLoading(false);	  
	    	Chat_DB.mContext.sendFriendContacts();
	    }
	};

	/**
	 * Toasts the failure text carried in msg.obj and hides the loading layer. It does not change
	 * AppCon.link.
	 */
	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			String execute_msg = msg.obj.toString().trim();
			Toast.makeText(getLifecycleActivity(), execute_msg, Toast.LENGTH_LONG).show();
			showLoading(false);
		}
	};

    /**
     * GONE removes the layer from layout instead of just hiding it, so it takes no space while
     * idle.
     */
    private void showLoading(boolean flag){
    	LinearLayout l;
    	l=(LinearLayout)view.findViewById(R.id.layer_load);
		l.setVisibility(flag?View.VISIBLE:View.GONE);
    }
    
	
	

    @Override
    public void onResume() {
    super.onResume();
    // Refreshes the seed and link labels each time the fragment comes back to the foreground.
    resumeSeed();
	}
	
	/**
	 * In mode "p" the seedl layout is hidden; nothing here shows it again. The seed and link texts
	 * are written on every call.
	 */
	public void resumeSeed(){
	LinearLayout seedl1=(LinearLayout)view.findViewById(R.id.seedl);
	if (AppCon.mode.equals("p"))
	{
		seedl1.setVisibility(View.GONE);
	}
	TextView tv;
	tv=(TextView)view.findViewById(R.id.seed);
	TextView tv1;
	tv1=(TextView)view.findViewById(R.id.link);
	tv.setText(AppCon.seed+"");
	tv1.setText(AppCon.link+"");
	}
	/**
	 * Reads key from the private preference file name, and returns "" if it is absent.
	 */
	public String getPref(String name,String key){
    	SharedPreferences pref = getLifecycleActivity().getSharedPreferences(name,getLifecycleActivity().MODE_PRIVATE);
    	return pref.getString(key,"");   	
    }
	/**
	 * commit() writes synchronously, and its boolean result is ignored.
	 */
	public void savePref(String name,String key,String value){
        SharedPreferences pref = getLifecycleActivity().getSharedPreferences(name, getLifecycleActivity().MODE_PRIVATE);  
	    SharedPreferences.Editor editor = pref.edit();  
	    editor.putString(key,value);
	    editor.commit();       	
    }
	/**
	 * Lets onNotifymakeFriendClone trigger resumeSeed through a message instead of calling it
	 * directly.
	 */
	Handler resumSeedHandler = new Handler()
	{
	    public void handleMessage(Message msg)
	    {
	   	 super.handleMessage(msg);
	   	 resumeSeed();	      	      	       
	    }
	};	    			
		 
	@Override
    public void onDestroy() {
        super.onDestroy();
   		// Recycles the bitmap and clears the reference so it is released at most once.
   		if (b != null){
   			b.recycle();b=null;
   		}
    }
	
	@Override
    public void onStart() {
        super.onStart();
            
    }

    @Override
    public void onStop() {
        super.onStop();
    }   

    /**
     * Draws three row kinds from Ranklist items: section headers (type "title"), compact
     * fandom/quot rows, and regular clone rows with an add button.
     */
    private class PersonAdapter1 extends ArrayAdapter<Ranklist> {

        private ArrayList<Ranklist> items;

        public PersonAdapter1(Context context, int textViewResourceId, ArrayList<Ranklist> objects) {
                super(context, textViewResourceId, objects);
                // Same list reference handed to ArrayAdapter, so positions in getView match the
                // adapter's count.
                this.items = objects;
                vi = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        /**
         * Kept as an adapter field and reassigned on every getView call, from a new holder or from
         * the recycled view's tag.
         */
        ViewHolder vh;
        LayoutInflater vi;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
                final View v = convertView;
                final Ranklist item;
                // The view holder is created and the theme colours are applied only when a fresh
                // row is inflated; recycled rows keep theirs. The row_friendlist id given to the
                // constructor reaches only ArrayAdapter's own getView, which this override never
                // calls.
                if (v == null) {
                      convertView = vi.inflate(R.layout.row_fadd, null);
        			  vh=new ViewHolder();
                      vh.l01= (LinearLayout) convertView.findViewById(R.id.l01);
					  vh.cholayer= (LinearLayout) convertView.findViewById(R.id.cho);
					  vh.line= (LinearLayout) convertView.findViewById(R.id.line);
					  vh.main=(LinearLayout)convertView.findViewById(R.id.l02);
					  vh.mf=(FrameLayout)convertView.findViewById(R.id.layer_mf);
						
					  vh.tt0=(TextView)convertView.findViewById(R.id.toptexte);
		    		  vh.ht=(TextView)convertView.findViewById(R.id.section);
		        	  vh.th=(ImageView)convertView.findViewById(R.id.thumbnail);
		        	  vh.tt=(TextView)convertView.findViewById(R.id.toptext);
		        	  vh.bt=(TextView)convertView.findViewById(R.id.bottomtext);
		        	  vh.rank=(TextView)convertView.findViewById(R.id.rank);
		        	  vh.clevel=(TextView)convertView.findViewById(R.id.clevel);
		        	  vh.friend=(TextView)convertView.findViewById(R.id.friend);
		        	  vh.like=(TextView)convertView.findViewById(R.id.like);
		        	  vh.button=(Button)convertView.findViewById(R.id.btn_del);
		        	  vh.button1=(Button)convertView.findViewById(R.id.reco_more);
		        	  vh.fandom= (LinearLayout) convertView.findViewById(R.id.layer_fandom);
		        	  vh.profilePic= (ImageView) convertView.findViewById(R.id.thumbnaill);
		        	  vh.ntl=(TextView)convertView.findViewById(R.id.nametextl);
		        	  vh.ttl=(TextView)convertView.findViewById(R.id.toptextl);
		        	  vh.dtl=(TextView)convertView.findViewById(R.id.timetextl);
		        	  vh.replel=(TextView)convertView.findViewById(R.id.replel);
		        	  vh.goodl=(TextView)convertView.findViewById(R.id.goodl);
		        	  
		        	  
		        	  
		        	  
		        	  
					  vh.l01.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(),"thm_general_default_list_item_bg"));
					  vh.cholayer.setBackgroundDrawable(lib.thmDraw(getLifecycleActivity().getApplicationContext(),"thm_general_default_list_section_header_bg"));
					
					  vh.ht.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(),"thm_general_default_list_section_header_font_color"));
					  vh.tt.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(),"thm_general_default_list_item_title_font_color"));
					  vh.bt.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(),"thm_friendlist_message_font_color"));
					  vh.rank.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(),"thm_friendlist_message_font_color"));
					  vh.friend.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(),"thm_friendlist_message_font_color"));
					  vh.like.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(),"thm_friendlist_message_font_color"));
					  vh.button.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(),"thm_general_default_list_item_title_font_color"));
					  vh.button1.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(),"thm_general_default_list_section_header_font_color"));
					  vh.tt.setTextColor(lib.thmColor(getLifecycleActivity().getApplicationContext(),"thm_general_default_list_item_title_font_color"));

			  		  vh.ntl.setTextColor(lib.thmColor(getLifecycleActivity(),"thm_general_default_list_item_title_font_color"));
			  		  vh.ttl.setTextColor(lib.thmColor(getLifecycleActivity(),"thm_general_default_list_item_title_font_color"));
					  vh.dtl.setTextColor(lib.thmColor(getLifecycleActivity(),"thm_general_default_list_item_title_font_color"));
					  vh.replel.setTextColor(lib.thmColor(getLifecycleActivity(),"thm_general_default_list_item_title_font_color"));
					  vh.goodl.setTextColor(lib.thmColor(getLifecycleActivity(),"thm_general_default_list_item_title_font_color"));
					  
					  // Keeps the thumbnail from taking focus, which in a ListView row would keep
					  // the row's item click from firing.
					  vh.th.setFocusable(false);  
					  convertView.setTag(vh); 
                } 
                else{
        			  vh=(ViewHolder) convertView.getTag();
                }
                item = items.get(position);
                if (item != null) {
                	// Header rows show only the section layer. The divider line is hidden for the
                	// reco_clone header or in mode "p", and shown otherwise.
                	if(item.getType().equals("title")){
                    	vh.cholayer.setVisibility(View.VISIBLE);
                    	vh.main.setVisibility(View.GONE);
                    	vh.fandom.setVisibility(View.GONE);
                    	if(item.getMessage().equals(
                    			getResources().getString(R.string.reco_clone)))
                    	{
                    		vh.line.setVisibility(View.GONE);
                    	}
                    	else if(AppCon.mode.equals("p"))
                    	{
                    		vh.line.setVisibility(View.GONE);
                    	}
                    	else
                    	{
                    		vh.line.setVisibility(View.VISIBLE);
                    	}
                    	if (vh.ht!= null) {
		                    vh.ht.setText(item.getMessage());                            
		                }
                    	// The header's button routes by item name: "fandom" opens Fandom with fid
                    	// "all", "quot" goes through showAdOrGo, and any other name opens
                    	// CloneRankTab with the header text as type.
                    	vh.button1.setOnClickListener(new View.OnClickListener() {
              			  public void onClick(View v) {
              				  if(item.getName().equals("fandom"))
          					  {
          						FriendInfo c = new FriendInfo();  
          	                	c.fid = "all";
          						c.where = "timegood";
          	                	c.nickname=getResources().getString(R.string.fandom);
          					  	Intent intent = new Intent(getLifecycleActivity(), Fandom.class);
          					  	intent.putExtra("personinfo", c);
          				        startActivity(intent);  
          					  }
          					  else if(item.getName().equals("quot")){
          						FriendInfo c = new FriendInfo();  
          						c.where = "timegood";
          						Intent intent = new Intent(getLifecycleActivity(), quot.class);
          						intent.putExtra("personinfo", c);
          						((TabMain_fragment)TabMain_fragment.mContext).showAdOrGo(intent);
          					  }
          					  else{
          						  Intent intent = new Intent(getLifecycleActivity(), CloneRankTab.class);
              				  		FriendInfo c= new FriendInfo();
              				  		c.name="";
              				  		c.type=(item.getMessage());
              				  		intent.putExtra("personinfo",c);
              				  		startActivity(intent);  
              					  }						
              			    }
      				  });	
                	}
                	else{
                	    vh.cholayer.setVisibility(View.GONE);
                	    // The single "|" evaluates both type checks; either match selects the
                	    // compact layout.
                	    if(item.getType().equals("fandom")|item.getType().equals("quot")){
                	    	vh.main.setVisibility(View.GONE);
                	    	vh.fandom.setVisibility(View.VISIBLE);
                	    	
                	    	String photo = item.getPhoto()+1;
                	    	// An empty photo value falls back to the default profile image file
                	    	// name.
                	    	if(item.getPhoto().equals(""))photo="thm_general_default_profile_image.png";
                	    	// The image URL is the main server address plus profileview.php with
                	    	// the photo name as the img parameter.
                	    	ImageLoader.getInstance().displayImage(""+AppCon.IP_main_server+"/profileview.php?img="+photo,vh.profilePic,options);
                	    	vh.ntl.setText(item.getCreator()+" ("+item.getNickname()+")");
                	    	vh.ttl.setText(item.getMessage());
                	    	// The third label of the compact row is filled from getSex().
                	    	vh.dtl.setText(item.getSex());
                	    	vh.replel.setText(item.getFriend() + "");
                	    	vh.goodl.setText(item.getLike() + "");                	    	
                	    }else{
                	    	vh.main.setVisibility(View.VISIBLE);
                	    	vh.fandom.setVisibility(View.GONE);
	                    	if(AppCon.mode.equals("p"))
	                    	{
	                    		// In mode "p" the mf frame is hidden on this row.
	                    		vh.mf.setVisibility(View.GONE);
	                    	}
	                        vh.button.setOnClickListener(new View.OnClickListener() {
	              			  public void onClick(View v) {
	              				  // With at least one link, starts the relConfirm chain. Otherwise
	              				  // it offers the store through noLinkConfirm.
	              				  if(AppCon.link>0)
	              				  {
	              					  // rsex is the first of two fixed labels when the row's sex
	              					  // is "1", and the second for any other value.
	              					  relConfirm(item.getFid(), item.getSex().equals("1") ? "남자" : "여자");
	              				  }
	              				  else
	              				  {
	              					  noLinkConfirm();
	              				  }
	              					  
	              			    }
	      					  });
	                        if (vh.th != null) {
	                        	String photo = item.getPhoto()+1;
	                        	if(item.getPhoto().equals(""))photo="thm_general_default_profile_image.png";
	                        	ImageLoader.getInstance().displayImage(""+AppCon.IP_main_server+"/profileview.php?img="+photo,vh.th,options);	            	
	                        }
	                        if (vh.tt != null) {
	                            vh.tt.setText(item.getNickname());                            
	                        }
	                        // The non-short-circuit "&" checks all four views, and the texts are
	                        // set only when none is null. clevel is not part of the check.
	                        if(vh.bt!=null & vh.rank!=null & vh.friend!=null & vh.like!=null){
	                            vh.rank.setText(item.getRank()+"");
	                            vh.clevel.setText(item.getClevel()+"");
	                            vh.friend.setText(item.getFriend()+"");
	                            vh.like.setText(item.getLike()+"");
	                            // The creator name is shown with a leading "@".
	                            vh.bt.setText("@"+item.getCreator());
	                        }	                    	
                	    }
                	}
                }
                
                return convertView;
        }
        /**
         * Holds the child views found once per inflated row, so recycled rows skip findViewById.
         */
        public class ViewHolder {   
        	  	TextView tt0;
            	LinearLayout l01;
            	LinearLayout line;
            	LinearLayout cholayer;
            	LinearLayout main;
            	TextView ht;
                ImageView th;
                TextView tt;
                TextView bt;
                TextView rank;
                TextView clevel;
                TextView friend;
                TextView like;
                Button button;
                Button button1;
                
                LinearLayout fandom;
                ImageView profilePic;
                TextView ntl;
                TextView ttl;
                TextView dtl;
                TextView replel;
                TextView goodl;
                FrameLayout mf;   
        }
   
    }
}
