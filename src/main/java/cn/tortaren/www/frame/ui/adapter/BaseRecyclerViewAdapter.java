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
            holder.itemView.setOnClickListener(new RowClick(itemClickListener, holder));
        }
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

    public interface ItemClickListener {
        void onClick(BaseViewHolder holder, int position);
    }

    /**
     * Reports the row's current position, so rows moved since binding report where they are now.
     */
    private static class RowClick implements View.OnClickListener {
        private final ItemClickListener listener;
        private final BaseViewHolder holder;

        RowClick(ItemClickListener listener, BaseViewHolder holder) {
            this.listener = listener;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(holder, holder.getAdapterPosition());
        }
    }
}
