/*
 * Reads the home page section of the remote config once the ConfigManager reports ready, then
 * answers status queries from it and fans out onReady, onError and onStatusChanged to registered
 * listeners. The constructor's one-shot ConfigManager listener sets config and then ready.
 * addListener replays both to every listener when a newcomer arrives. getHomePageStatus resolves a
 * status from conditional overrides or the default, and caches only a 0 result in status.
 */
package homepage;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taboola.android.ITBLImpl;
import com.taboola.android.Taboola;
import com.taboola.android.homepage.HOME_PAGE_STATUS;
import com.taboola.android.utils.Logger;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import config.ConfigManager;
import listener.ConfigManagerListener;

/**
 * This class handles the HomePage configuration.
 * On initialization we'll register a listener on the ConfigManager.
 * Once it is ready, we'll read the "homePage" object from the config json and notify
 * listeners through onReady; if it can't be extracted we'll dispatch onError with
 * an appropriate message.
 */
public final class HomePageConfig {
    public static final int UNKNOWN_STATUS = 0;
    /**
     * -1 means nothing is cached; getHomePageStatus only ever stores 0 here, after which that 0 is
     * returned without reading config again unless the debug force applies.
     */
    @HOME_PAGE_STATUS
    private int status = -1;
    /**
     * Set only after config has been assigned, so a listener added later sees the extracted value.
     */
    private boolean ready = false;
    private JSONObject config;
    /**
     * A concurrent queue lets listeners be added or removed while a dispatch iterates, without
     * ConcurrentModificationException.
     */
    private final ConcurrentLinkedQueue<HomePageStatusListener> listeners;
    @Nullable
    private final String appId;

    /**
     * Registers a listener on the ConfigManager; once the config manager is ready we'll
     * get the HomePage config from its json and be able to return the home page status.
     * @param configManager - The config manager, used for knowing that it is ready,
     *                        and for retrieving the remote config json.
     * @param packageInfo - its package name is used as the app id.
     */
    public HomePageConfig(final ConfigManager configManager, final PackageInfo packageInfo) {
        // Without package info appId is null, so no condition that names an appid can ever match.
        appId = packageInfo != null ? packageInfo.packageName : null;
        listeners = new ConcurrentLinkedQueue<>();

        configManager.addListener(new ConfigManagerListener() {
            @Override
            public void onReady() {
                Logger.d("HomePageConfig", "Config manager is ready, we can retrieve config from cache.");
                configManager.removeListener(this);

                // config must be assigned before dispatchConfig runs, because dispatchConfig reads
                // it and would send listeners an error for a null value.
                config = HomePageConfig.this.extractHomePageConfig(configManager.getConfigJson());
                ready = true;
                dispatchConfig();
            }

            @Override
            public void onError(String errorMessage) {
                dispatchError(errorMessage);
                configManager.removeListener(this);
            }
        });
    }

    /**
     *
     * @param configJson
     * @return the home page json, or null if an error is thrown while reading it.
     */
    private JSONObject extractHomePageConfig(JSONObject configJson) {
        try {
            // optJSONObject gives null when the key is missing or not an object; a null configJson
            // throws here and also ends as null.
            return configJson.optJSONObject("homePage");
        } catch (Exception e) {
            Logger.e("HomePageConfig", "remoteConfig | " + e.getMessage());
            return null;
        }
    }

    private void dispatchConfig() {
        if (config != null) {
            Iterator<HomePageStatusListener> listenersIt = listeners.iterator();
            while (listenersIt.hasNext()) {
                listenersIt.next().onReady();
            }
        } else {
            // A missing or unreadable homePage object is reported to listeners as an error, not as
            // ready.
            dispatchError("Unable to extract HomePage config");
        }
    }

    private void dispatchError(final String errorMessage) {
        Iterator<HomePageStatusListener> listenersIt = listeners.iterator();
        while (listenersIt.hasNext()) {
            HomePageStatusListener homePageStatusListener = listenersIt.next();
            homePageStatusListener.onError(errorMessage);
        }
    }

    private void dispatchStatus() {
        // Nothing is sent while no status is cached, so listeners get no status call until a 0 has
        // been resolved.
        if (status != -1) {
            Iterator<HomePageStatusListener> listenersIt = listeners.iterator();
            while (listenersIt.hasNext()) {
                listenersIt.next().onStatusChanged(status);
            }
        }
    }

