/*
 * One certification item as parsed. Tag, status and subtitle are read-only, while type, title, url
 * and showReadContactsTip have setters, so a screen can rewrite or fill those four after parsing.
 */
package com.galvovo.mcc.repository.http.entity.card;

/**
 * One certification item.
 */
public class LiftQuotaDetailBean {
    private int tag;
    private int type;
    private int status;
    private String title;
    private String subtitle;
    private String url;
    // local flag copied from LiftQuotaBean
    private boolean showReadContactsTip;

    public int getTag() { return tag; }
    public int getType() { return type; }
    /**
     * A changed value applies to this instance only, and LiftQuotaBean.getList returns the same
     * list object, so edits show through it.
     */
    public void setType(int type) { this.type = type; }
    public int getStatus() { return status; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubtitle() { return subtitle; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isShowReadContactsTip() { return showReadContactsTip; }
    public void setShowReadContactsTip(boolean showReadContactsTip) { this.showReadContactsTip = showReadContactsTip; }
}
