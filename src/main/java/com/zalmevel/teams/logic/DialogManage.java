/*
 * Queues AlertDialogs with a DialogType and shows them one at a time, first in, first out, after a
 * timer delay. addDailog appends to the queue and arms a Timer, and the timer task posts a message
 * that runs showdialog on the handler's thread. Dismissing the shown dialog removes the head of
 * the queue and shows the next one; once the queue is empty the timer is cancelled. The dialogs
 * and types lists are parallel and must stay index-aligned, and the static isstart flag stops a
 * second timer task from being armed while one is pending.
 */
package com.zalmevel.teams.logic;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalmevel.teams.common.Utility;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 管理弹框在页面顶部还是需要管理队列
 *
 */
public class DialogManage extends BaseManage {

    /**
     * Static, yet replaced by every constructor call, so building a new instance discards any
     * dialogs still queued.
     */
    public static ArrayList<AlertDialog> dialogs;
    private static final int MSG_EMPTY = 0;
    public static  DialogManage dialogManage;
    /**
     * Set when a task is scheduled, and cleared only in showNext when the queue empties and a
     * timer exists.
     */
    public static boolean isstart=false;
    /**
     * Handler() binds to the looper of the thread that builds the instance, so the instance must
     * be created on the main thread for dialogs to be shown there.
     */
    Handler mhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_EMPTY:
                    showdialog();
                    break;
            }
        }
    };
    private Timer timer;
    private int time=10*1000;

    public DialogManage(Context context) {
        super(context);
        dialogs=new ArrayList<AlertDialog>();
        types=new ArrayList<>();
        timer = new Timer(true);
    }

    public static DialogManage getInstence(Context context){
        if (dialogManage == null || dialogManage.isNeedReSetup()) {
            synchronized (DomainManage.class) {
                if (dialogManage == null || dialogManage.isNeedReSetup()) {
                    dialogManage= new DialogManage(context);
                }
            }
        }
        return dialogManage;
    }

    /**
     * 添加一个dialog  并避开用户操作时间
     * @param dialog
     */
    public void addDailog(AlertDialog dialog,DialogType type){
        // A dialog already queued is not added again, but the timer is still armed.
        if (dialogs!=null&&!dialogs.contains(dialog)){
            dialogs.add(dialog);
            types.add(type);
        }
        // New dialogs wait 30 seconds (30 × 1000 = 30000 ms) before the first one is shown.
        timerStart(30);
    }

    /**
     * types[i] is the type of dialogs[i]; every add and remove touches both lists.
     */
    private ArrayList<DialogType> types;
    /**
     * 显示下一个Dialog
     */
    private void showNext() {
        if (dialogs.size()>0){
            showdialog();
        }else {
            // java.util.Timer cannot schedule again after cancel(), so it is set to null;
            // timerStart then creates a fresh Timer.
            if (timer!=null){
                timer.cancel();
                timer=null;
                isstart=false;
            }
        }
    }

    public void showdialog() {
        if (dialogs.size()>0){
            // The head stays in the queue while it is showing and is removed only when it is
            // dismissed.
            final AlertDialog dialog = dialogs.get(0);
            final DialogType type=types.get(0);
            try {
                // A failed show drops this dialog from the queue and moves on to the next one.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                dialogs.remove(0);
                types.remove(0);
                showNext();
                return;
            }

            // Window attributes are changed after show(), once the window exists. For example, on
            // a 1920-pixel-tall screen an update dialog becomes 960 pixels tall and full width.
            if (type== DialogType.update){
                android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                p.height = Utility.getDisplayInfo(mContext).getHeightPixel()*1/2; // 高度设置为屏幕的一半
                p.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度铺满
                dialog.getWindow().setAttributes(p);     // 设置生效

            }
            // Dismissal removes index 0 from both lists, since the shown dialog is always the
            // head; the size checks guard against lists already emptied by a failed show.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialogs.size()>0){
                        dialogs.remove(0);
                    }
                    if (types.size()>0){
                        types.remove(0);
                    }

                    showNext();
                }
            });
        }else {
            // With an empty queue, showdialog tries to re-arm a 10-second check, which has no
            // effect while isstart is still true.
            timerStart(0);
        }
    }

    public enum DialogType{
        update,gudie,attendance
    }

    /**
     * 启动时间控制器
     */
    private void timerStart(int time){
        // Nothing is scheduled while a task is already pending.
        if (!isstart){
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    mhandler.sendEmptyMessage(MSG_EMPTY);
                }
            };

            if (timer==null){
                timer = new Timer(true);
                this.time+=10*1000;
                if (this.time>60*1000){
                    this.time=60*1000;
                }
            }
            // A time of 0 means a 10000 ms delay; any other value is in seconds, so 30 becomes
            // 30000 ms. The daemon Timer thread only posts a message, so all dialog work stays on
            // the handler's thread.
            if (time==0){
                timer.schedule(timerTask, 10000L);
                isstart=true;
            }else {
                timer.schedule(timerTask, time*1000);
                isstart=true;
            }
        }
    }

}
