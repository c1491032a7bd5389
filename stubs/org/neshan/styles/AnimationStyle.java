// Stand-in for the Neshan SDK class org.neshan.styles.AnimationStyle: how a marker fades and grows in
// and out. The stand-in's map view shows markers at once and does not play it.
package org.neshan.styles;

public class AnimationStyle {
    public final AnimationType fadeType;
    public final AnimationType sizeType;
    public final float phaseInDuration;
    public final float phaseOutDuration;

    AnimationStyle(AnimationType fadeType, AnimationType sizeType, float phaseInDuration, float phaseOutDuration) {
        this.fadeType = fadeType;
        this.sizeType = sizeType;
        this.phaseInDuration = phaseInDuration;
        this.phaseOutDuration = phaseOutDuration;
    }
}
