// Stand-in for the authorisation library's authentication callback (libauthlib's Java side, which can't be had);
// only the native library called it, so it has no member here.
package com.galnolia.authlib.interfaces;

public interface IAuthenticateCallback {
}
