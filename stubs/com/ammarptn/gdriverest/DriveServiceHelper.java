/*
 * Stand-in for the Drive helper library (com.ammarptn.gdriverest): DriveServiceHelper. The Drive
 * is a folder on this machine, named by the Java system property "drive.folder" (when unset,
 * "drive" under java.io.tmpdir). Each Drive file or folder has a generated id; a file's content is
 * stored as <folder>/<id> and its metadata (name, mime type, parent id, modified time) as the
 * properties file <folder>/<id>.meta, so folders and files can be searched by name and parent.
 * Items at the top have the parent "root". The Drive client passed in is not used (it may be null).
 * Every method does its work at once and returns an already-completed Task; as with any Task,
 * listeners added to it run on the main thread.
 */
package com.ammarptn.gdriverest;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class DriveServiceHelper {

    /** System property naming the folder that serves as the Drive. */
    public static final String FOLDER_PROPERTY = "drive.folder";

    private static final String FOLDER_MIME = "application/vnd.google-apps.folder";
    private static final String ROOT = "root";
    private static final String META = ".meta";
    private static final Object LOCK = new Object();

    private final Drive mDriveService;

    public DriveServiceHelper(@Nullable Drive driveService) {
        mDriveService = driveService;
    }

    /** No Drive client is built: the Drive is a local folder, so this gives null. */
    @Nullable
    public static Drive getGoogleDriveService(Context context, @Nullable GoogleSignInAccount account, String appName) {
        return null;
    }

    /** The folder with this name under the given parent (the top when null), made if missing. */
    public Task<GoogleDriveFileHolder> createFolderIfNotExist(String folderName, @Nullable String folderId) {
        synchronized (LOCK) {
            try {
                String parent = checkParent(folderId);
                for (Entry entry : list()) {
                    if (entry.isFolder() && entry.name.equals(folderName) && entry.parent.equals(parent)) {
                        return Tasks.forResult(entry.holder());
                    }
                }
                Entry folder = new Entry(newId(), folderName, FOLDER_MIME, parent, System.currentTimeMillis());
                folder.save();
                return Tasks.forResult(folder.holder());
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
    }

    /** Every folder with this name, wherever it is. */
    public Task<List<GoogleDriveFileHolder>> searchFolder(String folderName) {
        synchronized (LOCK) {
            try {
                List<GoogleDriveFileHolder> found = new ArrayList<>();
                for (Entry entry : list()) {
                    if (entry.isFolder() && entry.name.equals(folderName)) {
                        found.add(entry.holder());
                    }
                }
                return Tasks.forResult(found);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
    }

    /** Every file with this name and mime type, wherever it is. */
    public Task<List<GoogleDriveFileHolder>> searchFile(String fileName, String mimeType) {
        synchronized (LOCK) {
            try {
                List<GoogleDriveFileHolder> found = new ArrayList<>();
                for (Entry entry : list()) {
                    if (!entry.isFolder() && entry.name.equals(fileName) && entry.mimeType.equals(mimeType)) {
                        found.add(entry.holder());
                    }
                }
                return Tasks.forResult(found);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
    }

    /** Everything at the top of the Drive. */
    public Task<List<GoogleDriveFileHolder>> queryFiles() {
        return queryFiles(null);
    }

    /** Everything directly in the given folder (the top when null). */
    public Task<List<GoogleDriveFileHolder>> queryFiles(@Nullable String folderId) {
        synchronized (LOCK) {
            try {
                String parent = checkParent(folderId);
                List<GoogleDriveFileHolder> found = new ArrayList<>();
                for (Entry entry : list()) {
                    if (entry.parent.equals(parent)) {
                        found.add(entry.holder());
                    }
                }
                return Tasks.forResult(found);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
    }

    /** Copies the local file into the given folder (the top when null) as a new Drive file. */
    public Task<GoogleDriveFileHolder> uploadFile(File localFile, String mimeType, @Nullable String folderId) {
        synchronized (LOCK) {
            try {
                String parent = checkParent(folderId);
                if (localFile == null || !localFile.isFile()) {
                    throw new FileNotFoundException("No file to upload: " + localFile);
                }
                Entry entry = new Entry(newId(), localFile.getName(), mimeType, parent, System.currentTimeMillis());
                Files.copy(localFile.toPath(), entry.content().toPath(), StandardCopyOption.REPLACE_EXISTING);
                entry.save();
                return Tasks.forResult(entry.holder());
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
    }

    /** Writes the content of the Drive file into the stream, then closes the stream. */
    public Task<Void> downloadFile(OutputStream outputStream, String fileId) {
        synchronized (LOCK) {
            try {
                if (outputStream == null) {
                    throw new IOException("No output stream to download " + fileId + " into");
                }
                try (OutputStream out = outputStream) {
                    Entry entry = Entry.load(fileId);
                    if (entry == null || entry.isFolder()) {
                        throw new FileNotFoundException("File not found: " + fileId);
                    }
                    Files.copy(entry.content().toPath(), out);
                }
                return Tasks.forResult(null);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
    }

    /** Deletes the Drive file, or the folder with everything in it. */
    public Task<Void> deleteFolderFile(String fileId) {
        synchronized (LOCK) {
            try {
                Entry entry = Entry.load(fileId);
                if (entry == null) {
                    throw new FileNotFoundException("File not found: " + fileId);
                }
                delete(entry);
                return Tasks.forResult(null);
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
    }

    private static void delete(Entry entry) throws IOException {
        if (entry.isFolder()) {
            for (Entry child : list()) {
                if (child.parent.equals(entry.id)) {
                    delete(child);
                }
            }
        }
        Files.deleteIfExists(entry.content().toPath());
        Files.deleteIfExists(entry.meta().toPath());
    }

    /** The parent id to use: "root" for null, otherwise an existing folder's id. */
    private static String checkParent(@Nullable String folderId) throws IOException {
        if (folderId == null || folderId.equals(ROOT)) {
            return ROOT;
        }
        Entry folder = Entry.load(folderId);
        if (folder == null || !folder.isFolder()) {
            throw new FileNotFoundException("Folder not found: " + folderId);
        }
        return folderId;
    }

    private static String newId() {
        return "1" + UUID.randomUUID().toString().replace("-", "");
    }

    private static File driveFolder() throws IOException {
        String path = System.getProperty(FOLDER_PROPERTY);
        File folder = (path == null || path.trim().isEmpty())
                ? new File(System.getProperty("java.io.tmpdir"), "drive")
                : new File(path.trim());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot use " + folder + " as the Drive folder");
        }
        return folder;
    }

    private static List<Entry> list() throws IOException {
        List<Entry> entries = new ArrayList<>();
        File[] metas = driveFolder().listFiles((dir, name) -> name.endsWith(META));
        if (metas != null) {
            for (File meta : metas) {
                String id = meta.getName().substring(0, meta.getName().length() - META.length());
                Entry entry = Entry.load(id);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /** One Drive item: its metadata, saved as <id>.meta beside its content <id>. */
    private static final class Entry {
        final String id;
        final String name;
        final String mimeType;
        final String parent;
        final long modifiedTime;

        Entry(String id, String name, String mimeType, String parent, long modifiedTime) {
            this.id = id;
            this.name = name;
            this.mimeType = mimeType;
            this.parent = parent;
            this.modifiedTime = modifiedTime;
        }

        boolean isFolder() {
            return FOLDER_MIME.equals(mimeType);
        }

        File content() throws IOException {
            return new File(driveFolder(), id);
        }

        File meta() throws IOException {
            return new File(driveFolder(), id + META);
        }

        GoogleDriveFileHolder holder() throws IOException {
            long size = isFolder() ? 0 : content().length();
            return new GoogleDriveFileHolder(id, name, mimeType, size, modifiedTime);
        }

        void save() throws IOException {
            Properties properties = new Properties();
            properties.setProperty("name", name);
            properties.setProperty("mimeType", mimeType == null ? "" : mimeType);
            properties.setProperty("parent", parent);
            properties.setProperty("modifiedTime", String.valueOf(modifiedTime));
            try (Writer writer = Files.newBufferedWriter(meta().toPath(), StandardCharsets.UTF_8)) {
                properties.store(writer, "Drive item " + id);
            }
        }

        @Nullable
        static Entry load(String id) throws IOException {
            if (id == null || id.isEmpty() || id.contains("/") || id.contains(File.separator)) {
                return null;
            }
            File meta = new File(driveFolder(), id + META);
            if (!meta.isFile()) {
                return null;
            }
            Properties properties = new Properties();
            try (Reader reader = Files.newBufferedReader(meta.toPath(), StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
            long modified;
            try {
                modified = Long.parseLong(properties.getProperty("modifiedTime", "0"));
            } catch (NumberFormatException e) {
                modified = 0;
            }
            return new Entry(id, properties.getProperty("name", ""), properties.getProperty("mimeType", ""),
                    properties.getProperty("parent", ROOT), modified);
        }
    }
}
