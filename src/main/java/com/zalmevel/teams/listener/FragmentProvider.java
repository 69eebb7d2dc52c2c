/*
 * Serializable factory that hands out a Fragment from newFragment.
 */
package com.zalmevel.teams.listener;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public interface FragmentProvider extends Serializable{
    Fragment newFragment();
}
