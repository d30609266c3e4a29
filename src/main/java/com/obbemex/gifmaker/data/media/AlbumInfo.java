/*
 * Holds one album's id, name and cover path, which are fixed at construction. It also holds a file
 * count that starts at zero and grows by one on each increaseCount call.
 */
package com.obbemex.gifmaker.data.media;

/**
 * One MediaStore bucket: its id, name, the newest file as cover, and how many files it holds.
 */
public class AlbumInfo {
    private String id;
    private String name;
    private String coverPath;
    private int count;

    public AlbumInfo(String id, String name, String coverPath) {
        this.id = id;
        this.name = name;
        this.coverPath = coverPath;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getCount() {
        return count;
    }

    public void increaseCount() {
        count++;
    }
}
