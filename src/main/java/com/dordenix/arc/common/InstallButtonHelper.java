/*
 * Binds a TextView either to launch an installed app or to open its store listing. The choice is
 * made once, at bind time, from the package manager's launch intent. Both labels are string
 * resources looked up by name through ResourceUtils.
 */
package com.dordenix.arc.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Turns a button into "start game" for an installed game, or "install" opening its store page.
 */
public final class InstallButtonHelper {

    public static void bind(final Context context, TextView button, final String packageName) {
        // A null launch intent means the package is not installed or has no launcher activity, and
        // that selects the install branch; installing later does not change an already bound
        // button.
        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            button.setText(ResourceUtils.getString(context, "arc_start_game"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(launchIntent);
                }
            });
        } else {
            button.setText(ResourceUtils.getString(context, "arc_install"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The market: scheme needs a store app to handle it. Without one,
                    // ActivityNotFoundException is thrown and the same listing is opened as a web
                    // page instead.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            });
        }
    }
}
