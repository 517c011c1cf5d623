/*
 * Builds the config request: getRequest returns an AlteVanRequest created with 1001 and 2 whose
 * body is a new BaseEntity, and the class fixes ApiBase's type argument to List<ConfigEntity>.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.BaseEntity;
import com.altevan.moneysdk.entity.ConfigEntity;

import java.util.List;

public class ApiGetConfig extends ApiBase<List<ConfigEntity>> {

    @Override
    public AlteVanRequest getRequest(Context context) {
        AlteVanRequest request = new AlteVanRequest(context, 1001, 2);
        request.setBody(new BaseEntity());
        return request;
    }

}
