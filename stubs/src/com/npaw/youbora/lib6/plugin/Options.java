// Stand-in for the NPAW video analytics library, which the registry does not serve: the content
// values that GlobalFuncs.setNPAW hands over.
package com.npaw.youbora.lib6.plugin;

public class Options {
    private String contentId;
    private String contentTitle;
    private String contentResource;
    private boolean contentIsLive;

    public void setContentId(String contentId) { this.contentId = contentId; }
    public void setContentTitle(String contentTitle) { this.contentTitle = contentTitle; }
    public void setContentResource(String contentResource) { this.contentResource = contentResource; }
    public void setContentIsLive(boolean contentIsLive) { this.contentIsLive = contentIsLive; }
}
