/*
 * Plain holder for two ids (cid and pid), a path, a depth and a relation type. toString prints all
 * of them as one brace-wrapped line.
 */
package com.zalmevel.teams.model;

import com.zalmevel.teams.model.enumeration.EmployeeRelationType;

public class EmployeeRelation {
    public String cid;
    public String pid;
    public String path;
    public int depth;
    public EmployeeRelationType relationType;

    @Override
    public String toString() {
        // Throws NullPointerException when relationType is null, because name() is called on it.
        return "{cid: " + cid + ", pid: " + pid + ", depth: " + depth + ", type: " + relationType.name() +", path: " + path + "}";
    }
}
