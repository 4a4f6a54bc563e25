/*
 * Handles Parse push intents: a received or opened push with no push data extra is dropped before
 * the base receiver sees it, and an opened push leads to the notification screen for a logged-in
 * user and to login otherwise.
 */
package br.com.calvaria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import br.com.calvaria.activities.LoginActivity;
import br.com.calvaria.activities.NotificationActivity;
import br.com.calvaria.utils.UserUtils;

import com.parse.ParsePushBroadcastReceiver;

public class CalvaRiaPushBroadcastReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        if (UserUtils.isLogged(context)) return NotificationActivity.class;
        else return LoginActivity.class;
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // Intents lacking the extra stop here, so the base class never builds a notification for
        // them.
        String pushDataStr = intent.getStringExtra(KEY_PUSH_DATA);
        if (pushDataStr != null) {
            super.onPushReceive(context, intent);
        }
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        String pushDataStr = intent.getStringExtra(KEY_PUSH_DATA);
        if (pushDataStr != null) {
            super.onPushOpen(context, intent);
        }
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        super.onPushDismiss(context, intent);
    }
}
