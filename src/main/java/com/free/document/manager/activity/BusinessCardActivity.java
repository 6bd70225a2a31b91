/*
 * Adds or edits one business card: a title and pictures of its front and rear, each picked by
 * tapping it (MediaHandler). Saving stores a BusinessCardModel under BusinessCard, EDIT replacing
 * the old row. Viewing a card is ViewBusinessCardActivity's job.
 */
package com.free.document.manager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.free.document.manager.MyApplication;
import com.free.document.manager.R;
import com.free.document.manager.model.BusinessCardModel;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.MediaCallback;
import com.free.document.manager.util.MediaHandler;
import com.free.document.manager.util.Mode;
import com.nostra13.universalimageloader.core.ImageLoader;


import java.io.File;
import java.util.List;

public class BusinessCardActivity extends BaseActivity implements MediaCallback, View.OnClickListener {

    /**
     * These request codes go to the picker and come back in onMediaSelected to say which side a
     * picked image belongs to.
     */
    final int FRONT = 1;
    final int REAR = 2;
    EditText ed_title;
    ImageView img_front, img_rear;
    /**
     * Paths of the current pictures. Each is null until picked or loaded from the edited card, and
     * it is saved as it stands.
     */
    String frontPath, rearPath;
    /**
     * This activity is both arguments here. It also receives the picker's results through
     * MediaCallback.
     */
    MediaHandler mediaHandler;
    BusinessCardModel selectedModel;
    Mode mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.cat_business_card);
        setToolbar(CategoryType.BusinessCard, mToolbar, null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ed_title = findViewById(R.id.ed_title);
        img_front = findViewById(R.id.img_front);
        img_rear = findViewById(R.id.img_rear);
        img_front.setOnClickListener(this);
        img_rear.setOnClickListener(this);
        copyOnLongPress(ed_title);
        mediaHandler = new MediaHandler(this, this);

        mode = (Mode) getIntent().getSerializableExtra(Constant.mode);
        // Only EDIT reads the card extra. Any other mode starts blank.
        if (mode == Mode.EDIT) {
            selectedModel = (BusinessCardModel) getIntent().getSerializableExtra(Constant.model);
            ed_title.setText(selectedModel.getTitle());
            frontPath = selectedModel.getFrontPath();
            rearPath = selectedModel.getRearPath();
            showImage(frontPath, img_front);
            showImage(rearPath, img_rear);
        }
    }

    private void showImage(String path, ImageView imageView) {
        if (!TextUtils.isEmpty(path))
            ImageLoader.getInstance().displayImage("file:///" + path, imageView, MyApplication.options);
    }

    @Override
    public void onClick(View v) {
        // Only the two pictures have this listener, so any view other than the front one means the
        // rear. The 1 asks for a single image.
        mediaHandler.openGalleryPicker(1, v.getId() == R.id.img_front ? FRONT : REAR);
    }

    /**
     * The photo picker may return several images; the first one is the side's picture.
     */
    @Override
    public void onMediaSelected(List<? extends File> files, int code) {
        for (File file : files) {
            // Null entries are skipped so the first usable file is taken.
            if (file == null)
                continue;
            if (code == FRONT) {
                frontPath = file.getAbsolutePath();
                showImage(frontPath, img_front);
            } else {
                rearPath = file.getAbsolutePath();
                showImage(rearPath, img_rear);
            }
            // The loop stops after the first file, so any further images are ignored.
            break;
        }
    }

    @Override
    public void onMediaCanceled() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Save is offered in every mode, since this screen has no read-only state.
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
        // Only the title is required. Sides never picked are saved with null paths.
        String title = ed_title.getText().toString().trim();
        if (title.isEmpty()) {
            showSnackBar(getString(R.string.title_field_is_empty));
            return;
        }
        BusinessCardModel model = new BusinessCardModel();
        // Every save gets a new id. For EDIT the old row is removed by the id passed to
        // saveRecord.
        model.setId(String.valueOf(System.currentTimeMillis()));
        model.setTitle(title);
        model.setFrontPath(frontPath);
        model.setRearPath(rearPath);
        if (mode == Mode.EDIT) {
            // An edit copies the old pin state, so a pinned card stays pinned.
            model.setIs_pinned(selectedModel.is_pinned());
            // A side's Drive copy stays known only while its picture is unchanged.
            if (TextUtils.equals(frontPath, selectedModel.getFrontPath()))
                model.setFrontGid(selectedModel.getFrontGid());
            if (TextUtils.equals(rearPath, selectedModel.getRearPath()))
                model.setBackGid(selectedModel.getBackGid());
        }

        // The old id is passed only for EDIT, so saveRecord deletes that row before adding this
        // one.
        saveRecord(CategoryType.BusinessCard.toString(), mode, mode == Mode.EDIT ? selectedModel.getId() : null, model);
    }
}
