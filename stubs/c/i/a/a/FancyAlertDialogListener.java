// Stand-in for FancyAlertDialogListener (not served): onClick runs when its button is pressed.
package c.i.a.a;

public interface FancyAlertDialogListener {

    void onClick();
}
