/*
 * Lets the user pick a withdrawal amount from options sent by the server and submit it. onCreate
 * fills paramsMap with the common fields and calls getwithdrawOption; its reply (message 0)
 * becomes the grid's OptionAdapter. Tapping an option sets type and jine by comparing the option's
 * integral with the user's. Next then either opens BindZhiFubaoActivity for a result when no
 * account is stored, or adds the account fields, signs through putWithdrawal and submits. A "200"
 * reply (message 1) closes the screen.
 */
package com.minebex.tjb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.minebex.tjb.Util.DeviceIdUtil;
import com.minebex.tjb.Util.OkHttpUtil;
import com.minebex.tjb.Util.Util;
import com.minebex.tjb.ViewUtil.MyGridView;
import com.minebex.tjb.adapter.OptionAdapter;

import java.io.IOException;
import java.util.HashMap;

public class WithdrawalActivity extends Activity {
    private Button next,back;
    private TextView yue,tixianlist;
    private MyGridView gridview;
    private OptionAdapter oadapter;
    private JSONObject call_json;
    /**
     * Option array from withdrawOption, indexed by grid position; it stays null until message 0 is
     * handled.
     */
    private JSONArray result;
    private ProgressDialog progressDialog;
    private HashMap<String,String> paramsMap = new HashMap<>();
    /**
     * 0 means nothing tapped yet, 1 means the last tapped option costs more than the balance, and
     * 2 means an affordable option is selected; next checks it.
     */
    private int type=0;
    /**
     * The money string of the last affordable option; an unaffordable tap later leaves it but sets
     * type to 1, so next refuses.
     */
    private String jine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_withdrawal);
        progressDialog= Util.initProgressDialog(this);
        next = findViewById(R.id.next);
        back = findViewById(R.id.back);
        yue=findViewById(R.id.yue);
        // Integral is shown divided by 100 as a float, for example 1234 becomes ￥12.34.
        yue.setText("￥"+(float) Util.user.getIntegral()/100);
        tixianlist = findViewById(R.id.tixianlist);
        gridview=findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, an option needing 3000 against a balance of 2500 sets type 1 and
                // leaves the grid selection and jine unchanged.
                if(result.getJSONObject(position).getInteger("integral")> Util.user.getIntegral()){
                    type=1;
                    Toast.makeText(WithdrawalActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
                }else {
                    jine=result.getJSONObject(position).getString("money");
                    type=2;
                    oadapter.setSeclection(position);
                    oadapter.notifyDataSetChanged();

                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tixianlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WithdrawalActivity.this,WithdrawListActivity.class);
                startActivity(intent);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==0){
                    Toast.makeText(WithdrawalActivity.this,"请选择提现金额",Toast.LENGTH_SHORT).show();
                }else if(type==1){
                    Toast.makeText(WithdrawalActivity.this,"余额不足",Toast.LENGTH_SHORT).show();
                }else {
                    // A null or blank account opens the bind screen with the amount, as request 0;
                    // onActivityResult closes this screen when it returns RESULT_OK.
                    if(Util.user.getAlipayaccount()==null || Util.user.getAlipayaccount().trim().equals("")){
                        Intent intent = new Intent(WithdrawalActivity.this,BindZhiFubaoActivity.class);
                        intent.putExtra("jine",jine);
                        startActivityForResult(intent,0);
                    }else {
                        // The map already holds the common fields from onCreate. The account
                        // fields are added before putWithdrawal so the signature is computed after
                        // every other key is in.
                        progressDialog.show();
                        paramsMap.put("uid", String.valueOf(Util.user.getId()));
                        paramsMap.put("idfa", DeviceIdUtil.getDeviceId(WithdrawalActivity.this));
                        paramsMap.put("channelID", Util.channelID);
                        paramsMap.put("ver",Util.ver);
                        paramsMap.put("device",Util.device);
                        paramsMap.put("account",Util.user.getAlipayaccount());
                        paramsMap.put("name",Util.user.getAlipayname());
                        putWithdrawal(paramsMap,jine);
                        submit(paramsMap);
                    }
                }
            }
        });
        // The common fields put here stay in paramsMap and are reused by the submit path.
        progressDialog.show();
        paramsMap.put("uid", String.valueOf(Util.user.getId()));
        paramsMap.put("idfa", DeviceIdUtil.getDeviceId(this));
        paramsMap.put("channelID", Util.channelID);
        paramsMap.put("ver",Util.ver);
        paramsMap.put("device",Util.device);
        getwithdrawOption(paramsMap);
    }
    /**
     * Any request code with RESULT_OK closes the screen; the bind screen is the only one started
     * for a result here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
    /**
     * 提现 request: the amount and the user's phone with a timestamp, signed; BindZhiFubaoActivity
     * sends the same
     */
    static void putWithdrawal(HashMap<String,String> paramsMap, String jine) {
        // sign is put last so getSignature receives the map with every other entry, including the
        // millisecond timestamp. If signing throws IOException, no new sign entry is put.
        paramsMap.put("type","2");
        paramsMap.put("money",jine);
        paramsMap.put("cellphone",Util.user.getCellphone());
        paramsMap.put("code","");
        paramsMap.put("newtimestamp", String.valueOf(System.currentTimeMillis()));
        try {
            paramsMap.put("sign",Util.getSignature(paramsMap));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts on a worker thread. A "200" statuscode sends message 1, which closes the screen on the
     * main thread.
     */
    private void submit(HashMap<String,String> paramsMap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result= OkHttpUtil.requestPostBySyn("http://192.168.2.135:9090/yiqnewwithdraw",paramsMap);
                    call_json = JSONObject.parseObject(result);
                    progressDialog.dismiss();
                    if(call_json.getString("statuscode").equals("200")){
                        hander.sendEmptyMessage(1);
                    }
                    // The server's msg is shown whether or not the status was "200".
                    Util.toast(WithdrawalActivity.this,call_json.getString("msg"));
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Util.toast(WithdrawalActivity.this,"网络异常,请稍后再试");
                }
            }
        }).start();
    }
    /**
     * Fetches the amount options; a "200" statuscode sends message 0 so the grid is filled on the
     * main thread, and anything else shows the server's msg.
     */
    private void getwithdrawOption(HashMap<String,String> paramsMap){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result= OkHttpUtil.requestPostBySyn("http://192.168.2.135:9090/withdrawOption",paramsMap);
                    call_json = JSONObject.parseObject(result);
                    progressDialog.dismiss();
                    if(call_json.getString("statuscode").equals("200")){
                        hander.sendEmptyMessage(0);
                    }else {
                        Util.toast(WithdrawalActivity.this,call_json.getString("msg"));
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Util.toast(WithdrawalActivity.this,"网络异常,请稍后再试");
                }
            }
        }).start();
    }
    /**
     * Main-looper handler: message 0 builds a new OptionAdapter from the reply each time it
     * arrives, and message 1 closes the screen after a successful submit.
     */
    private Handler hander = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    result=call_json.getJSONArray("result");
                    oadapter =new OptionAdapter(result,WithdrawalActivity.this);
                    gridview.setAdapter(oadapter);
                    oadapter.notifyDataSetChanged();
                    break;
                case 1://提交
                    finish();
                    break;
                default:break;
            }
        }
    };
}
