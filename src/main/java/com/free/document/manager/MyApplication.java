/*
 * The application: sets up remote parameters and the image loader that the lists use, and applies
 * the language the user picked.
 */
package com.free.document.manager;

import android.app.Application;

import com.free.document.manager.util.LanguageHelper;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    /**
     * Shared display options: pictures are cached in memory and turned by their EXIF orientation.
     * BusinessCardActivity passes these to each displayImage call.
     */
    public static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is set up first, before anything else in onCreate can use it.
        FirebaseApp.initializeApp(this);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
        // ImageLoader has to be initialised once before any displayImage call, and its defaults
        // are the same options kept in the field.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
        // A null language means none was picked, so the system locale stays.
        String language = LanguageHelper.getLanguage(this);
        if (language != null)
            LanguageHelper.setLanguage(this, language);
    }
}
