/*
 * Returns one Key per package name, built from the installed versionCode and cached for the life
 * of the process.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import app.option.Key;

import java.util.concurrent.ConcurrentHashMap;

import java.util.UUID;

public final class AppVersionSignature {
	private static final ConcurrentHashMap cache = new ConcurrentHashMap();
	@NonNull
	public static Key getVersionSignature(@NonNull Context context) {
		String packageName = context.getPackageName();
		Key signature = (Key) cache.get(packageName);
		
		if(signature == null) {
			PackageInfo packageInfo = null;
			
			try {
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			} catch(PackageManager.NameNotFoundException e) {
				Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
			}
	
			// If the package lookup failed, a random UUID is used instead; because it is cached,
			// the key stays stable within this process but differs on every run.
			String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
			signature = new ObjectKey(version);
			// putIfAbsent ensures that callers which both missed the cache at the same time end up
			// returning the same stored key.
			Key existing = (Key) cache.putIfAbsent(packageName, signature);

			if(existing != null) {
				signature = existing;
			}
		}

		return signature;
	}
}
