/*
 * Plays looping mp3 files bundled in the assets, with a consent step and ads around it.
 * currentScreen records which layout is up: 1 the menu, 2 the track list, 3 the loading screen.
 * ConsentManager calls showMenu at startup. The start button and the back key from the list both
 * run LoadingTask, which leads from the menu to the list and from the list to a one-time
 * interstitial or back to the menu. The banner is built once in showMenu and moved into each new
 * list layout, while playTrack and stopMusic share player, isPlaying, currentTrack and
 * currentButton.
 */
package doug.nasc.canto;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.util.Arrays;

import setget.coleiros.R;

public class  MainActivity extends Activity
{  	
	/**
	 * onBackPressed and LoadingTask branch on this; on the loading screen (3) the back key does
	 * nothing.
	 */
	public int				currentScreen = 1;
	AdView   					adView;
	AdRequest.Builder 		adRequestBuilder;
	ConsentManager  consentManager;
	
	InterstitialAd   	interstitialAd=null;
	/**
	 * Cleared the first time the interstitial is shown, so it appears at most once per activity.
	 */
	boolean 	interstitialPending = true;
	boolean  	menuShown = false;
	
	public boolean	isPlaying=false;
	/**
	 * Empty before the first track, null after a stop, otherwise the trimmed name of the looping
	 * track.
	 */
	String 	currentTrack="";
	Button  currentButton; 
	
	MediaPlayer    player = new MediaPlayer();
	   
	public void  stopMusic()
    {   
		try
    	{
    		if(isPlaying && player!=null)
    		{
    	    	player.stop();
    			player.release();
    			isPlaying=false;
    			currentTrack=null;
    		}
    	}
    	catch(Exception e){}
    }
	    
    
    public void playTrack(String track, Button btItem) 
    {
        try 
        {
        	// The null test keeps player.isPlaying() from being called after stopMusic or a
        	// same-track stop, when the player is already released and would throw. Trace: tapping
        	// A plays A; tapping B stops A, turns its button black and falls through to play B;
        	// tapping B again stops B, sets currentTrack to null and returns.
        	if(currentTrack!=null)
        		if(player.isPlaying())
	        	{ 	
	        		player.stop();	
	           		player.release();	
	        		isPlaying=false;	
	        		
	        		currentButton.setTextColor(Color.BLACK);
	        		
	        		// tapping the playing track again stops it
	        		if(track.equals(currentTrack)){
	        			currentTrack=null;
	        			return;
	        		}
	            }
           
        	// A fresh player is needed because the previous one may already be released. Releasing
        	// it again is harmless, and frees the first, never-used player.
        	player.release();
        	player = new MediaPlayer();
    		
    		btItem.setTextColor(Color.RED);
    		currentButton=btItem;
    		    		
    		// Button text is the file name without .mp3, so adding it back yields the asset name;
    		// openFd works only for assets stored uncompressed.
    		AssetFileDescriptor afd = getAssets().openFd(track.trim()+".mp3"); 
	           
	        // The descriptor belongs to the whole package file, so the offset and length select
	        // the track within it.
	        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
	        afd.close();
	        player.prepare();
	        player.setVolume(1f, 1f);
	        player.setLooping(true);
			player.start();
			
			isPlaying=true;
			currentTrack=track.trim();
        } 
        catch (Exception e) { e.printStackTrace(); }
    }  
           
    public void showTrackList ()
    {
    	currentScreen=2;
   		setContentView(R.layout.activity_main);
   		
   		LinearLayout layTopBanner = findViewById(R.id.adMob);
   		
        // A previous list layout may still hold the banner, and a view with a parent cannot be
        // added to another, so it is detached first and a fresh ad is requested. On the first
        // visit it has no parent and keeps the ad loaded by the initialization callback.
        if(adView.getParent()!=null)
        {
       		((LinearLayout)adView.getParent()).removeView(adView);
       		adRequestBuilder.setMaxAdContentRating("G");
       		adView.loadAd(adRequestBuilder.build());
        }
        layTopBanner.addView(adView);
         	       	
    	LinearLayout layTopList = findViewById(R.id.lay);
    	
        try 
	   	{
		    String[] files = getAssets().list("");
		    
		    // Sorted so buttons appear in name order; any asset whose name contains .mp3 gets a
		    // button.
		    Arrays.sort(files);
		    
		    // one button per mp3 asset
		    for(String file:files)
		    {
		    	if(file.contains(".mp3"))
		    	{
		    		
			    	LinearLayout layLine = new LinearLayout (this); 
					layLine.setOrientation(LinearLayout.HORIZONTAL);
					layLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,0f)); 
					
					LinearLayout layTrackRow = new LinearLayout (this); 
					layTrackRow.setOrientation(LinearLayout.HORIZONTAL);
					layTrackRow.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams  lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1f); lp.gravity=Gravity.TOP | Gravity.CENTER_HORIZONTAL; 
					layTrackRow.setLayoutParams(lp);
					 					
										
					for(int x=1;x<2;x++ )
					{
						LinearLayout layTrackCol = new LinearLayout (this); 
						layTrackCol.setOrientation(LinearLayout.HORIZONTAL);
						layTrackCol.setOrientation(LinearLayout.HORIZONTAL);
						 lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1f); lp.gravity=Gravity.CENTER; 
						layTrackCol.setLayoutParams(lp);
						
						final  Button trackButton = new  Button(this);
							
						trackButton.setText( file.replace(".mp3",""));
						trackButton.setLayoutParams(lp);
						layTrackCol.addView(trackButton);
						layTrackRow.addView(layTrackCol);
		
						trackButton.setOnClickListener(new View.OnClickListener() 
						{
			                	@Override
			                	public void onClick(View v) 
			                	{				                		
			                		// Passing the button's own text keeps the name equal to
			                		// currentTrack when the same button is tapped a second time.
			                		playTrack(trackButton.getText().toString(), trackButton);
			  		            }
			            });
		           }
				
