/*
 * Carries an artist's user_id, username, head_photo and label_name, all Strings with plain getters
 * and setters and no checks, so any of them may be null.
 */
package com.garlavia.ylsj.bean.agent.artist;

public class Artist
{
    /**
     * user_id is a String here, while the sibling Data class pairs it with a separate int id.
     */
    private String user_id;
    private String username;
    private String head_photo;
    private String label_name;

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

    public String getHead_photo()
    {
        return head_photo;
    }

    public void setHead_photo(String head_photo)
    {
        this.head_photo = head_photo;
    }

    public String getLabel_name()
    {
        return label_name;
    }

    public void setLabel_name(String label_name)
    {
        this.label_name = label_name;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }
}
