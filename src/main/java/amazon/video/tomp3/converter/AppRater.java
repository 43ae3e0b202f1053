/*
 * Counts launches in private preferences and shows a rating dialog on every seventh one. "Rate
 * now" and "No, thanks" both set a flag that stops all later counting, while "Later" leaves the
 * count running.
 */
package amazon.video.tomp3.converter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/** Asks for a rating in the store every few launches, until the user rates the app or declines. */
public class AppRater {

	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(final Context ctx) {
		final SharedPreferences prefs = ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;
		// The count is saved before the check, so launches 7, 14, 21 and so on each prompt: a
		// count of 13 stays silent, and 14 prompts.
		int launches = prefs.getInt("launch_count", 0) + 1;
		prefs.edit().putInt("launch_count", launches).commit();
		if (launches % LAUNCHES_UNTIL_PROMPT != 0)
			return;
		new AlertDialog.Builder(ctx)
				.setTitle("Rate this app")
				.setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate now", (dialog, which) -> {
					prefs.edit().putBoolean("dontshowagain", true).commit();
					ctx.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.getPackageName())));
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No, thanks", (dialog, which) -> prefs.edit().putBoolean("dontshowagain", true).commit())
				.show();
	}
}
