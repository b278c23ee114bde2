package com.galvovo.mcc.repository.http.entity.app;

/**
 * Pop-up ad shown after a successful loan application.
 */
public class DialogBean {
    private String id;
    private String img_url;
    private CloseOrigin close_origin;
    private Active active;

    public String getId() { return id; }
    public String getImg_url() { return img_url; }
    public CloseOrigin getClose_origin() { return close_origin; }
    public Active getActive() { return active; }

    /** Position of the close button. */
    public static class CloseOrigin {
        private String x;
        private String y;

        public String getX() { return x; }
        public String getY() { return y; }
    }

    /** Where a click on the image leads. */
    public static class Active {
        private String skip_code;
        private String url;

        public String getSkip_code() { return skip_code; }
        public String getUrl() { return url; }
    }
}
