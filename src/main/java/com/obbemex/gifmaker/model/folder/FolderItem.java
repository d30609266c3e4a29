/*
 * Immutable value; the path is set once at construction.
 */
package com.obbemex.gifmaker.model.folder;

/**
 * One sub-folder in the save-folder picker.
 */
public class FolderItem {
    private final String path;

    public FolderItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
