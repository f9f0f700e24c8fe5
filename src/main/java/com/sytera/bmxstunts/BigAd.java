/*
 * Builds an Android view for a house interstitial from ad data that is already downloaded. The
 * constructor picks the ad, sizes itself as the bitmap times ratio, stacks a full-size image and a
 * close button, and wires both taps. The caller adds it to holder, and the close button removes it
 * from that same holder.
 */
package com.sytera.bmxstunts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.webaccess.DynamicAdData;

import java.util.ArrayList;

/**
 * The house interstitial: the image of the active ad in slot InterstitialAd<position>, scaled by
 * ratio, with a close mark at its top right. A tap on the image opens the ad's store page; the
 * close mark takes it out of the holder. Throws when the slot has no active ad with an image.
 */
public class BigAd extends RelativeLayout {

    public BigAd(final Context context, final ViewGroup holder, float ratio, ArrayList<DynamicAdData> ads, int position) {
        super(context);
        DynamicAdData found = null;
        for (DynamicAdData ad : ads) {
            // Keeps only the first match. For example, position 2 looks for slotid InterstitialAd2
            // among the active ads.
            if (found == null && ad.getActive() && ("InterstitialAd" + position).equals(ad.slotid)) {
                found = ad;
            }
        }
        final DynamicAdData ad = found;
        // A 400 by 300 bitmap with ratio 1.5 gives a 600 by 450 view, and the int cast drops
        // fractions.
        setLayoutParams(new LinearLayout.LayoutParams((int) (ad.bm.getWidth() * ratio), (int) (ad.bm.getHeight() * ratio)));

        ImageView img = new ImageView(context);
        img.setImageBitmap(ad.bm);
        // FIT_XY stretches the bitmap to the view's full size.
        img.setScaleType(ScaleType.FIT_XY);
        img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MoreGames.openStore(context, ad.adurl);
            }
        });
        addView(img, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // The close mark scales with the ad: 32 by 32 at ratio 1 and 48 by 48 at 1.5.
        // RelativeLayout places it at the top unless a rule says otherwise.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (32 * ratio), (int) (32 * ratio));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.removeView(BigAd.this);
            }
        });
        // It is added after the image, so it draws over the image and gets taps first.
        addView(close, closeParams);
    }
}
