/*
 * Runs a GetJar purchase as a chain of asynchronous steps. buy stores the product and asks
 * UserAuth to make sure an account is signed in. The auth listener then requests recommended
 * prices for a single Pricing built from the product's amount, and the price listener opens a
 * GetJarPage for the product on the UI thread. All steps share the consumableProduct field, so a
 * second buy before the chain finishes changes the product the later steps use.
 */
package com.sytera.getjar;

import android.app.Activity;
import android.widget.Toast;

import com.getjar.sdk.ConsumableProduct;
import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarPage;
import com.getjar.sdk.Localization;
import com.getjar.sdk.Pricing;
import com.getjar.sdk.RecommendedPrices;
import com.getjar.sdk.User;
import com.getjar.sdk.UserAuth;
import com.getjar.sdk.listener.EnsureUserAuthListener;
import com.getjar.sdk.listener.RecommendedPricesListener;

import java.util.ArrayList;

public class ConsumableProductHelper {

    
    /**
     * Reused across purchases and refilled with exactly one Pricing on each price request.
     */
    private ArrayList<Pricing> consumablePricingList = new ArrayList<Pricing>(1);

    private ConsumableProduct consumableProduct;

    private GetJarContext getJarContext;

    private Activity activityContext;

    /*
     * Constructor
     */
    ConsumableProductHelper(GetJarContext getJarContext, Activity activityContext) {
        this.getJarContext = getJarContext;
        this.activityContext = activityContext;
    }


    /*
     * Buy a ConsumableProduct.
     * 
     * This method returns immediately after making an asynchronous call to ensure
     * the user is authenticated with GetJar.
     */
    void buy(final ConsumableProduct consumableProduct) {
        // A null product is rejected before any asynchronous work starts.
        if (null == consumableProduct)
            throw new IllegalArgumentException("consumableProduct cannot be null");

        this.consumableProduct = consumableProduct;

        UserAuth userAuth = new UserAuth(getJarContext);
        // Returns at once; the flow continues in consumableUserAuthListener when authentication
        // completes.
        userAuth.ensureUserAsync("Pick an account for your purchase", consumableUserAuthListener);
    }

    /*
     * The UserAuth object will make sure a user is signed in and call this listener
     * when it completes.
     */
    private EnsureUserAuthListener consumableUserAuthListener = new EnsureUserAuthListener() {
        @Override
        public void userAuthCompleted(User user) {
            if (user != null) {
                // a user is signed in; request recommended prices for the product
                Localization localization = new Localization(getJarContext);
                // After clear the list is empty, so it ends up holding exactly one Pricing whose
                // value is the product's amount cast to int.
                consumablePricingList.clear();
                if (consumablePricingList.isEmpty())
                    consumablePricingList.add(new Pricing((int)(consumableProduct.getAmount())));
                else
                    consumablePricingList.set(0, new Pricing((int)(consumableProduct.getAmount())));
                localization.getRecommendedPricesAsync(consumablePricingList, consumableRecommendedPricesListener);
            } else {
                // With no signed-in user the flow stops here, and the toast is posted to the UI
                // thread because this callback may arrive on another thread.
                activityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activityContext, "Please pick a user account to continue.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /*
     * When the recommended prices are returned, this method will create
     * a ConsumableProduct and launch a GetJarPage to display a purchase
     * confirmation.
     */
    private RecommendedPricesListener consumableRecommendedPricesListener = new RecommendedPricesListener() {
        @Override
        public void recommendedPricesEvent(RecommendedPrices recommendedPrices) {
            // The page receives a new ConsumableProduct carrying the stored product's ID, name,
            // description and amount.
            consumableProduct = new ConsumableProduct(
                    consumableProduct.getProductId(),
                    consumableProduct.getProductName(),
                    consumableProduct.getProductDescription(),
                    consumableProduct.getAmount());
            // Building and showing the page is posted to the UI thread, since this listener may be
            // called from another thread.
            activityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GetJarPage consumablePage = new GetJarPage(getJarContext);
                    consumablePage.setProduct(consumableProduct);
                    consumablePage.showPage();
                }
            });
        }
    };
}
