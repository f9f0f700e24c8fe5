package com.sytera.bmxstunts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MoreGames {

    public final static String CLOWNING_AROUND = "com.sytera.clowningaround";
    public final static String CLOWNING_AROUND_FREE = "com.sytera.clowningaroundfree";
    public final static String CLOWNING_AROUND_WALLPAPER = "com.sytera.clowningaroundwallpaper";
    public final static String TOP_TRUCK = "com.sytera.toptruck";
    public final static String TOP_TRUCK_FREE = "com.sytera.toptruckfree";
    public final static String WARZONE_GETAWAY = "com.sytera.warzonegetaway";
    public final static String BIKEMANIA = "com.sytera.bikemania";
    public final static String BIKEMANIA_FREE = "com.sytera.bikemaniafree";
    public final static String SHERWOOD_SHOOTER = "com.sytera.sherwoodshooter";
    public final static String ZOMBIE_DEFENSE = "com.sytera.zombiedefense";
    public final static String ANGRY_GRAN = "com.sytera.angrygran";
    public final static String MAFIA_SHOOTOUT = "com.sytera.mafiashootout";
    public final static String STICKMAN_STUNTS = "com.sytera.stickmanstunts";

    /**
     * Starts from an activity, so the store opens in the current task.
     */
    public static void openStore(Activity activity, String game) {
        // If no app handles market URIs, startActivity throws ActivityNotFoundException, which is
        // not caught here.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game));
        activity.startActivity(myIntent);
    }

    public static void openStore(Context context, String game) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game));
        // Required because a plain Context, unlike an Activity, has no task to start into; without
        // the flag startActivity throws.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }

}
