/*
 * Wraps an application-not-responding stack trace and timestamp as an event report, adding both to
 * the common fields built by EventReport.
 */
package report;

import com.taboola.android.utils.Logger;

import org.json.JSONObject;

public final class AnrEventReport extends EventReport {

	private final String stackTrace;

	private final String timestamp;

	public AnrEventReport(String stackTrace, String timestamp) {
		this.stackTrace = stackTrace;
		this.timestamp = timestamp;
	}

	@Override
	String getEventType() {
		return "AnrEvent";
	}

	@Override
	public final JSONObject toJson() {
		try {
			JSONObject json = super.toJson();
			json.put("stacktrace", this.stackTrace == null ? JSONObject.NULL : this.stackTrace);
			// A null timestamp is written as the text "null", while a null stack trace becomes
			// JSON null.
			json.put("timestamp", String.valueOf(this.timestamp));
			return json;
		} catch (Exception e) {
			Logger.e("AnrEventReport", "TBLAnrExceptionReport | getJsonBody | Failed to extract Json from object.");
		}

		return new JSONObject();
	}
}
