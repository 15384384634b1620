package com.lorvotra.model;

import java.io.Serializable;

/**
 * One picture of the photo picker. Lists of these travel between the picker screens as
 * Serializable intent extras.
 */
public class PhotoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Path of the image file on the phone. The pickers also use two marker values: "paizhao" for
     * the camera tile at the head of the grid, and "camera_default".
     */
    private String originalPath;
    private boolean isChecked;

    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Two models are the same picture when their paths are equal; the checked state is not
     * compared. Reloading an album creates new models, and list.contains() finds the ones already
     * selected through this.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhotoModel)) {
            return false;
        }
        PhotoModel other = (PhotoModel) obj;
        if (originalPath == null) {
            return other.originalPath == null;
        }
        return originalPath.equals(other.originalPath);
    }

    @Override
    public int hashCode() {
        return originalPath == null ? 0 : originalPath.hashCode();
    }
}
