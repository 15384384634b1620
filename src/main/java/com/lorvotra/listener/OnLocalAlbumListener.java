package com.lorvotra.listener;

import com.lorvotra.model.AlbumModel;

import java.util.List;

/**
 * Receives the albums found on the phone (PhotoSelectorDomain.updateAlbum).
 */
public interface OnLocalAlbumListener {

    /**
     * Called on the main thread with every album; the first entry is the "最近照片" (recent
     * photos) album.
     */
    void onAlbumLoaded(List<AlbumModel> albums);
}
