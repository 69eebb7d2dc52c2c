/*
 * Maps the app's layout resource ids to the binding classes that wrap inflated views of those
 * layouts, and maps tags and variable ids back to layout ids or names. A layout id is first turned
 * into a small local number through INTERNAL_LAYOUT_ID_LOOKUP; a switch on that number then checks
 * the root view's tag and builds the matching binding. getLayoutId runs the other way, from a tag
 * string to a layout id, through InnerLayoutIdLookup, and convertBrIdToString reads names from
 * InnerBrLookup. All three tables are filled in static initializers when their class loads, and
 * the code here only reads them after that. collectDependencies supplies the data binding
 * library's base adapters mapper to sit beside this one.
 */
package com.zalmevel.app.schedulekit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.databinding.CoopActivityTestLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentArrangeListLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentCreateLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentCustomRepeatSettingLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentDataSubscribeSettingLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentDateTimeMainBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentDefaultRemindTimeSettingLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentDetailLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentEndRepeatSettingLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentGroupSettingLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentMainLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentMemoListLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentRemindSettingLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentRepeatSettingLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentSettingMainLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopItemArrangeListLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopItemCommonSelectLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopItemDaySelectLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopItemMemoListLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopItemMonthSelectLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopItemNoteGroupSettingLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopItemTestLayoutBindingImpl;
import com.zalmevel.app.schedulekit.databinding.CoopLayoutDetailLocationBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, so separate instances answer every lookup the same way from the shared
 * static tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run densely from 1 to 23 and serve as the switch labels in getDataBinder. 0 is
   * deliberately left unused, because SparseIntArray.get returns 0 for a key it does not hold, and
   * 0 therefore has to mean "not one of this class's layouts".
   */
  private static final int LAYOUT_COOPACTIVITYTESTLAYOUT = 1;

  private static final int LAYOUT_COOPFRAGMENTARRANGELISTLAYOUT = 2;

  private static final int LAYOUT_COOPFRAGMENTCREATELAYOUT = 3;

  private static final int LAYOUT_COOPFRAGMENTCUSTOMREPEATSETTINGLAYOUT = 4;

  private static final int LAYOUT_COOPFRAGMENTDATASUBSCRIBESETTINGLAYOUT = 5;

  private static final int LAYOUT_COOPFRAGMENTDATETIMEMAIN = 6;

  private static final int LAYOUT_COOPFRAGMENTDEFAULTREMINDTIMESETTINGLAYOUT = 7;

  private static final int LAYOUT_COOPFRAGMENTDETAILLAYOUT = 8;

  private static final int LAYOUT_COOPFRAGMENTENDREPEATSETTINGLAYOUT = 9;

  private static final int LAYOUT_COOPFRAGMENTGROUPSETTINGLAYOUT = 10;

  private static final int LAYOUT_COOPFRAGMENTMAINLAYOUT = 11;

  private static final int LAYOUT_COOPFRAGMENTMEMOLISTLAYOUT = 12;

  private static final int LAYOUT_COOPFRAGMENTREMINDSETTINGLAYOUT = 13;

  private static final int LAYOUT_COOPFRAGMENTREPEATSETTINGLAYOUT = 14;

  private static final int LAYOUT_COOPFRAGMENTSETTINGMAINLAYOUT = 15;

  private static final int LAYOUT_COOPITEMARRANGELISTLAYOUT = 16;

  private static final int LAYOUT_COOPITEMCOMMONSELECTLAYOUT = 17;

  private static final int LAYOUT_COOPITEMDAYSELECTLAYOUT = 18;

  private static final int LAYOUT_COOPITEMMEMOLISTLAYOUT = 19;

  private static final int LAYOUT_COOPITEMMONTHSELECTLAYOUT = 20;

  private static final int LAYOUT_COOPITEMNOTEGROUPSETTINGLAYOUT = 21;

  private static final int LAYOUT_COOPITEMTESTLAYOUT = 22;

  private static final int LAYOUT_COOPLAYOUTDETAILLOCATION = 23;

  /**
   * Keyed by R.layout resource id, valued by the local ids above. The initial capacity of 23
   * equals the number of entries put into it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

  static {
    // Adding a layout means changing four places together: a new local id constant, a put here, a
    // case in the single-view getDataBinder, and an entry with the same tag string in
    // InnerLayoutIdLookup. If one is skipped, the layout either returns null from getDataBinder or
    // fails its tag check.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_activity_test_layout, LAYOUT_COOPACTIVITYTESTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_arrange_list_layout, LAYOUT_COOPFRAGMENTARRANGELISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_create_layout, LAYOUT_COOPFRAGMENTCREATELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_custom_repeat_setting_layout, LAYOUT_COOPFRAGMENTCUSTOMREPEATSETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_data_subscribe_setting_layout, LAYOUT_COOPFRAGMENTDATASUBSCRIBESETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_date_time_main, LAYOUT_COOPFRAGMENTDATETIMEMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_default_remind_time_setting_layout, LAYOUT_COOPFRAGMENTDEFAULTREMINDTIMESETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_detail_layout, LAYOUT_COOPFRAGMENTDETAILLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_end_repeat_setting_layout, LAYOUT_COOPFRAGMENTENDREPEATSETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_group_setting_layout, LAYOUT_COOPFRAGMENTGROUPSETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_main_layout, LAYOUT_COOPFRAGMENTMAINLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_memo_list_layout, LAYOUT_COOPFRAGMENTMEMOLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_remind_setting_layout, LAYOUT_COOPFRAGMENTREMINDSETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_repeat_setting_layout, LAYOUT_COOPFRAGMENTREPEATSETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_fragment_setting_main_layout, LAYOUT_COOPFRAGMENTSETTINGMAINLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_item_arrange_list_layout, LAYOUT_COOPITEMARRANGELISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_item_common_select_layout, LAYOUT_COOPITEMCOMMONSELECTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_item_day_select_layout, LAYOUT_COOPITEMDAYSELECTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_item_memo_list_layout, LAYOUT_COOPITEMMEMOLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_item_month_select_layout, LAYOUT_COOPITEMMONTHSELECTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_item_note_group_setting_layout, LAYOUT_COOPITEMNOTEGROUPSETTINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_item_test_layout, LAYOUT_COOPITEMTESTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coop_layout_detail_location, LAYOUT_COOPLAYOUTDETAILLOCATION);
  }

  /**
   * Builds the binding for one root view. Example: for R.layout.coop_fragment_main_layout the
   * lookup gives 11, and the view's tag must equal "layout/coop_fragment_main_layout_0" to get a
   * CoopFragmentMainLayoutBindingImpl. The tag "layout/coop_fragment_main_layout_1" throws an
   * IllegalArgumentException, and a layout id missing from the table returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here rather than an exception, which the check below turns into
    // a null result.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only layouts registered in the table reach the tag checks. Others fall through to null, so a
    // caller can try a different mapper.
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so every known layout needs a tagged root view. A null
      // tag is an error, not a miss, and it throws a RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case returns or throws, so no case falls through into the next one. The only way past
      // this switch is a local id with no case. The table holds only the 23 ids that have cases,
      // so that does not happen with the current entries.
      switch(localizedLayoutId) {
        case  LAYOUT_COOPACTIVITYTESTLAYOUT: {
          // The tag is compared with equals on the literal, so a tag of any type other than
          // String, or any other suffix, fails the check. The literal must match the key for the
          // same layout in InnerLayoutIdLookup.
          if ("layout/coop_activity_test_layout_0".equals(tag)) {
            return new CoopActivityTestLayoutBindingImpl(component, view);
          }
          // The message includes the received tag, so a mismatch between the inflated view and the
          // requested layout id can be seen in the exception.
          throw new IllegalArgumentException("The tag for coop_activity_test_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTARRANGELISTLAYOUT: {
          if ("layout/coop_fragment_arrange_list_layout_0".equals(tag)) {
            return new CoopFragmentArrangeListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_arrange_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTCREATELAYOUT: {
          if ("layout/coop_fragment_create_layout_0".equals(tag)) {
            return new CoopFragmentCreateLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_create_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTCUSTOMREPEATSETTINGLAYOUT: {
          if ("layout/coop_fragment_custom_repeat_setting_layout_0".equals(tag)) {
            return new CoopFragmentCustomRepeatSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_custom_repeat_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTDATASUBSCRIBESETTINGLAYOUT: {
          if ("layout/coop_fragment_data_subscribe_setting_layout_0".equals(tag)) {
            return new CoopFragmentDataSubscribeSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_data_subscribe_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTDATETIMEMAIN: {
          if ("layout/coop_fragment_date_time_main_0".equals(tag)) {
            return new CoopFragmentDateTimeMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_date_time_main is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTDEFAULTREMINDTIMESETTINGLAYOUT: {
          if ("layout/coop_fragment_default_remind_time_setting_layout_0".equals(tag)) {
            return new CoopFragmentDefaultRemindTimeSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_default_remind_time_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTDETAILLAYOUT: {
          if ("layout/coop_fragment_detail_layout_0".equals(tag)) {
            return new CoopFragmentDetailLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_detail_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTENDREPEATSETTINGLAYOUT: {
          if ("layout/coop_fragment_end_repeat_setting_layout_0".equals(tag)) {
            return new CoopFragmentEndRepeatSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_end_repeat_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTGROUPSETTINGLAYOUT: {
          if ("layout/coop_fragment_group_setting_layout_0".equals(tag)) {
            return new CoopFragmentGroupSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_group_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTMAINLAYOUT: {
          if ("layout/coop_fragment_main_layout_0".equals(tag)) {
            return new CoopFragmentMainLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_main_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTMEMOLISTLAYOUT: {
          if ("layout/coop_fragment_memo_list_layout_0".equals(tag)) {
            return new CoopFragmentMemoListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_memo_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTREMINDSETTINGLAYOUT: {
          if ("layout/coop_fragment_remind_setting_layout_0".equals(tag)) {
            return new CoopFragmentRemindSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_remind_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTREPEATSETTINGLAYOUT: {
          if ("layout/coop_fragment_repeat_setting_layout_0".equals(tag)) {
            return new CoopFragmentRepeatSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_repeat_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPFRAGMENTSETTINGMAINLAYOUT: {
          if ("layout/coop_fragment_setting_main_layout_0".equals(tag)) {
            return new CoopFragmentSettingMainLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_fragment_setting_main_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPITEMARRANGELISTLAYOUT: {
          if ("layout/coop_item_arrange_list_layout_0".equals(tag)) {
            return new CoopItemArrangeListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_item_arrange_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPITEMCOMMONSELECTLAYOUT: {
          if ("layout/coop_item_common_select_layout_0".equals(tag)) {
            return new CoopItemCommonSelectLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_item_common_select_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPITEMDAYSELECTLAYOUT: {
          if ("layout/coop_item_day_select_layout_0".equals(tag)) {
            return new CoopItemDaySelectLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_item_day_select_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPITEMMEMOLISTLAYOUT: {
          if ("layout/coop_item_memo_list_layout_0".equals(tag)) {
            return new CoopItemMemoListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_item_memo_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPITEMMONTHSELECTLAYOUT: {
          if ("layout/coop_item_month_select_layout_0".equals(tag)) {
            return new CoopItemMonthSelectLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_item_month_select_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPITEMNOTEGROUPSETTINGLAYOUT: {
          if ("layout/coop_item_note_group_setting_layout_0".equals(tag)) {
            return new CoopItemNoteGroupSettingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_item_note_group_setting_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPITEMTESTLAYOUT: {
          if ("layout/coop_item_test_layout_0".equals(tag)) {
            return new CoopItemTestLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_item_test_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COOPLAYOUTDETAILLOCATION: {
          if ("layout/coop_layout_detail_location_0".equals(tag)) {
            return new CoopLayoutDetailLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for coop_layout_detail_location is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are absent from INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Variant for a layout whose inflation produced several root views; only the first view's tag is
   * examined.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as the single-view method, and the same 0 result for a layout id this class
    // does not hold.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose first root view has no tag throws here, the same as in the
      // single-view method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout in the table has a multi-view case, so every path that does not throw, known
    // layout or not, returns null.
    return null;
  }

  /**
   * Turns a tag string back into its R.layout id. Example: "layout/coop_item_test_layout_0" gives
   * R.layout.coop_item_test_layout, while "layout/other_0" or null gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The explicit null check keeps a null tag from ever reaching the HashMap and makes it follow
    // the same 0 "not found" convention as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Referring to InnerLayoutIdLookup here first loads that nested class, so its map is filled
    // only when a tag lookup is first needed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw a NullPointerException, so a missing key is turned into
    // 0 before it is returned.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a local variable id into its name. Ids 0 to 3 are known, and any other id, including a
   * negative one, gives null rather than an exception.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a key it does not hold, and that null is passed straight to
    // the caller.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, so callers may change it without affecting later calls. The
   * single entry is the library's base adapters mapper, which a caller can consult for layouts and
   * ids this class does not hold.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because the library class has the same simple name as
    // this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Loaded on the first call to convertBrIdToString, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 4 equals the number of ids put below, and the ids are contiguous from 0.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // Id 0 is bound to the name "_all". The ids put here must stay in step with the variable ids
      // that the binding classes use.
      sKeys.put(0, "_all");
      sKeys.put(1, "commonSelect");
      sKeys.put(2, "operate");
      sKeys.put(3, "viewModel");
    }
  }

  /**
   * Reverse table for getLayoutId. It has exactly one key per tag string checked in the
   * single-view getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 23 equals the entry count. The HashMap keeps its default load factor, so it
     * may resize before all 23 puts are done.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(23);

    static {
      // Every key ends in "_0" and maps to the same layout the matching switch case builds.
      // Renaming a layout file changes both its R.layout id and its tag, so this key and the
      // switch literal must change together.
      sKeys.put("layout/coop_activity_test_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_activity_test_layout);
      sKeys.put("layout/coop_fragment_arrange_list_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_arrange_list_layout);
      sKeys.put("layout/coop_fragment_create_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_create_layout);
      sKeys.put("layout/coop_fragment_custom_repeat_setting_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_custom_repeat_setting_layout);
      sKeys.put("layout/coop_fragment_data_subscribe_setting_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_data_subscribe_setting_layout);
      sKeys.put("layout/coop_fragment_date_time_main_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_date_time_main);
      sKeys.put("layout/coop_fragment_default_remind_time_setting_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_default_remind_time_setting_layout);
      sKeys.put("layout/coop_fragment_detail_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_detail_layout);
      sKeys.put("layout/coop_fragment_end_repeat_setting_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_end_repeat_setting_layout);
      sKeys.put("layout/coop_fragment_group_setting_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_group_setting_layout);
      sKeys.put("layout/coop_fragment_main_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_main_layout);
      sKeys.put("layout/coop_fragment_memo_list_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_memo_list_layout);
      sKeys.put("layout/coop_fragment_remind_setting_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_remind_setting_layout);
      sKeys.put("layout/coop_fragment_repeat_setting_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_repeat_setting_layout);
      sKeys.put("layout/coop_fragment_setting_main_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_fragment_setting_main_layout);
      sKeys.put("layout/coop_item_arrange_list_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_item_arrange_list_layout);
      sKeys.put("layout/coop_item_common_select_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_item_common_select_layout);
      sKeys.put("layout/coop_item_day_select_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_item_day_select_layout);
      sKeys.put("layout/coop_item_memo_list_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_item_memo_list_layout);
      sKeys.put("layout/coop_item_month_select_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_item_month_select_layout);
      sKeys.put("layout/coop_item_note_group_setting_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_item_note_group_setting_layout);
      sKeys.put("layout/coop_item_test_layout_0", com.zalmevel.app.schedulekit.R.layout.coop_item_test_layout);
      sKeys.put("layout/coop_layout_detail_location_0", com.zalmevel.app.schedulekit.R.layout.coop_layout_detail_location);
    }
  }
}
