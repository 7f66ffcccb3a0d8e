/*
 * Fixes the start-up order of every screen. The layout is set first, so views can be found in
 * every hook. mContext is set before createPresenter() because a presenter's attachView reads the
 * screen's context through it. processLogic() runs last, after setListener(), so work it starts
 * finds the listeners in place.
 */
package com.dorromex.carpartsrecycling.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen without a presenter: shows getLayoutRes(), keeps mContext, then runs initAll(),
 * setListener() and processLogic().
 */
public abstract class BaseActivity2 extends AppCompatActivity {

    public Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        mContext = this;
        createPresenter();
        initAll();
        setListener();
        processLogic();
    }

    /** BaseActivity takes its presenter here, before initAll(). */
    void createPresenter() {
    }

    public Context getMContext() {
        return mContext;
    }

    public abstract int getLayoutRes();

    public abstract void initAll();

    public abstract void setListener();

    public abstract void processLogic();
}
