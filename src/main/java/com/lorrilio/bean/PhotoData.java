/*
 * Photo entry keyed by photoID with a selection flag, a path and an orientation. The four
 * constructors each set a different subset of these fields, and any field a constructor skips
 * keeps Java's default.
 */
package com.lorrilio.bean;

import java.io.Serializable;

public class PhotoData implements Serializable {

    private static final long serialVersionUID = 8682674788506891598L;

    public int photoID;
    public boolean select;
    public String path;
    public int orientation;

    /**
     * The only constructor that sets select explicitly. It sets it to false, and path stays null.
     */
    public PhotoData(int id) {
        super();
        this.photoID = id;
        this.select = false;
    }

    /**
     * path stays null and orientation stays 0.
     */
    public PhotoData(int id, boolean select) {
        this.photoID = id;
        this.select = select;
    }

    /**
     * select stays false and orientation stays 0.
     */
    public PhotoData(int id, String path) {
        this.photoID = id;
        this.path = path;
    }

    public PhotoData(int id, String path, int orientation) {
        this.photoID = id;
        this.path = path;
        this.orientation = orientation;
    }
}
