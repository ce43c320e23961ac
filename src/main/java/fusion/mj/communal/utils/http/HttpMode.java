/*
 * Lists the two request methods with codes 1 and 2; toString gives the uppercase HTTP method name.
 */
package fusion.mj.communal.utils.http;

public enum HttpMode {
    Get(1), Post(2);

    private int Code;

    HttpMode(int code) {
        Code = code;
    }

    public int getCode() {
        return Code;
    }

    @Override
    public String toString() {
        if (getCode() == Get.getCode()) {
            return "GET";
        }
        return "POST";
    }
}
