package com.zalmevel.teams.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of session search results: its type code, its shown name, the items, and whether
 * the server has more of them.
 */
public class SearchSessionGroup {

    public int type;
    public String name;
    public boolean hasMore;
    public List<UISearchSessionItem> itemList = new ArrayList<>();
}
