/*
 * Groups resolveSearchType returns; transformSearchParam picks an encoding by them.
 */
package com.zalmevel.teams.model;

public enum SearchEquationType {
    string, email, date, phone,
    number, money, radio, multiSelect, unknown
}
