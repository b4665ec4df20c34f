/*
 * Captures an exception's message and a filtered, flattened stack trace at construction, then adds
 * both to the common report fields when serialized.
 */
package report;

import com.taboola.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public final class UncaughtExceptionReport extends EventReport {

	private final String message;

	private final String stackTrace;

	public UncaughtExceptionReport(Throwable exception) {
		// The exception must be non-null, because a null argument throws here.
		this.message = exception.getMessage();

		ArrayList<StackTraceElement> stackTraceList = new ArrayList();
		StackTraceElement[] stackTrace = exception.getStackTrace();

		for (StackTraceElement element : stackTrace) {

			// Zygote frames are left out of the reported stack trace.
			if (element != null && !element.toString().toLowerCase().contains("zygote")) {
				stackTraceList.add(element);
			}
		}

		// Arrays.toString joins the kept frames as "[frame1, frame2]"; if every frame was dropped
		// the text is "[]".
		this.stackTrace = Arrays.toString(stackTraceList.toArray());
	}

	@Override
	public final JSONObject toJson() {
		try {
			JSONObject json = super.toJson();
			json.put("exceptionMessage", this.message == null ? JSONObject.NULL : this.message);
			json.put("exceptionStackTrace", this.stackTrace == null ? JSONObject.NULL : this.stackTrace);
			return json;
		} catch (Exception e) {
			// Failures are logged and answered with an empty JSON object, so toJson never throws.
			Logger.e("GlobalExceptionReport", "GlobalExceptionReport | getJsonBody | Failed to extract Json from object.");
		}

		return new JSONObject();
	}

	@Override
	String getEventType() {
		return "UncaughtException";
	}
}
