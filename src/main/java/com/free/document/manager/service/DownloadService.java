/*
 * Background service that, as soon as it is created, restores files from Google Drive. It reads
 * the last signed-in Google account and asks the local database for the Drive entries to download.
 * For each entry whose local path does not exist, it starts an asynchronous download named after
 * that path's file name. Nothing is downloaded when no account is signed in. Each download's
 * success or failure is only logged, and onStartCommand adds no behaviour of its own.
 */
package com.free.document.manager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.ammarptn.gdriverest.DriveServiceHelper;
import com.free.document.manager.database.Database;
import com.free.document.manager.model.DriveModel;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.MyFileWriter;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.util.List;

public class DownloadService extends Service {

    final String TAG = "DownloadService";
    GoogleSignInAccount account;
    interface Callback {
        void doNext();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
            try{
            // Stored in a field because downloadFileFromGoogleDrive uses it to build the Drive
            // client.
            account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());

            if(account == null) {
                Log.d(TAG, "return");
                return;
            }
            // Must be set before any download starts, because the download method passes mContext
            // to MyFileWriter.getOutputStream.
            mContext = getBaseContext();

            Database db = new Database(this);
            List<DriveModel> list = db.getDriveIdToDownload();

            for(DriveModel model : list) {
                File file = new File(model.getPath());
                // Only the file name reaches the download. For example, a stored path
                // /a/b/report.pdf becomes report.pdf, which is checked again against the public
                // Documents directory.
                if(!file.exists()) {
                    downloadFileFromGoogleDrive(model.getGid(), new File(model.getPath()).getName());
                }
            }

        }catch (Exception ex) {
            // The try wraps the whole loop, so one exception stops every remaining entry from
            // being downloaded.
            ex.printStackTrace();
        }
    }

    Context mContext;
    /**
     * Starts a Drive download of gid into a stream from MyFileWriter and returns before the
     * transfer completes. Results arrive later through the task listeners.
     */
    public void downloadFileFromGoogleDrive(final String gid, final String tempFileName) {
        try{
            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), tempFileName);

            // A file with this name already in public Documents means the download is skipped.
            if(file.exists()){
                return;
            }

            DriveServiceHelper mDriveServiceHelper;
            Drive googleDriveService = DriveServiceHelper.getGoogleDriveService(getApplicationContext(), account , "Doc Keeper" );
            mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
            Log.d(TAG, gid);
            // The branch taken for PDFs when Constant.isLegacyStorage() is false, and the else
            // branch, open the stream the same way and differ only in what they log.
            if(tempFileName.endsWith(".pdf")  && !Constant.isLegacyStorage()){
                Log.d(TAG, "external files");

                    mDriveServiceHelper.downloadFile(MyFileWriter.getOutputStream(mContext, tempFileName), gid)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // The path is rebuilt here only for the log message.
                                    String  path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), tempFileName).getAbsolutePath();
                                    Log.d(TAG, "gid ="+ gid +", download = "+ path);

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.d(TAG, "" + e.getMessage());
                                }
                            });

            }else {
                Log.d(TAG, file.getAbsolutePath());
                    mDriveServiceHelper.downloadFile(MyFileWriter.getOutputStream(mContext, tempFileName), gid)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Log.d(TAG, "download = "+ file.getAbsolutePath());
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.d(TAG, "" + e.getMessage());
                                }
                            });
            }



        }catch (Exception ex) {
            // This catch covers only synchronous errors, such as failing to build the client or
            // open the stream. Asynchronous failures reach onFailure instead.
            ex.printStackTrace();
        }
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
