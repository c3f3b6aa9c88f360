/*
 * Keeps at most one network callback in a static field so that starting and stopping monitoring
 * stays paired, and reports whether the active network uses cellular, Wi-Fi or ethernet transport.
 * Before Android Q it instead asks whether the active network is connected.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

public abstract class NetworkUtils
{
  /**
   * Callback registered by the most recent startNetworkMonitoring call; null after a matching
   * stop.
   */
  private static ConnectivityManager.NetworkCallback activeCallback;

  public static void stopNetworkMonitoring(
    Context context, ConnectivityManager.NetworkCallback networkCallback)
  {
    // A callback other than the tracked one is ignored, so stopping a stale callback cannot
    // unregister or clear the current one.
    if(activeCallback == null || activeCallback != networkCallback) return;

    ConnectivityManager connectivityManager =
      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    connectivityManager.unregisterNetworkCallback(networkCallback);

    activeCallback = null;
  }

  public static void startNetworkMonitoring(
    Context context, ConnectivityManager.NetworkCallback networkCallback)
  {
    // Passing the same instance again does nothing, so it is not registered twice.
    if(activeCallback == networkCallback) return;

    activeCallback = networkCallback;

    // With several transport types in one request, a network using either cellular or Wi-Fi
    // matches.
    NetworkRequest request =
        new NetworkRequest.Builder().
            addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).
            addTransportType(NetworkCapabilities.TRANSPORT_WIFI).
            build();

    ConnectivityManager connectivityManager =
      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    connectivityManager.registerNetworkCallback(request, networkCallback);
  }

  public static boolean isNetworkAvailable(Context context)
  {
    ConnectivityManager connectivityManager =
      (ConnectivityManager)
        context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (connectivityManager != null) {
      // From Q on, the active network's capabilities are checked; null capabilities, as when there
      // is no active network, fall through to false.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        NetworkCapabilities capabilities =
            connectivityManager.getNetworkCapabilities(
                connectivityManager.getActiveNetwork());
        if (capabilities != null) {
          if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return true;
          } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return true;
          } else return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        }
      } else {
        // Older path: an exception while reading the network info yields false instead of
        // propagating.
        try {
          NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
          if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
          }
        } catch (Exception e) {
          return false;
        }
      }
    }
    return false;
  }
}
