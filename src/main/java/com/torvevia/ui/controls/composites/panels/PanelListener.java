/*
 * Callbacks for clicks and double-clicks on a header and on its left or right image, each
 * receiving the header object; the nested adapter implements all four as no-ops.
 */
package com.torvevia.ui.controls.composites.panels;

public interface PanelListener
{
    void headerClicked(final Object header);

    void headerDoubleClicked(final Object header);

    void leftImageClicked(final Object header);

    void rightImageClicked(final Object header);

    /**
     * Subclassing this adapter lets a listener override only the callbacks it needs.
     */
    class PanelHeaderAdapter implements PanelListener
    {
        public void headerClicked(final Object header)
        {
        }

        public void headerDoubleClicked(final Object header)
        {
        }

        public void leftImageClicked(final Object header)
        {
        }

        public void rightImageClicked(final Object header)
        {
        }
    }
}
