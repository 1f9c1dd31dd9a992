/*
 * Wires three rows of the given activity's layout so that a tap opens a web page through an
 * ACTION_VIEW intent, one page per row. setUpLinks looks the rows up by id, so it must run after
 * the activity's content view holding them has been set.
 */
package com.quadeno.labankey;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

public class PromoteApps {
	Activity activity;
	public PromoteApps(Activity activity){
		this.activity = activity;
	}
	public void setUpLinks(){
		
		LinearLayout ll = (LinearLayout)activity.findViewById(R.id.promote_labandic);
        ll.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// If no app can handle the intent, the exception is swallowed and the tap does
        		// nothing.
        		try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://links.example/d/dictionary_app")));
                } catch (ActivityNotFoundException e) {
                }
        	}
        });
        
		// The same local is reused for each row; each listener captures its own URL, not the
		// variable.
		ll = (LinearLayout)activity.findViewById(R.id.promote_labansecure);
        ll.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://links.example/d/security_app")));
                } catch (ActivityNotFoundException e) {
                }
        	}
        });
		ll = (LinearLayout)activity.findViewById(R.id.promote_labansms);
        ll.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://links.example/d/sms_app")));
                } catch (ActivityNotFoundException e) {
                }
        	}
        });
	}
}
