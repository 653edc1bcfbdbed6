/*
 * Builds Android push notifications by combining a NotificationCompat builder with a custom
 * RemoteViews layout whose views and drawables are found by name through ResourceUtil. Callers set
 * the public fields (title, message, colors, icon and picture names, priority, sound) and then
 * call build. build runs buildResult, which calls applyTemplate and then setSoundFile, chooses a
 * priority, may add a big-picture style, and finally attaches the custom content view. The builder
 * is a static field that applyTemplate replaces on each call, so setSoundFile and
 * setDefaultVibrateAndLed only work after it has run. initializeNotificationChannel creates the
 * channel whose id applyTemplate assigns on Android O and later.
 */
package com.ixrorio.hsp.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TCNotificationUtil {
    private static final String TAG = TCNotificationUtil.class.getSimpleName();
    /**
     * Shared by all instances and null until applyTemplate first runs; each build starts from a
     * fresh builder.
     */
    public static NotificationCompat.Builder mBuilder;
    /**
     * Created lazily by getInstance, so the context passed on the first call is the one kept.
     */
    private static TCNotificationUtil mInstance;

    public Context mContext;

    public String mTitle;

    public String mMessage;

    public String mSubText;

    public PendingIntent mPendingIntent;

    private Intent mNotificationIntent;

    public int mPackageIcon;

    public String mSoundFilename;

    /**
     * Overwritten with the current time in applyTemplate, so a value set beforehand has no effect.
     */
    public long mWhen;
    public RemoteViews mContentView;

    /**
     * Used both as the builder's channel id and as the id of the channel created in
     * initializeNotificationChannel, so the two must stay equal.
     */
    public static final String CHANNEL_ID = "IXRORIO Push";

    /*
     * Custom push value를 적용하기 위한 field 모음
     */
    public String mTitleColor = null;
    public String mMessageColor = null;
    /**
     * The icon and picture fields hold drawable resource names, except the big picture, which may
     * also be an http or https URL; a name that resolves to id 0 is reset to null while building.
     */
    public String mLargeIcon_url = null;
    public String mSmall_icon_label = null;
    public String mSmall_icon_url = null;
    public String mBig_picture_url = null;
    public String mBackgoundColor = null;
    public String mNotificationPriority = null;

    public boolean mShowWhen = true;
    public boolean mUseChronometer = false;
    /**
     * The switch in applyTemplate has only a default branch, so every value takes the same layout
     * path.
     */
    public int customLayout = 0;
    /**
     * Holds the resolved large icon, which is also the small-icon fallback and the large icon in
     * the big-picture style.
     */
    private int mLargeIconId = 0;

    /**
     * Defaults are the app name as title, an empty message, the app's launch intent, the system
     * sound and the application icon.
     */
    public TCNotificationUtil(Context ctx) {
        mContext = ctx;
        mTitle = AppUtil.getDefaultAppName(mContext);
        mMessage = "";
        setNotificationIntent(new Intent(
                mContext.getPackageManager().getLaunchIntentForPackage(
                        mContext.getPackageName())));
        mSoundFilename = "default";
        mPackageIcon = mContext.getApplicationInfo().icon;
    }

    public static TCNotificationUtil getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new TCNotificationUtil(ctx);
        }
        return mInstance;
    }

    /**
     * Rebuilds mBuilder and mContentView from the current fields, writing both the builder's own
     * title and text and the custom layout's views.
     */
    public void applyTemplate(){
        mBuilder = new NotificationCompat.Builder(mContext);
        // setDefaults replaces the flag set instead of adding to it, so setSoundFile's later
        // DEFAULT_SOUND call replaces this DEFAULT_LIGHTS value.
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        setDefaultVibrateAndLed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId(CHANNEL_ID);
        }

        mContentView = new RemoteViews(mContext.getPackageName(), ResourceUtil.getResourceId("notification_layout", "layout"));

        if(mBackgoundColor!=null) {
            try {
                // Colors may come without a '#', e.g. "FF0000" becomes "#FF0000" before
                // Color.parseColor; a value that still fails to parse is ignored and the layout's
                // background is left as it is.
                if(!mBackgoundColor.startsWith("#")){
                    mBackgoundColor = "#"+mBackgoundColor;
                }
                int topbarColorInt = Color.parseColor(mBackgoundColor);
                mContentView.setInt(ResourceUtil.getResourceId("notification.icon", "id"), "setBackgroundColor", topbarColorInt);
                mContentView.setInt(ResourceUtil.getResourceId("hsp.notification.background", "id"), "setBackgroundColor", topbarColorInt);
            } catch (Exception ignored) {

            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // With no custom color, Lollipop and later get an explicit light background.
            mContentView.setInt(ResourceUtil.getResourceId("hsp.notification.background", "id"), "setBackgroundColor", mContext.getResources().getColor(android.R.color.background_light));
        }
        boolean showLine3 = false;
        switch (customLayout) {
        default:
            // Large icon setting
            if(mLargeIcon_url!=null) {
                // A return of 0 means no drawable has that name; the app icon is used instead and
                // the name is cleared.
                int largeiconID = ResourceUtil.getResourceId(mLargeIcon_url,"drawable");
                if(largeiconID!=0) {
                    mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), largeiconID);
                    mLargeIconId = largeiconID;
                }else {
                    mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), mPackageIcon);
                    mLargeIconId = mPackageIcon;
                    mLargeIcon_url = null;
                }
            }else {
                mLargeIconId = mPackageIcon;
                mContentView.setImageViewResource(ResourceUtil.getResourceId("notification.icon", "id"), mPackageIcon);
            }

            //Small icon setting
            int smallIconImageViewId = ResourceUtil.getResourceId("notification.right_icon", "id");
            if(mSmall_icon_url!=null) {
                int smallIconId = ResourceUtil.getResourceId(mSmall_icon_url, "drawable");
                if(smallIconId!=0) {
                    mContentView.setImageViewResource(smallIconImageViewId, smallIconId);
                    mContentView.setViewVisibility(smallIconImageViewId, View.VISIBLE);
                    mBuilder.setSmallIcon(smallIconId);
                }else {

                    // The small icon falls back to the large icon (custom drawable or app icon),
                    // and the layout's small icon view is hidden.
                    mBuilder.setSmallIcon(mLargeIconId);
                    mContentView.setViewVisibility(smallIconImageViewId, View.GONE);
                    mSmall_icon_url = null;
                }
            }else {
                mBuilder.setSmallIcon(mLargeIconId);
                mContentView.setViewVisibility(smallIconImageViewId, View.GONE);
            }

            if (mTitle != null) {
                mBuilder.setContentTitle(mTitle);
                mContentView.setTextViewText(ResourceUtil.getResourceId("notification.title", "id"), mTitle);
            }

            // Title color setting
            if(mTitleColor!=null) {
                if(!mTitleColor.startsWith("#")){
                    mTitleColor = "#"+mTitleColor;
                }
                try {
                    // An unknown color makes Color.parseColor throw IllegalArgumentException; the
                    // field is then cleared and the title keeps the layout's own color.
                    mContentView.setTextColor(ResourceUtil.getResourceId("notification.title", "id"), Color.parseColor(mTitleColor));
                } catch (IllegalArgumentException ignored) {
                    mTitleColor = null;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mContentView.setTextColor(ResourceUtil.getResourceId("notification.title", "id"), Color.BLACK);
            }

            // Message setting
            if (mMessage != null) {
                mBuilder.setContentText(mMessage);
                mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mMessage);

                // The default message is an empty string, not null, so the third line is shown
                // unless the message was set to null.
                showLine3 = true;

                // Long messages, 48 bytes or more, are only logged; nothing is trimmed.
                if(StringUtil.getTextByteLength(mMessage) >= 48)
                    Log.d(TAG, "mMessage length :: " + StringUtil.getTextByteLength(mMessage));
            }

            // Message color setting
            if(mMessageColor!=null) {
                if(!mMessageColor.startsWith("#")){
                    mMessageColor = "#"+mMessageColor;
                }
                try {
                    mContentView.setTextColor(ResourceUtil.getResourceId("notification.text", "id"), Color.parseColor(mMessageColor));
                } catch (IllegalArgumentException ignored) {
                    // Clearing an invalid color here keeps the unguarded Color.parseColor in the
                    // subtext branch from ever seeing it.
                    mMessageColor = null;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mContentView.setTextColor(ResourceUtil.getResourceId("notification.text", "id"), Color.BLACK);
            }

            // Right bottom label setting
            if(mSmall_icon_label!=null) {
                mContentView.setTextViewText(ResourceUtil.getResourceId("notification.info", "id"), mSmall_icon_label);
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.VISIBLE);
                showLine3 = true;
            }else{
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.info", "id"), View.GONE);
            }

            // SubText setting
            if(mSubText!=null){
                // With a subtext, the subtext takes over the main text view and the message moves
                // to text2, e.g. subtext "Sale" with message "50% off" shows "Sale" above "50%
                // off".
                mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text", "id"), mSubText);
                
                if(mMessage!=null) {
                    mContentView.setTextViewText(ResourceUtil.getResourceId("notification.text2", "id"), mMessage);
                    mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.VISIBLE);

                    if(mMessageColor!=null)
                        mContentView.setTextColor(ResourceUtil.getResourceId("notification.text2", "id"), Color.parseColor(mMessageColor));
                }else{
                    mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
                }
            }else{
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.text2", "id"), View.GONE);
            }

            /* -- When and Time display setting -- */
            mWhen = System.currentTimeMillis();
            // mWhen was just set to the current time, so in practice only mShowWhen decides this
            // branch.
            if (mWhen != 0 && mShowWhen) {
                if (mUseChronometer) {
                    mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.chronometer", "id"), View.VISIBLE);
                    // Chronometer bases use the elapsedRealtime clock, so the wall-clock time is
                    // shifted by (elapsedRealtime - now); e.g. now 1,000,000 and elapsed 5,000
                    // give a base of 5,000, so the count starts near zero.
                    mContentView.setLong(ResourceUtil.getResourceId("notification.chronometer", "id"), "setBase", mWhen + (SystemClock.elapsedRealtime() - System.currentTimeMillis()));
                    mContentView.setBoolean(ResourceUtil.getResourceId("notification.chronometer", "id"), "setStarted", true);
                } else {
                    mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.VISIBLE);
                    mContentView.setLong(ResourceUtil.getResourceId("notification.time", "id"), "setTime", mWhen);
                }
            }
            else{
                // Only the time view is hidden here; the chronometer's visibility is left to the
                // layout.
                mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.time", "id"), View.GONE);
            }

            mContentView.setViewVisibility(ResourceUtil.getResourceId("notification.line3", "id"), showLine3 ? View.VISIBLE : View.GONE);
            break;
        }
    }

    /**
     * The custom layout is put into the deprecated contentView field after building, so it
     * replaces whatever view the builder or the big-picture style produced.
     */
    public Notification build(){
        Notification result = buildResult();
        result.contentView = mContentView;
        return result;
    }

    @SuppressWarnings("deprecation")
    public Notification buildResult() {
        // applyTemplate must come first because it creates the mBuilder that every later call in
        // this method uses.
        applyTemplate();

        setSoundFile();

        // Values setting for the NotificationBuilder
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        if(mNotificationPriority!=null){
            // Only "high", in any case, raises the priority and, on Lollipop and later, adds the
            // content PendingIntent as a full-screen intent; any other non-null value keeps
            // PRIORITY_DEFAULT and skips the configuration.
            if(mNotificationPriority.equalsIgnoreCase("high")){
                Log.d(TAG, "Set notification priority high by push_notification_priority custom tag.");
                mBuilder.setPriority(Notification.PRIORITY_HIGH);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    mBuilder.setFullScreenIntent(mPendingIntent,true);
                }
            }
        }else{
            // With no custom priority, the value comes from HSPConfiguration.
            int pushNotificationPriority = HSPConfiguration.getInstance(ResourceUtil.getContext()).getPushNotificationPriority();
            Log.d(TAG, "Set notification priority " + pushNotificationPriority + "by HSPConfiguration.");
            mBuilder.setPriority(pushNotificationPriority);
        }

        mBuilder.setContentIntent(mPendingIntent);

        Notification notification;

        // The big-picture style needs both names; the small icon name has already been cleared in
        // applyTemplate if it did not resolve.
        if(mBig_picture_url !=null && mSmall_icon_url !=null){
            // The check is contains, not startsWith, so any string with an http or https scheme
            // inside it is treated as a URL.
            if(mBig_picture_url.contains("http://") || mBig_picture_url.contains("https://")){
                // Big picture is url.
                Bitmap bigImg = downloadBitmapFromURL(mBig_picture_url);
                if(bigImg == null) {
                    Log.d(TAG, "Big_picture is url and bigImg is null.");
                    notification = mBuilder.build();
                }
                else{
                    Log.d(TAG, "Big_picture is url and bigImg is not null.");
                    notification = build(mTitle, mMessage, bigImg
                            , BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId)
                            , mBuilder);
                }
            }else{
                // Big picture is resource image.
                Log.d(TAG, "Big_picture is resource image.");
                // Not a URL, so the value is treated as a drawable name; id 0 clears it and falls
                // back to the plain notification.
                int bigImgId = ResourceUtil.getResourceId(mBig_picture_url,"drawable");

                if (bigImgId == 0) {
                    mBig_picture_url = null;
                    notification = mBuilder.build();
                }
                else{
                    notification = build(mTitle, mMessage
                            , BitmapFactory.decodeResource(mContext.getResources(), bigImgId)
                            , BitmapFactory.decodeResource(mContext.getResources(), mLargeIconId)
                            , mBuilder);
                }
            }
        }else{
            notification = mBuilder.build();
        }
        return notification;
    }

    public void setSoundFile(){
        // "default" in any case selects the system sound; any other name is looked up as a raw
        // resource.
        if ("default".equalsIgnoreCase(mSoundFilename)) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
            mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
        } else {
            int fileNum = ResourceUtil.getResourceId(mSoundFilename, "raw");

            if (fileNum == 0) {
                Log.d(TAG, "no Sound File : " + mSoundFilename + ", fileNum : " + fileNum);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0"));
            } else {
                mBuilder.setSound(Uri.parse("android.resource://"+ mContext.getPackageName() + "/" + fileNum));
            }
            // After a non-default sound, the name reverts to "default", so the next notification
            // uses the system sound unless a name is set again.
            mSoundFilename = "default";
        }
    }

    public void setDefaultVibrateAndLed(){
        // The pattern waits 0 ms, vibrates 100 ms, pauses 200 ms and vibrates 200 ms; the LED
        // blinks green 300 ms on and 1000 ms off; tapping the notification dismisses it.
        mBuilder.setVibrate(new long[]{0, 100, 200, 200});
        mBuilder.setLights(Color.GREEN, 300, 1000);
        mBuilder.setAutoCancel(true);
    }

    /**
     * Does nothing before Android O; the channel repeats the builder's vibration pattern and green
     * light, because channel settings take the place of builder settings there.
     */
    public static void initializeNotificationChannel(Context context){
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = CHANNEL_ID;

            CharSequence channelName = AppUtil.getDefaultAppName(context);
            String channelDescription = "Notification channel of "+channelName;
            int importance = NotificationManager.IMPORTANCE_MAX;

            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelDescription);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{0, 100, 200, 200});
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);

            // When a channel with this id already exists, Android keeps its importance, vibration
            // and light settings, so changes here reach only new installs.
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Wraps the given builder in BigPictureStyle: the picture and large icon show when expanded,
     * and the message becomes the summary line.
     */
    public static Notification build(String contentTitle, String bigPictureMessage, Bitmap bigPicture, Bitmap largIcon, NotificationCompat.Builder builder) {
        return new NotificationCompat.BigPictureStyle(builder)
                .setBigContentTitle(contentTitle)
                .bigPicture(bigPicture)
                .bigLargeIcon(largIcon)
                .setSummaryText(bigPictureMessage)
                .build();
    }

    /**
     * Resets only the custom push fields; title, message, subtext, sound, intent and display flags
     * keep their values for the next notification.
     */
    public void clearInputContent(){
        mTitleColor = null;
        mMessageColor = null;
        mLargeIcon_url = null;
        mSmall_icon_label = null;
        mSmall_icon_url = null;
        mBig_picture_url = null;
        mBackgoundColor = null;
        mNotificationPriority = null;
    }

    /**
     * Returns null on any IOException, including a malformed URL, and also when the response
     * cannot be decoded as an image.
     */
    public Bitmap downloadBitmapFromURL(String srcUrl)  {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(srcUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            Log.d(TAG, "Failed to download push big picture url image.");
            return null;
        } finally {
            if(connection!=null){
                connection.disconnect();
            }
        }
    }

    /**
     * Returns the intent last passed to setNotificationIntent.
     */
    public Intent getNotificationIntent() {
        return mNotificationIntent;
    }

    public void setNotificationIntent(Intent mNotificationIntent) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces
        // its extras, so every notification built afterwards opens the latest intent.
        mPendingIntent = PendingIntent.getActivity(mContext, 0, mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.mNotificationIntent = mNotificationIntent;
    }
}
