/*
 * Keeps an append-only CSV error log in the app's files directory and uploads it as a gzip
 * multipart form to a remote endpoint. init must run first, since every path reads the stored
 * application context, and addCSVLog appends rows under the class lock. uploadLogFile moves the
 * live log aside and posts it asynchronously, and every outcome merges the rows back into the live
 * log through restoreLog. uploadLogFileAsync runs on a single background thread. It moves the live
 * log into a pending_logs folder with a ".wb" sidecar holding the waybill, then uploads pending
 * batches in name order. Each batch is deleted after success, and the run stops at the first
 * failure so it can be retried.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogFileManager {

    /**
     * Set only by init. Without it, addCSVLog and uploadLogFile fail on a null dereference, while
     * uploadLogFileAsync returns early.
     */
    private static Context appContext;

    private static final String FILE_NAME = "tmt_error_logs.csv";

    public static void init(Context context) {
        // Storing the application context keeps this static field from holding on to an Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Being static synchronized, this method shares the class monitor with restoreLog and the
     * rename block in uploadAllPending, so a row is never appended while the file is being moved.
     */
    public static synchronized void addCSVLog(String wayBill, String errorEvent, String errorMessage) {

        OutputStreamWriter writer = null;
        try {
            File file = new File(appContext.getFilesDir(), FILE_NAME);

            // 🔥 Check if file exists BEFORE creating writer
            boolean fileExists = file.exists();

            writer = new OutputStreamWriter(
                    new FileOutputStream(file, true),   // append mode
                    StandardCharsets.UTF_8
            );

            // ✅ Add header ONLY if new file
            if (!fileExists) {
                writer.append("waybill,error_event,error_message,error_time,log_upload_flag\n");
            }

            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()
            );
            // Timestamps always use Asia/Kolkata time, whatever the device zone.
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

            String currentTime = sdf.format(new Date());

            // Only errorMessage is quoted, with inner quotes doubled. For example, bad "x" is
            // written as "bad ""x""". wayBill and errorEvent are written raw, so a comma inside
            // them adds a column. The row ends with the flag 0 followed by an empty trailing
            // field.
            String row =
                    wayBill + "," +
                            errorEvent + "," +
                            "\"" + errorMessage.replace("\"", "\"\"") + "\"" + "," +
                            currentTime + "," +
                            "0," + "\n";
            writer.append(row);

            writer.flush();
            // The finally block closes the writer again to cover exceptions thrown before this
            // point. A second close of a closed writer is a no-op.
            writer.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    public static void uploadLogFile(String machineCode) {

        File movedFile = null;
        try {
            File originalFile = new File(appContext.getFilesDir(), FILE_NAME);
            Log.e("uploadLogFile", "File exists: " + originalFile.exists());
            Log.e("uploadLogFile", "File size: " + originalFile.length());
            // A missing or empty log means there is nothing to send, so the method returns without
            // any toast.
            if (!originalFile.exists() || originalFile.length() == 0) {
                return;
            }

            // Generate timestamp
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            String timestamp = sdf.format(new Date());

            // Prepare temporary upload file name
            String newFileName = machineCode + "_" + timestamp + ".csv";
            File renamedFile = new File(appContext.getFilesDir(), newFileName);

            // Rename original file
            originalFile.renameTo(renamedFile);
            movedFile = renamedFile;

            // Compress CSV → GZIP
            File gzipFile = new File(appContext.getFilesDir(), newFileName + ".gz");
            compressFile(renamedFile, gzipFile);

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .callTimeout(2, TimeUnit.MINUTES)
                    .build();

            // The waybill is fixed at "000" and the flag at "0" on this path. uploaded_on reuses
            // the file-name pattern yyyy-MM-dd_HH-mm-ss, unlike the async path's yyyy-MM-dd
            // HH:mm:ss.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)

                    .addFormDataPart("machinecode", machineCode)  // required
                    .addFormDataPart("waybill", "000")                // required
                    .addFormDataPart("flag", "0")                         // required
                    .addFormDataPart("size", formatSize(gzipFile.length()))  // required
                    .addFormDataPart("uploaded_on", sdf.format(new Date()))  // required

                    .addFormDataPart(
                            "file",
                            gzipFile.getName(),
                            RequestBody.create(MediaType.parse("application/gzip"), gzipFile)
                    )
                    .build();

            Log.e("requestBody", "UPLOAD_ERROR_LOG_CSV_FILE from admin");
            Log.d("UPLOAD_CSV", "Machine Code: " + machineCode);
            Log.d("UPLOAD_CSV", "Waybill: " + "000");
            Log.d("UPLOAD_CSV", "Flag: " + "0");
            Log.d("UPLOAD_CSV", "Size: " + formatSize(gzipFile.length()));
            Log.d("UPLOAD_CSV", "Uploaded On: " + sdf.format(new Date()));
            Log.d("UPLOAD_CSV", "File Name: " + gzipFile.getName());

            Request request = new Request.Builder()
                    .url("https://datalog.example/api/MachineUploadcsv/UploadMachineCsv")
                    .post(requestBody)
                    .build();

            // enqueue returns immediately, and the callbacks run on an OkHttp worker thread. That
            // is why each toast is posted to the main looper.
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    restoreLog(renamedFile, originalFile); // rollback
                    gzipFile.delete();
                    Log.e("uploadLogFile", "Upload failed: " + e.getMessage());
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(appContext, "Upload Failed" + e.getMessage(), Toast.LENGTH_LONG).show()
                    );
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // The body can be read only once, so it is captured as a string before
                    // branching.
                    String responseBody = (response.body() != null)
                            ? response.body().string()   // single read only
                            : "";
                    if (response.isSuccessful()) {
                        // The batch is merged back on success as well as on failure, so uploaded
                        // rows remain in the live log.
                        restoreLog(renamedFile, originalFile);
                        gzipFile.delete();

                        Log.e("uploadLogFile", "Upload successfully: " + response.code()+ " response=" + responseBody);
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, "Upload Success", Toast.LENGTH_LONG).show());

                    } else {
                        restoreLog(renamedFile, originalFile);
                        gzipFile.delete();
                        Log.e("uploadLogFile", "Upload failed response: " + response.code() + " response=" + responseBody);

                        new Handler(Looper.getMainLooper()).post(() ->
                                Toast.makeText(appContext, "Upload Failed : " + response.code() + " / " + response.message(), Toast.LENGTH_LONG).show());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("uploadLogFile", "Exception: " + e.getMessage());
            // movedFile is still null when the exception came before the rename, so there is
            // nothing to restore.
            if (movedFile != null) {
                restoreLog(movedFile, new File(appContext.getFilesDir(), FILE_NAME));
            }

            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(appContext, "Upload Exception: " + e.getMessage(), Toast.LENGTH_LONG).show());
        }
    }

    // Puts the moved rows back into the live log, keeping rows written there in the meantime.
    private static synchronized void restoreLog(File renamedFile, File originalFile) {
        // Nothing has been moved, or the rows were already restored.
        if (!renamedFile.exists()) return;
        if (originalFile.exists()) {
            try (FileInputStream in = new FileInputStream(originalFile);
                 FileOutputStream out = new FileOutputStream(renamedFile, true)) {
                int b;
                // Skips the live file's header, up to and including the first newline, so the
                // merged file keeps a single header. For example, a batch with a header and 5 rows
                // plus a live file with a header and 2 rows gives a header and 7 rows.
                while ((b = in.read()) != -1 && b != '\n') {
                    // skip the header line
                }
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                Log.e("uploadLogFile", "Restore failed: " + e.getMessage());
                // On a copy error, both files are left as they are and the rename is not
                // attempted.
                return;
            }
        }
        // The lock is held until this rename, so no addCSVLog row can land in the live file
        // between the copy and the rename.
        renamedFile.renameTo(originalFile);
    }

    /**
     * A single thread means only one upload pass runs at a time.
     */
    private static final ExecutorService UPLOAD_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Calls made while a pass is queued or running are dropped rather than queued.
     */
    private static final AtomicBoolean ASYNC_UPLOAD_RUNNING = new AtomicBoolean(false);
    private static final String PENDING_DIR_NAME = "pending_logs";

    // Client used for the background uploads.
    private static final OkHttpClient ASYNC_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .callTimeout(2, TimeUnit.MINUTES)
            .build();

    public static void uploadLogFileAsync(String machineCode, String waybill) {

        if (appContext == null) return;   // init() not called yet

        // compareAndSet claims the run atomically. The flag is cleared in the finally block, so an
        // exception cannot leave it stuck.
        if (!ASYNC_UPLOAD_RUNNING.compareAndSet(false, true)) {
            Log.e("uploadLogFileAsync", "Already running, skipped");
            return;
        }

        UPLOAD_EXECUTOR.execute(() -> {
            try {
                uploadAllPending(machineCode, waybill);
            } catch (Exception e) {
                Log.e("uploadLogFileAsync", "Exception: " + e.getMessage());
            } finally {
                ASYNC_UPLOAD_RUNNING.set(false);
            }
        });
    }

    private static void uploadAllPending(String machineCode, String waybill) {

        File pendingDir = new File(appContext.getFilesDir(), PENDING_DIR_NAME);
        if (!pendingDir.exists() && !pendingDir.mkdirs()) {
            Log.e("uploadLogFileAsync", "Cannot create pending dir");
            return;
        }

        // Leftover .gz files are deleted, never uploaded.
        File[] staleGz = pendingDir.listFiles((d, n) -> n.endsWith(".gz"));
        if (staleGz != null) {
            for (File f : staleGz) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }

        // Same lock as addCSVLog - the rename must not race a writer.
        synchronized (LogFileManager.class) {

            File live = new File(appContext.getFilesDir(), FILE_NAME);

            if (live.exists() && live.length() > 0) {

                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                // A null waybill appears as "null" in the file name but as an empty sidecar. On a
                // name clash, a counter suffix is added: for example, M1_W9_<stamp>.csv, then
                // M1_W9_<stamp>_1.csv, then _2.
                String base  = machineCode + "_" + waybill + "_"
                        + sdf.format(new Date());
                File   batch = new File(pendingDir, base + ".csv");
                int    n     = 1;
                while (batch.exists()) {
                    batch = new File(pendingDir, base + "_" + (n++) + ".csv");
                }

                // The sidecar keeps the waybill that was current when the batch was cut, so a
                // retry on a later day still sends the right waybill. If the rename fails, the
                // rows stay in the live log for the next pass.
                if (live.renameTo(batch)) {
                    writeText(new File(pendingDir, batch.getName() + ".wb"),
                            waybill == null ? "" : waybill);
                } else {
                    Log.e("uploadLogFileAsync", "Rename to pending failed");
                }
            }
        }

        // This filter picks up only batch files, skipping the ".wb" sidecars and any ".gz" files.
        File[] pending = pendingDir.listFiles((d, n) -> n.endsWith(".csv"));
        if (pending == null || pending.length == 0) {
            Log.e("uploadLogFileAsync", "Nothing to upload");
            return;
        }

        // Upload in file name order
        Arrays.sort(pending);

        // Sorting compares whole paths as text, so batches sharing a machineCode and waybill
        // prefix go in time order. Batches with different waybills are ordered by waybill first.
        for (File csv : pending) {

            // An empty batch is discarded with its sidecar rather than sent.
            if (csv.length() == 0) {
                csv.delete();
                //noinspection ResultOfMethodCallIgnored
                new File(csv.getParentFile(), csv.getName() + ".wb").delete();
                continue;
            }

            if (!uploadOnePending(csv, machineCode)) {
                Log.e("uploadLogFileAsync",
                        "Stopped, will retry next time: " + csv.getName());
                // Stopping at the first failure keeps later batches from being uploaded ahead of
                // an earlier one.
                return;   // strict order - keep the batch
            }
        }
    }

    // true = uploaded + deleted, false = keep (retry later)
    private static boolean uploadOnePending(File csv, String machineCode) {

        // The gzip copy and the sidecar are named after the batch. For example, X.csv gives
        // X.csv.gz and X.csv.wb.
        File gzip   = new File(csv.getParentFile(), csv.getName() + ".gz");
        File wbFile = new File(csv.getParentFile(), csv.getName() + ".wb");

        try {
            // A missing or unreadable sidecar sends an empty waybill field.
            String waybill = readText(wbFile);

            compressFile(csv, gzip);

            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("machinecode", machineCode)
                    .addFormDataPart("waybill",     waybill)
                    .addFormDataPart("flag",        "0")
                    .addFormDataPart("size",        formatSize(gzip.length()))
                    .addFormDataPart("uploaded_on", sdf.format(new Date()))
                    .addFormDataPart(
                            "file",
                            gzip.getName(),
                            RequestBody.create(
                                    MediaType.parse("application/gzip"), gzip))
                    .build();

            Log.e("requestBody", "UPLOAD_ERROR_LOG_CSV_FILE");
            Log.d("UPLOAD_CSV", "Machine Code: " + machineCode);
            Log.d("UPLOAD_CSV", "Waybill: " + waybill);
            Log.d("UPLOAD_CSV", "Flag: " + "0");
            Log.d("UPLOAD_CSV", "Size: " + formatSize(gzip.length()));
            Log.d("UPLOAD_CSV", "Uploaded On: " + sdf.format(new Date()));
            Log.d("UPLOAD_CSV", "File Name: " + gzip.getName());

            Request request = new Request.Builder()
                    .url(
                            "https://datalog.example/api/MachineUploadcsv/UploadMachineCsv")
                    .post(body)
                    .build();

            // 2-min callTimeout caps the wait - offline just fails here
            try (Response response =
                         ASYNC_CLIENT.newCall(request).execute()) {

                String responseBody = (response.body() != null)
                        ? response.body().string() : "";

                if (response.isSuccessful()) {

                    // The batch and its sidecar are removed only after a 2xx response.
                    csv.delete();
                    wbFile.delete();

                    Log.e("uploadLogFileAsync",
                            "Successfully Uploaded: " + csv.getName()
                                    + " code=" + response.code()
                                    + " response=" + responseBody);
                    return true;
                }
                Log.e("uploadLogFileAsync",
                        "Failed: Server rejected: " + response.code()
                                + " response=" + responseBody);

                return false;              // rejected -> keep for the next run
            } finally {
                // The gzip file is removed on every outcome here, and the outer catch removes it
                // too when compression or the request build throws first.
                gzip.delete();
            }

        } catch (Exception e) {
            Log.e("uploadLogFileAsync", "Upload failed: " + e.getMessage());
            gzip.delete();
            return false;              // offline / exception -> keep for the next run
        }
    }

    private static String formatSize(long bytes) {
        // 1023 gives "1023 B", 1536 gives "1.5 KB", and 3145728 gives "3.0 MB". Locale.US keeps
        // the decimal point a dot.
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024)
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    /**
     * Overwrites the file with UTF-8 text. A failure is only logged, and that batch is later sent
     * with an empty waybill.
     */
    private static void writeText(File file, String text) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("uploadLogFileAsync", "writeText failed: " + e.getMessage());
        }
    }

    private static String readText(File file) {
        if (!file.exists()) return "";
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file, and only the bytes one read call returns are
            // decoded, then trimmed.
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            return read > 0
                    ? new String(data, 0, read, StandardCharsets.UTF_8).trim()
                    : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Closing the resources in reverse order finishes the gzip stream, writing its trailer, before
     * the file stream closes. An existing output file is overwritten.
     */
    private static void compressFile(File inputFile, File outputFile) throws Exception {

        try (FileInputStream fis = new FileInputStream(inputFile);
             FileOutputStream fos = new FileOutputStream(outputFile);
             GZIPOutputStream gzipOS = new GZIPOutputStream(fos)) {

            byte[] buffer = new byte[1024];
            int len;

            while ((len = fis.read(buffer)) > 0) {
                gzipOS.write(buffer, 0, len);
            }
        }
    }
}