    /**
     * @return 2 when forced by the debug controller, otherwise the "homePageStatus" of the
     * home page json. A "conditionalOverride" entry whose "sdkv" and/or "appid" match
     * overrides the default status. -1 is returned when no status is available.
     */
    @HOME_PAGE_STATUS
    public int getHomePageStatus() {
        if (isDebugStatusForced()) {
            return 2;
        }

        // Sticky zero: once a previous call resolved 0, the config is no longer consulted.
        if (status == 0) {
            return 0;
        }

        if (config == null) {
            return -1;
        }

        Object value = null;
        boolean conditionMatched = false;
        if (config.opt("conditionalOverride") == null) {
            Logger.d("HomePageConfig", "unable to get conditional, returning default status");
        } else {
            JSONArray conditionArray = config.optJSONArray("conditionalOverride");
            // A conditionalOverride that is present but not an array also lands here, since
            // optJSONArray returns null for it.
            if (conditionArray == null || conditionArray.length() == 0) {
                Logger.w("HomePageConfig", "Conditionals are empty, returning default status");
            } else {
                for (int i = 0; i < conditionArray.length(); i++) {
                    try {
                        JSONObject jsonObject = conditionArray.getJSONObject(i);
                        String sdkVersionValue = jsonObject.optString("sdkv");
                        String appIdValue = jsonObject.optString("appid");
                        boolean conditionFound = false;
                        // When an entry has both keys, both must match; with one key, only that
                        // key is compared; an entry with neither never matches. Example:
                        // {"appid":"x"} matches when appId is x, whatever the version.
                        if (!TextUtils.isEmpty(appIdValue) && !TextUtils.isEmpty(sdkVersionValue)) {
                            if (sdkVersionValue.equals("3.9.3")  && appIdValue.equals(appId)) {
                                conditionFound = true;
                            }
                        } else if (!TextUtils.isEmpty(appIdValue)) {
                            if (appIdValue.equals(appId)) {
                                conditionFound = true;
                            }
                        } else if (!TextUtils.isEmpty(sdkVersionValue)) {
                            if (sdkVersionValue.equals("3.9.3")) {
                                conditionFound = true;
                            }
                        }

                        if (conditionFound) {
                            Logger.d("HomePageConfig",
                                    "Found matching condition, override default state");
                            // If the matched entry lacks homePageStatus, value stays null and the
                            // method returns -1 instead of the default status.
                            value = jsonObject.opt("homePageStatus");
                            conditionMatched = true;
                            // The first matching entry wins; later entries are not examined.
                            break;
                        }
                    } catch (Throwable t) {
                        Logger.w("HomePageConfig","Unable to get conditional checking next one");
                    }
                }
                if (!conditionMatched) {
                    Logger.d("HomePageConfig",
                            "unable to get conditional, returning default status");
                }
            }
        }

        // Without a matching conditional override the default status is used.
        if (!conditionMatched) {
            value = config.opt("homePageStatus");
        }

        int intValue = -1;
        if (value != null) {
            // Strings are parsed, so "2" gives 2 and "abc" gives -1; an Integer is used as is; any
            // other type, such as a Double 1.5, gives -1.
            if (value instanceof String) {
                try {
                    intValue = Integer.parseInt(value.toString());
                } catch (Throwable throwable) {
                }
            } else if (value instanceof Integer) {
                intValue = (Integer) value;
            }
        }

        // Only a 0 result is cached; other values are recomputed on each call.
        if(intValue == 0){
            status = intValue;
        }

        return intValue;
    }

    private boolean isDebugStatusForced() {
        // True only when the debug controller reports debug mode and the monitor feature fetched
        // from the monitor helper is null or not enabled.
        ITBLImpl impl = Taboola.getTaboolaImpl();
        com.taboola.android.global_components.monitor.MonitorFeature monitor =
                (com.taboola.android.global_components.monitor.MonitorFeature) impl.getMonitorHelper().getFeature(11);
        boolean monitorEnabled = monitor != null && monitor.isEnabled();
        return !monitorEnabled && impl.getDebugController().isDebugEnabled();
    }

    /**
     * Register listener to the status observer; if the config is ready it is dispatched
     * immediately, followed by the current status.
     * @param listener - The listener that we should register.
     */
    public void addListener(HomePageStatusListener listener) {
        // Duplicates are ignored. dispatchConfig and dispatchStatus notify every registered
        // listener, so earlier listeners get onReady or onError, and the status, again when a new
        // one joins.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (ready) {
                dispatchConfig();
            }
            dispatchStatus();
        }
    }

    /**
     * Remove listener from the status observer.
     * @param listener - The listener that we should remove.
     */
    public void removeListener(HomePageStatusListener listener) {
        // Removing a listener that is not registered has no effect.
        listeners.remove(listener);
    }
}
