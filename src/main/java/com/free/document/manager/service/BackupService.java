package com.free.document.manager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackupService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
