/*
 * Sizes a RelativeLayout to the ad bitmap scaled by ratio and places it inside a wt by ht area
 * through its margins. It then moves the ad's shared ImageView into itself and adds a close view.
 * The image view is first detached from any earlier parent, because an Android view can have only
 * one parent. The image is added before the close view, so they are children 0 and 1.
 */
package com.sytera.webaccess;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytera.bmxstunts.MoreGames;

/**
 * A promo: the ad's image at xPos/yPos (0 to 1 of the space left beside it) in its holder, with a
 * close mark at its top right. A tap on the image opens the ad's store page; the close mark takes
 * the promo out of the holder and frees the ad's image view for reuse.
 */
public class PromoView extends RelativeLayout {

    public PromoView(int wt, int ht, float xPos, float yPos, Context context, final DynamicAdData ad, float ratio,
            final Context launcher, final ViewGroup holder) {
        super(context);
        int w = (int) (ad.bm.getWidth() * ratio);
        int h = (int) (ad.bm.getHeight() * ratio);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        // The margins spread the free space: with wt 800, a scaled width of 200 and xPos 0.5,
        // leftMargin is (800 - 200) * 0.5 = 300.
        params.leftMargin = (int) ((wt - w) * xPos);
        params.topMargin = (int) ((ht - h) * yPos);
        setLayoutParams(params);

        if (ad.img.getParent() != null) {
            ((ViewGroup) ad.img.getParent()).removeView(ad.img);
        }
        ad.img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MoreGames.openStore(launcher, ad.adurl);
            }
        });
        // The image gets the same scaled size as the layout itself, so it fills the promo.
        addView(ad.img, new RelativeLayout.LayoutParams(w, h));

        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // The close view is 32 by 32 scaled by ratio and is pinned to the right; with no vertical
        // rule it sits at the top.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (32 * ratio), (int) (32 * ratio));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeAllViews();
                holder.removeView(PromoView.this);
            }
        });
        addView(close, closeParams);
    }
}
