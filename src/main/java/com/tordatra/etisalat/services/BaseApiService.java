/*
 * Keeps the state the API services share: a context, a name and a per-instance header map preset
 * with a JSON content type and an Authorization value decrypted from a hex constant when the
 * instance is built. Subclasses report outcomes through Callback.
 */
package com.tordatra.etisalat.services;

import android.content.Context;

import com.tordatra.common.api.response.ResponseMessage;
import com.tordatra.common.CipherUtil;
import com.tordatra.common.EncodingUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BaseApiService {
    protected String name;
    protected Context context;
    protected HashMap<String, String> headers = new HashMap<String, String>() {
        {
            put("Authorization", CipherUtil.decryptToString(EncodingUtils.decodeHex(
                    "730F4A9CFA0EC11ACBC8DA03337549A6FA0A5437BF37293E357922936A361EF69A30043D63486C74209F01C8DCBF18019EA8544740F24193C141878DA2B58DD0")));
            put("Content-Type", "application/json");
        }
    };

    /**
     * Appends the current epoch milliseconds to the given text, so "REG" gives something like
     * "REG1700000000000".
     */
    public static String withTimestamp(String postfix) {
        return String.format(Locale.getDefault(), "%s%s", postfix, (new Date().getTime()));
    }

    public interface Callback {
        boolean shouldProceed();

        void onSuccess(Object result);

        void onServerError(ResponseMessage response);

        void onFailure();
    }
}
