package com.zalmevel.teams.websocket.snackbar;

import android.app.Activity;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * A message bar at the bottom of an activity, with an optional action; shown with the design
 * library's Snackbar.
 */
public class SnackBar {

    public interface OnMessageClickListener {
        /**
         * token is the Parcelable given with the message, null when none was.
         */
        void onMessageClick(Parcelable token);
    }

    public static class Builder {

        private final Activity activity;
        private int messageId;
        private int actionMessageId;
        private OnMessageClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withMessageId(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder withActionMessageId(int actionMessageId) {
            this.actionMessageId = actionMessageId;
            return this;
        }

        public Builder withOnClickListener(OnMessageClickListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            View content = activity.findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(content, messageId, Snackbar.LENGTH_LONG);
            if (actionMessageId != 0) {
                snackbar.setAction(actionMessageId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMessageClick(null);
                        }
                    }
                });
            }
            snackbar.show();
        }
    }
}
