/*
 * Stand-in for Firebase Remote Config: FirebaseRemoteConfig. Defaults come from an XML resource in
 * the Remote Config format (<defaultsMap><entry><key>K</key><value>V</value></entry>...), read
 * through the context FirebaseApp.initializeApp stored. "Fetched" values come from a Java
 * properties file (UTF-8) whose path the system property "remoteconfig.file" names: a fetch reads
 * it (no values when the property is unset, a failed task when it names an unreadable file), and
 * activating makes the fetched values the ones the getters see, ahead of the defaults. All tasks
 * are completed before they are returned.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    /** System property naming the properties file a fetch reads. */
    public static final String FILE_PROPERTY = "remoteconfig.file";

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig sInstance;

    private final FirebaseApp mApp;
    private final Map<String, String> mDefaults = new HashMap<>();
    private final Map<String, String> mActive = new HashMap<>();
    private Map<String, String> mFetched;
    private long mLastFetchMillis;
    private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(FirebaseApp app) {
        mApp = app;
    }

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new FirebaseRemoteConfig(app);
        }
        return sInstance;
    }

    @NonNull
    public synchronized Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        mSettings = settings;
        return Tasks.forResult(null);
    }

    /** Replaces the defaults with those of the given XML resource. */
    @NonNull
    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        Context context = mApp.getApplicationContext();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key.trim(), value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        mDefaults.clear();
        mDefaults.putAll(defaults);
        return Tasks.forResult(null);
    }

    /**
     * Fetches unless the last fetch is younger than the given interval, in which case that fetch's
     * values are kept. Fetched values are not seen by the getters until activated.
     */
    @NonNull
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        long now = System.currentTimeMillis();
        if (mFetched != null && now - mLastFetchMillis < minimumFetchIntervalInSeconds * 1000L) {
            return Tasks.forResult(null);
        }
        try {
            mFetched = readFetchFile();
            mLastFetchMillis = now;
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Fetches (keeping a fetch younger than the settings' minimum interval) and activates; the
     * result is true when the active values changed.
     */
    @NonNull
    public synchronized Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch(mSettings.getMinimumFetchIntervalInSeconds());
        if (!fetch.isSuccessful()) {
            return Tasks.forException(fetch.getException());
        }
        boolean changed = !mFetched.equals(mActive);
        mActive.clear();
        mActive.putAll(mFetched);
        return Tasks.forResult(changed);
    }

    public synchronized long getLong(@NonNull String key) {
        for (String value : candidates(key)) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
                // not a number: try the next source
            }
        }
        return 0L;
    }

    public synchronized boolean getBoolean(@NonNull String key) {
        for (String value : candidates(key)) {
            String v = value.trim();
            if (TRUE.matcher(v).matches()) {
                return true;
            }
            if (FALSE.matcher(v).matches()) {
                return false;
            }
        }
        return false;
    }

    @NonNull
    public synchronized String getString(@NonNull String key) {
        String[] values = candidates(key);
        return values.length > 0 ? values[0] : "";
    }

    /** The active value (if any) then the default (if any). */
    private String[] candidates(String key) {
        String active = mActive.get(key);
        String fallback = mDefaults.get(key);
        if (active != null && fallback != null) {
            return new String[]{active, fallback};
        } else if (active != null) {
            return new String[]{active};
        } else if (fallback != null) {
            return new String[]{fallback};
        }
        return new String[0];
    }

    private static Map<String, String> readFetchFile() throws IOException {
        Map<String, String> values = new HashMap<>();
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || path.trim().isEmpty()) {
            return values;
        }
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(path.trim()).toPath()),
                StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        for (String name : properties.stringPropertyNames()) {
            values.put(name, properties.getProperty(name));
        }
        return values;
    }
}
