/*
 * Fragment counterpart of BaseActivity. The layout is inflated with attachToRoot false because the
 * fragment manager adds the view itself. The presenter and hooks wait for onViewCreated so they
 * can reach the inflated views. mContext comes from onAttach, which runs earlier in the lifecycle.
 */
package com.dorromex.carpartsrecycling.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment with a presenter: inflates getLayoutRes(); once the view exists it takes mPresenter
 * from getMPresenter() and runs initAll(), setListener() and processLogic().
 */
public abstract class BaseFragment<P extends BasePresent<?>> extends Fragment {

    public Context mContext;
    public P mPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for every new view. A fragment whose view is destroyed and recreated, as on the
        // back stack, therefore gets a new presenter and runs all hooks again.
        mPresenter = getMPresenter();
        initAll();
        setListener();
        processLogic();
    }

    public abstract P getMPresenter();

    public abstract int getLayoutRes();

    public abstract void initAll();

    public abstract void setListener();

    public abstract void processLogic();
}
