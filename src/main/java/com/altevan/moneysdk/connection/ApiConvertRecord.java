/*
 * Builds the paged request for conversion records. The constructor clamps offset to 0 or more and
 * size to 1 or more, so (3, -2) sends offset 3 and size 1.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.ConvertRecord;

import java.util.List;

public class ApiConvertRecord extends ApiBase<List<ConvertRecord>> {
    private ConvertRecord record;

    public ApiConvertRecord(int offset, int size) {
        record = new ConvertRecord();
        record.offset = offset <= 0 ? 0 : offset;
        record.size = size <= 1 ? 1 : size;
    }

    @Override
    public AlteVanRequest getRequest(Context context) {
        AlteVanRequest request = new AlteVanRequest(context, 4001, 2);
        request.setBody(record);
        return request;
    }
}
