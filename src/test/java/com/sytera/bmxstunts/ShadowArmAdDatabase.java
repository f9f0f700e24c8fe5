/*
 * Keeps AdDatabase's ad rows in a static map, on aarch64 JVMs only, as chosen by Picker. addAd
 * flattens an ad's fields into an Object[] keyed by slot id, and getAds builds a new DynamicAdData
 * from each row, so both methods must agree on the column order. Rows come back in the order their
 * slots were first added.
 */
package com.sytera.bmxstunts;

import android.content.Context;

import com.sytera.webaccess.AdDatabase;
import com.sytera.webaccess.DynamicAdData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.ShadowPicker;

/** Robolectric 4.18 has no SQLite on Linux Arm (in either mode): there only, the ads table is kept in memory. */
@Implements(value = AdDatabase.class, isInAndroidSdk = false, shadowPicker = ShadowArmAdDatabase.Picker.class)
public class ShadowArmAdDatabase {

    /**
     * The map is static, so rows outlive any one AdDatabase and carry over between tests in the
     * same JVM unless cleared. Adding a slot id again replaces its row but keeps its first
     * position.
     */
    static final Map<String, Object[]> rows = new LinkedHashMap<>();

    @Implementation
    protected ArrayList<DynamicAdData> getAds(Context context) {
        ArrayList<DynamicAdData> ads = new ArrayList<>();
        // Indices 0 to 7 follow the order in which addAd writes the array, and an empty map gives
        // an empty list.
        for (Object[] r : rows.values()) {
            DynamicAdData ad = new DynamicAdData(context);
            ad.slotid = (String) r[0];
            ad.updatetime = (Integer) r[1];
            ad.adurl = (String) r[2];
            ad.imgurl = (String) r[3];
            ad.hd = (Boolean) r[4];
            ad.x = (Float) r[5];
            ad.y = (Float) r[6];
            ad.setActive((Boolean) r[7]);
            ads.add(ad);
        }
        return ads;
    }

    @Implementation
    protected void addAd(DynamicAdData ad) {
        // An ad whose slot id is already stored overwrites that row.
        rows.put(ad.slotid, new Object[] {ad.slotid, ad.updatetime, ad.adurl, ad.imgurl, ad.hd, ad.x, ad.y, ad.getActive()});
    }

    public static class Picker implements ShadowPicker<ShadowArmAdDatabase> {

        @Override
        public Class<? extends ShadowArmAdDatabase> pickShadowClass() {
            // Returning null means no shadow is used, so on any other os.arch the real AdDatabase
            // code runs.
            return "aarch64".equals(System.getProperty("os.arch")) ? ShadowArmAdDatabase.class : null;
        }
    }
}
