/*
 * Forwards a network change to the app's own local broadcast bus, but only when NetworkUtils
 * reports a network available; in that case it sends a local intent with BaseActivity's network-on
 * action, and otherwise it does nothing.
 */
package br.com.calvaria.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.calvaria.activities.BaseActivity;
import br.com.calvaria.utils.NetworkUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (NetworkUtils.isNetworkAvaliable(context)) {
            Intent intentNetwork = new Intent(BaseActivity.FILTER_NETWORK_CHANGE_ON);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentNetwork);
        }
    }
}
