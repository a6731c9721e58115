/*
 * Detail payload of one person: name, height, occupation, homeplace, nation, constellation,
 * profile and works as text, and a list of PersonalPhotos entries.
 */
package com.garlavia.ylsj.bean.propaganda.detail;

import java.util.List;

public class Data {

    private String name;
    /**
     * Kept as a String, not a number, so any unit or format is whatever the response carried.
     */
    private String height;
    private String occupation;
    private String homeplace;
    private String nation;
    private String constellation;
    private String personal_profile;
    private String personal_works;
    private List<PersonalPhotos> personalPhotos;

    public String getName() {
        return name;
    }

    public String getHeight() {
        return height;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getHomeplace() {
        return homeplace;
    }

    public String getNation() {
        return nation;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getPersonal_profile() {
        return personal_profile;
    }

    public String getPersonal_works() {
        return personal_works;
    }

    public List<PersonalPhotos> getPersonalPhotos() {
        return personalPhotos;
    }
}
