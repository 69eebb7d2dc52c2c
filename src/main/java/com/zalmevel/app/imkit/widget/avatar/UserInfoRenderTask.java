/*
 * Picks and displays avatars for users, groups and conversations in ImageViews. The choices are
 * bundled default drawables, tinted person icons, generated text avatars, or remote images loaded
 * through ImgDisplayUtils or GlideApp. User avatars need a UserInfo lookup from the user info
 * provider on an Rx chain. On error that lookup falls back to a UserInfo built from the User, and
 * its result is delivered through RxThreadUtils.singleToMain before the view is touched. Because
 * views are recycled, the requested User or Group is stored under the et_id_tag_avatar view tag,
 * and late results whose tag no longer matches are dropped. renderPreventReuse instead compares a
 * caller-supplied string with the tag_prevent_reuse tag at every callback. One shared instance is
 * returned by getInstance and with.
 */
package com.zalmevel.app.imkit.widget.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalmevel.app.basekit.util.ImgDisplayUtils;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.DrawableTintUtil;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

/* 渲染人物头像 */
public class UserInfoRenderTask {


    /**
     * Private so that the only instance is the one built by SingletonHolder.
     */
    private UserInfoRenderTask() {
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first initialized, which the
     * JVM does once and lazily.
     */
    public static UserInfoRenderTask getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * The context argument is not used; callers get the same shared instance as getInstance.
     */
    public static UserInfoRenderTask with(Context context) {
        return SingletonHolder.sInstance;
    }



    /**
     * 渲染对应人物给元素view *
     *
     * @param user   需要加载的用户 *
     * @param target 渲染的头像接口 *
     */
    public Disposable render(User user, ImageView target) {
        // Reads the view's plain, unkeyed tag. This is a different slot from the et_id_tag_avatar
        // tag that renderUserInfo sets; renderUserIcon stores a uid String in this slot.
        Object objectTag = target.getTag();
        if (user.equals(objectTag)) {//渲染相同用户无需渲染
            return Disposables.empty();
        } else {
            // Errors only get a printed stack trace. The returned Disposable lets the caller
            // cancel a lookup still in flight, for example when the row is rebound.
            return renderUserInfo(user, target)
                    .subscribe(Functions.emptyConsumer(), e -> e.printStackTrace());
        }
    }

    /**
     * 渲染对应人物给元素view *
     *
     * @param user   需要加载的用户 *
     * @param target 渲染的头像接口 *
     */
    public Maybe<UserInfo> renderUserInfo(User user, ImageView target) {
        // Passes isNeedJustTag as true, so asking again for the same User on the same view does
        // nothing until the tag changes.
        return renderUserInfo(user, target, true);
    }

    /**
     * 渲染对应人物给元素view *
     *
     * @param user   需要加载的用户 *
     * @param target 渲染的头像接口 *
     */
    public Maybe<UserInfo> renderUserInfo(User user, ImageView target, boolean isNeedJustTag) {
        // The keyed tag holds the User most recently requested for this view; render(ChatTarget)
        // and render(Group) overwrite or clear the same slot.
        Object objectTag = target.getTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar);
        // With isNeedJustTag false the same user is loaded again, which refreshes an avatar that
        // may have changed.
        if (isNeedJustTag && user.equals(objectTag)) {//渲染相同用户无需渲染
            return Maybe.empty();
        }
        // The default drawable is set at once so a recycled view does not keep the previous row's
        // avatar during the lookup. Robot is passed as false because that flag is only known once
        // the UserInfo arrives.
        target.setImageResource(getUserDefaultDrawle(user.isSystemUser(), false, user.isMultiMsgAsst()));
        // The tag must be set before the lookup starts, because the filter below compares the
        // result against it.
        target.setTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar, user);
        return WeaverIMClient.getUserInfoProvider()
                .getUserInfo(user)
                .onErrorReturn(new Function<Throwable, UserInfo>() {
                    @Override
                    public UserInfo apply(Throwable throwable) throws Exception {
                        // Turns a failed lookup into a UserInfo built from the user and its uid.
                        // The chain then still emits, and the avatar branch of render decides what
                        // is shown.
                        String uid = user.getUid();
                        return new UserInfo(user, uid, null);
                    }
                })
                .compose(RxThreadUtils.singleToMain())
                .filter(new Predicate<UserInfo>() {
                    @Override
                    public boolean test(UserInfo userInfo) throws Exception {
                        // Runs after the lookup. If the view was given another user or group
                        // meanwhile, or its tag was cleared, the check fails and the Maybe
                        // completes empty without touching the view. The comparison uses the
                        // stored tag's equals against the loaded UserInfo.
                        Object objectTag = target.getTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar);
                        return (objectTag != null && objectTag.equals(userInfo));//判断tag是否和当前tag一致
                    }
                })
                .map(new Function<UserInfo, UserInfo>() {
                    @Override
                    public UserInfo apply(UserInfo userInfo) throws Exception {
                        // The system flag comes from the requested User, while the robot flag
                        // comes from the loaded UserInfo.
                        render(userInfo, target, user.isSystemUser(), userInfo.isRobot());
                        return userInfo;
                    }
                });
    }

    /**
     * Loads a user's avatar with a staleness check keyed on the uid. The uid is kept in the plain
     * view tag, and the bitmap is applied only if that tag still holds the same uid when loading
     * finishes.
     */
    public void renderUserIcon(UserInfo detail, final ImageView imageView, boolean isSystemUser, boolean isRobot) {
        AvatarInfo avatarInfo = detail.getAvatarInfo();
        if (avatarInfo != null) {
            imageView.setImageResource(getUserDefaultDrawle(isSystemUser, isRobot, detail.isMultiMsgAsst()));
            // Marks which user this load belongs to; a later call for another user overwrites this
            // value.
            imageView.setTag(detail.getUid());
            // Without an avatar Uri, the work goes to render, which chooses between fixed icons
            // and a generated default.
            if (avatarInfo.avatar == null) {
                render(detail, imageView, isSystemUser, isRobot);
            } else {
                // The avatar Uri's string form is turned into the load URL by
                // getImStaticResourceUrl.
                String imageUrl = NewAPIConst.getImStaticResourceUrl(avatarInfo.avatar.toString());
                ImgDisplayUtils.getInstance().display(imageView.getContext(), imageView,
                        ImgDisplayUtils.map()
                                .load(imageUrl)
                                .fallback(getUserDefaultDrawle(isSystemUser, isRobot, detail.isMultiMsgAsst()))
                                .placeholder(getUserDefaultDrawle(isSystemUser, isRobot, detail.isMultiMsgAsst()))
                                .error(getUserDefaultDrawle(isSystemUser, isRobot, detail.isMultiMsgAsst()))
                                .build(),
                        new SimpleTarget<Bitmap>(500, 500) {
                            // The target is built with a 500×500 size, so the bitmap is requested
                            // at that size rather than the view's size.
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Objects.equals copes with a null uid or tag. A bitmap for a user
                                // the view no longer shows is discarded, leaving whatever is there
                                // now.
                                if (Objects.equals(detail.getUid(),imageView.getTag())){
                                    imageView.setImageBitmap(resource);
                                    // Clearing the tag after applying means a later callback for
                                    // the same uid no longer matches, so it is ignored.
                                    imageView.setTag(null);
                                }

                            }
                        });
            }
        } else {
            // With no AvatarInfo at all, only the flag-based default drawable is shown.
            imageView.setImageResource(getUserDefaultDrawle(isSystemUser, isRobot, detail.isMultiMsgAsst()));
        }
    }

    /**
     * Builds a placeholder-style avatar in one of three modes chosen by ImgDisplayUtils: a pure
     * image per gender, a text avatar on a gender colour, or a text avatar on AvatarInfo.color.
     * The last two read avatarInfo.name directly. render and renderPreventReuse call this only
     * after checking that getAvatarInfo() is non-null.
     */
    public void createDefaultUserIcon(UserInfo userInfo, ImageView imageView) {
        AvatarInfo avatarInfo = userInfo.getAvatarInfo();
        if (ImgDisplayUtils.getInstance().isUserIconImage()) {
            //是否是纯图片
            String onlyIconUrl = ImgDisplayUtils.getInstance().getIconOnlyImage(userInfo.getGender());
            // A non-empty gender-specific URL is loaded as a plain image. Otherwise a bundled
            // person drawable is tinted with the gender colour string.
            if (!TextUtils.isEmpty(onlyIconUrl)) {
                //纯头像
                render(onlyIconUrl, imageView);
            } else {
                //图标背景颜色
                String iconBgColor = ImgDisplayUtils.getInstance().getIconMutliImage(userInfo.getGender());
                // Gender 2 selects person_faleman; any other gender value uses person_man.
                if (userInfo.getGender() == 2) {
                    // The drawable is loaded from the top activity's resources, not from the
                    // ImageView's context.
                    Drawable drawable = ActivityUtils.getTopActivity().getResources().getDrawable(R.drawable.person_faleman);
                    // Color.parseColor throws on a malformed or missing colour string. The catch
                    // then shows the drawable untinted instead of leaving the view unset.
                    try {
                        imageView.setImageDrawable(DrawableTintUtil.tintDrawable(drawable, Color.parseColor(iconBgColor)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageView.setImageDrawable(drawable);
                    }
                } else {
                    Drawable drawable = ActivityUtils.getTopActivity().getResources().getDrawable(R.drawable.person_man);
                    // Same tint-or-plain handling as the gender 2 branch.
                    try {
                        imageView.setImageDrawable(DrawableTintUtil.tintDrawable(drawable, Color.parseColor(iconBgColor)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
        } else if (ImgDisplayUtils.getInstance().isUserIconTxtBg()) {
            // Users that are not normal users get the plain default avatar instead of a text
            // avatar.
            if (!userInfo.isNormalUser()) {
                imageView.setImageResource(getUserDefaultDrawle(false, false, false));
                return;
            }
            //文字背景
            String iconBgColor = ImgDisplayUtils.getInstance().getIconMutliImage(userInfo.getGender());
            int bgColor;
            // An empty string or "0" counts as no colour configured, so the theme's primary colour
            // is used.
            if (TextUtils.isEmpty(iconBgColor) || "0".equals(iconBgColor)) {
                bgColor = ImThemeUtils.getPrimaryColor(imageView.getContext());
            } else {
                try {
                    bgColor = Color.parseColor(iconBgColor);
                } catch (Exception e) {
                    e.printStackTrace();
                    // When the configured string cannot be parsed, the colour comes from
                    // filterIconBgColor called with an empty string.
                    bgColor = Color.parseColor(ImgDisplayUtils.getInstance().filterIconBgColor(""));
                }
            }
            // A parsed value of 0, for example from "#00000000", would be fully transparent, so it
            // is replaced with the theme's primary colour.
            if (bgColor == 0) {
                bgColor = ImThemeUtils.getPrimaryColor(imageView.getContext());
            }
            // The avatar generator draws the name on the background colour with the gender's text
            // colour. Wrapping the bitmap with the view's resources gives the drawable the correct
            // density.
            imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(),
                    getDefaultAvatar(avatarInfo.name, bgColor, ImgDisplayUtils.getInstance().getTxtColor(userInfo.getGender()))));
        } else {
            int bgColor;
            // In this mode an AvatarInfo colour of 0 means no colour set, so the theme's primary
            // colour is used instead.
            if (avatarInfo.color == 0) {
                bgColor = ImThemeUtils.getPrimaryColor(imageView.getContext());
            } else {
                bgColor = avatarInfo.color;
            }
            imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(),
                    getDefaultAvatar(avatarInfo.name, bgColor, ImgDisplayUtils.getInstance().getTxtColor(userInfo.getGender()))));
        }
    }

    /**
     * Loads a remote avatar straight into the view with no staleness check. The same flag-based
     * default serves as fallback, placeholder and error image. avatar must be non-null because
     * toString is called on it.
     */
    public void displayRenderIcon(ImageView target, Uri avatar, boolean isSystemUser, boolean isRobot, boolean isMultiMsgAsst) {
        String imageUrl = NewAPIConst.getImStaticResourceUrl(avatar.toString());
        ImgDisplayUtils.getInstance().display(target.getContext(), target,
                ImgDisplayUtils.map()
                        .load(imageUrl)
                        .fallback(getUserDefaultDrawle(isSystemUser, isRobot, isMultiMsgAsst))
                        .placeholder(getUserDefaultDrawle(isSystemUser, isRobot, isMultiMsgAsst))
                        .error(getUserDefaultDrawle(isSystemUser, isRobot, isMultiMsgAsst))
                        .build());
    }

    /**
     * Decides the user avatar: a remote image if AvatarInfo has a Uri, a fixed icon for system,
     * robot or multi-message-assistant accounts, or else a generated default. A null userInfo
     * falls through to the flag-based default.
     */
    public void render(UserInfo userInfo, final ImageView target, boolean isSystemUser, boolean isRobot) {
        AvatarInfo avatarInfo = userInfo != null ? userInfo.getAvatarInfo() : null;
        if (avatarInfo != null) {
            if (avatarInfo.avatar != null) {
                displayRenderIcon(target, avatarInfo.avatar, isSystemUser, isRobot, userInfo.isMultiMsgAsst());
            } else {
                // Special accounts keep their bundled icon and never get a generated text avatar.
                if (isSystemUser || isRobot || userInfo.isMultiMsgAsst()) {
                    target.setImageResource(getUserDefaultDrawle(isSystemUser, isRobot, userInfo.isMultiMsgAsst()));
                } else {
                    createDefaultUserIcon(userInfo, target);
                }
            }

        } else {
            // The multi-message-assistant flag is read only when userInfo is non-null.
            target.setImageResource(getUserDefaultDrawle(isSystemUser, isRobot, userInfo != null && userInfo.isMultiMsgAsst()));
        }
    }

    /**
     * Priority is system, then robot, then multi-message assistant, then the normal default. For
     * example (true, true, false) returns et_ic_default_entity even though the robot flag is set.
     */
    public int getUserDefaultDrawle(boolean isSystemUser, boolean isRobot, boolean isMultiMsgAsst) {
        if (isSystemUser) {//是否是系统小小号
            return R.drawable.et_ic_default_entity;
        } else if (isRobot) {//是否是机器人
            return R.drawable.et_im_robot_default;
        } else if (isMultiMsgAsst) {//是否是合并消息助手
            return R.drawable.et_ic_mutli_msg_asst;
        } else {
            return R.drawable.et_ic_default_avatar;
        }
    }

    /**
     * Treats the string as an image reference. It becomes a thumbnail URL, then a static resource
     * URL, and is loaded with GlideApp; an empty string shows the default avatar directly.
     */
    public void render(String avatar, ImageView target) {
        if (!TextUtils.isEmpty(avatar)) {
            String avatarUrl = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(avatar, null);
            avatarUrl = NewAPIConst.getImStaticResourceUrl(avatarUrl);
            // The normal default avatar serves for fallback, placeholder and error, regardless of
            // account type.
            GlideApp.with(target.getContext())
                    .load(avatarUrl)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .fallback(R.drawable.et_ic_default_avatar)
                    .placeholder(R.drawable.et_ic_default_avatar)
                    .error(R.drawable.et_ic_default_avatar)
                    .into(target);
        } else {
            target.setImageResource(R.drawable.et_ic_default_avatar);
        }
    }

    /**
     * Delegates to the avatar generator registered on WeaverIM; the text colour is passed as a
     * string.
     */
    private Bitmap getDefaultAvatar(String name, int bgColor, String textcolor) {
        return WeaverIM.getPersonalAvatarGenerator().generate(name, bgColor, textcolor);
    }

    /**
     * 按会话类型渲染会话头像 *
     *
     * @param target 渲染头像 *
     */
    public Disposable render(ChatTarget chatTarget, ImageView target) {
            if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
                    chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE ||
                    chatTarget.getConversationType() == ConversationType.SYSTEM) {
                if (chatTarget.isMultiMsgAsst()) {//合并消息助手
                    // Clearing the keyed tag makes any user or group lookup still in flight for
                    // this view fail its tag check, so it cannot overwrite this fixed icon.
                    target.setTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar, null);
                    target.setImageResource(R.drawable.et_ic_mutli_msg_asst);
                    return Disposables.empty();
                } else {
                    if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
                            chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                        // Private chats look up the peer built from the conversation's cid and
                        // uid.
                        User targetUser = new User(chatTarget.getCid(), chatTarget.getUid());
                        return render(targetUser, target);
                    } else {
                        //系统会话使用固定的系统用户
                        User targetUser = new User("212121", chatTarget.getSysGroupId() + "",
                                ConversationType.SYSTEM.getValue());
                        // System conversations render a fixed system user built from a literal id,
                        // the system group id as a string and the SYSTEM type value.
                        return render(targetUser, target);

                    }
                }
            } else if (chatTarget.getConversationType() == ConversationType.HELPER) {
                // The tag is cleared for the same reason as the assistant case. The image URL
                // comes from getSpeSysUserUrl with fixed literal arguments, and the chat target
                // supplies placeholder and error drawables.
                target.setTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar, null);
                GlideApp.with(target.getContext())
                        .load(UserInfo.getSpeSysUserUrl("10000", "10000"))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(placeholder(chatTarget))
                        .error(error(chatTarget))
                        .into(target);
                return Disposables.empty();
            } else if (chatTarget.getConversationType() == ConversationType.GROUP) {

                Group group = new Group(chatTarget.getGroupId(), chatTarget.getGroupType());
                // render(Group) sets its own keyed tag, so no clearing is needed here.
                return render(group, target);
            } else if (chatTarget.getConversationType() == ConversationType.OTHER_TEAM) {
                target.setTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar, null);
                // Other-team conversations get a fixed drawable, and control reaches the null
                // return below.
                target.setImageResource(R.drawable.et_ic_default_otherteam);
            }
            // Returns null for OTHER_TEAM and for any type not handled above, so callers must
            // null-check before disposing.
            return null;

    }

    /**
     * A variant of render(ChatTarget) for recycled views. Each asynchronous step checks
     * isOriginalImageView against preventReuse instead of using the keyed avatar tag. This method
     * never writes tag_prevent_reuse, so the caller must store preventReuse on the view for the
     * checks to reject stale results.
     */
    public Disposable renderPreventReuse(ChatTarget chatTarget, ImageView target,
                                         final String preventReuse) {

        if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
                chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE ||
                chatTarget.getConversationType() == ConversationType.SYSTEM) {
            if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
                    chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                User targetUser = new User(chatTarget.getCid(), chatTarget.getUid());
                // Shows the default at once, with the multi-message-assistant flag taken from the
                // chat target rather than the looked-up user.
                target.setImageResource(getUserDefaultDrawle(targetUser.isSystemUser(), false, chatTarget.isMultiMsgAsst()));
                final User finalUser = targetUser;
                // No filter step here; the staleness check sits inside map, and the returned value
                // is the subscription.
                return WeaverIMClient.getUserInfoProvider()
                        .getUserInfo(targetUser)
                        .onErrorReturn(new Function<Throwable, UserInfo>() {
                            @Override
                            public UserInfo apply(Throwable throwable) throws Exception {
                                String uid = finalUser.getUid();
                                return new UserInfo(finalUser, uid, null);
                            }
                        })
                        .compose(RxThreadUtils.singleToMain())
                        .map(new Function<UserInfo, UserInfo>() {
                            @Override
                            public UserInfo apply(UserInfo userInfo) throws Exception {
                                // If the view now belongs to another preventReuse key, all UI work
                                // is skipped but the UserInfo is still passed through.
                                if (target != null && isOriginalImageView(target, preventReuse)) {
                                    AvatarInfo avatarInfo = userInfo.getAvatarInfo();
                                    boolean isSystemUser = finalUser.isSystemUser();
                                    if (avatarInfo != null) {
                                        if (avatarInfo.avatar != null) {
                                            String imageUrl = NewAPIConst.getImStaticResourceUrl(avatarInfo.avatar.toString());
                                            ImgDisplayUtils.getInstance().display(target.getContext(), target,
                                                    ImgDisplayUtils.map()
                                                            .load(imageUrl)
                                                            .fallback(getUserDefaultDrawle(isSystemUser, false, chatTarget.isMultiMsgAsst()))
                                                            .placeholder(getUserDefaultDrawle(isSystemUser, false, chatTarget.isMultiMsgAsst()))
                                                            .error(getUserDefaultDrawle(isSystemUser, false, chatTarget.isMultiMsgAsst()))
                                                            .build(),
                                                    new SimpleTarget<Bitmap>() {
                                                        // The image load finishes later than the user
                                                        // lookup, so every Glide callback checks the view's
                                                        // key again before drawing.
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                            if (target != null && isOriginalImageView(target, preventReuse))
                                                                target.setImageBitmap(resource);
                                                        }

                                                        // A custom target receives the placeholder instead
                                                        // of the view, so it has to be applied here by hand.
                                                        @Override
                                                        public void onLoadStarted(Drawable placeholder) {
                                                            if (target != null && isOriginalImageView(target, preventReuse))
                                                                target.setImageDrawable(placeholder);
                                                        }

                                                        @Override
                                                        public void onLoadFailed(Drawable errorDrawable) {
                                                            if (target != null && isOriginalImageView(target, preventReuse))
                                                                target.setImageDrawable(errorDrawable);
                                                        }
                                                    });
                                        } else {
                                            // In this method only the system flag leads to a fixed
                                            // icon, with robot passed as false; other users get
                                            // createDefaultUserIcon.
                                            if (isSystemUser) {
                                                target.setImageResource(getUserDefaultDrawle(isSystemUser, false, chatTarget.isMultiMsgAsst()));
                                            } else {
                                                createDefaultUserIcon(userInfo, target);
                                            }
                                        }
                                    } else {
                                        // No AvatarInfo means only the default drawable is shown.
                                        target.setImageResource(getUserDefaultDrawle(isSystemUser, false, chatTarget.isMultiMsgAsst()));
                                    }
                                }

                                return userInfo;
                            }
                        }).subscribe(Functions.emptyConsumer(), e -> e.printStackTrace());
            } else {
                //系统会话使用固定的系统用户
                User targetUser = new User("212121", chatTarget.getSysGroupId() + "",
                        ConversationType.SYSTEM.getValue());
                // The same fixed system user as in render(ChatTarget), with the default shown
                // until the lookup finishes.
                target.setImageResource(getUserDefaultDrawle(targetUser.isSystemUser(), false, chatTarget.isMultiMsgAsst()));
                final User finalUser = targetUser;
                return WeaverIMClient.getUserInfoProvider()
                        .getUserInfo(targetUser)
                        .onErrorReturn(new Function<Throwable, UserInfo>() {
                            @Override
                            public UserInfo apply(Throwable throwable) throws Exception {
                                String uid = finalUser.getUid();
                                return new UserInfo(finalUser, uid, null);
                            }
                        })
                        .compose(RxThreadUtils.singleToMain())
                        .map(new Function<UserInfo, UserInfo>() {
                            @Override
                            public UserInfo apply(UserInfo userInfo) throws Exception {
                                // This branch repeats the private-chat branch step for step; a
                                // change to one usually has to be made in both.
                                if (target != null && isOriginalImageView(target, preventReuse)) {
                                    AvatarInfo avatarInfo = userInfo.getAvatarInfo();
                                    boolean isSystemUser = finalUser.isSystemUser();
                                    if (avatarInfo != null) {
                                        if (avatarInfo.avatar != null) {
                                            String imageUrl = NewAPIConst.getImStaticResourceUrl(avatarInfo.avatar.toString());
                                            ImgDisplayUtils.getInstance().display(target.getContext(), target,
                                                    ImgDisplayUtils.map()
                                                            .load(imageUrl)
                                                            .fallback(getUserDefaultDrawle(isSystemUser, false, chatTarget.isMultiMsgAsst()))
                                                            .placeholder(getUserDefaultDrawle(isSystemUser, false, chatTarget.isMultiMsgAsst()))
                                                            .error(getUserDefaultDrawle(isSystemUser, false, chatTarget.isMultiMsgAsst()))
                                                            .build(),
                                                    new SimpleTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                            if (target != null && isOriginalImageView(target, preventReuse))
                                                                target.setImageBitmap(resource);
                                                        }

                                                        @Override
                                                        public void onLoadStarted(Drawable placeholder) {
                                                            if (target != null && isOriginalImageView(target, preventReuse))
                                                                target.setImageDrawable(placeholder);
                                                        }

                                                        @Override
                                                        public void onLoadFailed(Drawable errorDrawable) {
                                                            if (target != null && isOriginalImageView(target, preventReuse))
                                                                target.setImageDrawable(errorDrawable);
                                                        }
                                                    });
                                        } else {
                                            if (isSystemUser) {
                                                target.setImageResource(getUserDefaultDrawle(isSystemUser, false, chatTarget.isMultiMsgAsst()));
                                            } else {
                                                createDefaultUserIcon(userInfo, target);
                                            }
                                        }
                                    } else {
                                        target.setImageResource(getUserDefaultDrawle(isSystemUser, false, chatTarget.isMultiMsgAsst()));
                                    }
                                }

                                return userInfo;
                            }
                        }).subscribe(Functions.emptyConsumer(), e -> e.printStackTrace());
            }
        } else if (chatTarget.getConversationType() == ConversationType.HELPER) {
            // Helper conversations load the fixed special-user image into a guarded target instead
            // of straight into the view. Unlike render(ChatTarget), this path does not clear the
            // keyed avatar tag.
            GlideApp.with(target.getContext())
                    .load(UserInfo.getSpeSysUserUrl("10000", "10000"))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(placeholder(chatTarget))
                    .error(error(chatTarget))
                    .into(new SimpleTarget<Drawable>() {
                              @Override
                              public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                  if (target != null && isOriginalImageView(target, preventReuse))
                                      target.setImageDrawable(resource);
                              }

                              @Override
                              public void onLoadStarted(Drawable placeholder) {
                                  if (target != null && isOriginalImageView(target, preventReuse))
                                      target.setImageDrawable(placeholder);
                              }

                              @Override
                              public void onLoadFailed(Drawable errorDrawable) {
                                  if (target != null && isOriginalImageView(target, preventReuse))
                                      target.setImageDrawable(errorDrawable);
                              }
                          }
                    );
            // The Glide request is not tied to the returned Disposable, so disposing it does not
            // cancel the load.
            return Disposables.empty();
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            // The default group drawable is shown first. A GroupInfo cached in AppCache is used
            // synchronously; otherwise it is fetched on the io scheduler and handled on the main
            // thread.
            Group group = new Group(chatTarget.getGroupId(), chatTarget.getGroupType());
            target.setImageResource(R.drawable.et_ic_default_group_avatar);
            GroupInfo groupInfo = AppCache.getCachedGroup(group.getGroup_id());
            if (groupInfo == null) {
                // Only the uncached path returns here; the code after this block runs only when
                // the cache supplied a GroupInfo.
                return WeaverIMClient.getInstance()
                        .getGroupInfo(group.getGroup_id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<GroupInfo>() {
                            @Override
                            public void accept(GroupInfo groupInfo) throws Exception {
                                if (target != null && isOriginalImageView(target, preventReuse)) {
                                    // A missing avatar gives a null avatarUrl, which still goes
                                    // through addParams together with the parameter built from the
                                    // group's mask.
                                    String avatarUrl = groupInfo != null ? (groupInfo.avatar != null ? groupInfo.avatar.toString() : null) : null;
                                    String imageUrl = NewAPIConst.getImStaticResourceUrl(NewAPIConst.addParams(avatarUrl, WeaverIMClient.getGroupSysIdParam(groupInfo.mask)));
                                    ImgDisplayUtils.getInstance().display(target.getContext(), target,
                                            ImgDisplayUtils.map()
                                                    .load(imageUrl)
                                                    .placeholder(R.drawable.et_ic_default_group_avatar)
                                                    .error(R.drawable.et_ic_default_group_avatar)
                                                    .build(),
                                            new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    // The same preventReuse check is made per callback,
                                                    // because the rebinding may happen while the image
                                                    // itself loads.
                                                    if (target != null && isOriginalImageView(target, preventReuse))
                                                        target.setImageBitmap(resource);
                                                }

                                                @Override
                                                public void onLoadStarted(Drawable placeholder) {
                                                    if (target != null && isOriginalImageView(target, preventReuse))
                                                        target.setImageDrawable(placeholder);
                                                }

                                                @Override
                                                public void onLoadFailed(Drawable errorDrawable) {
                                                    if (target != null && isOriginalImageView(target, preventReuse))
                                                        target.setImageDrawable(errorDrawable);
                                                }
                                            });
                                }
                            }
                        }, e -> e.printStackTrace());
            }
            // Cached path: builds the same URL and guarded target as the fetched path, but runs at
            // once on the calling thread.
            String avatarUrl = groupInfo != null ? (groupInfo.avatar != null ? groupInfo.avatar.toString() : null) : null;
            String imageUrl = NewAPIConst.getImStaticResourceUrl(NewAPIConst.addParams(avatarUrl, WeaverIMClient.getGroupSysIdParam(groupInfo.mask)));
            ImgDisplayUtils.getInstance().display(target.getContext(), target,
                    ImgDisplayUtils.map()
                            .load(imageUrl)
                            .placeholder(R.drawable.et_ic_default_group_avatar)
                            .error(R.drawable.et_ic_default_group_avatar)
                            .build(),
                    new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (target != null && isOriginalImageView(target, preventReuse))
                                target.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            if (target != null && isOriginalImageView(target, preventReuse))
                                target.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (target != null && isOriginalImageView(target, preventReuse))
                                target.setImageDrawable(errorDrawable);
                        }
                    });
            // The image load is not tied to the returned Disposable.
            return Disposables.empty();
        } else {
            // OTHER_TEAM gets a fixed drawable; every type reaching this branch returns null.
            if (chatTarget.getConversationType() == ConversationType.OTHER_TEAM) {
                target.setImageResource(R.drawable.et_ic_default_otherteam);
            }
            return null;
        }
    }

    /**
     * Returns true, so callers go ahead, when there is no view or no key. It returns false only
     * when tag_prevent_reuse holds a different string. For example, key "a" with stored "b" gives
     * false. A non-String stored tag throws ClassCastException, which is caught and treated as a
     * match.
     */
    public static boolean isOriginalImageView(ImageView target, String tag) {
        try {
            if (target == null || TextUtils.isEmpty(tag)) {
                return true;
            }
            String temp = (String) target.getTag(com.zalmevel.app.imkit.R.id.tag_prevent_reuse);
            return TextUtils.equals(tag, temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Shows the default group drawable and tags the view with the group. A cached GroupInfo
     * renders at once with an empty Disposable; otherwise the fetch's subscription is returned.
     */
    public Disposable render(final Group group, final ImageView target) {
        target.setImageResource(R.drawable.et_ic_default_group_avatar);
        target.setTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar, group);
        GroupInfo groupInfo = AppCache.getCachedGroup(group.getGroup_id());
        if (groupInfo == null) {
            return WeaverIMClient.getInstance()
                    .getGroupInfo(group.getGroup_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo groupInfo) throws Exception {
                            Object objectTag = target.getTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar);
                            // Drops the fetched info if the view was retagged meanwhile, whether
                            // for another group, a user, or cleared by render(ChatTarget).
                            if (objectTag != null && objectTag.equals(group)) {//判断tag是否和当前tag一致
                                render(groupInfo, target);
                            }

                        }
                    }, e -> e.printStackTrace());
        } else {
            render(groupInfo, target);
            return Disposables.empty();
        }
    }

    /**
     * Builds the group avatar URL from the avatar Uri plus a parameter derived from the mask. Any
     * exception falls back to the default group drawable, including the one raised when a null
     * groupInfo reaches groupInfo.mask.
     */
    public void render(GroupInfo groupInfo, ImageView target) {
        try {
            String avatarUrl = groupInfo != null ? (groupInfo.avatar != null ? groupInfo.avatar.toString() : null) : null;
            String imageUrl = NewAPIConst.getImStaticResourceUrl(NewAPIConst.addParams(avatarUrl, WeaverIMClient.getGroupSysIdParam(groupInfo.mask)));
            ImgDisplayUtils.getInstance().display(target.getContext(), target,
                    ImgDisplayUtils.map()
                            .load(imageUrl)
                            .placeholder(R.drawable.et_ic_default_group_avatar)
                            .error(R.drawable.et_ic_default_group_avatar)
                            .build());
        } catch (Exception e) {
            target.setImageResource(R.drawable.et_ic_default_group_avatar);
        }
    }


    /**
     * Uses the chat target's own placeholder resource, or the normal default avatar when there is
     * no chat target.
     */
    public static int placeholder(ChatTarget chatTarget) {
        if (chatTarget != null) {
            return chatTarget.getPlaceholder();
        } else {
            return R.drawable.et_ic_default_avatar;
        }
    }

    /**
     * The error drawable is always the same resource as the placeholder.
     */
    public static int error(ChatTarget chatTarget) {
        return placeholder(chatTarget);
    }

    /**
     * Only the lookup, with no view involved. It has the same error fallback and main-thread
     * delivery as renderUserInfo(User, ImageView), so callers always receive a UserInfo.
     */
    public Single<UserInfo> renderUserInfo(User user) {
        return WeaverIMClient.getUserInfoProvider()
                .getUserInfo(user)
                .onErrorReturn(new Function<Throwable, UserInfo>() {
                    @Override
                    public UserInfo apply(Throwable throwable) throws Exception {
                        String uid = user.getUid();
                        return new UserInfo(user, uid, null);
                    }
                })
                .compose(RxThreadUtils.singleToMain())
                .map(new Function<UserInfo, UserInfo>() {
                    @Override
                    public UserInfo apply(UserInfo userInfo) throws Exception {

                        // Identity map; the UserInfo passes through unchanged.
                        return userInfo;
                    }
                });
    }

    /**
     * Holds the single instance; nesting it delays creation until getInstance or with is first
     * called.
     */
    private static class SingletonHolder {
        private static final UserInfoRenderTask sInstance = new UserInfoRenderTask();
    }
}
