/*
 * Builds the SDK's FunnyApiClient for an app id: a FunnyApiClientImpl over the authentication and
 * user-center clients and FunnyClient's access token cache (the one the login answers are saved
 * to). The client handed out is a proxy over it: a call to a method marked @TokenAutoRefresh that
 * fails with HTTP 401 has the access token refreshed (v1/account/refresh_token) and, if that
 * works, is made once more; any other result is returned as it came.
 */
package com.zaldetra.funnysdk.api;

import android.content.Context;
import android.net.Uri;

import com.zaldetra.funnysdk.FunnyApiResponse;
import com.zaldetra.funnysdk.api.internal.FunnyApiClientImpl;
import com.zaldetra.funnysdk.api.internal.TokenAutoRefresh;
import com.zaldetra.funnysdk.internal.nwclient.FunnyAuthenticationApiClient;
import com.zaldetra.funnysdk.internal.nwclient.FunnyUserCenterApiClient;
import com.zaldetra.funnysdk.internal.nwclient.core.FunnyClient;
import com.zaldetra.funnysdk.utils.FunnyLogKt;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class FunnyApiClientBuilder {

    private static final int HTTP_UNAUTHORIZED = 401;

    private final Context context;
    private final String appId;

    public FunnyApiClientBuilder(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public FunnyApiClient build() {
        FunnyApiClientImpl client = new FunnyApiClientImpl(
                appId,
                new FunnyAuthenticationApiClient(
                        context,
                        Uri.parse(FunnyDefaultEnvConfig.getOpenIdDiscoveryDocumentUrl()),
                        Uri.parse(FunnyDefaultEnvConfig.getApiServerBaseUri())),
                FunnyClient.INSTANCE.getAccessTokenCache().getValue(),
                new FunnyUserCenterApiClient(context));
        return (FunnyApiClient) Proxy.newProxyInstance(
                FunnyApiClient.class.getClassLoader(),
                new Class<?>[]{FunnyApiClient.class},
                new TokenAutoRefreshHandler(client));
    }

    private static class TokenAutoRefreshHandler implements InvocationHandler {

        private final FunnyApiClient target;

        TokenAutoRefreshHandler(FunnyApiClient target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = call(method, args);
            if (!isTokenExpired(result) || !isAutoRefresh(method)) {
                return result;
            }
            FunnyApiResponse<?> refreshResponse = target.refreshAccessToken();
            if (!refreshResponse.isSuccess()) {
                FunnyLogKt.logWarn(method.getName() + ": token refresh failed: " + refreshResponse);
                return result;
            }
            return call(method, args);
        }

        private Object call(Method method, Object[] args) throws Throwable {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }

        /**
         * The mark sits on the implementation's methods, not on the interface's.
         */
        private boolean isAutoRefresh(Method method) {
            try {
                return target.getClass().getMethod(method.getName(), method.getParameterTypes())
                        .isAnnotationPresent(TokenAutoRefresh.class);
            } catch (NoSuchMethodException e) {
                return false;
            }
        }

        private static boolean isTokenExpired(Object result) {
            if (!(result instanceof FunnyApiResponse)) {
                return false;
            }
            FunnyApiResponse<?> response = (FunnyApiResponse<?>) result;
            return response.isServerError()
                    && response.getErrorData().getHttpResponseCode() == HTTP_UNAUTHORIZED;
        }
    }
}
