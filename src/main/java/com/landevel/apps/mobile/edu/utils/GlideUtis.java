/*
 * Loads images with Glide into an ImageView, or as a bare Bitmap, from a drawable resource, a URL
 * string or a File, with an optional placeholder and an ordered list of bitmap transformations.
 * Short overloads fill in defaults, mostly a single CenterCrop, and forward to a few core loaders.
 * Each core loader builds RequestOptions with automatic disk caching, turns the list into an array
 * for transforms() and starts the request. The core loaders report through one of three nested
 * listener interfaces: onLoadingStarted first, then a failure or a success callback, after
 * checking the Context with isContextInvalid and the view for null. The Extend loaders first
 * decode a Bitmap to learn its size and only then show the image, while the cover and GIF helpers
 * take no listener and skip the checks.
 */
package com.landevel.apps.mobile.edu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 
 * GlideUtis.java
 * 
 * Use Glide to load pictures
 * 
 * contain load Bitmap/Url/ local image routines, picture with variety of Transformations
 * 
 * you can subscribe to the callback load status.
 * 
 */
public class GlideUtis {

    /**
     * Message given to onLoadingFailed when the call stops before Glide runs, because the Context
     * is null or its Activity is gone, or because the view is null.
     */
    private static final String ERROR_OBJ = "context or view is null";
    /**
     * Generic failure message, used when Glide fails without an exception, when a SimpleTarget
     * reports failure (it gets no exception), or when a decoded bitmap has a zero side.
     */
    private static final String ERROR_LOAD = "image load fail";


