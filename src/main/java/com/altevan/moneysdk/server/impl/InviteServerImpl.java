/*
 * Wraps three invitation requests: a paged list of invite details, the current invitation, and
 * submitting an invite code. Each request is an Api object that is given a listener and then
 * posted with the context. Each listener is a static adapter that holds the caller's
 * SHExchangeCallback and forwards success and error to it when it is non-null. The adapters for
 * details and code submission also forward onFinished. The invitation adapter does not override
 * it, so that callback's onFinished is not called from here.
 */
package com.altevan.moneysdk.server.impl;

import android.content.Context;

import com.altevan.moneysdk.api.SHExchangeCallback;
import com.altevan.moneysdk.connection.ApiError;
import com.altevan.moneysdk.connection.ApiInvitation;
import com.altevan.moneysdk.connection.ApiInviteDetail;
import com.altevan.moneysdk.connection.ApiListener;
import com.altevan.moneysdk.connection.ApiSubmitInviteCode;
import com.altevan.moneysdk.connection.AlteVanResponse;
import com.altevan.moneysdk.entity.Invitation;
import com.altevan.moneysdk.entity.InviteDetail;
import com.altevan.moneysdk.server.InviteServer;

import java.util.List;

public class InviteServerImpl implements InviteServer {

    @Override
    public void queryInviteDetails(final Context context, int pageNo, int pageSize,
                                   final SHExchangeCallback<List<InviteDetail>> callback) {
        // pageNo and pageSize are handed unchanged to ApiInviteDetail, which decides their base
        // and range.
        ApiInviteDetail taskInviteDetail = new ApiInviteDetail(pageNo, pageSize);
        taskInviteDetail.setApiListener(new OnQueryInviteDetailListener(callback));
        taskInviteDetail.post(context);
    }

    @Override
    public void queryInvitation(final Context context, final SHExchangeCallback<Invitation> callback) {
        ApiInvitation taskInvitation = new ApiInvitation();
        taskInvitation.setApiListener(new OnQueryInviteListener(callback));
        taskInvitation.post(context);
    }

    @Override
    public void submitInviteCode(Context context, String inviteCode,
                                 final SHExchangeCallback<Void> callback) {
        // The code is passed as given; no emptiness check happens before the request is posted.
        ApiSubmitInviteCode taskSubmitInviteCode = new ApiSubmitInviteCode(inviteCode);
        taskSubmitInviteCode.setApiListener(new OnSubmitInviteCodeListener(callback));
        taskSubmitInviteCode.post(context);

    }

    /**
     * As a static nested class, this listener keeps a reference only to the callback and none to
     * InviteServerImpl.
     */
    private static class OnQueryInviteDetailListener extends ApiListener<List<InviteDetail>> {
        public SHExchangeCallback<List<InviteDetail>> mCallback;

        OnQueryInviteDetailListener(SHExchangeCallback<List<InviteDetail>> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(List<InviteDetail> entity, AlteVanResponse rawResponse, Object tag) {
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(List<InviteDetail> entity, AlteVanResponse response, ApiError errors) {
            if (mCallback != null) {
                // errors.code goes through as is, together with a readable message built by
                // ApiError.getErrorMsg.
                mCallback.onError(errors.code, ApiError.getErrorMsg(errors));
            }
            // The caller is notified before the base class handles the error.
            super.onError(entity, response, errors);
        }

        @Override
        public void onFinished(ApiError error) {
            super.onFinished(error);
            if (mCallback != null) {
                mCallback.onFinished(ApiError.getErrorMsg(error));
            }
        }
    }

    /**
     * Forwards only success and error; finish events are left to the ApiListener base class.
     */
    private static class OnQueryInviteListener extends ApiListener<Invitation> {
        public SHExchangeCallback<Invitation> mCallback;

        OnQueryInviteListener(SHExchangeCallback<Invitation> callback) {
            mCallback = callback;
        }

        @Override
        public void onSucceed(Invitation entity, AlteVanResponse rawResponse, Object tag) {
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(Invitation entity, AlteVanResponse response, ApiError errors) {
            if (mCallback != null) {
                mCallback.onError(errors.code, ApiError.getErrorMsg(errors));
            }
            super.onError(entity, response, errors);
        }
    }

    private static class OnSubmitInviteCodeListener extends ApiListener<Void> {
        public SHExchangeCallback<Void> mCallback;

        OnSubmitInviteCodeListener(SHExchangeCallback<Void> callback) {
            mCallback = callback;
        }

        /**
         * The entity type is Void, so the callback always receives null on success; only the fact
         * of success carries information.
         */
        @Override
        public void onSucceed(Void entity, AlteVanResponse rawResponse, Object tag) {
            if (mCallback != null) {
                mCallback.onSucceed(entity);
            }
        }

        @Override
        public void onError(Void entity, AlteVanResponse response, ApiError errors) {
            if (mCallback != null) {
                mCallback.onError(errors.code, ApiError.getErrorMsg(errors));
            }
            super.onError(entity, response, errors);
        }

        @Override
        public void onFinished(ApiError error) {
            // Base handling runs first, then the callback receives the finish message.
            super.onFinished(error);
            if (mCallback != null) {
                mCallback.onFinished(ApiError.getErrorMsg(error));
            }
        }
    }
}
