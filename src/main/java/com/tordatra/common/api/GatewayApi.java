/*
 * Declares the two gateway POST calls, registration and KYC inquiry; each sends caller-supplied
 * headers with a Gson-serialized body and returns an unexecuted Call that the caller must execute
 * or enqueue.
 */
package com.tordatra.common.api;

import com.tordatra.common.api.request.KYCInquiryRequest;
import com.tordatra.common.api.request.RegistrationRequest;
import com.tordatra.common.api.response.KYCInquiryResponse;
import com.tordatra.common.api.response.RegistrationResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface GatewayApi {

    /**
     * The path is relative, so it is resolved after the base URL's trailing slash.
     */
    @POST("gatewayprod/8tJW3SnJnsdeDMcXHg4R")
    Call<RegistrationResponse> postRegistration(@HeaderMap HashMap<String, String> headers,
                                                @Body RegistrationRequest body);

    @POST("gatewayprod/8ctRjbhxpq9L37V3nPRR")
    Call<KYCInquiryResponse> postKycInquiry(@HeaderMap HashMap<String, String> headers,
                                            @Body KYCInquiryRequest body);
}
