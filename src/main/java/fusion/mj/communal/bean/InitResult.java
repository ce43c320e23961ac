/*
 * Init reply bean holding an optional notice, a ban flag and an integer debug value on top of
 * BaseResultInfo. The notice type is an inner class, so a notice object can only be created
 * through an enclosing InitResult instance. Both classes are plain field holders with accessors
 * and debug strings.
 */
package fusion.mj.communal.bean;

public class InitResult extends BaseResultInfo{
    private InitNotice init_notice;
    private boolean isBan;
    /**
     * An int rather than a boolean; this class gives no meaning to its values.
     */
    private int is_debug;

    /**
     * Non-static inner class; creating it needs an outer instance, e.g. result.new InitNotice().
     */
    public class InitNotice {
        private String content;
        private String title;
        private String type_id;
        private String notice_cfg;

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getNotice_cfg() {
            return notice_cfg;
        }

        public void setNotice_cfg(String notice_cfg) {
            this.notice_cfg = notice_cfg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * notice_cfg is left out of this string even though it has accessors.
         */
        @Override
        public String toString() {
            return "InitNotice{" +
                    "content='" + content + '\'' +
                    ", title='" + title + '\'' +
                    ", type_id='" + type_id + '\'' +
                    '}';
        }
    }

    public InitNotice getInit_notice() {
        return init_notice;
    }

    public void setInit_notice(InitNotice init_notice) {
        this.init_notice = init_notice;
    }

    public boolean isBan() {
        return isBan;
    }

    public void setBan(boolean ban) {
        isBan = ban;
    }

    public int getIs_debug() {
        return is_debug;
    }

    public void setIs_debug(int is_debug) {
        this.is_debug = is_debug;
    }

    @Override
    public String toString() {
        return "InitResult{" +
                "init_notice=" + init_notice +
                ", isBan=" + isBan +
                ", is_debug=" + is_debug +
                '}';
    }
}
