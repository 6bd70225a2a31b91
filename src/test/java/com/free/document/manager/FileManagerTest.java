/*
 * Robolectric tests for FileManagerActivity. One test adds a PDF through a FileProvider URI, opens
 * it and saves it; the other opens a record whose file no longer exists. The activity is built
 * from a Picker intent or from a hand-made VIEW intent. Checks go through its RecyclerView cells,
 * the next started intent, toasts and the Database entry for the FileManager category.
 */
package com.free.document.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.activity.BaseActivity;
import com.free.document.manager.activity.FileManagerActivity;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.FileModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.Mode;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @Test
    public void fileIsAddedOpenedAndSaved() throws Exception {
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class, Picker.newRecord(CategoryType.FileManager)).setup().get();
        Picker.row(files, 0).findViewById(R.id.imageView).performClick();
        File picked = new File(files.getCacheDir(), "report.pdf");
        // Eight bytes are written, so the later length check of 8 shows that the stored copy has
        // the same content.
        Files.write(picked.toPath(), "%PDF-1.4".getBytes());
        // The pick result is a content URI from the app's own FileProvider authority rather than a
        // file URI.
        Picker.answer(files, FileProvider.getUriForFile(files, BaseActivity.getProvider(), picked));
        // Two cells: the header cell plus the one picked file.
        assertEquals(2, ((RecyclerView) files.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        Picker.row(files, 1).findViewById(R.id.imageView).performClick();
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The viewer intent is typed as a PDF.
        assertEquals("application/pdf", open.getType());

        Picker.title(files, "Tax 2026");
        Picker.save(files);
        FileModel saved = new Gson().fromJson(new Database(files).getCategoryList(CategoryType.FileManager.toString())
                .getJSONObject(0).toString(), FileModel.class);
        assertEquals("Tax 2026", saved.getTitle());
        File copy = new File(saved.getFilePath().get(0));
        // The saved path points into the app's alternate external folder and keeps the .pdf
        // extension.
        assertEquals(Constant.getExternalAlternatePath(files), copy.getParentFile());
        assertTrue(copy.getName().endsWith(".pdf"));
        assertEquals(8, copy.length());
        // The URI opened before saving already names the saved copy, so the file that was opened
        // is the same copy the record keeps.
        assertEquals(copy.getName(), open.getData().getLastPathSegment());
    }

    @Test
    public void viewingAMissingFileSaysSo() {
        FileModel model = new FileModel();
        model.setTitle("Old");
        model.getFilePath().add("/nowhere/gone.docx");
        // A VIEW-mode intent built by hand, with a path that does not exist on disk.
        Intent intent = new Intent().putExtra(Constant.mode, Mode.VIEW).putExtra(Constant.model, model);
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        View cell = Picker.row(files, 0);
        assertEquals(View.GONE, cell.findViewById(R.id.img_cancel).getVisibility());
        cell.findViewById(R.id.imageView).performClick();
        // Tapping the missing file only shows a toast; no viewer activity is started.
        assertEquals("File does not exists.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(files).getNextStartedActivity());
    }
}
