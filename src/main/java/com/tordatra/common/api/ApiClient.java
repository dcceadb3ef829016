/*
 * Builds the Retrofit setup for the gateway: an OkHttp client that accepts one host name, uses the
 * platform default trust manager and has long timeouts; a Gson converter limited to @Expose
 * fields; and a base URL resolved through SoapService. init must run before getApi. Each init call
 * builds a fresh client and replaces the shared instance, and getApi then hands out GatewayApi
 * proxies bound to that client.
 */
package com.tordatra.common.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tordatra.common.CipherUtil;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.SoapService;
import com.tordatra.common.ssl.SecureSocketFactory;
import com.tordatra.common.ssl.certs.EmptyCertStore;

import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    private static ApiClient instance;

    /**
     * Decoded once at class load, first from hex to bytes and then by the XOR step; the result
     * gets a trailing slash and is passed to SoapService.gateway as the last argument.
     */
    private static final String baseUrl = CipherUtil.xorDecode(EncodingUtils.decodeHex(
            "E8F5F6F3F7BFA9A8EEE5E5E4F6E3E8ECBEFCFDFCE2B8F7F1EAF0F9FAB2E9F9"
    ));

    private Retrofit retrofit;

    private static OkHttpClient createHttpClient() {

        // This default client is the fallback, so if building the configured client throws, the
        // method still returns a client, but one without the host check, custom socket factory or
        // timeouts.
        OkHttpClient client = new OkHttpClient();

        try {
            client = new OkHttpClient.Builder()
                    // Only the single expected host name is accepted
                    .hostnameVerifier((hostname, session) -> hostname.equalsIgnoreCase(
                            CipherUtil.xorDecode(EncodingUtils.decodeHex(
                                    "E6EDEDECFEEBE0E4A6E4E5E4FAA0EFE9E2F8F1F2BAE1F1"
                            )))
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                    )
                    .sslSocketFactory(SecureSocketFactory.fromCertificates(new EmptyCertStore()), createTrustManager())
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES).build();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is also sent to Crashlytics, so the fallback to the default client
            // shows up in crash reports.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return client;

    }

    @SuppressLint("CustomX509TrustManager")
    private static X509TrustManager createTrustManager() {

        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the platform's installed trusted
            // certificates.
            factory.init((KeyStore) null);

            // Only the first trust manager is used, and it is cast on the assumption that it is an
            // X509 one.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is returned when the factory cannot be created or initialized.
        return null;
    }

    private ApiClient(Context context) {

        OkHttpClient client = createHttpClient();

        // Only fields annotated @Expose are written or read, which is why every field in the
        // request and response models carries it.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        retrofit = new Retrofit.Builder()
                .baseUrl(SoapService.gateway(context, "gateway", baseUrl + "/"))
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Every call builds a new client and overwrites the shared instance; an ApiClient obtained
     * earlier keeps its own Retrofit and client.
     */
    public static synchronized ApiClient init(Context context) {
        instance = new ApiClient(context);
        return instance;
    }

    public GatewayApi getApi() {
        // Each call returns a new proxy over the same Retrofit and client.
        return retrofit.create(GatewayApi.class);
    }
}
