/*
 * Robolectric tests for Database, which keeps every category's records in one data file in app
 * storage. Each test builds its own Database on the test application, so records added by addData
 * land in that file and are read back with getCategoryList or readFromPackage. The cases cover
 * backup and restore, a data file that cannot be read, template deletion, and the mapping between
 * records and their Google Drive ids.
 */
package com.free.document.manager.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.free.document.manager.model.DriveModel;
import com.free.document.manager.util.Constant;
import com.free.document.manager.util.SyncStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Database db = new Database(app);

    @Test
    public void backupRestoresTheDataFileAndReadsByName() throws Exception {
        db.addData("Cards", new JSONObject("{\"id\":\"1\",\"title\":\"Visa\"}"));
        // Snapshot of the whole file, taken before the backup so it can be compared after
        // restoring.
        String saved = db.readFromPackage();
        assertTrue(db.createBackup());
        // Overwrites the data file, so only a real restore can bring the records back.
        db.writeToPackage("{}");

        assertTrue(db.restoreFromExternal(db.getBackupFilePath().getPath()));
        assertEquals(saved, db.readFromPackage());
        // Reading by an explicit path to the data file must return the same text as the default
        // read.
        assertEquals(saved, db.readFromPackage(app.getFileStreamPath(Constant.fileName).getPath()));
    }

    @Test
    public void anUnreadableDataFileIsKeptWhenRecordsAreAdded() throws Exception {
        File file = app.getFileStreamPath(Constant.fileName);
        // Plain text where the store expects its own format; adding records must leave it as it is
        // rather than replace it.
        Files.write(file.toPath(), "not encrypted".getBytes());
        db.addData("Cards", new JSONObject("{\"id\":\"1\"}"));
        db.addJSonArray("Cards", new JSONArray());
        assertEquals("not encrypted", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void deleteCustomTemplateRemovesOnlyThatId() throws Exception {
        JSONArray templates = new JSONArray("[{\"id\":\"1\"},{\"id\":\"2\"}]");
        // Works on the array passed in and returns the templates left.
        JSONArray left = db.deleteCustomTemplate(templates, "1");
        assertEquals(1, left.length());
        assertEquals("2", left.getJSONObject(0).getString("id"));
    }

    @Test
    public void driveIdsAreListedAndDownloadsUpdateLocalPaths() throws Exception {
        // Each category keeps its Drive ids in its own way: a googleId list of path and gid pairs,
        // frontPath with frontGid, and path with gid.
        db.addData("Document", new JSONObject("{\"id\":\"1\",\"title\":\"Passport\",\"filePath\":[\"/old/a.jpg\"],"
                + "\"googleId\":[{\"path\":\"/old/a.jpg\",\"gid\":\"g1\"}]}"));
        db.addData("BusinessCard", new JSONObject("{\"id\":\"2\",\"title\":\"Ann\",\"frontPath\":\"/old/f.jpg\",\"frontGid\":\"g2\"}"));
        db.addData("RecordingManager", new JSONObject("{\"id\":\"3\",\"title\":\"Memo\",\"path\":\"/old/m.wav\",\"gid\":\"g3\"}"));

        List<DriveModel> ids = db.getDriveIdToDownload();
        assertEquals(3, ids.size());
        // Order follows the records as added: the Document's g1 first, then the card's front
        // image.
        assertEquals("g1", ids.get(0).getGid());
        assertEquals("/old/f.jpg", ids.get(1).getPath());
        SyncStatus.isSyncNeeded(app);
        // After the sync check, no log line may include a record's title.
        for (ShadowLog.LogItem log : ShadowLog.getLogs())
            assertFalse(log.msg, String.valueOf(log.msg).contains("Passport"));

        HashMap<String, String> downloaded = new HashMap<>();
        downloaded.put("g1", "/new/a.jpg");
        downloaded.put("g3", "/new/m.wav");
        // g2 is left out of the map, so the card's path must stay as it was; the method returns
        // the backup file.
        File backup = db.updateLocalPath(downloaded);
        assertEquals(db.getBackupFilePath(), backup);
        assertEquals("/new/a.jpg", db.getCategoryList("Document").getJSONObject(0).getJSONArray("filePath").getString(0));
        assertEquals("/new/m.wav", db.getCategoryList("RecordingManager").getJSONObject(0).getString("path"));
        assertEquals("/old/f.jpg", db.getCategoryList("BusinessCard").getJSONObject(0).getString("frontPath"));
    }
}
