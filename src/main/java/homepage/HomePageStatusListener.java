/*
 * Config-manager listener that also receives home page status values through onStatusChanged,
 * alongside onReady and onError.
 */
package homepage;

import com.taboola.android.homepage.HOME_PAGE_STATUS;

import listener.ConfigManagerListener;

public interface HomePageStatusListener extends ConfigManagerListener {
    /**
     * Called with the current home page status.
     * @param status - the home page status.
     */
    void onStatusChanged(@HOME_PAGE_STATUS int status);
}
