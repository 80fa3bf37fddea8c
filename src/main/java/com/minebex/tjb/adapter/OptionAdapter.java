/*
 * Grid of withdrawal amount options, given their array at construction; each cell shows money and
 * points, and the cell at selection gets the selected background.
 */
package com.minebex.tjb.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.minebex.tjb.R;

/**
 * 提现金额选项: money and points (option_gridview_item), the selected one marked
 */
public class OptionAdapter extends MyListAdapter {
    /**
     * -1 marks no cell.
     */
    private int selection = -1;

    public OptionAdapter(JSONArray array, Context context) {
        super(context, R.layout.option_gridview_item);
        setArray(array);
    }

    public void setSeclection(int position) {
        // Only stored; cells pick it up when they are next bound.
        selection = position;
    }

    @Override
    protected void bind(View view, int position, JSONObject item) {
        setText(view, R.id.money, item.getString("money") + "元");
        setText(view, R.id.jifen, item.getString("integral") + "积分");
        view.setBackgroundResource(position == selection ? R.drawable.bg_option_selected : R.drawable.bg_option);
    }
}
