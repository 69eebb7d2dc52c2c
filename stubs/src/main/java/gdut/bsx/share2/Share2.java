// Stand-in for Share2: shares one file through the system chooser (ACTION_SEND with the file's Uri).
package gdut.bsx.share2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Share2 {

    private final Builder builder;

    private Share2(Builder builder) {
        this.builder = builder;
    }

    public void shareBySystem() {
        if (builder.shareFileUri == null) {
            Log.w("Share2", "nothing to share");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(builder.contentType == null ? "*/*" : builder.contentType);
        send.putExtra(Intent.EXTRA_STREAM, builder.shareFileUri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = builder.forcedUseSystemChooser || builder.title != null
                ? Intent.createChooser(send, builder.title) : send;
        try {
            builder.activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("Share2", "cannot share " + builder.shareFileUri, e);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String contentType;
        private Uri shareFileUri;
        private boolean forcedUseSystemChooser = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri uri) {
            this.shareFileUri = uri;
            return this;
        }

        public Builder forcedUseSystemChooser(boolean forced) {
            this.forcedUseSystemChooser = forced;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
