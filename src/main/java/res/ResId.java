/*
 * Copies sixteen R.id values into static fields of the same names. Each field is set once when the
 * class is initialised, so readers see the generated id unless the field is reassigned, since none
 * are final.
 */
package res;

import com.prisario.gallery.R;

/**
 * View resource ids that AccreditDialogUiImpl, ProgressDialogUiImpl and ScopeAccreditUiImpl read,
 * taken from the app's R.
 */
public abstract class ResId {
    public static int accreditCard = R.id.accreditCard;
    public static int accreditTitleView = R.id.accreditTitleView;
    public static int card = R.id.card;
    /**
     * contentView1 to contentView3 are three separate ids rather than an array, so code that picks
     * one by number has to map the number to a field itself.
     */
    public static int contentView1 = R.id.contentView1;
    public static int contentView2 = R.id.contentView2;
    public static int contentView3 = R.id.contentView3;
    public static int countText = R.id.countText;
    public static int doneView = R.id.doneView;
    public static int messageView = R.id.messageView;
    public static int negativeButton = R.id.negativeButton;
    public static int percentText = R.id.percentText;
    public static int positiveButton = R.id.positiveButton;
    public static int progressBar = R.id.progressBar;
    public static int progressPanel = R.id.progressPanel;
    public static int scopeTitleView = R.id.scopeTitleView;
    public static int titleView = R.id.titleView;
}
