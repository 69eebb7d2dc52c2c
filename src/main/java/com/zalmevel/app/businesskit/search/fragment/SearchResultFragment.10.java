package com.zalmevel.app.businesskit.search.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.audio.VoiceMessagePlayUtil;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.selecttextlibrary.SelectableTextHelper;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchResultFragment extends BaseFragment
		implements View.OnClickListener, PopupMenuAdapter {

	private List<UIMessage> searchMsgData = new ArrayList<>();

	private MediaPlayer mediaPlayer;
	private Disposable disposable = null;

	private ListView listview;

	private UIMessage uiMessage;
	private SelectableTextHelper mSelectableTextHelper;

	private MessageAdapter adapter;

	private View mTextView;

	class MessageAdapter extends BaseAdapter {
		private void initItemLongClick(View view, final int postion) {
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					RenderUtils.setIsInterceptClick(true);
					// The intercept flag is set even here; returning false leaves the long press
					// unconsumed.
					if (postion == -1) {
						return false;
					}

					// The incoming position counts list header rows, so they are subtracted to
					// index the adapter's items.
					int position = postion - listview.getHeaderViewsCount();
					uiMessage = (UIMessage) MessageAdapter.this
							.getItem(position);
					mTextView = v;
					UIMessage message = (UIMessage) MessageAdapter.this
							.getItem(position);
					mSelectableTextHelper.init((TextView) view,
							IMUtils.isRangeImageTypeText(message) ? message.content
									: null, true);
					return true;
				}
			});
		}

		private void refreshTvLayoutPaddingByExpend(int expend, View viewById) {
			if (null != viewById) {
				// Zero hides the view; any other value shows it.
				if (0 == expend) {
					viewById.setVisibility(View.GONE);
				} else {
					viewById.setVisibility(View.VISIBLE);
				}
			}
		}

		private void refreshReadStatus(TextView etTvFileStatus,
										 UIMessage message) {
			int status = IMUtils.getFileStatus(message, message.fileId,
					message != null
							&& (message.isCanPreview
							|| isShowFileSave(message.entityName)));
			if (etTvFileStatus != null) {
				// Status is a bit set. Bit 4 (deleted) wins over everything; bit 1 shows the
				// label, with bit 2 choosing read over unread. For example, 3 shows read, 5 shows
				// deleted, and 0 or 2 hides the label.
				if ((status & 4) != 0) { // 已删除
					etTvFileStatus.setVisibility(View.VISIBLE);
					etTvFileStatus.setText(LanguageUtil.getTextFromId("57281",
							"已删除"));
					etTvFileStatus.setTextColor(0xFFFF4D4F);
				} else if ((status & 1) != 0) {
					etTvFileStatus.setVisibility(View.VISIBLE);
					if ((status & 2) != 0) { // 已读
						etTvFileStatus.setText(LanguageUtil.getTextFromId(
								"331804", "已查阅"));
						etTvFileStatus.setTextColor(0xFF38D312);
					} else { // 未读
						etTvFileStatus.setText(LanguageUtil.getTextFromId(
								"331805", "未查阅"));
						etTvFileStatus.setTextColor(0xFF919191);
					}
				} else {
					etTvFileStatus.setVisibility(View.GONE);
				}
			}
		}

		private void playVoice(final ViewHolder viewHolder,
							   final UIMessage message) {
			VoiceMessagePlayUtil.downloadPlay(message, new IAudioPlayListener() {
				@Override
				public void onStart(Uri var1) {
					viewHolder.playStates
							.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
				}

				@Override
				public void onStop(Uri var1) {
					viewHolder.playStates
							.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
				}

				// 播放完毕后
				@Override
				public void onComplete(Uri var1) {
					stopTimer();
					MediaPlayer mMediaPlayer =
							AudioPlayManager.getInstance().get_mediaPlayer();
					// Rewinds the player and resets the stored play time and bar to 0, so the next
					// play starts from the start.
					if (mMediaPlayer != null) {
						mMediaPlayer.seekTo(0);
						message.playTime = 0;
						viewHolder.seek_bar.setProgress(0);
					}
					viewHolder.playStates
							.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
				}

				@Override
				public void getProgress(MediaPlayer mp, Uri uri) {
					mediaPlayer = mp;
					// A non-zero bar position resumes playback from there; zero starts from the
					// beginning.
					int progress = viewHolder.seek_bar.getProgress();
					if (progress != 0) {
						mediaPlayer.seekTo(progress);
					}
					stopTimer();
					setProgress(mp, viewHolder, message);
				}

				@Override
				public void onPause(Uri uri) {
					viewHolder.playStates
							.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
				}

				@Override
				public void onError() {
					AppToast.toastShort(
							LanguageUtil.getTextFromId("208835", "播放失败"));
					viewHolder.playStates
							.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
				}
			});
		}

		private void setProgress(final MediaPlayer mp, final ViewHolder viewHolder, final UIMessage message) {
			stopTimer();
			// Polls the player every 300 ms on the main thread. The timer is stopped first because
			// the fragment keeps only one subscription, so a second poll would be left running
			// with no way to cancel it.
			Observable.interval(300, TimeUnit.MILLISECONDS).compose(RxThreadUtils.observableToMain())
					.subscribe(new Observer<Long>() {
						public void onSubscribe(Disposable disposable) {
							// Kept on the fragment so stopTimer can cancel the poll from any
							// playback callback.
							SearchResultFragment.this.disposable = disposable;
						}

						public void onNext(Long aLong) {
							if (mp != null) {
								try {
									int position = (Integer) viewHolder.seek_bar
											.getTag();
									// Rows are recycled, so the seek bar's tag holds the row's
									// current position; if that row now shows another message,
									// skip the update so this message's progress never lands on
									// another row.
									if (searchMsgData.get(position) != message) {
										return;
									}
									int currentPosition = mp
											.getCurrentPosition();
									int playTime = currentPosition;
									String time = getFormatPlayTime(playTime);
									viewHolder.seek_bar.setProgress(playTime);
									message.playTime = playTime;
									viewHolder.rc_time.setText(time);
								} catch (Exception exception) {
									exception.printStackTrace();
									stopTimer();
								}
							} else {
								stopTimer();
							}
						}

						public void onError(Throwable throwable) {
						}

						public void onComplete() {
						}
					});
		}

		private void stopTimer() {
			if (disposable != null && !disposable.isDisposed()) {
				disposable.dispose();
				disposable = null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private String getFormatPlayTime(long playTime) {
			// Whole seconds, truncated: 12500 ms gives 12 and shows as 12".
			int time = (int) playTime / 1000;
			return time + "\"";
		}

	}
}
