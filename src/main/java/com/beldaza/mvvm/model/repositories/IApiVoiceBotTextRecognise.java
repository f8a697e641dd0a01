/*
 * Retrofit declarations of the bot service's POST endpoints, each returned as an Rx Single that
 * emits one parsed response or an error. Text, contact-list and slider requests all post to the
 * same recognize path and share the TextRecogniseResponse[] reply, while token update and menu
 * have their own paths.
 */
package com.beldaza.mvvm.model.repositories;

import com.beldaza.mvvm.model.repositories.dto.GetMenuRequest;
import com.beldaza.mvvm.model.repositories.dto.GetMenuResponse;
import com.beldaza.mvvm.model.repositories.dto.MasterScreenContactsRequest;
import com.beldaza.mvvm.model.repositories.dto.MasterScreenSliderRequest;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseRequest;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.dto.UpdateTokenRequest;
import com.beldaza.mvvm.model.repositories.dto.UpdateTokenResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IApiVoiceBotTextRecognise {

    /**
     * The path is relative, so Retrofit resolves it against the configured base URL.
     */
    @POST("recognize/.")
    Single<TextRecogniseResponse[]> sendToBot(@Body TextRecogniseRequest body);

    @POST("recognize/.")
    Single<TextRecogniseResponse[]> sendToBotMasterScreenContactsResult(@Body MasterScreenContactsRequest body);

    @POST("recognize/.")
    Single<TextRecogniseResponse[]> sendToBotMasterScreenSliderResult(@Body MasterScreenSliderRequest body);

    @POST("changetoken")
    Single<UpdateTokenResponse> updateUserToken(@Body UpdateTokenRequest body);

    @POST("menu")
    Single<GetMenuResponse> getMenu(@Body GetMenuRequest body);
}
