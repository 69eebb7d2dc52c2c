/*
 * Actions the search screen forwards: typed or submitted queries, item taps, teardown.
 */
package com.zalmevel.teams.search;

public interface MaterialSearchPresenter {

    void onQueryTextChange(CharSequence newText);

    void onQueryTextSubmit(CharSequence query);

    void onItemClick(SearchResultItem item);

    void onDestroy();
}
