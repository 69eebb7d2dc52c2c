/*
 * Builds the emoticon pages for the chat keyboard and the listeners that turn each page into a
 * grid view. getCommonAdapter puts two page sets into a PageSetAdapter: the Qq emoticons and the
 * kaomoji text faces. Each page set carries a PageViewInstantiateListener, which creates an
 * EmoticonPageView and its grid adapter the first time that page is asked for. The adapters are
 * either built directly with an image display listener or created by reflection from a class, and
 * taps are reported through the caller's EmoticonClickListener. delClick lets a delete tap act as
 * a backspace on an EditText.
 */
package com.lordedor.keybroad;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lordedor.keybroad.common.util.ParseDataUtils;
import com.lordedor.view.CloudEditText;
import com.zalmevel.teams.R;

import java.io.IOException;
import java.lang.reflect.Constructor;

import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import sj.keyboard.interfaces.PageViewInstantiateListener;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.utils.imageloader.ImageLoader;
import sj.keyboard.widget.EmoticonPageView;

public class KeyBoardUtily {

	/**
	 * Returned as-is by getCommonAdapter whenever it is non-null; this class only reads it.
	 */
	public static PageSetAdapter sCommonPageSetAdapter;

	/**
	 * 初始化表情输入框，添加表情过滤器
	 */
	public static void initEmoticonsEditText(CloudEditText edit) {
		edit.addEmoticonFilter(new EteamsFilter());

	}

	/**
	 * 获取通用的表情适配器，已有缓存时直接返回，否则新建并加入Qq表情和颜文字
	 */
	public static PageSetAdapter getCommonAdapter(Context context, EmoticonClickListener onEmoticonClickListener) {

		// While the static field is null, every call builds a fresh adapter; the Qq emoticons are
		// added before the kaomoji, so they form the first page set.
		if (sCommonPageSetAdapter != null) {
			return sCommonPageSetAdapter;
		} else {
			PageSetAdapter pageSetAdapter = new PageSetAdapter();
			KeyBoardUtily.addQqPageSetEntity(pageSetAdapter, context, onEmoticonClickListener);
			KeyBoardUtily.addKaomojiPageSetEntity(pageSetAdapter, context, onEmoticonClickListener);
			return pageSetAdapter;
		}
	}


