// Stand-in for the authorisation library (libauthlib) of the pen engine, which can't be had. The check stays in force:
// every authorisation is refused.
package com.galnolia.authlib.nativelibs;

import com.galnolia.authlib.bean.VerifyData;

public final class AuthorizeLib {

    /** The code of a refused authorisation. */
    public static final int REFUSED = -1;

    private AuthorizeLib() {
    }

    public static int Authorize(VerifyData verifyData, int deviceType, int requestCode) {
        return REFUSED;
    }
}
