// Stand-in for the Neshan SDK enum org.neshan.styles.AnimationType (the types used).
package org.neshan.styles;

public enum AnimationType {
    ANIMATION_TYPE_SMOOTHSTEP,
    ANIMATION_TYPE_SPRING
}
