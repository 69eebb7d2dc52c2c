package com.zalmevel.teams.adapter;

/**
 * 商机适配器
 */

public class BusInessOpportunityAdapter {
}
