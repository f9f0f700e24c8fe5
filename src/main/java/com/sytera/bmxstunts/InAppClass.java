/*
 * Tracks whether the player has bought the unlock-all-levels item, using the Android in-app
 * billing service and a local purchase database. onCreate must run before buyLevels, because it
 * creates the handler, observer, billing service and database, and it only does so while the
 * "PURCHASED_LEVELS" flag in the "Settings" preferences is false. Billing results reach the
 * registered observer, which records owned item IDs and sets that flag when the unlock item is
 * purchased. hasPurchasedLevels reads the flag, and onDestroy releases what onCreate opened.
 */
package com.sytera.bmxstunts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.sytera.dungeons.BillingService;
import com.sytera.dungeons.BillingService.RequestPurchase;
import com.sytera.dungeons.BillingService.RestoreTransactions;
import com.sytera.dungeons.Consts.PurchaseState;
import com.sytera.dungeons.Consts.ResponseCode;
import com.sytera.dungeons.PurchaseDatabase;
import com.sytera.dungeons.PurchaseObserver;
import com.sytera.dungeons.ResponseHandler;

import java.util.HashSet;
import java.util.Set;

public class InAppClass
{

	/**
	 * Only stores the activity, which is later used for preferences, dialogs and toasts; no
	 * billing work starts until onCreate.
	 */
	public InAppClass(Activity a)
	{
		activity = a;
	}

	public boolean hasPurchasedLevels()
	{
		// Mode 0 is private; the flag is written only by onPurchaseStateChange, and a missing key
		// counts as not purchased.
		SharedPreferences settings = activity.getSharedPreferences("Settings", 0);
		return settings.getBoolean("PURCHASED_LEVELS", false);
	}

	public void onDestroy()
	{

		if (mPurchaseDatabase != null)
		{
			mPurchaseDatabase.close();
		}
		if (mPurchaseDatabase != null)
		{
			mBillingService.unbind();
		}
		// Any exception from unregistering is swallowed, so teardown always reaches the end.
		try
		{
			ResponseHandler.unregister(mInAppPurchaseObserver);
		}
		catch (Exception e)
		{

		}
		System.gc();
	}

	public void onCreate()
	{

		// Once the levels are owned, no billing objects are created, so the billing fields stay
		// null for the rest of this object's life.
		if (!hasPurchasedLevels())
		{

			// The handler binds to the calling thread's looper; the observer and the owned-item
			// update posted from the worker thread both deliver through it.
			mHandler = new Handler();
			mInAppPurchaseObserver = new InAppPurchaseObserver(mHandler);
			mBillingService = new BillingService();
			mBillingService.setContext(activity);

			// Create the purchase database and cursor.
			mPurchaseDatabase = new PurchaseDatabase(activity);
			// Registering before any request is sent lets the responses to the support check and
			// restore below reach the observer.
			ResponseHandler.register(mInAppPurchaseObserver);
			if (!mBillingService.checkBillingSupported())
			{
				try
				{
					// If the activity cannot show dialog 1, a short toast is shown instead.
					activity.showDialog(DIALOG_CANNOT_CONNECT_ID);
				}
				catch (Exception e)
				{
					Toast.makeText(activity, "unable to connect to billing service", Toast.LENGTH_SHORT).show();

				}
			}

			// The activity manages this cursor's lifecycle, and onPurchaseStateChange requeries it
			// after each state change.
			mOwnedItemsCursor = mPurchaseDatabase.queryAllPurchasedItems();
			activity.startManagingCursor(mOwnedItemsCursor);
			initializeOwnedItems();

			Log.v("InAppClass", "RESTORING TRANSACTIONS");

			// Asks the billing service to replay past purchases; each one comes back through
			// onPurchaseStateChange.
			mBillingService.restoreTransactions();

		}

	}

