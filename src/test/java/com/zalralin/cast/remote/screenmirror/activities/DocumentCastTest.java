/*
 * Checks document import on the Documents screen of MediaActivity. A picked file is delivered
 * through a content provider and handed to the screen's onActivityResult. From there it becomes
 * page images in AppState.mediaList and a record stored through DataRepository. One test builds a
 * two-page PDF with PDFBox and expects two page images, one stored document and a single list row
 * after repeated resumes. The other points at a file that does not exist and expects an error
 * toast and nothing imported.
 */
package com.zalralin.cast.remote.screenmirror.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.ReadOnlyProvider;
import com.zalralin.cast.remote.screenmirror.Wait;
import com.zalralin.cast.remote.screenmirror.utils.AppState;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

import app.storage.DataRepository;
import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class DocumentCastTest {

    /** The system's document picker: serves one picked file. */
    public static class PickedDocuments extends ReadOnlyProvider {
        /**
         * Static so each test can choose the file before Robolectric creates the provider; query
         * and openFile both read it, so it must be set before the screen is built.
         */
        static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with the display name and byte size, the columns a caller reads to name and
            // size the opened document.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opening a missing file read-only throws FileNotFoundException, which is how the
            // second test makes the copy fail.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "application/pdf";
        }
    }

    private static Fragment documentsScreen() {
        Robolectric.setupContentProvider(PickedDocuments.class, "picked");
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.createIntent(RuntimeEnvironment.getApplication(), "Documents", "Documents")).setup().get();
        return media.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static int storedDocuments() throws Exception {
        int[] count = new int[1];
        // The repository is read on its own thread, which is joined before returning; the
        // one-element array carries the count out of the lambda.
        Thread read = new Thread(() -> count[0] = DataRepository.createInstance(RuntimeEnvironment.getApplication()).getAllMedia().size());
        read.start();
        read.join();
        return count[0];
    }

    @Test
    public void aPickedPdfBecomesOnePageImagePerPage() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(pdf);
        }
        PickedDocuments.file = pdf;
        Fragment documents = documentsScreen();
        documents.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/report.pdf")));

        // Two PDF pages must give two entries; only the leading two bytes of the first page's file
        // are compared, not its pixels.
        Wait.until("the converted pages", () -> AppState.mediaList.size() == 2);
        byte[] jpeg = Files.readAllBytes(new File(AppState.mediaList.get(0).getMedia_path()).toPath());
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        assertEquals(2, AppState.mediaList.get(1).getMedia_type());

        Wait.until("the stored document", () -> storedDocuments() == 1);
        documents.onResume(); // two quick returns to the screen
        documents.onResume();
        // After both resumes settle, the adapter must still hold one row, so the stored document
        // is not listed twice.
        Wait.idle(500);
        RecyclerView list = documents.requireView().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aDocumentThatCannotBeCopiedIsNotImported() throws Exception {
        PickedDocuments.file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf");
        Fragment documents = documentsScreen();
        // Cleared so the assertNull below shows that the failed import left the shared list
        // untouched.
        AppState.mediaList = null;
        documents.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/gone.pdf")));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_error_unknown), ShadowToast.getTextOfLatestToast());
        assertNull(AppState.mediaList);
        assertEquals(0, storedDocuments());
    }
}
