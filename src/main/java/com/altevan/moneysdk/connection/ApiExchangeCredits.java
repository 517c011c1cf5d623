/*
 * Builds the credits-exchange request: a constructor fills this instance's CreditsExchange body,
 * and getRequest attaches that body to an AlteVanRequest created with 4002 and 2.
 */
package com.altevan.moneysdk.connection;

import android.content.Context;

import com.altevan.moneysdk.entity.CreditsEntity;
import com.altevan.moneysdk.entity.CreditsExchange;

public class ApiExchangeCredits extends ApiBase<CreditsEntity> {

    /**
     * Created along with each instance, so every ApiExchangeCredits sends its own body.
     */
    private CreditsExchange creditsExchange = new CreditsExchange();

    /**
     * Leaves address as CreditsExchange initializes it; only the four-argument constructor also
     * sets address.
     */
    public ApiExchangeCredits(int itemId, String name, String account) {
        creditsExchange.itemId = itemId;
        creditsExchange.name = name;
        creditsExchange.account = account;
    }

    public ApiExchangeCredits(int goodsId, String name, String account, String address) {
        creditsExchange.itemId = goodsId;
        creditsExchange.name = name;
        creditsExchange.account = account;
        creditsExchange.address = address;
    }

    @Override
    public AlteVanRequest getRequest(Context context) {
        AlteVanRequest request = new AlteVanRequest(context, 4002, 2);
        request.setBody(creditsExchange);
        return request;
    }

}
