/*
 * Builds POST requests from OkRequestParams, either as a URL-encoded form or as a multipart upload
 * whose body reports progress, and sends them through one OkHttpClient shared by all instances.
 * send tells the view a request started, then enqueues it; OkHttp answers on a background thread,
 * and deliver posts the outcome through a main-looper Handler to showResultView or showErrorView.
 * The url is passed with every callback as the key, so a view running several requests can tell
 * the answers apart.
 */
package gxs.com.cn.shop.mvcutil;

import android.os.Handler;
import android.os.Looper;

import com.ugiant.okhttp.OkRequestParams;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Posts requests with OkHttp and hands the answers to the view on the main thread, keyed by url.
 */
public class BaseController {
    /**
     * Static, so every controller shares one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IResultView view;

    public BaseController(IResultView view) {
        this.view = view;
    }

    public void doPostRequest(String url, OkRequestParams params) {
        FormBody.Builder form = new FormBody.Builder();
        // Each value goes through String.valueOf, so numbers become their text and a null value
        // becomes the text null.
        for (Map.Entry<String, Object> e : params.getParams().entrySet()) {
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        send(url, form.build());
    }

    public void doUpLoadFileRequest(final String url, OkRequestParams params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.getParams().entrySet()) {
            // The value under imageFileList must be a List of file path strings; each path becomes
            // its own part under that same key, named by the file's name.
            if ("imageFileList".equals(e.getKey())) {
                for (String path : (List<String>) e.getValue()) {
                    File f = new File(path);
                    builder.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(f, MediaType.parse("application/octet-stream")));
                }
            } else {
                builder.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        final MultipartBody body = builder.build();
        // Wraps the built body so that its writing can be counted; type and length come straight
        // from the multipart body.
        send(url, new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long done;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        done += byteCount;
                        // The percentage uses long arithmetic and multiplies before dividing: 512
                        // of 2048 bytes gives 51200 / 2048 = 25, whereas dividing first would give
                        // 0.
                        view.showProgressView(url, (int) (done * 100 / total));
                    }
                });
                body.writeTo(counting);
                // Without this flush, bytes still held in the buffer would never reach the real
                // sink or the progress count.
                counting.flush();
            }
        });
    }

    private void send(final String url, RequestBody body) {
        // Runs on the caller's thread, before the request is queued.
        view.showLoadView(url);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(url, null, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read whatever the status; if reading throws, the catch hands the
                    // call to onFailure and the view gets the connection-failure message.
                    String result = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(url, result, null);
                    } else {
                        // isSuccessful means a 2xx code; any other, such as 404, reaches the view
                        // as an error ending in that code.
                        deliver(url, null, "服务器错误" + response.code());
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private void deliver(final String url, final String result, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null error selects the result path; every failure path passes a null result
                // with a non-null message.
                if (error == null) {
                    view.showResultView(url, result);
                } else {
                    view.showErrorView(url, error);
                }
            }
        });
    }
}
