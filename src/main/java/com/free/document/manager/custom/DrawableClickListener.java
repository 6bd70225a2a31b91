/*
 * Callback that reports which side's drawable of a view was clicked.
 */
package com.free.document.manager.custom;

public interface DrawableClickListener {

    void onClick(DrawablePosition target);

    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

}
