package http;

/**
 * HTTP status codes as the downloads read them.
 */
public class HttpCodes {

    /**
     * A 2xx answer: the whole file (200) or the rest of it after a range request (206).
     */
    public static boolean isSuccessful(int code) {
        return code >= 200 && code < 300;
    }
}
