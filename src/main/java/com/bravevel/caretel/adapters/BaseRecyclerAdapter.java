package com.bravevel.caretel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Base for the simple list adapters: a subclass gives the row layout and its view holder, and the
 * holder binds one item. The adapter keeps the caller's list itself, so changes the caller makes
 * to it show after notifyDataSetChanged. A tap on a row reports that row's item to the
 * ItemSelectedListener, if one is set.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter<T>.RecyclerViewHolder<T>> {

    protected ArrayList<T> mDataSet;
    protected Context mContext;
    private ItemSelectedListener<T> itemSelectedListener;

    public BaseRecyclerAdapter(ArrayList<T> mDataSet, Context mContext) {
        this.mDataSet = mDataSet;
        this.mContext = mContext;
    }

    /** Layout inflated for each row. */
    public abstract int getLayoutId();

    /** Holder for a row inflated from getLayoutId. */
    public abstract RecyclerViewHolder<T> createViewHolder(View view);

    public void setItemSelectedListener(ItemSelectedListener<T> itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @NonNull
    @Override
    public RecyclerViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder<T> holder, int position) {
        T item = mDataSet.get(position);
        holder.setItem(item, position);
        holder.itemView.setOnClickListener(v -> {
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Holder of one row; setItem fills the row's views with the item at that position.
     */
    public abstract class RecyclerViewHolder<V> extends RecyclerView.ViewHolder {

        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void setItem(V item, int position);
    }

    /** Called with the item of the row the user tapped. */
    public interface ItemSelectedListener<T> {
        void onItemSelected(T item);
    }
}
