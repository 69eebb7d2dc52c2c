package com.zalmevel.app.imlib.domain;

/**
 * The entity (record of a module) a system message is about: module, name, icon, and its link type
 * (ht) and link (hu).
 */
public class EntityInfo {

    public String module;
    public String moduleName;
    public String name;
    public String image;
    public String ht;
    public String hu;
}
