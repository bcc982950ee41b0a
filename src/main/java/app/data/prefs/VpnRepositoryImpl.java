/*
 * Builds a Retrofit client for the VpnApi interface against the base URL held in string resources,
 * and exposes its calls as the repository. getServers and connect return Call objects that have
 * not run yet. sendFeedback and refreshServers enqueue their requests from a new thread, and the
 * results arrive in callbacks on the main thread. refreshServers writes a successful server list
 * into the SharedPreferencesStore created in the constructor. Construction throws if the base URL
 * lacks a trailing slash, or if VpnApi or any of its superinterfaces is not a non-generic
 * interface.
 */
package app.data.prefs;

import android.content.Context;

import app.core.contract.VpnApi;
import app.core.contract.VpnPreferences;
import app.core.contract.VpnRepository;

import c.h.b.b_2;

import com.jaldanor.cakevpn.R;
import com.jaldanor.cakevpn.core.models.Connection;
import com.jaldanor.cakevpn.core.models.ConnectionRequest;
import com.jaldanor.cakevpn.core.models.FeedbackRequest;
import com.jaldanor.cakevpn.core.models.Server;

import d.d.e.i_2;

import androidx.core.content.ContextCompat;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class VpnRepositoryImpl extends ContextHolder implements VpnRepository {

    public final VpnApi api;
    /**
     * Not final, so replacing it changes where refreshServers saves the list.
     */
    public VpnPreferences preferences;

    public VpnRepositoryImpl(Context context) {
        super(context);
        preferences = new SharedPreferencesStore(context);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level writes full request and response headers and bodies to the log, feedback
        // content included.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        httpClientBuilder.addInterceptor(loggingInterceptor);


        // One 100-second limit covers connect, read, write and the whole call; an enqueued call
        // that runs past it ends in onFailure.
        int duration = 100;
        httpClientBuilder.connectTimeout(duration, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(duration, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(duration, TimeUnit.SECONDS);
        httpClientBuilder.callTimeout(duration, TimeUnit.SECONDS);

        // Build the HTTP client setup with base URL, converters and call adapters
        ArrayList converterFactories = new ArrayList<>();
        // Left empty, so only Retrofit's built-in call adapters apply; the interface methods used
        // here return Call.
        ArrayList callAdapterFactories = new ArrayList<>();
        String baseUrlString = context.getResources().getString(R.string.base_url);
        Objects.requireNonNull(baseUrlString, "baseUrl == null");
        // HttpUrl.get throws IllegalArgumentException when the resource string is not a valid URL.
        HttpUrl baseUrl = HttpUrl.get(baseUrlString);
        List<String> pathSegments = baseUrl.pathSegments();
        // Retrofit resolves relative paths against the base URL. A base path of /api/ plus servers
        // gives /api/servers, but /api plus servers would give /servers. A trailing slash leaves
        // an empty last segment, so that URL passes.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        // Retrofit tries converters in registration order, so scalars handles String and primitive
        // bodies before Gson would take them.
        converterFactories.add(ScalarsConverterFactory.create());
        converterFactories.add(GsonConverterFactory.create());
        OkHttpClient httpClient = httpClientBuilder.build();
        // Callbacks run on the main thread, as Retrofit does on a phone.
        Executor callbackExecutor = ContextCompat.getMainExecutor(context);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().client(httpClient).baseUrl(baseUrl)
                .callbackExecutor(callbackExecutor);
        retrofitBuilder.converterFactories().addAll(converterFactories);
        retrofitBuilder.callAdapterFactories().addAll(callAdapterFactories);
        Retrofit retrofit = retrofitBuilder.build();

        // Validate the API interface and create its proxy
        if (!VpnApi.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Breadth-first walk over VpnApi and its superinterfaces that throws on the first one
        // declaring type parameters, and ends once no interface is left in the queue.
        ArrayDeque<Class<?>> pending = new ArrayDeque<>(1);
        pending.add(VpnApi.class);
        while (!pending.isEmpty()) {
            Class<?> candidate = pending.removeFirst();
            if (candidate.getTypeParameters().length != 0) {
                StringBuilder message = new StringBuilder("Type parameters are unsupported on ");
                message.append(candidate.getName());
                if (candidate != VpnApi.class) {
                    message.append(" which is an interface of ");
                    message.append(VpnApi.class.getName());
                }
                throw new IllegalArgumentException(message.toString());
            }
            // Queues the superinterfaces for the same check; an interface reached by two paths is
            // only checked twice.
            Collections.addAll(pending, candidate.getInterfaces());
        }
        // Calls on api go through the proxy built from retrofit. The returned Call objects are
        // not run here.
        api = retrofit.create(VpnApi.class);
    }

    @Override
    public Call<List<Server>> getServers() {
        // Returns the Call without running it; the caller must execute or enqueue it, and a
        // Retrofit Call can run only once.
        return api.getServers();
    }

    @Override
    public Call<Connection> connect(ConnectionRequest request) {
        return api.connect(request);
    }

    @Override
    public void sendFeedback(final FeedbackRequest request) {

        // enqueue does not block the caller, so this thread only issues the request and ends; the
        // callbacks still run through the main-thread callbackExecutor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                api.sendFeedback(request)
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // The outcome is only passed to b_2.V; nothing is retried or
                                // stored, so failed feedback is dropped.
                                b_2.V("sendFeedback: isSuccess: " + response.isSuccessful());
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                b_2.V("sendFeedback: failed error: " + t);
                            }
                        });
            }
        }).start();
    }

    @Override
    public void refreshServers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses a new Call each time, because a Retrofit Call that has already been
                // enqueued cannot be enqueued again.
                api.getServers().enqueue(new Callback<List<Server>>() {
                    @Override
                    public void onResponse(Call<List<Server>> call, Response<List<Server>> response) {
                        // Only a response where response.isSuccessful() is true replaces the stored list.
                        // Otherwise the previously saved list stays.
                        if (response.isSuccessful()){
                            // The cast expects the converter to have built an ArrayList. A
                            // successful response with a null body saves null and so clears the
                            // stored list.
                            preferences.saveServerList((ArrayList<Server>)response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Server>> call, Throwable t) {
                        // Network and conversion failures leave the stored list as it was.
                        b_2.V(t.toString());
                    }
                });
            }
        }).start();
    }
}
