/*
 * Enumerates HTTP failure kinds, each with an integer code; HTTP_ERR_NONE is -1 and
 * HTTP_ERR_OTHERS is 0.
 */
package fusion.mj.communal.utils.http;

public enum HttpErrorType {
    HTTP_ERR_NONE(-1),
    HTTP_ERR_OTHERS(0),
    HTTP_ERR_TIMEOUT(1),
    HTTP_ERR_IO(2),
    HTTP_ERR_URL(3),
    HTTP_ERR_SOCKET(4);

    private int mCode;

    HttpErrorType(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
