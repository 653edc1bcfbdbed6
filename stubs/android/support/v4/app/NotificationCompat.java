// Stand-in for the Android support library's NotificationCompat: wraps android.app.Notification.Builder. Not the real library.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

@SuppressWarnings("deprecation")
public class NotificationCompat {
	public static class Builder {
		private final Context context;
		private final Notification.Builder b;
		private String channelId;

		public Builder(Context context) {
			this.context = context;
			b = new Notification.Builder(context);
		}

		public Builder setChannelId(String channelId) { this.channelId = channelId; return this; }
		public Builder setDefaults(int defaults) { b.setDefaults(defaults); return this; }
		public Builder setSmallIcon(int icon) { b.setSmallIcon(icon); return this; }
		public Builder setContentTitle(CharSequence title) { b.setContentTitle(title); return this; }
		public Builder setContentText(CharSequence text) { b.setContentText(text); return this; }
		public Builder setWhen(long when) { b.setWhen(when); return this; }
		public Builder setPriority(int priority) { b.setPriority(priority); return this; }
		public Builder setContentIntent(PendingIntent intent) { b.setContentIntent(intent); return this; }
		public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) { b.setFullScreenIntent(intent, highPriority); return this; }
		public Builder setSound(Uri sound) { b.setSound(sound); return this; }
		public Builder setVibrate(long[] pattern) { b.setVibrate(pattern); return this; }
		public Builder setLights(int argb, int onMs, int offMs) { b.setLights(argb, onMs, offMs); return this; }
		public Builder setAutoCancel(boolean autoCancel) { b.setAutoCancel(autoCancel); return this; }

		public Notification build() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				if (channelId == null) {
					// callers that give no channel post on a default one
					channelId = "default";
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					nm.createNotificationChannel(new NotificationChannel(channelId, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
				}
				b.setChannelId(channelId);
			}
			return b.build();
		}
	}

	public static class BigPictureStyle {
		private final Builder builder;
		private final Notification.BigPictureStyle s;

		public BigPictureStyle(Builder builder) {
			this.builder = builder;
			s = new Notification.BigPictureStyle(builder.b);
		}

		public BigPictureStyle setBigContentTitle(CharSequence title) { s.setBigContentTitle(title); return this; }
		public BigPictureStyle bigPicture(Bitmap picture) { s.bigPicture(picture); return this; }
		public BigPictureStyle bigLargeIcon(Bitmap icon) { s.bigLargeIcon(icon); return this; }
		public BigPictureStyle setSummaryText(CharSequence text) { s.setSummaryText(text); return this; }

		public Notification build() {
			return builder.build();
		}
	}
}
