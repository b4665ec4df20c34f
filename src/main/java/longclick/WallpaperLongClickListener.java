/*
 * Long-press handler that opens the Launcher's wallpaper picker and returns true so the press is
 * consumed.
 */
package longclick;

import android.view.View;

import com.torrovex.launcher.Launcher;

public final class WallpaperLongClickListener implements View.OnLongClickListener {

	@Override
	public final boolean onLongClick(View view) {
		Launcher launcher = Launcher.getLauncher(view.getContext());
		
		launcher.onClickWallpaperPicker(view);
		return true;
	}
}
