/*
 * Builds the onboarding pages as a new list on each call: four entries in a fixed order, each
 * pairing a drawable resource with a string resolved through the given context.
 */
package com.free.document.manager.util;

import android.content.Context;

import com.free.document.manager.R;
import com.free.document.manager.model.AppIntroModel;

import java.util.ArrayList;

public class AppIntro {

    public static ArrayList<AppIntroModel> getIntroList(Context context) {
        ArrayList<AppIntroModel> intro = new ArrayList<>();
        // The returned list keeps insertion order, so reordering these blocks reorders the pages
        // in the list.
        AppIntroModel one = new AppIntroModel();
        one.setImageRes(R.drawable.wifi);
        one.setDesc(context.getString(R.string.app_intro_no_internet));
        intro.add(one);

        AppIntroModel second = new AppIntroModel();
        second.setImageRes(R.drawable.bank_building);
        second.setDesc(context.getString(R.string.app_intro_bank_detail));
        intro.add(second);

        AppIntroModel third = new AppIntroModel();
        third.setImageRes(R.drawable.closed_lock);
        third.setDesc(context.getString(R.string.app_intro_web_accont));
        intro.add(third);

        AppIntroModel four = new AppIntroModel();
        four.setImageRes(R.drawable.file);
        four.setDesc(context.getString(R.string.app_intro_keep_copy));
        intro.add(four);

        return intro;
    }
}
