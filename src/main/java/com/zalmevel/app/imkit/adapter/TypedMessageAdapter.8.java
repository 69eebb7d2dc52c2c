package com.zalmevel.app.imkit.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.listener.MessageMenuListener;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.ClickLinkMovementMethod;
import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.model.BKCInfo;
import com.zalmevel.app.imlib.model.ExtendSKV;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgExtendInfo;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.SKVUser;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.utils.StringUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TypedMessageAdapter extends BaseAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {
   private MessageMenuListener mMessageMenuListener;
   private final SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();
   private int contextMenuIndex;

   /**
    * Replaces every placeholder key in showStr with its value. Values whose skv entry has t "1" or
    * "4" are recorded in newCreators so they can be colored and, for "1", made clickable. Any
    * exception returns the plain substituted text with no spans at all.
    */
   private SpannableStringBuilder renderDypDataSpan(UIMessage message, TextView tvCreate, String showStr, MsgExtendInfo dyp) {
      SpannableStringBuilder spanCreatorAndResult;

      try {
         Map<String, String> fmtKV = getFmtAllKvs(message);
         Map<String, BKCInfo> bkc = dyp.bkc;
         Map<String, ExtendSKV> skv = dyp.skv;

         SpannableStringBuilder spannableString = new SpannableStringBuilder();
         Map<String, String> newCreators = new HashMap<>();
         if (fmtKV != null&& !fmtKV.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = fmtKV.entrySet().iterator();
            while (iterator.hasNext()) {
               Map.Entry<String, String> entry = iterator.next();
               String key = entry.getKey();
               // Values are unescaped before substitution here, but the plain-replace path in
               // setContent inserts them as they are.
               String value = StringUtil.unescapeHtml4(entry.getValue());
               if (skv != null && skv.get(key) != null) {
                  ExtendSKV extend = skv.get(key);
                  if ("1".equals(extend.t)) {
                     SKVUser user = extend.u;
                     String creator = IMUtils.resetCreator(message.sender, user, value);
                     showStr = showStr.replace(key, creator);
                     newCreators.put(key, creator);
                  } else if ("4".equals(extend.t)) {
                     String newTime = IMUtils.resetTime(extend.d, value);
                     showStr = showStr.replace(key, newTime);
                     newCreators.put(key, newTime);
                  }
               } else {
                  showStr = showStr.replace(key, value);
               }
            }
         }

         // Span offsets below are indices into showStr after all replacements. This works only
         // because spannableString holds exactly that string.
         spannableString.append(showStr);
         if (bkc != null&& fmtKV != null) {
            for (Map.Entry<String, String> entry : fmtKV.entrySet()) {
               String key = entry.getKey();
               if (bkc.get(key) != null) {
                  BKCInfo bkcInfo = bkc.get(key);
                  if (TextUtils.isEmpty(bkcInfo.tc)) {
                     continue;
                  }

                  // Only values rewritten through skv get a color. A key present in bkc but
                  // replaced as a plain value stays uncolored.
                  if (newCreators.isEmpty() || newCreators.get(key) == null) {
                     continue;
                  }

                  String newVal = newCreators.get(key);
                  // Spans are placed only on the first and last textual match of the replaced
                  // value in the final string. With "X joined, X left" and X set to "Bo", the text
                  // is "Bo joined, Bo left", so ranges [0,2) and [11,13) are colored, and any
                  // middle occurrence is not. A match inside unrelated text is also picked up.
                  int start = showStr.indexOf(newVal);
                  if (start != -1) {
                     int end = start + newVal.length();
                     // Color.parseColor throws on a malformed tc. The outer catch then drops every
                     // span built so far, not just this one.
                     spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(bkcInfo.tc)), start, end, 33);
                  }

                  int lastStart = showStr.lastIndexOf(newVal);
                  if (lastStart != -1) {
                     int lastEnd = lastStart + newVal.length();
                     spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(bkcInfo.tc)), lastStart, lastEnd, 33);
                  }
               }
            }
         }

         if (!newCreators.isEmpty()) {
            for (Map.Entry<String, String> entry : newCreators.entrySet()) {
               String testKey = entry.getKey();
               String newVal = entry.getValue();
               // skv is non-null here because newCreators only gains entries when skv was
               // non-null.
               if (skv.get(testKey) != null && "1".equals(skv.get(testKey).t)) {
                  ExtendSKV extend = skv.get(testKey);
                  // Clicks on a ClickableSpan only reach onClick when the TextView has a link
                  // movement method. Auto-link is turned off on tvCreate, while the spans
                  // themselves are returned to the caller.
                  tvCreate.setAutoLinkMask(0);
                  tvCreate.setMovementMethod(new ClickLinkMovementMethod());
                  int startCard = showStr.indexOf(newVal);
                  if (startCard != -1) {
                     spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                           super.updateDrawState(ds);
                           ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                           // The service is looked up on every click. When it is absent, the click
                           // does nothing.
                           IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                           if (service != null) {
                              service.startPersonCardView(ActivityUtils.getTopActivity(), extend.u.getCid(), extend.u.getUid());
                           }
                        }
                     }, startCard, startCard + newVal.length(), 33);
                     spannableString.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(this.mContext)), startCard, startCard + newVal.length(), 33);
                  }

                  int lastIndex = showStr.lastIndexOf(newVal);
                  if (lastIndex != -1) {
                     spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                           super.updateDrawState(ds);
                           ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                           IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                           if (service != null) {
                              service.startPersonCardView(ActivityUtils.getTopActivity(), extend.u.getCid(), extend.u.getUid());
                           }

                        }
                     }, lastIndex, lastIndex + newVal.length(), 33);
                     spannableString.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(this.mContext)), lastIndex, lastIndex + newVal.length(), 33);
                  }
               }
            }
         }

         spanCreatorAndResult = spannableString;
      } catch (Exception e) {
         e.printStackTrace();
         spanCreatorAndResult = new SpannableStringBuilder(showStr);
      }

      return spanCreatorAndResult;
   }


   /**
    * 系统类型渲染
    */
   private void renderTvMessage(UIMessage message, TextView tvMessage) {
      if (message.message == null || message.message.getMsgO() == null ||
      message.message.getMsgO().getSys() == null) {
         tvMessage.setVisibility(View.GONE);
         return;
      }

      SysDataValue msgSys = message.message.getMsgO().getSys();
      if (msgSys.getMod() == null || TextUtils.isEmpty(msgSys.getMod().getM())) {
         tvMessage.setVisibility(View.GONE);
      } else {
         tvMessage.setVisibility(View.VISIBLE);
         // System module text is capped at 7 lines. Without a mod m value the view is hidden.
         tvMessage.setMaxLines(7);
         tvMessage.setText(StringUtil.unescapeHtml4(msgSys.getMod().getM()));
      }
   }

   /**
    * 系统消息的文案渲染
    *
    * @param content 兜底的展示
    */
   private void setContent(UIMessage message, CharSequence content, TextView tvContent, TextView tvCreate) {
      if (message.message == null || message.message.getMsgO() == null) {
         tvContent.setText(content);
         tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
         return;
      }


      SysDataValue msgSys = message.message.getMsgO().getSys();
      if (msgSys != null && msgSys.getFmt() != null && !TextUtils.isEmpty(msgSys.getFmt().getTs())) {
         String content2 = StringUtil.unescapeHtml4(ImMultiLanguageMemoryCache.getId18nTemplate(msgSys.getFmt().getTs()));
         Map<String, String> fmtAllKVs = this.getFmtAllKvs(message);
         if (msgSys.getFmt().getDyp() != null && fmtAllKVs != null && !fmtAllKVs.isEmpty()) {
            // An empty template falls back to content even though format values exist.
            if (TextUtils.isEmpty(content2)) {
               tvContent.setText(content);
               tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            } else {
               SpannableStringBuilder builder = this.renderDypDataSpan(message, tvCreate, content2, msgSys.getFmt().getDyp());
               tvContent.setVisibility(TextUtils.isEmpty(builder.toString()) ? View.GONE : View.VISIBLE);
               tvContent.setText(builder);
            }
         } else {
            if (fmtAllKVs != null) {
               Iterator<Map.Entry<String, String>> iterator = fmtAllKVs.entrySet().iterator();

               while(iterator.hasNext()) {
                  Map.Entry<String, String> entry = iterator.next();
                  if (entry != null) {
                     String key = entry.getKey();
                     String value = entry.getValue();
                     if (content2 != null) {
                        content2 = content2.replace(key, value);
                     }
                  }
               }
            }

            tvContent.setText(TextUtils.isEmpty(content2) ? content : content2);
            tvContent.setVisibility(TextUtils.isEmpty(tvContent.getText().toString()) ? View.GONE : View.VISIBLE);
         }
         return;
      }

      if (message.message.getMsgO().getDt() != null && !message.message.getMsgO().getDt().isEmpty()) {
         // The first dt entry is assumed to be a MsgDataValue.
         MsgTxt txt = ((MsgDataValue)message.message.getMsgO().getDt().get(0)).getTxt();
         if (txt != null) {
            String shareContent = IMUtils.getMsgTxtContent(txt, false);
            tvContent.setText(TextUtils.isEmpty(shareContent) ? content : shareContent);
            tvContent.setVisibility(TextUtils.isEmpty(tvContent.getText().toString()) ? View.GONE : View.VISIBLE);
            return;
         }
      }

      tvContent.setText(content);
      tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
   }

   /**
    * Needs a non-empty entityName and a sys et whose me is not "im". A missing et gives false.
    */
   private boolean showModuleInfo(UIMessage message) {
      if (TextUtils.isEmpty(message.entityName) || message.message == null || message.message.getMsgO() == null || message.message.getMsgO().getSys() == null) {
         return false;
      } else {
         SysDataValue msgSys = message.message.getMsgO().getSys();
         return msgSys.getEt() != null && !"im".equals(msgSys.getEt().getMe());
      }
   }

   private void setTitle(UIMessage message, TextView tvTitle, String title, LinearLayout titleLayout) {
      if (message.message == null || message.message.getMsgO() == null) {
         titleLayout.setVisibility(View.GONE);
         return;
      }

      titleLayout.setVisibility(View.VISIBLE);
      SysDataValue msgSys = message.message.getMsgO().getSys();
      if (msgSys != null) {
         if (msgSys.getFmt() != null && !TextUtils.isEmpty(msgSys.getFmt().getTt())) {
            String titleContent = ImMultiLanguageMemoryCache.getId18nTemplate(msgSys.getFmt().getTt());
            Map<String, String> fmtAllKVs = this.getFmtAllKvs(message);
            if (fmtAllKVs != null) {
               Iterator<Map.Entry<String, String>> iterator = fmtAllKVs.entrySet().iterator();
               MsgExtendInfo dyp = msgSys.getFmt().getDyp();
               Map<String, ExtendSKV> skv = null;
               if (dyp != null && dyp.skv != null) {
                  skv = dyp.skv;
               }

               while(iterator.hasNext()) {
                  // Each entry is guarded on its own, so one failing value leaves the others
                  // substituted.
                  try {
                     Map.Entry<String, String> entry = iterator.next();
                     String key = entry.getKey();
                     String value = entry.getValue();
                     if (skv != null && skv.get(key) != null) {
                        ExtendSKV extend = skv.get(key);
                        if ("1".equals(extend.t)) {
                           SKVUser user = extend.u;
                           value = IMUtils.resetCreator(message.sender, user, value);
                        } else if ("4".equals(extend.t)) {
                           value = IMUtils.resetTime(extend.d, value);
                        }
                     }

                     if (titleContent != null) {
                        titleContent = titleContent.replace(key, value);
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }

            // Unlike setContent, the title template is unescaped after substitution, so
            // substituted values are unescaped too.
            titleContent = StringUtil.unescapeHtml4(titleContent);
            // An empty template result falls back to the passed title.
            tvTitle.setText(TextUtils.isEmpty(titleContent) ? StringUtil.unescapeHtml4(title) : titleContent);
            if (TextUtils.isEmpty(tvTitle.getText().toString())) {
               titleLayout.setVisibility(View.GONE);
            }

            return;
         }

         if (msgSys.getEt() != null && !TextUtils.isEmpty(msgSys.getEt().getNm())) {
            String title2 = StringUtil.unescapeHtml4(msgSys.getEt().getNm());
            tvTitle.setText(title2);
            if (TextUtils.isEmpty(title2)) {
               titleLayout.setVisibility(View.GONE);
            }

            return;
         }
      }

      if (message.message.getMsgO().getDt() != null && message.message.getMsgO().getDt().get(0) != null) {
         MsgDataValue msg = (MsgDataValue)message.message.getMsgO().getDt().get(0);
         if (msg.getEntity() != null && !TextUtils.isEmpty(msg.getEntity().getNm())) {
            String title3 = StringUtil.unescapeHtml4(msg.getEntity().getNm());
            tvTitle.setText(title3);
            if (TextUtils.isEmpty(title3)) {
               titleLayout.setVisibility(View.GONE);
            }

            return;
         }
      }

      titleLayout.setVisibility(View.GONE);
   }

   private void renderModuleInfo(UIMessage message, View midLine, TextView tvModule, ImageView ivMore, RelativeLayout operationLayout, ImageView entityIcon) {
      midLine.setVisibility(View.VISIBLE);
      operationLayout.setVisibility(View.VISIBLE);
      tvModule.setVisibility(View.VISIBLE);
      this.showModuleIcon(message, entityIcon);
      // The explicit entityType wins. Otherwise the name is derived from entityImType as a string.
      tvModule.setText(message.entityType == null ? IMUtils.getEntityTypeName("" + message.entityImType) : message.entityType);
      if (this.isShowArrowIconPerssion(message)) {
         if (ivMore != null) {
            ivMore.setVisibility(View.VISIBLE);
         }
      } else if (ivMore != null) {
         ivMore.setVisibility(View.GONE);
      }

   }

   private void showModuleIcon(UIMessage message, ImageView entityIcon) {
      entityIcon.setVisibility(View.VISIBLE);
      // The default image is set first so a recycled row never keeps a previous row's icon while
      // Glide loads.
      entityIcon.setImageResource(R.drawable.et_ic_default_entity);
      if (message.entityIcon == null) {
         UISysMsgType sysType = ResourceCache.getSysType(message.entityImType);
         if (sysType != null) {
            GlideApp.with(this.mContext).load(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient.getParamsFromMsg(message))).placeholder(R.drawable.et_ic_default_entity).error(R.drawable.et_ic_default_entity).into(entityIcon);
            // The resolved Uri is cached on the message so later binds skip the ResourceCache
            // lookup. If the type is unknown, entityIcon stays null and the lookup repeats on
            // every bind.
            message.entityIcon = Uri.parse(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient.getParamsFromMsg(message)));
         }
      } else {
         GlideApp.with(this.mContext).load(message.entityIcon).placeholder(R.drawable.et_ic_default_entity).error(R.drawable.et_ic_default_entity).into(entityIcon);
      }

   }

   private GradientDrawable getGradientDrawable(int primaryColor, boolean isLight) {
      GradientDrawable drawable = null;

      try {
         drawable = new GradientDrawable();
         drawable.setShape(1);
         // isLight true fills with primaryColor. Null is returned only if building the drawable
         // threw.
         drawable.setColor(!isLight ? -1 : primaryColor);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return drawable;
   }


   /**
    * 跳转module没有权限，箭头会多一个没工作的问题处理。
    */
   private boolean isShowArrowIconPerssion(UIMessage message) {
      return message.message == null || message.message.getMsgO() == null || message.message.getMsgO().getSys() == null || message.message.getMsgO().getSys().getEt() == null || !"0".equals(message.message.getMsgO().getSys().getEt().getHt());
   }

   protected void tintBubbleView(UIMessage message, RoundViewDelegate roundDelegate, int color) {
      if (roundDelegate != null) {
         try {
            // A bubbleColor of 0 counts as unset, so the passed color is used instead.
            if (message != null && message.bubbleColor != 0) {
               roundDelegate.setBackgroundColor(message.bubbleColor);
            } else {
               roundDelegate.setBackgroundColor(color);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   private void renderGroupshare(ViewHolder helper, UIMessage message) {

   }

   public interface AdapterListener {
      void onItemCheckedChange(CompoundButton buttonView, UIMessage message, int position);

      void onUpFetch();

      void onTopicIconClick(UIMessage uiMessage);
   }

   class ViewHolder extends BaseViewHolder implements View.OnCreateContextMenuListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
      private UIMessage message;
      private AdapterListener adapterListener;

      public ViewHolder(View view) {
         super(view);
      }

      /**
       * Must be called on every bind. The menu, check and click handlers act on whatever message
       * was stored last.
       */
      public TypedMessageAdapter.ViewHolder setMessage(UIMessage message, AdapterListener adapterListener) {
         this.message = message;
         this.adapterListener = adapterListener;
         return this;
      }

      public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
         // The position is stored so the menu selection handler can find which row opened the
         // menu.
         TypedMessageAdapter.this.contextMenuIndex = this.getAdapterPosition();
         if (TypedMessageAdapter.this.mMessageMenuListener != null) {
            TypedMessageAdapter.this.mMessageMenuListener.onCreateContextMenu(menu, v, menuInfo, this.message);
         }

      }

      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         if (this.adapterListener != null) {
            // The listener is told before selectedMap is updated, so it sees the previous
            // selection.
            this.adapterListener.onItemCheckedChange(buttonView, this.message, this.getAdapterPosition());
         }

         if (isChecked) {
            // Selection is keyed by adapter position at toggle time. Later inserts or removals do
            // not re-key these entries.
            TypedMessageAdapter.this.selectedMap.put(this.getAdapterPosition(), this.message);
         } else {
            TypedMessageAdapter.this.selectedMap.remove(this.getAdapterPosition());
         }

      }

      public void onClick(View v) {
         if (this.message != null) {
            // Because && binds tighter than ||, this reads as type 3, or type 27 with des "1".
            if (this.message.messageType == 3 || this.message.messageType == 27 && "1".equals(this.message.des)) {
               TypedMessageAdapter.this.playVoice(this, this.message);
            }

         }
      }
   }

   /**
    * Holds the holder, image view and message from creation time and redoes the image load for
    * them on each click.
    */
   class retryClickListener implements View.OnClickListener {
      private ImageView imgContent;
      private UIMessage message;
      private BaseViewHolder holder;

      public retryClickListener(BaseViewHolder holder, ImageView imgContent, UIMessage message) {
         this.holder = holder;
         this.imgContent = imgContent;
         this.message = message;
      }

      public void onClick(View v) {
         TypedMessageAdapter.this.setImageCover(this.holder, this.imgContent, this.message);
      }
   }
}
