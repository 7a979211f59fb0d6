/*
 * ViewPager adapter that shows one image per page with Picasso and lets the user save a page's
 * image. Pages come from a layout holding a PhotoView and a download button, kept in a ViewHolder
 * on the view's tag; destroyItem parks the removed view in a one-slot cache that instantiateItem
 * takes from before inflating. Taps on the image go to the listener given to setOnClickListener;
 * taps on the download button load the image again through Picasso, write it to a file, then add
 * it to the gallery.
 */
package com.galnovik.dpmm.main.fragment.main.realtime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.api.Constant;
import com.galnovik.dpmm.util.ShareUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ImgViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Holds at most one detached page view, since destroyItem clears it before adding.
     */
    private LinkedList<View> mViewCache = new LinkedList<>();
    /**
     * Set through setData; null counts as no pages.
     */
    private List<String> imgRes;
    private View.OnClickListener onClickListener;
    /**
     * Picasso keeps its Target only weakly, so the save callback is held here until it runs.
     */
    private Target saveTarget;

    public ImgViewPagerAdapter(Context context){
        mContext = context;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setData(List<String> imgRes){
        this.imgRes = imgRes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgRes == null ? 0 : imgRes.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = null;
        ViewHolder holder;
        // Inflate only when no detached view is waiting; otherwise reuse it along with the holder
        // stored in its tag.
        if (mViewCache.size() == 0) {
            view = View.inflate(mContext, R.layout.layout_viewpager_imgs, null);
            holder = new ViewHolder();
            holder.iv_viewpager_img = view.findViewById(R.id.iv_viewpager_img);
            holder.iv_download_img = view.findViewById(R.id.iv_download_img);
            view.setTag(holder);
        } else {
            view = mViewCache.removeFirst();
            holder = (ViewHolder) view.getTag();
        }

        Picasso.get()
                .load(imgRes.get(position))
                .error(R.drawable.main_brand_place_holder)
                .placeholder(R.drawable.main_brand_place_holder)
                .into(holder.iv_viewpager_img);

        // Set on every bind, so only pages built after setOnClickListener get the listener.
        holder.iv_viewpager_img.setOnClickListener(onClickListener);

        // The click handler captures this page's position and is replaced whenever the view is
        // bound again.
        holder.iv_download_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assigning to the field keeps the target reachable; a second click before the
                // first load finishes replaces it.
                Picasso.get().load(imgRes.get(position)).into(saveTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        FileUtils.createOrExistsDir(new File(Constant.DPMM_SAVE_FILE_ROOT_PATH));
                        // The file name is the save prefix plus the current time in milliseconds.
                        File file = new File(Constant.DPMM_SAVE_IMG_NAME_PREFIX + System.currentTimeMillis() + ".jpg");
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            // compress returns false without throwing when encoding fails, which
                            // leads to the failure toast.
                            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            if (saved) {
                                // 保存到相册目录
                                ShareUtil.insertInToGallery(mContext, file);
                            }
                            ToastUtils.showShort(saved ? "保存成功" : "保存失败");
                        } catch (IOException e) {
                            // A failure to open or close the file reaches the failure toast.
                            Log.e("mx", "file not found");
                            ToastUtils.showShort("保存失败");
                        }
                    }

                    // A failed load shows nothing to the user.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Clearing first keeps only the most recently removed view.
        if (mViewCache.size() > 0) {
            mViewCache.clear();
        }
        View view = (View) object;
        container.removeView(view);
        mViewCache.add(view);
    }

    private final class ViewHolder {
        private PhotoView iv_viewpager_img;
        private View iv_download_img;
    }

}
