/*
 * Inflates the subclass's layout in onCreateView, then calls initViews from onViewCreated, so
 * findView already works inside initViews.
 */
package com.bralerix.plugin.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment of one layout, whose views initViews sets up once they exist.
 */
public abstract class BaseFragment extends Fragment {
    private View root;

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle bundle);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        root = inflater.inflate(getLayoutId(), container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(savedInstanceState);
    }

    /**
     * Valid only after onCreateView; before it root is null and this throws.
     */
    protected View findView(int id) {
        return root.findViewById(id);
    }
}
