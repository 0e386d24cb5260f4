/*
 * Kinds of effect stored in EffectInfo.kind. The two repositories here assign nine of them.
 */
package unnamed;

public enum EffectType {
    BG,
    MULTI_LAYER,
    BLACK_SQUARE,
    WHITE_BORDER,
    HISTORY,
    SPLITE_HISTORY,
    COlOR_GRAY,
    BLUR_SRC,
    RADIAL_BLUR_SRC,
    FLARE,
    PIP,
    JSON_CONFIG,
    SKY_MIRROR,
    CASTLE,
    CircleEffect,
    CUT_OUT
}
