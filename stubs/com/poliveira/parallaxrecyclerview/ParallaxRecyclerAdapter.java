// Stand-in for the ParallaxRecyclerView library's adapter: a header at position 0 that scrolls at half speed.
package com.poliveira.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_HEADER = 1;

    private final List<T> data;
    private View header;
    private OnParallaxScroll onParallaxScroll;

    public interface OnParallaxScroll {
        void onParallaxScroll(float percentage, float offset, View parallax);
    }

    public ParallaxRecyclerAdapter(List<T> data) {
        this.data = data;
    }

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<T> adapter, int i);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<T> adapter, int i);

    public abstract int getItemCountImpl(ParallaxRecyclerAdapter<T> adapter);

    public List<T> getData() {
        return data;
    }

    public void setOnParallaxScroll(OnParallaxScroll onParallaxScroll) {
        this.onParallaxScroll = onParallaxScroll;
    }

    public void setParallaxHeader(View header, RecyclerView view) {
        this.header = header;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                translateHeader(recyclerView);
            }
        });
    }

    private void translateHeader(RecyclerView view) {
        // A detached header has scrolled wholly off the top.
        float offset = header.getParent() == view ? -header.getTop() : header.getHeight();
        header.setTranslationY(offset / 2);
        if (onParallaxScroll != null) {
            onParallaxScroll.onParallaxScroll(Math.min(1f, offset / Math.max(1, header.getHeight())), offset, header);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return onCreateViewHolderImpl(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            onBindViewHolderImpl(holder, this, position - 1);
        }
    }

    /**
     * Always adds a header row, even when setParallaxHeader has not been called; the library adds
     * one only when a header is set.
     */
    @Override
    public int getItemCount() {
        return getItemCountImpl(this) + 1;
    }
}
