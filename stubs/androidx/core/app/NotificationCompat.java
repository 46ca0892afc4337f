/*
 * Stand-in for androidx.core's NotificationCompat (the AAR is not served here): the Builder
 * setters the SDK calls, passed to the framework's Notification.Builder, whose build() makes a
 * real android.app.Notification.
 */
package androidx.core.app;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {
    public static final int PRIORITY_MIN = -2;
    public static final String CATEGORY_SERVICE = "service";

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // Channels exist from API 26; below that the channel id is ignored, as in the real class.
            builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, channelId)
                    : new Notification.Builder(context);
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setCategory(String category) {
            builder.setCategory(category);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
