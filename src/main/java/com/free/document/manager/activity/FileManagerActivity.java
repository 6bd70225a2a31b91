/*
 * One file record: a title and its files, each shown by its type icon and opened with openFile.
 * NEW and EDIT show the grid's add cell, which picks any files and copies them under unique names
 * into the app's storage root (MyFileWriter), and a cancel icon on each; VIEW is read-only with no
 * save item. Saving stores a FileModel under FileManager, EDIT replacing the old row.
 */
package com.free.document.manager.activity;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.R;
import com.free.document.manager.adapter.FileAdapter;
import com.free.document.manager.model.DriveModel;
import com.free.document.manager.model.FileModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.Mode;
import com.free.document.manager.util.MyFileWriter;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class FileManagerActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    final int RC_READ_STORAGE = 3001;
    final String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
    EditText ed_title;
    RecyclerView recyclerView;
    FileAdapter adapter;
    /**
     * Shared with the adapter, which removes from it when a cancel icon is tapped.
     */
    ArrayList<File> list = new ArrayList<>();
    ActivityResultLauncher<String> filePicker;
    FileModel selectedModel;
    Mode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.cat_file_manager);
        setToolbar(CategoryType.FileManager, mToolbar, null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ed_title = findViewById(R.id.ed_title);
        copyOnLongPress(ed_title);
        filePicker = registerForActivityResult(new ActivityResultContracts.GetMultipleContents(), uris -> {
            for (Uri uri : uris) {
                File file = MyFileWriter.writeFile(mContext, uri);
                if (file != null)
                    list.add(file);
            }
            adapter.notifyDataSetChanged();
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new FileAdapter(this, list);

        mode = (Mode) getIntent().getSerializableExtra(Constant.mode);
        if (mode == Mode.VIEW || mode == Mode.EDIT) {
            selectedModel = (FileModel) getIntent().getSerializableExtra(Constant.model);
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
     * Called by the adapter's add cell. Storage permission is asked only where the storage root is
     * shared storage; from Android 11 the app's own folders need none, and from 13 it cannot be
     * granted.
     */
    public void askPermission() {
        if (!Constant.isLegacyStorage() || EasyPermissions.hasPermissions(this, perms))
            filePicker.launch("*/*");
        else
            EasyPermissions.requestPermissions(this, getString(R.string.file_storage_permission), RC_READ_STORAGE, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == RC_READ_STORAGE)
            filePicker.launch("*/*");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        toast(getString(R.string.file_storage_permission));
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
        FileModel model = new FileModel();
        model.setId(String.valueOf(System.currentTimeMillis()));
        model.setTitle(title);
        for (File file : list)
            model.getFilePath().add(file.getAbsolutePath());
        if (mode == Mode.EDIT) {
            model.setIs_pinned(selectedModel.is_pinned());
            for (DriveModel driveModel : selectedModel.getGoogleId()) {
                if (model.getFilePath().contains(driveModel.getPath()))
                    model.getGoogleId().add(driveModel);
            }
        }

        saveRecord(CategoryType.FileManager.toString(), mode, mode == Mode.EDIT ? selectedModel.getId() : null, model);
    }
}
