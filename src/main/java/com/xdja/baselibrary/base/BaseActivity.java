/*
 * Base screen: onCreate puts a toolbar above the subclass's layout in a vertical LinearLayout,
 * makes it the action bar, then calls the subclass hooks. initData gets an RxLifecycle provider
 * bound to this activity. The class also keeps at most one progress dialog open and offers
 * keyboard hiding and short toasts to subclasses.
 */
package com.xdja.baselibrary.base;

import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Base of the screens: a toolbar as the action bar above the layout of getRootView().
 * onCreate calls preGetRootView, sets the content, then initView, then initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    /**
     * The activity itself is the lifecycle owner, so streams bound through this provider follow
     * this screen's lifecycle events.
     */
    protected final LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(this);
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so a subclass can read savedInstanceState or set window
        // features there.
        preGetRootView(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar);
        // Inflating into root attaches the layout below the toolbar, and root supplies its layout
        // params.
        getLayoutInflater().inflate(getRootView(), root);
        setContentView(root);
        // Must come after setContentView; from here setTitle, and so setMomentsTitle, set this
        // toolbar's title.
        setSupportActionBar(toolbar);
        initView();
        initData(provider);
    }

    protected void preGetRootView(Bundle savedInstanceState) {
    }

    protected abstract int getRootView();

    protected abstract void initView();

    protected abstract void initData(LifecycleProvider<Lifecycle.Event> provider);

    public void setMomentsTitle(String title) {
        setTitle(title);
    }

    public void showProgressDialog(String message) {
        // Dismissing first keeps a single dialog: a second call replaces the open one instead of
        // leaving it on screen with no reference.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, null, message);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        // When nothing has focus, the decor view's window token still lets the input method hide
        // the keyboard.
        hideKeyboard(focus != null ? focus : getWindow().getDecorView());
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
