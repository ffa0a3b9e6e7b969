// Stand-in for android.support.v7.app.NotificationCompat, gone from the support library by 28.0.0: the
// v4 NotificationCompat with its Builder(Context).
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {

    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            super(context);
        }
    }
}
