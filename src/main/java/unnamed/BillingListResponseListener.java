package unnamed;

import com.android.billingclient.api.c;

import java.util.List;

public interface BillingListResponseListener {
    void onResponse(c billingResult,
                    List skuDetailsList);
}
