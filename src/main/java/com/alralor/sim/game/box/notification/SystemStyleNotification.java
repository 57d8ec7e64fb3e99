/*
 * Builds and posts a custom-layout notification. The title and content getters map a variant index
 * to string resources and fall back to the first variant for any unknown index. showCommonNotify
 * picks one of five images at random and fills a RemoteViews. On API 26+ it posts through a
 * notification channel named after the type; on older versions it uses the legacy builder path. It
 * then sends a show event to analytics. Both paths post under the same fixed id, so a new
 * notification replaces the one currently shown. Tapping the notification opens
 * UnityPlayerActivity with the type and variant, and dismissing it fires the
 * NotificationBroadcastReceiver delete intent.
 */
package com.alralor.sim.game.box.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.alralor.sim.game.box.R;
import com.alralor.sim.game.box.UnityPlayerActivity;
import com.alralor.sim.game.box.analytics.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 自定义样式通知
 */

public class SystemStyleNotification {

    /**
     * There is a single wake-up variant, so every index returns the first title. The content
     * getter below behaves the same way.
     */
    public static String getWakeUpNtTitle(Context context, int index) {
        switch (index) {
            case 0:
            default:
                return context.getString(R.string.notify_wakeup_title1);
        }
    }

    public static String getWakeUpNtContent(Context context, int index) {
        switch (index) {
            case 0:
            default:
                return context.getString(R.string.notify_wakeup_content1);
        }
    }

    /**
     * Indexes 0 and 1 pick a variant, and any other value, including a negative one, falls back to
     * the first. The coin content getter and both energy getters follow the same rule.
     */
    public static String getCoinFullNtTitle(Context context, int index) {
        switch (index) {
            case 0:
                return context.getString(R.string.nt_coin_title1);
            case 1:
                return context.getString(R.string.nt_coin_title2);
            default:
                return context.getString(R.string.nt_coin_title1);
        }
    }

    public static String getCoinFullNtContent(Context context, int index) {
        switch (index) {
            case 0:
                return context.getString(R.string.nt_coin_content1);
            case 1:
                return context.getString(R.string.nt_coin_content2);
            default:
                return context.getString(R.string.nt_coin_content1);
        }
    }

    public static String getEnergyFullNtTitle(Context context, int index) {
        switch (index) {
            case 0:
                return context.getString(R.string.nt_egy_title1);
            case 1:
                return context.getString(R.string.nt_egy_title2);
            default:
                return context.getString(R.string.nt_egy_title1);
        }
    }

    public static String getEnergyFullNtContent(Context context, int index) {
        switch (index) {
            case 0:
                return context.getString(R.string.nt_egy_content1);
            case 1:
                return context.getString(R.string.nt_egy_content2);
            default:
                return context.getString(R.string.nt_egy_content1);
        }
    }

    public static void showCommonNotify(Context context, int type, String title, String summary) {
        List<Integer> imgs = new ArrayList<>();
        imgs.add(R.drawable.ntf_t1);
        imgs.add(R.drawable.ntf_t2);
        imgs.add(R.drawable.ntf_t3);
        imgs.add(R.drawable.ntf_t4);
        imgs.add(R.drawable.ntf_t5);

        // The low layout is the default. On API 24+ it is replaced with notify_custom, which
        // matches the setCustomContentView branch used there.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_custom_low);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_custom);
        }
        // The bound of 5 must match the size of imgs. The variant passed on is index + 5, giving 5
        // to 9. For example, index 2 shows ntf_t3 and reports variant 7.
        int index = new Random().nextInt(5);
        remoteViews.setImageViewResource(R.id.img, imgs.get(index));
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.summary, summary);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The type string serves as the channel id, name and description, so each notification
            // type gets its own channel. For example, type 3 uses channel "3".
            showHighLevelCustomNotify(context, String.valueOf(type), String.valueOf(type), String.valueOf(type), remoteViews, type, index + 5);
        } else {
            showCustomNotify(context, remoteViews, type, index + 5);
        }
        // The event label combines type and variant, for example "3_custom_7" for type 3 with
        // index 2.
        AnalyticsHelper.sendRealTimeEvents("ws_ntf", type + "_custom_" + (index + 5), "show");

    }


    /**
     * Both posting paths share this id, so each new notification replaces the previous one instead
     * of stacking.
     */
    private static final int NOTICE_ID = 211;

    //低版本通知，自定义样式
    private static void showCustomNotify(Context context, RemoteViews remoteViews, int type, int variant) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);   //建立消息对象
        builder.setSmallIcon(R.drawable.notify_icon);
        builder.setAutoCancel(true);

        // setCustomContentView is used from API 24; older versions set the whole content view with
        // setContent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(remoteViews);
        } else {
            builder.setContent(remoteViews);
        }

        // Because the request code is 0, matching PendingIntents are reused. FLAG_UPDATE_CURRENT
        // puts the latest type and variant extras into the reused intent, and FLAG_IMMUTABLE
        // prevents other apps from changing it.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, type, variant), PendingIntent.FLAG_UPDATE_CURRENT
                | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pIntent);
        builder.setDeleteIntent(NotificationBroadcastReceiver.getDeleteIntent(context, type));

        Notification msg = builder.build();
        // Notification priority only affects display before API 26; from API 26 onward the channel
        // importance applies.
        msg.priority = Notification.PRIORITY_MAX;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTICE_ID, msg);  //发送通知
    }

    //高版本通知，自定义样式（需要通知渠道）
    private static void showHighLevelCustomNotify(Context context,
                                                  String id, String name, String descriptionText, RemoteViews remoteViews, int type, int variant) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel with an id that already exists keeps that channel. The same type
            // therefore always posts into the same channel.
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(descriptionText);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);


            // The builder's channel id must match the channel created above, because on API 26+ a
            // notification without a valid channel is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id);
            builder.setSmallIcon(R.drawable.notify_icon);
            builder.setAutoCancel(true);

            builder.setCustomContentView(remoteViews);
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, UnityPlayerActivity.createIntentFromNtf(context, type, variant), PendingIntent.FLAG_UPDATE_CURRENT
                    | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pIntent);

            builder.setDeleteIntent(NotificationBroadcastReceiver.getDeleteIntent(context, type));

            Notification msg = builder.build();
            // On API 26+ the channel's light settings apply, and this flag is kept on the built
            // notification.
            msg.flags |= Notification.FLAG_SHOW_LIGHTS; // 开启指示灯
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                msg.priority = Notification.PRIORITY_MAX; // 最高优先级
            }
            notificationManager.notify(NOTICE_ID, msg);  //发送通知
        }
    }
}
