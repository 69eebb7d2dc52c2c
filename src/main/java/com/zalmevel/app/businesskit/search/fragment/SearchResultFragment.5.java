package com.zalmevel.app.businesskit.search.fragment;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.LinkMsgUtil;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.widget.MessagePopupMenu;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.utils.GroupSolitaireUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.language.LanguageUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener, PopupMenuAdapter {
   private static boolean unTopBar = false;
   private com.zalmevel.app.businesskit.search.fragment.SearchResultFragment.MessageAdapter adapter;
   private View bottomMenu;
   private ChatTarget chatTarget;
   public boolean messageSelectMode;
   private MessagePopupMenu popupMenu;

   public boolean showCustomContextMenu(View view, final UIMessage message) {
      // Returns true only when a menu was actually shown. Unknown message types and an empty menu
      // list return false.
      if (message != null && IMUtils.isKownMsgType(message)) {
         List<MessageOperationMenu> menus = this.createContextMenu(view, message);
         if (!menus.isEmpty()) {
            // The emoji and expand callbacks do nothing in search results.
            this.popupMenu = MessagePopupMenu.show(this.mContext, view, message, menus, false, new PopMenuEmojiViewClickListener() {
               @Override
               public void onExpandClick(boolean isExpanded) {
               }

               @Override
               public void onEmojiClick(String json) {
               }
            });
            return true;
         }
      }

      return false;
   }

   public boolean exitSelectMode() {
      // Returns whether select mode was active. Leaving it hides the bottom menu, clears the flag
      // in both fragment and adapter, and redraws every row.
      if (this.messageSelectMode) {
         this.bottomMenu.setVisibility(8);
         this.adapter.switchSelectMode(this.messageSelectMode = false);
         this.adapter.notifyDataSetChanged();
         return true;
      } else {
         return false;
      }
   }

   public void onWholeMessageViewClick(View view, UIMessage message) {
      if (message != null) {
         // Clicks select a message only in select mode, and only if it is selectable and of a
         // known type.
         if (this.messageSelectMode) {
            if (!ConversationFragment.isMessageSelectable(message, 0) || !IMUtils.isKownMsgType(message)) {
               return;
            }

            this.adapter.selectMessage(message);
         }

      }
   }

   private void renderGroupSolitaireView(final UIMessage uiMessage, final SearchResultFragment.ViewHolder holder, boolean isFirst) {
      MsgGroupSolitaireData msgGroupSolitaireData = uiMessage.msgGroupSolitaireData;
      if (msgGroupSolitaireData != null) {
         List userList = new ArrayList();
         holder.et_chat_initiator_name.setText(LanguageUtil.getTextFromId("141824", "发起人") + "：" + GroupSolitaireUtils.handleUserToGetName(msgGroupSolitaireData.getUser(), userList));
         holder.et_chat_solitaire_name.setText(msgGroupSolitaireData.getTitle());
         List<GroupSolitaireItem> detail = msgGroupSolitaireData.getDetail();
         int total = msgGroupSolitaireData.getTotal();
         // Visibility follows the total: one entry shows only the bottom row, two add the middle
         // row, and three or more show all rows and separators. 0 and 8 are View.VISIBLE and
         // View.GONE.
         holder.et_chat_initiator_first.setVisibility(total > 2 ? 0 : 8);
         holder.et_chat_initiator_second.setVisibility(total > 1 ? 0 : 8);
         holder.gs_line1.setVisibility(total > 2 ? 0 : 8);
         holder.gs_line2.setVisibility(total > 1 ? 0 : 8);
         String latestIndex = "";
         if (total == 0) {
            Drawable addIcon = this.mContext.getDrawable(com.zalmevel.app.imkit.R.drawable.et_gs_icon_add);
            addIcon.setBounds(0, 0, SizeUtils.dp2px(16.0F), SizeUtils.dp2px(16.0F));
            holder.et_chat_initiator_third.setCompoundDrawables(addIcon, (Drawable)null, (Drawable)null, (Drawable)null);
            holder.et_chat_initiator_third.setCompoundDrawablePadding(SizeUtils.dp2px(5.0F));
            holder.et_chat_initiator_third.setText(LanguageUtil.getTextFromId("143265", "参与接龙"));
         } else {
            // Holders are reused, so the add icon from an empty chain must be cleared here, or it
            // stays on rows that have entries.
            holder.et_chat_initiator_third.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
         }

         GroupSolitaireItem item;
         if (total > 0) {
            // The total can be non-zero while detail is shorter. The row is then blanked rather
            // than left showing text from a recycled holder.
            if (detail.size() > 0) {
               item = detail.get(detail.size() - 1);
               latestIndex = item.getI();
               holder.et_chat_initiator_third.setText(item.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item.getUser(), userList) + "：" + item.getContent());
            } else {
               holder.et_chat_initiator_third.setText("");
            }
         }

         // Entries with a shorter index are padded so they line up with the latest one
         String prefix;
         if (total > 1) {
            if (detail.size() > 1) {
               item = detail.get(detail.size() - 2);
               prefix = "";
               // Only the length of the index strings is compared. For example, latest "10" and
               // this "9" get a two-space prefix, while "10" and "11" get none.
               if (latestIndex.length() > item.getI().length()) {
                  prefix = "  ";
               }

               holder.et_chat_initiator_second.setText(prefix + item.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item.getUser(), userList) + "：" + item.getContent());
            } else {
               holder.et_chat_initiator_second.setText("");
            }
         }

         if (total == 3) {
            if (detail.size() > 2) {
               item = detail.get(detail.size() - 3);
               prefix = "";
               if (latestIndex.length() > item.getI().length()) {
                  prefix = "  ";
               }

               holder.et_chat_initiator_first.setText(prefix + item.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item.getUser(), userList) + "：" + item.getContent());
            } else {
               holder.et_chat_initiator_first.setText("");
            }
         } else if (total > 3) {
            // With more than three entries the top row becomes an ellipsis, indented by two spaces
            // per character of the latest index. For example, latest index "12" gives four spaces
            // followed by " ...".
            int padding = latestIndex.length();
            StringBuilder ellipsis = new StringBuilder();

            while(padding > 0) {
               --padding;
               ellipsis.append("  ");
            }

            ellipsis.append(" ...");
            holder.et_chat_initiator_first.setText(ellipsis);
         }

         // The re-render inside the callback passes isFirst as false, so user info is fetched at
         // most once per bind and the callback cannot loop. It runs only when the name lookups
         // above added users to userList.
         if (isFirst && userList.size() > 0) {
            WeaverIMClient.getUserInfoProvider().getUserInfo(userList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UserInfo>>() {
               @Override
               public void accept(List<UserInfo> userInfos) throws Exception {
                  AppCache.cacheUserDetails(userInfos);
                  SearchResultFragment.this.renderGroupSolitaireView(uiMessage, holder, false);
               }
            });
         }
      }

      holder.et_group_solitaire_content.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // In select mode filterSelectMsg takes the click, so the message is not opened.
            if (!SearchResultFragment.this.filterSelectMsg(uiMessage)) {
               SearchResultFragment.this.onMessageClick(view, uiMessage);
            }

         }
      });
   }

   private void renderLinkView(final UIMessage uiMessage, final SearchResultFragment.ViewHolder holder, boolean isFirst) {
      // Link messages here never show the loading row.
      holder.et_loading_divide.setVisibility(8);
      holder.et_loading_tv.setVisibility(8);
      LinkMsgUtil.renderLinkUrl(this.mContext, uiMessage.content, holder.et_link_tv, holder.et_link_copy_img);
      LinkMsgUtil.renderLinkInfo(this.mContext, uiMessage.linkInfo, holder.et_link_title_layout, holder.et_link_title_tv, holder.et_link_img, holder.et_link_desc_tv, holder.et_link_divide);
      holder.et_link_content.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!SearchResultFragment.this.filterSelectMsg(uiMessage)) {
               SearchResultFragment.this.onMessageClick(view, uiMessage);
            }

         }
      });
   }

   private void setColorKeyView(UIMessage message, TextView txt, String showTextContent) {
      if (!TextUtils.isEmpty(message.styleContent)) {
         Document document = Jsoup.parse(message.styleContent);
         // Pretty printing stays off because any newline the serializer adds would be turned into
         // a visible <br> below.
         document.outputSettings((new Document.OutputSettings()).prettyPrint(false));
         Iterator<Element> iterator = document.getAllElements().iterator();

         // Highlighted keywords come as <em>; show them in the primary color
         while(iterator.hasNext()) {
            Element element = iterator.next();
            Tag tag = element.tag();
            if (tag != null && "em".equals(tag.getName())) {
               int colorPrimary = this.themeUtils.getColorPrimary();
               // A DataNode is written out without escaping, so the font tag reaches Html.fromHtml
               // as markup. The color is the int written in decimal.
               element.replaceWith(new DataNode("<font color='" + colorPrimary + "'>" + element.text() + "</font>"));
            }
         }

         // Html.fromHtml collapses plain newlines, so they become <br> to keep the line breaks of
         // the message.
         txt.setText(Html.fromHtml(document.toString().replaceAll("\n", "<br>")));
      } else {
         SpannableString text = new SpannableString(message.content);
         // Falls back to showTextContent only when the message has no content of its own.
         if (TextUtils.isEmpty(message.content) && !TextUtils.isEmpty(showTextContent)) {
            text = new SpannableString(showTextContent);
         }

         txt.setText(RenderUtils.renderReadableAtLink(this.mContext, text, message.atLinkList, new LinkColorProvider() {
            @Override
            public int getLinkColor(AtLink atLink) {
               return ImThemeUtils.getPrimaryColor(SearchResultFragment.this.mContext);
            }
         }, false));
      }

   }

   private void renderMessageSender(final TextView tvSender, final UIMessage message, RoundTextImgLayout et_robot) {
      if (message.sender != null) {
         // When the sender is the current user and has a name, the name is used directly, without
         // a lookup.
         if (!TextUtils.isEmpty(message.sender.getName()) && TextUtils.equals(WeaverIMClient.getInstance().getCurrentUserInfo().getCid(), message.sender.getCid())) {
            tvSender.setText(message.sender.getName());
            this.renderRobotViews(message.sender, et_robot);
         } else {
            tvSender.setText("");
            if (!message.anonymous) {
               UserInfo cachedUserDetail = AppCache.getCachedUserDetail(message.sender.getCid(), message.sender.getUid());
               if (cachedUserDetail == null) {
                  WeaverIMClient.getUserInfoProvider().getUserInfo(message.sender).subscribe(new Consumer<UserInfo>() {
                     @Override
                     public void accept(UserInfo userInfo) throws Exception {
                        SearchResultFragment.this.renderSenderInfo(tvSender, userInfo, message, et_robot);
                     }
                  }, new Consumer<Throwable>() {
                     @Override
                     public void accept(Throwable throwable) throws Exception {
                        // If the lookup fails, the name from the message payload is used, then the
                        // uid. It is also stored on message.sender so later binds have a name.
                        if (message.message != null && message.message.getMsgO() != null && !TextUtils.isEmpty(message.message.getMsgO().getSname())) {
                           message.sender.setName(message.message.getMsgO().getSname());
                           tvSender.setText(message.message.getMsgO().getSname());
                        } else {
                           message.sender.setName(message.sender.getUid());
                           tvSender.setText(message.sender.getUid());
                        }

                        throwable.printStackTrace();
                     }
                  });
               } else {
                  this.renderSenderInfo(tvSender, cachedUserDetail, message, et_robot);
               }
            } else {
               // Anonymous senders keep their given name and are never looked up.
               tvSender.setText(message.sender.getName());
               this.renderRobotViews(message.sender, et_robot);
            }
         }
      } else {
         // With no sender, a placeholder for the chat target is shown. renderRobotViews gets null
         // and hides the badge.
         tvSender.setText(UserInfoRenderTask.placeholder(this.chatTarget));
         this.renderRobotViews(message.sender, et_robot);
      }

   }

   private boolean isItemNoPermissionImg(UIMessage message, String imgKey) {
      // Returns false when there is no message, an empty key or no key set yet.
      if (message != null && !TextUtils.isEmpty(imgKey) && message.noPermissionImgKeys != null) {
         return message.noPermissionImgKeys.contains(imgKey);
      } else {
         return false;
      }
   }

   private void markItemNoPermissionImg(UIMessage message, String imgKey, boolean noPermission) {
      if (message != null && !TextUtils.isEmpty(imgKey)) {
         if (noPermission) {
            // The set is created only when the first key is marked. Unmarking never creates it.
            if (message.noPermissionImgKeys == null) {
               message.noPermissionImgKeys = new HashSet();
            }

            message.noPermissionImgKeys.add(imgKey);
         } else if (message.noPermissionImgKeys != null) {
            message.noPermissionImgKeys.remove(imgKey);
         }

      }
   }

   private View inflateNoPermissionOverlay(FrameLayout imageContainer) {
      // The view is inflated without attaching, then added once with match-parent params so it
      // covers the whole image container. It starts hidden.
      View view = LayoutInflater.from(this.mContext).inflate(com.zalmevel.app.imkit.R.layout.img_error_permission_layout, imageContainer, false);
      view.setVisibility(8);
      this.applyNoPermissionOverlayStyle(view);
      imageContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
      return view;
   }

   private void applyNoPermissionOverlayStyle(View permissionView) {
      if (permissionView != null) {
         final float permissionCornerRadius = this.mContext.getResources().getDimension(com.zalmevel.app.imkit.R.dimen.et_message_corner);
         GradientDrawable background = new GradientDrawable();
         background.setColor(Color.parseColor("#f3f3f3"));
         background.setCornerRadius(permissionCornerRadius);
         permissionView.setBackground(background);
         // A rounded background alone does not clip the overlay's children. The outline with
         // clipToOutline clips them to the same radius.
         permissionView.setClipToOutline(true);
         permissionView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
               outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), permissionCornerRadius);
            }
         });
      }
   }

   private void showNoPermissionImageView(boolean show, View rlImgLoading, View imgLoading, View permissionView) {
      if (imgLoading != null) {
         // The loading indicator is always hidden. Only the overlay and its loading container
         // follow show.
         imgLoading.setVisibility(8);
      }

      if (permissionView != null) {
         permissionView.setVisibility(show ? 0 : 8);
      }

      if (rlImgLoading != null) {
         rlImgLoading.setVisibility(show ? 0 : 8);
      }

   }

   private View ensureTxtImgPermissionOverlay(ImageView txtImg) {
      ViewGroup parent = (ViewGroup)txtImg.getParent();
      View overlay;
      if (parent instanceof FrameLayout) {
         // If an earlier call already wrapped this image, its overlay is found here and reset to
         // hidden, so nothing is inflated twice.
         overlay = parent.findViewById(com.zalmevel.app.imkit.R.id.rl_no_premission_layout);
         if (overlay != null) {
            overlay.setVisibility(8);
            return overlay;
         }
      }

      // Wrap the image in a FrameLayout so the overlay can sit on top of it
      int indexOfChild = parent.indexOfChild(txtImg);
      ViewGroup.LayoutParams layoutParams = txtImg.getLayoutParams();
      parent.removeView(txtImg);
      FrameLayout container = new FrameLayout(this.mContext);
      parent.addView(container, indexOfChild, layoutParams);
      container.addView(txtImg, new FrameLayout.LayoutParams(-1, -1));
      overlay = LayoutInflater.from(this.mContext).inflate(com.zalmevel.app.imkit.R.layout.img_error_permission_layout, container, false);
      overlay.setVisibility(8);
      final float cornerRadius = DensityUtils.dp2px(4.0F);
      overlay.setClipToOutline(true);
      overlay.setOutlineProvider(new ViewOutlineProvider() {
         @Override
         public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
         }
      });
      container.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
      return overlay;
   }

   private void renderRobotViews(UserInfo info, RoundTextImgLayout et_robots) {
      if (info != null && info.isRobot()) {
         et_robots.setVisibility(0);
         et_robots.setImageIcon(com.zalmevel.app.imkit.R.drawable.robot_icon);
         et_robots.setTextString(LanguageUtil.getTextFromId("250092", "机器人"));
         et_robots.setWhiteShapeBg();
      } else {
         et_robots.setVisibility(8);
      }

   }

   private void renderSenderInfo(TextView tvSender, UserInfo userInfo, UIMessage message, RoundTextImgLayout et_robot) {
      // The name and robot flag are written back to message.sender so later renders can use them.
      message.sender.setName(userInfo.getName());
      if (TextUtils.isEmpty(userInfo.getTeam())) {
         tvSender.setText(userInfo.getName());
      } else {
         SpannableStringBuilder builder = new SpannableStringBuilder(userInfo.getName());
         builder.append("@").append(userInfo.getTeam());
         // The span covers just "@team". For example, name "Ann" and team "Ops" give "Ann@Ops"
         // with the span on 3 to 7. 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
         builder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(this.mContext)), userInfo.getName().length(), builder.length(), 33);
         tvSender.setText(builder);
      }

      message.sender.setRobot(userInfo.isRobot());
      this.renderRobotViews(userInfo, et_robot);
   }

   @Override
   public boolean immersionBarEnabled() {
      // unTopBar is static, so its value applies to every instance of this fragment.
      return !unTopBar;
   }

   @Override
   protected boolean showFragTopBar() {
      return !unTopBar;
   }

   @Override
   public void resetStatusBarColor() {
      boolean pad = ((BaseUIActivity)this.getActivity()).isPad();
      boolean landScapeMode = ((BaseUIActivity)this.getActivity()).isLandScapeMode();
      // Only a pad in landscape uses the theme's status bar color. Every other case uses grey4.
      if (pad && landScapeMode) {
         this.setStatusBarColorInt(this.themeUtils.getStatusBarColor());
      } else {
         this.setStatusBarColor(com.zalmevel.app.businesskit.R.color.grey4);
      }

   }

   private void initUserView(UserInfo cache, TextView tv_user_name, TextView tv_user_postion, ImageView et_image) {
      UserInfoRenderTask.with(this.mContext).render(cache, et_image);
      tv_user_name.setText(cache.getName());
      StringBuffer buffer = new StringBuffer();
      // Shows "department | position" when both exist, otherwise whichever one is present. The
      // view is hidden when neither is.
      if (!TextUtils.isEmpty(cache.getDepartment()) && !TextUtils.isEmpty(cache.getPosition())) {
         buffer.append(cache.getDepartment() + " | " + cache.getPosition());
      } else {
         if (!TextUtils.isEmpty(cache.getPosition())) {
            buffer.append(cache.getPosition());
         }

         if (!TextUtils.isEmpty(cache.getDepartment())) {
            buffer.append(cache.getDepartment());
         }
      }

      if (TextUtils.isEmpty(buffer.toString())) {
         tv_user_postion.setVisibility(8);
      } else {
         tv_user_postion.setVisibility(0);
         tv_user_postion.setText(buffer.toString());
      }

   }

   private void requestSysInfoById(String sysTypeId, TextView mBottomLeftText, ImageView mDingIcon, UIMessage message) {
      // Placeholder and error use the same default entity drawable. Glide's RoundedCorners radius
      // is in pixels.
      RequestOptions options = ((RequestOptions)(new RequestOptions()).placeholder(IMUtils.getEntityDefaultDrawable(this.mContext)).error(IMUtils.getEntityDefaultDrawable(this.mContext))).transform(new RoundedCorners(10));
      UISysMsgType sysType;
      // The icon Uri and module name are cached on the message, so later binds skip the system
      // type lookup.
      if (message.entityIcon == null) {
         sysType = ResourceCache.getSysType(NumberUtil.parseLong(sysTypeId));
         if (sysType != null) {
            GlideApp.with(this).load(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient.getParamsFromMsg(message))).apply(options).into(mDingIcon);
            message.entityIcon = Uri.parse(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient.getParamsFromMsg(message)));
         } else {
            GlideApp.with(this).load("").apply(options).into(mDingIcon);
         }
      } else {
         GlideApp.with(this).load(message.entityIcon).apply(options).into(mDingIcon);
      }

      if (!TextUtils.isEmpty(message.entityModuleName)) {
         mBottomLeftText.setText(message.entityModuleName);
      } else {
         sysType = ResourceCache.getSysType(NumberUtil.parseLong(sysTypeId));
         if (sysType != null) {
            mBottomLeftText.setText(sysType.name);
            message.entityModuleName = sysType.name;
         } else {
            mBottomLeftText.setText("");
         }
      }

   }
}
