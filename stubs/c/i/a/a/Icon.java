// Stand-in for FancyAlertDialog's Icon enum (not served). Visible, the one the code uses, shows the icon in the dialog's title.
package c.i.a.a;

/**
 * Only Visible exists here; the library's enum also has Gone.
 */
public enum Icon {
    Visible
}
