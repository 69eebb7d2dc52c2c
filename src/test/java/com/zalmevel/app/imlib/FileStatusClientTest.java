package com.zalmevel.app.imlib;

import static org.junit.Assert.assertEquals;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ScopeProvider;
import com.zalmevel.app.imlib.domain.UIMessage;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A file-status request that fails leaves the messages as they are, without a crash. */
@RunWith(RobolectricTestRunner.class)
public class FileStatusClientTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void failedStatusRequestDoesNotCrash() {
        // an error no consumer takes goes to RxJava's global handler, which ends the app on a device
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        UIMessage image = new UIMessage();
        image.messageType = 2;
        image.fileId = "file-1";

        FileStatusClient.getInstance().getDeletedFiles(Collections.singletonList(image),
                AutoDispose.autoDisposable(ScopeProvider.UNBOUND), true, messages -> { });

        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
