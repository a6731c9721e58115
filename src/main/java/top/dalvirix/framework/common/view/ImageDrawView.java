/*
 * Fresco drawee view whose constructors all pass straight through to SimpleDraweeView. It adds one
 * loader, setImageURIResize, which builds an image request downsampled to a requested size with
 * progressive rendering and installs it as the view's controller.
 */
package top.dalvirix.framework.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageDrawView extends SimpleDraweeView {
    public ImageDrawView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public ImageDrawView(Context context) {
        super(context);
    }

    public ImageDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageDrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置图片，指定宽高
     * @param uriStr
     */
    public void setImageURIResize(String uriStr, int reWidth, int reHeight) {
        // A null or empty string returns early and leaves whatever image the current controller
        // shows.
        if (uriStr == null || uriStr.isEmpty()) return;

        Uri uri = Uri.parse(uriStr);
        // Resize options ask the pipeline to decode the image down to about reWidth by reHeight
        // pixels, which saves memory for large sources; the sizes are not checked here.
        ResizeOptions r = new ResizeOptions(reWidth, reHeight);// 裁剪
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(r)
                .setProgressiveRenderingEnabled(true)// 支持图片渐进式加载
                .build();
        // Passing the old controller lets Fresco reuse it instead of building a new one on each
        // call; the base listener's callbacks are empty, so no load events are acted on.
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>())
                .build());
    }

}
