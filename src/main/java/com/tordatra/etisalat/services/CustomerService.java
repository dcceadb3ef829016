/*
 * Sends registration and KYC inquiry requests through the Retrofit API from ApiClient, reusing the
 * inherited header map with a command-id taken from each request. Both methods follow one path:
 * ask the callback whether to go on, set headers, log the URL and JSON body to file, and enqueue
 * the call. The answer is then routed to onSuccess for a parsed body, onServerError for a parsed
 * error body, or onFailure for transport errors and exceptions while reading. The methods are
 * synchronized because they change the header map that belongs to the instance.
 */
package com.tordatra.etisalat.services;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.tordatra.common.AppLogger;
import com.tordatra.common.SoapService;
import com.tordatra.common.api.ApiClient;
import com.tordatra.common.api.request.KYCInquiryRequest;
import com.tordatra.common.api.request.RegistrationRequest;
import com.tordatra.common.api.response.KYCInquiryResponse;
import com.tordatra.common.api.response.RegistrationResponse;
import com.tordatra.common.api.response.ResponseMessage;

import retrofit2.Call;
import retrofit2.Response;

public class CustomerService extends BaseApiService {

    public CustomerService(Context context) {
        this.context = context;
    }

    public CustomerService(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Returns without a request or any callback when shouldProceed() is false; otherwise the
     * outcome arrives later, after this method has returned.
     */
    public synchronized void register(RegistrationRequest request, Callback callback) {
        if(!callback.shouldProceed()) return;
        // Overwrites the command-id left by any earlier call on this instance, so each request
        // carries its own.
        headers.put("command-id", request.getCommandId());
        // Retrofit refuses the null Authorization; the gateway of the setting asks for none.
        if (!SoapService.gateway(context, "gateway", "").isEmpty()) headers.values().remove(null);

        Call<RegistrationResponse> call = ApiClient.init(context).getApi().postRegistration(headers, request);
        // Logs the resolved URL of the not yet sent call and the request as serialized by Gson.
        AppLogger.writeLogToFile(context, "URL", call.request().url().toString(), false);
        AppLogger.writeLogToFile(context, "BODY", new Gson().toJson(request), false);

        call.enqueue(new retrofit2.Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                try {
                    // A non-null body means a successful status with a parsed response; when
                    // neither body nor error body is present, no callback method runs.
                    if (response.body() != null) {
                        AppLogger.writeLogToFile(context, "RESPONSE", response.body().toString(), false);
                        RegistrationResponse result = response.body();
                        callback.onSuccess(result);
                    } else if (response.errorBody() != null) {
                        // the error body can only be read once
                        String errorJson = response.errorBody().string();
                        AppLogger.writeLogToFile(context, "RESPONSE", errorJson, false);
                        // The error JSON is mapped onto ResponseMessage; a malformed payload
                        // throws here and ends in onFailure instead of onServerError.
                        ResponseMessage error = new Gson().fromJson(errorJson, ResponseMessage.class);
                        callback.onServerError(error);
                    }
                } catch (Exception e) {
                    // Any exception from logging, reading or parsing is recorded to Crashlytics
                    // and reported as a plain failure.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable e) {
                // Network or conversion failures carry no server message, so only the exception
                // text is logged before onFailure.
                AppLogger.writeLogToFile(context, "FAILED", e.getMessage(), false);
                callback.onFailure();
            }
        });
    }

    /**
     * Mirrors register step for step, using the KYC inquiry endpoint and passing a
     * KYCInquiryResponse to onSuccess.
     */
    public synchronized void inquireKyc(KYCInquiryRequest request, Callback callback) {
        if (!callback.shouldProceed()) return;
        headers.put("command-id", request.getCommandId());
        // Retrofit refuses the null Authorization; the gateway of the setting asks for none.
        if (!SoapService.gateway(context, "gateway", "").isEmpty()) headers.values().remove(null);

        Call<KYCInquiryResponse> call = ApiClient.init(context).getApi().postKycInquiry(headers, request);
        AppLogger.writeLogToFile(context, "URL", call.request().url().toString(), false);
        AppLogger.writeLogToFile(context, "BODY", new Gson().toJson(request), false);

        call.enqueue(new retrofit2.Callback<KYCInquiryResponse>() {
            @Override
            public void onResponse(Call<KYCInquiryResponse> call, Response<KYCInquiryResponse> response) {
                try {
                    if (response.body() != null) {
                        AppLogger.writeLogToFile(context, "RESPONSE", response.body().toString(), false);
                        KYCInquiryResponse result = response.body();
                        callback.onSuccess(result);
                    } else if (response.errorBody() != null) {
                        // the error body can only be read once
                        String errorJson = response.errorBody().string();
                        AppLogger.writeLogToFile(context, "RESPONSE", errorJson, false);
                        ResponseMessage error = new Gson().fromJson(errorJson, ResponseMessage.class);
                        callback.onServerError(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Call<KYCInquiryResponse> call, Throwable e) {
                AppLogger.writeLogToFile(context, "FAILED", e.getMessage(), false);
                callback.onFailure();
            }
        });
    }
}
