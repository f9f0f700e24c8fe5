/*
 * The slot's fields are filled from JSON. Its link and image are stored in Preferences under
 * "slot_" plus the id, so callers can tell whether either changed since the last save.
 */
package com.sytera.ads;

import com.badlogic.gdx.Preferences;

/**
 * One advert slot as read from the JSON: its id, the link it opens and the image it shows.
 */
public class Slot
{

    public String slotid;
    public String adurl;
    public String imgurl;

    private String record()
    {
        return adurl + "\n" + imgurl;
    }

    public boolean needToUpdate(Preferences prefs)
    {
        // A missing key reads as null and never equals the record, so a slot that was never saved
        // always needs updating, and so does any change to adurl or imgurl.
        return !record().equals(prefs.getString("slot_" + slotid, null));
    }

    public void save(Preferences prefs)
    {
        prefs.putString("slot_" + slotid, record());
    }
}
