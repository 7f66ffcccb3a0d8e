/*
 * Fills mPresenter in the createPresenter() hook, which BaseActivity2.onCreate runs just before
 * initAll(), so initAll(), setListener() and processLogic() can all use it. The progress dialog is
 * made on the first showDialog() and then reused for the screen's life.
 */
package com.dorromex.carpartsrecycling.base;

import com.dorromex.carpartsrecycling.widget.MyProgressDialog;

/**
 * Screen with a presenter: BaseActivity2 that takes mPresenter from getMPresenter() before
 * initAll(), and shows a progress dialog on request.
 */
public abstract class BaseActivity<P extends BasePresent<?>> extends BaseActivity2 {

    public P mPresenter;
    private MyProgressDialog progressDialog;

    @Override
    void createPresenter() {
        mPresenter = getMPresenter();
    }

    public abstract P getMPresenter();

    public void showDialog() {
        if (progressDialog == null) progressDialog = new MyProgressDialog(this);
        // A finishing screen's window may already be going away, and showing a dialog on it can
        // throw.
        if (!progressDialog.isShowing() && !isFinishing()) progressDialog.show();
    }

    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
