package com.minebex.tjb.Util;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 同步表单POST, returns the body. When the system property tjb.server is set (such as
     * http://127.0.0.1:9090), the request goes to that origin with the path of url.
     */
    public static String requestPostBySyn(String url, Map<String, String> params) throws IOException {
        String server = System.getProperty("tjb.server");
        if (server != null) {
            url = server + HttpUrl.get(url).encodedPath();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return response.body().string();
        }
    }
}
