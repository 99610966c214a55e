/*
 * Copies three R.layout values into static fields with shorter camel-case names, so progressDialog
 * holds R.layout.progress_dialog.
 */
package res;

import com.prisario.gallery.R;

/**
 * Layout resource ids that AccreditDialogUiImpl, ProgressDialogUiImpl and ScopeAccreditUiImpl
 * read, taken from the app's R.
 */
public abstract class LayoutRes {
    public static int accredit = R.layout.accredit;
    public static int progressDialog = R.layout.progress_dialog;
    public static int scopeAccredit = R.layout.scope_accredit;
}
