/*
 * Maps entity kinds named in messages to a label string resource and an icon drawable. fromName
 * turns a name string into a constant and falls back to unknown, which has no resources.
 */
package com.zalmevel.teams.domain;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.zalmevel.teams.imlib.R;

public enum ImEntity {

  task(R.string.et_im_entity_task, R.drawable.et_wechat_message_icon_task),
  attachment(R.string.et_im_entity_attachment, R.drawable.et_wechat_message_icon_document),
  document(R.string.et_im_entity_document, R.drawable.et_wechat_message_icon_document),
  workflow(R.string.et_im_entity_workflow, R.drawable.et_wechat_message_icon_workflow),
  mainline(R.string.et_im_entity_mainline, R.drawable.et_wechat_message_icon_worktarget),
  customer(R.string.et_im_entity_customer, R.drawable.et_wechat_message_icon_customer),
  saleChance(R.string.et_im_entity_salechance, R.drawable.et_wechat_message_icon_salechance),
  contract(R.string.et_im_entity_contract, R.drawable.et_wechat_message_icon_contract),
  production(R.string.et_im_entity_product, R.drawable.et_wechat_message_icon_production),
  competitor(R.string.et_im_entity_competitor, R.drawable.et_wechat_message_icon_competitor),
  contact(R.string.et_im_entity_contact, R.drawable.et_wechat_message_icon_contact),
  workreport(R.string.et_app_workreport_title, R.drawable.et_wechat_message_icon_workreport),
  placard(R.string.et_app_placard_title, R.drawable.et_wechat_message_icon_placard),
  marketActivity(R.string.et_app_market_activity_title, R.drawable.et_wechat_message_icon_market_activity),
  form(R.string.et_app_form_title, R.drawable.et_wechat_message_icon_form),
  attend(R.string.et_app_attend_title, R.drawable.et_wechat_message_icon_attend),
  email(R.string.et_app_mail, R.drawable.et_wechat_message_icon_email),
  blog(R.string.et_app_blog_title, R.drawable.et_wechat_message_icon_blog),
  calendar(R.string.et_app_calendar_title, R.drawable.et_wechat_message_icon_calendar),
  clue(R.string.et_app_clue_title, R.drawable.et_wechat_message_icon_clue),
  /**
   * Uses -1 for both resources, so callers must check for unknown before resolving them.
   */
  unknown(-1, -1);

  /**
   * Two spellings map to other constants: lowercase marketactivity maps to marketActivity, and
   * mainlineReport maps to mainline. Every other name must match a constant exactly, case
   * included. A null or unmatched name makes valueOf throw, and the catch turns that into unknown.
   */
  public static ImEntity fromName(String name) {
    try {
      if ("marketactivity".equals(name)) {
        return marketActivity;
      }
      if ("mainlineReport".equals(name)) {
        return mainline;
      }
      return ImEntity.valueOf(name);
    } catch (Exception e) {
      return unknown;
    }
  }

  /**
   * Holds a string resource id, not the constant's name; the constant's own name still comes from
   * Enum.name().
   */
  @StringRes
  public final int name;
  @DrawableRes
  public final int img;

  ImEntity(@StringRes int name, @DrawableRes int img) {
    this.name = name;
    this.img = img;
  }

}
