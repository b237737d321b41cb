/*
 * Reports whether a mobile or Wi-Fi link is connected, and gives a Volley string request a
 * 30-second timeout with no retries; the two methods share no state.
 */
package com.calvalia.robotics.robotics.Tempo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;

import java.util.concurrent.TimeUnit;

public class Network {

    public boolean isNetworkAvaliable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Either network type is enough, and a null NetworkInfo for a type counts as not
        // connected.
        return (mobileNetwork!=null&&mobileNetwork.getState() == NetworkInfo.State.CONNECTED) || (wifiNetwork!=null&&wifiNetwork.getState() == NetworkInfo.State.CONNECTED);
    }

    public void timeOutRequest(StringRequest request){
        int timeOut=((int) TimeUnit.SECONDS.toMillis(30));
        // With zero retries, a request that gets no reply within 30,000 ms fails without a second
        // attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(timeOut,
                0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
