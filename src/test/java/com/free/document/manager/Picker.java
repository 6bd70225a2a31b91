/* The pickers', the device's and the user's side of the tests. */
package com.free.document.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.free.document.manager.activity.ListingActivity;
import com.free.document.manager.database.Database;
import com.free.document.manager.util.CategoryType;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.Mode;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

class Picker {

    /**
     * Takes the pending startActivityForResult request and answers it with RESULT_OK and ClipData
     * holding every URI, the first as the clip's base item; it needs at least one URI, and with no
     * pending request it throws a NullPointerException.
     */
    static void answer(Activity activity, Uri... uris) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri(null, uris[0]);
        for (int i = 1; i < uris.length; i++)
            clip.addItem(new ClipData.Item(uris[i]));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    static File png(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // TYPE_INT_RGB pixels start as zero, so the PNG is a plain black image of the given size;
        // reusing a name overwrites the earlier file in the cache directory.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms, running whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The RecyclerView has no size until it is measured, so it is forced to 1080x1920 and laid out
     * so view holders get bound; a position that is not bound returns null and this throws a
     * NullPointerException.
     */
    static View row(Activity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static ListingActivity listing(CategoryType type) {
        return Robolectric.buildActivity(ListingActivity.class, new Intent().putExtra(Constant.type, type)).setup().get();
    }

    /** The intent ListingActivity's add button opens an editor with. */
    static Intent newRecord(CategoryType type) {
        return new Intent().putExtra(Constant.mode, Mode.NEW).putExtra(Constant.type, type);
    }

    static void store(CategoryType type, Object model) throws Exception {
        // Serializes the model to JSON with Gson and adds it under the category's toString name.
        new Database(RuntimeEnvironment.getApplication()).addData(type.toString(), new JSONObject(new Gson().toJson(model)));
    }

    static void title(Activity activity, String title) {
        ((EditText) activity.findViewById(R.id.ed_title)).setText(title);
    }

    /** Taps the toolbar's save item, then closes the dialog that a save shows. */
    static void save(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Idling first lets the toolbar menu be inflated before its save item is looked up; the
        // final dismiss assumes the save showed a dialog.
        idle();
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.save));
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }
}
