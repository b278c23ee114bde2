package com.galvovo.mcc.repository.http.entity.app;

/**
 * One notice with an id, a position id, a title and a link, all plain strings read through
 * getters.
 */
public class PublicNoticeBean {
    private String id;
    private String position_id;
    private String title;
    private String url;

    public String getId() { return id; }
    public String getPosition_id() { return position_id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
}
