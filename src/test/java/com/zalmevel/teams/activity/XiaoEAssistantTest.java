package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.listener.FragmentProvider;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.voice.fragment.VoiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The XiaoE assistant: launched into the app container, its voice fragment loads the voice page of the signed-in
 * tenant from the app's host, its path carrying the client token encrypted with the tenant's key.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoEAssistantTest extends BackendTestCase {

    @Test
    public void loadsVoicePageOfTenant() throws Exception {
        loginDemo();
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AppContainerActivity.launchXiaoE(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AppContainerActivity.class.getName(), intent.getComponent().getClassName());
        FragmentProvider provider = (FragmentProvider) intent.getSerializableExtra(AppContainerActivity.EXTRA_FRAGMENT_PROVIDER);
        Fragment fragment = provider.newFragment();
        assertTrue(fragment instanceof VoiceFragment);

        // The container screen's layout gains its fragment_layout only in the next resource build, so the
        // fragment is hosted the way the container hosts it, in a plain support activity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = find(host.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = SharedPreferencesUtil.getHost() + "vapp/voice/";
        assertTrue(url, url.startsWith(prefix));

        String tenant = SharedPreferencesUtil.getTenanKeyStr(app);
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
                new DESKeySpec((tenant.toLowerCase() + "@workapp.example").getBytes())));
        String token = new String(des.doFinal(hex(url.substring(prefix.length()))), StandardCharsets.UTF_8);
        assertEquals("android&4.0.76", token.substring(0, token.lastIndexOf('&')));
    }

    private static byte[] hex(String text) {
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
