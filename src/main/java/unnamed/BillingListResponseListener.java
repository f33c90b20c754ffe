/*
 * Callback that receives a billing result together with a list of SKU details.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface BillingListResponseListener {
    void onResponse(BillingResult billingResult,
                    List skuDetailsList);
}
