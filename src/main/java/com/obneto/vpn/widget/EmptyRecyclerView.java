/*
 * Switches between a list and a separate placeholder view based on adapter size. An observer
 * registered on the current adapter calls updateEmptyView on each full onChanged notification.
 * Only onChanged is overridden, so item-range notifications do not refresh the placeholder.
 * setEmptyView just stores the view, which stays as it is until the adapter next reports a change.
 */
package com.obneto.vpn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {

        private View mEmptyView;

        private AdapterDataObserver mDataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateEmptyView();
            }
        };

        public EmptyRecyclerView(Context context) {
            super(context);
        }

        public EmptyRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public void setAdapter(@Nullable Adapter adapter) {
            // Unregistering from the old adapter first stops a replaced adapter from still
            // toggling this view's visibility.
            if (getAdapter() != null)
                getAdapter().unregisterAdapterDataObserver(mDataObserver);

            if (adapter != null)
                adapter.registerAdapterDataObserver(mDataObserver);
            super.setAdapter(adapter);
        }

        private void updateEmptyView() {
            if (mEmptyView != null && getAdapter() != null) {
                // With an item count of 0 the placeholder becomes VISIBLE and the list GONE. With
                // 3 items the placeholder is GONE and the list VISIBLE.
                boolean emptyViewVisible = (getAdapter().getItemCount() == 0);
                mEmptyView.setVisibility((emptyViewVisible ? View.VISIBLE : View.GONE));
                setVisibility(emptyViewVisible ? GONE : VISIBLE);
            }
        }

        public void setEmptyView(View emptyView) {
            mEmptyView = emptyView;
        }
}
