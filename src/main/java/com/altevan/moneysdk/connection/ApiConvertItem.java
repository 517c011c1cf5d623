/*
 * Builds the paged request for convertible items. Offset is clamped to at least 0 and size to at
 * least 1, so (-5, 0) sends offset 0 and size 1.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.ConvertItem;

import java.util.List;

public class ApiConvertItem extends ApiBase<List<ConvertItem>> {
    private ConvertItem item;

    public ApiConvertItem(int offset, int size) {
        item = new ConvertItem();
        item.offset = offset <= 0 ? 0 : offset;
        item.size = size <= 1 ? 1 : size;
    }

    @Override
    public AlteVanRequest getRequest(Context context) {
        AlteVanRequest request = new AlteVanRequest(context, 4000, 2);
        request.setBody(item);
        return request;
    }
}
