package cn.tortaren.www.frame.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter with one row layout: subclasses name the layout (getLayoutResource) and fill a
 * row (doThings). A click listener set with setOnItemClickListener gets every row click.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder> {

    private List<?> mData;

    private ItemClickListener itemClickListener;

    public BaseRecyclerViewAdapter(List<?> mData) {
        this.mData = mData;
    }

    public abstract int getLayoutResource();

    public abstract void doThings(BaseViewHolder holder, int position);

    /**
     * Shows mData in place of the list given before.
     */
    public void refreshAdapter(List<?> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutResource(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new RowClick(itemClickListener, holder, mData));
        }
        // the row's item, which row-click handlers read back from the item view's tag (none past the data)
        holder.itemView.setTag(position < mData.size() ? mData.get(position) : null);
        doThings(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A row click is reported to every callback; a listener implements the one it needs.
     */
    public interface ItemClickListener {
        default void onClick(BaseViewHolder holder, int position) {
        }

        default void onItemClick(View view, int position) {
        }

        default void onItemClick(int position) {
        }

        default void onItemClick(Object item) {
        }
    }

    /**
     * Reports the row's current position, so rows moved since binding report where they are now.
     */
    private static class RowClick implements View.OnClickListener {
        private final ItemClickListener listener;
        private final BaseViewHolder holder;
        private final List<?> data;

        RowClick(ItemClickListener listener, BaseViewHolder holder, List<?> data) {
            this.listener = listener;
            this.holder = holder;
            this.data = data;
        }

        @Override
        public void onClick(View view) {
            int position = holder.getAdapterPosition();
            listener.onClick(holder, position);
            listener.onItemClick(view, position);
            listener.onItemClick(position);
            if (data != null && position >= 0 && position < data.size()) {
                listener.onItemClick(data.get(position));
            }
        }
    }
}
