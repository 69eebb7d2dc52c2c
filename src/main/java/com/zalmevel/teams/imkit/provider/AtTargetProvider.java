package com.zalmevel.teams.imkit.provider;

import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.ChatTarget;

import java.util.List;

/**
 * Lets the user pick whom to @ in a group chat.
 */
public interface AtTargetProvider {

    void getAtTarget(ChatTarget chatTarget, Provider<List<AtTarget>> provider);
}
