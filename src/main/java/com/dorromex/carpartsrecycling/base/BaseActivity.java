package com.dorromex.carpartsrecycling.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dorromex.carpartsrecycling.widget.MyProgressDialog;

/**
 * Screen with a presenter: shows getLayoutRes(), keeps mContext, takes mPresenter from
 * getMPresenter(), then runs initAll(), setListener() and processLogic().
 */
public abstract class BaseActivity<P extends BasePresent<?>> extends AppCompatActivity {

    public Context mContext;
    public P mPresenter;
    private MyProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        mContext = this;
        mPresenter = getMPresenter();
        initAll();
        setListener();
        processLogic();
    }

    public Context getMContext() {
        return mContext;
    }

    public abstract P getMPresenter();

    public abstract int getLayoutRes();

    public abstract void initAll();

    public abstract void setListener();

    public abstract void processLogic();

    public void showDialog() {
        if (progressDialog == null) progressDialog = new MyProgressDialog(this);
        if (!progressDialog.isShowing() && !isFinishing()) progressDialog.show();
    }

    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
