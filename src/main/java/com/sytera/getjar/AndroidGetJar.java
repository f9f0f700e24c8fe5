/*
 * Buys consumable products through GetJar and counts successful purchases per product name in the
 * private preferences file "PURCHASESGETJAR". The constructor creates a GetJar context wired to
 * RewardsReceiver; if that throws, crashed is set and purchaseItem does nothing. purchaseItem
 * builds a product from the constant arrays at one index and passes it to ConsumableProductHelper.
 * Results come back to RewardsReceiver, which increments the stored count and then notifies the
 * callback.
 */
package com.sytera.getjar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.sytera.wgr.inapp.GetJarConstants;
import com.getjar.sdk.ConsumableProduct;
import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarManager;
import com.getjar.sdk.response.PurchaseSucceededResponse;

public class AndroidGetJar implements GetJarInterface
{
    private GetJarContext mGjContext;
    private final ConsumableProductHelper consumableHelper;

    private final Activity activity;
    private GetJarCallback callback;
    public class RewardsReceiver extends ResultReceiver {
    /**
     * With a null handler, onReceiveResult runs directly on whichever thread sends the result.
     */
    public RewardsReceiver() {
        super(null);
    }
    
    @Override
    protected void onReceiveResult(int resultCode,
            Bundle resultData) {        
        // Every value in the bundle is checked, and the callback fires once per key whether or not
        // that key held a purchase.
        for ( String key : resultData.keySet() ) {
          Object o = resultData.get(key);        
          if (o instanceof PurchaseSucceededResponse){
        	  PurchaseSucceededResponse p = (PurchaseSucceededResponse) o;
      
        	    final String productName = p.getProductName();             // Name of the product
        	    
        	    
        	    // The loop bound comes from the ID array, so the name array must be at least as
        	    // long; a name listed twice would be counted twice.
        	    for ( int i=0; i < GetJarConstants.CONSUMABLE_PRODUCT_IDS.length; i++ )
        	    {
	        	    if ( productName.equals(GetJarConstants.CONSUMABLE_PRODUCT_NAMES[i] ))
	        	    {
	        	    	saveInApp(productName);
	        	    }
        	    }
      
          }
          
          
          if ( callback != null){
        	  callback.handleCallback();
        	 
          }

        }
    }
}

 private boolean crashed = false;

    public AndroidGetJar(Activity activity) {
        this.activity = activity;
        try {
            mGjContext = GetJarManager.createContext(GetJarConstants.APP_TOKEN,
                    GetJarConstants.ENCRYPTION_KEY, activity, new RewardsReceiver());
        }
        catch (Exception ex) {
        	crashed = true;
            Log.e("Consumables Sample", "Error creating Getjar Context");
        }
        // The helper is built even after a failure, but purchaseItem never uses it while crashed
        // is true.
        consumableHelper = new ConsumableProductHelper(mGjContext, activity);
    }

    @Override
	public void purchaseItem(int pos){

    	if ( !crashed){
        // pos must be a valid index into all four parallel arrays.
        ConsumableProduct consumableProduct =  new ConsumableProduct(
                GetJarConstants.CONSUMABLE_PRODUCT_IDS[pos],
               GetJarConstants.CONSUMABLE_PRODUCT_NAMES[pos],
               GetJarConstants.CONSUMABLE_PRODUCT_DESCRIPTIONS[pos],
               GetJarConstants.CONSUMABLE_PRODUCT_PRICES[pos]);

        consumableHelper.buy(consumableProduct);
    	}
    }



    /**
     * Read-then-write increment: a stored 2 becomes 3, and a missing key becomes 1.
     */
    private void saveInApp(String item) {

    	SharedPreferences share = activity.getSharedPreferences("PURCHASESGETJAR", Activity.MODE_PRIVATE);

    	int amount = share.getInt(item, 0);

    	SharedPreferences.Editor edit = share.edit();
    	edit.putInt(item, amount+1);
    	edit.commit();

    }

    
    @Override
    public int getAmountPurchased(String item) {

    	SharedPreferences share = activity.getSharedPreferences("PURCHASESGETJAR", Activity.MODE_PRIVATE);

    	int a = share.getInt(item, 0);
return a;
    	}
	
@Override
	public void setCallback(GetJarCallback c) {
	// Replaces any earlier callback; null stops notifications.
	callback = c;
		
	}

	
}
