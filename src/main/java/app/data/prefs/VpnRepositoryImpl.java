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

import g.m0.e_2;
import g.v;
import g.z;

import j.a0;
import j.b0;
import j.d_2;
import j.f_2;
import j.g0.b.k;
import j.g_2;
import j.s;
import j.w;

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

/**
 * Builds the HTTP client and the API proxy once, in the constructor. A base_url that does not end
 * in / throws IllegalArgumentException here.
 */
public class VpnRepositoryImpl extends ContextHolder implements VpnRepository {

    public final VpnApi api;
    public VpnPreferences preferences;

    public VpnRepositoryImpl(Context context) {
        super(context);
        preferences = new SharedPreferencesStore(context);

        g.n0.a loggingInterceptor = new g.n0.a();
        loggingInterceptor.a_4 = g.n0.a.a_2.BODY;
        z.b_2 httpClientBuilder = new z.b_2();

        // Added before the client is built, so every call made through it passes this interceptor.
        httpClientBuilder.e.add(loggingInterceptor);


        // All four timeouts share this value, 100 seconds each.
        int duration = 100;
        httpClientBuilder.x = e_2.c("timeout", duration, TimeUnit.SECONDS);
        httpClientBuilder.w = e_2.c("timeout", duration, TimeUnit.SECONDS);
        httpClientBuilder.y = e_2.c("timeout", duration, TimeUnit.SECONDS);
        httpClientBuilder.z_2 = e_2.c("timeout", duration, TimeUnit.SECONDS);

        // Build the HTTP client setup with base URL, converters and call adapters
        w platform = w.c;
        ArrayList converterFactories = new ArrayList<>();
        ArrayList callAdapterFactories = new ArrayList<>();
        String baseUrlString = context.getResources().getString(R.string.base_url);
        Objects.requireNonNull(baseUrlString, "baseUrl == null");
        v.a urlBuilder = new v.a();
        urlBuilder.d(null, baseUrlString);
        v baseUrl = urlBuilder.b();
        List<String> pathSegments = baseUrl.f;
        // The last path segment is empty only when the URL ends in /. For example, a path ending
        // in /api/ gives the segments api and an empty string.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        converterFactories.add(new k());
        converterFactories.add(new j.g0.a.a(new i_2()));
        z httpClient = new z(httpClientBuilder);
        Executor callbackExecutor = platform.a();
        ArrayList allCallAdapterFactories = new ArrayList<>(callAdapterFactories);
        j.i_2 defaultCallAdapterFactory = new j.i_2(callbackExecutor);
        allCallAdapterFactories.addAll(platform.a
                ? Arrays.asList(new j.e_2.a[]{g_2.a, defaultCallAdapterFactory})
                : Collections.singletonList(defaultCallAdapterFactory));
        // Capacity covers the two configured converters, the one added first, and one more when
        // platform.a is true.
        ArrayList allConverterFactories = new ArrayList<>(converterFactories.size() + 1 + (platform.a ? 1 : 0));
        // Order is fixed: this factory first, then the configured ones, then s.a only when
        // platform.a holds.
        allConverterFactories.add(new j.c_2());
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(platform.a ? Collections.singletonList(s.a) : Collections.emptyList());
        b0 retrofit = new b0(httpClient, baseUrl, Collections.unmodifiableList(allConverterFactories),
                Collections.unmodifiableList(allCallAdapterFactories), callbackExecutor, false);

        // Validate the API interface and create its proxy
        if (!VpnApi.class.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Walks VpnApi and all its super-interfaces. The first one with type parameters is
        // rejected, and the message names it.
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
            Collections.addAll(pending, candidate.getInterfaces());
        }
        // When retrofit.g is set, every non-static method is processed up front. Default methods
        // are skipped if eagerPlatform.a holds.
        if (retrofit.g) {
            w eagerPlatform = w.c;
            for (Method method : VpnApi.class.getDeclaredMethods()) {
                if (!(eagerPlatform.a && method.isDefault()) && !Modifier.isStatic(method.getModifiers())) {
                    retrofit.b(method);
                }
            }
        }
        // Calls on api go through the a0 handler built from retrofit. The returned d_2 objects are
        // not run here.
        api = (VpnApi) Proxy.newProxyInstance(VpnApi.class.getClassLoader(),
                new Class[]{VpnApi.class}, new a0(retrofit, VpnApi.class));
    }

    @Override
    public d_2<List<Server>> getServers() {
        return api.getServers();
    }

    @Override
    public d_2<Connection> connect(ConnectionRequest request) {
        return api.connect(request);
    }

    @Override
    public void sendFeedback(final FeedbackRequest request) {

        // Each call starts a new thread. The outcome is only logged and never reaches the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                api.sendFeedback(request)
                        .v(new f_2<Void>() {
                            @Override
                            public void a(d_2<Void> call, j.z<Void> response) {
                                b_2.V("sendFeedback: isSuccess: " + response.a());
                            }

                            @Override
                            public void b(d_2<Void> call, Throwable t) {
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
                api.getServers().v(new f_2<List<Server>>() {
                    @Override
                    public void a(d_2<List<Server>> call, j.z<List<Server>> response) {
                        // Only a response where response.a() is true replaces the stored list.
                        // Otherwise the previously saved list stays.
                        if (response.a()){
                            preferences.saveServerList((ArrayList<Server>)response.b);
                        }
                    }

                    @Override
                    public void b(d_2<List<Server>> call, Throwable t) {
                        // Failure is only logged, and the saved server list is left as it was.
                        b_2.V(t.toString());
                    }
                });
            }
        }).start();
    }
}
