package com.zalmevel.library.mlkitface.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Image;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.library.mlkitface.ActionDetailState;
import com.zalmevel.library.mlkitface.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FaceDetectUtils {

    /**
     * Mode values for Builder.setFaceType. setFaceType gives detect mode a 30 s timeout and every
     * other mode 15 s.
     */
    public static final int FACE_TYPE_DETECT = 1;//轮训
    public static final int FACE_TYPE_CERTIFICATION = 2;//动作验证

    /**
     * Values of actionState. verifyImage analyses frames only while the state is PROGRESS.
     * nextAction sets PASS right away, so frames that arrive during the pause between actions are
     * closed without analysis.
     */
    private static final int ACTION_STATE_FAILE = 0;
    private static final int ACTION_STATE_PROGRESS = 1;
    private static final int ACTION_STATE_PASS = 2;
    /**
     * Angle threshold, in degrees, that the Euler angle must pass (as +16 or -16) before a head
     * turn counts as done.
     */
    private static final float L_R_U_D = 16;       //左右上下转头动作 转头幅度
    /**
     * Filled from liveNessTypeList. getAction removes one entry for each action it draws, and
     * nextAction compares the remaining size with liveNessTypeList.size() - actionNum to decide
     * whether enough actions are done.
     */
    private List<LivenessTypeEnum> incompleteActionList = new ArrayList<>(); //待完成动作的序列
    private List<LivenessTypeEnum> liveNessTypeList;
    /**
     * Number of actions required. With four listed actions and actionNum 2, completion needs at
     * most 2 left: the first draw leaves 3, the second leaves 2, and the nextAction after that
     * second action finishes.
     */
    private int actionNum;
    /**
     * When true, every tracker is updated on every frame, so an action other than the requested
     * one can be detected and fail the session. It also sets a 1500 ms pause between actions.
     */
    private boolean actionErrorBreak = false;//动作出错退出验证
    private LivenessTypeEnum currentLiveNessType = LivenessTypeEnum.None; //当前动作
    private int actionState = ACTION_STATE_PROGRESS;//动作验证状态 0失败 1进行中 2验证通过

    /**
     * Set by the contour listener for each frame. The continuation in verifyImage reads it to
     * decide whether the accurate detector should run.
     */
    private boolean noFace = true;//是否无人脸状态
    private boolean isLightOK;//光线是否合适
    private boolean isFaceSizeOk;//脸部大小是否合适
    /**
     * frameNum and diff (below) track the mouth opening: frameNum counts frames whose lip gap did
     * not shrink, and diff holds the largest gap seen so far.
     */
    private int frameNum;
    /**
     * Counts frames that showed a frontal face. Detect mode captures once it passes 11.
     * Certification starts the actions at 6 and takes snapshots at 2, 3 and 5.
     */
    private int boundaryFrame;
    /**
     * Yaw uses -6 as its lower bound while pitch and roll use plus or minus 5 in the frontal
     * checks. actionVerify's later check uses plus or minus 6 on all three axes.
     */
    private float default_boundary = 6; //默认误差范围 用于验证左右转头的动作 左右可以稍微
    private float detector_default_boundary = 5;//用于人脸轮训步骤
    private long timeout = 15 * 1000;//失败超时时间

    /**
     * False during the frontal-face phase of certification. actionVerify sets it once 6 frontal
     * frames are counted, and from then on the action checks run. failed and recertificationFace
     * clear it.
     */
    private boolean isCanScan;//是否是扫描待验证状态
    /**
     * Set when detect mode has captured its frame. While it is set, the detector listener no
     * longer closes the frame itself, and reSetDetector clears it.
     */
    private boolean isDetectorDone = false;

    private int faceType;//扫描类型 轮训/验证
    private ImageProxy mImageProxy;
    /**
     * Consecutive frames with no face during the action phase. The prompt to move the face into
     * the frame appears only after more than 8 of them.
     */
    private int noFaceFrameSize;

    /**
     * Delay before the next action is drawn: 1500 ms with actionErrorBreak, otherwise 0.
     */
    private long durTime;//每个动作切换的延迟时间

    private SensorManager sensorManager;//光线环境监听

    private float diff;

    /**
     * Holds at most three snapshots during the frontal phase (see saveFaceBitmap), or the one
     * detect-mode capture.
     */
    private ArrayList<Bitmap> faceBitmaps = new ArrayList<>();//动作验证通过时保存图片

    /**
     * Each tracker keeps the extreme value seen so far (diff), a frame count and a completion flag
     * for one action. reSetActionState resets all six through reSetDetailState.
     */
    private ActionDetailState eyeActionState;
    private ActionDetailState mouseActionState;
    private ActionDetailState headLeftActionState;
    private ActionDetailState headRightActionState;
    private ActionDetailState headUpActionState;
    private ActionDetailState headDownActionState;

    /**
     * The accurate client, with landmarks, eye-open classification and tracking, supplies the
     * angles and eye probabilities. The contour-only client below supplies the lip contours.
     */
    private FaceDetectorOptions highAccuracyOpts;
    private FaceDetector detector;

    private FaceDetectorOptions realTimeOpts;
    private FaceDetector detector2;
    private ActionChangeListener actionChangeListener;
    private String moveFaceIntoViewfinder;

    /**
     * Bound to the looper of the thread that builds the instance. Message 101 is the timeout: it
     * calls failed with ACTION_STATE_PASS, so a timeout reports result 2, a wrong action reports 1
     * and success reports 0. Message 102 replays the current action's animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                if (message.what == 101) {
                    if (actionChangeListener != null) {
                        failed(ACTION_STATE_PASS);
                    }
                } else if (message.what == 102) {
                    actionChangeListener.loadActionAnima(currentLiveNessType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Result of the accurate detector in verifyImage. The first face goes to actionVerify, which
     * closes the frame on each of its paths. With no face, the frame is closed here.
     */
    private OnSuccessListener onSuccessListener = new OnSuccessListener<List<Face>>() {

        @Override
        public void onSuccess(List<Face> faces) {
            try {
                if (faces != null && faces.size() > 0) {
                    Face face = faces.get(0);
                    actionVerify(face);
                } else {
                    mImageProxy.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Result of the contour detector, which always runs first. When a face is present, the frame
     * stays open so the accurate pass can reuse it. When no face is found, the frame is closed
     * here.
     */
    private OnSuccessListener onMouthSuccessListener = new OnSuccessListener<List<Face>>() {

        @Override
        public void onSuccess(List<Face> faces) {

            try {
                if (faces != null && faces.size() > 0) {
                    noFaceFrameSize = 0;
                    // Clears the prompt only when a face comes back after a frame without one.
                    if (noFace) {
                        actionChangeListener.sendCurrentAction(null, "");
                    }
                    noFace = false;
                    Face face = faces.get(0);
                    // A face box must be 40% to 85% of the frame height. This is looser than
                    // detect mode's 50% to 90%.
                    handleBigAndSmallFace(face, 0.4f, 0.85f);
                    actionMouthVerify(face);
                } else {
                    // Runs only once when the face is lost during the frontal phase. It restarts
                    // the timeout from that moment and, with actionErrorBreak, puts every action
                    // back into the queue.
                    if (!noFace && !isCanScan) {
                        noFace = true;
                        if (actionErrorBreak) {
                            recertificationFace();
                        }
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(101, timeout);
                        actionChangeListener.sendCurrentAction(null, moveFaceIntoViewfinder);
                        actionChangeListener.errorTipsMsg("");
                    } else if (isCanScan && noFaceFrameSize > 8) {
                        actionChangeListener.sendCurrentAction(null, moveFaceIntoViewfinder);
                    }

                    noFaceFrameSize++;
                    mImageProxy.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Marks the light as adequate when the light sensor reports 30 lux or more.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            try {
                if (sensorEvent.sensor.getType() == Sensor.TYPE_LIGHT) {
                    float environment = sensorEvent.values[0];
                    if (environment < 30) {
                        isLightOK = false;
                    } else {
                        isLightOK = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    private Random random = new Random();

    /**
     * Instances come only from Builder.build, which sets the listener and mode after init has run.
     */
    private FaceDetectUtils() {
        init();
    }

    /**
     * Returns a fresh instance on each call. Nothing is shared between instances.
     */
    private static FaceDetectUtils getInstance() {
        return new FaceDetectUtils();
    }

    /**
     * Loads the localized no-face prompt once, creates the six trackers and builds both detector
     * clients. destory closes the clients.
     */
    private void init() {
        moveFaceIntoViewfinder = LanguageUtil.getTextFromId("219856", "把脸移入框内");
        eyeActionState = new ActionDetailState("eye");
        mouseActionState = new ActionDetailState("mouse");
        headLeftActionState = new ActionDetailState("headLeft");
        headRightActionState = new ActionDetailState("headRight");
        headUpActionState = new ActionDetailState("headUp");
        headDownActionState = new ActionDetailState("headDown");

        //关键点和分类检测 用于人脸角度、睁眼判断
        highAccuracyOpts = new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .setMinFaceSize(0.25f)
                .enableTracking()
                .build();
        //开启轮廓线检测 用于张嘴动作检测
        realTimeOpts = new FaceDetectorOptions.Builder()
                .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
                .build();

        detector = FaceDetection.getClient(highAccuracyOpts);
        detector2 = FaceDetection.getClient(realTimeOpts);
    }

    private void setActionChangeListener(ActionChangeListener actionChangeListener) {
        this.actionChangeListener = actionChangeListener;
    }

    /**
     * Keeps the caller's list as the full action set and copies its entries into the queue that
     * getAction draws from. recertificationFace refills the queue from this list.
     */
    private void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) {
        this.liveNessTypeList = livenessTypeList;
        incompleteActionList.addAll(livenessTypeList);
    }

    public void setActionNum(int actionNum) {
        this.actionNum = actionNum;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
        if (faceType == FACE_TYPE_DETECT) {
            timeout = 30 * 1000;
        } else {
            timeout = 15 * 1000;
        }
    }

    public void setActionErrorBreak(boolean actionBreak) {
        this.actionErrorBreak = actionBreak;
        if (this.actionErrorBreak) {
            durTime = 1500;
        } else {
            durTime = 0;
        }
    }

    /**
     * With boundaryFrame back at 0, the next detectorImage call reschedules the timeout and
     * counting starts again.
     */
    public void reSetDetector() {
        this.isDetectorDone = false;
        this.boundaryFrame = 0;
    }

    /**
     * Detect-mode entry for each frame. The timeout is scheduled on the first frame after a reset.
     * A face that is the right size, frontal and has open eyes is captured as a bitmap after more
     * than 11 counted frames, and then result 0 is reported.
     */
    public void detectorImage(ImageProxy imageProxy) {
        // boundaryFrame becomes 1 here, so the capture at more than 11 needs 11 further frontal
        // frames.
        if (boundaryFrame == 0) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(101, timeout);
            boundaryFrame++;
        }

        if (actionChangeListener != null) {
            mImageProxy = imageProxy;
            Image mediaImage = mImageProxy.getImage();
            if (mediaImage != null) {
                InputImage inputImage = InputImage.fromMediaImage(mediaImage, mImageProxy.getImageInfo().getRotationDegrees());
                detector.process(inputImage).addOnSuccessListener(new OnSuccessListener<List<Face>>() {
                    @Override
                    public void onSuccess(List<Face> faces) {
                        if (faces != null && faces.size() > 0) {
                            Face face = faces.get(0);
                            if (null != face) {
                                float angleY = face.getHeadEulerAngleY();
                                float angleX = face.getHeadEulerAngleX();
                                float angleZ = face.getHeadEulerAngleZ();
                                handleBigAndSmallFace(face, 0.5f, 0.9f);
                                if (isFaceSizeOk) {
                                    float rightEye = face.getRightEyeOpenProbability();//右眼的睁开概率
                                    float leftEye = face.getLeftEyeOpenProbability();//左眼的睁开概率
                                    // Closed-eye warnings apply only while boundaryFrame is 1 or
                                    // less, that is before any frontal frame has been counted.
                                    if (leftEye < 0.3 && boundaryFrame <= 1) {
                                        actionChangeListener.errorTipsMsg(LanguageUtil.getTextFromId("210944", "左眼未睁开"));
                                        mImageProxy.close();
                                        return;
                                    } else if (rightEye < 0.3 && boundaryFrame <= 1) {
                                        actionChangeListener.errorTipsMsg(LanguageUtil.getTextFromId("210945", "右眼未睁开"));
                                        mImageProxy.close();
                                        return;
                                    }
                                    float eye = rightEye + leftEye;
                                    // Pitch and roll must lie strictly inside plus or minus 5
                                    // degrees and yaw inside -6 to 5. For example, yaw 5.5 fails
                                    // and yaw -5.5 passes.
                                    if (angleX > -detector_default_boundary && angleX < detector_default_boundary
                                            && angleY > -default_boundary && angleY < detector_default_boundary
                                            && angleZ > -detector_default_boundary && angleZ < detector_default_boundary) {

                                        // eye is the sum of both probabilities. For example, 0.6 +
                                        // 0.5 = 1.1 passes and 0.4 + 0.5 = 0.9 does not, though
                                        // the frame still counts toward boundaryFrame.
                                        if (eye > 1 && boundaryFrame > 11) {
                                            isDetectorDone = true;
                                            handler.removeCallbacksAndMessages(null);
                                            faceBitmaps.add(ImageProxyUtils.imageToBitmap(mImageProxy));
                                            actionChangeListener.verifyActionResult(0);
                                        }
                                        boundaryFrame++;
                                    }
                                }
                            }
                            if (!isDetectorDone) {
                                mImageProxy.close();
                            }
                        } else {
                            actionChangeListener.errorTipsMsg(moveFaceIntoViewfinder);
                            mImageProxy.close();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        mImageProxy.close();
                    }
                });
            }
        }
    }

    public void verifyImage(ImageProxy imageProxy) {
        mImageProxy = imageProxy;

        // Frames that arrive while the state is failed or paused between actions, or before a list
        // is set, are closed unanalysed in the else branch.
        if (actionState == ACTION_STATE_PROGRESS && liveNessTypeList != null) {
            mImageProxy = imageProxy;
            if (actionChangeListener != null) {
                Image mediaImage = mImageProxy.getImage();
                if (mediaImage != null) {
                    /*
                     需要先注册一个任务监听器，去检测是否找到了人脸
                     */
                    InputImage inputImage = InputImage.fromMediaImage(mediaImage, mImageProxy.getImageInfo().getRotationDegrees());
                    detector2.process(inputImage).addOnSuccessListener(onMouthSuccessListener)
                            .continueWithTask(new Continuation<List<Face>, Object>() {
                                @Override
                                public Object then(@NonNull Task<List<Face>> task) throws Exception {
                                    // This continuation is registered after
                                    // onMouthSuccessListener, so noFace is already updated when it
                                    // is read. The accurate detector runs only when the contour
                                    // pass saw a face. Otherwise the original task is returned,
                                    // and the frame has already been closed.
                                    if (!task.isSuccessful()) {
                                        mImageProxy.close();
                                        return task;
                                    }
                                    return !noFace ? detector.process(inputImage).addOnSuccessListener(onSuccessListener) : task;
                                }
                            }).addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(@NonNull Task task) {

                        }
                    });
                } else {
                    mImageProxy.close();
                }
            }
        } else {
            imageProxy.close();
        }
    }

    /**
     * The queue must not be empty, because nextInt(0) and get(0) would throw. nextAction draws
     * only while more than liveNessTypeList.size() - actionNum entries remain, which holds
     * whenever actionNum is at least 1 and at most the list size.
     */
    private void getAction() {
        // With the flag set, the action is drawn at random. Otherwise actions come in list order.
        if (Constants.andorid_face_live_random) {
            int index = random.nextInt(incompleteActionList.size());
            currentLiveNessType = incompleteActionList.get(index);
            incompleteActionList.remove(index);
        } else {
            currentLiveNessType = incompleteActionList.get(0);
            incompleteActionList.remove(0);
        }
        if (actionChangeListener != null) {
            actionChangeListener.sendCurrentAction(currentLiveNessType, getActionDesc(currentLiveNessType));
        }
    }

    /**
     * Measures the lip gap as the vertical pixel distance between the fifth point of the upper
     * lip's bottom contour and the fifth point of the lower lip's top contour. A gap that shrinks
     * is ignored rather than resetting the count.
     */
    private void actionMouthVerify(Face face) {
        FaceContour faceContour = face.getContour(FaceContour.UPPER_LIP_BOTTOM);
        if (faceContour != null) {
            List<PointF> upLips = face.getContour(FaceContour.UPPER_LIP_BOTTOM).getPoints();
            List<PointF> lowLips = face.getContour(FaceContour.LOWER_LIP_TOP).getPoints();
            float upLip = upLips.get(4).y;
            float lowLip = lowLips.get(4).y;
            float f = lowLip - upLip;
            // Example with gaps of 2, 5, 9, 14 and 22 px: the first four raise frameNum to 4 and
            // diff to 14, and then 22 is at least 14, frameNum is above 3 and 22 is above 20, so
            // the mouth counts as open.
            if (f >= diff) {
                if (frameNum > 3 && f > 20) {
                    mouseActionState.isCompleteAction = true;
                } else {
                    frameNum++;
                    diff = f;
                }
            }
        }
    }

    /**
     * In the frontal phase, frames with a good size, a frontal pose and an open eye count toward
     * 6, with snapshots taken along the way. After that, the requested action's tracker is
     * checked, and with actionErrorBreak every other tracker is checked too.
     */
    private void actionVerify(Face face) {

        float angleY = face.getHeadEulerAngleY();    //左右
        float angleX = face.getHeadEulerAngleX();    //上下
        float angleZ = face.getHeadEulerAngleZ();    //旋转

        // The prompt to keep the face frontal uses the same asymmetric yaw bounds as detect mode.
        // A closed eye ends the frame before it is counted.
        if (!isCanScan && isFaceSizeOk) {
            float rightEye = face.getRightEyeOpenProbability();//右眼的睁开概率
            float leftEye = face.getLeftEyeOpenProbability();//左眼的睁开概率
            if (!(
                    angleX > -detector_default_boundary && angleX < detector_default_boundary
                            && angleY > -default_boundary && angleY < detector_default_boundary
                            && angleZ > -detector_default_boundary && angleZ < detector_default_boundary) && !isCanScan) {
                actionChangeListener.sendCurrentAction(null, LanguageUtil.getTextFromId("208615", "请保持正脸"));
            }
            if (leftEye < 0.3 && !isCanScan) {
                actionChangeListener.errorTipsMsg(LanguageUtil.getTextFromId("210944", "左眼未睁开"));
                mImageProxy.close();
                return;
            } else if (rightEye < 0.3 && !isCanScan) {
                actionChangeListener.errorTipsMsg(LanguageUtil.getTextFromId("210945", "右眼未睁开"));
                mImageProxy.close();
                return;
            }
        }

        // Sends the action instruction again on each frame, which replaces any face-size tip that
        // handleBigAndSmallFace has shown.
        if (isFaceSizeOk && isCanScan) {
            actionChangeListener.sendCurrentAction(currentLiveNessType, getActionDesc(currentLiveNessType));
        }

        if (isFaceSizeOk && angleX > -default_boundary && angleX < default_boundary
                && angleY > -default_boundary && angleY < default_boundary
                && angleZ > -default_boundary && angleZ < default_boundary) {
            float rightEye = face.getRightEyeOpenProbability();//右眼的睁开概率
            float leftEye = face.getLeftEyeOpenProbability();//左眼的睁开概率
            // Snapshots are taken on the third, fourth and sixth counted frames when at least one
            // eye's probability is above 0.5.
            if (rightEye > 0.5 || leftEye > 0.5) {
                if (boundaryFrame == 2) {
                    saveFaceBitmap();
                }
                if (boundaryFrame == 3) {
                    saveFaceBitmap();
                }
                if (boundaryFrame == 5) {
                    saveFaceBitmap();
                }
            }
            boundaryFrame++;
        }

        if (boundaryFrame < 6 && !isCanScan) {
            mImageProxy.close();
            return;
        }
        // The first nextAction call sees a full queue, so it draws the first action after durTime.
        // Until then actionState is PASS and verifyImage skips frames.
        if (!isCanScan) {
            actionChangeListener.errorTipsMsg("");
            isCanScan = true;
            nextAction();
        }
        // The current action is still None until that delayed getAction runs.
        if (currentLiveNessType == LivenessTypeEnum.None) {
            mImageProxy.close();
            return;
        }

        if (actionErrorBreak) {
            actionHeadLeft(angleY);
            actionHeadRight(angleY);
            actionEye(face);
            actionHeadUp(angleX);
            actionHeadDown(angleX);
        }

        // The mouth tracker is updated in the contour listener, not here. This branch falls
        // through to the closing call at the end, with no early return.
        if (currentLiveNessType == LivenessTypeEnum.Mouth) {
            if (actionErrorBreak && (headLeftActionState.isCompleteAction || headRightActionState.isCompleteAction || headUpActionState.isCompleteAction || headDownActionState.isCompleteAction)) {
                actionFail();
            } else if (mouseActionState.isCompleteAction) {
                nextAction();
            }
        } else if (actionErrorBreak && mouseActionState.isCompleteAction) {
            actionFail();
            mImageProxy.close();
            return;
        } else if (currentLiveNessType == LivenessTypeEnum.Eye) {
            if (actionErrorBreak) {
                if (headLeftActionState.isCompleteAction || headRightActionState.isCompleteAction || headUpActionState.isCompleteAction || headDownActionState.isCompleteAction) {
                    actionFail();
                    mImageProxy.close();
                    return;
                }
            } else {
                actionEye(face);
            }
            if (eyeActionState.isCompleteAction) {
                nextAction();
            }
        } else if (currentLiveNessType == LivenessTypeEnum.HeadLeft) {
            if (actionErrorBreak) {
                if (headRightActionState.isCompleteAction || headUpActionState.isCompleteAction || headDownActionState.isCompleteAction) {
                    actionFail();
                    mImageProxy.close();
                    return;
                }
            } else {
                actionHeadLeft(angleY);
            }
            if (headLeftActionState.isCompleteAction) {
                nextAction();
            }
        } else if (currentLiveNessType == LivenessTypeEnum.HeadRight) {
            if (actionErrorBreak) {
                if (headLeftActionState.isCompleteAction || headUpActionState.isCompleteAction || headDownActionState.isCompleteAction) {
                    actionFail();
                    mImageProxy.close();
                    return;
                }
            } else {
                actionHeadRight(angleY);
            }
            if (headRightActionState.isCompleteAction) {
                nextAction();
            }
        } else if (currentLiveNessType == LivenessTypeEnum.HeadUp) {
            if (actionErrorBreak) {
                if (headLeftActionState.isCompleteAction || headRightActionState.isCompleteAction || headDownActionState.isCompleteAction) {
                    actionFail();
                    mImageProxy.close();
                    return;
                }
            } else {
                actionHeadUp(angleX);
            }
            if (headUpActionState.isCompleteAction) {
                nextAction();
            }
        } else if (currentLiveNessType == LivenessTypeEnum.HeadDown) {
            if (actionErrorBreak) {
                if (headLeftActionState.isCompleteAction || headRightActionState.isCompleteAction || headUpActionState.isCompleteAction) {
                    actionFail();
                    mImageProxy.close();
                    return;
                }
            } else {
                actionHeadDown(angleX);
            }
            if (headDownActionState.isCompleteAction) {
                nextAction();
            }
        }
        mImageProxy.close();
    }

    /**
     * Keeps at most three bitmaps and, when full, drops the second so the first is kept. For
     * example, [a, b, c] followed by d gives [a, c, d].
     */
    private void saveFaceBitmap() {
        if (faceBitmaps.size() >= 3) {
            faceBitmaps.remove(1);
        }
        Bitmap bitmap = ImageProxyUtils.imageToBitmap(mImageProxy);
        faceBitmaps.add(bitmap);
    }

    /**
     * Tracks a falling pitch: diff holds the lowest pitch so far. The action completes once more
     * than 3 non-rising frames are counted and the pitch is below -16.
     */
    private void actionHeadDown(float angleX) {
        if (angleX <= headDownActionState.diff) {
            if (headDownActionState.frameNum > 3 && angleX < -L_R_U_D) {
                headDownActionState.isCompleteAction = true;
            } else {
                headDownActionState.frameNum++;
                headDownActionState.diff = angleX;
            }
        }
    }

    /**
     * Mirror of actionHeadDown: diff holds the highest pitch so far, and the action completes
     * after more than 3 non-falling frames with a pitch above 16.
     */
    private void actionHeadUp(float angleX) {
        if (angleX >= headUpActionState.diff) {
            if (headUpActionState.frameNum > 3 && angleX > L_R_U_D) {
                headUpActionState.isCompleteAction = true;
            } else {
                headUpActionState.frameNum++;
                headUpActionState.diff = angleX;
            }
        }
    }

    /**
     * Averages the two eye-open probabilities and counts frames where the average falls, accepting
     * any value while diff is zero or below. It completes when more than 2 frames are counted and
     * the average drops below 0.3. For example, 0.9, 0.7 and 0.5 give frameNum 3, and then 0.2
     * completes.
     */
    private void actionEye(Face face) {
        if (face.getRightEyeOpenProbability() != null && face.getLeftEyeOpenProbability() != null) {
            float eyeDiff = (face.getRightEyeOpenProbability() + face.getLeftEyeOpenProbability()) / 2;
            if (eyeDiff < eyeActionState.diff || eyeActionState.diff <= 0) {
                if (eyeActionState.frameNum > 2 && eyeDiff < 0.3) {
                    eyeActionState.isCompleteAction = true;
                } else {
                    eyeActionState.frameNum++;
                    eyeActionState.diff = eyeDiff;
                }
            }
        }
    }

    /**
     * Needs more than 4 non-rising yaw frames and a yaw below -16, one frame more than the other
     * turns.
     */
    private void actionHeadRight(float angleY) {
        if (angleY <= headRightActionState.diff) {
            if (headRightActionState.frameNum > 4 && angleY < -L_R_U_D) {
                headRightActionState.isCompleteAction = true;
            } else {
                headRightActionState.frameNum++;
                headRightActionState.diff = angleY;
            }
        }
    }

    /**
     * Needs more than 3 non-falling yaw frames and a yaw above 16.
     */
    private void actionHeadLeft(float angleY) {
        if (angleY >= headLeftActionState.diff) {
            if (headLeftActionState.frameNum > 3 && angleY > L_R_U_D) {
                headLeftActionState.isCompleteAction = true;
            } else {
                headLeftActionState.frameNum++;
                headLeftActionState.diff = angleY;
            }
        }
    }

    /**
     * Marks the current action passed. When enough actions are done, it saves a bitmap if none was
     * saved, cancels the timers and reports 0. Otherwise it resets the trackers, restarts the
     * timers and draws the next action after durTime.
     */
    private void nextAction() {
        actionState = ACTION_STATE_PASS;//验证完成
        if (incompleteActionList.size() <= liveNessTypeList.size() - actionNum) {//完成所有动作
            if (faceBitmaps.size() <= 0) {
                saveFaceBitmap();
            }
            handler.removeCallbacksAndMessages(null);
            if (actionChangeListener != null) {
                actionChangeListener.verifyActionResult(0);
            }
        } else {
            reSetActionState();
            removeAllCallbacksMessage(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (actionChangeListener != null) {
                        boundaryFrame = 0;
                        getAction();
                        actionState = ACTION_STATE_PROGRESS;
                    }
                }
            }, durTime);
        }
    }

    /**
     * Compares the face box width with the frame height. For example, a 300 px box in a frame 480
     * px high gives 0.625, which is inside both modes' ranges. Detect mode shows the tip as an
     * error, and certification shows it as the current prompt.
     */
    private void handleBigAndSmallFace(Face face, float low, float high) {
        Rect faceRect = face.getBoundingBox();
        int width = mImageProxy.getHeight();
        float minValue = (faceRect.width() * 1.0f) / width;
        String tips = null;
        if (minValue < low) {
            tips = LanguageUtil.getTextFromId("210946", "请将脸部靠近一点");
        }
        if (minValue > high) {
            tips = LanguageUtil.getTextFromId("210947", "请将脸部离远一点");
        }
        if (actionChangeListener != null && !TextUtils.isEmpty(tips)) {
            isFaceSizeOk = false;
            if (faceType == FACE_TYPE_DETECT) {
                actionChangeListener.errorTipsMsg(tips);
            } else {
                actionChangeListener.sendCurrentAction(null, tips);
            }
        } else {
            isFaceSizeOk = true;
        }
    }

    /**
     * Stops the running animation. With isSend, it schedules a timeout of a full timeout period
     * and an animation replay at one third of it: 5000 ms of a 15000 ms certification timeout.
     */
    private void removeAllCallbacksMessage(boolean isSend) {
        handler.removeCallbacksAndMessages(null);
        actionChangeListener.stopAnim();
        if (isSend) {
            handler.sendEmptyMessageDelayed(101, timeout);
            handler.sendEmptyMessageDelayed(102, timeout / 3);
        }
    }

    /**
     * Returns the internal list itself, so destory and failed also empty the list that callers
     * hold.
     */
    public ArrayList<Bitmap> getFaceBitmaps() {
        return faceBitmaps;
    }

    /**
     * Resets all six trackers and the mouth fields together, so no progress carries over into the
     * next action.
     */
    private void reSetActionState() {
        eyeActionState.reSetDetailState();
        mouseActionState.reSetDetailState();
        headLeftActionState.reSetDetailState();
        headRightActionState.reSetDetailState();
        headUpActionState.reSetDetailState();
        headDownActionState.reSetDetailState();
        diff = 0;
        frameNum = 0;
    }

    private void actionFail() {
        failed(ACTION_STATE_PROGRESS);
    }

    /**
     * Detect mode only restarts detection. Certification empties the queue and the bitmaps and
     * sets the failed state, so frames are skipped until recertificationFace runs. state goes to
     * the listener unchanged.
     */
    private void failed(int state) {
        if (faceType == FACE_TYPE_DETECT) {
            reSetDetector();
        } else {
            actionState = ACTION_STATE_FAILE;
            boundaryFrame = 0;
            reSetActionState();
            incompleteActionList.clear();
            faceBitmaps.clear();
            noFace = false;
            isCanScan = false;
        }
        if (actionChangeListener != null) {
            actionChangeListener.verifyActionResult(state);
        }
    }

    /**
     * Puts every action back into the queue and returns to the frontal phase. boundaryFrame and
     * the handler timers are left as they are.
     */
    public void recertificationFace() {
        incompleteActionList.clear();
        incompleteActionList.addAll(liveNessTypeList);
        reSetActionState();
        isCanScan = false;
        faceBitmaps.clear();
        actionState = ACTION_STATE_PROGRESS;
    }

    /**
     * verifyActionResult receives 0 for success, 1 for a wrong action and 2 for a timeout.
     * sendCurrentAction is given a null type when the text is only a prompt.
     */
    public interface ActionChangeListener {
        void verifyActionResult(int result);

        void loadActionAnima(LivenessTypeEnum livenessType);

        void stopAnim();

        void errorTipsMsg(String tips);

        void sendCurrentAction(LivenessTypeEnum liveNessType, String text);
    }

    /**
     * Defaults to detect mode. In certification mode, a missing list becomes Eye, Mouth, HeadLeft
     * and HeadRight, and an actionNum of 0 means that every action in the list is required.
     */
    public static class Builder {
        private int faceType = FACE_TYPE_DETECT;
        private boolean actionErrorBreak = false;//动作错误是否中断
        private ActionChangeListener actionChangeListener;
        private List<LivenessTypeEnum> livenessTypeList;
        private int actionNum;

        public Builder setFaceType(int type) {
            faceType = type;
            return this;
        }

        public Builder setFaceActionErrorType(boolean actionErrorBreak) {
            this.actionErrorBreak = actionErrorBreak;
            return this;
        }

        public Builder addLiveActionList(List<LivenessTypeEnum> livenessTypeList) {
            this.livenessTypeList = livenessTypeList;
            return this;
        }

        public Builder addActionCallBack(ActionChangeListener actionChangeListener) {
            this.actionChangeListener = actionChangeListener;
            return this;
        }

        public Builder setActionNum(int actionNum) {
            this.actionNum = actionNum;
            return this;
        }

        public FaceDetectUtils build() {
            FaceDetectUtils utils = FaceDetectUtils.getInstance();
            utils.setActionChangeListener(actionChangeListener);
            // A type that is neither mode skips both branches, so faceType stays 0 and the timeout
            // keeps its 15 s default.
            if (faceType == FACE_TYPE_DETECT) {
                utils.setFaceType(FACE_TYPE_DETECT);
            } else if (faceType == FACE_TYPE_CERTIFICATION) {
                if (livenessTypeList == null) {
                    livenessTypeList = new ArrayList<>();
                    livenessTypeList.add(LivenessTypeEnum.Eye);
                    livenessTypeList.add(LivenessTypeEnum.Mouth);
                    livenessTypeList.add(LivenessTypeEnum.HeadLeft);
                    livenessTypeList.add(LivenessTypeEnum.HeadRight);
                }
                if (actionNum == 0) {
                    actionNum = livenessTypeList.size();
                }
                utils.setLivenessTypeList(livenessTypeList);
                utils.setActionNum(actionNum);
                utils.setActionErrorBreak(actionErrorBreak);
                utils.setFaceType(faceType);
            }
            return utils;
        }
    }

    /**
     * Gives the localized instruction for each action, and "unknow" for None or any other value.
     */
    private String getActionDesc(LivenessTypeEnum livenessType) {
        String tips;
        switch (livenessType) {
            case Eye:
                tips = LanguageUtil.getTextFromId("211032", "眨眼");
                break;
            case Mouth:
                tips = LanguageUtil.getTextFromId("210988", "张嘴");
                break;
            case HeadLeft:
                tips = LanguageUtil.getTextFromId("86284", "向左缓慢转头");
                break;
            case HeadRight:
                tips = LanguageUtil.getTextFromId("86283", "向右缓慢转头");
                break;
            case HeadUp:
                tips = LanguageUtil.getTextFromId("211049", "向上缓慢抬头");
                break;
            case HeadDown:
                tips = LanguageUtil.getTextFromId("211050", "向下缓慢低头");
                break;
            default:
                tips = "unknow";
                break;
        }
        return tips;
    }

    /**
     * Cancels pending messages, empties the bitmaps and closes both detector clients, after which
     * the instance cannot process frames.
     */
    public void destory() {
        handler.removeCallbacksAndMessages(null);
        faceBitmaps.clear();
        detector.close();
        detector2.close();
    }
}
