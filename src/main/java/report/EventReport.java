/*
 * Builds the JSON fields shared by every event report: device id, event type, send time, and app
 * and device details. Subclasses supply the type and add their own fields on top. Fields that
 * depend on the app context are left out when the context is null.
 */
package report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import appcontext.ContextHolder;

import com.taboola.android.Taboola;
import com.taboola.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.taboola.android.utils.TBLSdkDetailsHelper;
import com.taboola.android.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventReport {

	public JSONObject toJson() throws JSONException, PackageManager.NameNotFoundException {
		JSONObject json = new JSONObject();
		TBLAdvertisingIdInfo deviceId = Taboola.getTaboolaImpl().getAdvertisingIdInfo();
		// With no id info or no id, device_id is set to JSON null rather than omitted.
		Object advertisingId = deviceId != null ? deviceId.getAdvertisingId() : null;
		json.put("device_id" ,advertisingId == null ? JSONObject.NULL : advertisingId);

		json.put("event_type", getEventType());

		// Formats the current local time to the millisecond with a numeric zone offset, such as
		// +0100.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
		String date = dateFormatter.format(new Date(System.currentTimeMillis()));
		json.put("time", date);

		Context context = ContextHolder.getInstance().getContext();
		if (context == null) {
			Logger.d("EventReport", "Could not add PackageInfo to request, app context is null.");
		} else {
			PackageInfo pInfo = TBLSdkDetailsHelper.getPackageInfo(context);
			// If package info is unavailable, app_version and appid are simply omitted.
			if (pInfo != null) {
				json.put("app_version", pInfo.versionName == null ? JSONObject.NULL : pInfo.versionName);
				json.put("appid", pInfo.packageName == null ? JSONObject.NULL : pInfo.packageName);
			}
		}

		json.put("sdk_version", "3.9.3");

		if (context == null) {
			Logger.d("EventReport", "Could not add Application name to request, app context is null.");
		} else {
			// Names are HTML-escaped, so a < in the name is sent as &lt;.
			json.put("app", TextUtils.htmlEncode(TBLSdkDetailsHelper.getApplicationName(context)));
		}

		json.put("model", TextUtils.htmlEncode(TBLSdkDetailsHelper.getDeviceName()));
		json.put("os_name", "Android");
		json.put("os_version", Build.VERSION.RELEASE);
		return json;
	}

	abstract String getEventType();
}
