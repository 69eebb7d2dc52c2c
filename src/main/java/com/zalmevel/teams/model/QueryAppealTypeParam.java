/*
 * Wraps one QueryAttendAppealTypeParam under attendAppeal, adding one level of nesting; the class
 * is not Serializable.
 */
package com.zalmevel.teams.model;

/*请假单申诉记录实体类*/
public class QueryAppealTypeParam {
    private QueryAttendAppealTypeParam attendAppeal;

    public QueryAttendAppealTypeParam getAttendAppeal() {
        return attendAppeal;
    }

    public void setAttendAppeal(QueryAttendAppealTypeParam attendAppeal) {
        this.attendAppeal = attendAppeal;
    }
}
