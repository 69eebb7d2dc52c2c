/*
 * Callbacks a presenter uses to show results and toggle the progress bar.
 */
package com.zalmevel.teams.search;

import java.util.List;

public interface MaterialSearchView {

    void renderSearchResult(List<SearchResultItem> employeeInfoList);

    void showProgressBar();

    void hideProgressBar();
}
