/*
 * Loads a JSON array of promoted apps from PromotionConfig.FEED_URL and lists them in a dialog.
 * init sets up the shared ImageLoader and reads the feed on a new thread. Back on the main thread
 * it replaces the static apps list and tells the listener whether the list has entries.
 * isAvailable and show read that list, so they see an empty list until init's result arrives.
 * Universal Image Loader fetches each row's icon, and tapping a row opens its link.
 */
package com.jaltevio.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltevio.promotion.imageconfig.ImageLoaderHelper;
import com.jaltevio.voicechanger.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 推广: reads the promotion feed once and shows its apps in a dialog.
 */
public class PromotionHelper {

    /**
     * Written only on the main thread, by the task init posts; each read replaces the whole list
     * rather than changing it in place.
     */
    private static List<JSONObject> apps = new ArrayList<JSONObject>();

    /**
     * Sets up the image loader once, then reads the feed off the main thread. The result reaches
     * isAvailable() and the listener on the main thread; a feed that can't be read counts as
     * empty.
     */
    public static void init(Context context, final PromotionListener listener) {
        // Checking isInited first keeps repeated init calls from configuring the loader a second
        // time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderHelper.getImageLoaderConfig(context));
        }
        // Bound to the main looper, not the caller's, so the result lands on the main thread even
        // when init is called from another thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<JSONObject> loaded = readFeed(PromotionConfig.FEED_URL);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        apps = loaded;
                        listener.updatePromotion(isAvailable());
                    }
                });
            }
        }).start();
    }

    /**
     * Any failure, from the connection to a non-object element, gives an empty list: for
     * [{"name":"a"}, 3] the second getJSONObject throws, and the first entry is discarded too.
     */
    private static List<JSONObject> readFeed(String address) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        try {
            InputStream in = new URL(address).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getJSONObject(i));
            }
        } catch (Exception e) {
            // unreadable: no promotion
            result.clear();
        }
        return result;
    }

    public static boolean isAvailable() {
        return !apps.isEmpty();
    }

    /**
     * A dialog listing the apps, each with its icon; tapping one opens its link.
     */
    public static void show(final Activity activity) {
        // Capturing the list keeps the adapter and the click handler on the same entries even if a
        // later init swaps apps while the dialog is open.
        final List<JSONObject> shown = apps;
        final DisplayImageOptions options = ImageLoaderHelper.createDisplayOptions(activity, R.mipmap.ic_launcher, true);
        ArrayAdapter<JSONObject> adapter = new ArrayAdapter<JSONObject>(activity, R.layout.item_promotion, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row view when the list offers one.
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.item_promotion, parent, false);
                }
                JSONObject app = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_promotion_name)).setText(app.optString("name"));
                // optString gives an empty string for a missing key, so an entry without a name or
                // an icon does not throw here.
                ImageLoader.getInstance().displayImage(app.optString("icon"), (ImageView) convertView.findViewById(R.id.img_promotion_icon), options);
                return convertView;
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.promotion)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shown.get(which).optString("link"))));
                    }
                })
                .show();
    }
}
