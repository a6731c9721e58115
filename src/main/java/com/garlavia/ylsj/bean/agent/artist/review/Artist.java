/*
 * Review-list row holding an artist's user_id, name, artist_date and is_actor, which also supplies
 * the row type for BaseRecyclerViewAdapterHelper's multi-item lists.
 */
package com.garlavia.ylsj.bean.agent.artist.review;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Artist implements MultiItemEntity
{
    private int is_actor;
    private String user_id;
    private String name;
    private String artist_date;

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

    public String getArtist_date()
    {
        return artist_date;
    }

    public void setArtist_date(String artist_date)
    {
        this.artist_date = artist_date;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getIs_actor()
    {
        return is_actor;
    }

    public void setIs_actor(int is_actor)
    {
        this.is_actor = is_actor;
    }

    @Override
    public int getItemType()
    {
        // is_actor is returned unchanged, so each distinct value is its own item type, and an
        // unset field gives type 0.
        return is_actor;
    }
}
