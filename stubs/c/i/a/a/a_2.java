// Stand-in for FancyAlertDialog's Animation enum (not served) under the obfuscated name c.i.a.a.a_2.
// POP, the one the code uses, opens and closes the dialog with the framework's dialog animation.
package c.i.a.a;

public enum a_2 {
    POP
}
