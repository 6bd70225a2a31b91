/*
 * Foreground service that uploads a backup and any attached files that have no Drive id yet to a
 * Google Drive folder. onStartCommand posts the required notification and calls sync, which asks
 * Database for a backup and reads the stored JSON. From it, sync gathers the paths of existing
 * local files whose Drive id is empty, then hands them to createFolder. Once the folder exists,
 * writeToGoogleDrive uploads the files one by one, each upload starting from the previous one's
 * success callback and adding a path-to-id entry to driveId. It then uploads a file built from
 * those ids and records it in AppData. Progress goes out through setStatus broadcasts, and any
 * failure ends the service through stop.
 */
package com.free.document.manager.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ammarptn.gdriverest.DriveServiceHelper;
import com.ammarptn.gdriverest.GoogleDriveFileHolder;
import com.free.document.manager.R;
import com.free.document.manager.activity.SplashScreen;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.BusinessCardModel;
import com.free.document.manager.model.CustomTemplate;
import com.free.document.manager.model.DocumentModel;
import com.free.document.manager.model.DriveModel;
import com.free.document.manager.model.FileModel;
import com.free.document.manager.model.RecordingModel;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveSyncService extends Service {

    /**
     * Built once per service instance in onCreate; every Drive call below goes through it.
     */
    private DriveServiceHelper mDriveServiceHelper;
    public static final String PLAIN_MIME = "application/octet-stream";
    public static final String CHANNEL_ID = "Sync Service";
    /**
     * Maps each uploaded local path to the Drive id it received. sync clears it, each successful
     * upload adds an entry, and the whole map goes to Database.writeDriveId after the last file.
     */
    HashMap<String, String> driveId = new HashMap<>();

    /**
     * Set to true only in the success callback of createFolder.
     */
    boolean isFolderCreated = false;
    String TAG = getClass().getSimpleName();
    public static final String FOLDER_NAME = "DocKeeper";
    public static final String MIME = "application/octet-stream";

    public static final String FILE_NAME = "backup_data.encrypt";

    /**
     * Starts the service with startForegroundService, so on newer Android versions the service has
     * to call startForeground soon after it starts, which onStartCommand does.
     */
    public static void startSyncService(AppCompatActivity activity) {
        Intent intent = new Intent(activity, DriveSyncService.class);
        ContextCompat.startForegroundService(activity, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Drive client works for the account last signed in with Google in this app.
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        mDriveServiceHelper = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(getApplicationContext(), googleSignInAccount, "Doc Keeper"));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android 8 and later, the channel has to exist before a notification using CHANNEL_ID
        // is built and shown.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, SplashScreen.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Drive Syncing")
                .setSmallIcon(R.drawable.ic_stat_sync)
                .setContentIntent(pendingIntent)
                .build();
        // Makes this a foreground service with notification id 1; stop and the final success path
        // remove it with stopForeground(true).
        startForeground(1, notification);
        setStatus("Initializing...", false);
        sync();
        // If the system kills the service, it is not restarted; a new sync needs another
        // startSyncService call.
        return START_NOT_STICKY;
    }

    /**
     * Collects the files to upload and starts the Drive chain. A failed createBackup ends the run
     * at once with "Error". An empty stored string leaves paths empty, so writeToGoogleDrive goes
     * straight to its final branch and uploads only the backup file.
     */
    private void sync() {
        driveId.clear();
        Database db = new Database(this);
        boolean isBack = db.createBackup();
        if (isBack) {
            String stored = db.readFromPackage();
            ArrayList<String> paths = new ArrayList<>();
            if (!stored.isEmpty()) {
                Log.e("beforesync", "" + stored.length());
                try {
                    JSONObject jsonObject = new JSONObject(stored);
                    // For documents with DriveModel entries, only entries whose file exists and
                    // whose gid is empty are queued. For example, two entries where one already
                    // has a gid queue just the other one.
                    if (jsonObject.has(CategoryType.Document.toString())) {
                        Type listType = new TypeToken<List<DocumentModel>>() {
                        }.getType();
                        String doc = jsonObject.getJSONArray(CategoryType.Document.toString()).toString();
                        ArrayList<DocumentModel> documentsModels = new Gson().fromJson(doc, listType);
                        for (DocumentModel model : documentsModels) {
                            ArrayList<DriveModel> googleIds = model.getGoogleId();
                            if (googleIds.size() > 0) {
                                for (int i = 0; i < googleIds.size(); i++) {
                                    DriveModel driveModel = googleIds.get(i);
                                    String path = driveModel.getPath();
                                    String gid = driveModel.getGid();
                                    if (path != null && new File(path).exists() && TextUtils.isEmpty(gid)) {
                                        paths.add(path);
                                    }
                                }
                            } else {
                                // With no DriveModel entries there is no per-file Drive record to
                                // check, so every existing file path of the document is queued.
                                for (String filePath : model.getFilePath())
                                    if (filePath != null && new File(filePath).exists())
                                        paths.add(filePath);
                            }
                        }
                    }
                    if (jsonObject.has(CategoryType.BusinessCard.toString())) {
                        Type listType = new TypeToken<List<BusinessCardModel>>() {
                        }.getType();
                        String doc = jsonObject.getJSONArray(CategoryType.BusinessCard.toString()).toString();
                        ArrayList<BusinessCardModel> cardModels = new Gson().fromJson(doc, listType);
                        for (BusinessCardModel model : cardModels) {
                            // The front and rear images are checked separately, each against its
                            // own gid, so a card can queue zero, one or two paths.
                            if (model.getFrontPath() != null && new File(model.getFrontPath()).exists() && TextUtils.isEmpty(model.getFrontGid())) {
                                paths.add(model.getFrontPath());
                            }
                            if (model.getRearPath() != null && new File(model.getRearPath()).exists() && TextUtils.isEmpty(model.getBackGid())) {
                                paths.add(model.getRearPath());
                            }
                        }
                    }
                    // File manager entries follow the same two rules as documents: per-entry gid
                    // check, or every existing path when there are no entries.
                    if (jsonObject.has(CategoryType.FileManager.toString())) {
                        Type listType = new TypeToken<List<FileModel>>() {
                        }.getType();
                        String doc = jsonObject.getJSONArray(CategoryType.FileManager.toString()).toString();
                        ArrayList<FileModel> fileModels = new Gson().fromJson(doc, listType);
                        for (FileModel model : fileModels) {
                            ArrayList<DriveModel> googleIds = model.getGoogleId();
                            if (googleIds.size() > 0) {
                                for (int i = 0; i < googleIds.size(); i++) {
                                    DriveModel driveModel = googleIds.get(i);
                                    String path = driveModel.getPath();
                                    String gid = driveModel.getGid();
                                    if (path != null && new File(path).exists() && TextUtils.isEmpty(gid)) {
                                        paths.add(path);
                                    }
                                }
                            } else {
                                for (String filePath : model.getFilePath())
                                    if (filePath != null && new File(filePath).exists())
                                        paths.add(filePath);
                            }
                        }
                    }
                    // A recording has a single path, queued when the file exists and its gid is
                    // empty.
                    if (jsonObject.has(CategoryType.RecordingManager.toString())) {
                        Type listType = new TypeToken<List<RecordingModel>>() {
                        }.getType();
                        String doc = jsonObject.getJSONArray(CategoryType.RecordingManager.toString()).toString();
                        ArrayList<RecordingModel> recordingModels = new Gson().fromJson(doc, listType);
                        for (RecordingModel model : recordingModels) {
                            if (model.getPath() != null && new File(model.getPath()).exists() && TextUtils.isEmpty(model.getGid())) {
                                paths.add(model.getPath());
                            }
                        }
                    }
                    // Each template object in CUSTOM_TEMPLATE gives an "id" that names a top-level
                    // array of filled entries. Each entry's "data" array holds the fields.
                    if (jsonObject.has("CUSTOM_TEMPLATE")) {
                        String cat = jsonObject.getJSONArray(("CUSTOM_TEMPLATE")).toString();
                        JSONArray array = new JSONArray(cat);
                        for (int i = 0; i < array.length(); ++i) {
                            JSONObject object = array.getJSONObject(i);
                            String id = object.getString("id");
                            // A template with no top-level array under its id has no entries, so
                            // it is skipped.
                            if (!jsonObject.has(id)) {
                                continue;
                            }
                            JSONArray data = jsonObject.getJSONArray(id);
                            for (int j = 0; j < data.length(); ++j) {
                                JSONArray fields = data.getJSONObject(j).getJSONArray("data");
                                Type listType = new TypeToken<List<CustomTemplate>>() {
                                }.getType();
                                List<CustomTemplate> templates = new Gson().fromJson(fields.toString(), listType);
                                for (CustomTemplate model : templates) {
                                    String fieldType = model.getFieldType();
                                    // Only Photo Picker and File Picker fields hold a file path,
                                    // in field_value; other field types never add paths.
                                    if (fieldType.equals("Photo Picker") || fieldType.equals("File Picker")) {
                                        if (!TextUtils.isEmpty(model.getField_value())) {
                                            if (new File(model.getField_value()).exists() && TextUtils.isEmpty(model.getGid())) {
                                                paths.add(model.getField_value());
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                    Log.d("drive stats", "Total file to upload : " + paths.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            setStatus("Fetching...", false);
            createFolder(paths);

        } else {
            stop("Error");
        }
    }

    /**
     * Ends the sync: the last status hides the dialog, and the service and its notification go.
     */
    private void stop(String msg) {
        setStatus(msg, true);
        stopSelf();
        stopForeground(true);
    }

    /**
     * Sends the progress text to any receiver registered for the "backup" action. hide_dialog is
     * true only on final statuses from stop and from the success path.
     */
    private void setStatus(String msg, boolean hideDialog) {
        Intent intent = new Intent("backup");
        intent.putExtra("hide_dialog", hideDialog);
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Uploads paths[pos] into folder id, and its success callback calls this method again with pos
     * + 1, so uploads run one at a time in list order. With three paths the status goes "Uploading
     * (1/3)...", then 2/3 and 3/3. When pos reaches 3, which equals the size, the backup file is
     * written and uploaded.
     */
    private void writeToGoogleDrive(ArrayList<String> paths, int pos, String id) {
        if (pos < paths.size()) {
            setStatus("Uploading (" + (pos + 1) + "/" + paths.size() + ")...", false);
            String path = paths.get(pos);
            Log.d("writeToGoogle", path);
            if (mDriveServiceHelper == null)
                return;
            mDriveServiceHelper.uploadFile(new File(path), PLAIN_MIME, id)
                    .addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                        @Override
                        public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                            Gson gson = new Gson();
                            Log.d(TAG, "onSuccess: " + gson.toJson(googleDriveFileHolder));
                            // Drive ids are recorded only after a successful upload. The map is
                            // consumed only in the final branch, so a failure partway discards the
                            // ids gathered so far.
                            driveId.put(path, googleDriveFileHolder.getId());
                            writeToGoogleDrive(paths, (pos + 1), id);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d(TAG, "onFailure: " + e.getMessage());
                    // A single failed upload ends the whole run; later paths are not attempted.
                    stop("Error in Uploading...");
                }
            });
        } else {
            Log.d("drive stats", "Total file to synced : " + driveId.size());
            Database db = new Database(getBaseContext());
            // Turns the collected ids into a file to upload. A null result ends the run with
            // "Failed or No data Found!" and sends nothing to Drive.
            File file = db.writeDriveId(driveId);
            if (file != null) {
                setStatus("Uploading Backup File...", false);
                mDriveServiceHelper.uploadFile(file, PLAIN_MIME, id)
                        .addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                            @Override
                            public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                                // The old backup is deleted only after the new one has uploaded.
                                // The delete task is not awaited, and the new id replaces the old
                                // one under MAIN_BACKUP_FILE_ID.
                                String restore_id = AppData.get(getBaseContext(), "MAIN_BACKUP_FILE_ID");
                                if (!TextUtils.isEmpty(restore_id))
                                    mDriveServiceHelper.deleteFolderFile(restore_id);
                                AppData.save(getBaseContext(), "MAIN_BACKUP_FILE_ID", googleDriveFileHolder.getId());
                                stopSelf();
                                stopForeground(true);
                                setStatus("Done!", true);
                                TastyToast.makeText(getBaseContext(), "Backup to google drive has been done successfully.", TastyToast.SUCCESS, Toast.LENGTH_LONG).show();
                                // Records that a Drive backup happened, along with the current
                                // time for the trial and last-sync keys.
                                AppData.save(getBaseContext(), "DRIVE_TRAIL", true);
                                AppData.save(getBaseContext(), "DRIVE_TRAIL_DAY_LEFT", System.currentTimeMillis());
                                AppData.save(getBaseContext(), "LAST_DRIVE_SYNC", System.currentTimeMillis());
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "onFailure: " + e.getMessage());
                        stop("Error in Uploading...");
                    }
                });

            } else {
                stop("Failed or No data Found!");

            }

        }
    }

    /**
     * Gets or creates the DocKeeper folder at the Drive root (no parent id is passed), then starts
     * the upload chain at position 0 with that folder's id.
     */
    private void createFolder(ArrayList<String> paths) {
        if (mDriveServiceHelper == null)
            return;
        mDriveServiceHelper.createFolderIfNotExist(DriveSyncService.FOLDER_NAME, null)
                .addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                    @Override
                    public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                        Gson gson = new Gson();
                        Log.d(TAG, "CreateonSuccess: " + gson.toJson(googleDriveFileHolder));
                        isFolderCreated = true;
                        writeToGoogleDrive(paths, 0, googleDriveFileHolder.getId());
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                stop("Error");
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void createNotificationChannel() {
        // Channels exist only from Android 8 on. The channel name equals its id, and
        // IMPORTANCE_MIN keeps the notification as low-key as the system allows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_ID,
                    NotificationManager.IMPORTANCE_MIN
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Looks the folder up by name. An empty result falls back to createFolder; otherwise the first
     * match becomes the upload target.
     */
    private void searchFolder(ArrayList<String> paths) {
        if (mDriveServiceHelper == null)
            return;
        mDriveServiceHelper.searchFolder(DriveSyncService.FOLDER_NAME)
                .addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
                    @Override
                    public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolders) {
                        Gson gson = new Gson();
                        Log.d(TAG, "searchFolderSuccess: " + gson.toJson(googleDriveFileHolders));
                        if (googleDriveFileHolders.size() == 0) {
                            createFolder(paths);
                        } else {
                            writeToGoogleDrive(paths, 0, googleDriveFileHolders.get(0).getId());
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                stop("Error");
            }
        });
    }

    /**
     * Searches Drive for a file by name and MIME type and only logs the result or the error.
     */
    private void searchFile() {
        if (mDriveServiceHelper == null)
            return;
        mDriveServiceHelper.searchFile("textfilename.txt", "text/plain")
                .addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
                    @Override
                    public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolders) {
                        Gson gson = new Gson();
                        Log.d(TAG, "onSuccess: " + gson.toJson(googleDriveFileHolders));
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
            }
        });
    }
}
