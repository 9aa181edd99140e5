/*
 * Holds one caption track: its file URL, language code and label. Only the label can be changed.
 */
package com.alnerix.aquariumstv.shared.models;

import java.io.Serializable;

public class VideoCaption implements Serializable {
    private String src;
    private String srclang;
    private String label;

    public String getSrc() { return src; }
    public String getSrclang() { return srclang; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
