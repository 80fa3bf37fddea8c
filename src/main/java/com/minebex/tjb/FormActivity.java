/*
 * Posts a one-screen form: on submit each EditText in fields is trimmed and checked for emptiness,
 * stored in paramsMap under the key at the same index in keys, and joined by the user id and the
 * device, channel, version and platform fields. submit sends paramsMap on a new worker thread and
 * keeps the JSON reply in call_json; the main-thread handler then toasts its msg and, for
 * statuscode "200", calls onSubmitted, which finishes the screen by default. Subclasses supply
 * layout, url and field/key pairs, and may override submit to add parameters before calling super.
 */
package com.minebex.tjb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.minebex.tjb.Util.DeviceIdUtil;
import com.minebex.tjb.Util.OkHttpUtil;
import com.minebex.tjb.Util.Util;

import java.io.IOException;
import java.util.HashMap;

/**
 * 表单页 (加入联盟, 申请联盟, 绑定支付宝): refuses an empty field, posts the fields under their
 * keys with the user's ids, shows the server's msg and closes on its 200.
 */
public abstract class FormActivity extends Activity {
    private final int layout;
    private final String url;
    private final int[] fields;
    private final String[] keys;
    protected HashMap<String, String> paramsMap = new HashMap<>();
    private ProgressDialog progressDialog;
    private JSONObject call_json;
    /**
     * Runs on the main looper so the toast and finish happen on the UI thread; what is 1 for
     * statuscode 200 and 0 otherwise, and call_json is set before the message is sent.
     */
    private Handler hander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(FormActivity.this, call_json.getString("msg"), Toast.LENGTH_SHORT).show();
            if (msg.what == 1) {
                onSubmitted();
            }
        }
    };

    /**
     * fields[i] is sent under keys[i], so keys needs at least as many entries as fields.
     */
    protected FormActivity(int layout, String url, int[] fields, String... keys) {
        this.layout = layout;
        this.url = url;
        this.fields = fields;
        this.keys = keys;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(layout);
        progressDialog = Util.initProgressDialog(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first blank field with a toast and sends nothing; for example, name
                // filled and phone all spaces gives 请填写完整.
                for (int i = 0; i < fields.length; i++) {
                    String value = ((EditText) findViewById(fields[i])).getText().toString().trim();
                    if (value.equals("")) {
                        Toast.makeText(FormActivity.this, "请填写完整", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    paramsMap.put(keys[i], value);
                }
                paramsMap.put("uid", String.valueOf(Util.user.getId()));
                paramsMap.put("idfa", DeviceIdUtil.getDeviceId(FormActivity.this));
                paramsMap.put("channelID", Util.channelID);
                paramsMap.put("ver", Util.ver);
                paramsMap.put("device", Util.device);
                submit();
            }
        });
    }

    protected void submit() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    call_json = JSONObject.parseObject(OkHttpUtil.requestPostBySyn(url, paramsMap));
                    hander.sendEmptyMessage(call_json.getString("statuscode").equals("200") ? 1 : 0);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    Util.toast(FormActivity.this, "网络异常,请稍后再试");
                }
                // Dismissed after either outcome.
                progressDialog.dismiss();
            }
        }).start();
    }

    /**
     * 提交成功
     */
    protected void onSubmitted() {
        finish();
    }
}
