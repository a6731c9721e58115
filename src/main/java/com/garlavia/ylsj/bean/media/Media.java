/*
 * One media item with a path, a thumb string and an int type; all three are settable and
 * unchecked, so type holds whatever a caller assigns.
 */
package com.garlavia.ylsj.bean.media;

public class Media {

    private String path;
    private String thumb;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
