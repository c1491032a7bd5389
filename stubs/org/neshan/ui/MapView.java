// Stand-in for the Neshan SDK class org.neshan.ui.MapView: a view with a plain background that draws its
// layers' lines and markers around the focal point (Web Mercator, a 256 dp world at zoom 0), keeps its
// camera and reports single taps. No tiles, no network; camera moves take effect at once.
package org.neshan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.neshan.core.LngLat;
import org.neshan.core.Range;
import org.neshan.layers.Layer;
import org.neshan.layers.Layers;
import org.neshan.layers.VectorElementLayer;
import org.neshan.styles.LineStyle;
import org.neshan.styles.MarkerStyle;
import org.neshan.vectorelements.Line;
import org.neshan.vectorelements.Marker;
import org.neshan.vectorelements.VectorElement;

public class MapView extends View {
    private static final double MAX_LAT = 85.0511;

    private final Layers layers = new Layers(this);
    private final Options options = new Options();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private Range zoomRange = new Range(0, 24);
    private LngLat focus = new LngLat(0, 0);
    private float zoom;
    private float bearing;
    private MapEventListener listener;
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Layers getLayers() {
        return layers;
    }

    public Options getOptions() {
        return options;
    }

    public void setFocalPointPosition(LngLat pos, float durationSeconds) {
        focus = pos;
        postInvalidate();
    }

    public LngLat getFocalPointPosition() {
        return focus;
    }

    public float getBearing() {
        return bearing;
    }

    public void setZoom(float zoom, float durationSeconds) {
        this.zoom = Math.max(zoomRange.min, Math.min(zoomRange.max, zoom));
        postInvalidate();
    }

    /** Turns the map so that the given compass direction, in degrees clockwise from north, points up. */
    public void setBearing(float bearing, float durationSeconds) {
        this.bearing = bearing;
        postInvalidate();
    }

    public void setMapEventListener(MapEventListener listener) {
        this.listener = listener;
    }

    /** The map's settings (MapView.getOptions()). */
    public class Options {
        public void setZoomRange(Range range) {
            zoomRange = range;
            setZoom(zoom, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float[] p = new float[2];
        for (Layer layer : layers) {
            if (!(layer instanceof VectorElementLayer)) {
                continue;
            }
            for (VectorElement element : ((VectorElementLayer) layer).getAll()) {
                if (element instanceof Line) {
                    LineStyle style = ((Line) element).style;
                    Path path = new Path();
                    boolean first = true;
                    for (LngLat pos : element.getGeometry().points) {
                        toScreen(pos, p);
                        if (first) {
                            path.moveTo(p[0], p[1]);
                        } else {
                            path.lineTo(p[0], p[1]);
                        }
                        first = false;
                    }
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    paint.setStrokeWidth(style.width * density);
                    paint.setColor(style.color);
                    canvas.drawPath(path, paint);
                } else if (element instanceof Marker) {
                    MarkerStyle style = ((Marker) element).style;
                    toScreen(element.getGeometry().getCenterPos(), p);
                    float w = style.size * density;
                    if (style.bitmap != null && style.bitmap.getWidth() > 0) {
                        float h = w * style.bitmap.getHeight() / style.bitmap.getWidth();
                        canvas.drawBitmap(style.bitmap, null,
                                new RectF(p[0] - w / 2, p[1] - h / 2, p[0] + w / 2, p[1] + h / 2), null);
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(0xFFD32F2F);
                        canvas.drawCircle(p[0], p[1], w / 2, paint);
                    }
                }
            }
        }
    }

    /** A tap (down and up without moving past the touch slop) is reported as a single click. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drags and pinches never move the camera in this stub, unlike the SDK's map view, which
        // pans and zooms by gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop
                && listener != null) {
            // This stub calls the listener on the main thread, inside the touch event; the SDK
            // calls onMapClicked from a background thread, so work there that touches views must
            // be posted to the main thread.
            listener.onMapClicked(new ClickData(ClickType.CLICK_TYPE_SINGLE, fromScreen(event.getX(), event.getY())));
        }
        return true;
    }

    private double scale() {
        return 256 * Math.pow(2, zoom) * getResources().getDisplayMetrics().density;
    }

    private static double mercX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private void toScreen(LngLat pos, float[] out) {
        double scale = scale();
        double dx = (mercX(pos.getX()) - mercX(focus.getX())) * scale;
        double dy = (mercY(pos.getY()) - mercY(focus.getY())) * scale;
        double b = Math.toRadians(bearing);
        out[0] = (float) (getWidth() / 2.0 + dx * Math.cos(b) + dy * Math.sin(b));
        out[1] = (float) (getHeight() / 2.0 - dx * Math.sin(b) + dy * Math.cos(b));
    }

    private LngLat fromScreen(float x, float y) {
        double scale = scale();
        double sx = x - getWidth() / 2.0;
        double sy = y - getHeight() / 2.0;
        double b = Math.toRadians(bearing);
        double mx = mercX(focus.getX()) + (sx * Math.cos(b) - sy * Math.sin(b)) / scale;
        double my = mercY(focus.getY()) + (sx * Math.sin(b) + sy * Math.cos(b)) / scale;
        return new LngLat(mx * 360 - 180, Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))));
    }
}
