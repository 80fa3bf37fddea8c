/*
 * ListView with a hidden loading footer: it tracks the scroll position and, when scrolling stops
 * with the last row visible, shows the footer and calls the listener's onLoad once; lodaComplete
 * clears the flag and hides the footer so the next load can start.
 */
package com.minebex.tjb.ViewUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.minebex.tjb.R;

/**
 * 上拉加载: a ListView that shows its footer (foot_item) and asks its listener for more once
 * it is scrolled to its end; lodaComplete hides the footer again.
 */
public class LoadFootListView extends ListView implements AbsListView.OnScrollListener {
    private final View loadMore;
    private ILoadListener listener;
    private boolean loading;
    private int lastVisible, total;

    public LoadFootListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View footer = LayoutInflater.from(context).inflate(R.layout.foot_item, this, false);
        loadMore = footer.findViewById(R.id.load_more);
        // Hidden until a load starts.
        loadMore.setVisibility(GONE);
        addFooterView(footer);
        setOnScrollListener(this);
    }

    public void setInterface(ILoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer: with 20 rows plus the footer, first 15 and 6 visible
        // give 21, equal to total.
        lastVisible = firstVisibleItem + visibleItemCount;
        total = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lastVisible == total && !loading && listener != null) {
            // Stays true until lodaComplete, so further stops at the end do not call onLoad again.
            loading = true;
            loadMore.setVisibility(VISIBLE);
            listener.onLoad();
        }
    }

    public void lodaComplete() {
        loading = false;
        loadMore.setVisibility(GONE);
    }

    public interface ILoadListener {
        void onLoad();
    }
}
