// Stand-in for FancyAlertDialog's Animation enum (not served). POP, the one the code uses, opens and closes the dialog with the framework's dialog animation.
package c.i.a.a;

/**
 * Only POP exists here; the library's enum also has SIDE and SLIDE.
 */
public enum Animation {
    POP
}
