// Stand-in for the Xiaomi cloud SDK's auth-header helper, which no registry serves: the header is the token itself,
// and no token (signed out) gives no header.
package auth;

public final class AuthHeaders {
    private AuthHeaders() {
    }

    public static String authHeader(String extToken) {
        return extToken;
    }
}
