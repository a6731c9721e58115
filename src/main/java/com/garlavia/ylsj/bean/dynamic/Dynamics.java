/*
 * Holds a file path and type, text, a creation date, dynamic_id, and int comment and thumbs
 * counts. Getters return exactly what the setters stored, and unset ints read as 0.
 */
package com.garlavia.ylsj.bean.dynamic;

public class Dynamics {

    private String file_path;

    private int    comments;

    private String file_type;

    /**
     * Typed as an int here, whereas the artist.dynamic Dynamics keeps thumbs_id as a String.
     * Values moving between the two need conversion, and this field cannot hold null or
     * non-numeric text.
     */
    private int    thumbs_id;

    private int    dynamic_id;

    /**
     * The date stays as unparsed text.
     */
    private String create_date;

    private String content;

    private int    thumbs;

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_path() {
        return this.file_path;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getComments() {
        return this.comments;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFile_type() {
        return this.file_type;
    }

    public void setDynamic_id(int dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public int getDynamic_id() {
        return this.dynamic_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setThumbs_id(int thumbs_id) {
        this.thumbs_id = thumbs_id;
    }

    public int getThumbs_id() {
        return this.thumbs_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setThumbs(int thumbs) {
        this.thumbs = thumbs;
    }

    public int getThumbs() {
        return this.thumbs;
    }

}
