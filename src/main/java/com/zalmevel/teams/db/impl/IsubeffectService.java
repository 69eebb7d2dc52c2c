/*
 * Declares storage for subordinate effect records that also serves autocomplete through
 * IAutoCompleteListener. Records are inserted singly or as a list, counted, deleted all at once,
 * and read in pages.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.custom.IAutoCompleteListener;
import com.zalmevel.teams.model.SubordnateEffect;

import java.util.ArrayList;

public interface IsubeffectService extends IAutoCompleteListener {

    public ArrayList<SubordnateEffect> loadSubEffectsByUserId(int offset, int limit);

    public int getSubeffectCount();

    public void deleteAllSubeffects();

    public void insertSubeffect(SubordnateEffect subEffect);

    public void insertSubbeffects(ArrayList<SubordnateEffect> subEffects);

}
