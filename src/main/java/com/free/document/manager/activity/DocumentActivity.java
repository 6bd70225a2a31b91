/*
 * One document: a title and a grid of its images. NEW and EDIT show the grid's add cell, which
 * picks images through MediaHandler, and a cancel icon on each image; VIEW shows the images only,
 * read-only, with no save item. Saving stores a DocumentModel under Document, EDIT replacing the
 * old row.
 */
package com.free.document.manager.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.adapter.DocumentAdapter;
import com.free.document.manager.model.DocumentModel;
import com.free.document.manager.model.DriveModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.MediaCallback;
import com.free.document.manager.util.MediaHandler;
import com.free.document.manager.util.Mode;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentActivity extends BaseActivity implements MediaCallback, DocumentAdapter.DeleteAction {

    EditText ed_title;
    RecyclerView recyclerView;
    DocumentAdapter adapter;
    /**
     * Shared with the adapter, which removes from it when a cancel icon is tapped.
     */
    ArrayList<File> list = new ArrayList<>();
    MediaHandler mediaHandler;
    DocumentModel selectedModel;
    Mode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.cat_document);
        setToolbar(CategoryType.Document, mToolbar, null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ed_title = findViewById(R.id.ed_title);
        copyOnLongPress(ed_title);
        // Registers its pickers, so it must be made before the screen starts.
        mediaHandler = new MediaHandler(this, this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new DocumentAdapter(this, list, this);

        mode = (Mode) getIntent().getSerializableExtra(Constant.mode);
        if (mode == Mode.VIEW || mode == Mode.EDIT) {
            selectedModel = (DocumentModel) getIntent().getSerializableExtra(Constant.model);
            ed_title.setText(selectedModel.getTitle());
            for (String path : selectedModel.getFilePath())
                list.add(new File(path));
            if (mode == Mode.VIEW) {
                ed_title.setKeyListener(null);
                adapter.isHeaderView(false);
            }
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by the adapter's add cell.
     */
    public void pickImage() {
        mediaHandler.openGalleryPicker(10, 0);
    }

    @Override
    public void onMediaSelected(List<? extends File> files, int code) {
        for (File file : files) {
            if (file != null)
                list.add(file);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMediaCanceled() {
    }

    @Override
    public void onDeleted(File file) {
        // The adapter has already taken it out of the shared list; the file stays until saved.
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mode != Mode.VIEW)
            getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save)
            save();
        else if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        hideKeyboard();
        String title = ed_title.getText().toString().trim();
        if (title.isEmpty()) {
            showSnackBar(getString(R.string.title_field_is_empty));
            return;
        }
        DocumentModel model = new DocumentModel();
        model.setId(String.valueOf(System.currentTimeMillis()));
        model.setTitle(title);
        for (File file : list)
            model.getFilePath().add(file.getAbsolutePath());
        if (mode == Mode.EDIT) {
            model.setIs_pinned(selectedModel.is_pinned());
            // Drive copies of the images kept stay known, so they are not uploaded again.
            for (DriveModel driveModel : selectedModel.getGoogleId()) {
                if (model.getFilePath().contains(driveModel.getPath()))
                    model.getGoogleId().add(driveModel);
            }
        }

        saveRecord(CategoryType.Document.toString(), mode, mode == Mode.EDIT ? selectedModel.getId() : null, model);
    }
}
