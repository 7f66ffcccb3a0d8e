/*
 * Presenters reach their screen only through this interface, held in BasePresent.mView.
 */
package com.dorromex.carpartsrecycling.base;

import android.content.Context;

/**
 * What every screen offers its presenter: its context, and the empty and failed states.
 */
public interface BaseView {

    Context getContext();

    void onEmpty();

    void onError();
}
