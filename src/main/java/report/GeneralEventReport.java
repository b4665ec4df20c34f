/*
 * Reports a free-text message as an event, on top of the common report fields.
 */
package report;

import com.taboola.android.utils.Logger;

import org.json.JSONObject;

public final class GeneralEventReport extends EventReport {

	private final String message;

	public GeneralEventReport(String message) {
		this.message = message;
	}

	@Override
	String getEventType() {
		return "GeneralEvent";
	}

	@Override
	public final JSONObject toJson() {
		try {
			JSONObject json = super.toJson();
			json.put("generalMessage", this.message == null ? JSONObject.NULL : this.message);
			return json;
		} catch (Exception e) {
			Logger.e("GeneralEventReport", "GlobalMessageReport | getJsonBody | Failed to extract Json from object.");
		}

		// Reached only when building failed; the error is logged and an empty object is returned
		// instead of throwing.
		return new JSONObject();
	}
}
