/*
 * Builds the banner request with an empty BaseEntity body; ApiBase posts it, and its listener
 * receives a list of BannerEntity.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.BannerEntity;
import com.altevan.moneysdk.entity.BaseEntity;

import java.util.List;

public class ApiBanner extends ApiBase<List<BannerEntity>> {
    @Override
    public AlteVanRequest getRequest(Context context) {
        AlteVanRequest request = new AlteVanRequest(context, 8001, 2);
        BaseEntity entity = new BaseEntity();
        request.setBody(entity);
        return request;
    }
}
