/*
 * Wraps one shared billing client so the app can connect, start a purchase flow, look up two
 * in-app products, and bring stored premium flags and star balances in line with owned purchases.
 * Query replies arrive on the client's callbacks, each purchase passes through handlePurchase
 * (acknowledge when needed, then grantEntitlement, or revoke), and the outcome goes to caller
 * callbacks posted on the main looper. queryAllPurchases chains the in-app query into a
 * subscription query. Purchases handed in through a(d_2, List) also go through handlePurchase and
 * notify the callback stored by setCallback.
 */
package app.core;

import C0.k_2;
import C0.m_2;
import C0.n_2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;

import java.util.List;

public class BillingManager implements m_2
{
  public interface PurchaseCallback
  {
    void onResult(int billingResponseCode);
  }

  public interface ProductCallback
  {
    void onResult(int billingResponseCode, List productDetailsList);
  }

  public interface ResultCallback
  {
    void onResult(int purchaseState, int billingResponseCode);
  }

  /**
   * Set by setCallback and read only in a(d_2, List); while it is null, incoming purchases are
   * still processed but nobody is notified.
   */
  private PurchaseCallback callback;  // The variable to hold the callback
  /**
   * Static, so every instance shares one client; it is built once, and only the instance whose
   * constructor built it is passed to the builder through c(this).
   */
  private static a_2 billingClient;

  public BillingManager(Context context)
  {
    // Later constructions skip the builder and reuse the client created by the first instance.
    if(billingClient == null)
    {
      billingClient = a_2.e(context).
        b(e_2.c().b().a()).
        c(this).
        a();
    }
  }

  /**
   * Caller callbacks are posted to the main looper rather than called directly. A nonzero result
   * code reports (0, 6). An empty list clears the subscription flag and reports (0, 0). Otherwise
   * each purchase goes through handlePurchase and the reported state is 2 if any purchase has
   * state 2, else -1; for example, states [1, 2] report (2, 0) and [1] reports (-1, 0).
   */
  private void onSubscriptionsQueried(
    ResultCallback resultCallback,
    d_2 result,
    List<k_2> purchases)
  {
    if(result.c() != 0)
    {
      new Handler(android.os.Looper.getMainLooper()).post(
        () -> reportSubscriptionError(resultCallback));
    }
    else if(purchases.isEmpty())
    {
      // No subscription was returned, so the stored subscription flag is cleared.
      Prefs.setPremiumSubscription(false);

      new Handler(android.os.Looper.getMainLooper()).post(
        () -> reportNoSubscriptions(resultCallback));
    }
    else
    {
      // Stays -1 unless some purchase in the list has state 2.
      int purchaseState = -1;

      for(k_2 purchase : purchases)
      {
        handlePurchase(purchase);

        if(purchase.c() == 2)
        {
          purchaseState = 2;
        }
      }

      final int finalPurchaseState = purchaseState;

      new Handler(android.os.Looper.getMainLooper()).post(
        () -> reportSubscriptionResult(resultCallback, finalPurchaseState));
    }
  }

  private static void reportSubscriptionError(
    ResultCallback resultCallback)
  {
    resultCallback.onResult(0, 6);
  }

  private static void reportSubscriptionResult(
    ResultCallback resultCallback,
    int purchaseState)
  {
    resultCallback.onResult(
      purchaseState,
      0);
  }

  private static void reportNoSubscriptions(ResultCallback resultCallback)
  {
    resultCallback.onResult(0, 0);
  }

  /**
   * Builds params with the "subs" type and routes the client's (result, list) reply, together with
   * the caller's callback, into onSubscriptionsQueried.
   */
  private void querySubscriptions(ResultCallback resultCallback)
  {
    final n_2 params = n_2.b().
      b("subs").
      a();

    // Query subscriptions
    billingClient.g(params,
      (billingResult, purchases) ->
        onSubscriptionsQueried(
          resultCallback,
          billingResult,
          purchases));
  }

  private static void onConsumeResponse(
    @SuppressWarnings("unused") d_2 billingResult,
    @SuppressWarnings("unused") String purchaseToken)
  {
    // The consume result is not used.
  }

  /**
   * Chooses by the first entry of purchase.b() only, so that list must be non-empty or get(0)
   * throws. Ids other than the three listed grant nothing.
   */
  private void grantEntitlement(k_2 purchase)
  {
    // Grant entitlement to the user.
    if("premiumupgrade".equals(purchase.b().get(0)))
    {
      Prefs.setPremiumUpgrade(true);
    }
    else if("premiumsubscription".equals(purchase.b().get(0)))
    {
      Prefs.setPremiumSubscription(true);
    }
    else if("stars25k".equals(purchase.b().get(0)))
    {
      // Comparing against the stored value of purchase.d() keeps one purchase from being credited
      // twice when it is handled again. Stars added are purchase.e() times 25000; for example, a
      // value of 2 adds 50000.
      String lastPurchaseToken = Prefs.
        getString("lastStars25kPurchaseToken", "");

      if(!lastPurchaseToken.equals(purchase.d()))
      {
        // The user has made a new purchase.
        // Grant them an entitlement item.
        StarRewards.addStars(purchase.e() * 25000);

        Prefs.putString(
          "lastStars25kPurchaseToken",
          purchase.d());
      }

      // Get the token for the purchase
      String purchaseToken = purchase.d();

      // Consume the purchase.
      final C0.e_2 consumeParams =
        C0.e_2.b().
          b(purchaseToken).
          a();

      // Sent every time a "stars25k" purchase is granted, including when it was already credited;
      // the reply is ignored.
      billingClient.b(consumeParams,
        (billingResult, purchaseToken1) ->
          onConsumeResponse(billingResult, purchaseToken1));
    }
  }

