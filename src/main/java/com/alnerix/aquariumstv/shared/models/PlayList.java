package com.alnerix.aquariumstv.shared.models;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A node of the feed's tree: a page's container, a category, or a playlist of video ids. It is a
 * map key across extras, so two instances with the same entity id are equal.
 */
public class PlayList implements Serializable {
    private String entity_id;
    private String name;
    private String type;
    private String parent_id;
    private int page_id;
    private List<String> videos;

    public String getEntity_id() { return entity_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public String getParent_id() { return parent_id; }
    public int getPage_id() { return page_id; }
    public List<String> getVideos() { return videos; }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayList && Objects.equals(entity_id, ((PlayList) o).entity_id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(entity_id);
    }
}
