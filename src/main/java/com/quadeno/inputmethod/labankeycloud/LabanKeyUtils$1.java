/*
 * Posted by showSetupViewIfNeeded, it opens the setup activity and then finishes the context,
 * which must be an Activity or the cast fails.
 */
package com.quadeno.inputmethod.labankeycloud;

import android.app.Activity;
import android.content.Context;

final class LabanKeyUtils$1 implements Runnable{
	private Context context;
	LabanKeyUtils$1(Context context){
		this.context=context;
	}
	@Override
	public final void run() {
		
		LabanKeyUtils.startSetupActivity(context);
		((Activity)context).finish();
	}}
