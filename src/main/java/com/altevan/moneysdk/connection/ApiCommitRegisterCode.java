/*
 * Builds the request that submits a register code; the code given to the constructor is sent as
 * register_code in the body on every getRequest call.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.RegisterEntity;

public class ApiCommitRegisterCode extends ApiBase<Object> {
    private String mCode;

    public ApiCommitRegisterCode(String code) {
        mCode = code;
    }

    @Override
    public AlteVanRequest getRequest(Context context) {
        AlteVanRequest request = new AlteVanRequest(context, 2004, 2);
        RegisterEntity entity = new RegisterEntity();
        entity.register_code = mCode;
        request.setBody(entity);
        return request;
    }
}
