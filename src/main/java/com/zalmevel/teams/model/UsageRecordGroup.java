/*
 * Named bucket of UsageRecords; both fields start non-null and empty.
 */
package com.zalmevel.teams.model;

import java.util.ArrayList;
import java.util.List;

public class UsageRecordGroup {
    public String           groupName = "";
    public List<UsageRecord> recordList = new ArrayList<>();
}
