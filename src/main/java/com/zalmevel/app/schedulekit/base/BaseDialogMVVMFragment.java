/*
 * Base full-width dialog fragment that inflates a data-binding layout, attaches the subclass's
 * ViewModel to it, and then calls init. The dialog height is the screen height minus the status
 * bar and a caller-set top offset, so a gap stays above the sheet. Subclasses provide the layout
 * id, the binding variable id and the ViewModel, and back either pops the given navigation stack
 * or finishes the host activity.
 */
package com.zalmevel.app.schedulekit.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavController;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;

public abstract class BaseDialogMVVMFragment<V extends ViewDataBinding, VM extends ViewModel>
        extends DialogFragment {
    protected V binding;
    protected VM viewModel;
    protected IThemeUtilsService themeUtils;

    /**
     * Pixels left empty above the dialog; 0 unless setTopOffset is called before the dialog is
     * created.
     */
    private int topOffset;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // themeUtils stays null when the host activity is not a BaseUIActivity, so subclasses must
        // check it before use.
        if (getActivity() instanceof BaseUIActivity) {
            themeUtils = ((BaseUIActivity) getActivity()).themeUtils;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AppCompatDialog(requireContext(), R.style.coop_Transparent_Bottom_Sheet_Style);
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置顶部留空区域
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // Android requires window features to be requested before content is added, which is
            // why this runs while the dialog is still empty.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // For example, a 2400 px screen with an 80 px status bar and a topOffset of 200 gives
            // 2400 - 80 - 200 = 2120 px.
            int dialogHeight = CooperateKitUtil.getScreenHeight(requireContext()) - CooperateKitUtil.getStatusBarHeight(requireContext()) - topOffset;
            // A computed height of exactly 0 falls back to MATCH_PARENT instead of a zero-height
            // window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dialogHeight);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When inflate yields no binding, the view comes from the superclass and the ViewModel is
        // never attached.
        binding = DataBindingUtil.inflate(inflater, initContentView(), container, false);
        if (binding != null) {
            return binding.getRoot();
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding and ViewModel are set up before init, so subclass init code can use both fields.
        initViewModelAndDataBinding();

        init(view, savedInstanceState);
    }

    private void initViewModelAndDataBinding() {
        int variableId = initVariableId();
        viewModel = initViewModel();
        if (binding != null) {
            // Setting the fragment as lifecycle owner lets LiveData used in the layout update the
            // views.
            binding.setLifecycleOwner(this);
            // 关联ViewModel
            if (viewModel != null) {
                // A null ViewModel leaves the layout variable unset.
                binding.setVariable(variableId, viewModel);
            }
        }
    }

    /**
     * 初始化布局控件
     *
     * @param view               根view
     * @param savedInstanceState 上一次状态数据
     */
    public abstract void init(View view, @Nullable Bundle savedInstanceState);

    /**
     * 初始化ContentView
     *
     * @return Layout id
     */
    public abstract int initContentView();

    /**
     * 初始化ViewModel的id
     *
     * @return Variable id
     */
    public abstract int initVariableId();

    /**
     * 初始化ViewModel
     *
     * @return ViewModel
     */
    public abstract VM initViewModel();

    /**
     * Read only in onCreateDialog, so a call after the dialog exists does not resize it.
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void back(NavController navController) {
        if (navController == null) {
            return;
        }
        // popBackStack returns false when there is nothing to pop; the host activity is then
        // finished instead.
        if (!navController.popBackStack()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
