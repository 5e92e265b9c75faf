package com.quickgame.android.sdk.listener;

import com.quickgame.android.sdk.bean.StoreSku;

import java.util.List;

public interface QueryStoreSkuListener {
    void onResult(List<StoreSku> skuList);
}
