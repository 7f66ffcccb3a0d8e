/*
 * Gives dialogs the same start-up order as the screens: content first, so initLogic() can find
 * views, then listeners, then processLogic(). The platform calls onCreate on the first show(), not
 * in the constructor, and the theme resource styles the window.
 */
package com.dorromex.carpartsrecycling.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog that shows getLayoutRes(), then runs initLogic(), setListener() and processLogic().
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        initLogic();
        setListener();
        processLogic();
    }

    public abstract int getLayoutRes();

    public abstract void initLogic();

    public abstract void setListener();

    public abstract void processLogic();
}
