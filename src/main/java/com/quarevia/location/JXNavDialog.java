/*
 * Shows a dialog listing navigation apps, hides each entry whose app package is not installed, and
 * reports the tapped entry to a listener as one of three int constants. show creates or reuses the
 * dialog, shows it, then puts the layout into its window and routes the three entries' clicks back
 * to this object. onClick dismisses first and then forwards the choice. dismiss clears the dialog
 * reference, so the next show builds a new dialog.
 */
package com.quarevia.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class JXNavDialog implements View.OnClickListener {

    /**
     * AUTONAV, BAIDU and TENCENT are the values handed to onNavChose; they name an entry, not a
     * view id.
     */
    public static final int AUTONAV = 1;

    public static final int BAIDU = 2;

    public static final int TENCENT = 3;

    /**
     * Kept from show until dismiss; while it is non-null, show reuses this instance and applies
     * its settings again.
     */
    private Dialog dialog = null;

    private OnNavItemChoseListener listener;

    public void show(Activity context, OnNavItemChoseListener listener, boolean cancelOnTouchOutside, boolean cancelable) {
        this.listener = listener;
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setCancelable(cancelable);
        if (context instanceof Activity) {
            dialog.setOwnerActivity(context);
        }

        // With no cancel listener, closing the dialog by back key or outside touch reports nothing
        // to the listener.
        dialog.setOnCancelListener(null);

        if (context instanceof Activity) {
            // A finishing activity gets no dialog shown, though the window setup below still runs
            // on the dialog.
            if (!context.isFinishing()) {
                dialog.show();
            }
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            dialog.show();
        }

        // The layout goes in after show(), since an AlertDialog fills its window with its own
        // content when first shown and would replace a layout set earlier.
        Window window = dialog.getWindow();
        window.setContentView(R.layout.moments_dialog_nav);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View baidu = window.findViewById(R.id.nav_baidu);
        View autonav = window.findViewById(R.id.nav_autonavi);
        View tencent = window.findViewById(R.id.nav_tecent);
        baidu.setOnClickListener(this);
        autonav.setOnClickListener(this);
        tencent.setOnClickListener(this);

        // Each entry uses GONE rather than INVISIBLE, so a missing app leaves no gap.
        // LocationDetailActivity.onClick checks the same three packages and shows this dialog only
        // when at least one is present.
        if (LocationUtil.isInstalled(context, "com.baidu.BaiduMap")) {
            baidu.setVisibility(View.VISIBLE);
        } else {
            baidu.setVisibility(View.GONE);
        }
        if (LocationUtil.isInstalled(context, "com.autonavi.minimap")) {
            autonav.setVisibility(View.VISIBLE);
        } else {
            autonav.setVisibility(View.GONE);
        }
        if (LocationUtil.isInstalled(context, "com.tencent.map")) {
            tencent.setVisibility(View.VISIBLE);
        } else {
            tencent.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Only a showing dialog is dismissed and dropped; one that was created but never shown stays
     * and is reused.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, and any tap closes it, even one on an id
        // outside the three below.
        dismiss();
        int id = v.getId();
        if (id == R.id.nav_baidu) {
            if (listener != null) {
                listener.onNavChose(BAIDU);
            }
        } else if (id == R.id.nav_autonavi) {
            if (listener != null) {
                listener.onNavChose(AUTONAV);
            }
        } else if (id == R.id.nav_tecent) {
            if (listener != null) {
                listener.onNavChose(TENCENT);
            }
        }
    }


    public interface OnNavItemChoseListener {

        /**
         * 地图软件选择事件
         *
         * @param navType 分别对应值 {@link JXNavDialog#BAIDU} {@link JXNavDialog#AUTONAV}{@link JXNavDialog#TENCENT}
         */
        void onNavChose(int navType);
    }
}