  /**
   * Entitlement is granted only when the reply code is 0; any other code leaves the purchase
   * ungranted, and nothing here retries.
   */
  private void onAcknowledgeResult(
    k_2 purchase,
    d_2 billingResult)
  {
    if(billingResult.c() == 0)
    {
      // The purchase has been acknowledged.
      // Grant entitlement to the user.
      grantEntitlement(purchase);
    }
  }

  /**
   * State 1 counts as owned. If purchase.g() is false, acknowledge params built from purchase.d()
   * are sent and the grant waits for the reply; otherwise the grant happens at once. Every other
   * state clears the premium upgrade or subscription flag, while "stars25k" items are never taken
   * back.
   */
  private void handlePurchase(k_2 purchase)
  {
    if(purchase.c() == 1)
    {
      // Grant entitlement to the user.
      if(!purchase.g())
      {
        final C0.a_2 acknowledgeParams =
          C0.a_2.b().
            b(purchase.d()).
            a();

        billingClient.a(acknowledgeParams,
          billingResult ->
            onAcknowledgeResult(purchase, billingResult));
      }
      else
      {
        grantEntitlement(purchase);
      }
    }
    else
    {
      // Revoke access to the user.
      if("premiumupgrade".equals(purchase.b().get(0)))
      {
        Prefs.setPremiumUpgrade(false);
      }
      else if("premiumsubscription".equals(purchase.b().get(0)))
      {
        Prefs.setPremiumSubscription(false);
      }
    }
  }

  /**
   * Same flow as onSubscriptionsQueried, except that an empty list clears the premium upgrade flag
   * instead of the subscription flag.
   */
  private void onInAppPurchasesQueried(
    ResultCallback resultCallback,
    d_2 result,
    List<k_2> purchases)
  {
    // Process the purchases
    if(result.c() != 0)
    {
      new Handler(android.os.Looper.getMainLooper()).post(
        () -> reportInAppError(resultCallback));
    }
    else if(purchases.isEmpty())
    {
      Prefs.setPremiumUpgrade(false);

      new Handler(android.os.Looper.getMainLooper()).post(
        () -> reportNoInAppPurchases(resultCallback));
    }
    else
    {
      int purchaseState = -1;

      for(k_2 purchase : purchases)
      {
        handlePurchase(purchase);

        if(purchase.c() == 2)
          purchaseState = 2;
      }

      final int finalPurchaseState = purchaseState;

      new Handler(android.os.Looper.getMainLooper()).post(
        () -> reportSubscriptionCode(resultCallback, finalPurchaseState));
    }
  }

  private static void reportNoInAppPurchases(ResultCallback resultCallback)
  {
    resultCallback.onResult(0, 0);
  }

  private static void reportInAppError(
    ResultCallback resultCallback)
  {
    resultCallback.onResult(0, 6);
  }

  private static void reportSubscriptionCode(
    ResultCallback resultCallback,
    int purchaseState)
  {
    resultCallback.onResult(
      purchaseState,
      0);
  }

  /**
   * Same as querySubscriptions but with the "inapp" type, sending the reply to
   * onInAppPurchasesQueried.
   */
  private void queryInAppPurchases(ResultCallback resultCallback)
  {
    // Query in-app purchases
    final n_2 params = n_2.b().
      b("inapp").
      a();

    billingClient.g(params,
      (billingResult, purchases) ->
        onInAppPurchasesQueried(
          resultCallback,
          billingResult,
          purchases));
  }

  private static void reportInAppPurchaseResult(
    ResultCallback resultCallback,
    int inAppPurchaseResult,
    int subscriptionResult)
  {
    resultCallback.onResult(inAppPurchaseResult, subscriptionResult);
  }

  /**
   * The subscription query is skipped only when the in-app step gave code 0 with state 2. In every
   * other case, errors included, the subscription reply replaces the in-app one entirely; for
   * example, in-app (-1, 0) then subscriptions (0, 0) reports (0, 0). Despite their names, the
   * lambda's parameters carry the subscription results.
   */
  private void checkSubscriptionsAndReport(
    ResultCallback resultCallback,
    int inAppPurchaseResult,
    int subscriptionResult)
  {
    if(subscriptionResult != 0 ||
       inAppPurchaseResult != 2)
    {
      querySubscriptions(
        (inAppPurchaseResult1, subscriptionResult1) ->
          reportInAppPurchaseResult(
            resultCallback,
            inAppPurchaseResult1,
            subscriptionResult1));
    }
    else
    {
      resultCallback.onResult(inAppPurchaseResult, subscriptionResult);
    }
  }

