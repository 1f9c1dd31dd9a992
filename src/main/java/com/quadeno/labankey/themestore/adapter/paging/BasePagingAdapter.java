/*
 * RecyclerView adapter for a paged list that adds one status row after the loaded items whenever
 * the network state is set and is not SUCCESS. The PagingCallback supplies item view types,
 * holders and binding, while view type 0 is kept for the status row. NetworkStateItemViewHolder
 * shows that row as a spinner while RUNNING or as a message when FAILED. setNetworkState sends
 * insert, remove or change notices for the row, so RecyclerView stays in step with getItemCount.
 */
package com.quadeno.labankey.themestore.adapter.paging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.labankey.R;

public class BasePagingAdapter<T> extends PagedListAdapter<T, RecyclerView.ViewHolder> {
    private NetworkState networkState;
    private PagingCallback callback;

    public BasePagingAdapter(PagingCallback callback, DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
        this.callback = callback;
    }

    /**
     * The new state is stored before notifying, so getItemCount already reflects it. With 20
     * items, RUNNING to SUCCESS leaves a count of 20 and removes position 20, SUCCESS to RUNNING
     * gives 21 and inserts position 20, and RUNNING to FAILED keeps 21 and changes position 20.
     */
    public void setNetworkState(NetworkState newNetworkState) {
        NetworkState previousState = this.networkState;
        boolean previousExtraRow = previousState != null && previousState != NetworkState.SUCCESS;
        this.networkState = newNetworkState;
        boolean newExtraRow = newNetworkState != null && newNetworkState != NetworkState.SUCCESS;
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                notifyItemRemoved(getItemCount());
            } else {
                notifyItemInserted(getItemCount() - 1);
            }
        } else if (newExtraRow && previousState != newNetworkState) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * The loaded item at an adapter position, or null for the status row and for positions the
     * current page list doesn't hold (yet).
     */
    public T getItemAt(int position) {
        PagedList<T> list = getCurrentList();
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        // The status row comes after the loaded items.
        boolean hasExtraRow = networkState != null && networkState != NetworkState.SUCCESS;
        return super.getItemCount() + (hasExtraRow ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        boolean hasExtraRow = networkState != null && networkState != NetworkState.SUCCESS;
        if (hasExtraRow && position == getItemCount() - 1) {
            return 0;
        }
        // Callback view types must not be 0, or onCreateViewHolder would build a status holder for
        // an item.
        return callback.getItemViewType(getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NetworkStateItemViewHolder) {
            ((NetworkStateItemViewHolder) holder).bindNetworkState(networkState);
        } else {
            // PagedListAdapter.getItem also marks the position as accessed, which lets the paged
            // list trigger loadAfter as the user nears the end.
            callback.bindItem(holder, getItem(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new NetworkStateItemViewHolder(inflater.inflate(R.layout.layout_progress_item, parent, false));
        }
        return callback.createViewHolder(parent, inflater, viewType);
    }

    public static class NetworkStateItemViewHolder extends RecyclerView.ViewHolder {
        private TextView messageView;
        private View progressView;

        public NetworkStateItemViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tvMessage);
            progressView = itemView.findViewById(R.id.pb);
        }

        public void bindNetworkState(NetworkState networkState) {
            // An EMPTY state leaves both the spinner and the message hidden.
            if (networkState != null && networkState.getStatus() == NetworkState.Status.RUNNING) {
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.GONE);
            }
            if (networkState != null && networkState.getStatus() == NetworkState.Status.FAILED) {
                messageView.setVisibility(View.VISIBLE);
                // Shows the state's own message, for example "Failed" for NetworkState.FAILED.
                messageView.setText(networkState.getMessage());
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }
}
