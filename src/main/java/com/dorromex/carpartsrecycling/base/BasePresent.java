/*
 * attachView must be called first: mView and mContext stay null until then, and mContext is
 * whatever the view's getContext() returns at that moment.
 */
package com.dorromex.carpartsrecycling.base;

import android.content.Context;

/**
 * Keeps the attached view and its context; presenters pass mContext on to Net.post.
 */
public abstract class BasePresent<V extends BaseView> {

    public V mView;
    public Context mContext;

    public void attachView(V view) {
        mView = view;
        mContext = view.getContext();
    }

    public V getMView() {
        return mView;
    }
}
