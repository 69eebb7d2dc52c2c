/*
 * Full-screen voice assistant screen. It shows a blurred snapshot of the calling screen as its
 * background and asks for audio, phone and contact permissions. It then drives a speech recognizer
 * whose partial results fill the current conversation item in a list. When a session ends, the
 * collected text is resolved into a voice command by VoiceCommandHelper and added to the
 * conversation. A command that needs confirmation restarts listening at once; otherwise the wave
 * animation is swapped for the mic button. The flags isFirst and isResume, the StringBuilder
 * mVoiceTrack and mPageLevel carry state between recognizer callbacks, click handlers and
 * lifecycle methods.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.VoiceConversationAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.JsonParser;
import com.zalmevel.teams.custom.StackBlurUtil;
import com.zalmevel.teams.custom.VolumeWaveDrawable;
import com.zalmevel.teams.model.VoiceConversationItem;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.voiceCommand.VoiceCommand;
import com.zalmevel.teams.voiceCommand.VoiceCommandHelper;
import com.zalmevel.teams.websocket.snackbar.SnackBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class VoiceCommandActivity extends AppCompatActivity {
  /**
   * Message handled by mHandler: sent 2000 ms after speech begins in the first session, it
   * switches the tip to the second hint only if no text has been recognised yet.
   */
  public static final int MSG_SHOW_CONTINUE = 1;
  public static final String EXTRA_BLUR_BITMAP = "EXTRA_BLUR_BITMAP";
  public static final String TAG = VoiceCommandActivity.class.getSimpleName();
  /**
   * Views are filled in by ButterKnife.bind in onCreate and must not be touched before that call.
   */
  @BindView(R.id.img_back)
  ImageView imgBack;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.tv_tip) TextView tvTip;
  @BindView(R.id.lv_conversation)
  RecyclerView lvConversation;
  @BindView(R.id.anim_view)
  View animView;
  @BindView(R.id.tv_example)
  TextView tvExample;
  @BindView(R.id.iv_mic)
  ImageView ivMic;
  @BindView(R.id.iv_suggest)
  View ivSuggest;
  private SpeechRecognizer speechRecognizer;
  private VoiceConversationAdapter mConversationAdapter;
  private List<VoiceConversationItem> mConversationList = new ArrayList<>();
  /**
   * Item of mConversationList that receives the live transcript; initConversation adds the first
   * one and voiceRecognition appends a fresh empty one when a new conversation starts.
   */
  private VoiceConversationItem mCurrentConversationItem;
  /**
   * True between onResume and onPause; results that arrive while paused are dropped in onResult.
   */
  private boolean isResume = false;
  /**
   * True until the first recognizer result or the 10118 error; it selects the first-session tips
   * and the example list shown when nothing was said.
   */
  private boolean isFirst = true;
  /**
   * Touch-down coordinates on animView, compared with the touch-up point to detect an upward
   * swipe.
   */
  private float startX, startY;
  private Context mContext;
  VolumeWaveDrawable mAnimDrawable;
  private Resources mResources;
  private RxPermissions mRxPermissions;
  /**
   * Created during construction on the main thread, so its messages run there and may touch views;
   * pending messages are cleared in onPause and whenever a session ends.
   */
  private Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_SHOW_CONTINUE:
          // The hint only appears while nothing has been transcribed, so it never covers text the
          // user already sees.
          if (TextUtils.isEmpty(mVoiceTrack)) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(R.string.voice_command_tip2);
          }
          break;
      }
    }
  };

  public VoiceCommandActivity() {
  }

  /**
   * Snapshots the caller's window into a PNG file in the cache folder and passes its path (as bytes,
   * a large window's PNG would exceed the binder's transaction limit) so this screen can blur it
   * into its background.
   */
  public static void launch(Activity context) {
    // The drawing cache is enabled only for this capture and disabled again right after
    // compressing.
    View view = context.getWindow().getDecorView();
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache(true);
    Bitmap bitmap = view.getDrawingCache();

    // A fixed file name means each launch overwrites the previous snapshot.
    File blurFile = new File(context.getCacheDir(), "voice_blur.png");
    // Try-with-resources closes the stream even if compress fails; on IOException the trace is
    // printed and the path is still passed on.
    try (FileOutputStream out = new FileOutputStream(blurFile)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 36, out);
    } catch (IOException e) {
      e.printStackTrace();
    }
    view.destroyDrawingCache();
    view.setDrawingCacheEnabled(false);

    Intent intent = new Intent(context, VoiceCommandActivity.class);
    // Only the path string travels in the Intent; onCreate decodes the file from it.
    intent.putExtra(EXTRA_BLUR_BITMAP, blurFile.getPath());
    //此处不关闭当前activity
    context.startActivity(intent);
    // Fade transition on entry; finish uses the same pair when leaving.
    context.overridePendingTransition(R.anim.animation_alpha_in, R.anim.animation_alpha_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_voice_command);
    ButterKnife.bind(this);
    mContext = this;
    mResources = mContext.getResources();
    // Without the extra, as when the screen is started some other way than launch, the default
    // window background stays.
    String blurPath = getIntent().getStringExtra(EXTRA_BLUR_BITMAP);
    if (blurPath != null) {
      Bitmap bitmap = BitmapFactory.decodeFile(blurPath);
      setBlurBackground(bitmap);
    }
    mRxPermissions = new RxPermissions(this);
    // Everything else, including the recognizer, is set up only after the permission result
    // arrives.
    checkPermission();
  }

  private void checkPermission() {
    // With several permissions RxPermissions emits one combined boolean, true only if all four are
    // granted.
    mRxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS).subscribe(new Action1<Boolean>() {
      @Override public void call(Boolean granted) {
        if (granted) {
          init();
        } else {
          // The snackbar's action calls checkPermission again, so the request repeats until it is
          // granted.
          showPermissionDeniedMessage();
        }
      }
    });
  }

  private void showPermissionDeniedMessage() {
    new SnackBar.Builder(this).withMessageId(R.string.permission_denied)
        .withActionMessageId(R.string.ok)
        .withOnClickListener(new SnackBar.OnMessageClickListener() {
          @Override public void onMessageClick(Parcelable parcelable) {
            checkPermission();
          }
        })
        .show();
  }

  private void init() {
    initAnim();
    initRecognizer();
    //申请读写通讯录权限
    mRxPermissions.request(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        .subscribe(new Action1<Boolean>() {
          @Override public void call(Boolean granted) {
            VoiceCommandHelper.init(VoiceCommandActivity.this, granted);
          }
        });
    initConversation();
    //语音识别暂不支持英语，英文版先给出提示
    if("English".equals(Constants.currentLanguage(mContext))){
      new AlertDialog.Builder(mContext).setTitle(R.string.alertTitle)
          .setMessage(R.string.voice_command_not_support_language)
          .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              startListening();
            }
          })
          .show();
    }else {
      startListening();
    }
  }

  private void initAnim() {
    // setAnimVisible starts and stops this drawable; onVolumeChanged drives its amplitude.
    mAnimDrawable = new VolumeWaveDrawable.Builder().colors(
        new int[] { -6791186, -5550087, -7247109, -10054404, -12925699 })
        .minAmplitude(0.1)
        .Build(mContext);
    animView.setBackgroundDrawable(mAnimDrawable);

    //上滑停止识别
    animView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            //获取Action按下时坐标
            startX = event.getX();
            startY = event.getY();
            break;
          case MotionEvent.ACTION_UP:
            //获取Action松开时坐标
            float stopX = event.getX();
            float stopY = event.getY();
            //判断向上滑动
            if ((startY - stopY) > Math.abs(stopX - startX) && speechRecognizer.isListening()) {
              speechRecognizer.stopListening();
            }
            break;
        }
        // Returning true for ACTION_DOWN is what lets this listener receive the ACTION_UP of the
        // same gesture.
        return true;
      }
    });
  }

  private void setBlurBackground(Bitmap bitmap) {
    View view = getWindow().getDecorView();
    // The snapshot is drawn at a third of its size in each dimension with bitmap filtering, so
    // 1080x1920 becomes 360x640, and is then stack-blurred with radius 2; once stretched back over
    // the window, the small radius blurs about three times as wide at a fraction of the cost.
    float downScaleX = 3.0f;
    float downScaleY = 3.0f;
    float radius = 2.0f;
    Bitmap scaledBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() / downScaleX),
        (int) (bitmap.getHeight() / downScaleY), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(scaledBitmap);
    canvas.scale(1 / downScaleX, 1 / downScaleY);
    Paint paint = new Paint();
    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
    canvas.drawBitmap(bitmap, 0, 0, paint);
    Bitmap blurredBitmap = StackBlurUtil.doBlur(scaledBitmap, (int) radius, this);
    view.destroyDrawingCache();
    // As a background, the small blurred bitmap is stretched over the whole window.
    view.setBackgroundDrawable(new BitmapDrawable(mResources, blurredBitmap));
  }

  protected void initRecognizer() {
    // 应用程序在第一次使用语音功能前，必须先调用此方法将应用的appid信息传递给语音云服务
    SpeechUtility.createUtility(mContext, "appid=YOUR_APP_ID");
    // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
    speechRecognizer = SpeechRecognizer.createRecognizer(mContext, null);

    // The recognition language follows the app's language setting.
    if("English".equals(Constants.currentLanguage(mContext))){
      speechRecognizer.setParameter("language", "en_us");
    }else {
      speechRecognizer.setParameter("language", "zh_cn");
    }

    // asr_ptt 0 asks for results without punctuation; vad_bos and vad_eos are the silence timeouts
    // in milliseconds before and after speech, here 4000 and 2000.
    speechRecognizer.setParameter("asr_ptt", "0");
    // 设置识别领域
    speechRecognizer.setParameter("domain", "iat");
    speechRecognizer.setParameter("vad_bos", "4000");
    speechRecognizer.setParameter("vad_eos", "2000");
    speechRecognizer.setParameter("audio_format", "wav");
    // startListening replaces this path with a new one before every session.
    speechRecognizer.setParameter("asr_audio_path", mVoicePath);
  }

  /**
   * As a field initialiser it runs during construction, so initRecognizer already sees a path.
   */
  private String mVoicePath = generateVoicePath();

  /**
   * The name is the hash code of the current millisecond time written as text; it can be negative,
   * and two calls in the same millisecond yield the same path.
   */
  private String generateVoicePath() {
    return FileUtils.getVoicePath() + File.separator + String.valueOf(System.currentTimeMillis())
        .hashCode() + ".wav";
  }

  public void notifyAdapter() {
    mConversationAdapter.notifyDataSetChanged();
  }

  private void initConversation() {
    // The list starts with one empty item so that partial results have somewhere to go.
    mConversationList.add(mCurrentConversationItem = VoiceConversationItem.getEmptyItem());
    mConversationAdapter =
        new VoiceConversationAdapter(lvConversation, mConversationList, VoiceCommandActivity.this);
    lvConversation.setLayoutManager(new LinearLayoutManager(mContext));
    lvConversation.setAdapter(mConversationAdapter);
    lvConversation.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        // While listening, lifting a finger from the list jumps back to the newest conversation;
        // returning false leaves scrolling to the RecyclerView.
        if (speechRecognizer.isListening() && event.getAction() == MotionEvent.ACTION_UP) {
          mConversationAdapter.showLatestConversation();
        }
        return false;
      }
    });
  }

  private RecognizerListener mRecognizerListener = new RecognizerListener() {
    @Override public void onVolumeChanged(int i, byte[] bytes) {
      // Volume is scaled by 1/30, so a level of 15 sets amplitude 0.5.
      mAnimDrawable.setAmplitude((double) i / 30);
    }

    @Override public void onBeginOfSpeech() {
      // The tip and the delayed continue-hint appear only in the first session.
      if (isFirst) {
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(R.string.voice_command_tip1);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTINUE, 2000);
      }
    }

    @Override public void onEndOfSpeech() {
    }

    @Override public void onResult(RecognizerResult recognizerResult, boolean isLast) {
      // wasFirst keeps the old flag for the no-speech check below, because isFirst is cleared on
      // any result, even one dropped while paused.
      boolean wasFirst = isFirst;
      isFirst = false;
      if (!isResume) {
        return;
      }
      String text = JsonParser.parseGrammarResult(recognizerResult.getResultString());
      LogUtil.d(TAG, "recognizing, result: " + text);
      mVoiceTrack.append(text);
      // If the first session ends with no text at all, the example list is shown instead of an
      // empty transcript and the pending hint is cancelled.
      if (wasFirst && TextUtils.isEmpty(mVoiceTrack) && isLast) {
        showAdapterExample();
        mHandler.removeCallbacksAndMessages(null);
        return;
      } else {
        // Each partial result is appended to mVoiceTrack, and the growing transcript is rendered
        // into the current item.
        showVoiceTrack();
      }

      if (isLast) {
        LogUtil.d(TAG, "recognize ending...");
        mHandler.removeCallbacksAndMessages(null);
        // needConfirm true keeps the dialogue going by listening again at once; otherwise the
        // session ends and the mic returns.
        if (voiceRecognition(mVoiceTrack.toString())) {
          restartVoiceRecognize();
        } else {
          setAnimVisible(false);
          setMicVisible(true);
        }
        // Cleared after the final result so the next session starts with an empty transcript.
        mVoiceTrack.setLength(0);
      }
    }

    @Override public void onError(SpeechError speechError) {
      int extraErrorCode = speechError.getErrorCode();
      // Only this error code is handled: in the first session it shows the examples, then the
      // listening UI ends as after a finished recognition; other errors change nothing.
      if (extraErrorCode == 10118) {
        if (isFirst) {
          showAdapterExample();
          isFirst = false;
        }
        mHandler.removeCallbacksAndMessages(null);
        setAnimVisible(false);
        setMicVisible(true);
      }
    }

    @Override public void onEvent(int i, int i1, int i2, Bundle bundle) {
    }
  };

  public void startListening() {
    // Each session records to a new file, and voiceRecognition attaches that path to the resolved
    // command.
    mVoicePath = generateVoicePath();
    speechRecognizer.setParameter("asr_audio_path", mVoicePath);
    LogUtil.d(TAG, "startListening...");
    speechRecognizer.startListening(mRecognizerListener);
  }

  @OnClick(R.id.img_back) public void actionBack() {
    /* 当前界面存在带返回按钮的情况有以下几种
    * 1. 默认模式，显示语音对话列表
    * 2. 显示语音例子
    * 根据条件对界面进行流转
    * */
    if (mPageLevel == 2) {
      mPageLevel = 1;
      lvConversation.setVisibility(View.VISIBLE);
      tvExample.setVisibility(View.GONE);
    } else if (mPageLevel == 1) {
      //finish this activity
      finish();
    }
  }

  private void showVoiceTrack() {
    // The tip is hidden and the list revealed when text first arrives; later calls only refresh
    // the current item.
    if (tvTip.isShown()) {
      tvTip.setVisibility(View.GONE);
    }
    if (!lvConversation.isShown()) {
      lvConversation.setVisibility(View.VISIBLE);
    }
    mCurrentConversationItem.setVoiceTrack(mVoiceTrack.toString());
    LogUtil.d(TAG, "showVoiceTrack being called: " + mVoiceTrack.toString());
    mConversationAdapter.notifyDataSetChanged();
  }

  @OnClick(R.id.iv_suggest)
  public void showSuggestList() {
    // This ends the listening UI but does not stop the recognizer itself.
    mConversationAdapter.showSuggestList();
    setAnimVisible(false);
    setMicVisible(true);
  }

  private void showAdapterExample() {
    tvTip.setVisibility(View.GONE);
    lvConversation.setVisibility(View.VISIBLE);
    mConversationAdapter.showExample();
    setAnimVisible(false);
    setMicVisible(true);
  }

  //动画展示与麦克风设置为互斥状态
  private void setAnimVisible(boolean visible) {
    if (visible) {
      animView.setVisibility(View.VISIBLE);
      mAnimDrawable.start();
    } else {
      animView.setVisibility(View.GONE);
      mAnimDrawable.stop();
    }
  }

  private void setMicVisible(boolean visible) {
    if (visible) {
      ivSuggest.setVisibility(View.VISIBLE);
      ivMic.setVisibility(View.VISIBLE);
    } else {
      ivSuggest.setVisibility(View.GONE);
      ivMic.setVisibility(View.GONE);
    }
  }

  /**
   * 1 shows the conversation list and 2 shows a single example text; actionBack steps from 2 to 1
   * and finishes at 1.
   */
  private int mPageLevel = 1;

  /**
   * A res of -1 shows no example and starts listening again, but mPageLevel is still set to 2, so
   * Back first brings the list back.
   */
  public void showExample(@StringRes int res) {
    mPageLevel = 2;
    tvTip.setVisibility(View.GONE);
    lvConversation.setVisibility(View.GONE);
    if (res != -1) {
      tvExample.setText(res);
      tvExample.setVisibility(View.VISIBLE);
    } else {
      restartVoiceRecognize();
    }
  }

  @OnClick(R.id.iv_mic) void onMicClick() {
    restartVoiceRecognize();
  }

  private StringBuilder mVoiceTrack = new StringBuilder();

  /**
   * Resolves the full transcript into a command. If isNextConversation returns false, only the
   * list is refreshed. Otherwise the command goes into the current item, and a new item is added
   * first only when the current one is not empty, so the empty starter item is reused. Returns
   * whether the command needs confirmation.
   */
  private boolean voiceRecognition(String voiceTrack) {
    VoiceCommand voiceCommand = VoiceCommandHelper.resolveVoiceCommand(voiceTrack);
    voiceCommand.setVoicePath(mVoicePath);
    if (!mCurrentConversationItem.isNextConversation(voiceCommand, this)) {
      mConversationAdapter.notifyDataSetChanged();
    } else {
      if (!mCurrentConversationItem.isEmpty()) {
        mConversationList.add(mCurrentConversationItem = VoiceConversationItem.getEmptyItem());
      }
      mCurrentConversationItem.setVoiceTrack(voiceTrack);
      mCurrentConversationItem.addVoiceCommand(voiceCommand);
      mConversationAdapter.notifyDataSetChanged();
      mConversationAdapter.showLatestConversation();
    }
    return voiceCommand.needConfirm();
  }

  /**
   * Starts a session and swaps the mic and suggest buttons for the wave animation.
   */
  public void restartVoiceRecognize() {
    startListening();
    if (tvExample.isShown()) {
      tvExample.setVisibility(View.GONE);
    }
    setAnimVisible(true);
    setMicVisible(false);
  }

  @Override protected void onResume() {
    super.onResume();
    isResume = true;
  }

  @Override protected void onPause() {
    super.onPause();
    // Later results are ignored, pending hints are dropped and any running session is stopped.
    isResume = false;
    mHandler.removeCallbacksAndMessages(null);
    if (speechRecognizer != null && speechRecognizer.isListening()) {
      speechRecognizer.stopListening();
      LogUtil.d(TAG, "stopListening...");
    }
  }

  @Override public void onBackPressed() {
    // Back goes through the same page-level logic as the back arrow, so from an example it returns
    // to the list instead of closing.
    actionBack();
  }

  @Override public void finish() {
    super.finish();
    overridePendingTransition(R.anim.animation_alpha_in, R.anim.animation_alpha_out);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // speechRecognizer stays null if permissions were never granted, since only init creates it.
    if (speechRecognizer != null) {
      speechRecognizer.destroy();
    }
    VoiceCommandHelper.destroy();
  }
}
