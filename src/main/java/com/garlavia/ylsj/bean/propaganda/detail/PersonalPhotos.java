/*
 * One photo entry of the detail payload, holding only its file_path string.
 */
package com.garlavia.ylsj.bean.propaganda.detail;

public class PersonalPhotos {

    private String file_path;

    public String getFile_path() {
        return file_path;
    }
}
