// Stand-in for the authorisation library (libauthlib) of the pen engine, which can't be had. The check stays in force:
// every authentication is refused.
package com.galnolia.authlib.nativelibs;

import com.galnolia.authlib.bean.VerifyData;
import com.galnolia.authlib.interfaces.IAuthenticateCallback;

public final class AuthenticateLib {

    private AuthenticateLib() {
    }

    public static int Authenticate(VerifyData verifyData, String authId, boolean isAuthIdEnc,
            IAuthenticateCallback callback) {
        return AuthorizeLib.REFUSED;
    }
}
