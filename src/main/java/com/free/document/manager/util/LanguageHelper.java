package com.free.document.manager.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.free.document.manager.database.AppData;

import java.util.Locale;

/**
 * Saves the chosen language code and applies it as the default locale and to the resources of
 * the given context and of the application, so screens created afterwards use it.
 */
public class LanguageHelper {

    public static final String LANGUAGE = "LANGUAGE";

    public static void setLanguage(Context context, String code) {
        if (code == null || code.isEmpty())
            return;
        AppData.save(context, LANGUAGE, code);
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app.getResources() != context.getResources())
            apply(app.getResources(), locale);
    }

    /**
     * The saved language code, or null when none was ever picked.
     */
    public static String getLanguage(Context context) {
        return AppData.get(context, LANGUAGE);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
