/*
 * Wraps Glide image loading for the app. Most overloads load a String, File, Uri or resource id
 * into an ImageView, with a default of centre crop and a placeholder, plus a cross-fade; they are
 * tied to either a Context or a Fragment lifecycle. The sized variants decode into a target of
 * fixed size and set the drawable themselves. The list variant collects three bitmaps and posts
 * them in a BatchRelayStartMergeImgEvent. The Object variant also drives the progress view of a
 * parent ScaleImageView.
 */
package com.galnovik.dpmm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.BatchRelayStartMergeImgEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.liyi.viewer.widget.ScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GlideUtils {

    /**
     * Builds a new RequestOptions on every call: centre crop, with the brand placeholder shown
     * while loading and also used on error.
     */
    public static RequestOptions getDefaultOptions() {
        return new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.main_brand_place_holder)
                .error(R.mipmap.main_brand_place_holder);
    }

    public static void load(Context context, String url, ImageView view) {
        load(context, url, view, getDefaultOptions());
    }

    /**
     * The Context overloads tie the request to the lifecycle of that context. A caller-supplied
     * options object replaces the defaults entirely rather than adding to them.
     */
    public static void load(Context context, String url, ImageView view, RequestOptions options) {
        // The cross-fade plays when the loaded image replaces the placeholder.
        Glide.with(context)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
    }

    /**
     * The Fragment overloads bind the request to the fragment, so Glide pauses or clears it
     * together with the fragment.
     */
    public static void load(Fragment fragment, String url, ImageView view) {
        load(fragment, url, view, getDefaultOptions());
    }

    public static void load(Fragment fragment, String url, ImageView view, RequestOptions options) {
        Glide.with(fragment)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
    }

    /**
     * The File overloads load a local file and otherwise behave the same as the url versions.
     */
    public static void load(Context context, File url, ImageView view) {
        load(context, url, view, getDefaultOptions());
    }

    public static void load(Context context, File url, ImageView view, RequestOptions options) {
        Glide.with(context)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
    }

    public static void load(Fragment fragment, File url, ImageView view) {
        load(fragment, url, view, getDefaultOptions());
    }

    public static void load(Fragment fragment, File url, ImageView view, RequestOptions options) {
        Glide.with(fragment)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
    }

    /**
     * The Uri overloads pass the uri to Glide unchanged, with the same defaults and cross-fade as
     * the other overloads.
     */
    public static void load(Context context, Uri uri, ImageView view) {
        load(context, uri, view, getDefaultOptions());
    }

    public static void load(Context context, Uri uri, ImageView view, RequestOptions options) {
        Glide.with(context)
                .load(uri)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
    }

    public static void load(Fragment fragment, Uri uri, ImageView view) {
        load(fragment, uri, view, getDefaultOptions());
    }

        public static void load(Fragment fragment, Uri uri, ImageView view, RequestOptions options) {
        Glide.with(fragment)
                .load(uri)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
    }


    /**
     * 指定图片宽高
     * @param context
     * @param url
     * @param width
     * @param height
     * @param view
     */
    public static void load(Context context, String url, int width,int height, ImageView view) {
        // fitCenter scales the whole image to fit inside the target size instead of cropping it.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.mipmap.main_brand_place_holder)
                .error(R.mipmap.main_brand_place_holder);
        // A SimpleTarget of width by height makes Glide decode at that size rather than the view's
        // measured size. The drawable is set by hand, so no cross-fade is applied, and only a
        // successful result reaches the view.
        Glide.with(context).load(url).apply(options).into(new SimpleTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setImageDrawable(resource);
            }
        });
    }


    /**
     * 指定图片宽高
     * @param context
     * @param url
     * @param width
     * @param height
     * @param view
     */
    public static void load(Context context, Uri url, int width,int height, ImageView view) {
        // Same as the String version, but with the default centre-crop options.
        Glide.with(context).load(url).apply(getDefaultOptions()).into(new SimpleTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setImageDrawable(resource);
            }
        });
    }


    /**
     * 指定图片宽高
     * @param context
     * @param url
     * @param width
     * @param height
     */
    public static void load(Context context, List<String> url, int width,int height) {
        // The batch card takes 3 pictures: a goods with fewer fills the rest with the placeholder.
        List<Bitmap>bitmapList=new ArrayList<>(3);
        // Filling three nulls first lets each result be stored at its own index, whatever order
        // the loads finish in.
        for (int i=0;i<3;i++){
            bitmapList.add(null);
        }
        // A one-element array lets the anonymous targets share and increment one counter. Glide
        // delivers these callbacks on the main thread, so the counter changes one call at a time.
        int[] loadCount = {0};
        for (int i=0;i<3;i++) {
            // An effectively final copy of i, so each callback knows its slot.
            int finalI=i;
            // Decoded as a bitmap (a GIF gives its first frame); a failed image counts as the placeholder,
            // so every image is counted and the merge event is posted.
            Glide.with(context).load(i < url.size() ? url.get(i) : R.mipmap.main_brand_place_holder).apply(RequestOptions.decodeTypeOf(Bitmap.class).error(R.mipmap.main_brand_place_holder)).into(new SimpleTarget<Drawable>(width, height) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Only a BitmapDrawable is stored and counted. For example, with two urls,
                    // slots 0 and 1 load from the list and slot 2 loads the placeholder resource;
                    // the event is posted when the third of them arrives.
                    if (resource instanceof BitmapDrawable){
                        Bitmap  bitmap =   ((BitmapDrawable )resource).getBitmap();
                        // Removing and then adding at the same index replaces the slot and keeps
                        // the list at three entries.
                        bitmapList.remove(finalI);
                        bitmapList.add(finalI,bitmap);
                        // Pre-increment, so the third counted result makes the count 3 and posts
                        // the list once, in url order.
                        if (++loadCount[0] == 3) {
                            EventBus.getDefault().post(new BatchRelayStartMergeImgEvent(bitmapList));
                        }
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    onResourceReady(errorDrawable, null);
                }
            });
        }
    }





    /**
     * circleCrop, with mine_avatar as both the placeholder and the error image.
     */
    public static void loadCircleImage(Context context, String url, ImageView view ){
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.mine_avatar)
                .error(R.mipmap.mine_avatar);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(view);
    }

    /**
     * id is a drawable or mipmap resource id; it is loaded with the default options but without a
     * cross-fade.
     */
    public static void load(Context context, int id, ImageView view) {
        Glide.with(context)
                .load(id)
                .apply(getDefaultOptions())
                .into(view);
    }

    /**
     * No options at all: no placeholder, no error image, no crop and no cross-fade.
     */
    public static void loadWithoutOptions(Context context, String url, ImageView view) {
        Glide.with(context)
                .load(url)
                .into(view);
    }

    /**
     * Meant for an image shown inside a ScaleImageView: the parent shows its progress view while
     * loading and removes it on success or failure.
     */
    public static void load(Context context, Object url, ImageView view) {
        Glide.with(context)
                .load(url)
                .into(new SimpleTarget<Drawable>() {

                    // The cast runs when the target is created. The view's parent must be a
                    // ScaleImageView or absent; a view with no parent gives null, and the null
                    // checks below allow for that.
                    ScaleImageView scaleImageView = (ScaleImageView) view.getParent();

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (scaleImageView != null) {
                            scaleImageView.showProgess();
                        }
                        // No options are applied, so placeholder is null here and the view is
                        // cleared while the load runs.
                        view.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (scaleImageView != null) {
                            scaleImageView.removeProgressView();
                        }
                        // The error drawable is null too without options, so a failed load leaves
                        // the view empty.
                        view.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (scaleImageView != null) {
                            scaleImageView.removeProgressView();
                        }

                        view.setImageDrawable(resource);
                    }
                });

    }

    /**
     * fitCenter shows the whole image inside the view, unlike the default centre crop.
     */
    public static void loadCenter(Context context, String url, ImageView view) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.mipmap.main_brand_place_holder)
                .error(R.mipmap.main_brand_place_holder);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(view);
    }
}
