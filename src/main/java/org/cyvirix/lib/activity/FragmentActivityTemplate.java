package org.cyvirix.lib.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base activity of the editors and selectors: shows and hides a modal progress dialog
 * (ProcessDialogFragment) while work runs. Subclasses may put their own dialog in dlg before
 * showing it; dismissProcessDialog hides whichever one is shown.
 */
public class FragmentActivityTemplate extends FragmentActivity {
    protected ProcessDialogFragment dlg;

    public void showProcessDialog() {
        try {
            if (dlg == null) {
                dlg = new ProcessDialogFragment();
            }
            if (!dlg.isAdded()) {
                dlg.show(getSupportFragmentManager(), "process");
            }
        } catch (Exception e) {
            // Showing after the state was saved is skipped.
        }
    }

    public void dismissProcessDialog() {
        if (dlg != null) {
            try {
                dlg.dismissAllowingStateLoss();
            } catch (Exception e) {
            }
            dlg = null;
        }
    }
}
