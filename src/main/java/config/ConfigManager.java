/*
 * Fetches a per-publisher JSON configuration over HTTP, saves the raw response through SdkPreferences.setConfig, and
 * serves lookups from the parsed copy held in configJson. fetchRemoteConfig builds the request URL
 * from the publisher and a UUID, checks that the reply is JSON and saves it. On the constructor's
 * path it then loads the cache and pushes three settings into the exception handler and the events
 * manager. Listeners registered with addListener hear onReady or onError after each fetch. Lookups
 * try a placement's own value, then the placementDefault object, then the caller's default.
 */
package config;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.taboola.android.global_components.diag.gueh.exception.TBLGlobalUncaughtExceptionHandler;
import com.taboola.android.global_components.network.TBLNetworkManager;
import com.taboola.android.utils.TBLSdkDetailsHelper;
import com.taboola.android.utils.ConfigKeys;
import com.taboola.android.utils.Logger;
import com.taboola.android.utils.SdkPreferences;
import com.taboola.lightnetwork.protocols.http.HttpError;
import com.taboola.lightnetwork.protocols.http.HttpManager;
import com.taboola.lightnetwork.protocols.http.HttpResponse;

import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

import listener.ConfigManagerListener;
import appcontext.ContextHolder;
import enums.UnboxedEnums;
import events.EventsManager;

public final class ConfigManager {

    private static final String TAG = "ConfigManager";
    private static final String CONFIGURATION_VARIANT = "configVariant";
    private static final String TABOOLA_CONFIG_ROOT = "taboolaConfig";

    private TBLNetworkManager networkManager;
    private Context context;
    /**
     * Parsed object under the root key. It is null until loadCachedConfig finds a readable cache
     * or setConfigValue creates an empty one.
     */
    private JSONObject configJson;
    /**
     * A concurrent queue, so listeners can be added or removed from other threads even while
     * notifyReady or notifyError is iterating.
     */
    private ConcurrentLinkedQueue<ConfigManagerListener> listeners;
    /**
     * Set by getConfigValue when it answers from configJson. After that, loadCachedConfig returns
     * without reading.
     */
    private boolean valueUsed;

    public ConfigManager(TBLNetworkManager networkManager, TBLGlobalUncaughtExceptionHandler gueh, EventsManager eventsManager) {
        context = ContextHolder.getInstance().getContext();
        this.networkManager = networkManager;
        // Created before fetchRemoteConfig runs, because its early failure path iterates listeners
        // while this constructor is still running.
        listeners = new ConcurrentLinkedQueue<>();

        // Only this fetch passes a ConfigResponseHandler, so only it applies the fetched settings
        // to gueh and eventsManager. Its error override only passes the error text to Logger.e.
        fetchRemoteConfig(new ConfigResponseHandler(this, gueh, eventsManager) {
            @Override
            public void onConfigError(ConfigError error) {
                Logger.e(TAG, "TaboolaImpl | internalGlobalInit | TaboolaConfigResponse error: " + error);
            }
        });
    }

    /**
     * Refetches only when publisher is non-empty and differs from the value returned by SdkPreferences.getPublisher,
     * treating an empty or null current value as "". The refetch passes no callback: the new
     * response is saved but not loaded into configJson, and listeners still get onReady.
     */
    public final void setPublisher(final String publisher) {
        String oldPublisher = SdkPreferences.getPublisher(context);
        if (TextUtils.isEmpty(oldPublisher)) {
            oldPublisher = "";
        }

        if (!TextUtils.isEmpty(publisher) && !publisher.equals(oldPublisher)) {
            SdkPreferences.setPublisher(context, publisher);
            fetchRemoteConfig(null);
        }
    }

