/*
 * The settings: app lock, fingerprint unlock (premium), PIN to show passwords, classic home, auto
 * backup, Google Drive backup, restore of the local backup, remove ads (premium purchase), language
 * and feedback.
 * Opened with "remove_ads" true, it starts the purchase at once.
 */
package com.free.document.manager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.free.document.manager.R;
import com.free.document.manager.database.AppData;
import com.free.document.manager.database.Database;
import com.free.document.manager.service.DownloadService;
import com.free.document.manager.util.BackupDialog;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.DriveSyncService;
import com.free.document.manager.util.FirebaseUtil;
import com.free.document.manager.util.InAppHelper;
import com.free.document.manager.util.MixPanelLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.services.drive.DriveScopes;

public class SettingActivity extends BaseActivity {

    InAppHelper inAppHelper;
    /**
     * Non-null only while a Drive sync is showing its progress dialog.
     */
    BackupDialog backupDialog;
    ActivityResultLauncher<Intent> signInLauncher;

    BroadcastReceiver backupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress broadcasts that arrive with no dialog open are ignored.
            if (backupDialog == null)
                return;
            backupDialog.updateMsg(intent.getStringExtra("msg"));
            if (intent.getBooleanExtra("hide_dialog", false)) {
                // State-loss-tolerant dismissal, so a final message that arrives while the
                // activity's state is saved still closes the dialog; the field is then cleared for
                // the next sync.
                backupDialog.dismissAllowingStateLoss();
                backupDialog = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        toolbar.setBackgroundColor(_getColor(R.color.setting_dark));
        setTaskBarColored(this, R.color.setting_dark);
        MixPanelLogger.trackMixpanel(mContext, MixPanelLogger.SETTING, null);

        // Run when the purchase succeeds: ads are hidden from then on.
        inAppHelper = new InAppHelper(this, () -> {
            AppData.save(mContext, AppData.HIDE_ADS, true);
            showSnackBar(getString(R.string.premium_unlocked));
        });
        // Ties the billing helper to this screen's lifecycle.
        getLifecycle().addObserver(inAppHelper);

        // Registered during creation, as result launchers must be; a successful sign-in stores the
        // account email and goes straight to the sync.
        signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> GoogleSignIn.getSignedInAccountFromIntent(result.getData())
                        .addOnSuccessListener(account -> {
                            AppData.save(mContext, "drive_email", account.getEmail());
                            MixPanelLogger.trackMixpanel(mContext, MixPanelLogger.GOOGLE_SIGNIN_SUCCESS, null);
                            startSync();
                        })
                        .addOnFailureListener(e -> {
                            MixPanelLogger.trackMixpanel(mContext, MixPanelLogger.GOOGLE_SIGNIN_FAIL, null);
                            showSnackBar(getString(R.string.sign_in_failed));
                        }));
        // Not exported, so only broadcasts from this app with the "backup" action reach it; it is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(this, backupReceiver, new IntentFilter("backup"), ContextCompat.RECEIVER_NOT_EXPORTED);

        findViewById(R.id.txt_app_lock).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CreatePasswordActivity.class);
            // Tells the password screen to change the existing password when one is already set.
            intent.putExtra(Constant.CHANGE_PWD, AppData.getBoolean(mContext, AppData.is_password_set));
            startActivity(intent);
        });
        SwitchCompat fingerprint = findViewById(R.id.switch_fingerprint);
        fingerprint.setChecked(AppData.getBoolean(mContext, AppData.FINGER_PRINT_ENABLE));
        fingerprint.setOnCheckedChangeListener((button, checked) -> {
            // Turning it on without the paid version asks for an upgrade; setChecked(false) calls
            // this listener again with false, which stores false.
            if (checked && !isPaidVersion()) {
                button.setChecked(false);
                upgradeToPremium();
                return;
            }
            AppData.save(mContext, AppData.FINGER_PRINT_ENABLE, checked);
        });
        bindSwitch(R.id.switch_secure_show_pin, AppData.is_secure_show_pin);
        bindSwitch(R.id.switch_classic, AppData.is_classic_theme);
        bindSwitch(R.id.switch_auto_backup, AppData.AUTO_BACKUP);
        findViewById(R.id.txt_drive_backup).setOnClickListener(v -> {
            // With no signed-in account, sign-in asks for the email and Drive file access first;
            // otherwise the sync starts at once.
            if (GoogleSignIn.getLastSignedInAccount(mContext) == null) {
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
                signInLauncher.launch(GoogleSignIn.getClient(mActivity, options).getSignInIntent());
            } else {
                startSync();
            }
        });
        findViewById(R.id.txt_restore).setOnClickListener(v -> restore());
        findViewById(R.id.txt_remove_ads).setOnClickListener(v -> removeAds());
        findViewById(R.id.txt_language).setOnClickListener(v -> startActivity(new Intent(mContext, ChangeLanguageActivity.class)));
        findViewById(R.id.txt_feedback).setOnClickListener(v -> startActivity(new Intent(mContext, FeedbackActivity.class)));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posted after the billing connection that InAppHelper started when the screen was created.
        if (savedInstanceState == null && getIntent().getBooleanExtra("remove_ads", false))
            new Handler(Looper.getMainLooper()).post(this::removeAds);
    }

    private void bindSwitch(int id, final String key) {
        SwitchCompat switchCompat = findViewById(id);
        // The stored value is applied before the listener is attached, so this initial setChecked
        // writes nothing back.
        switchCompat.setChecked(AppData.getBoolean(mContext, key));
        switchCompat.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> AppData.save(mContext, key, checked));
    }

    private void startSync() {
        backupDialog = new BackupDialog();
        // The dialog is shown before the service starts so progress broadcasts have a dialog to
        // update.
        backupDialog.show(getSupportFragmentManager(), "backup");
        DriveSyncService.startSyncService(this);
    }

    private void restore() {
        Database db = new Database(mContext);
        // Restores from the app's backup file path; on success DownloadService is started as well.
        if (db.restoreFromExternal(db.getBackupFilePath().getAbsolutePath())) {
            startService(new Intent(mContext, DownloadService.class));
            showSnackBar(getString(R.string.restore_done));
        } else {
            showSnackBar(getString(R.string.restore_failed));
        }
    }

    private void removeAds() {
        // Billing is started only when Google Play services are available.
        if (!FirebaseUtil.isGooglePlayServicesAvailable(mContext)) {
            showSnackBar(getString(R.string.play_services_unavailable));
            return;
        }
        inAppHelper.initializeInApp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Home is consumed here instead of being passed to the base handler.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(backupReceiver);
        super.onDestroy();
    }
}
