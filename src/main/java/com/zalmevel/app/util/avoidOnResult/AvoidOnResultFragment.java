package com.zalmevel.app.util.avoidOnResult;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Transparent fragment. Manage activity result callbacks for the startForResult methods.
 * Keep this fragment when configuration changes so that activity result callback in
 * this fragment is still available.
 */
public class AvoidOnResultFragment extends Fragment {

    private Map<Integer, AvoidOnResult.Callback> mCallbacks = new HashMap<>();
    private Map<Integer, PublishSubject<ActivityResultInfo>> mSubjects = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps both callback maps alive across configuration changes, so a
        // result for a pending request code still finds its callback or subject.
        setRetainInstance(true);
    }

    public Observable<ActivityResultInfo> startForResult(final Intent intent) {
        final PublishSubject<ActivityResultInfo> subject = PublishSubject.create();
        // Nothing starts until subscription. Each subscription registers the same subject under a
        // new code and launches the intent again.
        return subject.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                int requestCode = generateRequestCode();

                mSubjects.put(requestCode, subject);
                startActivityForResult(intent, requestCode);

            }
        });
    }

    /**
     * Start an activity with specified request code.
     */
    public void startForResult(Intent intent, int requestCode, AvoidOnResult.Callback callback) {
        // The caller's code is not checked against pending codes, and it replaces any callback
        // already stored under it.
        mCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Start an activity with the generated request code, and {@link AvoidOnResult.Callback#onActivityResult} will
     * be invoke when callback back.
     */
    public void startForResult(Intent intent, AvoidOnResult.Callback callback) {
        int requestCode = generateRequestCode();
        mCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Entries are removed as they fire, so each code is delivered at most once; a code may
        // have a callback, a subject, or both.
        AvoidOnResult.Callback callback = mCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
        PublishSubject<ActivityResultInfo> subject = mSubjects.remove(requestCode);
        if (subject != null) {
            subject.onNext(new ActivityResultInfo(resultCode, data));
            subject.onComplete();
        }
    }

    /**
     * Generate random request code used between 0 and 2^16.
     */
    private int generateRequestCode() {
        // Codes stay within the low 16 bits, 0 to 65535, and are retried until unused in both
        // maps. If all 65536 codes are pending, the loop never returns.
        Random random = new Random();
        int requestCode;
        while (mSubjects.containsKey(requestCode = random.nextInt(1 << 16)) || mCallbacks.containsKey(requestCode)) ;
        return requestCode;
    }
}
