package com.zalmevel.teams.voice.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.tencent.smtt.sdk.ValueCallback;
import com.zalmevel.teams.common.JsonParser;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.location.LocateHandler;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.voice.X5WebView;
import com.zalmevel.teams.voice.common.SpeechUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 小e语音助手：在X5WebView中加载语音页面，为页面的JS接口提供听写与定位
 */
public class VoiceFragment extends BaseFragment implements X5WebView.TbsX5Listenter {

    private X5WebView mWebView;

    private LocateHandler mLocateHandler;

    private StringBuilder mSpeechResult = new StringBuilder();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mWebView = new X5WebView(getActivity(), null);
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.init(Color.WHITE, false, mRxPermissions);
        mWebView.regTbsListenter(this);
        mWebView.loadVoiceUrl();
        return root;
    }

    /**
     * 返回键先交给网页后退
     */
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return mWebView != null && mWebView.onKeyDown(keyCode, event);
    }

    @Override
    public void openFileChooseProcess(ValueCallback<Uri> uploadMsg) {
        // 语音页面不选择文件
        uploadMsg.onReceiveValue(null);
    }

    @Override
    public void openFilesChooseProcess(ValueCallback<Uri[]> uploadMsg) {
        uploadMsg.onReceiveValue(null);
    }

    @Override
    public void startListening() {
        mSpeechResult.setLength(0);
        SpeechUtils.getInstance(getActivity()).getSpeechRecognizer().startListening(mRecognizerListener);
    }

    @Override
    public void startLocation() {
        if (mLocateHandler == null) {
            mLocateHandler = new LocateHandler.Builder((AppCompatActivity) getActivity())
                    .locateBuilder(LocationClient.newBuilder(getActivity())
                            .purpose(AMapLocationClientOption.AMapLocationPurpose.SignIn))
                    .showProgress(false)
                    .onSuccess(new Action1<AMapLocation>() {
                        @Override
                        public void call(AMapLocation location) {
                            onLocated(location);
                        }
                    }).build();
        }
        mLocateHandler.locate();
    }

    private void onLocated(AMapLocation location) {
        CallBackFunction function = mWebView == null ? null : mWebView.getLocationCallBackFunction();
        if (function == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("errCode", 0);
            data.put("latitude", location.getLatitude());
            data.put("longitude", location.getLongitude());
            data.put("address", location.getAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        function.onCallBack(data.toString());
    }

    private void onSpeechCallBack(JSONObject data) {
        CallBackFunction function = mWebView == null ? null : mWebView.getContinueSpeechCallBackFunction();
        if (function != null) {
            function.onCallBack(data.toString());
        }
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            mSpeechResult.append(JsonParser.parseGrammarResult(result.getResultString()));
            if (isLast) {
                JSONObject data = new JSONObject();
                try {
                    data.put("errCode", 0);
                    data.put("text", mSpeechResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onSpeechCallBack(data);
            }
        }

        @Override
        public void onError(SpeechError error) {
            JSONObject data = new JSONObject();
            try {
                data.put("errCode", error.getErrorCode());
                data.put("errMsg", error.getErrorDescription());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onSpeechCallBack(data);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    public void onDestroy() {
        if (mLocateHandler != null) {
            mLocateHandler.destroy();
        }
        SpeechUtils.getInstance(getActivity()).getSpeechRecognizer().cancel();
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
