/*
 * Carries one advert's fields, as filled from the server feed or the database, plus its decoded
 * bitmap and the view that shows it. The image file sits in the app files folder under a name
 * built from the slot id, so loadImage reuses it across runs. setUpdated(true) forces a fresh
 * download on the next loadImage.
 */
package com.sytera.webaccess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One advert from the ad server: its slot, store link, image and placement (0 to 1 of the space
 * left beside the image).
 */
public class DynamicAdData {

    public String slotid;
    public int updatetime;
    public String adurl;
    public String imgurl;
    public boolean hd;
    public float x;
    public float y;
    public Bitmap bm;
    public ImageView img;
    /**
     * New ads start active; AdDatabase.getAds overrides this from the stored column.
     */
    private boolean active = true;
    private boolean updated;
    private final Context context;

    public DynamicAdData(Context context) {
        this.context = context;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Downloads the image into app storage when the ad is new (no stored file) or updated, then
     * decodes the stored file into bm. A failed download keeps any earlier file.
     */
    public void loadImage() {
        // A slot id of menu1 gives ad_menu1.png.
        File file = new File(context.getFilesDir(), "ad_" + slotid + ".png");
        try {
            if (updated || !file.exists()) {
                byte[] data = WebAccess.read((HttpURLConnection) new URL(imgurl).openConnection());
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
            }
        } catch (Exception e) {
        }
        // Decoding runs even when the download failed, so bm comes from whatever file is there,
        // and it is null when no decodable file exists.
        bm = BitmapFactory.decodeFile(file.getPath());
    }
}
