package com.velmero.network;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Sends one request off the main thread and reports on the main thread: {@code result} for an
 * HTTP 200 reply, {@code failed} with the reason for any other status or an I/O failure.
 */
public class HttpTask extends AsyncTask<HttpUtils.RequestData, Void, HttpUtils.ResposneBundle> {

    public interface TaskResultListener {
        void result(HttpUtils.ResposneBundle bundle);

        void failed(String result);
    }

    private final TaskResultListener listener;
    private String failure;

    public HttpTask(TaskResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected HttpUtils.ResposneBundle doInBackground(HttpUtils.RequestData... data) {
        try {
            HttpUtils.ResposneBundle bundle = HttpUtils.send(data[0]);
            if (bundle.getCode() != 200) {
                failure = "HTTP " + bundle.getCode() + ": " + bundle.getContent();
            }
            return bundle;
        } catch (IOException | IllegalArgumentException e) {
            failure = String.valueOf(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(HttpUtils.ResposneBundle bundle) {
        if (failure != null) {
            listener.failed(failure);
        } else {
            listener.result(bundle);
        }
    }
}
