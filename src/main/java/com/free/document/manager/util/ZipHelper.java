/*
 * Builds and unpacks zip archives on local storage and appends text lines to files. zip walks a
 * file or folder tree through the recursive zipFiles, which names each entry by cutting the shared
 * static parentPath prefix off the file's path, so zip must set parentPath before each walk.
 * zipFile archives copies of a list of files into one fixed archive, unzip extracts an archive
 * under a folder, and saveToFile appends one line to a file.
 */
package com.free.document.manager.util;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.free.document.manager.activity.BaseActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipHelper {

    private static final String TAG = ZipHelper.class.getName();

    private static final int BUFFER_SIZE = 8192;

    /**
     * Prefix removed from every entry name during a zip walk; only zip writes it and only zipFiles
     * reads it.
     */
    private static String parentPath = "";

    /**
     * Archives srcFilePath into destFileDir/fileName, creating the folder and replacing any
     * existing content; returns false on an IOException, otherwise true.
     */
    public static boolean zip(String srcFilePath, String destFileDir, String fileName, Boolean keepDirectoryStructure) {
        new File(destFileDir).mkdirs();
        String path;
        if (!destFileDir.endsWith("/")) {
            path = destFileDir + "/";
        } else {
            path = destFileDir;
        }
        path = path + fileName;
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        ZipOutputStream zipOutput = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);
            zipOutput = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
            // With srcFilePath "/sdcard/docs" and structure kept, the prefix is "/sdcard/" and
            // /sdcard/docs/a.txt becomes "docs/a.txt"; without it, the prefix is the source path
            // itself, giving "/a.txt", which zipFiles trims to "a.txt".
            if (keepDirectoryStructure) {
                parentPath = new File(srcFilePath).getParent() + "/";
            } else {
                parentPath = srcFilePath;
            }
            zipFiles(new File(srcFilePath), zipOutput);
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
            return false;
        } finally {
            // Closing the zip stream also writes the archive's central directory, so it runs on
            // both success and failure; a failure while closing is ignored.
            if (zipOutput != null) {
                try {
                    zipOutput.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * Adds the file, or every file under the folder, named by its path after parentPath.
     */
    private static void zipFiles(File file, ZipOutputStream zipOutput) throws IOException {
        // Folders get no entry of their own, so an empty folder leaves nothing in the archive.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zipFiles(child, zipOutput);
                }
            }
            return;
        }
        // Math.min stops the cut from running past the path's end.
        String name = file.getPath().substring(Math.min(parentPath.length(), file.getPath().length()));
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        // An empty name arises when the source is a single file zipped without structure, since
        // the prefix is then its whole path; the bare file name is used instead.
        if (name.isEmpty()) {
            name = file.getName();
        }
        zipOutput.putNextEntry(new ZipEntry(name));
        FileInputStream input = new FileInputStream(file);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = input.read(buffer)) != -1) {
                zipOutput.write(buffer, 0, count);
            }
        } finally {
            input.close();
        }
        zipOutput.closeEntry();
    }

    /**
     * Writes test.zip into the folder from Constant.getExternalAlternatePath, overwriting it each
     * call; each entry holds a copy made by BaseActivity.copyFileToInternalStorage, not the
     * original file.
     */
    public static void zipFile(AppCompatActivity activity, ArrayList<String> path) throws IOException {
        FileOutputStream fos = new FileOutputStream(Constant.getExternalAlternatePath(activity).getAbsolutePath() + "/test.zip");
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
        for (String s : path) {
            File myFile = new File(s);
            // The first missing path ends the archive, and the paths after it are not
            // processed.
            if (!myFile.exists()) {
                break;
            }
            Uri uri;
            // From API 24 the file is passed as a content URI through the app's FileProvider
            // authority; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(activity, BaseActivity.getProvider(), myFile);
            } else {
                uri = Uri.fromFile(myFile);
            }
            // The extension keeps its dot, as in ".pdf"; a path with no dot makes lastIndexOf
            // return -1 and substring throw.
            String extension = s.substring(s.lastIndexOf("."));
            String copyPath = BaseActivity.copyFileToInternalStorage(activity, uri, Constant.DIR_NAME, extension);
            File oldCopy = new File(copyPath);
            Log.d("filexists", "" + oldCopy.exists());
            byte data[] = new byte[BUFFER_SIZE];
            FileInputStream fi = new FileInputStream(oldCopy.getAbsoluteFile());
            BufferedInputStream origin = new BufferedInputStream(fi, BUFFER_SIZE);
            String absolutePath = oldCopy.getAbsolutePath();
            // The entry is named by the copy's full absolute path, so that path is recreated when
            // the archive is extracted.
            ZipEntry entry = new ZipEntry(absolutePath);
            zos.putNextEntry(entry);
            int count;
            while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                zos.write(data, 0, count);
            }
            origin.close();
        }
        zos.close();
    }


    /**
     * Extracts every entry under outputDirectory; returns false if any read, write or path check
     * fails, leaving files already written in place.
     */
    public static Boolean unzip(final String zipFileString, final String outputDirectory) {
        File zipFile = new File(zipFileString);
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[BUFFER_SIZE];
            // A trailing separator is added so that a sibling such as "out2" does not pass the
            // prefix test for "out".
            String outputCanonical = new File(outputDirectory, "").getCanonicalPath();
            if (!outputCanonical.endsWith(File.separator)) {
                outputCanonical += File.separator;
            }
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                // The first path segment is dropped: "root/sub/a.txt" becomes "sub/a.txt", and a
                // name with no slash stays whole because indexOf gives -1 and the start index
                // becomes 0.
                String relativeName = entryName.substring(entryName.indexOf("/") + 1);
                File file = new File(outputDirectory, relativeName);
                // Reject entries that would be written outside the output directory
                if (!(file.getCanonicalPath() + File.separator).startsWith(outputCanonical)) {
                    throw new IOException("Invalid entry: " + entryName);
                }
                // Files need their parent folder and folder entries need themselves; both are
                // created when missing.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();
                if (!(dir.isDirectory() || dir.mkdirs())) {
                    throw new FileNotFoundException("Invalid path: " + dir.getAbsolutePath());
                }
                if (zipEntry.isDirectory()) {
                    continue;
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    int count;
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }

                } finally {
                    fileOutputStream.close();
                }
            }
            return true;
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
            return false;
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                }
            }

        }
    }

    /**
     * filePath and filename are joined with no separator, so filePath needs a trailing one to name
     * a file inside that folder.
     */
    public static void saveToFile(String filePath, String data, String filename) {
        try {
            new File(filePath).mkdirs();
            File file = new File(filePath + filename);
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opened in append mode, so each call adds one line after the existing content; errors
            // are only logged.
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            fileOutputStream.write((data + System.getProperty("line.separator")).getBytes());
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