  /**
   * Both replies pass through the main looper before resultCallback runs, so it always runs on the
   * main thread.
   */
  public void queryAllPurchases(ResultCallback resultCallback)
  {
    // Query in-app purchases first, then subscriptions if needed.

    queryInAppPurchases(
      (inAppPurchaseResult, subscriptionResult) ->
        checkSubscriptionsAndReport(
          resultCallback,
          inAppPurchaseResult,
          subscriptionResult));
  }

  public void setCallback(PurchaseCallback callback)
  {
    this.callback = callback;
  }

  /**
   * callback receives 0 right after billingClient.d is called, before the user finishes anything;
   * later purchases arrive through a(d_2, List) and the setCallback callback instead. When
   * billingClient.c() is false it receives -1 and nothing is launched. recipientAppAccountId must
   * not be null.
   */
  public void launchPurchaseFlow(
    Activity activity,
    PurchaseCallback callback,
    f_2 purchaseParams,
    String recipientAppAccountId)
  {
    if(billingClient.c())
    {
      // Build the product details params
      final c_2.b_2.a_2 productDetailsParamsBuilder =
        c_2.b_2.b().
          c(purchaseParams);

      // An empty string means no account id is attached to the product params.
      if(!recipientAppAccountId.isEmpty())
      {
        productDetailsParamsBuilder.b(recipientAppAccountId);
      }

      final c_2.b_2 productDetailsParams =
        productDetailsParamsBuilder.a();

      final List<c_2.b_2> productDetailsParamsList =
        List.of(productDetailsParams);

      final c_2 billingFlowParams =
        c_2.b().
          b(productDetailsParamsList).
          a();

      // Launch the billing flow
      billingClient.d(activity, billingFlowParams);

      callback.onResult(0);
    }

    else
    {
      callback.onResult(-1);
    }
  }

  /**
   * Reports 0 at once when billingClient.c() is true. Otherwise a listener is passed to h(): its
   * a() posts the reply's code, and its b() posts -1, both on the main looper.
   */
  public void startConnection(PurchaseCallback callback)
  {
    if(billingClient.c())
    {
      callback.onResult(0);
    }
    else
    {
      billingClient.h(
        new C0.d_2()
        {
          @Override
          public void a(final d_2 billingResult)
          {
            // Report the setup result on the main thread.
            new Handler(android.os.Looper.getMainLooper()).post(
              () -> reportResult(callback, billingResult));
          }

          private static void reportResult(
            PurchaseCallback callback,
            d_2 billingResult)
          {
            callback.onResult(billingResult.c());
          }

          @Override
          public void b()
          {
            // The BillingClient is now disconnected.
            new Handler(android.os.Looper.getMainLooper()).post(
              () -> reportFailure(callback));
          }

          private static void reportFailure(
            PurchaseCallback callback)
          {
            callback.onResult(-1);
          }
        });
    }
  }

  /**
   * Does nothing when the code is nonzero or the list is null. The setCallback callback is told 0
   * only for a non-empty list, and it is called on the calling thread, not posted to the main
   * looper.
   */
  @Override
  public void a(
    d_2 billingResult,
    List purchases)
  {
    // Handle the purchase result
    if(billingResult.c() == 0 && purchases != null)
    {
      // Payment success. Handle the purchases here.
      for(k_2 purchase : (List<k_2>) purchases)
      {
        handlePurchase(purchase);
      }

      if(callback != null && (!purchases.isEmpty()))
      {
        callback.onResult(0);
      }
    }
  }

  /**
   * Requests details for exactly two fixed in-app ids; "premiumsubscription" is not among them.
   * When billingClient.c() is false the callback receives (-1, null) synchronously, so callers
   * must handle a null list.
   */
  public void queryProductDetails(ProductCallback productCallback)
  {
    // Query product details
    if(billingClient.c())
    {
      final List<g_2.b_2> productList =
        List.of(
          g_2.b_2.b().
            b("premiumupgrade").
            c("inapp").
            a(),
          g_2.b_2.b().
            b("stars25k").
            c("inapp").
            a());

      final g_2 queryProductDetailsParams =
        g_2.a().
          b(productList).
          a();

      billingClient.f(queryProductDetailsParams,
        (billingResult, productDetailsResult) ->
          postProductDetailsResult(productCallback,
            billingResult,
            productDetailsResult));
    }
    else
    {
      productCallback.onResult(-1, null);
    }
  }

  /**
   * Hops to the main looper so productCallback never runs on the client's reply thread.
   */
  private static void postProductDetailsResult(
    ProductCallback productCallback,
    d_2 billingResult,
    h_2 productDetailsResult)
  {
    new Handler(android.os.Looper.getMainLooper()).post(
      () -> deliverProductDetailsResult(
        productCallback,
        billingResult,
        productDetailsResult));
  }

  private static void deliverProductDetailsResult(
    ProductCallback productCallback,
    d_2 billingResult,
    h_2 productDetailsResult)
  {
    productCallback.onResult(
      billingResult.c(),
      productDetailsResult.a());
  }
}
