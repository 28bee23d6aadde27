/*
 * Copies the content behind a content Uri into a local file, deletes a file by path, and reads a
 * Uri's display name. copyUriToFile queries the provider for the display name and keeps only its
 * last path segment. It then picks the target directory: the given path, created if absent, or the
 * app's private files directory when the path is empty. Finally it streams the bytes across in 1
 * KB chunks and returns the new file's path, or null if the copy fails. Both query methods read
 * the first row the provider returns.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    Context context;

    public FileUtil(Context context) {
        this.context = context;
    }

    public String copyUriToFile(Uri uri, String path)
    {

        ContentResolver resolver = context.getContentResolver();
        // The Uri's provider must answer with at least one row. The first row supplies both the
        // name and the size.
        Cursor cursor = resolver.query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                null, null, null);
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
        cursor.moveToFirst();

        String name = (cursor.getString(nameIndex));
        String size = Long.toString(cursor.getLong(sizeIndex));
        cursor.close();
        // getName() keeps only the last segment, so a display name of "a/b.mp4" becomes "b.mp4"
        // and the file lands directly in the chosen directory. String.valueOf turns a null name
        // into the text "null".
        name = new File(String.valueOf(name)).getName();

        File outFile = null;
        if(!path.equals(""))
        {
            File baseFile = new File(path);
            Utils.logDebug("PathUtil","copyFileToInternalStorage: "+baseFile.getAbsolutePath());
            // mkdir creates only the last directory level. If a parent is missing, it fails, the
            // FileOutputStream below throws, and the catch turns that into a null return.
            if(baseFile.exists() == false)
                baseFile.mkdir();

            // FileOutputStream truncates an existing file of the same name, so an earlier copy
            // with that name is replaced.
            outFile = new File(path + "/" + name);
        }
        else
        {
            outFile = new File(context.getFilesDir() + "/" + name);
        }


        // A failed copy is logged, its partial file removed, and null returned instead of a path.
        // Both streams are closed on every exit.
        try (InputStream inputStream = context.getContentResolver()
                    .openInputStream(uri);
             OutputStream output = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[1024]; // Or other buffer size
            int read;

            while ((read = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Utils.logDebug("PathUtil","copyFileToInternalStorage Exception :"+e.getMessage());
            outFile.delete();
            return null;
        }

        return outFile.getPath();
    }


    public void deleteFile(String path)
    {
        try {
            File fileToDelete = new File(path);

            // delete() returns false instead of throwing when the file is missing. The result only
            // goes to logDebug, so the caller gets no signal either way.
            boolean result = fileToDelete.delete();
            Utils.logDebug("PathUtil","deleteFileFromExternal: "+result);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFileName(Uri uri)
    {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                null, null, null);
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        // Runs the same query as copyUriToFile but reads only the name column. The name comes back
        // as the provider gives it, with any path segments kept.
        cursor.moveToFirst();

        String name = (cursor.getString(nameIndex));
        cursor.close();
        return name;
    }
}
