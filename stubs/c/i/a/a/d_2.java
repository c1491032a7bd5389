// Stand-in for FancyAlertDialog's Icon enum (not served) under the obfuscated name c.i.a.a.d_2.
// Visible, the one the code uses, shows the icon in the dialog's title.
package c.i.a.a;

public enum d_2 {
    Visible
}
