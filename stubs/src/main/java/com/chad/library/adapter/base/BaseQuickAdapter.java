/*
 * Stand-in for the list-adapter library (BaseRecyclerViewAdapterHelper 2.x), written for this
 * project from the app's calls; only the members the app uses.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a list the caller owns and changes in place (then calls
 * notifyDataSetChanged). Rows: one row holding all header views, the data rows, one row holding
 * all footer views; while the data is empty and an empty view is set, that view is the only row.
 * Positions given to the listeners are data positions (headers not counted).
 * Load-more: once a listener is set, binding a row within preLoadNumber rows of the end asks for
 * the next page, once, until loadMoreComplete, loadMoreFail or setEnableLoadMore is called.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    static final int HEADER_VIEW = -1001;
    static final int FOOTER_VIEW = -1002;
    static final int EMPTY_VIEW = -1003;

    private final int layoutResId;
    private final List<T> data;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private View emptyView;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView loadMoreRecyclerView;
    private boolean loadMoreEnable;
    private boolean loading;
    private int preLoadNumber;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    // ---------------------------------------------------------------- headers, footers, empty view

    /** Puts the view in the first header place, replacing the view there if any. */
    public void setHeaderView(View header) {
        if (headerViews.isEmpty()) {
            headerViews.add(header);
        } else {
            headerViews.set(0, header);
        }
        notifyDataSetChanged();
    }

    /** Adds the view below the present headers; a view that is already a header stays where it is. */
    public void addHeaderView(View header) {
        if (!headerViews.contains(header)) {
            headerViews.add(header);
        }
        notifyDataSetChanged();
    }

    public void removeHeaderView(View header) {
        if (headerViews.remove(header)) {
            detach(header);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View footer) {
        if (!footerViews.contains(footer)) {
            footerViews.add(footer);
        }
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    int headerRows() {
        return headerViews.isEmpty() || isEmptyShown() ? 0 : 1;
    }

    private boolean isEmptyShown() {
        return emptyView != null && data.isEmpty();
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    void onChildClick(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition() - headerRows();
        if (onItemChildClickListener != null && position >= 0) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    // ---------------------------------------------------------------- load more

    /** Turns load-more on; the listener is called on the list's thread, after the current layout. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreRecyclerView = recyclerView;
        loadMoreEnable = true;
        loading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnable = enable;
        loading = false;
    }

    /** The page asked for has arrived; the next one may be asked for. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** The page asked for did not arrive; it is asked for again when the last rows are bound. */
    public void loadMoreFail() {
        loading = false;
    }

    /** Asks for the next page when a row this many rows before the last one is bound. */
    public void setPreLoadNumber(int preLoadNumber) {
        this.preLoadNumber = preLoadNumber;
    }

    private void autoLoadMore(int index) {
        if (!loadMoreEnable || loading || loadMoreListener == null || index < data.size() - 1 - preLoadNumber) {
            return;
        }
        loading = true;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (loading && loadMoreEnable && loadMoreListener != null) {
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        };
        // Not from inside the bind: the listener may change the list at once.
        if (loadMoreRecyclerView != null) {
            loadMoreRecyclerView.post(request);
        } else {
            request.run();
        }
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return 1;
        }
        return headerRows() + data.size() + (footerViews.isEmpty() ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return EMPTY_VIEW;
        }
        int index = position - headerRows();
        if (index < 0) {
            return HEADER_VIEW;
        }
        if (index >= data.size()) {
            return FOOTER_VIEW;
        }
        return getDefItemViewType(index);
    }

    /** The view type of the data row at index. */
    protected int getDefItemViewType(int index) {
        return 0;
    }

    /** The layout of data rows of the given view type. */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW) {
            return (K) new BaseViewHolder(createHolderLayout(parent, viewType));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        final K holder = createBaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition() - headerRows();
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition() - headerRows();
                return onItemLongClickListener != null && position >= 0
                        && onItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
            }
        });
        return holder;
    }

    /** A row that holds the header, footer or empty views, laid out along the list's direction. */
    private ViewGroup createHolderLayout(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            FrameLayout layout = new FrameLayout(parent.getContext());
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return layout;
        }
        LinearLayout layout = new LinearLayout(parent.getContext());
        RecyclerView.LayoutManager manager = parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    /** Makes a holder of the type the subclass names for K, or a BaseViewHolder if it names none. */
    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass();
        if (holderClass == null || holderClass == BaseViewHolder.class) {
            return (K) new BaseViewHolder(view);
        }
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName() + "(View)", e);
        }
    }

    private Class<?> findHolderClass() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                fill((ViewGroup) holder.itemView, headerViews);
                break;
            case FOOTER_VIEW:
                fill((ViewGroup) holder.itemView, footerViews);
                break;
            case EMPTY_VIEW:
                fill((ViewGroup) holder.itemView, Collections.singletonList(emptyView));
                break;
            default:
                int index = position - headerRows();
                bindData(holder, data.get(index));
                autoLoadMore(index);
                break;
        }
    }

    /** Binds one data row; section adapters bind their header rows here too. */
    void bindData(K holder, T item) {
        convert(holder, item);
    }

    private static void fill(ViewGroup layout, List<View> views) {
        layout.removeAllViews();
        for (View view : views) {
            detach(view);
            layout.addView(view);
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Header, footer and empty rows take the full width of a grid. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    // ---------------------------------------------------------------- listener interfaces

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