    /**
     * Core loader for a drawable resource. It reports the start, validates the Context and the
     * view, then lets Glide put the drawable into the view while a RequestListener forwards the
     * outcome. Unlike the URL and File loaders it takes no placeholder.
     */
    public static void loadImage(Context context, final ImageView view, int imageResId, List<Transformation> transformations, final ImageLoadingListener listener) {

        // The start is reported before any check, so a listener sees onLoadingStarted even when
        // the call fails at once with ERROR_OBJ.
        if (listener != null) {
            listener.onLoadingStarted();
        }

        // A null Context, or an Activity that is destroyed (finishing on older APIs), ends the
        // call before Glide is touched, and the view is left as it was.
        if (isContextInvalid(context) || view == null) {
            if (listener != null) {
                listener.onLoadingFailed(ERROR_OBJ);
            }
            return;
        }

        // AUTOMATIC lets Glide choose what to keep in its disk cache for this model; each later
        // option call's result is reassigned so the steps build on one another.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // A null or empty list adds no transformation. Otherwise the list order is kept:
        // CenterCrop followed by RoundedCornersTransformation crops first and then rounds the
        // cropped bitmap.
        if (transformations != null && !transformations.isEmpty()) {
            // The list is raw-typed, so the array is created raw and used as the
            // Transformation<Bitmap>[] that the varargs transforms() expects.
            Transformation<Bitmap>[] trans = new Transformation[transformations.size()];
            transformations.toArray(trans);
            options = options.transforms(trans);
        }

        // The RequestListener only observes the request; the image reaches the view through
        // into(view).
        Glide.with(context).load(imageResId).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // When Glide supplies no GlideException the generic ERROR_LOAD text is sent;
                // otherwise the exception's own message is passed on.
                if (listener != null) {
                    if (e == null) {
                        listener.onLoadingFailed(ERROR_LOAD);
                    } else {
                        listener.onLoadingFailed(e.getMessage());
                    }
                }
                // Returning false leaves the event unconsumed, so the view target still receives
                // Glide's normal failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadingComplete();
                }
                // Returning false lets Glide go on to set the drawable on the view, so
                // onLoadingComplete runs just before the image appears.
                return false;
            }
        }).into(view);
    }

    /**
     * Same flow as the resource loader but for a URL string, with an optional placeholder that the
     * view shows while the request runs.
     */
    public static void loadImage(Context context, final ImageView view, String url, int placeHolderResId, List<Transformation> transformations, final ImageLoadingListener listener) {

        if (listener != null) {
            listener.onLoadingStarted();
        }
        if (isContextInvalid(context) || view == null) {
            if (listener != null) {
                listener.onLoadingFailed(ERROR_OBJ);
            }
            return;
        }

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // Zero means no placeholder; Android never uses 0 as a resource id, so it is free to mean
        // none.
        if (placeHolderResId != 0) {
            options = options.placeholder(placeHolderResId);
        }

        if (transformations != null && !transformations.isEmpty()) {
            Transformation<Bitmap>[] trans = new Transformation[transformations.size()];
            transformations.toArray(trans);
            options = options.transforms(trans);
        }

        // Glide resolves the string model itself; the listener wiring matches the resource loader.
        Glide.with(context).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    if (e == null) {
                        listener.onLoadingFailed(ERROR_LOAD);
                    } else {
                        listener.onLoadingFailed(e.getMessage());
                    }
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadingComplete();
                }
                return false;
            }
        }).into(view);

    }

    /**
     * Two-phase URL load for callers that need the image size before it is shown. A first request
     * decodes a Bitmap away from the view and reports its width and height through onLoadingReady.
     * A second request with the same options then puts the image into the view. A failure in
     * either phase calls onLoadingFailed.
     */
    public static void loadImageExtend(final Context context, final ImageView view, final String url, int placeHolderResId, List<Transformation> transformations, final ImageLoadingExtendListener listener) {
        if (listener != null) {
            listener.onLoadingStarted();
        }

        if (isContextInvalid(context) || view == null) {
            if (listener != null) {
                listener.onLoadingFailed(ERROR_OBJ);
            }
            return;
        }

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (placeHolderResId != 0) {
            options = options.placeholder(placeHolderResId);
        }

        if (transformations != null && !transformations.isEmpty()) {
            Transformation<Bitmap>[] trans = new Transformation[transformations.size()];
            transformations.toArray(trans);
            options = options.transforms(trans);
        }

        // options is reassigned above, so it is not effectively final and the anonymous classes
        // cannot capture it; this copy can.
        final RequestOptions finalOptions = options;

        // The first request goes to a SimpleTarget rather than the view, so neither its
        // placeholder nor its result reaches the view; it is there to learn the decoded size.
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The size is that of the bitmap after the same transformations the view will get.
                int width = resource.getWidth();
                int height = resource.getHeight();
                // A bitmap with a zero side counts as a failed load: onLoadingReady is not called
                // and the view load never starts.
                if (width != 0 && height != 0) {
                    if (listener != null) {
                        // onLoadingReady fires before the second request starts, so a caller can
                        // size the view before the image arrives in it.
                        listener.onLoadingReady(width, height);
                    }
                    // The second request loads the same URL as a Drawable with finalOptions, so
                    // the view gets the same placeholder and transformations as the measured
                    // bitmap.
                    Glide.with(context).load(url).apply(finalOptions).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (listener != null) {
                                if (e == null) {
                                    listener.onLoadingFailed(ERROR_LOAD);
                                } else {
                                    listener.onLoadingFailed(e.getMessage());
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            // Success of the display phase is not reported; onLoadingReady is the
                            // last success callback the listener gets.
                            return false;
                        }
                    }).into(view);
                } else {
                    if (listener != null) {
                        listener.onLoadingFailed(ERROR_LOAD);
                    }
                }

            }

            // Failure of the measuring phase; this callback carries no exception, so only
            // ERROR_LOAD is sent and no view load is attempted.
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    listener.onLoadingFailed(ERROR_LOAD);
                }
            }
        });
    }



    /**
     * Decodes an image from a URL into a Bitmap for the listener, with no view. width and height
     * ask Glide for that target size, and Target.SIZE_ORIGINAL keeps the source size. The
     * transformations run on the bitmap before it is delivered.
     */
    public static void loadImageBitmap(Context context, String url, int placeHolderResId, int width, int height, List<Transformation> transformations, final ImageLoadingBitmapListener listener) {

        if (listener != null) {
            listener.onLoadingStarted();
        }

        // Only the Context is checked, since there is no view to check.
        if (isContextInvalid(context)) {
            if (listener != null) {
                listener.onLoadingFailed(ERROR_OBJ);
            }
            return;
        }

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (placeHolderResId != 0) {
            options = options.placeholder(placeHolderResId);
        }

        if (transformations != null && !transformations.isEmpty()) {
            Transformation<Bitmap>[] trans = new Transformation[transformations.size()];
            transformations.toArray(trans);
            options = options.transforms(trans);
        }

        // The sized SimpleTarget receives the result; the placeholder from options is passed to
        // its onLoadStarted, which does nothing with it.
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>(width, height) {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The bitmap goes to the listener as Glide delivers it; this method keeps no
                // reference to it.
                if (listener != null) {
                    listener.onLoadingComplete(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The target callback gives no exception detail, so only ERROR_LOAD is reported.
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    listener.onLoadingFailed(ERROR_LOAD);
                }
            }
        });
    }

    /**
     * File counterpart of the URL loader, with the same validation, options and listener wiring;
     * Glide reads the image from the given file.
     */
    public static void loadImage(Context context, final ImageView view, File file, int placeHolderResId, List<Transformation> transformations, final ImageLoadingListener listener) {
        if (listener != null) {
            listener.onLoadingStarted();
        }

        if (isContextInvalid(context) || view == null) {
            if (listener != null) {
                listener.onLoadingFailed(ERROR_OBJ);
            }
            return;
        }

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (placeHolderResId != 0) {
            options = options.placeholder(placeHolderResId);
        }

        if (transformations != null && !transformations.isEmpty()) {
            Transformation<Bitmap>[] trans = new Transformation[transformations.size()];
            transformations.toArray(trans);
            options = options.transforms(trans);
        }

        Glide.with(context).load(file).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    if (e == null) {
                        listener.onLoadingFailed(ERROR_LOAD);
                    } else {
                        listener.onLoadingFailed(e.getMessage());
                    }
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadingComplete();
                }
                return false;
            }
        }).into(view);
    }

    /**
     * File counterpart of the two-phase URL loader: it measures the image as a Bitmap, reports the
     * size, then loads the same file into the view.
     */
    public static void loadImageExtend(final Context context, final ImageView view, final File file, int placeHolderResId, List<Transformation> transformations, final ImageLoadingExtendListener listener) {

        if (listener != null) {
            listener.onLoadingStarted();
        }

        if (isContextInvalid(context) || view == null) {
            if (listener != null) {
                listener.onLoadingFailed(ERROR_OBJ);
            }
            return;
        }

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (placeHolderResId != 0) {
            options = options.placeholder(placeHolderResId);
        }

        if (transformations != null && !transformations.isEmpty()) {
            Transformation<Bitmap>[] trans = new Transformation[transformations.size()];
            transformations.toArray(trans);
            options = options.transforms(trans);
        }

        // Effectively final copy for the nested callbacks, as in the URL version.
        final RequestOptions finalOptions = options;

        Glide.with(context).asBitmap().load(file).apply(options).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                // A result with a zero side goes to onLoadingFailed and the view is left
                // untouched.
                if (width != 0 && height != 0) {
                    if (listener != null) {
                        listener.onLoadingReady(width, height);
                    }
                    // Second phase: only its failure reaches the listener.
                    Glide.with(context).load(file).apply(finalOptions).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (listener != null) {
                                if (e == null) {
                                    listener.onLoadingFailed(ERROR_LOAD);
                                } else {
                                    listener.onLoadingFailed(e.getMessage());
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            return false;
                        }
                    }).into(view);
                } else {
                    if (listener != null) {
                        listener.onLoadingFailed(ERROR_LOAD);
                    }
                }

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    listener.onLoadingFailed(ERROR_LOAD);
                }
            }
        });
    }

    /**
     * Loads a URL into the view with no options, no placeholder, no listener and no Context check.
     * The drawable is set by a custom target instead of into(view), so Glide does not fit it to
     * the view and the ImageView's own scale type decides how it is drawn.
     */
    public static void loadCoverImage(final Context context, final ImageView view, String url) {
        // A SimpleTarget built without a size asks for the image at its original size.
        SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Only a successful result is applied; on failure the view keeps whatever it
                // already showed.
                view.setImageDrawable(resource);
            }
        };

        Glide.with(context).load(url).into(simpleTarget);
    }

    /**
     * Cover load with rounded corners: CenterCrop, then a RoundedCornersTransformation with
     * radiusPx and no margin, both applied at the original image size because the custom target
     * gives no size.
     */
    public static void loadCoverImageRoundedCorners(final Context context, final ImageView view, String url, int radiusPx,
                                                    CornerType cornerType) {
        SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                view.setImageDrawable(resource);
            }
        };

        List<Transformation> transformations = getDefaultRoundedCornersTransformation(radiusPx, cornerType);

        // toArray with an empty array lets the list allocate an array of the right size;
        // transforms() then applies the entries in list order.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transforms(transformations.toArray(new Transformation[0]));

        Glide.with(context).load(url).apply(options).into(simpleTarget);
    }

    /**
     * 封面ImageView, 网络地址下载,
     * 使用高斯模糊背景
     */
    public static void loadBlurCoverImage(final Context context, final ImageView view, String url, int sampling) {
        // Same custom-target pattern as the other cover loads. The options hold CenterCrop
        // followed by a blur, and sampling goes straight to BlurTransformation.
        SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                view.setImageDrawable(resource);
            }
        };

        List<Transformation> transformations = getDefaultBlurTransformation(sampling);

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transforms(transformations.toArray(new Transformation[0]));


        Glide.with(context).load(url).apply(options).into(simpleTarget);
    }

    /**
     * The short overloads from here on fill in defaults and forward to the core loaders. Unless
     * stated otherwise the default is a single CenterCrop, and a placeholder of 0 means none.
     */
    public static void loadImage(Context context, ImageView view, int imageResource, ImageLoadingListener listener) {
        loadImage(context, view, imageResource, getDefaultTransformation(), listener);
    }

    public static void loadImage(Context context, ImageView view, int imageResource) {
        loadImage(context, view, imageResource, getDefaultTransformation(), null);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeHolderResId, ImageLoadingListener listener) {
        loadImage(context, view, url, placeHolderResId, getDefaultTransformation(), listener);
    }

    public static void loadImage(Context context, ImageView view, String url, int placeHolderResId) {
        loadImage(context, view, url, placeHolderResId, getDefaultTransformation(), null);
    }

    /**
     * A URL with no placeholder argument passes 0, so no placeholder is set.
     */
    public static void loadImage(Context context, ImageView view, String url, ImageLoadingListener listener) {
        loadImage(context, view, url, 0, getDefaultTransformation(), listener);
    }

    public static void loadImage(Context context, ImageView view, String url) {
        loadImage(context, view, url, 0, getDefaultTransformation(), null);
    }

    /**
     * Passing an ImageLoadingExtendListener selects the two-phase loadImageExtend instead of the
     * plain loader; overload resolution on the listener type decides which flow runs.
     */
    public static void loadImage(Context context, ImageView view, String url, int placeHolderResId, ImageLoadingExtendListener listener) {
        loadImageExtend(context, view, url, placeHolderResId, getDefaultTransformation(), listener);
    }

    public static void loadImage(Context context, ImageView view, String url, ImageLoadingExtendListener listener) {
        loadImageExtend(context, view, url, 0, getDefaultTransformation(), listener);
    }

    /**
     * View-less overloads deliver a Bitmap through ImageLoadingBitmapListener at the requested
     * size, still passed through CenterCrop.
     */
    public static void loadImage(Context context, String url, int placeHolderResId, int width, int height, ImageLoadingBitmapListener listener) {
        loadImageBitmap(context, url, placeHolderResId, width, height, getDefaultTransformation(), listener);
    }

    public static void loadImage(Context context, String url, int width, int height, ImageLoadingBitmapListener listener) {
        loadImageBitmap(context, url, 0, width, height, getDefaultTransformation(), listener);
    }

    /**
     * Target.SIZE_ORIGINAL for both sides asks Glide for the source dimensions instead of a fixed
     * size.
     */
    public static void loadImage(Context context, String url, ImageLoadingBitmapListener listener) {
        loadImageBitmap(context, url, 0, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, getDefaultTransformation(), listener);
    }

    /**
     * The File overloads mirror the URL ones, choosing the plain or two-phase loader by listener
     * type.
     */
    public static void loadImage(Context context, ImageView view, File file, int placeHolderResId, ImageLoadingListener listener) {
        loadImage(context, view, file, placeHolderResId, getDefaultTransformation(), listener);
    }

    public static void loadImage(Context context, ImageView view, File file) {
        loadImage(context, view, file, 0, getDefaultTransformation(), null);
    }

    public static void loadImage(Context context, ImageView view, File file, int placeHolderResId, ImageLoadingExtendListener listener) {
        loadImageExtend(context, view, file, placeHolderResId, getDefaultTransformation(), listener);
    }

    public static void loadImage(Context context, ImageView view, File file, ImageLoadingExtendListener listener) {
        loadImageExtend(context, view, file, 0, getDefaultTransformation(), listener);
    }

    /**
     * A resource id with an extend listener goes to the resource version of loadImageExtend, whose
     * second step sets the resource on the view directly.
     */
    public static void loadImage(Context context, ImageView view, int imageResId, ImageLoadingExtendListener listener) {
        loadImageExtend(context, view, imageResId, 0, getDefaultTransformation(), listener);
    }

    /**
     * 加载并显示图片，
     * 使用适应比例的ScaleType来加载图片
     */
    public static void loadImageFitCenter(Context context, ImageView container, String url, int placeHolderResId) {
        // FitCenter replaces the default CenterCrop, so the whole image is scaled to fit inside
        // the target bounds instead of filling them and cropping.
        GlideUtis.loadImage(context, container, url, placeHolderResId, getFitCenterTransformation(), null);
    }

    public static void loadImageFitCenter(Context context, ImageView container, String url) {
        GlideUtis.loadImage(context, container, url, 0, getFitCenterTransformation(), null);
    }

    /**
     * The rounded-corner overloads use CenterCrop and then rounding with radiusPx in pixels and no
     * margin; only the File overload passes a listener.
     */
    public static void loadImageRoundedCorners(Context context, ImageView container, int imageResId, int radiusPx, CornerType cornerType) {
        GlideUtis.loadImage(context, container, imageResId, getDefaultRoundedCornersTransformation(radiusPx, cornerType), null);
    }

    public static void loadImageRoundedCorners(Context context, ImageView container, String url, int placeHolderResId, int radiusPx, CornerType cornerType) {
        GlideUtis.loadImage(context, container, url, placeHolderResId, getDefaultRoundedCornersTransformation(radiusPx, cornerType), null);
    }

    public static void loadImageRoundedCorners(Context context, ImageView container, String url, int radiusPx, CornerType cornerType) {
        GlideUtis.loadImage(context, container, url, 0, getDefaultRoundedCornersTransformation(radiusPx, cornerType), null);
    }

    public static void loadImageRoundedCorners(Context context, ImageView container, File file, int radiusPx, CornerType cornerType, ImageLoadingListener listener) {
        GlideUtis.loadImage(context, container, file, 0, getDefaultRoundedCornersTransformation(radiusPx, cornerType), listener);
    }

    /**
     * 加载的图片不需要缩放
     */
    public static void loadImageNoScaleType(Context context, ImageView container, String url, int placeHolderResId) {
        // A null transformation list makes the core loader add no transforms, leaving only Glide's
        // own handling of the ImageView scale type.
        GlideUtis.loadImage(context, container, url, placeHolderResId, null, null);
    }

    public static void loadImageNoScaleType(Context context, ImageView container, String url) {
        GlideUtis.loadImage(context, container, url, 0, null, null);
    }

    /**
     * 加载模糊的图片
     */
    public static void loadImageBlurry(Context context, ImageView container, String url, int sampling) {
        // Blurred URL load: CenterCrop, then BlurTransformation with a radius of 25 and the
        // caller's sampling.
        GlideUtis.loadImage(context, container, url, 0, getDefaultBlurTransformation(sampling), null);
    }

    /**
     * 加载并显示圆形的图标
     */
    public static void loadImageCircle(Context context, ImageView container, String url) {
        // CircleCrop alone, which both crops the image and masks it to a circle.
        GlideUtis.loadImage(context, container, url, 0, getCircleTransformation(), null);
    }

    /**
     * 加载并显示灰色的图片
     */
    public static void loadImageGrey(Context context, ImageView container, int imageResId) {
        // Grey resource load: CenterCrop, then GrayscaleTransformation.
        GlideUtis.loadImage(context, container, imageResId, getDefaultGreyTransformation(), null);
    }

    /**
     * 加载并显示Gif
     */
    public static void loadImageGifRoundCorner(Context context, ImageView container, int imageResId, int radiusPx, CornerType cornerType) {
        // GIF resource with rounded corners, with no listener and no Context check; the request is
        // typed asGif, so the resource is decoded as a GIF and each frame gets the
        // transformations.
        List<Transformation> transformations = getDefaultRoundedCornersTransformation(radiusPx, cornerType);
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .transforms(transformations.toArray(new Transformation[0]));

        Glide.with(context).asGif().load(imageResId).apply(options).into(container);
    }

    /**
     * Resource version of the two-phase loader. It decodes the resource as a Bitmap with the given
     * options to report its size, then sets the resource on the view with setImageResource rather
     * than making a second Glide request.
     */
    public static void loadImageExtend(final Context context, final ImageView view, final int imageResId, int placeHolderResId, List<Transformation> transformations, final ImageLoadingExtendListener listener) {
        if (listener != null) {
            listener.onLoadingStarted();
        }

        if (isContextInvalid(context) || view == null) {
            if (listener != null) {
                listener.onLoadingFailed(ERROR_OBJ);
            }
            return;
        }

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        if (placeHolderResId != 0) {
            options = options.placeholder(placeHolderResId);
        }

        if (transformations != null && !transformations.isEmpty()) {
            Transformation<Bitmap>[] trans = new Transformation[transformations.size()];
            transformations.toArray(trans);
            options = options.transforms(trans);
        }

        // The request is bound to the application context rather than an Activity, so Glide does
        // not tie it to the Activity's lifecycle; the validity check above still ran on the
        // Context that was passed in.
        Glide.with(context.getApplicationContext()).asBitmap().load(imageResId).apply(options).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                if (width != 0 && height != 0) {
                    if (listener != null) {
                        listener.onLoadingReady(width, height);
                    }
                    // The view gets the resource drawable as it is; the placeholder and
                    // transformations in options only shaped the bitmap that was measured.
                    view.setImageResource(imageResId);
                } else {
                    if (listener != null) {
                        listener.onLoadingFailed(ERROR_LOAD);
                    }
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    listener.onLoadingFailed(ERROR_LOAD);
                }
            }
        });
    }

    /**
     * null is invalid and an Activity is invalid once destroyed; any other Context, such as an
     * Application, counts as valid.
     */
    private static boolean isContextInvalid(Context context) {
        boolean isInvalid = false;
        if (context == null) {
            isInvalid = true;
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed exists from API 17 (JELLY_BEAN_MR1); older devices use
            // isFinishing instead, which turns true earlier, as soon as the Activity starts
            // finishing.
            isInvalid = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed()
                    : activity.isFinishing();
        }
        return isInvalid;
    }

    /**
     * Each helper builds a new mutable list on every call, so no list is shared between requests.
     */
    private static List<Transformation> getFitCenterTransformation() {
        List<Transformation> transformations = new ArrayList<>();
        transformations.add(new FitCenter());
        return transformations;
    }

    private static List<Transformation> getDefaultTransformation() {
        List<Transformation> transformations = new ArrayList<>();
        transformations.add(new CenterCrop());
        return transformations;
    }

    /**
     * Order matters: CenterCrop first fills the target size, then the corners of that cropped
     * bitmap are rounded with radiusPx and a margin of 0.
     */
    private static List<Transformation> getDefaultRoundedCornersTransformation(int radiusPx, CornerType cornerType) {
        List<Transformation> transformations = new ArrayList<>();
        transformations.add(new CenterCrop());
        transformations.add(getRoundedCornersTransformation(radiusPx, 0, cornerType));
        return transformations;
    }

    private static List<Transformation> getDefaultBlurTransformation(int sampling) {
        List<Transformation> transformations = new ArrayList<>();
        transformations.add(new CenterCrop());
        // 25 is the blur radius passed to BlurTransformation, and sampling shrinks the bitmap by
        // that factor before blurring; for example, sampling 4 blurs a 400x400 crop at 100x100.
        transformations.add(new BlurTransformation(25, sampling));
        return transformations;
    }

    private static List<Transformation> getCircleTransformation() {
        List<Transformation> transformations = new ArrayList<>();
        transformations.add(new CircleCrop());
        return transformations;
    }

    private static List<Transformation> getDefaultGreyTransformation() {
        List<Transformation> transformations = new ArrayList<>();
        transformations.add(new CenterCrop());
        transformations.add(new GrayscaleTransformation());
        return transformations;
    }

    /**
     * Maps the local CornerType to the library's enum constant of the same name; margin insets the
     * drawn image from the bitmap edges.
     */
    private static RoundedCornersTransformation getRoundedCornersTransformation(int radiusPx, int margin, CornerType cornerType) {
        RoundedCornersTransformation transformation = null;
        // A null cornerType throws NullPointerException at the switch. Each of the 15 local values
        // has a case, so for non-null input the result is never null.
        switch (cornerType) {
            case ALL:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.ALL);
                break;
            case TOP:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.TOP);
                break;
            case LEFT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.LEFT);
                break;
            case RIGHT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.RIGHT);
                break;
            case BOTTOM:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.BOTTOM);
                break;
            case TOP_LEFT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.TOP_LEFT);
                break;
            case TOP_RIGHT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.TOP_RIGHT);
                break;
            case BOTTOM_LEFT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.BOTTOM_LEFT);
                break;
            case BOTTOM_RIGHT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT);
                break;
            case OTHER_TOP_LEFT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT);
                break;
            case OTHER_TOP_RIGHT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT);
                break;
            case OTHER_BOTTOM_LEFT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.OTHER_BOTTOM_LEFT);
                break;
            case OTHER_BOTTOM_RIGHT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.OTHER_BOTTOM_RIGHT);
                break;
            case DIAGONAL_FROM_TOP_LEFT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_LEFT);
                break;
            case DIAGONAL_FROM_TOP_RIGHT:
                transformation = new RoundedCornersTransformation(radiusPx, margin, RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_RIGHT);
                break;
        }
        return transformation;
    }

    /**
     * Callbacks for the plain view loaders: onLoadingStarted, then onLoadingFailed with a message
     * or onLoadingComplete once Glide has the drawable.
     */
    public interface ImageLoadingListener {
        void onLoadingStarted();

        void onLoadingFailed(String message);

        void onLoadingComplete();
    }

    /**
     * Callbacks for the two-phase loaders: onLoadingReady carries the measured bitmap width and
     * height in pixels and is the only success signal, since there is no completion callback.
     */
    public interface ImageLoadingExtendListener {
        void onLoadingStarted();

        void onLoadingReady(int width, int height);

        void onLoadingFailed(String message);
    }

    /**
     * Callbacks for loadImageBitmap: onLoadingComplete hands over the decoded, transformed Bitmap.
     */
    public interface ImageLoadingBitmapListener {
        void onLoadingStarted();

        void onLoadingFailed(String message);

        void onLoadingComplete(Bitmap bitmap);
    }

    /**
     * Corner choices for the rounded loaders; getRoundedCornersTransformation maps each value to
     * the library constant with the same name.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        /**
         * Applies rounded corners to the top left and top right.
         */
        TOP,
        /**
         * Applies rounded corners to the bottom left and bottom right.
         */
        BOTTOM,
        /**
         * Applies rounded corners to the top left and bottom left.
         */
        LEFT,
        /**
         * Applies rounded corners to the top right and bottom right.
         */
        RIGHT,

        /**
         * Applies a rounded corner to the top left. All other corners will have
         * no rounding.
         */
        OTHER_TOP_LEFT,
        /**
         * Applies a rounded corner to the top right. All other corners will have
         * no rounding.
         */
        OTHER_TOP_RIGHT,
        /**
         * Applies a rounded corner to the bottom left. All other corners will
         * have no rounding.
         */
        OTHER_BOTTOM_LEFT,
        /**
         * Applies a rounded corner to the bottom right. All other corners will
         * have no rounding.
         */
        OTHER_BOTTOM_RIGHT,
        /**
         * Applies a rounded corner to the top left and bottom right. All other
         * corners will have no rounding.
         */
        DIAGONAL_FROM_TOP_LEFT,
        /**
         * Applies a rounded corner to the top right and bottom left. All other
         * corners will have no rounding.
         */
        DIAGONAL_FROM_TOP_RIGHT,

    }
}
