/*
 * Checks NetworkUtils against Robolectric's shadow ConnectivityManager. isNetworkAvailable is
 * tested against the active network's transport type and against a missing active network info.
 * startNetworkMonitoring and stopNetworkMonitoring are tested against the shadow's set of
 * registered callbacks. All tests share the one callback field, and stopMonitoring hands it to
 * stopNetworkMonitoring after each test so that no registration carries into the next.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final ConnectivityManager connectivity =
    (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
  private final ShadowConnectivityManager shadowConnectivity = shadowOf(connectivity);
  private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback();

  @After
  public void stopMonitoring()
  {
    NetworkUtils.stopNetworkMonitoring(app, callback);
  }

  /**
   * Gives the active network a fresh capabilities object holding only the given transport, then
   * asks NetworkUtils. Each call replaces the earlier capabilities, so the checks in a row do not
   * pile up transports.
   */
  private boolean availableOver(int transport)
  {
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addTransportType(transport);
    shadowConnectivity.setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    return NetworkUtils.isNetworkAvailable(app);
  }

  @Test
  public void networkIsAvailableOverCellularWifiOrEthernetOnly()
  {
    assertTrue(availableOver(NetworkCapabilities.TRANSPORT_CELLULAR));
    assertTrue(availableOver(NetworkCapabilities.TRANSPORT_WIFI));
    assertTrue(availableOver(NetworkCapabilities.TRANSPORT_ETHERNET));
    // Bluetooth is a real transport here, yet the test expects it to count as unavailable.
    assertFalse(availableOver(NetworkCapabilities.TRANSPORT_BLUETOOTH));

    availableOver(NetworkCapabilities.TRANSPORT_WIFI);
    // WiFi capabilities are still set, but with no active network info the test expects false.
    shadowConnectivity.setActiveNetworkInfo(null);
    assertFalse(NetworkUtils.isNetworkAvailable(app));
  }

  @Test
  public void monitoringRegistersAndUnregistersTheCallback()
  {
    NetworkUtils.startNetworkMonitoring(app, callback);
    assertEquals(Collections.singleton(callback), shadowConnectivity.getNetworkCallbacks());

    // Another callback's stop leaves the active one to its own stop.
    NetworkUtils.stopNetworkMonitoring(app, new ConnectivityManager.NetworkCallback());
    assertEquals(Collections.singleton(callback), shadowConnectivity.getNetworkCallbacks());

    NetworkUtils.stopNetworkMonitoring(app, callback);
    assertTrue(shadowConnectivity.getNetworkCallbacks().isEmpty());
  }

  @Test
  public void secondStartWithTheSameCallbackRegistersNothing()
  {
    NetworkUtils.startNetworkMonitoring(app, callback);
    // Unregisters through the manager, bypassing NetworkUtils, so NetworkUtils still treats this
    // callback as active. The second start must then register nothing, which leaves the shadow's
    // set empty.
    connectivity.unregisterNetworkCallback(callback);

    NetworkUtils.startNetworkMonitoring(app, callback);

    assertTrue(shadowConnectivity.getNetworkCallbacks().isEmpty());
  }

  @Test
  public void stopWithoutActiveCallbackDoesNothing()
  {
    // Registered directly, so NetworkUtils never took it as its active callback. Its stop must
    // leave the registration in place, and the test removes it itself at the end.
    connectivity.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);

    NetworkUtils.stopNetworkMonitoring(app, callback);

    assertEquals(Collections.singleton(callback), shadowConnectivity.getNetworkCallbacks());
    connectivity.unregisterNetworkCallback(callback);
  }
}