    /**
     * With no publisher it returns without notifying anyone. Otherwise listeners get onError for a
     * URL, network or parse failure, or onReady after a valid JSON body is saved. A non-null
     * callback also receives onConfigError for each failure.
     */
    private void fetchRemoteConfig(final ConfigErrorListener callback) {
        //First we check if there is a valid publisher
        final String pub = SdkPreferences.getPublisher(context);
        if (TextUtils.isEmpty(pub)) {
            Logger.d(TAG, "getConfigFromRemote | publisher is N/A. Will not fetch configuration.");
            return;
        }

        Logger.d(TAG, "getConfigFromRemote | publisher = " + pub);
        HttpManager httpManager = networkManager.getHttpManager();

        //Getting the UUID
        String uuid = SdkPreferences.getUuid(context);
        // When getUuid yields nothing, a fresh random UUID is generated and passed to setUuid
        // before it is used in the URL.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SdkPreferences.setUuid(context, uuid);
        }

        final String url;
        try {
            // buildConfigUrl throws on an empty publisher or any formatting error. The failure is
            // reported to the callback and the listeners, and no request is sent.
            url = this.buildConfigUrl(pub, uuid);
        } catch (Exception e) {
            if (callback != null) {
                final ConfigError error = new ConfigError(e.getMessage());
                callback.onConfigError(error);
            }
            notifyError(this, e.getMessage());
            return;
        }

        Logger.d(TAG, "getConfigFromRemote: " + url);

