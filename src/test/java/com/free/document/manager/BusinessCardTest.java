/*
 * Follows a business card from creation to full-screen view. The test picks a front and a rear
 * image in BusinessCardActivity, adds a title and saves. It then opens the card from the listing,
 * where the viewer shows the title, copies it to the clipboard on a tap and pages through both
 * images. Tapping an image opens FullImageView with both paths in order and the title on its
 * toolbar. A second test checks that choosing one side asks the picker for a single image.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.free.document.manager.activity.BusinessCardActivity;
import com.free.document.manager.activity.FullImageView;
import com.free.document.manager.activity.ListingActivity;
import com.free.document.manager.activity.ViewBusinessCardActivity;
import com.free.document.manager.model.BusinessCardModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BusinessCardTest {

    @Test
    public void businessCardIsSavedAndViewedInTheSlider() throws Exception {
        BusinessCardActivity card = Robolectric.buildActivity(BusinessCardActivity.class, Picker.newRecord(CategoryType.BusinessCard)).setup().get();
        // Each side's tap starts an image picker; Picker.answer returns a 30 by 20 pixel PNG as
        // that side's result.
        card.findViewById(R.id.img_front).performClick();
        Picker.answer(card, Uri.fromFile(Picker.png("f.png", 30, 20)));
        card.findViewById(R.id.img_rear).performClick();
        Picker.answer(card, Uri.fromFile(Picker.png("r.png", 30, 20)));
        Picker.title(card, "ACME Ltd");
        Picker.save(card);
        assertTrue(card.isFinishing());

        ListingActivity listing = Picker.listing(CategoryType.BusinessCard);
        // Tapping the row starts the viewer with the BusinessCardModel as a serializable extra
        // under Constant.model.
        Picker.row(listing, 0).findViewById(R.id.cardView).performClick();
        Intent view = shadowOf(listing).getNextStartedActivity();
        assertEquals(ViewBusinessCardActivity.class.getName(), view.getComponent().getClassName());
        BusinessCardModel model = (BusinessCardModel) view.getSerializableExtra(Constant.model);
        // Both stored paths must name real files.
        assertTrue(new File(model.getFrontPath()).isFile() && new File(model.getRearPath()).isFile());

        ViewBusinessCardActivity viewer = Robolectric.buildActivity(ViewBusinessCardActivity.class, view).setup().get();
        // Idling lets the viewer's posted work fill the title and pager before they are read.
        Picker.idle();
        assertEquals("ACME Ltd", ((TextView) viewer.findViewById(R.id.txt_title)).getText().toString());
        viewer.findViewById(R.id.title_layout).performClick();
        ClipboardManager clipboard = viewer.getSystemService(ClipboardManager.class);
        assertEquals("ACME Ltd", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Two pages: the front image and then the rear one.
        assertEquals(2, pager.getAdapter().getCount());
        pager.findViewById(R.id.img_cover).performClick();

        Intent full = shadowOf(viewer).getNextStartedActivity();
        // The images extra lists the front path and then the rear path, the same order as the
        // pager.
        assertEquals(Arrays.asList(model.getFrontPath(), model.getRearPath()), full.getSerializableExtra("images"));
        FullImageView fullView = Robolectric.buildActivity(FullImageView.class, full).setup().get();
        assertEquals(2, ((ViewPager) fullView.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("ACME Ltd", ((Toolbar) fullView.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void aSideTakesOneImage() {
        BusinessCardActivity card = Robolectric.buildActivity(BusinessCardActivity.class, Picker.newRecord(CategoryType.BusinessCard)).setup().get();
        card.findViewById(R.id.img_front).performClick();
        // No EXTRA_PICK_IMAGES_MAX extra means the picker is not asked for more than one image.
        assertFalse(shadowOf(card).getNextStartedActivityForResult().intent.hasExtra(MediaStore.EXTRA_PICK_IMAGES_MAX));
    }
}
