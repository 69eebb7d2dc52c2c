package com.zalmevel.teams.teamshare.logic.impl;

import com.zalmevel.teams.logic.impl.IBaseCallback;
import com.zalmevel.teams.teamshare.Module.Praise;
import com.zalmevel.teams.teamshare.Module.TeamShare;

import java.util.ArrayList;

/**
 * <p>
 * 团队分享逻辑接口的回调接口。
 * </p>
 */
public interface ITeamShareManageCallback extends IBaseCallback {

	/**
	 * <p>
	 * 创建分享成功的回调方法。
	 * </p>
	 * @param teamId{long} 分享加入的团队id
	 * @param teamShare{TeamShare} 分享实体
	 */
    void onCreateTeamShareSuccess(long teamId, TeamShare teamShare);
    
    /**
     * <p>
     * 获取团队分享成功。
     * </p>
     * @param shares{ArrayList<TeamShare>} 团队分享
     * @param teamId{long} 团队id
     */
    void onGetShareTeamSuccess(ArrayList<TeamShare> shares, long teamId);
    
    /**
     * <p>
     * 点赞成功。
     * </p>
     * @param share{TeamShare} 分享实体
     * @param praise{Praise} 点赞实体
     * @param isPraised{boolean} 是否已经点赞
     * @param teamId{long} 团队id
     */
    void onPraiseSuccess(TeamShare share, Praise praise, boolean isPraised, long teamId);
}
