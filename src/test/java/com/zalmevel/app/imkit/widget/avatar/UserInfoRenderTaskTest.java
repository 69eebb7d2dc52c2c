package com.zalmevel.app.imkit.widget.avatar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.zalmevel.app.imlib.domain.ChatTarget;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A group avatar whose group info is neither cached nor fetched keeps the default avatar, without a crash. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoRenderTaskTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void uncachedGroupWhoseInfoFailsDoesNotCrash() {
        // an error no consumer takes goes to RxJava's global handler, which ends the app on a device
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());

        ImageView avatar = new ImageView(RuntimeEnvironment.getApplication());
        UserInfoRenderTask.with(avatar.getContext()).render(ChatTarget.getGroupMsgTarget(987654321L), avatar);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
