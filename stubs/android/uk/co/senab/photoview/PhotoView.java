/* Stand-in for the PhotoView library under its old package (not served): a plain ImageView. */
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for Chris Banes' PhotoView (a zoomable ImageView), which is not to be had here: a
 * plain ImageView that shows the whole picture, without pinch-zoom.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
