/*
 * Tells the input method service to reload dictionaries when a dictionary pack may have changed.
 * That happens when a newly added package exposes the dictionary pack provider authority, when a
 * package is removed outright, or on the custom "newdict" broadcast. Every added package is also
 * reported to TargetApplicationGetter before the provider check.
 */
package com.quadeno.inputmethod.labankey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Application-specific receiver for the package intent.
 */
public final class DictionaryPackInstallBroadcastReceiver extends BroadcastReceiver
{
	private final LatinIME latinIme ;
	public DictionaryPackInstallBroadcastReceiver(LatinIME latinIme)
	{
		this.latinIme = latinIme;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent)
	{
		final String action = intent.getAction();

		final PackageManager packageManager = context.getPackageManager();
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			final Uri uri = intent.getData();

			if (null == uri)
				return;

			// For package broadcasts, the data URI's scheme-specific part is the package name.
			final String packageName = uri.getSchemeSpecificPart();
			if (null == packageName)
				return;

            TargetApplicationGetter.removeFromCache(packageName);

            PackageInfo packageInfo;
            try {
                // GET_PROVIDERS is needed, because without it packageInfo.providers is not filled
                // in.
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
            final ProviderInfo[] providers = packageInfo.providers;
            if (providers == null) {
                return;
            }

			// Stops at the first matching provider, so a package is reported once even if it
			// declares several matching providers.
			for (ProviderInfo info : packageInfo.providers) {
				if (info != null && !TextUtils.isEmpty(info.authority)
						&& "com.quadeno.inputmethod.labankey.dictionarypack".equals(info.authority)) {
					latinIme.onDictionaryPackChanged();
					break;
                }
			}
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra("android.intent.extra.REPLACING", false)) {
            latinIme.onDictionaryPackChanged();
        } else if (action.equals("com.quadeno.inputmethod.labankey.dictionarypack.newdict")) {
            latinIme.onDictionaryPackChanged();
        }
	}
}