	/**
	 * 加载Qq表情
	 */
	public static void addQqPageSetEntity(PageSetAdapter pageSetAdapter, Context context, EmoticonClickListener onEmoticonClickListener) {

		// Emoticons come from the static Qq map. The value given to setRow (7) becomes the grid's
		// column count in instantiateItem, each page has 3 lines, and the delete button goes last
		// on each page.
		EmoticonPageSetEntity eteamsPageSetEntity
				= new EmoticonPageSetEntity.Builder()
				.setLine(3)
				.setRow(7)
				.setEmoticonList(ParseDataUtils.ParseEteamsData(DefEteamsEmoticons.sQqEmoticonHashMap))
				.setIPageViewInstantiateItem(new PageViewInstantiateListener<EmoticonPageEntity>() {
					@Override
					public View instantiateItem(ViewGroup container, int position, EmoticonPageEntity pageEntity) {
						// The page view is built once and stored on the page entity, so later
						// calls for the same page return the stored view. If adapter setup throws,
						// the error is printed and the view is returned without an adapter.
						if (pageEntity.getRootView() == null) {
							EmoticonPageView pageView = new EmoticonPageView(container.getContext());
							pageView.setNumColumns(pageEntity.getRow());
							pageEntity.setRootView(pageView);
							try {
								EmoticonsAdapter<EmoticonEntity> adapter = new EmoticonsAdapter<EmoticonEntity>(container.getContext(), pageEntity, onEmoticonClickListener);
								// Sets the ratio used for the maximum item height; image binding
								// and clicks then go through getEmoticonDisplayListener.
								adapter.setItemHeightMaxRatio(1.8);
								adapter.setOnDisPlayListener(getEmoticonDisplayListener(onEmoticonClickListener));
								pageView.getEmoticonsGridView().setAdapter(adapter);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return pageEntity.getRootView();
					}
				})
				.setShowDelBtn(EmoticonPageEntity.DelBtnStatus.LAST)
				.setIconUri(ImageBase.Scheme.DRAWABLE.toUri("smile"))
				.build();
		pageSetAdapter.add(eteamsPageSetEntity);
	}

	/**
	 * 加载颜文字
	 */
	public static void addKaomojiPageSetEntity(PageSetAdapter pageSetAdapter, Context context, EmoticonClickListener onEmoticonClickListener) {
		// Kaomoji are parsed with the context and laid out in 3 columns over 3 lines. Their pages
		// use a TextEmoticonsAdapter created by reflection, with no display listener.
		EmoticonPageSetEntity kaomojiPageSetEntity = new EmoticonPageSetEntity.Builder()
				.setLine(3)
				.setRow(3)
				.setEmoticonList(ParseDataUtils.parseKaomojiData(context))
				.setIPageViewInstantiateItem(getEmoticonPageViewInstantiateItem(TextEmoticonsAdapter.class, onEmoticonClickListener))
				.setIconUri(ImageBase.Scheme.DRAWABLE.toUri("icon_charmoji"))
				.build();
		pageSetAdapter.add(kaomojiPageSetEntity);
	}


	/**
	 * 通过反射实例化Adapter，使用第一个公开构造方法
	 */
	public static Object newInstance(Class clazz, Object... params) throws Exception {
		return newInstance(clazz, 0, params);
	}

	/**
	 * Picks a constructor by its position in the array from getConstructors, which holds only
	 * public ones. An index past the end throws ArrayIndexOutOfBoundsException, and params must
	 * match that constructor's parameter types or newInstance throws.
	 */
	public static Object newInstance(Class clazz, int index, Object... params) throws Exception {
		Constructor[] cons = clazz.getConstructors();
		return cons[index].newInstance(params);
	}

	public static PageViewInstantiateListener<EmoticonPageEntity> getEmoticonPageViewInstantiateItem(Class clazz, EmoticonClickListener onEmoticonClickListener) {
		return getEmoticonPageViewInstantiateItem(clazz, onEmoticonClickListener, null);
	}

	/**
	 * 获取创建EmoticonPageView的监听器，Adapter通过反射实例化
	 *
	 * @param clazz                    需要实例化的Adapter
	 * @param onEmoticonClickListener  表情按钮的点击事件
	 * @param emoticonDisplayListener  表情的显示回调，可为null
	 * @return 创建EmoticonPageView的监听器
	 */
	public static PageViewInstantiateListener<EmoticonPageEntity> getEmoticonPageViewInstantiateItem(final Class clazz, final EmoticonClickListener onEmoticonClickListener,
	                                                                                                EmoticonDisplayListener<Object> emoticonDisplayListener) {
		PageViewInstantiateListener<EmoticonPageEntity> pageViewInstantiateListener
				= new PageViewInstantiateListener<EmoticonPageEntity>() {
			@Override
			public View instantiateItem(ViewGroup container, int position, EmoticonPageEntity pageEntity) {
				if (pageEntity.getRootView() == null) {
					EmoticonPageView pageView = new EmoticonPageView(container.getContext());
					pageView.setNumColumns(pageEntity.getRow());
					pageEntity.setRootView(pageView);
					try {
						// The class needs a public constructor taking (Context,
						// EmoticonPageEntity, EmoticonClickListener) and must be an
						// EmoticonsAdapter, or the call or the cast throws and is only printed
						// below; TextEmoticonsAdapter's constructor fits.
						EmoticonsAdapter adapter = (EmoticonsAdapter) newInstance(clazz, container.getContext(), pageEntity, onEmoticonClickListener);
						// A null display listener leaves binding to the adapter itself, as
						// TextEmoticonsAdapter does in getView.
						if (emoticonDisplayListener != null) {
							adapter.setOnDisPlayListener(emoticonDisplayListener);
						}
						pageView.getEmoticonsGridView().setAdapter(adapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return pageEntity.getRootView();
			}
		};
		return pageViewInstantiateListener;
	}


	public static EmoticonDisplayListener<Object> getEmoticonDisplayListener(final EmoticonClickListener EmoticonClickListener) {
		return new EmoticonDisplayListener<Object>() {
			@Override
			public void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, final Object object, final boolean isDelBtn) {

				EmoticonEntity emoticon = (EmoticonEntity) object;
				// A null entity in a normal slot gets no background, image or click listener, but
				// the delete slot is drawn even when its entity is null.
				if (emoticon == null && !isDelBtn) {
					return;
				}
				viewHolder.ly_root.setBackgroundResource(R.drawable.bg_emoticon);

				if (isDelBtn) {
					viewHolder.iv_emoticon.setImageResource(R.drawable.icon_emoji_delete);
				}
				else {

					try {
						ImageLoader.getInstance(viewHolder.iv_emoticon.getContext()).displayImage(emoticon.getIconUri(), viewHolder.iv_emoticon);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// In the delete slot the entity may be null, so the listener must accept a null
				// emoticon when isDelBtn is true; every tap is reported as a text click.
				final EmoticonEntity finalEmoticon = emoticon;
				viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (EmoticonClickListener != null) {
							EmoticonClickListener.onEmoticonClick(finalEmoticon, EmoticonConstants.EMOTICON_CLICK_TEXT, isDelBtn);
						}
					}
				});
			}
		};
	}


	public static void delClick(EditText editText) {
		// Sends only a key-down DEL to the edit, which handles it as one backspace at the cursor.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
	}

}
