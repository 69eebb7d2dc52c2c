package com.zalmevel.app.util.dialog;

/**
 * The base dialog fragment of com.zalmevel.app.imkit.fragment.BaseDialogFragment (show and dismiss
 * that do not throw after the activity state is saved) under the name that the app modules import.
 */
public class BaseDialogFragment extends com.zalmevel.app.imkit.fragment.BaseDialogFragment {
}
