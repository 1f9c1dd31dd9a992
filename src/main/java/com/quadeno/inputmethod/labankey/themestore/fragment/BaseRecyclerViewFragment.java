/*
 * Provides an abstract fragment that inflates a layout, finds its RecyclerView, lays it out as a
 * grid and fills it with whatever adapter a subclass returns from createAdapter.
 */
package com.quadeno.inputmethod.labankey.themestore.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadeno.inputmethod.labankey.R;

public abstract class BaseRecyclerViewFragment extends Fragment {

    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        Context context = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The column count comes from an integer resource, so resource qualifiers can give
        // different grid widths without code changes.
        recyclerView.setLayoutManager(new GridLayoutManager(context,
                context.getResources().getInteger(R.integer.store_theme_grid_span_count)));
        // createAdapter runs on every view creation, so each new view gets the adapter returned at
        // that moment.
        recyclerView.setAdapter(createAdapter());

        return rootView;
    }

    protected abstract RecyclerView.Adapter createAdapter();
}
