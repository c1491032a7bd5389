// Stand-in for PrettyDialogCallback under the obfuscated name e.a.a.b_2: a = onClick.
package e.a.a;

import libs.mjn.prettydialog.PrettyDialogCallback;

public interface b_2 extends PrettyDialogCallback {

    void a();

    @Override
    default void onClick() {
        a();
    }
}
