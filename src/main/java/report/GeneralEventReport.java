package report;

import com.taboola.android.utils.d_2;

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
			d_2.d("c", "GlobalMessageReport | getJsonBody | Failed to extract Json from object.");
		}

		return new JSONObject();
	}
}
