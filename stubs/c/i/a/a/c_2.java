// Stand-in for FancyAlertDialogListener (not served) under the obfuscated name c.i.a.a.c_2:
// a = OnClick, run when its button is pressed.
package c.i.a.a;

public interface c_2 {

    void a();
}
