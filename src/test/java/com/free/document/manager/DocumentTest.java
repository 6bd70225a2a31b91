/*
 * Robolectric tests drive DocumentActivity through creating, listing, viewing and editing an image
 * document, using the Picker helpers to build intents, fetch rows and save. Each test builds the
 * activity from an intent and clicks child views of its RecyclerView cells. It then checks the
 * next started intent, the adapter counts or what the Database holds for the Document category. In
 * new and edit mode the adapter puts a header cell at position 0 ahead of the images. In view mode
 * the images start at position 0.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.free.document.manager.activity.DocumentActivity;
import com.free.document.manager.activity.FullImageView;
import com.free.document.manager.activity.ListingActivity;
import com.free.document.manager.adapter.DocumentAdapter;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.DocumentModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    @Test
    public void documentWithTwoImagesIsSavedListedAndViewed() throws Exception {
        DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, Picker.newRecord(CategoryType.Document)).setup().get();
        // The header cell at position 0 starts the image pick, and the two PNG files passed next
        // are the picked images.
        Picker.row(doc, 0).findViewById(R.id.imageView).performClick();
        Picker.answer(doc, Uri.fromFile(Picker.png("a.png", 40, 30)), Uri.fromFile(Picker.png("b.png", 30, 40)));
        // Three cells: the header plus the two picked images.
        assertEquals(3, ((RecyclerView) doc.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        Picker.title(doc, "Passport");
        Picker.save(doc);
        assertTrue(doc.isFinishing());

        ListingActivity listing = Picker.listing(CategoryType.Document);
        View row = Picker.row(listing, 0);
        assertEquals("Passport", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        row.findViewById(R.id.cardView).performClick();
        Intent view = shadowOf(listing).getNextStartedActivity();
        DocumentModel model = (DocumentModel) view.getSerializableExtra(Constant.model);
        assertEquals(2, model.getFilePath().size());
        // Each saved path must point at a non-empty file outside the cache directory.
        for (String path : model.getFilePath())
            assertTrue(new File(path).length() > 0 && !path.startsWith(doc.getCacheDir().getPath()));

        // The intent taken from the listing opens the same activity read-only, with no save item
        // and no cancel buttons on the cells.
        DocumentActivity viewer = Robolectric.buildActivity(DocumentActivity.class, view).setup().get();
        Picker.idle();
        assertNull(((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().findItem(R.id.save));
        // View mode has no header, so position 1 is the second image. Its click must send only
        // that one path, which is checked below as subList(1, 2).
        View cell = Picker.row(viewer, 1);
        assertEquals(View.GONE, cell.findViewById(R.id.img_cancel).getVisibility());
        cell.findViewById(R.id.imageView).performClick();
        Intent full = shadowOf(viewer).getNextStartedActivity();
        assertEquals(model.getFilePath().subList(1, 2), full.getSerializableExtra("images"));
        FullImageView fullView = Robolectric.buildActivity(FullImageView.class, full).setup().get();
        // The full-screen pager gets one page per path it received, here one.
        assertEquals(1, ((ViewPager) fullView.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void headerOffHidesCancelOfRecycledRows() throws Exception {
        DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, Picker.newRecord(CategoryType.Document)).setup().get();
        Picker.row(doc, 0).findViewById(R.id.imageView).performClick();
        Picker.answer(doc, Uri.fromFile(Picker.png("a.png", 8, 8)));
        // Binding position 1 first creates a holder for an image cell while the header is on. Once
        // the header is switched off, position 0 shows an image, and its cancel button must be
        // GONE even if that holder is reused.
        Picker.row(doc, 1);
        DocumentAdapter adapter = (DocumentAdapter) ((RecyclerView) doc.findViewById(R.id.recyclerView)).getAdapter();
        adapter.isHeaderView(false);
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, Picker.row(doc, 0).findViewById(R.id.img_cancel).getVisibility());
    }

    @Test
    public void editRemovesAnImageAndNeedsATitle() throws Exception {
        // A stored record with two image paths and the pinned flag, so the test can check that
        // editing keeps the flag.
        DocumentModel stored = new DocumentModel();
        stored.setId("1");
        stored.setTitle("Licence");
        stored.setIs_pinned(true);
        stored.getFilePath().add(Picker.png("front.png", 8, 8).getPath());
        stored.getFilePath().add(Picker.png("back.png", 8, 8).getPath());
        Picker.store(CategoryType.Document, stored);

        ListingActivity listing = Picker.listing(CategoryType.Document);
        Picker.row(listing, 0).performLongClick();
        // Item 0 of the long-press menu is edit; it starts the editor in edit mode for this
        // record.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        DocumentActivity doc = Robolectric.buildActivity(DocumentActivity.class, shadowOf(listing).getNextStartedActivity()).setup().get();
        // Edit mode has the header at 0, so row 1 is front.png. Cancelling it leaves the header
        // plus back.png.
        Picker.row(doc, 1).findViewById(R.id.img_cancel).performClick();
        assertEquals(2, ((RecyclerView) doc.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // A title of only spaces counts as empty: the save shows a snackbar and leaves the stored
        // record as it was.
        Picker.title(doc, "  ");
        Picker.save(doc);
        TextView snack = doc.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(doc.getString(R.string.title_field_is_empty), snack.getText().toString());
        Database db = new Database(doc);
        assertEquals("1", db.getCategoryList(CategoryType.Document.toString()).getJSONObject(0).getString("id"));

        Picker.title(doc, "Licence 2");
        Picker.save(doc);
        JSONArray docs = db.getCategoryList(CategoryType.Document.toString());
        // Saving an edit replaces the record with id 1 rather than adding a second one.
        assertEquals(1, docs.length());
        DocumentModel saved = new Gson().fromJson(docs.getJSONObject(0).toString(), DocumentModel.class);
        assertEquals("Licence 2", saved.getTitle());
        // Only back.png remains, and the pinned flag set before editing survives the save.
        assertEquals(stored.getFilePath().subList(1, 2), saved.getFilePath());
        assertTrue(saved.is_pinned());
    }
}
