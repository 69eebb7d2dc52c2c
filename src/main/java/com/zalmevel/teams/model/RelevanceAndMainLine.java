/*
 * Serializable pair of lists: Mainline entries and Relevance links. Both are stored and returned
 * by reference without copying, and each stays null until its setter runs.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RelevanceAndMainLine implements Serializable {
    private ArrayList<Mainline> mainlines;
    private ArrayList<Relevance> relevances;

    public ArrayList<Mainline> getMainlines() {
        return mainlines;
    }

    public void setMainlines(ArrayList<Mainline> mainlines) {
        this.mainlines = mainlines;
    }

    public ArrayList<Relevance> getRelevances() {
        return relevances;
    }

    public void setRelevances(ArrayList<Relevance> relevances) {
        this.relevances = relevances;
    }
}
