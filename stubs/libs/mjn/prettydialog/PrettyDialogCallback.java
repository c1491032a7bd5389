// Stand-in for PrettyDialogCallback of mjn1369's PrettyDialog library (not served): the action of a
// dialog's icon or button.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {

    void onClick();
}