	/**
	 * Restores transactions only while DB_INITIALIZED is unset in the activity's own preferences
	 * (getPreferences, a different file from "Settings"); onRestoreTransactionsResponse sets it
	 * after a RESULT_OK.
	 */
	private void restoreDatabase()
	{
		SharedPreferences prefs = activity.getPreferences(0);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized)
		{
			mBillingService.restoreTransactions();
		}
	}

	private void initializeOwnedItems()
	{
		// Runs the database read on a new thread so the caller is not blocked.
		new Thread(new Runnable()
		{
			public void run()
			{
				doInitializeOwnedItems();
			}
		}).start();
	}

	private void doInitializeOwnedItems()
	{
		Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
		// A null cursor leaves the owned set unchanged.
		if (cursor == null)
		{
			return;
		}

		final Set<String> ownedItems = new HashSet<String>();
		try
		{
			int productIdCol = cursor.getColumnIndexOrThrow("_id");
			while (cursor.moveToNext())
			{
				String productId = cursor.getString(productIdCol);
				ownedItems.add(productId);
			}
		}
		finally
		{
			// Closed in finally, so the cursor is released even if the "_id" column is missing and
			// getColumnIndexOrThrow throws.
			cursor.close();
		}

		// Add all owned items in a single task on the handler's thread.
		mHandler.post(new Runnable()
		{
			public void run()
			{
				mOwnedItems.addAll(ownedItems);
			}
		});
	}

	/**
	 * Receives billing callbacks through the handler passed to PurchaseObserver.
	 */
	private class InAppPurchaseObserver extends PurchaseObserver
	{
		public InAppPurchaseObserver(Handler handler)
		{
			super(activity, handler);
		}

		@Override
		public void onBillingSupported(boolean supported)
		{
			Log.i(TAG, "supported: " + supported);

			// When billing is supported, transactions are restored at most until one restore
			// succeeds; otherwise dialog 2 is shown, or a toast if the dialog fails.
			if (supported)
			{
				restoreDatabase();
			}
			else
			{

				try
				{
					activity.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
				}
				catch (Exception e)
				{
					Toast.makeText(activity, "Billing not supported", Toast.LENGTH_SHORT).show();

				}

			}
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime,
				String developerPayload)
		{
			Log.v(TAG, "response " + itemId);
			Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

			// Other states skip the bookkeeping but still requery the cursor below.
			if (purchaseState == PurchaseState.PURCHASED)
			{
				mOwnedItems.add(itemId);

				Log.v(TAG, "bought " + itemId);

				// Same value as UNLOCK_ALL_LEVELS; commit writes synchronously, so
				// hasPurchasedLevels sees true right away.
				if (itemId.equals("stickman_stunts_unlock_all_levels"))
				{
					// save that the levels have been purchased.
					SharedPreferences settings = activity.getSharedPreferences("Settings", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("PURCHASED_LEVELS", true);
					editor.commit();
				}

			}

			mOwnedItemsCursor.requery();
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode)
		{
			Log.d(TAG, request.mProductId + ": " + responseCode);
			// Only logs; the actual ownership change arrives later through onPurchaseStateChange.
			if (responseCode == ResponseCode.RESULT_OK)
			{
				Log.i(TAG, "purchase was successfully sent to server");
			}
			else if (responseCode == ResponseCode.RESULT_USER_CANCELED)
			{
				Log.i(TAG, "user canceled purchase");
			}
			else
			{
				Log.i(TAG, "purchase failed");
			}
		}

		@Override
		public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode)
		{
			Log.v(TAG, "restore");
			// Errors leave DB_INITIALIZED unset, so the next supported-billing callback tries the
			// restore again.
			if (responseCode == ResponseCode.RESULT_OK)
			{
				Log.d(TAG, "completed RestoreTransactions request");
				// Update the shared preferences so that we don't perform
				// a RestoreTransactions again.
				SharedPreferences prefs = activity.getPreferences(0);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			}
			else
			{
				Log.d(TAG, "RestoreTransactions error: " + responseCode);
			}
		}
	}

	private Cursor mOwnedItemsCursor;
	private PurchaseDatabase mPurchaseDatabase;
	private BillingService mBillingService;
	private Set<String> mOwnedItems = new HashSet<String>();
	private InAppPurchaseObserver mInAppPurchaseObserver;
	private Activity activity;

	public static final String UNLOCK_ALL_LEVELS = "stickman_stunts_unlock_all_levels";

	// A handler that our worker thread uses to communicate with us.
	private Handler mHandler;

	private static final String TAG = "InApp";

	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	private static final String DB_INITIALIZED = "db_initialized";

	/**
	 * Each product in the catalog is either MANAGED (can be purchased only once per user) or UNMANAGED (can be used up
	 * and bought multiple times).
	 */
	private enum Managed
	{
		MANAGED, UNMANAGED
	}

	private static final int LEVELS_UNLOCK = 0;
	/**
	 * CATALOG[LEVELS_UNLOCK], that is index 0, yields the UNLOCK_ALL_LEVELS SKU used by buyLevels.
	 */
	private static final CatalogEntry[] CATALOG = { new CatalogEntry(UNLOCK_ALL_LEVELS, Managed.MANAGED), };

	/**
	 * A product that is available in the application catalog.
	 */
	private static class CatalogEntry
	{
		public String sku;

		public CatalogEntry(String sku, Managed managed)
		{
			this.sku = sku;
		}
	}

	public void buyLevels()
	{
		try
		{
			// A false result shows dialog 2 or a toast; any exception, including the one thrown
			// when onCreate skipped setup and the billing service is null, is swallowed by the
			// outer catch.
			if (!mBillingService.requestPurchase(CATALOG[LEVELS_UNLOCK].sku, "woop de do"))
			{
				try
				{
					activity.showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
				}
				catch (Exception e)
				{
					Toast.makeText(activity, "Billing not supported", Toast.LENGTH_SHORT).show();

				}

			}

		}
		catch (Exception e)
		{

		}
	}

}
