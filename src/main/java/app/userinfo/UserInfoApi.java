/*
 * Sends an asynchronous GET to user/get_simple_userinfo with the inherited token and the
 * parameters from composeParams; requestUserInfo returns at once, and the result reaches the
 * IUiListener through a ResponseListener wrapper.
 */
package app.userinfo;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

import app.api.ApiBase;
import app.auth.AuthToken;
import context.ContextHolder;
import app.common.HttpRequester;

public class UserInfoApi extends ApiBase {
    public UserInfoApi(Context context, AuthToken token) {
        super(token);
    }

    public void requestUserInfo(IUiListener listener) {
        Bundle params = composeParams();
        ApiBase.ResponseListener responseListener = new ApiBase.ResponseListener(listener);
        HttpRequester.requestAsync(this.token, ContextHolder.get(), "user/get_simple_userinfo", params, "GET", responseListener);
    }
}