        httpManager.get(url, new HttpManager.NetworkResponse() {
            @Override
            public void onResponse(HttpResponse response) {
                try {
                    // The body is parsed only to check that it is JSON. The parsed object is
                    // discarded, and the raw string is what gets saved.
                    new JSONObject(response.mMessage);
                } catch (JSONException e) {
                    // An invalid body is still saved, as an empty string, before the error is
                    // reported.
                    saveConfigResponse("");

                    if (callback != null) {
                        final ConfigError error = new ConfigError(e.getMessage());
                        callback.onConfigError(error);
                    }
                    notifyError(ConfigManager.this, e.getMessage());
                    return;
                }

                //Update the TaboolaConfig values
                saveConfigResponse(response.mMessage);

                if (callback != null) {
                    //Follow up with a synchronous call to load the cached config.
                    final ConfigResponseHandler h = (ConfigResponseHandler) callback;
                    // loadCachedConfig parses only while configJson is still null and valueUsed is
                    // false. Otherwise a configuration loaded earlier stays in force for the reads
                    // below.
                    h.outer.loadCachedConfig();
                    if(h.handler != null) {
                        // Lookups pass a null placement, so only placementDefault can override the
                        // default of true.
                        h.handler.setEnabled(h.outer.getBooleanConfig(null, "setGUEH", true));
                    } else {
                        Logger.e("ConfigManager", "Trying to setup GUEH but it's null.");
                    }
                    if(h.eventsManager != null) {
                        h.eventsManager.setEnabled(h.outer.getBooleanConfig(null, "eventsManagerEnable", true));
                        // The default here is the manager's current max queue as text. The
                        // looked-up string is parsed with Integer.valueOf, so "50" sets 50.
                        h.eventsManager.setMaxQueue(Integer.valueOf(h.outer.getConfigValue(null, "eventsManagerMaxQueue", String.valueOf(h.eventsManager.getMaxQueue()))));
                    } else {
                        Logger.e("ConfigManager", "Trying to setup EventsManager, but it's null.");
                    }
                }
                // Reached for every valid body, whether or not a callback was given.
                ConfigManager.notifyReady(ConfigManager.this);
            }

            @Override
            public void onError(HttpError httpError) {
                if (callback != null) {
                    final ConfigError error = new ConfigError(httpError.mMessage);
                    callback.onConfigError(error);
                }
                ConfigManager.notifyError(ConfigManager.this, httpError.mMessage);
            }
        });
    }

    /**
     * Puts the publisher into the path unencoded. The query gets the transformed id, the app
     * version, a fixed SDK version string and the OS release, the last three percent-encoded with
     * Uri.encode.
     */
    private String buildConfigUrl(final String pub, String uuid) throws Exception {
        try {
            if (TextUtils.isEmpty(pub)) {
                throw new Exception("Unable to create configuration URL");
            }

            // The id's first three characters are replaced with "tci", so "abc123" becomes
            // "tci123". An id shorter than three characters is sent unchanged, and an empty one as
            // "".
            return String.format(
                    "https://cdn.taboola.com/mobile-config/%s/confV1_0/taboolaConfig.json?ui=%s&appv=%s&sdkv=%s&osv=%s",
                    pub,
                    TextUtils.isEmpty(uuid) ? "" : uuid.length() >= 3 ? "tci" + uuid.substring(3) : uuid,
                    Uri.encode(TBLSdkDetailsHelper.getAppVersion(context)),
                    Uri.encode("3.9.3"),
                    Uri.encode(Build.VERSION.RELEASE));
        } catch (Exception ex) {
            // Every failure, including the empty-publisher check, is rethrown with this same
            // message, so callers cannot tell the causes apart.
            throw new Exception("Unable to create configuration URL");
        }
    }

    /**
     * Passes the raw body, which may be empty, to Logger.d and then SdkPreferences.setConfig.
     */
    final void saveConfigResponse(String s) {
        Logger.d(TAG, s);
        SdkPreferences.setConfig(context, s);
    }

    /**
     * Parses the string from SdkPreferences.getConfig and keeps only the object under the root key; optJSONObject
     * gives null when that key is missing or is not an object. A parse failure leaves configJson
     * null, so a later call can try again. Once configJson is non-null, this method never replaces
     * it.
     */
    public final void loadCachedConfig() {
        if (valueUsed) {
            Logger.d(TAG, "Someone already used a value from ConfigManager, not loading new configuration.");
            return;
        }

        if (configJson == null) {
            String s = SdkPreferences.getConfig(context);

            JSONObject json;
            if (TextUtils.isEmpty(s)) {
                json = null;
                Logger.e(TAG, "Cached configuration is empty");
            } else {
                try {
                    json = new JSONObject(s)
                            .optJSONObject(TABOOLA_CONFIG_ROOT);
                } catch (JSONException ex) {
                    Log.e(TAG, "parseJson | JSONException: " + ex.getMessage());
                    json = null;
                } catch (NullPointerException npe) {
                    Log.e(TAG, "parseJson | NullPointerException: " + npe.getMessage());
                    json = null;
                } catch (Exception e) {
                    Log.e(TAG, "parseJson | error: " + e.getMessage());
                    json = null;
                }
            }

            configJson = json;
        }
    }

    /**
     * Goes through getConfigValue with the default as text. Boolean.parseBoolean is true only for
     * "true" in any letter case, so "yes" or "1" reads as false.
     */
    public final boolean getBooleanConfig(String placementName, String property, boolean defaultValue) {
        String s = getConfigValue(placementName, property, String.valueOf(defaultValue));
        return Boolean.parseBoolean(s);
    }

    /**
     * Looks in the named placement first, skipping empty strings, then in placementDefault, then
     * falls back to defaultValue. With {"p1":{"x":""},"placementDefault":{"x":"5"}},
     * getConfigValue("p1","x","0") skips "" and returns "5". If placementDefault had no "x", it
     * would return "0". Any exception also yields defaultValue.
     */
    public final String getConfigValue(String placementName, String property, String defaultValue) {
        try {
            // Two properties always keep their default value
            int propertyId = ConfigKeys.idOf(property);
            // This runs before configJson is consulted, so setConfigValue cannot change these two
            // properties either.
            if (UnboxedEnums.areEqual(propertyId, 33) || UnboxedEnums.areEqual(propertyId, 34)) {
                return defaultValue;
            }
            if (configJson != null) {
                JSONObject placement = placementName != null ? configJson.optJSONObject(placementName) : null;
                if (placement != null) {

                    String v = placement.optString(property, null);
                    if (!TextUtils.isEmpty(v)) {
                        valueUsed = true;
                        return v;
                    }
                }
                JSONObject placementDefault = configJson.optJSONObject("placementDefault");
                if (placementDefault != null) {
                    // valueUsed is set whenever placementDefault exists, even when the property is
                    // absent there and defaultValue comes back.
                    valueUsed = true;
                    return placementDefault.optString(property, defaultValue);
                }
            }
            return defaultValue;
        } catch (Exception ex) {
            final String errorMsg = "getConfigValue | error: " + ex.getMessage();
            Log.e(TAG, errorMsg);
            return defaultValue;
        }
    }

    /**
     * Writes only into the in-memory configJson and never calls saveConfigResponse. A null or
     * empty placement name stores the pair under "placementUnknown". An existing placement object
     * is updated in place, so its other keys survive.
     */
    public final void setConfigValue(String placementName, String key, String value) {
        try {
            // Creating configJson here also means a later loadCachedConfig will not parse the
            // cached string.
            if (configJson == null) {
                configJson = new JSONObject();
            }
            JSONObject placement = null;
            if (!TextUtils.isEmpty(placementName)) {
                placement = configJson.optJSONObject(placementName);

                if (placement == null) {
                    placement = new JSONObject();
                }
                placement.put(key, value);

                configJson.put(placementName, placement);
            } else {

                placement = configJson.optJSONObject("placementUnknown");
                if (placement == null) {
                    placement = new JSONObject();
                }
                placement.put(key, value);

                configJson.put("placementUnknown", placement);
            }
        } catch (Exception ex) {
            Log.e(TAG, "set | Error: " + ex.getMessage());
        }
    }

    public final void setBooleanConfigValue(String placementName, String key, boolean value) {
        setConfigValue(placementName, key, String.valueOf(value));
    }

    @Nullable
    public final JSONObject getConfigJson() {
        return configJson;
    }

    /**
     * Read from the top level of configJson, not from a placement. It is null when nothing is
     * loaded or the key is absent.
     */
    public final String getConfigVariant() {
        if (configJson == null) {
            return null;
        }

        return configJson.optString(CONFIGURATION_VARIANT, null);
    }

    /**
     * Null means there is no configuration; an empty string means serialization threw.
     */
    @Nullable
    public final String getConfigString() {
        if (configJson == null) {
            return null;
        }

        String jsonAsString;
        try {
            jsonAsString = configJson.toString();
        } catch (Exception ex) {
            Logger.e(TAG, "getConfigurationAsJsonString | " + ex.getMessage());
            jsonAsString = "";
        }

        return jsonAsString;
    }

    public final void addListener(ConfigManagerListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(ConfigManagerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Iterates the live queue. A listener added or removed during the loop may or may not be
     * visited, because the queue's iterator is weakly consistent.
     */
    private static void notifyReady(ConfigManager c) {
        for (final ConfigManagerListener l : c.listeners) {
            l.onReady();
        }
    }

    /**
     * Same iteration as notifyReady, passing the error text unchanged, possibly null.
     */
    private static void notifyError(ConfigManager c, String error) {
        for (final ConfigManagerListener l : c.listeners) {
            l.onError(error);
        }
    }

    // Callback passed by the constructor; after a successful fetch it applies the config to these components
    private abstract static class ConfigResponseHandler implements ConfigErrorListener {
        final ConfigManager outer;
        /**
         * Either this or eventsManager may be null; the response handler checks each one before
         * use.
         */
        final TBLGlobalUncaughtExceptionHandler handler;
        final EventsManager eventsManager;

        ConfigResponseHandler(ConfigManager outer, TBLGlobalUncaughtExceptionHandler handler, EventsManager eventsManager) {
            this.outer = outer;
            this.handler = handler;
            this.eventsManager = eventsManager;
        }
    }
}
