package com.jalvetro.helpers.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list whose view holders are made and bound by the
 * RecyclerAdapterMethods that the user hands in.
 */
public class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface RecyclerAdapterMethods {
        void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    }

    private final List<T> data;
    private RecyclerAdapterMethods methods;

    public BaseRecyclerViewAdapter(List<T> data) {
        this.data = data;
    }

    public void implementRecyclerAdapterMethods(RecyclerAdapterMethods methods) {
        this.methods = methods;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return methods.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        methods.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
