/*
 * Posts one ongoing status-bar notification that opens MainActivity when tapped, and later removes
 * it. notifi must run first, because it stores the NotificationManager that
 * deleteNotificationChannel checks; before that, the delete call does nothing. Both API branches
 * build the same content and post it under id 1, so each call replaces the earlier notification
 * instead of adding one.
 */
package com.nornetro.chaobiaobang.tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nornetro.chaobiaobang.main.MainActivity;

public class NotificationTool {
    //通知id
    private static final int NOTIFYID_1 = 1;
    //通知管理
    private NotificationManager mNManager;
    private Notification notify1;
    private Context mContext;
    Bitmap LargeBitmap = null;
    public void notifi(Context context, String title, String content, String bigContent, String tiker,int SmallIcon,int LargeIcon) {
        mContext = context;
        //获取通知管理对象，进行统一管理
        mNManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The large icon arrives as a drawable resource id and is turned into a Bitmap here; if it
        // cannot be decoded, BitmapFactory returns null and no large icon is shown.
        LargeBitmap = BitmapFactory.decodeResource(mContext.getResources(), LargeIcon);
        //创建启动intent
        Intent pendingIntent=new Intent(mContext,MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, pendingIntent, 0);
        // From Android O every notification needs a channel, so the channel is registered before
        // the builder is given its id; registering an existing id again creates no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "LocationUploadApp";
            String name="位置上送APP";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mNManager.createNotificationChannel(mChannel);

            NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(context, id);
            mBuilder1.setContentTitle(title)//设置通知栏标题
                    .setContentText(content).setTicker(tiker)//通知首次出现在通知栏，带上升动画效果的
                    .setWhen(System.currentTimeMillis())//这里使用的是毫秒时间
                    .setSmallIcon(SmallIcon)//设置通知小ICON
                    .setLargeIcon(LargeBitmap)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                    .setAutoCancel(false);
            mBuilder1.setContentIntent(contentIntent);
            //调用系统的通知服务发出通知
            notify1 =  mBuilder1.build();
            // FLAG_NO_CLEAR is added after build so a clear-all by the user does not remove it;
            // with setAutoCancel(false) it stays until cancelled in code.
            notify1.flags |= Notification.FLAG_NO_CLEAR;
            mNManager.notify(NOTIFYID_1, notify1);
        }else {
            Notification.Builder mBuilder1 = new Notification.Builder(context);
            mBuilder1.setContentTitle(title)//设置通知栏标题
                    .setContentText(content).setTicker(tiker)//通知首次出现在通知栏，带上升动画效果的
                    .setWhen(System.currentTimeMillis())//这里使用的是毫秒时间
                    .setSmallIcon(SmallIcon)//设置通知小ICON
                    .setLargeIcon(LargeBitmap)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                    .setAutoCancel(false);
            mBuilder1.setContentIntent(contentIntent);
            //调用系统的通知服务发出通知
            notify1 =  mBuilder1.build();
            notify1.flags |= Notification.FLAG_NO_CLEAR;
            mNManager.notify(NOTIFYID_1, notify1);
        }
    }
    public void deleteNotificationChannel(){
        if (mNManager!=null){
            String id = "LocationUploadApp";
            // On Android O and later the whole channel is deleted; older versions have no
            // channels, so only notification 1 is cancelled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNManager.deleteNotificationChannel(id);
            }else {
                mNManager.cancel(NOTIFYID_1);
            }
        }
    }

}
