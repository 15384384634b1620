package com.lorvotra.widget;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Interface for views to properly implement pulling to zoom.
 */
public interface IPullToZoom<T extends View> {

    /**
     * Call to handle custom styled attributes
     *
     * @param a - TypedArray of attributes to parse
     */
    public void handleStyledAttributes(TypedArray a);

    /**
     * Whether the header should fade or not
     *
     * @return boolean - true if fading
     */
    public boolean isParallax();

    /**
     * Whether the header should hide
     *
     * @return boolean - true if header should hide
     */
    public boolean isHideHeader();

    /**
     * Whether the header view is pulled down currently
     *
     * @return boolean - true if header view is currently being pulled down
     */
    public boolean isZooming();

    /**
     * Whether pulling to zoom is enabled
     *
     * @return boolean - true if pull to zoom is enabled
     */
    public boolean isPullToZoomEnabled();

    /**
     * Get the root Content View
     *
     * @return T - The Root Subclass View
     */
    public T getRootView();

    /**
     * Get the view that is able to be mZoomed
     *
     * @return View - The Zooming subclass
     */
    public View getZoomView();

    /**
     * Get the view that is outside your SubView, i.e any headers
     *
     * @return View - The View outside
     */
    public View getHeaderView();
}
