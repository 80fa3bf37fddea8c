/*
 * Shows two paged histories on a two-tab screen: one comes from the getintegrallist endpoint and
 * one from getwithdrawlist. Each loads one page at a time as the user scrolls to a list footer.
 * Each fetch increments the shared page counter, posts paramsMap on a worker thread and stores the
 * parsed reply in call_json. It then sends message 0 or 1 to a main-looper handler. That handler
 * either installs the adapter on page 1 or appends rows to result and closes the footer. Switching
 * tabs resets page and result, and tag tells onLoad which list to extend.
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
import android.widget.Button;
import android.widget.TabHost;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.minebex.tjb.Util.DeviceIdUtil;
import com.minebex.tjb.Util.OkHttpUtil;
import com.minebex.tjb.Util.Util;
import com.minebex.tjb.ViewUtil.LoadFootListView;
import com.minebex.tjb.adapter.MyListAdapter;
import com.minebex.tjb.adapter.MyTiXianListAdapter;

import java.io.IOException;
import java.util.HashMap;

public class WithdrawListActivity extends Activity implements LoadFootListView.ILoadListener {
    private LoadFootListView listview,listview1;
    private Button back;
    private MyListAdapter myListAdapter;
    private MyTiXianListAdapter myTiXianListAdapter;
    /**
     * Rows gathered so far for the visible tab, across pages; set back to null on each tab change
     * so the other tab's rows are never appended to it.
     */
    private JSONArray result=null;
    /**
     * Last parsed reply, written on the worker thread before the handler message is sent and read
     * by the handler on the main thread.
     */
    private JSONObject call_json;
    /**
     * One map reused by every request; each fetch overwrites the same keys, including page.
     */
    private HashMap<String,String> paramsMap = new HashMap<>();
    private ProgressDialog progressDialog;
    /**
     * page is the number of the last page asked for (0 before any), raised before each request;
     * tag is 1 for the tab1 list and 2 for the tab2 list and picks the fetch in onLoad.
     */
    private int page=0,tag=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_withdraw_list);
        progressDialog= Util.initProgressDialog(this);
        myListAdapter = new MyListAdapter(this);
        myTiXianListAdapter = new MyTiXianListAdapter(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview = findViewById(R.id.listview);
        listview1 = findViewById(R.id.listview1);
        TabHost host = findViewById(R.id.tabhost);
        host.setup();
        // tab1 shows linearlayout, which holds listview; tab2 shows linearlayout1, which holds
        // listview1.
        TabHost.TabSpec spec = host.newTabSpec("tab1").setIndicator("积分记录").setContent(R.id.linearlayout);
        host.addTab(spec);

        spec = host.newTabSpec("tab2").setIndicator("提现记录").setContent(R.id.linearlayout1);
        host.addTab(spec);
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // With page at 0, the next fetch asks for page 1, so the handler rebuilds the
                // adapter instead of appending.
                page=0;
                if (tabId.equals("tab1")) {
                    Toast.makeText(WithdrawListActivity.this, "积分记录", Toast.LENGTH_SHORT).show();
                    tag=1;
                    result=null;
                    getintegrallist();

                }
                else {
                    Toast.makeText(WithdrawListActivity.this, "提现记录", Toast.LENGTH_SHORT).show();
                    tag=2;
                    result=null;
                    getwithdrawlist();

                }
            }
        });
        // The tab listener is attached after the tabs are added, so the first tab's list is loaded
        // here rather than through onTabChanged.
        getintegrallist();
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
    /**
     * Runs on the main looper, so adapter and list updates happen on the UI thread; what 0 feeds
     * listview and what 1 feeds listview1.
     */
    private Handler hander = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://积分记录
                    // First page: the reply replaces result, and the list gets this activity as
                    // its load listener and the adapter. Both only happen here, so scroll loading
                    // starts after page 1 arrives.
                    if(page==1){
                        result =call_json.getJSONArray("result");
                        myListAdapter.setArray(call_json.getJSONArray("result"));
                        listview.setInterface(WithdrawListActivity.this);
                        listview.setAdapter(myListAdapter);
                        myListAdapter.notifyDataSetChanged();
                    }else {
                        // Later pages append each reply object to result; for example, 10 held
                        // rows plus a 10-row reply give 20 rows, handed to the adapter again.
                        // lodaComplete closes the footer so another scroll can call onLoad.
                        if(result==null){
                            result =call_json.getJSONArray("result");
                        }else {
                            JSONArray array =call_json.getJSONArray("result");
                            for(int i=0;i<array.size();i++){
                                result.add(array.getJSONObject(i));
                            }
                        }
                        myListAdapter.setArray(result);
                        myListAdapter.notifyDataSetChanged();
                        listview.lodaComplete();
                    }
                    break;
                case 1://提现记录
                    if(page==1){
                        result =call_json.getJSONArray("result");
                        myTiXianListAdapter.setArray(call_json.getJSONArray("result"));
                        listview1.setInterface(WithdrawListActivity.this);
                        listview1.setAdapter(myTiXianListAdapter);
                        myTiXianListAdapter.notifyDataSetChanged();
                    }else {
                        if(result==null){
                            result =call_json.getJSONArray("result");
                        }else {
                            JSONArray array =call_json.getJSONArray("result");
                            for(int i=0;i<array.size();i++){
                                result.add(array.getJSONObject(i));
                            }
                        }
                        myTiXianListAdapter.setArray(result);
                        myTiXianListAdapter.notifyDataSetChanged();
                        listview1.lodaComplete();
                    }
                    break;
                default:break;
            }
        }
    };
    /**
     * Fetches the next page of the tab2 list. A "200" statuscode sends message 1. Any other status
     * shows the server's msg and sends nothing, so the handler does not run.
     */
    private void getwithdrawlist(){
        progressDialog.show();
        paramsMap.put("uid", String.valueOf(Util.user.getId()));
        paramsMap.put("idfa", DeviceIdUtil.getDeviceId(this));
        paramsMap.put("channelID", Util.channelID);
        paramsMap.put("ver",Util.ver);
        paramsMap.put("device",Util.device);
        // Pre-increment: page 0 becomes 1 and "1" is sent, which the handler then sees as page==1.
        paramsMap.put("page", String.valueOf(++page));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result= OkHttpUtil.requestPostBySyn("http://192.168.2.135:9090/getwithdrawlist",paramsMap);
                    call_json = JSONObject.parseObject(result);
                    progressDialog.dismiss();
                    if(call_json.getString("statuscode").equals("200")){
                        hander.sendEmptyMessage(1);
                    }else {
                        Util.toast(WithdrawListActivity.this,call_json.getString("msg"));
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    loadFailed(listview1);
                }
            }
        }).start();
    }
    /**
     * Same steps as getwithdrawlist, but against getintegrallist. It sends message 0 on success
     * and hands listview to loadFailed on failure.
     */
    private void getintegrallist(){
        progressDialog.show();
        paramsMap.put("uid", String.valueOf(Util.user.getId()));
        paramsMap.put("idfa", DeviceIdUtil.getDeviceId(this));
        paramsMap.put("channelID", Util.channelID);
        paramsMap.put("ver",Util.ver);
        paramsMap.put("device",Util.device);
        paramsMap.put("page", String.valueOf(++page));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result= OkHttpUtil.requestPostBySyn("http://192.168.2.135:9090/getintegrallist",paramsMap);
                    call_json = JSONObject.parseObject(result);
                    progressDialog.dismiss();
                    if(call_json.getString("statuscode").equals("200")){
                        hander.sendEmptyMessage(0);
                    }else {
                        Util.toast(WithdrawListActivity.this,call_json.getString("msg"));
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    loadFailed(listview);
                }
            }
        }).start();
    }

    /**
     * A page that failed to load: its number is given back and the list's footer is closed, so
     * the next scroll asks for it again.
     */
    private void loadFailed(final LoadFootListView list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs through runOnUiThread because lodaComplete touches the view. For example, a
                // failed page 3 drops page to 2, so the next onLoad asks for 3 again.
                page--;
                list.lodaComplete();
                Toast.makeText(WithdrawListActivity.this,"网络异常,请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called by whichever LoadFootListView was given this activity through setInterface; tag
     * decides which endpoint gets the next page.
     */
    @Override
    public void onLoad() {
        if (tag==1){
            getintegrallist();
        }else {
            getwithdrawlist();
        }
    }
}