				   layLine.addView(layTrackRow);
		           layTopList.addView(layLine);
		    	} 
			}   		
		   } 
		   catch (IOException e){}
	}	
	   
			
	public void showLoadingScreen ()
	{
		currentScreen=3;
		setContentView(R.layout.loading);
	}	    
		
	/**
	 * Reached after consent, from the interstitial listener's onAdClosed(), and from LoadingTask. The null
	 * checks build the ad objects only once per activity.
	 */
	public void showMenu ()
	{
		menuShown=true;
		
		if(adView==null) 
		{
			// The G rating goes into the global configuration before initialize, so it covers
			// every later request, banner and interstitial alike.
			RequestConfiguration.Builder requestConfiguration = MobileAds.getRequestConfiguration().toBuilder();
			requestConfiguration.setMaxAdContentRating("G");
		    	    MobileAds.setRequestConfiguration(requestConfiguration.build()); 
		    	    
		     	   adView = new AdView(this);

		    	    MobileAds.initialize(this, new OnInitializationCompleteListener() 
		    	    {
		    	        @Override
		    	        public void onInitializationComplete(InitializationStatus initializationStatus) 
		    	        {
		    	        	// Size and unit id are set only once initialization completes;
		    	        	// adRequestBuilder is kept here for the reloads in showTrackList.
		    	        	adView.setAdSize(AdSize.BANNER);
					  		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
					  		adRequestBuilder = new AdRequest.Builder();
					  		
					  		adView.loadAd(new AdRequest.Builder().build());
		    	        }
		    	    });		    	    		  				    		    	
		} 
   
		if(interstitialAd==null)
		{
			// Built and loaded once per activity; nothing reloads it after it is shown.
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ");
			
			// When onAdClosed() fires, the listener brings the menu back.
			interstitialAd.setAdListener(new AdListener() {
			    @Override
			    public void onAdClosed() { showMenu(); }
			});
			
			AdRequest adRequest = new AdRequest.Builder().build();
			
			interstitialAd.loadAd(adRequest); 
		}
		
		currentScreen=1;
		setContentView(R.layout.menu);
			  
		// Revoke reopens the dialog with showMenuOnAccept false. Accepting only stores consent, and
		// declining stores false and closes.
		Button btRevoke = findViewById(R.id.revokeButton);  
		    
		btRevoke.setOnClickListener(new android.view.View.OnClickListener()
		{
				@Override
				public void onClick(View v) { consentManager.showConsentDialog("REVOKE","YES, Continue.",false); }
		});

		// inBrazil is true only when the dialog was skipped for Brazil, so there is no stored
		// consent to revoke.
		if(consentManager.inBrazil)
			btRevoke.setVisibility(View.GONE);
		  
		findViewById(R.id.btStart).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) { new LoadingTask().execute(""); }
		});
	
		findViewById(R.id.btFechar).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) { onDestroy(); }
		});
			
		findViewById(R.id.btSobre).setOnClickListener(new Button.OnClickListener() 
		{
			@Override
		  	public void onClick(View v)
		  	{
				try
				{
					Intent	sendIntent = new Intent (Intent.ACTION_SEND);
					sendIntent.setType("text/plain");				
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Canto do Coleiro");
					sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nRecomendo este App\n\nhttps://play.google.com/store/apps/details?id=setget.coleiros");
					startActivity(Intent.createChooser(sendIntent, "choose one"));
				}
				catch(Exception e) { }
		  	}
		});
	}
	
    
 	@Override
	public void onBackPressed() {
	    // From the list, music stops before LoadingTask runs; the task is constructed on screen 2,
	    // so it leads to the interstitial or the menu.
	    if(currentScreen == 1)
	    {
	    	onDestroy();
	    }
	    else 
	    if(currentScreen == 2)
	    { 
	    	stopMusic();
	    	new LoadingTask().execute("");
	    }
	}

 	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
	
	    menuShown = false;
	    
	    consentManager= new ConsentManager(this);
	    consentManager.checkConsentAndStart();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Reached from the system and from direct calls by the close and decline buttons; finish()
		// then closes the activity.
		if(menuShown) 
			stopMusic();
		
		System.gc();
		super.onDestroy();
		super.finish();
	}
	
	@Override
	protected void onResume() { super.onResume(); }
		
	@Override
    protected void onStop() { super.onStop(); }
	
	// shows the loading screen for two seconds, then switches screens
	class LoadingTask extends AsyncTask<String, Void, String> 
	{
	        /**
	         * Captured in the constructor, before onPreExecute switches currentScreen to 3, so it
	         * records the screen the task started from.
	         */
	        public int targetScreen=1;
	        
	        public LoadingTask () {  targetScreen = currentScreen; }
	        
	        @Override
	        protected String doInBackground(String... Texto) 
	        { 
	        	// Sleeps on the background thread, so the loading layout stays up for about two
	        	// seconds without blocking the UI.
	        	try{Thread.sleep(2000);} catch (InterruptedException e) {} 
	        
                return null; 
            }
	        
	        @Override
	        protected void onPostExecute(String t)
	        {
	        	// From screen 1 the list opens. From screen 2, the first time the interstitial is
	        	// loaded it is shown, and its onAdClosed listener then calls showMenu; otherwise
	        	// the menu opens at once.
	        	if(targetScreen==1) showTrackList(); else
	        	if(interstitialPending && interstitialAd.isLoaded() )
    			{ interstitialPending=false; interstitialAd.show(); }
	        	else
	        		showMenu(); 
	        }
	        
	        @Override
	        protected void onPreExecute() {  showLoadingScreen(); }
	 }
}
