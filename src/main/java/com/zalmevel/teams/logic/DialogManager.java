/*
 * Shows queued Dialogs one at a time, in the order they were added. addDialog only enqueues, so
 * the caller must call showNext to start. After each dismissal a message is posted to show the
 * next dialog one second later. The handler holds the manager only weakly, and destroy dismisses
 * the current dialog, clears the queue and drops any pending message.
 */
package com.zalmevel.teams.logic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class DialogManager {

    private static final int MSG_SHOW_NEXT = 0;

    private Queue<Dialog> dialogQueue = new LinkedList();
    private Dialog showingDialog;
    /**
     * Bound to the looper of the constructing thread, which is where showNext runs after a
     * dismissal.
     */
    private Handler mHandler = new Handler(this);

    public void addDialog(Dialog dialog){
        dialogQueue.offer(dialog);
    }

    public void showNext(){
        // Nothing happens while the current dialog is still showing, so dialogs never overlap.
        if(showingDialog == null || !showingDialog.isShowing()){
            Dialog d = dialogQueue.poll();
            if(d != null)
                showDialog(d);
        }
    }

    private void showDialog(Dialog dialog){
        showingDialog = dialog;
        // Avoids calling show() on a dialog that is already on screen.
        if(!showingDialog.isShowing()){
            showingDialog.show();
        }

        // Setting this listener replaces any dismiss listener the dialog already had.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, 1000);
            }
        });
    }

    public void destroy(){
        if(showingDialog != null){
            if(showingDialog.isShowing()){
                showingDialog.dismiss();
            }
        }
        dialogQueue.clear();
        // Removing the pending message stops a dismissal that happened just before destroy from
        // showing a new dialog.
        mHandler.removeMessages(MSG_SHOW_NEXT);
    }

    /**
     * Holds the manager through a WeakReference so pending delayed messages do not keep it alive;
     * once it has been collected, messages are ignored.
     */
    private static class Handler extends android.os.Handler{
        WeakReference<DialogManager> reference;

        Handler(DialogManager manager){
            reference = new WeakReference(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogManager manager = reference.get();
            if(manager == null)
                return;
            switch (msg.what){
                case MSG_SHOW_NEXT:
                    manager.showNext();
                    break;
            }
        }
    }
}
