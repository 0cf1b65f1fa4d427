// Stand-in for the Xiaomi cloud SDK's signed request client, which no registry serves. The cloud service is not
// rebuilt: every request fails as it does on a device with no Xiaomi account.
package http;

import java.io.IOException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import request.RequestException;

public final class HttpClient {
    private HttpClient() {
    }

    public static String send(String url, int method, Map<String, String> headers, Map<String, String> body,
            String authHeader) throws IllegalBlockSizeException, BadPaddingException, IOException, RequestException {
        throw new RequestException("no cloud service: signed out");
    }
}
