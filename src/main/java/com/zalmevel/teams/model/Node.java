package com.zalmevel.teams.model;

import java.io.Serializable;

public class Node implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private int icon;
    private Node parent;

    /**
     * True when this node is the parent, grandparent, ... of the given node.
     */
    public boolean isAncestorNode(Node node) {
        Node p = node == null ? null : node.parent;
        while (p != null) {
            if (p == this) {
                return true;
            }
            p = p.parent;
        }
        return false;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }
}
