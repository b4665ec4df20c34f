/*
 * Long-press handler that opens the Launcher's widgets view, except in safe mode, where it shows
 * an error toast and returns false so the long press is not consumed.
 */
package longclick;

import android.view.View;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Launcher;

public final class WidgetLongClickListener implements View.OnLongClickListener {

	@Override
	public final boolean onLongClick(View view) {
		Launcher launcher = Launcher.getLauncher(view.getContext());

		if (launcher.getPackageManager().isSafeMode()) {
			Toast.makeText(launcher, R.string.safemode_widget_error, Toast.LENGTH_SHORT).show();
			return false;
		}
		launcher.showWidgetsView(true, true);
		return true;
	}
	
}
