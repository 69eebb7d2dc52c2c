package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.Module;
import com.zalmevel.teams.domain.UIChatRecord;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.listener.MessageContentListener;
import com.zalmevel.teams.imkit.preview.LinkPreviewCallback;
import com.zalmevel.teams.imkit.preview.SourceContent;
import com.zalmevel.teams.imkit.preview.TextCrawler;
import com.zalmevel.teams.imkit.provider.LinkColorProvider;
import com.zalmevel.teams.imkit.provider.ProgressDrawableProvider;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.utils.DensityUtils;
import com.zalmevel.teams.imkit.utils.EmojiConversionUtil;
import com.zalmevel.teams.imkit.utils.RenderUtils;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imkit.utils.Utility;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.DateTimeUtils;
import com.zalmevel.teams.utils.FileUtils;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat row that binds one UIMessage into a subclass layout. The expected order is setChatTarget
 * and setMessage, then setTouchable, then refreshUI.
 */
public abstract class AbstractMessageView extends LinearLayout {
	protected TextView tvDateTime, tvEntityName, tvEntityType, tvSender;
	protected TextView tvReadFlag;
	protected View entityContent;
	protected TextView tvLocationTitle, tvLocationDetail;
	protected TextView txtImgTitle, txtImgSubtitle;
	protected TextView fileName, fileLength, fileDownloadStatus;
	protected TextView tvReplyHeaderPrefix, tvReplyHeaderSuffix, tvReplyContent;
	protected View tvLine;
	protected View replyLayout;
	protected ViewGroup replyHeaderLayout;
	protected TextView tvShake;
	protected ViewGroup shakeLayout;
	protected View vReEdit;
	protected View locationContent, fileContent, txtImgContent;
	protected View imgLayout;
	protected ImageView ivVideoPlayer;
	protected ViewGroup tvLayout;
	protected View chatRecordContent;
	protected TextView chatRecordTitle, chatRecordDetail;

	protected FrescoView avatar, entityIcon;
	protected FrescoView imgLocation;
	protected FrescoView txtImg;
	protected FrescoView imgContent, fileIcon;
	protected TextView tvContent;
	protected AbstractVoiceMessageView voiceContent;
	protected AbstractAvCallMessageView avCallContent;
	protected FrameLayout contentLayout;
	protected ImageView ivFailedMsg;
	protected View chatRecordDivider;

	protected View urlPreviewLayout;
	protected FrescoView urlPreviewImage;
	protected TextView urlPreviewTitle;
	protected TextView urlPreviewDesc;

	protected UIMessage message;
	protected boolean myMessage;
	protected boolean isChatHistory;
	protected boolean hideSenderName;

	protected int atLinkColor;
	private int minImgWidth, maxImgWidth;

	protected int colorPrimary;
	protected int chatBubbleColor;

	private int urlPreviewWidth;
	private boolean touchable;
	private Pattern urlPattern;
	private TextCrawler textCrawler = new TextCrawler();
	private MessageViewListener mListener;
	private int wrapContentSpec;
	private ChatTarget mChatTarget;

	public AbstractMessageView(Context context) {
		this(context, null);
	}

