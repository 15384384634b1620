package com.lorvotra.listener;

/**
 * Handed from PhotoSelectorAdapter to every PhotoItem cell. No cell calls back through it, so no
 * method is declared.
 */
public interface OnPhotoItemCheckedListener {
}
