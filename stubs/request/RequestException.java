// Stand-in for the Xiaomi cloud SDK's request failure, which no registry serves.
package request;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
