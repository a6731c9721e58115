/*
 * Plain data holder with six private fields, each read and written through its own getter and
 * setter with no checks or conversion. Until a setter runs, the strings hold null and the ints
 * hold 0.
 */
package com.garlavia.ylsj.bean.update.select;

public class Data {
    private String file_path;
    /**
     * Kept as an int, not a boolean, so whatever integer the setter receives is stored unchanged
     * and callers must compare it themselves.
     */
    private int is_update;
    private int version_id;
    private String version_info;
    private String version_num;
    private int version_type;

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setVersion_type(int version_type) {
        this.version_type = version_type;
    }

    public int getVersion_type() {
        return version_type;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public int getIs_update() {
        return is_update;
    }

    public void setVersion_num(String version_num) {
        this.version_num = version_num;
    }

    public String getVersion_num() {
        return version_num;
    }

    public void setVersion_info(String version_info) {
        this.version_info = version_info;
    }

    public String getVersion_info() {
        return version_info;
    }

    public void setVersion_id(int version_id) {
        this.version_id = version_id;
    }

    public int getVersion_id() {
        return version_id;
    }

}
