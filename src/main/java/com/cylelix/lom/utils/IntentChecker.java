/*
 * Starts an activity only if some installed activity can handle the intent, and returns whether it
 * did. The check queries PackageManager with MATCH_DEFAULT_ONLY, so only activities that accept
 * the DEFAULT category count. The Activity and Fragment overloads share this check, and the
 * overloads without a request code pass -1.
 */
package com.cylelix.lom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.Fragment;

import java.util.List;

public class IntentChecker
{
    public static boolean isIntentAvailable(Context context, Intent intent)
    {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity resolves the intent.
        return !list.isEmpty();
    }

    public static boolean startIntentIfAvailable(Activity activity, Intent intent, int requestCode)
    {
        boolean success = false;
        // When nothing resolves, nothing is started and false is returned, instead of the start
        // failing with ActivityNotFoundException.
        if(isIntentAvailable(activity, intent))
        {
            success = true;
            activity.startActivityForResult(intent, requestCode);
        }
        return success;
    }

    public static boolean startIntentIfAvailable(Fragment fragment, Intent intent, int requestCode)
    {
        boolean success = false;
        // The lookup uses the host activity, so the fragment must be attached.
        if(isIntentAvailable(fragment.getActivity(), intent))
        {
            success = true;
            fragment.startActivityForResult(intent, requestCode);
        }
        return success;
    }

    public static boolean startIntentIfAvailable(Activity activity, Intent intent)
    {
        // A negative request code means startActivityForResult delivers no result, so this behaves
        // like a plain start.
        return startIntentIfAvailable(activity, intent, -1);
    }

    public static boolean startIntentIfAvailable(Fragment fragment, Intent intent)
    {
        return startIntentIfAvailable(fragment, intent, -1);
    }
}
