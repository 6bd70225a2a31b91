/*
 * Lets an activity pick images and get them back as files through a MediaCallback.
 * openGalleryPicker records the request code and launches either the system photo picker on
 * Android 13 and later or an image picker library's screen on older versions. Each launcher's
 * result goes to getActualPath, which turns the picks into files and passes them with the recorded
 * code to the callback. An empty or cancelled pick calls onMediaCanceled instead.
 */
package com.free.document.manager.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import java.io.File

/**
 * All three launchers are registered while the object is constructed, and AndroidX allows
 * registration only before the activity is started, so this must be created early, for example in
 * onCreate.
 */
class MediaHandler(val activity: AppCompatActivity, callback: MediaCallback) : DefaultLifecycleObserver {
    private val pickMedia: ActivityResultLauncher<PickVisualMediaRequest>
    private val pickGallery: ActivityResultLauncher<PickVisualMediaRequest>
    private val imagePickerLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val selectedImages = ImagePicker.getImages(result.data)
                getActualPath(null, selectedImages, callback)
            } else {
                Log.d("ImagePicker", "Image picking canceled")
                callback.onMediaCanceled()
            }
        }
    /**
     * Shared by all three launchers: each launch overwrites it and getActualPath reads it back; it
     * is -1 until the first launch.
     */
    var requestCode = -1

    init {

        pickMedia = activity.registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            // Callback is invoked after the user selects a media item or closes the
            // photo picker.
            if (uri != null) {
                val selectedImageUris = ArrayList<Uri>()
                selectedImageUris.add(uri)
                getActualPath(selectedImageUris, null, callback)
                Log.d("PhotoPicker", "Selected URI: $uri")
            } else {
                Log.d("PhotoPicker", "No media selected")
                callback.onMediaCanceled()
            }
        }

        pickGallery = activity.registerForActivityResult(
            ActivityResultContracts.PickMultipleVisualMedia(10)
        ) { uri ->
            // Callback is invoked after the user selects a media item or closes the
            // photo picker.
            if (uri.isNotEmpty()) {
                getActualPath(uri, null, callback)
                Log.d("PhotoPicker", "Selected URI: $uri")
            } else {
                Log.d("PhotoPicker", "No media selected")
                callback.onMediaCanceled()
            }
        }
    }

    /**
     * Each uri, then each library image path, goes through MyFileWriter.writeFile in order, and
     * all results are reported together in one onMediaSelected call.
     */
    private fun getActualPath(uri: List<Uri?>?, images: List<Image?>?, callback: MediaCallback) {
        val files = ArrayList<File?>()
        if (uri != null) {
            for (tempUri in uri) {
                val file = MyFileWriter.writeFile(activity, tempUri!!)
                files.add(file)
            }
        }
        if (images != null) {

            for (image in images) {
                val file = MyFileWriter.writeFile(activity, image!!.path)
                files.add(file)
            }
        }
        callback.onMediaSelected(files, requestCode)
    }

    /**
     * Example: limit 5 on Android 13 goes to pickGallery, whose contract caps it at 10; limit 1
     * goes to pickMedia; below Android 13 both use the library screen with limit as its cap.
     */
    fun openGalleryPicker(limit: Int, code: Int) {
        requestCode = code
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The multiple picker takes at most 10 and needs more than one.
            (if (limit > 1) pickGallery else pickMedia).launch(
                PickVisualMediaRequest
                    .Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    .setMaxItems(limit)
                    .build()
            )
        } else {
            val intent = ImagePicker.create(activity)
                .folderMode(true) // Enable folder mode
                .toolbarFolderTitle("Select Folder") // Custom folder title
                .toolbarImageTitle("Select Images") // Custom image selection title
                .limit(limit) // Max images can be selected
                .showCamera(true) // Show camera tab
                .multi() // MULTI mode (default)
                .enableLog(true) // Enable logging for debugging
                .getIntent(activity)
            imagePickerLauncher.launch(intent)
        }
    }
}
