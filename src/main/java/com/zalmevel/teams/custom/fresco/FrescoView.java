/*
 * Shows avatars and other images in Fresco drawee views through static helpers that accept any
 * SimpleDraweeView. For an avatar, the code picks a photo id from the Avatar's P1 to P5 slots
 * (falling back to other slots and, for EmployeeInfo, to the locally stored user) and turns it
 * into a photo URL. It then gives the view a circular hierarchy whose placeholder and failure
 * image are an AvatarDrawable built from the name. Finally it loads the URL, swapping in a URL
 * from ImageUrlCacheDao when a record for it exists. displayImageKeepSize follows the same cache
 * lookup but attaches a ResizeControllerListener and can add a progress bar.
 */
package com.zalmevel.teams.custom.fresco;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.AvatarDrawable;
import com.zalmevel.teams.db.ImageUrlCacheDao;
import com.zalmevel.teams.imkit.widget.Displayable;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Avatar;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.ImageUrlCache;
import com.zalmevel.teams.model.VisitCard;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.RxAsyncUtil;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * The constructors only forward to SimpleDraweeView; the view behaviour lives in the helpers
 * below, which work on any SimpleDraweeView, not just this subclass.
 */
public class FrescoView extends SimpleDraweeView implements Displayable {

	public FrescoView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}

	public FrescoView(Context context) {
		super(context);
	}

	public FrescoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FrescoView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public FrescoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示用户头像
	 * @param frescoView FrescoView
	 * @param user 用户信息
	 */
	public static void displayUserAvatarP1(SimpleDraweeView frescoView,EmployeeInfo user){
        displayUserAvatar(frescoView, user, 1);
    }
    /**
     * 显示用户头像
     * @param frescoView FrescoView
     * @param user 用户信息
     */
    public static void displayUserAvatarP2(SimpleDraweeView frescoView,EmployeeInfo user){
        displayUserAvatar(frescoView, user, 2);
    }
    /**
     * 显示用户头像
     * @param frescoView FrescoView
     * @param user 用户信息
     */
    public static void displayUserAvatarP3(SimpleDraweeView frescoView,EmployeeInfo user){
        displayUserAvatar(frescoView, user, 3);
    }
    /**
     * 显示名片上的头像：名片带着自己的头像，取其 P3 尺寸
     */
    public static void displayUserAvatarP3(SimpleDraweeView frescoView, VisitCard card){
        Context ctx = frescoView.getContext();
        // A null card yields an empty pid, so the URL below is empty and only the name-based
        // placeholder shows.
        String pid = card == null ? "" : getPidByNumber(card.getAvatar(), 3);
        String name = card != null ? card.getUsername()
                : ctx.getResources().getString(com.zalmevel.teams.R.string.select_user_unknow);
        displayRoundImage(frescoView, ctx, name, TextUtils.isEmpty(pid) ? "" : APIConst.getPhotoUrl(ctx, pid));
    }
    /**
     * 显示用户头像
     * @param frescoView FrescoView
     * @param user 用户信息
     */
    public static void displayUserAvatarP4(SimpleDraweeView frescoView,EmployeeInfo user){
        displayUserAvatar(frescoView, user, 4);
    }
    /**
     * 显示用户头像
     * @param frescoView FrescoView
     * @param user 用户信息
     */
    public static void displayUserAvatarP5(SimpleDraweeView frescoView,EmployeeInfo user){
        displayUserAvatar(frescoView, user, 5);
    }
	/**
	 * 显示用户头像
	 * @param frescoView FrescoView
	 * @param pNum 1：p1 2：p2 3：p3 4：p4 5：p5
	 * @param user 用户信息
	 */
	public static void displayUserAvatar(final SimpleDraweeView frescoView,final EmployeeInfo user,final int pNum){
		// The Func0 works out the photo id, including a local user lookup, and RxAsyncUtil.run
		// hands its returned string to the Action1, which builds the URL and starts display.
		RxAsyncUtil.run(new Func0<String>() {
			@Override
			public String call() {
				if(user == null){
					return "";
				}
				//根据avatar获取pid
				String pid = getPidByNumber(user.getAvatar(),pNum);
				//如果avatar没有pid信息，去本地库中取
				if(TextUtils.isEmpty(pid)){
					// Reached only when none of the five slots on the passed avatar holds an id;
					// the stored copy of the same user id is asked instead, with the same slot
					// fallback.
					EmployeeInfo userLocal = EmployeeManage.getInstance(frescoView.getContext()).loadUser(user.getId());
					if(userLocal!=null){
						pid = getPidByNumber(userLocal.getAvatar(),pNum);
					}
				}
				return pid;
			}
		}, new Action1<String>() {
			@Override
			public void call(String s) {
				Context ctx = frescoView.getContext();
				// With a null user the result is "", and the name falls back to the string
				// resource, so the placeholder is still drawn.
				String name = user!=null? user.getName():ctx.getResources().getString(com.zalmevel.teams.R.string.select_user_unknow);
                // An empty id becomes an empty URL rather than a photo URL built from an empty id.
                String pid = TextUtils.isEmpty(s) ? "" : APIConst.getPhotoUrl(ctx, s);
                FrescoView.displayRoundImage(frescoView, ctx, name, pid);
			}
		});
	}

    /**
     * Returns the requested slot, or on an empty slot the first non-empty of P1..P5; never null.
     * Example: pNum 4, P4 empty, P1 empty, P2 "abc" gives "abc". A null avatar gives "".
     */
    public static String getPidByNumber(Avatar avatar, int pNum){
        String pid = "";
        if(avatar!=null){
            switch (pNum){
                case 1:
                    pid = avatar.getP1();
                    break;
                case 2:
                    pid = avatar.getP2();
                    break;
                case 3:
                    pid = avatar.getP3();
                    break;
                case 4:
                    pid = avatar.getP4();
                    break;
                case 5:
                    pid = avatar.getP5();
                    break;
                // Any pNum outside 1..5, such as 0, is treated as 3.
                default:
                    pid = avatar.getP3();
                    break;
            }
        }

        if(TextUtils.isEmpty(pid) && avatar!=null){
            pid = avatar.getP1();
            if(TextUtils.isEmpty(pid)){
                pid = avatar.getP2();
            }
            if(TextUtils.isEmpty(pid)){
                pid = avatar.getP3();
            }
            if(TextUtils.isEmpty(pid)){
                pid = avatar.getP4();
            }
            if(TextUtils.isEmpty(pid)){
                pid = avatar.getP5();
            }
        }
        // Every slot may be null, so null is normalised to "" for TextUtils.isEmpty checks by
        // callers.
        return pid==null ? "" : pid;
    }


	/**
	 * 展示本地图片
	 * @param frescoView
	 * @param context
	 * @param drawableId
	 */
	public static void displayLocalImageByDrawableId(SimpleDraweeView frescoView, Context context, int drawableId){
		// Fresco's res scheme addresses an app resource by package name and numeric resource id.
		Uri uri = Uri.parse("res://"+context.getPackageName()+"/"+drawableId);
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(uri).setControllerListener(
						new BaseControllerListener<ImageInfo>())
				.build();
		frescoView.setController(controller);
	}


	/**
	 * 通过photoId显示用户头像
	 * @param frescoView
	 * @param ctx
	 * @param username 拿首字母做默认图片
	 * @param photoId 头像id
	 */
	public static void displayRoundImageByPhotoId(SimpleDraweeView frescoView, Context ctx, String username, String photoId) {
		String url = TextUtils.isEmpty(photoId) ? "" : APIConst.getPhotoUrl(ctx, photoId);
		displayRoundImage(frescoView, ctx, username, url);
	}

	/**
	 * 显示网络图片到圆形头像
	 * @param frescoView
	 * @param ctx
	 * @param username 拿首字母做默认图片
	 * @param url
	 */
	public static void displayRoundImage(final SimpleDraweeView frescoView,final Context ctx, String username,final String url) {
		// One drawable serves as both placeholder and failure image, so a missing, empty or failed
		// URL all show the same name-based picture.
		final Drawable drawable = new AvatarDrawable(ctx, username);
		//设置占位图
		GenericDraweeHierarchy hierarchy = frescoView.getHierarchy();
		// A view without a hierarchy gets a new one; otherwise the existing hierarchy is updated
		// in place, replacing a placeholder left by an earlier call on the same view.
		if(hierarchy == null){
			GenericDraweeHierarchyBuilder builder =
					new GenericDraweeHierarchyBuilder(ctx.getResources());
			GenericDraweeHierarchy hierarchy1 = builder
					.setPlaceholderImage(drawable)
					.setFailureImage(drawable)
					.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
					.setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY)
					.setRoundingParams(RoundingParams.asCircle())
					.build();
			frescoView.setHierarchy(hierarchy1);
		}else{
			//// 展位图
			hierarchy.setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_XY);
			//// 加载失败
			hierarchy.setFailureImage(drawable, ScalingUtils.ScaleType.FIT_XY);
			//// 显示圆角图片，这里应该用自带的圆角而不是自定义的圆角drawable
			hierarchy.setRoundingParams(RoundingParams.asCircle());
		}
		// The URL is loaded only after the hierarchy is set, so the round placeholder is in place
		// before the controller starts.
		displayNetworkImage(frescoView, ctx, url);
	}

	/**
	 * 设置网络图片（简单设置图，不需要处理滚动加载什么的），适用于设置头像图片的场景
	 * @param frescoView
	 * @param ctx
	 * @param url 图片url
	 */
	public static void displayNetworkImage(final SimpleDraweeView frescoView, final Context ctx, final String url) {

		// The cache record is looked up by the original URL; RxAsyncUtil.run passes the result,
		// possibly null, to the Action1.
		RxAsyncUtil.run(new Func0<ImageUrlCache>() {
			@Override
			public ImageUrlCache call() {
				return ImageUrlCacheDao.getInstance(ctx).loadImageUrlCache(url);
			}
		}, new Action1<ImageUrlCache>() {
			@Override
			public void call(ImageUrlCache s) {
				boolean isInCache = s != null;
				// With a record, its stored URL is loaded instead of the given one.
				Uri uri = Uri.parse(isInCache ? s.getUrl() : url);
				DraweeController draweeController = Fresco.newDraweeControllerBuilder()
						.setUri(uri)
						.setControllerListener(new CustomControllerListener(url, isInCache))
						.build();
				frescoView.setController(draweeController);
			}
		});
	}

	/**
	 * 展示网络头像图片，使用于人员头像地址
	 * @param ctx
	 * @param username 拿首字母做默认图片
	 * @param url 图片url
	 */
	public void displayNetworkImage(Context ctx, String username,String url) {
		// Uri.parse rejects null, so a null URL is turned into "" and only the placeholder ends up
		// shown.
		url = url == null ? "" : url;
 		Drawable drawable = new AvatarDrawable(ctx, username);
		GenericDraweeHierarchy hierarchy = getHierarchy();
		if(hierarchy == null){
			GenericDraweeHierarchyBuilder builder =
					new GenericDraweeHierarchyBuilder(ctx.getResources());
			GenericDraweeHierarchy hierarchy1 = builder
					.setPlaceholderImage(drawable)
					.setFailureImage(drawable)
					.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
					.setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY)
					.setRoundingParams(RoundingParams.asCircle())
					.build();
			setHierarchy(hierarchy1);
		}else{
			//// 展位图
			hierarchy.setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_XY);
			//// 加载失败
			hierarchy.setFailureImage(drawable, ScalingUtils.ScaleType.FIT_XY);
			//// 显示圆角图片，这里应该用自带的圆角而不是自定义的圆角drawable
			hierarchy.setRoundingParams(RoundingParams.asCircle());
		}
		Uri uri = Uri.parse(url);

		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(uri).setControllerListener(
						new BaseControllerListener<ImageInfo>())
				.build();
		setController(controller);
	}

	/**
	 * 显示图片
	 * @param frescoView
	 * @param url
	 * @param showProgress 是否显示进度条
	 */
	public static void displayImageKeepSize(final SimpleDraweeView frescoView,String url, boolean showProgress){
		Context context = frescoView.getContext();
		// Default content width is half of screen width minus 65dp. Example: 1080 px wide where
		// dip2px gives 195 for 65 yields (1080 - 195) / 2 = 442, since integer division drops the
		// .5.
		displayImageKeepSize(frescoView,context,url,showProgress, (Utility.getDisplayInfo(context).getWidthPixel()-Utility.dip2px(context,65))/2);
	}
	/**
	 * 显示图片，尺寸由ResizeControllerListener调整
	 *
	 * @param frescoView
	 * @param context
	 * @param url
	 * @param showProgress 是否显示进度条
	 * @param defaultImgContentWidth 默认图片内容宽度
     */
	public static void displayImageKeepSize(final SimpleDraweeView frescoView,final Context context, final String url, boolean showProgress, final int defaultImgContentWidth){
		GenericDraweeHierarchy hierarchy = frescoView.getHierarchy();
		// Without showProgress the hierarchy is left as it is, so no progress bar is added and any
		// existing one stays.
		if(showProgress) {
			if (hierarchy == null) {
				GenericDraweeHierarchyBuilder builder =
						new GenericDraweeHierarchyBuilder(context.getResources());
				hierarchy = builder
						.setProgressBarImage(new ProgressBarDrawable())
						.build();
				frescoView.setHierarchy(hierarchy);
			} else {
				// A fresh ProgressBarDrawable is set on each call rather than reusing one from a
				// previous load.
				hierarchy.setProgressBarImage(new ProgressBarDrawable());
			}
		}

		RxAsyncUtil.run(new Func0<ImageUrlCache>() {
			@Override
			public ImageUrlCache call() {
				return ImageUrlCacheDao.getInstance(context).loadImageUrlCache(url);
			}
		}, new Action1<ImageUrlCache>() {
			@Override
			public void call(ImageUrlCache s) {
				boolean isInCache = s != null;
				// realUrl is final because it is also passed to the listener, which therefore sees
				// the URL actually loaded, not the one given.
				final String realUrl = isInCache ? s.getUrl() : url;
				ImageRequest imageRequest = ImageRequest.fromUri(realUrl);
				PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
						.setImageRequest(imageRequest)
						.setAutoPlayAnimations(true)
						.setOldController(frescoView.getController());
				// Sizing of the view is left to ResizeControllerListener, which gets the loaded
				// URL, the cache flag and the default width to work with.
				controllerBuilder.setControllerListener(new ResizeControllerListener(frescoView, realUrl, isInCache, defaultImgContentWidth));
				frescoView.setController(controllerBuilder.build());
			}
		});
	}

}
