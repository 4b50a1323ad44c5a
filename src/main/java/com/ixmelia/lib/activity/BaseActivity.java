package com.ixmelia.lib.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.xutils.x;

/**
 * Lays out the screen from its @ContentView and fills its @ViewInject fields, then calls initData
 * and initWidgetActions. A subclass without @ContentView sets its own content view after
 * super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initData();
        initWidgetActions();
    }

    protected abstract void initData();

    protected void initWidgetActions() {
    }

    /**
     * Shows one loading dialog; a second call while it is showing does nothing, and nothing is
     * shown once the activity is finishing. The back key closes it.
     */
    public void showLoadingDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call at any time, also when nothing is showing.
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }
}
