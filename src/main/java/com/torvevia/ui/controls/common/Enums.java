package com.torvevia.ui.controls.common;

/**
 * Common enums
 */
public interface Enums
{
    /**
     * Corner position where the element is to be located
     */
    public enum Corner
    {
        /**
         * Position repeats these four corners in the same order and adds MIDDLE.
         */
        TOPLEFT,        /**< The element is to be put in the top left corner */
        TOPRIGHT,       /**< The element is to be put in the top right corner */
        BOTTOMLEFT,     /**< The element is to be put in the bottom left corner */
        BOTTOMRIGHT     /**< The element is to be put in the bottom right corner */
    }

    /**
     * Alignment position where the element is to be located
     */
    public enum Alignment
    {
        /**
         * Axis-neutral: NEAR means left on a horizontal axis and top on a vertical one.
         */
        NEAR,           /**< The element is to be put in the left or top position */
        CENTER,         /**< The element is to be put centered */
        FAR;            /**< The element is to be put in the right or bottom position */
    }

    /**
     * Horizontal axis only, without the GENERAL and JUSTIFY values of RichHorizontalAlignment.
     */
    public enum HorizontalAlignment
    {
        LEFT,           /**< The element is to be put left aligned */
        CENTER,         /**< The element is to be put centered */
        RIGHT,          /**< The element is to be put right aligned */
    }

    /**
     * Superset of HorizontalAlignment, but the ordinals differ. LEFT is 1 here and 0 there, so
     * convert between the two by name, not by ordinal.
     */
    public enum RichHorizontalAlignment
    {
        GENERAL,        /**< The element is to be put general aligned */
        LEFT,           /**< The element is to be put left aligned */
        CENTER,         /**< The element is to be put centered */
        RIGHT,          /**< The element is to be put right aligned */
        JUSTIFY,        /**< The element is to be justified */
    }

    /**
     * Vertical counterpart of HorizontalAlignment.
     */
    public enum VerticalAlignment
    {
        TOP,            /**< The element is to be put top aligned */
        CENTER,         /**< The element is to be put centered */
        BOTTOM,         /**< The element is to be put bottom aligned */
    }


    /**
     * Placement (position) relative to an other object
     */
    public enum Placement
    {
        /**
         * Same order as Orientation: TOP/NORTH 0, BOTTOM/SOUTH 1, LEFT/WEST 2, RIGHT/EAST 3.
         */
        TOP,            /**< The element is to be put above the reference element */
        BOTTOM,         /**< The element is to be put below the reference element */
        LEFT,           /**< The element is to be put at left from the reference element */
        RIGHT;          /**< The element is to be put at right from the reference element */
    }

    /**
     * Objects orientation
     */
    public enum Orientation
    {
        /**
         * Keep this order matching Placement so the two stay one-to-one.
         */
        NORTH,          /**< The element is to be put above the reference element */
        SOUTH,          /**< The element is to be put below the reference element */
        WEST,           /**< The element is to be put at left from the reference element */
        EAST;           /**< The element is to be put at right from the reference element */
    }

    /**
     * Element position where the element is to be located
     */
    public enum Position
    {
        /**
         * The first four ordinals match Corner. MIDDLE, at ordinal 4, has no Corner counterpart.
         */
        TOPLEFT,        /**< The element is to be put in the top corner (left alignment) */
        TOPRIGHT,       /**< The element is to be put in the top corner (right aligned) */
        BOTTOMLEFT,     /**< The element is to be put in the bottom corner (left aligned) */
        BOTTOMRIGHT,    /**< The element is to be put in the bottom corner (right aligned)  */
        MIDDLE;         /**< The element is to be put in the center */
    }
}
