/*
 * Drives a four-step remote conversion of a file into JPEG images, starting as soon as an instance
 * is built. The upload task's callback parses the returned file list. requestImages then posts
 * that list and gets a job id, and pollStatus repeats status requests until the job reports done.
 * downloadResult saves the archive in the app's external files folder, and extractZip unpacks it
 * into a subfolder named after the input file. Each step starts the next only on success, and
 * failures are logged or printed without telling the listener.
 */
package app.pdf;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfConverter {
    /** The conversion service; the system property pdf.service.url points it elsewhere. */
    static final String SERVICE_URL = System.getProperty("pdf.service.url", "https://filetools8.pdf24.org/client.php");
    String tag = "ConvertWordToPDF";
    Context context;

    /**
     * The upload starts before the constructor returns. The listener field is read only when
     * extraction begins at the end of the chain.
     */
    public PdfConverter(Context context, String inputFileName, String inputFilePath) {
        this.context = context;
        uploadFile(inputFileName, inputFilePath);
    }

    // Step 4: Download the converted file
    private void downloadResult(String jobId, String outputFileName, String inputFileName) {
        // jobId is appended without URL encoding, as in the other request URLs here.
        String url = SERVICE_URL + "?mode=download&action=downloadJobResult&jobId=" + jobId;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // enqueue runs these callbacks on an OkHttp worker thread, so file writing and extractZip
        // happen off the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                DebugLog.log(tag, "onFailure: " + e.getMessage());
                call.cancel();
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Index 0 of getExternalFilesDirs is the primary external storage location.
                    // The folder name comes from the app name resource.
                    File mediaStorageDir = new File(ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath()
                            + File.separator + context.getResources().getString(StringResources.folderNameRes));
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                    DebugLog.log(tag, "onResponse out_name: " + outputFileName);
                    DebugLog.log(tag, "onResponse in_name: " + inputFileName);
                    // outputFileName comes from the status reply, so the path is checked before
                    // writing. For example, "a/../../x.zip" gives convert_a/../../x.zip, which
                    // resolves to the parent of mediaStorageDir and is rejected.
                    File downloadedFile = new File(mediaStorageDir + "/" + "convert_" + outputFileName);
                    DebugLog.log(tag, downloadedFile.getAbsolutePath());
                    try {
                        if (!isWithin(mediaStorageDir, downloadedFile)) {
                            throw new IOException("Output file is outside of the target directory: " + outputFileName);
                        }
                        FileOutputStream outputStream = new FileOutputStream(downloadedFile);
                        // The whole body is read into memory before it is written.
                        outputStream.write(response.body().bytes());
                        outputStream.close();
                        extractZip(downloadedFile, inputFileName);
                    } catch (IOException e) {
                        // The rejection above and write failures only print this line, and the
                        // listener is never told.
                        System.err.println("Error Writing/Reading Streams.");
                    }
                }
            }
        });
    }

    // Step 3: Poll the conversion job status
    private void pollStatus(String jobId) {
        // Each poll creates a new HttpTask with request code 11011, so it is sent as a GET. Polls
        // follow one another with no delay.
        String url = SERVICE_URL + "?action=getStatus&jobId=" + jobId;
        new HttpTask(context, 11011,
                url, createStatusCallback(jobId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Step 2: Request the image conversion
    private void requestImages(JSONArray files) {
        // The request names the uploaded files and asks for jpg output at quality 0.9.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("files", files);
            jsonObject.put("outputFileType", "jpg");
            jsonObject.put("imageQuality", 0.9);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        String url = SERVICE_URL + "?action=pdfToImages";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                DebugLog.log(tag, "onFailure: " + e.getMessage());
                call.cancel();
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    String res = response.body().string();
                    try {
                        JSONObject reply = new JSONObject(res);
                        // A reply without jobId, or an unsuccessful response, stops the chain with
                        // nothing reported.
                        if (reply.has("jobId")) {
                            String jobId = reply.getString("jobId");
                            pollStatus(jobId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // Step 1: Upload the input file
    private void uploadFile(String inputFileName, String inputFilePath) {
        // Request code 11111 makes HttpTask send the multipart form from getBody as a POST.
        String url = SERVICE_URL + "?action=upload";
        new HttpTask(context, 11111,
                url, createUploadCallback(inputFileName, inputFilePath)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private HttpTask.RequestCallback createUploadCallback(String fileName, String filePath) {

        return new HttpTask.RequestCallback() {
            // Set in onResponse on the background thread and read in onSuccess on the main thread,
            // after doInBackground has finished.
            JSONArray jsonArray;

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String message, int statusCode) {
                DebugLog.log(tag, "onError: " + message);
            }

            @Override
            public void onResponse(String responseBody) {
                // A body that is not a JSON array is only printed, which leaves jsonArray null so
                // that onSuccess does nothing.
                if (!responseBody.isEmpty()) {
                    try {
                        jsonArray = new JSONArray(responseBody);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public RequestBody getBody() {
                // The file goes under the form field "file" with the given name, and its contents
                // are read from filePath when the request is written.
                return new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("media/type"), new File(filePath)))
                        .build();
            }

            @Override
            public void onSuccess() {
                if (this.jsonArray != null) {
                    requestImages(jsonArray);
                }
            }

        };

    }

    private HttpTask.RequestCallback createStatusCallback(String jobId) {
        return new HttpTask.RequestCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String message, int statusCode) {
                DebugLog.log(tag, " callGetStatusListener onError: " + message);
            }

            @Override
            public void onResponse(String responseBody) {
                DebugLog.log(tag, "callGetStatusListener parseJson: " + responseBody);
                if (!responseBody.isEmpty()) {
                    // These defaults stay empty when a key is missing, so downloadResult can
                    // receive empty names.
                    String status = "";
                    String replyJobId = "";
                    String outputFileName = "";
                    String inputFileName = "";
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (jsonObject.has("jobId")) {
                            replyJobId = jsonObject.getString("jobId");
                        }
                        if (jsonObject.has("job")) {
                            JSONObject job = jsonObject.getJSONObject("job");

                            if (job.has("out.name")) {
                                DebugLog.log(tag, "parseJson: " + job.getString("out.name"));
                                outputFileName = job.getString("out.name");
                            }
                            // 0.in.src.name is preferred and 0.in.name is the fallback. If neither
                            // exists, getString throws and polling stops.
                            if (!job.has("0.in.src.name")) {
                                inputFileName = job.getString("0.in.name");
                            } else {
                                inputFileName = job.getString("0.in.src.name");
                            }
                        }
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                            // Any status containing "done" starts the download. Every other value
                            // polls again with the jobId this callback was created for. A reply
                            // with no status key ends polling.
                            if (status.contains("done")) {
                                downloadResult(replyJobId, outputFileName, inputFileName);
                            } else {
                                pollStatus(jobId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public RequestBody getBody() {
                return null;
            }

            @Override
            public void onSuccess() {

            }
        };
    }

    public void setListener(ConversionListener listener) {
        this.listener = listener;
    }

    /**
     * Read inside extractZip, which runs on OkHttp's callback thread, so listener calls arrive off
     * the main thread.
     */
    ConversionListener listener;

    /**
     * Unpacks every entry into a folder named after the input file with dots replaced, so
     * "report.pdf" becomes "report_pdf". The archive is deleted and onFinished(true) is called
     * only when every entry succeeds. An IOException stops extraction part-way, and it is only
     * printed.
     */
    public void extractZip(File fileZip, String inputFileName) {

        File mediaStorageDir = new File(ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath()
                + File.separator + context.getResources().getString(StringResources.folderNameRes));

        File destinationDir = new File(mediaStorageDir + File.separator
                + inputFileName.replace(".", "_"));

        if (!destinationDir.exists()) {
            destinationDir.mkdirs();
        }
        try {
            FileInputStream inputStream;
            ZipInputStream zipInputStream;
            ZipEntry zipEntry;
            File file;
            inputStream = new FileInputStream(fileZip);
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                final int BUFFER = 8192;
                // Entry names come from the archive, so a name such as "../x.jpg" is rejected by
                // isWithin before anything is created.
                file = new File(destinationDir, zipEntry.getName());
                if (!isWithin(destinationDir, file)) {
                    throw new IOException("Entry is outside of the target directory: " + zipEntry.getName());
                }
                // Directory entries only create directories, while file entries need their parent
                // folder created first.
                File dir = zipEntry.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (zipEntry.isDirectory())
                    continue;
                if (listener != null) {
                    // The listener receives the File before its bytes are written, so the file may
                    // still be empty or partial at that moment.
                    listener.onFileExtracted(file);
                }
                FileOutputStream fout = new FileOutputStream(file);
                int count;
                byte[] buffer = new byte[BUFFER];
                // Copies in 8192-byte chunks until read returns -1 at the end of the current
                // entry.
                while ((count = zipInputStream.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }
                fout.close();
            }
            zipInputStream.close();
            if (fileZip.exists()) {
                fileZip.delete();
            }
            if (listener != null) {
                listener.onFinished(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator suffix stops a sibling such as "/data/out2" from matching the base "/data/out".
     * The base itself also counts as within.
     */
    private static boolean isWithin(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(base) || path.startsWith(base + File.separator);
    }

    /**
     * These callbacks run on whatever thread extractZip runs on, and onFinished is only ever
     * called with true.
     */
    public interface ConversionListener {
        void onFileExtracted(File file);

        void onFinished(boolean isCompressed);
    }
}
