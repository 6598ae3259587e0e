package com.torvevia.ui.controls.basic.qp;

/**
 * Events a ResultObject reports for clicks on its left image, right image or header and for header
 * double-clicks, with the mouse position in the item's own coordinates.
 */
public interface ResultObjectListener
{
   void leftImageClicked(ResultObject pSource, int x, int y);

   void rightImageClicked(ResultObject pSource, int x, int y);

   void headerClicked(ResultObject pSource, int x, int y);

   void headerDoubleClicked(ResultObject pSource, int x, int y);

   /**
    * Empty implementations, so a listener can override only the events it needs.
    */
   class ResultObjectAdapter implements ResultObjectListener
   {
      public void headerClicked(ResultObject pSource, int x, int y)
      {
      }

      public void headerDoubleClicked(ResultObject pSource, int x, int y)
      {
      }

      public void leftImageClicked(ResultObject pSource, int x, int y)
      {
      }

      public void rightImageClicked(ResultObject pSource, int x, int y)
      {
      }

   }
}
