package com.free.document.manager.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Copies picked files into the app's storage root (Constant.getExternalAlternatePath) under new,
 * unique names made of a time stamp and the original's extension. Files restored from Drive are
 * written to the same root under their stored names, so a restored file gets back its old path.
 */
public class MyFileWriter {

    /**
     * Copies what the Uri points at and returns the copy, or null when it cannot be read.
     */
    public static File writeFile(Context context, Uri uri) {
        if (uri == null)
            return null;
        InputStream in = null;
        File file = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null)
                return null;
            file = newFile(context, getExtension(context, uri));
            copy(in, new FileOutputStream(file));
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null)
                file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies the file at path and returns the copy, or null when it cannot be read.
     */
    public static File writeFile(Context context, String path) {
        if (path == null)
            return null;
        File source = new File(path);
        if (!source.isFile())
            return null;
        InputStream in = null;
        File file = null;
        try {
            in = new FileInputStream(source);
            file = newFile(context, extensionOf(source.getName()));
            copy(in, new FileOutputStream(file));
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null)
                file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Opens (creating or replacing) the file of this name in the storage root.
     */
    public static OutputStream getOutputStream(Context context, String fileName) throws IOException {
        return new FileOutputStream(new File(getRoot(context), fileName));
    }

    private static File getRoot(Context context) throws IOException {
        File root = Constant.getExternalAlternatePath(context);
        if (root == null)
            root = context.getFilesDir();
        if (!root.exists() && !root.mkdirs())
            throw new IOException("Cannot create " + root);
        return root;
    }

    /**
     * A file in the storage root named by the current time; the time is counted up until the
     * name is free, so copies made in the same millisecond do not overwrite each other.
     */
    private static synchronized File newFile(Context context, String extension) throws IOException {
        File root = getRoot(context);
        long stamp = System.currentTimeMillis();
        File file = new File(root, stamp + extension);
        while (file.exists()) {
            stamp++;
            file = new File(root, stamp + extension);
        }
        if (!file.createNewFile())
            throw new IOException("Cannot create " + file);
        return file;
    }

    /**
     * ".ext" from the display name of a content Uri (or the last path segment), else from its MIME
     * type; "" when neither gives one.
     */
    private static String getExtension(Context context, Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
                    name = cursor.getString(0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        if (name == null)
            name = uri.getLastPathSegment();
        String extension = name == null ? "" : extensionOf(name);
        if (extension.isEmpty()) {
            String type = context.getContentResolver().getType(uri);
            String fromType = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (fromType != null)
                extension = "." + fromType;
        }
        return extension;
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1 || name.indexOf('/', dot) >= 0)
            return "";
        return name.substring(dot).toLowerCase(Locale.ROOT);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
