/*
 * Withdrawal-record rows: keeps MyListAdapter's data and view recycling and overrides bind for
 * withdraw_list_item; money 10 shows as 提现10元.
 */
package com.minebex.tjb.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.minebex.tjb.R;

/**
 * 提现记录: the amount, the Alipay account, the time (withdraw_list_item)
 */
public class MyTiXianListAdapter extends MyListAdapter {
    public MyTiXianListAdapter(Context context) {
        super(context, R.layout.withdraw_list_item);
    }

    @Override
    protected void bind(View view, int position, JSONObject item) {
        setText(view, R.id.money, "提现" + item.getString("money") + "元");
        // The account is prefixed with 支付宝 and a space.
        setText(view, R.id.account, "支付宝 " + item.getString("account"));
        setText(view, R.id.date, item.getString("createtime"));
    }
}
