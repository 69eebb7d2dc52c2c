package com.zalmevel.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.web.utils.AudioDialog;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.app.web.webviewprocess.command.CommandDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Web / JS bridge: a page's call (handler name + JSON data, as the page's bridge hands it to the app)
 * reaches the command of that name through CommandDispatcher, which finds the commands of every module
 * through their META-INF/services registrations; the command's answer comes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeJobsTest {

    private FragmentActivity page;

    @Before
    public void openPage() {
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The page calls handler `name` with `data`; returns the answer handed back to the page. */
    private JSONObject pageCalls(String name, String data) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), name, data, answer::set);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no answer to the page for " + name, answer.get());
        return new JSONObject(answer.get());
    }

    @Test
    public void unknownApiIsRefused() throws Exception {
        JSONObject answer = pageCalls("noSuchApi", "{}");
        assertTrue(answer.toString(), answer.optString("errMsg").contains("unsupported api: noSuchApi"));
    }

    @Test
    public void businessCommandSetsScreenBrightness() throws Exception {
        JSONObject answer = pageCalls("setScreenBrightness", "{\"brightness\":\"0.3\"}");
        assertEquals(answer.toString(), 0, answer.optInt("errCode", -1));
        assertEquals(0.3f, page.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void bleAdapterIsAvailableOnlyAfterThePageOpensIt() throws Exception {
        shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(pageCalls("getBluetoothAdapterState", "{}").optBoolean("available"));
        JSONObject opened = pageCalls("openBluetoothAdapter", "{}");
        assertEquals(opened.toString(), 0, opened.optInt("errCode", -1));
        JSONObject state = pageCalls("getBluetoothAdapterState", "{}");
        assertTrue(state.toString(), state.optBoolean("available"));
    }

    /** A page that asks for repeated reports (allowDuplicatesKey) hears a device each time it advertises. */
    @Test
    public void discoveryWithDuplicatesReportsEveryAdvertisement() throws Exception {
        shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(0, pageCalls("openBluetoothAdapter", "{}").optInt("errCode", -1));
        BluetoothAdapter adapter = LocalBluetoothManager.getInstance().getBluetoothAdapter();
        List<String> reports = new ArrayList<>();
        LocalBluetoothManager.getInstance().setBluetoothFoundCallBack(found -> reports.add(found.getAddress()));
        JSONObject started = pageCalls("startBluetoothDevicesDiscovery", "{\"allowDuplicatesKey\":true}");
        assertEquals(started.toString(), 0, started.optInt("errCode", -1));
        // the same device advertises twice
        android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:57");
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -40, 1L));
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -42, 2L));
        }
        assertEquals(2, reports.size());
    }

    @Test
    public void audioRecordIsPlayedAndThePageHearsTheEnd() throws Exception {
        File record = new File(page.getFilesDir(), "record.m4a");
        try (FileOutputStream out = new FileOutputStream(record)) {
            out.write(new byte[64]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        AtomicReference<String> answer = new AtomicReference<>();
        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), "playAudioRecordByPath",
                new JSONObject().put("localPath", record.getAbsolutePath()).toString(), answer::set);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AudioDialog && dialog.isShowing());
        assertEquals(null, answer.get());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new JSONObject(answer.get()).optInt("errCode", -1));
    }

    /** A second play call that brings only audio data plays that audio, not the file of the call before. */
    @Test
    public void audioRecordPlaysTheAudioOfEachCall() throws Exception {
        File record = new File(page.getFilesDir(), "record.m4a");
        try (FileOutputStream out = new FileOutputStream(record)) {
            out.write(new byte[64]);
        }
        String decoded = new File(FilePathType.audioRecordMp3Path, "record.mp3").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(decoded), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), "playAudioRecord",
                new JSONObject().put("localPath", record.getAbsolutePath()).toString(), null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), "playAudioRecord",
                new JSONObject().put("audio", android.util.Base64.encodeToString(new byte[64], 0)).toString(), null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, players.size());
        assertEquals(DataSource.toDataSource(decoded), players.get(1).getDataSource());
    }

    /**
     * A page asks for a recording: the dialog shows only its record button; a finger on it starts the
     * recording and shows cancel and confirm, and cancel tells the page that no recording came.
     */
    @Test
    public void audioRecordIsStartedByItsButtonAndCancelled() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AtomicReference<String> answer = new AtomicReference<>();
        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), "getAudioRecord", "{}", answer::set);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AudioDialog && dialog.isShowing());
        View cancel = dialog.findViewById(R.id.cancel_textview);
        View screen = LaidOut.screen(dialog.getWindow().getDecorView());
        assertFalse(LaidOut.visible(screen, cancel) || LaidOut.visible(screen, dialog.findViewById(R.id.confirm_textview)));

        LaidOut.touch(screen, dialog.findViewById(R.id.audio_imageview));
        screen = LaidOut.screen(dialog.getWindow().getDecorView());
        assertTrue(LaidOut.visible(screen, dialog.findViewById(R.id.confirm_textview)));
        LaidOut.touch(screen, cancel);
        assertFalse(dialog.isShowing());
        assertEquals(-1, new JSONObject(answer.get()).optInt("errCode"));
    }

    /**
     * A page asks for a recording: a finger starts it and about two seconds later confirms it; the
     * recording the page gets holds that much sound at its rate (16 kHz, 16-bit mono: 32000 bytes a second).
     */
    @Test
    public void audioRecordHandedToThePageFollowsItsLength() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AtomicReference<String> answer = new AtomicReference<>();
        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), "getAudioRecord", "{}", answer::set);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        long started = System.nanoTime();
        LaidOut.touch(LaidOut.screen(dialog.getWindow().getDecorView()), dialog.findViewById(R.id.audio_imageview));
        Thread.sleep(2000);
        LaidOut.touch(LaidOut.screen(dialog.getWindow().getDecorView()), dialog.findViewById(R.id.confirm_textview));
        double seconds = (System.nanoTime() - started) / 1e9;
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        byte[] recording = android.util.Base64.decode(new JSONObject(answer.get()).getString("localData"), 0);
        assertEquals(seconds * 32000, recording.length - 44, 0.25 * 32000);
    }

    /**
     * A recording that reaches its longest time (maxTime 1 s) stops and asks for confirmation; confirming
     * before the recorder has handed over its file still gives the page the recording.
     */
    @Test
    public void recordingConfirmedAtItsLongestTimeReachesThePage() throws Exception {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AtomicReference<String> answer = new AtomicReference<>();
        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), "getAudioRecord", "{\"maxTime\":1}", answer::set);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LaidOut.touch(LaidOut.screen(dialog.getWindow().getDecorView()), dialog.findViewById(R.id.audio_imageview));
        // one main-looper task at a time until the prompt shows, then a click with no looper turn between:
        // the prompt is confirmed before the recorder's file is handed over
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == dialog; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof EMobileDialog && prompt.isShowing());
        LaidOut.row(LaidOut.screen(prompt.getWindow().getDecorView()), "确定").performClick();
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(new JSONObject(answer.get()).has("localData"));
        assertFalse(dialog.isShowing());
    }

    /** The map SDK is a plain stand-in here (no position), so this goes as far as the map module's own answer. */
    @Test
    public void locationCallIsAnsweredByTheMapModule() throws Exception {
        JSONObject answer = pageCalls("getLocation", "{}");
        assertTrue(answer.toString(), answer.has("errCode"));
        assertFalse(answer.toString(), answer.optString("errMsg").contains("unsupported api"));
    }
}