	public AbstractMessageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Called from the constructor, so getInflateLayout runs before any subclass field
		// initialisers. Implementations must return a constant resource and not depend on their
		// own fields.
		inflate(context, getInflateLayout(), this);
		colorPrimary = ThemeUtils.getPrimaryColor(context);
		chatBubbleColor = ThemeUtils.getChatBubbleColor(context);
		atLinkColor = Color.parseColor("#1085FF");
		urlPattern = WeaverIM.getUrlPattern();
		tvDateTime = findViewById(R.id.et_tv_date_time);
		tvShake = findViewById(R.id.et_tv_shake);
		shakeLayout = findViewById(R.id.et_shake_layout);
		vReEdit = findViewById(R.id.et_tv_re_edit);
		avatar = findViewById(R.id.et_avatar);
		tvSender = findViewById(R.id.et_tv_sender);
		tvLayout = findViewById(R.id.et_tv_layout);
		replyLayout = findViewById(R.id.et_reply_layout);
		replyHeaderLayout = findViewById(R.id.et_reply_header_layout);
		tvContent = findViewById(R.id.et_tv_content);
		tvReplyHeaderPrefix = findViewById(R.id.et_tv_reply_header_prefix);
		tvReplyHeaderSuffix = findViewById(R.id.et_tv_reply_header_suffix);
		tvReplyContent = findViewById(R.id.et_tv_reply_content);
		tvLine = findViewById(R.id.et_tv_line);
		urlPreviewLayout = findViewById(R.id.et_url_preview_layout);
		urlPreviewImage = findViewById(R.id.et_url_preview_image);
		urlPreviewTitle = findViewById(R.id.et_url_preview_title);
		urlPreviewDesc = findViewById(R.id.et_url_preview_desc);
		imgLayout = findViewById(R.id.et_img_layout);
		imgContent = findViewById(R.id.et_img_content);
		ivVideoPlayer = findViewById(R.id.et_video_play);
		voiceContent = findViewById(R.id.et_voice_content);
		avCallContent = findViewById(R.id.et_av_call_content);
		tvLocationTitle = findViewById(R.id.et_tv_location_title);
		tvLocationDetail = findViewById(R.id.et_tv_location_detail);
		locationContent = findViewById(R.id.et_location_content);
		imgLocation = findViewById(R.id.et_location_img);
		fileContent = findViewById(R.id.et_file_content);
		fileName = findViewById(R.id.et_tv_file_name);
		fileLength = findViewById(R.id.et_tv_file_length);
		fileIcon = findViewById(R.id.et_file_icon);
		fileDownloadStatus = findViewById(R.id.et_tv_file_downloaded);
		entityIcon = findViewById(R.id.et_entity_icon);
		tvEntityName = findViewById(R.id.et_tv_entity_name);
		tvEntityName.setMovementMethod(null);
		tvEntityType = findViewById(R.id.et_tv_entity_type);
		entityContent = findViewById(R.id.et_entity_content);
		contentLayout = findViewById(R.id.et_content_layout);
		tvReadFlag = findViewById(R.id.et_tv_read_flag);
		ivFailedMsg = findViewById(R.id.et_iv_failed_msg);
		txtImgContent = findViewById(R.id.et_txt_img_content);
		txtImgTitle = findViewById(R.id.et_txt_img_title);
		txtImgSubtitle = findViewById(R.id.et_txt_img_subtitle);
		txtImg = findViewById(R.id.et_txt_img);
		chatRecordContent = findViewById(R.id.et_chat_record_content);
		chatRecordTitle = findViewById(R.id.et_chat_record_title);
		chatRecordDetail = findViewById(R.id.et_chat_record_detail);
		chatRecordDivider = findViewById(R.id.et_chat_record_divider);

		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onAvatarClick(v, message);
				}
			}
		});

		avatar.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mListener != null) {
					return mListener.onAvatarLongClick(v, message);
				}
				return false;
			}
		});

		tvReadFlag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onReadStatusClick(v, message);
				}
			}
		});

		// ivFailedMsg and vReEdit may be absent from a subclass layout, so they are null-checked
		// everywhere.
		if (ivFailedMsg != null) {
			ivFailedMsg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onMessageResend(v, message);
					}
				}
			});
		}

		replyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onReplyContentClick(v, message);
				}
			}
		});

		replyLayout.setLongClickable(false);
		setLongClickable(true);

		// Largest image or video width is half of what remains after 65dp is taken from the screen
		// width. Example: 1080 px at density 3 gives (1080 - 195) / 2 = 442 px.
		maxImgWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(65)) / 2;
		minImgWidth = DensityUtils.dp2px(40);
		urlPreviewWidth = DensityUtils.dp2px(220);
		GenericDraweeHierarchy hierarchy = imgContent.getHierarchy();
		// If the layout defines no hierarchy, a default one is built so the progress bar can be
		// attached below.
		if (hierarchy == null) {
			hierarchy = new GenericDraweeHierarchyBuilder(context.getResources()).build();
			imgContent.setHierarchy(hierarchy);
		}

		// A registered provider replaces the default Fresco progress bar.
		ProgressDrawableProvider progressDrawableProvider = WeaverIM.getProgressDrawableProvider();
		if (progressDrawableProvider != null) {
			hierarchy.setProgressBarImage(progressDrawableProvider.newProgressDrawable());
		} else {
			hierarchy.setProgressBarImage(new ProgressBarDrawable());
		}

		// AT_MOST 9999 lets a view report its natural width without being squeezed by the row. The
		// height spec 0 passed alongside it is UNSPECIFIED, so measure calls only get a usable
		// width back.
		wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
	}

	public void setMessageViewListener(MessageViewListener l) {
		this.mListener = l;
	}

	/**
	 * Turns click and long-click on or off for every interactive child. The content view is
	 * included only if a message is already bound.
	 */
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
		setClickable(touchable);
		setLongClickable(touchable);
		avatar.setClickable(touchable);
		avatar.setLongClickable(touchable);
		tvReadFlag.setClickable(touchable);
		if (ivFailedMsg != null) {
			ivFailedMsg.setClickable(touchable);
		}
		replyLayout.setClickable(touchable);
		View contentView = getContentView();
		if (contentView != null) {
			contentView.setClickable(touchable);
			contentView.setLongClickable(touchable);
		}
		if (vReEdit != null) {
			vReEdit.setClickable(touchable);
		}
		urlPreviewLayout.setClickable(touchable);
		imgContent.setClickable(touchable);
	}

	/**
	 * Must be called before refreshUI, setTouchable, hideSenderName and
	 * setOnCreateContextMenuListener. All of them read message or myMessage. Unread messages from
	 * other, non-helper senders are reported as read as soon as they are bound, but only if a
	 * listener is already set.
	 */
	public void setMessage(UIMessage message) {
		this.message = message;
		myMessage = message.sender.isLoginUser();
		if (mListener != null) {
			if (!message.read && !myMessage && !message.sender.isHelper()) {
				mListener.onMessageMarkRead(message);
			}
		}
	}

	public void setChatTarget(ChatTarget target) {
		this.mChatTarget = target;
	}

	public void hideSenderName(boolean hide) {
		this.hideSenderName = hide;
		// Uses myMessage, so it is only correct after setMessage.
		tvSender.setVisibility(hide || myMessage ? GONE : VISIBLE);
	}

	public void setIsHistory(boolean history) {
		this.isChatHistory = history;
	}

	@Override
	public void setOnCreateContextMenuListener(OnCreateContextMenuListener l) {
		View contentView = getContentView();
		if (contentView != null) {
			contentView.setOnCreateContextMenuListener(l);
		}
	}

	/**
	 * Maps the message type to the view that takes clicks and context menus. It returns null when
	 * no message is bound and for the notice types 10, 11 and 14.
	 */
	private View getContentView() {
		if (message == null) {
			return null;
		}

		switch (message.messageType) {
			case 12:
			case 1:
				return tvContent;

			case 3:
				return voiceContent;

			case 8:
				return entityContent;

			case 4:
				return fileContent;

			case 2:
			case 7:
				return imgContent;

			case 5:
				return locationContent;

			case 6:
				return txtImgContent;

			case 17:
				return chatRecordContent;

			case 1601:
			case 1602:
				return avCallContent;
		}

		return null;
	}

	public void refreshUI(List messages) {
		final View content = getContentView();
		// Image content gets its own click listener in its case below. Voice content gets none
		// here. Other content views get onMessageClick, but only when touchable at bind time.
		if (content != null && content != imgContent && content != voiceContent) {
			if (touchable) {
				content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onMessageClick(content, message);
						}
					}
				});
			}
		}
		tvDateTime.setVisibility(message.showTime ? View.VISIBLE : View.GONE);
		tvDateTime.setText(DateTimeUtils.getDateTimeDisplay(message.time));
		if (!hideSenderName) {
			tvSender.setText(TextUtils.isEmpty(message.sender
					.getName()) ? getResources().getString(R.string.et_unknown)
					: message.sender.getName());
		}

		// mChatTarget is dereferenced here, so setChatTarget must be called before refreshUI.
		ConversationType conversationType = mChatTarget.getConversationType();
		// Read status stays blank for chats with the login user, for history, for others' messages
		// and for helper conversations. A private chat shows a plain unread label and a group
		// shows the unread count. In every other case, including failed messages, the flag reads
		// as read.
		if (mChatTarget.isLoginUser()) {
			tvReadFlag.setText("");
		} else if (isChatHistory || !myMessage
				|| conversationType == ConversationType.HELPER) {
			tvReadFlag.setText("");
		} else if (message.unreadCount > 0 && !message.failedMsg) {
			if (conversationType == ConversationType.PRIVATE) {
				tvReadFlag.setText(R.string.et_unread);
			} else if (conversationType == ConversationType.GROUP) {
				tvReadFlag.setText(getResources().getString(R.string.et_unread_count, message.unreadCount));
			}
			tvReadFlag.setTextColor(ThemeUtils.getPrimaryColor(getContext()));
		} else {
			tvReadFlag.setTextColor(getResources().getColor(R.color.et_message_read_color));
			tvReadFlag.setText(R.string.et_read);
		}

		if (ivFailedMsg != null) {
			ivFailedMsg.setVisibility(
					message.failedMsg ? View.VISIBLE : View.GONE);
		}
		if (!message.txtImgCenterHorizontal) {
			if (message.anonymous) {

				avatar.setImageResource(R.drawable.et_anonymous_avatar);
			} else {
				AvatarDisplay.displayPersonalAvatar(avatar, message.sender);
			}
		}

		// these types are shown as a notice in the shake layout instead of a bubble
		boolean shake = message.messageType == 11 || message.messageType == 10 || message.messageType == 14;

		// Centred messages and notices show no avatar. Notices also hide the bubble in favour of
		// shakeLayout.
		avatar.setVisibility(!message.txtImgCenterHorizontal && !shake ? VISIBLE : GONE);
		contentLayout.setVisibility(shake ? GONE : VISIBLE);
		// The sender name appears only outside private chats, for others' normal messages, and
		// when it is not explicitly hidden.
		tvSender.setVisibility(mChatTarget.getConversationType() != ConversationType.PRIVATE
				&& !message.txtImgCenterHorizontal && !shake && !hideSenderName && !myMessage ? View.VISIBLE : View.GONE);
		// The read flag is hidden for helper conversations, failed sends, centred messages and
		// notices.
		tvReadFlag.setVisibility(conversationType == ConversationType.HELPER
				|| message.failedMsg || message.txtImgCenterHorizontal || shake ? GONE : VISIBLE);

		shakeLayout.setVisibility(shake ? VISIBLE : GONE);

		RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();

		if (message.txtImgCenterHorizontal) {
			contentLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {
			// Passing 0 removes the rule. These params persist across binds, so a centred message
			// would otherwise leave the row centred.
			contentLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		}

		if (vReEdit != null) {
			// The re-edit action appears only on the user's own type 10 messages that are flagged
			// editable, and only within 200000 ms (200 s) of message.time. The check runs at bind
			// time, so the action does not disappear on its own until the row is bound again.
			boolean isShow = message.messageType == 10 && System.currentTimeMillis() - message.time < 200000
					&& message.revokedEditable && myMessage;
			vReEdit.setVisibility(isShow ? VISIBLE : GONE);
			if (touchable) {
				// When hidden, the listener is cleared so the view keeps no handler from a
				// previously bound message.
				vReEdit.setOnClickListener(isShow ? (new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onRevokeMsgReEdit(v, message);
						}
					}
				}) : null);
			}
		}

		// The preview is hidden on every bind. Only the crawler callback shows it again, after a
		// successful fetch.
		urlPreviewLayout.setVisibility(GONE);
		switch (message.messageType) {
			// text (1), 12 and all types without their own layout
			default:
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvContent.getLayoutParams();
				boolean pureUrl = false;
                if (message.messageType == 1) {
                    pureUrl = pureUrl(message.content);
                    // Link previews are fetched only for text messages whose whole content is one
                    // http URL, and never in chat history.
                    if (pureUrl && !isChatHistory) {
                        final RelativeLayout.LayoutParams finalLp = lp;
                        final UIMessage boundMessage = message;
                        LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                            @Override
                            public void onPre() {

                            }

                            @Override
                            public void onPos(SourceContent sourceContent, boolean isNull) {
                                if (boundMessage != message) {
                                    return;
                                }
                                // A preview is shown only when both title and description are
                                // non-empty. Otherwise the layout stays hidden.
                                if (!TextUtils.isEmpty(sourceContent.getTitle())
                                        && !TextUtils.isEmpty(sourceContent.getDescription())) {


                                    List<String> images = sourceContent.getImages();
                                    if (images != null && !images.isEmpty()) {
                                        urlPreviewImage.setImageURI(images.get(0));
                                    } else {
                                        // With no image in the preview, a res-scheme URI loads the
                                        // bundled placeholder drawable through the same image
                                        // view.
                                        Uri uri = new Uri.Builder()
                                                .scheme("res")
                                                .path(String.valueOf(R.drawable.et_url_placeholder))
                                                .build();
                                        urlPreviewImage.setImageURI(uri);
                                    }
                                    urlPreviewTitle.setText(sourceContent.getTitle());
                                    urlPreviewDesc.setText(sourceContent.getDescription());
                                    urlPreviewLayout.setVisibility(View.VISIBLE);
                                    // Widens the text bubble to at least the preview width so the
                                    // preview card fits beneath it.
                                    finalLp.width = Math.max(urlPreviewWidth, finalLp.width);
                                    tvContent.setLayoutParams(finalLp);
                                    if (touchable) {
                                        urlPreviewLayout.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MessageContentListener listener = WeaverIM.getMessageContentListener();
                                                if (listener != null) {
                                                    listener.onUrlClick(getContext(), message.content);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        };
                        textCrawler.makePreview(linkPreviewCallback, message.content);
                    }
                }
                tvLayout.setVisibility(VISIBLE);
				imgLayout.setVisibility(View.GONE);
				voiceContent.setVisibility(View.GONE);
				avCallContent.setVisibility(GONE);
				locationContent.setVisibility(View.GONE);
				fileContent.setVisibility(View.GONE);
				entityContent.setVisibility(View.GONE);
				txtImgContent.setVisibility(GONE);
				chatRecordContent.setVisibility(GONE);

				if (message.messageType == 1 || message.messageType == 12) {
					// Auto-linking is off because URLs are turned into spans by getReadableUrl.
					// Both at once would produce duplicate link handling.
					tvContent.setAutoLinkMask(0);

					// LinkMovementMethod is what makes ClickableSpans respond to taps. With null,
					// links are drawn but inert.
					tvContent.setMovementMethod(touchable ? LinkMovementMethod.getInstance() : null);

					SpannableString spannableString = getReadableEmoji(message.content);
					getReadableUrl(spannableString);
					getReadableAtLink(spannableString, message.atLinkList);
					RenderUtils.renderReadableAtLink(getContext(), spannableString,
							message.atLinkList, new LinkColorProvider() {
								@Override
								public int getLinkColor(AtLink atLink) {
									if (myMessage) {
										return Color.WHITE;
									}
									// At-targets of type "1" get the primary colour and a
									// clickable span further down. Others are grey. In the user's
									// own messages every at-link is white.
									if (atLink.atTarget.type == AtTarget.TYPE_USER) {
										return colorPrimary;
									} else {
										return Color.parseColor("#666666");
									}
								}
							});
					tvContent.setText(Utility.trim(spannableString));
				} else {
					tvContent.setText(R.string.et_message_type_not_supported);
				}
				// Measures the text at its natural width. That width becomes lp.width below and
				// sets the bubble size.
				tvContent.measure(wrapContentSpec, 0);
				int tvContentWidth = tvContent.getMeasuredWidth();

				if (message.replyMessage == null) {
					if (pureUrl) {
						// Pure URLs and replies drop vertical centring. Plain text without a reply
						// is centred.
						lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
					} else {
						lp.addRule(RelativeLayout.CENTER_VERTICAL);
					}
					lp.width = tvContentWidth;
					replyLayout.setVisibility(GONE);
					tvContent.setLayoutParams(lp);
					break;
				}

				lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				replyLayout.setVisibility(VISIBLE);

				String text = message.replyMessage.content;
				if (message.replyMessage.moduleType != 0) {
					// A non-zero moduleType prefixes the quoted text with the module's short name
					// in 【】.
					text = '【' + getContext().getString(Module.getShortName(message.replyMessage.moduleType)) + '】' + text;
				}

				SpannableString prefix = getReadableEmoji(text);
				tvLine.setVisibility(VISIBLE);
				int dashLineDrawableRes;
				// replyType 1 shows a quote header with the sender name and time, plus the quoted
				// body on its own line. Any other value puts name and body into one 「name: text」
				// line and hides tvReplyContent.
				if (message.replyMessage.replyType == 1) {
					dashLineDrawableRes = myMessage ? R.drawable.et_shape_line_right : R.drawable.et_shape_line_left;
					int replyHeaderTextColor = getContext().getResources().getColor(R.color.et_message_reply_header_text_color);
					tvReplyHeaderPrefix.setTextColor(replyHeaderTextColor);
					tvReplyHeaderSuffix.setTextColor(replyHeaderTextColor);
					tvReplyHeaderPrefix.setText(" “" + message.replyMessage.sender.getName());
					tvReplyHeaderSuffix.setText(" " + DateTimeUtils.getDateTimeDisplay(message.replyMessage.time));
					tvReplyContent.setVisibility(VISIBLE);
					tvReplyContent.setText(prefix);
				} else {
					dashLineDrawableRes = myMessage ? R.drawable.et_shape_dash_line_right : R.drawable.et_shape_dash_line_left;
					int replyContentTextColor = getContext().getResources().getColor(R.color.et_message_reply_content_text_color);
					tvReplyHeaderPrefix.setTextColor(replyContentTextColor);
					tvReplyHeaderSuffix.setTextColor(replyContentTextColor);
					tvReplyHeaderPrefix.setText(TextUtils.concat("「 " + message.replyMessage.sender.getName() + ": ", prefix));
					tvReplyHeaderSuffix.setText(" 」");
					tvReplyContent.setVisibility(GONE);
				}
				tvLine.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), dashLineDrawableRes));

				// The header is measured first so its total width is available below. The prefix
				// is then measured again at WRAP_CONTENT.
				replyHeaderLayout.measure(wrapContentSpec, 0);
				int oldMaxWidth = tvReplyHeaderPrefix.getMeasuredWidth();
				ViewGroup.LayoutParams oldPrefixLp = tvReplyHeaderPrefix.getLayoutParams();
				tvReplyHeaderPrefix.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				tvReplyHeaderPrefix.measure(wrapContentSpec, 0);
				int newMaxWidth = tvReplyHeaderPrefix.getMeasuredWidth();
				// If the prefix needs less than the width the header gave it, its original params
				// are pinned to that smaller width. Otherwise they are put back unchanged. In both
				// branches the temporary WRAP_CONTENT params never stay in place.
				if (newMaxWidth < oldMaxWidth) {
					oldPrefixLp.width = newMaxWidth;
					tvReplyHeaderPrefix.setLayoutParams(oldPrefixLp);
				} else {
					tvReplyHeaderPrefix.setLayoutParams(oldPrefixLp);
				}

				int replyHeaderWidth = replyHeaderLayout.getMeasuredWidth();
				tvReplyContent.measure(wrapContentSpec, 0);
				int replyContentWidth = tvReplyContent.getMeasuredWidth();
				// The bubble is as wide as the widest of the message text, the reply header and
				// the quoted body.
				lp.width = Math.max(Math.max(tvContentWidth, replyHeaderWidth), replyContentWidth);
				tvContent.setLayoutParams(lp);


				ViewGroup.LayoutParams tvLineLp = tvLine.getLayoutParams();
				// The line is set to width 0 before measuring tvLayout so its previous width
				// cannot widen the measurement. It then takes the layout's width exactly.
				tvLineLp.width = 0;

				tvLayout.measure(wrapContentSpec, 0);
				tvLineLp.width = tvLayout.getMeasuredWidth();
				tvLine.setLayoutParams(tvLineLp);
				break;

			case 3:
				tvLayout.setVisibility(View.GONE);
				imgLayout.setVisibility(View.GONE);
				voiceContent.setVisibility(View.VISIBLE);
				avCallContent.setVisibility(GONE);
				locationContent.setVisibility(View.GONE);
				entityContent.setVisibility(View.GONE);
				fileContent.setVisibility(View.GONE);
				voiceContent.setMessage(message);
				txtImgContent.setVisibility(GONE);
				chatRecordContent.setVisibility(GONE);
				break;

			case 1601:
			case 1602:
                tvLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.GONE);
                voiceContent.setVisibility(View.GONE);
                avCallContent.setVisibility(VISIBLE);
				avCallContent.setMessage(message);
                locationContent.setVisibility(View.GONE);
                fileContent.setVisibility(View.GONE);
                entityContent.setVisibility(View.GONE);
                txtImgContent.setVisibility(GONE);
                chatRecordContent.setVisibility(GONE);
				break;

			case 8:
				tvLayout.setVisibility(View.GONE);
				imgLayout.setVisibility(View.GONE);
				voiceContent.setVisibility(View.GONE);
				avCallContent.setVisibility(GONE);
				locationContent.setVisibility(View.GONE);
				fileContent.setVisibility(View.GONE);
				entityContent.setVisibility(View.VISIBLE);
				txtImgContent.setVisibility(GONE);
				chatRecordContent.setVisibility(GONE);
				entityIcon.setImageURI(message.entityIcon);
				tvEntityType.setText(message.entityType);
				tvEntityName.setText(message.entityName);
				break;

			case 4:
				tvLayout.setVisibility(View.GONE);
				imgLayout.setVisibility(GONE);
				voiceContent.setVisibility(View.GONE);
				avCallContent.setVisibility(GONE);
				locationContent.setVisibility(View.GONE);
				fileContent.setVisibility(View.VISIBLE);
				entityContent.setVisibility(View.GONE);
				txtImgContent.setVisibility(GONE);
				chatRecordContent.setVisibility(GONE);
				fileIcon.setImageURI(message.entityIcon);
				fileName.setText(message.entityName);
				fileLength.setText(FileUtils.byte2FitMemorySize(message.fileLength));
				break;

			case 5:
				tvLayout.setVisibility(GONE);
				imgLayout.setVisibility(GONE);
				voiceContent.setVisibility(GONE);
				avCallContent.setVisibility(GONE);
				locationContent.setVisibility(View.VISIBLE);
				fileContent.setVisibility(GONE);
				entityContent.setVisibility(GONE);
				txtImgContent.setVisibility(GONE);
				chatRecordContent.setVisibility(GONE);

				tvLocationTitle.setText(message.locationTitle);
				tvLocationDetail.setText(message.locationContent);
				imgLocation.setImageURI(message.locationImg);
				break;

			case 6:
				tvLayout.setVisibility(GONE);
				imgLayout.setVisibility(GONE);
				voiceContent.setVisibility(GONE);
				avCallContent.setVisibility(GONE);
				locationContent.setVisibility(GONE);
				fileContent.setVisibility(GONE);
				entityContent.setVisibility(GONE);
				txtImgContent.setVisibility(View.VISIBLE);
				chatRecordContent.setVisibility(GONE);
				txtImgTitle.setText(message.txtImgTitle);
				txtImgSubtitle.setText(message.txtImgSubtitle);
				txtImg.setImageURI(Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId)));
				break;

			case 7:
				tvLayout.setVisibility(View.GONE);
				imgLayout.setVisibility(View.VISIBLE);
				ivVideoPlayer.setVisibility(View.VISIBLE);
				voiceContent.setVisibility(View.GONE);
				avCallContent.setVisibility(GONE);
				locationContent.setVisibility(View.GONE);
				fileContent.setVisibility(GONE);
				entityContent.setVisibility(GONE);
				txtImgContent.setVisibility(GONE);
				chatRecordContent.setVisibility(GONE);
				final GenericDraweeHierarchy imgHierarchy = imgContent.getHierarchy();
				// The video overlay stays on the shared image hierarchy until the image case
				// clears it.
				imgHierarchy.setOverlayImage(getResources().getDrawable(R.drawable.et_media_overlay));
				final ViewGroup.LayoutParams videoLayoutParams = imgContent.getLayoutParams();
				// Example: on a 1080 px wide screen at density 3, maxImgWidth is 442 and
				// minImgWidth is 120. An imgWidth of 100 gives 300 px, which stays within [120,
				// 442]. With an imgHeight of 150 the height is then 150 * 300 / 100 = 450 px. The
				// height uses the clamped pixel width, so the aspect ratio is kept.
				videoLayoutParams.width = Math.min(maxImgWidth, Math.max(DensityUtils.dp2px(message.imgWidth), minImgWidth));
				videoLayoutParams.height = (int) (message.imgHeight * videoLayoutParams.width / message.imgWidth);
				if (!TextUtils.isEmpty(message.fileId)) {
					Uri uri = Uri.parse(WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(message.fileId));
					imgContent.setImageURI(uri);
				} else if (message.file != null) {
					String path = message.file.getPath();
					// Local video thumbnails are cached by path, so the thumbnail is only
					// extracted from the file once per path.
					Bitmap cacheBitmap = CacheUtils.getCachedVideoThumbnail(path);
					if (cacheBitmap == null) {
						cacheBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
						CacheUtils.cacheVideoThumbnail(path, cacheBitmap);
					}
					imgContent.setImageBitmap(cacheBitmap);
				} else {

					// With neither a remote file id nor a local file, a fixed 200dp square
					// placeholder replaces the computed size.
					videoLayoutParams.width = DensityUtils.dp2px(200);
					videoLayoutParams.height = DensityUtils.dp2px(200);
					imgContent.setImageResource(R.drawable.et_ic_image_default);
				}
				imgContent.setLayoutParams(videoLayoutParams);
				// progress runs 0 to 100 and is mapped to Fresco's 0 to 1 range.
				imgContent.getHierarchy().setProgress(message.progress / 100f, false);
				if (touchable) {
					imgContent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.onVideoClick(v, message);
							}
						}
					});
				}
				break;
			case 2:
				tvLayout.setVisibility(GONE);
				imgLayout.setVisibility(View.VISIBLE);
				ivVideoPlayer.setVisibility(View.GONE);
				voiceContent.setVisibility(View.GONE);
				avCallContent.setVisibility(GONE);
				locationContent.setVisibility(View.GONE);
				fileContent.setVisibility(View.GONE);
				entityContent.setVisibility(View.GONE);
				txtImgContent.setVisibility(GONE);
				chatRecordContent.setVisibility(GONE);
				ViewGroup.LayoutParams layoutParams = imgContent
						.getLayoutParams();
				layoutParams.width = Math.min(maxImgWidth, Math.max(
						DensityUtils.dp2px(message.imgWidth), minImgWidth));
				layoutParams.height = (int) (message.imgHeight
						* layoutParams.width / message.imgWidth);
				if (!TextUtils.isEmpty(message.fileId)) {
					String url;
					// .gif and .webp names load the original URL, with autoplay on, so they can
					// animate. Other images load the thumbnail URL.
					if (!TextUtils.isEmpty(message.entityName) && (message.entityName
							.toLowerCase(Locale.US).endsWith(".gif") || message.entityName.toLowerCase(Locale.US).endsWith(".webp"))) {
						url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId);
					} else {
						url = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(message.fileId);
					}
					AbstractDraweeController controller =
							Fresco.newDraweeControllerBuilder()
									.setOldController(imgContent.getController())
									.setUri(url)
									.setAutoPlayAnimations(true).build();
					imgContent.setController(controller);
				} else if (message.file != null) {
					AbstractDraweeController controller =
							Fresco.newDraweeControllerBuilder()
									.setUri("file://" + message.file.toString())
									.setAutoPlayAnimations(true).build();
					imgContent.setController(controller);
				} else {

					imgContent.setImageResource(R.drawable.et_ic_image_default);
				}
				imgContent.setLayoutParams(layoutParams);
				// Clears the video overlay, since the same imgContent may have been bound to a
				// video before.
				imgContent.getHierarchy().setOverlayImage(null);
				imgContent.getHierarchy().setProgress(message.progress / 100f, false);
				if (touchable) {
					imgContent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.onImageClick(v, message);
							}
						}
					});
				}
				break;

			case 11:
			case 10:
			case 14:
				tvShake.setText(message.content);
				break;

			case 17:
				tvLayout.setVisibility(GONE);
				imgLayout.setVisibility(GONE);
				voiceContent.setVisibility(GONE);
				avCallContent.setVisibility(GONE);
				avCallContent.setMessage(message);
				locationContent.setVisibility(GONE);
				fileContent.setVisibility(GONE);
				entityContent.setVisibility(GONE);
				txtImgContent.setVisibility(GONE);
				chatRecordContent.setVisibility(VISIBLE);
				chatRecordTitle.setText(message.chatRecordTitle);
				StringBuilder chatRecordBuilder = new StringBuilder();
				for (UIChatRecord chatRecord : message.chatRecordList) {
					chatRecordBuilder.append(chatRecord.senderName);
					chatRecordBuilder.append(":");
					chatRecordBuilder.append(IMUtils.getMessageSummary(chatRecord.messageType, chatRecord.content));
					chatRecordBuilder.append("\n");
				}
				// Drops the trailing newline left by the loop. An empty list is skipped so
				// deleteCharAt is never called on an empty builder.
				if (!message.chatRecordList.isEmpty()) {
					chatRecordBuilder = chatRecordBuilder.deleteCharAt(chatRecordBuilder.length() - 1);
				}
				chatRecordDetail.setText(chatRecordBuilder);
				chatRecordDetail.measure(wrapContentSpec, 0);
				ViewGroup.LayoutParams chatRecordDivideLp = chatRecordDivider.getLayoutParams();
				// The divider is as wide as the summary text.
				chatRecordDivideLp.width = chatRecordDetail.getMeasuredWidth();
				chatRecordDivider.setLayoutParams(chatRecordDivideLp);
				break;
		}
	}

	private SpannableString getReadableEmoji(String content) {
		return EmojiConversionUtil.getInstace(getContext()).getExpressionString(getContext(),
				content, 15);
	}

	private boolean pureUrl(String content) {
		return Utility.isHttpUrl(content);
	}

	/**
	 * Each match of the configured URL pattern becomes a clickable span. It is coloured like
	 * at-links, without underline, and is handed to the global content listener on tap.
	 */
	private void getReadableUrl(SpannableString spannableString) {
		Matcher m = urlPattern.matcher(spannableString.toString());
		while (m.find()) {
			final String url = m.group();
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					MessageContentListener listener = WeaverIM.getMessageContentListener();
					if (listener != null) {
						listener.onUrlClick(getContext(), url);
					}
				}

				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					ds.setColor(atLinkColor);
					ds.setUnderlineText(false);
				}
			}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * A null or empty list leaves the text unchanged. Type "1" targets become clickable and others
	 * are only coloured. Start and end must lie within the text or setSpan throws.
	 */
	private void getReadableAtLink(SpannableString spannableString, List<AtLink> atLinkList) {
		if (atLinkList == null || atLinkList.isEmpty()) {
			return;
		}
		for (final AtLink atLink : atLinkList) {
			if (atLink.atTarget.type == AtTarget.TYPE_USER) {
				spannableString.setSpan(new ClickableSpan() {
					@Override
					public void onClick(@NonNull View widget) {
						MessageContentListener listener = WeaverIM.getMessageContentListener();
						if (listener != null) {
							listener.onAtTargetClick(getContext(), atLink.atTarget);
						}
					}

					@Override
					public void updateDrawState(@NonNull TextPaint ds) {
						ds.setColor(atLinkColor);
						ds.setUnderlineText(false);
					}
				}, atLink.start, atLink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spannableString.setSpan(new ForegroundColorSpan(atLinkColor), atLink.start,
						atLink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels any pending preview request when the row leaves the window.
		textCrawler.cancel();
	}

	@LayoutRes
	protected abstract int getInflateLayout();

	/**
	 * Callbacks for taps inside the row. Every call site checks for a null listener, so none is
	 * required.
	 */
	public interface MessageViewListener {
		void onMessageClick(View content, UIMessage message);

		void onImageClick(View content, UIMessage message);

		void onVideoClick(View content, UIMessage message);

		void onAvatarClick(View v, UIMessage message);

		boolean onAvatarLongClick(View v, UIMessage message);

		void onReplyContentClick(View v, UIMessage message);

		void onReadStatusClick(View v, UIMessage message);

		void onMessageResend(View v, UIMessage message);

		void onMessageMarkRead(UIMessage message);

		void onRevokeMsgReEdit(View v, UIMessage message);
	}
}
