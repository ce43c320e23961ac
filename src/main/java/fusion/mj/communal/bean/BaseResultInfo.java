/*
 * Holds the server's common response envelope: a status code, a message, and a block whose d field
 * carries encrypted data and whose ts field carries its salt. Because code starts at -1, an
 * envelope whose JSON lacks code, or one never filled, is never read as success.
 */
package fusion.mj.communal.bean;

/**
 * 服务器返回的通用结构 {"code":0,"msg":"","data":{"d":"密文","ts":"盐"}}
 */
public class BaseResultInfo implements IResponse {
    /**
     * 默认-1，请求失败或解析失败时不会被当作成功
     */
    private int code = -1;
    private String msg;
    /**
     * Stays null until set, so callers must check getData before reading d or ts.
     */
    private Ciphertext data;

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setData(Ciphertext data) {
        this.data = data;
    }

    @Override
    public Ciphertext getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResultInfo{code=" + code + ", msg=" + msg + ", data=" + data + '}';
    }

    /**
     * 密文 d 与盐 ts，解密后 d 存放明文
     */
    public static class Ciphertext {
        private String d;
        private String ts;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getTs() {
            return ts;
        }

        @Override
        public String toString() {
            return "Ciphertext{d=" + d + ", ts=" + ts + '}';
        }
    }
}
