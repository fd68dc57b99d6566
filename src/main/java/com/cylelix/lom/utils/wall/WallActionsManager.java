/*
 * Builds the reactive wall actions for a communication (like, share, bookmark) and opens Android
 * share choosers. Each observable method reads the communication's current local flag when the
 * observable is built and picks the matching server call from it. Then, for each item that call
 * emits, it first applies the local change inside a Realm transaction and then tracks an analytics
 * event, because doOnNext callbacks run in chain order. Nothing runs until the caller subscribes.
 * launchShareIntent either shares the share URL as text, or, for image items, downloads the image
 * first and then shows a chooser made of targeted intents.
 */
package com.cylelix.lom.utils.wall;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.types.WallItemType;
import com.cylelix.lom.serverConnection.ServerConnection;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wsTom.services.api.Wall;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;

import io.reactivex.Observable;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WallActionsManager
{

    /**
     * Key in an image item's data map whose value is turned into a download URL by
     * DrawableUtils.getImageDownloadUrl.
     */
    protected static final String IMAGE_KEY = "image";

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private WallActionsManager()
    {

    }

    /**
     * Toggles the like. isLiked is read now, so subscribing twice to the same observable repeats
     * the same call and does not toggle back. If the server call errors before emitting, neither
     * the local change nor the event happens.
     */
    public static Observable likeObservable(Communication communication)
    {
        if(communication.isLiked())
        {
            // communication.unlike runs inside a Realm transaction, which must complete before the
            // CommunicationUnliked event in the next step is sent.
            return Wall.unlike(communication.getUid())
                    .doOnNext(RealmRxHelper.doInTransaction((Realm r) -> communication.unlike()))
                    .doOnNext(o -> {
                        Map<String, String> params = CollectionUtils.orderedMapFromPairs("communication", communication.getUid());
                        EventsTrackingManager.sharedInstance().trackEvent("CommunicationUnliked", "Social", params, false);
                    });
        }
        else
        {
            return Wall.like(communication.getUid())
                    .doOnNext(RealmRxHelper.doInTransaction((Realm r) -> communication.like()))
                    .doOnNext(o -> {
                        Map<String, String> params = CollectionUtils.orderedMapFromPairs("communication", communication.getUid());
                        EventsTrackingManager.sharedInstance().trackEvent("CommunicationLiked", "Social", params, false);
                    });
        }
    }

    /**
     * Sharing has no toggle: every emitted item calls communication.share locally and logs
     * CommunicationShared.
     */
    public static Observable shareObservable(Communication communication)
    {
        return Wall.share(communication.getUid())
                .doOnNext(RealmRxHelper.doInTransaction(r -> communication.share()))
                .doOnNext(o -> {
                    Map<String, String> params = CollectionUtils.orderedMapFromPairs("communication", communication.getUid());
                    EventsTrackingManager.sharedInstance().trackEvent("CommunicationShared", "Social", params, false);
                });
    }

    /**
     * Works like likeObservable, but isFavorite picks unbookmark or bookmark, and the local
     * favorite flag is set to the opposite of its current value.
     */
    public static Observable bookmarkObservable(Communication communication)
    {
        if(communication.isFavorite())
        {
            return Wall.unbookmark(communication.getUid())
                    .doOnNext(RealmRxHelper.doInTransaction(r -> communication.setFavorite(false)))
                    .doOnNext(o -> {
                        Map<String, String> params = CollectionUtils.orderedMapFromPairs("communication", communication.getUid());
                        EventsTrackingManager.sharedInstance().trackEvent("CommunicationUnbookmarked", "Social", params, false);
                    });
        }
        else
        {
            return Wall.bookmark(communication.getUid())
                    .doOnNext(RealmRxHelper.doInTransaction(r -> communication.setFavorite(true)))
                    .doOnNext(o -> {
                        Map<String, String> params = CollectionUtils.orderedMapFromPairs("communication", communication.getUid());
                        EventsTrackingManager.sharedInstance().trackEvent("CommunicationBookmarked", "Social", params, false);
                    });
        }
    }

    public static void launchShareIntent(final Context context, final Communication communication)
    {
        final String shareUrl = communication.getShareUrl();
        // The item type decides the path: only IMAGE downloads a file before sharing, and every
        // other type shares the URL as plain text right away.
        WallItemType wallItemType = WallItemType.fromString(communication.getType());

        if(wallItemType == WallItemType.IMAGE)
        {
            // Expects an image item's data to be an ArchivableMap; the image value is read as a
            // string before it becomes a download URL.
            ArchivableMap data = (ArchivableMap) communication.getData();
            String imageUrl =  DrawableUtils.getImageDownloadUrl(ValuesUtils.stringFromObject(data.get(IMAGE_KEY)));
            // The chooser is built only inside this callback, so nothing is shown until
            // downloadFileToTempFolderAndExecuteCode runs it; uri comes from UriRunnable and is
            // attached as the image stream.
            ServerConnection.sharedInstance().downloadFileToTempFolderAndExecuteCode(context, imageUrl, new ServerConnection.UriRunnable()
            {
                @Override
                public void run()
                {
                    List<Intent> targetedShareIntents = new ArrayList<>();

                    // Instagram special handling
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    // The Instagram intent sends the image itself, not the share URL, and is fixed
                    // to one package, so it is always the first entry in the list.
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setPackage("com.instagram.android");
                    targetedShareIntents.add(share);

                    // default
                    Intent defaultShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    defaultShareIntent.setType("text/plain");
                    defaultShareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                    // Every activity that can take a plain-text send gets its own copy of the text
                    // intent aimed at its package. Each of those apps then appears as a separate
                    // choice carrying the share URL.
                    List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(defaultShareIntent, 0);
                    if (!resInfo.isEmpty()){
                        for (ResolveInfo info : resInfo)
                        {
                            String packageName = info.activityInfo.packageName;
                            Intent extraIntent = new Intent(android.content.Intent.ACTION_SEND);
                            extraIntent.setType("text/plain");
                            extraIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                            extraIntent.setPackage(packageName);

                            targetedShareIntents.add(extraIntent);
                        }
                    }

                    if(targetedShareIntents.isEmpty())
                    {
                        AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("MainActivity.noApplicationFoundError.message"));
                    }
                    else
                    {
                        // The chooser wraps an empty Intent, so the choices it offers come from
                        // the targeted intents passed in EXTRA_INITIAL_INTENTS, in list order.
                        Intent chooserIntent = Intent.createChooser(new Intent(), LocalizationManager.sharedInstance().localizedString("globals.share"));
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                        context.startActivity(chooserIntent);
                    }
                }
            });

        }
        else
        {
            // For non-image items a single untargeted text intent with the share URL is enough,
            // and the system chooser lists the apps.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);

            // If startActivity throws ActivityNotFoundException, a localized error alert is shown
            // instead.
            try
            {
                Intent launch = Intent.createChooser(shareIntent, LocalizationManager.sharedInstance().localizedString("globals.share"));
                context.startActivity(launch);
            }
            catch (ActivityNotFoundException exception)
            {
                AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("MainActivity.noApplicationFoundError.message"));
            }

        }
    }

}
