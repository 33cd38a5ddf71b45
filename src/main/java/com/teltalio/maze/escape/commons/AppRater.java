/*
 * Decides when to ask the user to rate the app. The "apprater" preferences file holds a launch
 * counter, the first-launch time and a stop flag. appLaunched counts each call, records the first
 * time, and shows the dialog once either threshold is met. The same editor is handed to the dialog
 * buttons, which commit again when pressed. Rating or declining sets the stop flag, and
 * remind-later restarts both the counter and the clock.
 */
package com.teltalio.maze.escape.commons;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 7;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 7;//Min number of launches

    private final static String CFG_NAME_APPRATER = "apprater";

    private final static String CFG_DATE_FIRST_LAUNCH = "date_firstlaunch";
    private final static String CFG_LAUNCH_COUNT = "launch_count";
    private final static String CFG_DONT_SHOW = "dontshowagain";



    public static void appLaunched(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(CFG_NAME_APPRATER, 0);
        // Once the stop flag is set, nothing is counted or shown again.
        if (prefs.getBoolean(CFG_DONT_SHOW, false))
            return ;       

        SharedPreferences.Editor editor = prefs.edit();

        //Get 'Apps Launched' Count
        long launch_count = prefs.getLong(CFG_LAUNCH_COUNT, 0);
        launch_count ++;
        Log.d(AppRater.class.getName(), "launch count" + launch_count);
        editor.putLong(CFG_LAUNCH_COUNT, launch_count);

        //Get Date Of First Launch
        Long firstLaunchDate = prefs.getLong(CFG_DATE_FIRST_LAUNCH ,0);
        // A stored 0 means no first launch was recorded yet, so the current time is saved.
        if(firstLaunchDate==0) {
            firstLaunchDate = System.currentTimeMillis();
            editor.putLong(CFG_DATE_FIRST_LAUNCH, firstLaunchDate);
        }

        //Check Conditions
        if(launch_count>=LAUNCHES_UNTIL_PROMPT ||
                System.currentTimeMillis() > firstLaunchDate+(DAYS_UNTIL_PROMPT*24*60*60*1000)) {
            showRateDialog(ctx, editor);
        }

        // Commits the counter and first-launch time even when the dialog was shown, since show()
        // returns before any button is pressed.
        editor.commit();
    }


    private static void showRateDialog(final Context ctx, final SharedPreferences.Editor editor) {
        String appName=ctx.getString(R.string.appName);
        final String packageName=ctx.getPackageName();

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(ctx.getString(R.string.rate_dialog_title).replace("{appName}", appName));
        builder.setMessage(ctx.getString(R.string.rate_dialog_msg).replace("{appName}", appName));
        builder.setPositiveButton(
                ctx.getString(R.string.btn_rate).replace("{appName}", appName),
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        // The stop flag is committed before the store is opened, so it is kept
                        // even if no app handles the market link.
                        editor.putBoolean(CFG_DONT_SHOW, true);
                        editor.commit();
                        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
                        // Without an app that handles market: URIs, the prompt just closes.
                        try {
                            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ActivityNotFoundException e) {
                        }
                        dialog.dismiss();
                    }
                });

        builder.setNeutralButton(R.string.remind_later, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restarts both limits, so the next prompt comes after 7 more launches or 7 more
                // days.
                editor.putLong(CFG_LAUNCH_COUNT, 0);
                editor.putLong(CFG_DATE_FIRST_LAUNCH, System.currentTimeMillis());
                editor.commit();
                dialog.dismiss();

            }
        });

        builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean(CFG_DONT_SHOW, true);
                editor.commit();
                dialog.dismiss();

            }
        });

        builder.show();
    }
}
