package cn.tortaren.www.frame.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.Collection;

/**
 * One section of a vlayout DelegateAdapter. mData is either a list (one row per element) or a single
 * item (one row). The layout id a subclass returns for a position is also that row's view type.
 */
public abstract class BaseRecyclerViewVlayoutAdapter<T> extends DelegateAdapter.Adapter<CriViewHolder> {

    protected T mData;

    private final LayoutHelper layoutHelper;

    private ItemOnClickListener itemOnClickListener;

    public BaseRecyclerViewVlayoutAdapter(T mData, LayoutHelper layoutHelper) {
        this.mData = mData;
        this.layoutHelper = layoutHelper;
    }

    public T getMData() {
        return mData;
    }

    public abstract int getItemViewTypeId(int position);

    public abstract void onBindData(CriViewHolder holder, int position);

    public abstract void doThingsInViewHolder(View itemView);

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeId(position);
    }

    @NonNull
    @Override
    public CriViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        doThingsInViewHolder(itemView);
        return new CriViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CriViewHolder holder, int position) {
        if (itemOnClickListener != null) {
            holder.itemView.setOnClickListener(new RowClick(itemOnClickListener, holder, position));
        }
        onBindData(holder, position);
    }

    @Override
    public int getItemCount() {
        if (mData == null) return 0;
        return mData instanceof Collection ? ((Collection<?>) mData).size() : 1;
    }

    public interface ItemOnClickListener {
        void onClick(int position, CriViewHolder holder);
    }

    private static class RowClick implements View.OnClickListener {
        private final ItemOnClickListener listener;
        private final CriViewHolder holder;
        private final int position;

        RowClick(ItemOnClickListener listener, CriViewHolder holder, int position) {
            this.listener = listener;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            listener.onClick(position, holder);
        }
    }
}
