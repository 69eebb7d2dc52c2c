// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): loads an emoticon or icon into an ImageView from a
// drawable://name, assets://path, file://path, content:// or plain file path uri; http(s) goes through Glide.
package sj.keyboard.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader implements ImageBase {

    private static volatile ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    public void displayImage(String uriStr, ImageView imageView) throws IOException {
        if (uriStr == null || imageView == null) {
            return;
        }
        Scheme scheme = Scheme.ofUri(uriStr);
        switch (scheme) {
            case DRAWABLE: {
                String name = scheme.crop(uriStr);
                int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                if (id == 0) {
                    id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
                }
                if (id == 0) {
                    throw new IOException("no drawable named " + name);
                }
                imageView.setImageResource(id);
                break;
            }
            case ASSETS: {
                InputStream in = context.getAssets().open(scheme.crop(uriStr));
                try {
                    setBitmap(imageView, BitmapFactory.decodeStream(in), uriStr);
                } finally {
                    in.close();
                }
                break;
            }
            case FILE:
                setBitmap(imageView, BitmapFactory.decodeFile(scheme.crop(uriStr)), uriStr);
                break;
            case CONTENT:
                imageView.setImageURI(Uri.parse(uriStr));
                break;
            case HTTP:
            case HTTPS:
                Glide.with(imageView.getContext()).load(uriStr).into(imageView);
                break;
            default:
                setBitmap(imageView, BitmapFactory.decodeFile(uriStr), uriStr);
                break;
        }
    }

    private static void setBitmap(ImageView imageView, Bitmap bitmap, String uri) throws IOException {
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        imageView.setImageBitmap(bitmap);
    }
}
