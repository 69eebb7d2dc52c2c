package com.zalmevel.app.businesskit.common;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Builds the page (fragment) of a home menu when it is opened.
 */
public interface FragmentProvider extends Serializable {
    Fragment newFragment();
}
