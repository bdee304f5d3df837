/*
 * Decides at startup whether the user must see a consent dialog before the menu appears.
 * MainActivity builds one instance in onCreate and calls checkConsentAndStart. Half a second later
 * that method reads the stored flag: if it is set, the menu opens; otherwise the phone's country
 * decides between skipping the dialog for Brazil and opening the dialog from showConsentDialog.
 * Both dialog buttons write the flag through setTermsAccepted. MainActivity.showMenu reads
 * inBrazil back to hide its revoke button.
 */
package doug.nasc.canto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import setget.coleiros.R;

public class ConsentManager {
	MainActivity activity;
	/**
	 * Set before activity.showMenu() in the Brazil branch, so the menu already sees true when it
	 * decides whether to hide the revoke button.
	 */
	public boolean inBrazil; 
	/**
	 * Created with no Looper argument, so it posts to the thread that built this object; built
	 * from onCreate, the delayed startup therefore runs on the main thread, where dialogs and
	 * layouts can be changed.
	 */
	Handler handler; 
	
	public ConsentManager(MainActivity activity) 
	{ 
		// EEA and UK country codes; the list is built but not kept
		new ArrayList<>(Arrays.asList(
		    "AT", "AUT", "BE", "BEL", "BG", "BGR", "HR", "HRV", "CY", "CYP",
		    "CZ", "CZE", "DK", "DNK", "EE", "EST", "FI", "FIN", "FR", "FRA",
		    "DE", "DEU", "GR", "GRC", "HU", "HUN", "IS", "ISL", "IE", "IRL",
		    "IT", "ITA", "LV", "LVA", "LI", "LIE", "LT", "LTU", "LU", "LUX",
		    "MT", "MLT", "NL", "NLD", "NO", "NOR", "PL", "POL", "PT", "PRT",
		    "RO", "ROU", "SK", "SVK", "SI", "SVN", "ES", "ESP", "SE", "SWE",
		    "GB", "GBR"
		));
		handler= new Handler();
		inBrazil=false; this.activity = activity; 
	}
	
	/**
	 * An absent key reads as false, so a first launch counts as not accepted.
	 */
	public boolean hasAcceptedTerms() 
	{ SharedPreferences prefs = activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE); return prefs.getBoolean("OKTERMO", false); }
	
	/**
	 * SIM country comes first, unless it is empty (no SIM). Network country is checked only for
	 * non-CDMA phones. Codes are uppercased, so "br" becomes "BR". Returns null when neither is
	 * available or a call throws.
	 */
	public String getCountryCode() {
	    try {
	        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	        String code = tm.getSimCountryIso();
	        if (code != null && !code.isEmpty())
	            return code.trim().toUpperCase(Locale.US);

	        // On a CDMA phone with no SIM country the method falls through to null. An empty
	        // network code passes the null check and comes back as an empty string, which the
	        // Brazil test treats like any other country.
	        if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
	            code = tm.getNetworkCountryIso();
	            if (code != null)
	                return code.trim().toUpperCase(Locale.US);
	        }
	    } catch (Exception e) {}
	    return null;
	}

	
	/**
	 * commit() writes synchronously and its boolean result is not checked; declining calls this
	 * with false, so it also clears an earlier acceptance.
	 */
	public void setTermsAccepted(boolean accepted) 
	{	
		SharedPreferences.Editor prefs = activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit();
		prefs.putBoolean("OKTERMO", accepted); prefs.commit();
	}
	
    public void showConsentDialog(String negativeButton, String positiveButton, final boolean showMenuOnAccept)
    {
	    // Any exception, from reading the resource or building the dialog, is swallowed: no dialog
	    // shows and neither button runs, so on the startup path the menu never appears.
	    try 
	    {
		    InputStream iS = activity.getResources().openRawResource(R.raw.consent);
		    byte[] bT = new byte[iS.available()];
		    iS.read(bT);
		    iS.close();
		    String tC = new String(bT);
	        AlertDialog.Builder adb = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
	        adb.setTitle(activity.getString(R.string.app_name));
	        adb.setCancelable(false);
	        final TextView tv = new TextView(activity);
	        tv.setPadding(5, 0, 4, 0);
	        tv.setGravity(Gravity.CENTER);
	        tv.setText(tC);
	        SpannableString s = new SpannableString(tC);
	        // Linkify adds clickable spans for web addresses, LinkMovementMethod lets taps on
	        // those spans open them, and setText(s) replaces the plain text set just above.
	        Linkify.addLinks(s, Linkify.WEB_URLS);
		    tv.setText(s);
		    tv.setMovementMethod(LinkMovementMethod.getInstance());	
		    adb.setView(tv);
		    adb.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() 
		    {
			    @Override
			    public void onClick(DialogInterface dialog, int id) 
			    { 
			    	setTermsAccepted(false);
			    	activity.onDestroy();
			    }
		    });
	
		    adb.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() 
		    {
	            @Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	setTermsAccepted(true);
	            	if(showMenuOnAccept)
                	activity.showMenu();
	           }
	  	    });
	        adb.show();	        
	    }
	    catch (Exception e) {}
    }	    
	    
	public void checkConsentAndStart() 
	{         
	    handler.postDelayed(new Runnable() 
	    {
            @Override
            public void run() 
            {
            	// Cleared first; with stored consent it stays false even on a Brazilian phone, so
            	// the revoke button is shown there.
            	inBrazil=false;
          	  if (!hasAcceptedTerms()) 
                {
                	String countryCode = null;
                	
                	try {	countryCode = getCountryCode(); } catch (Exception e){}
                	
                	// no consent dialog for Brazilian users
                	if (countryCode != null && (countryCode.equals("BR") || countryCode.equals("BRA")))  
                		{ inBrazil=true; activity.showMenu(); return;}
                	
                    showConsentDialog("NO, Leave.", "YES, Continue.", true);
                }
                else
                	activity.showMenu();
            }
        }, 500);
	}
}
