package com.lorvotra.listener;

/**
 * Callback type of the photo picker grid (PhotoSelectorAdapter). The adapter only keeps a field of
 * this type and never calls it, so no method is declared.
 */
public interface OnItemClickListener {
}
