package com.free.document.manager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.free.document.manager.util.DriveSyncService;
import com.free.document.manager.util.SyncStatus;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * Auto backup, started when the home closes: starts the Drive sync when an account is signed in
 * and records changed since the last sync, then stops.
 */
public class BackupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null && SyncStatus.isSyncNeeded(this)) {
            ContextCompat.startForegroundService(this, new Intent(this, DriveSyncService.class));
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
