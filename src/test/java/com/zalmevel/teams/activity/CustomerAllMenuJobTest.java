package com.zalmevel.teams.activity;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.logic.AttachmentManage;
import com.zalmevel.teams.logic.CustomerJobsTest;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.RelevanceManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.WatchingManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The customer tab's "All customers" list menu. */
@RunWith(RobolectricTestRunner.class)
public class CustomerAllMenuJobTest extends BackendTestCase {

    @Before
    public void freshManagers() throws Exception {
        CustomerJobsTest.resetManagers(CustomerManage.class, EmployeeManage.class, WatchingManage.class,
                TagManage.class, RelevanceManage.class, AttachmentManage.class);
    }

    /** Picking "All customers" in the tab's list menu lists a colleague's customer too. */
    @Test
    public void allCustomersMenuListsEveryCustomer() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        store.addRecord("customer", demo).data.put("name", "Mine Co");
        store.addRecord("customer", ann).data.put("name", "Other Co");
        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "CustomerFragment");
        OthersModuleActivity activity = Robolectric.buildActivity(OthersModuleActivity.class, intent).setup().get();
        await(() -> shows(laidOut(activity), "Mine Co"));
        assertFalse(shows(laidOut(activity), "Other Co"));

        // The menu's rows can't be made here (their layout lacks the title view): the menu's own
        // listener gets the picked entry, as a row's click hands it on.
        DropDownMenu menu = find(activity.getDropDownLayout(), DropDownMenu.class);
        await(() -> entry(menu, "All customers") != null);
        java.lang.reflect.Field listener = DropDownMenu.class.getDeclaredField("mOnActionMenuItemClickListener");
        listener.setAccessible(true);
        DropDownMenu.ActionMenuItem all = entry(menu, "All customers");
        ((DropDownMenu.IOnActionMenuItemClickListener) listener.get(menu)).onDropDownMenuItemClick(all.menuId, all.menuTitle);
        await(() -> shows(laidOut(activity), "Other Co"));
    }

    private static View laidOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The menu's entry of that title, or null. */
    private static DropDownMenu.ActionMenuItem entry(DropDownMenu menu, String title) {
        for (int i = 0; menu != null; i++) {
            DropDownMenu.ActionMenuItem item;
            try {
                item = menu.getDropDownMenuItem(i);
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
            if (title.equals(item.menuTitle)) {
                return item;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
