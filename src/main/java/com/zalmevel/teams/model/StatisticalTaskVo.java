package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticalTaskVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private List<StatisticalTaskVo.RankItem> list;

    public StatisticalTaskVo() {
    }

    /**
     * The rank rows of a "statisticsByRank" array (userId, userName, rank), for the given type.
     */
    public StatisticalTaskVo(JSONArray array, String type) {
        this.type = type;
        this.list = new ArrayList<RankItem>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    RankItem item = new RankItem();
                    item.userId = object.optString("userId");
                    item.userName = object.optString("userName");
                    item.rank = object.optString("rank");
                    list.add(item);
                }
            }
        }
    }

    public String getType() {
        return type;
    }

    public List<StatisticalTaskVo.RankItem> getList() {
        return list;
    }

    public static class RankItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private String userId;
        private String userName;
        private String rank;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getRank() {
            return rank;
        }
    }
}
