package com.lorvotra.model;

/**
 * One album (picture folder) of the photo picker's album list.
 */
public class AlbumModel {

    /** Folder name; the recent-photos entry is named "最近照片". */
    private String name;
    /** Number of pictures in the album. */
    private int count;
    /** Path of the newest picture, shown as the album thumbnail. */
    private String recent;
    /** Whether this is the album the grid currently shows. */
    private boolean isCheck;

    public AlbumModel(String name, int count, String recent) {
        this(name, count, recent, false);
    }

    public AlbumModel(String name, int count, String recent, boolean isCheck) {
        this.name = name;
        this.count = count;
        this.recent = recent;
        this.isCheck = isCheck;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Counts one more picture while the albums are being collected. */
    public void increaseCount() {
        count++;
    }

    public String getRecent() {
        return recent;
    }

    public void setRecent(String recent) {
        this.recent = recent;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
