package com.beldalix.salezshark.network.upload;

import android.os.AsyncTask;

import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.utils.LogUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file as a multipart form post to the media host, off the main thread. The
 * listener hears on the main thread: success with the parsed answer, or failed with the cause
 * (no connection, a non-2xx status or an unreadable answer).
 */
public class UploadImageService extends AsyncTask<Void, Void, FileUploadResponse> {

    private String formFieldName;
    private String filePath;
    private String uploadUrl;
    private UploadStatusListener uploadStatusListener;
    private Exception exception;

    public UploadImageService(String formFieldName, String filePath, String uploadUrl) {
        this.formFieldName = formFieldName;
        this.filePath = filePath;
        this.uploadUrl = uploadUrl;
    }

    public void setUploadStatusListener(UploadStatusListener uploadStatusListener) {
        this.uploadStatusListener = uploadStatusListener;
    }

    @Override
    protected FileUploadResponse doInBackground(Void... params) {
        // The create screens strip "file:///" from the picker's URI, and the rest is resolved
        // against the working directory: "/" for a device's process, not so on a host.
        File file = new File(filePath);
        String workingDirectory = new File("").getAbsolutePath();
        if (!file.exists() && filePath.startsWith(workingDirectory + File.separator)) {
            file = new File(filePath.substring(workingDirectory.length()));
        }
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        if (contentType == null) contentType = "application/octet-stream";

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(formFieldName, file.getName(), RequestBody.create(MediaType.parse(contentType), file))
                .build();
        Request request = new Request.Builder().url(RequestController.redirect(HttpUrl.parse(uploadUrl))).post(body).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .build();

        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Upload failed with HTTP " + response.code());
            }
            return new Gson().fromJson(response.body().string(), FileUploadResponse.class);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FileUploadResponse response) {
        if (uploadStatusListener == null) return;
        if (exception != null) {
            uploadStatusListener.failed(exception);
        } else {
            uploadStatusListener.success(response);
        }
    }

    public interface UploadStatusListener {
        void success(FileUploadResponse response);

        void failed(Exception e);
    }
}
