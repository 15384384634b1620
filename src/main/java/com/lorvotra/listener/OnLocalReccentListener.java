package com.lorvotra.listener;

import com.lorvotra.model.PhotoModel;

import java.util.List;

/**
 * Receives the photos of the recent list or of one album (PhotoSelectorDomain.getReccent /
 * getAlbum).
 */
public interface OnLocalReccentListener {

    /**
     * Called on the main thread. The list must be modifiable: the pickers insert the camera tile
     * at index 0 before showing it.
     */
    void onPhotoLoaded(List<PhotoModel> photos);
}
