package org.cyvirix.lib.sticker.drawonview;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.sticker.core.CanvasItem;
import org.cyvirix.lib.sticker.util.ImageTransformPanel;
import org.cyvirix.lib.sticker.util.RendererOverlay;
import org.cyvirix.lib.sticker.util.StickerGestureListener;

/**
 * Renderer of a StickerCanvasView: holds the items (last drawn on top), the transform panel
 * with the selection, the gesture detector and the canvas's gesture callback. Nothing is drawn
 * until rendering is switched on.
 */
public class StickerRenderer {
    private final List<CanvasItem> items = new ArrayList<CanvasItem>();
    private ImageTransformPanel panel;
    private GestureDetector detector;
    private StickerGestureListener callback;
    private boolean rendering;

    /** Removes the selected item. */
    public void removeSelected() {
        CanvasItem selected = getPanel().getSelected();
        if (selected != null) {
            items.remove(selected);
            select(null);
        }
    }

    /** Draws every item, then the selection frame and the delete corner. */
    public void draw(Canvas canvas) {
        if (!isRendering()) return;
        synchronized (items) {
            for (int n = 0; n < items.size(); n++) {
                items.get(n).draw(canvas);
            }
        }
        RendererOverlay frame = getSelectionFrame();
        if (frame != null) {
            frame.draw(canvas);
        }
        BitmapDrawable drawable = getDeleteCorner();
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    /** Takes the panel and builds the detector: double tap flips, long press removes. */
    public void setupPanel(ImageTransformPanel panel) {
        setPanel(panel);
        if (getDetector() == null) {
            setDetector(new GestureDetector(panel.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (getCallback() != null && getPanel().getSelected() != null) {
                        getCallback().onFlipSelected();
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (selectAt(e.getX(), e.getY()) != null && getCallback() != null) {
                        getCallback().onRemoveSelected();
                    }
                }
            }));
        }
    }

    public void setPanel(ImageTransformPanel panel) {
        this.panel = panel;
    }

    /** The selection frame, when an item is selected. */
    public RendererOverlay getSelectionFrame() {
        return panel != null && panel.getSelected() != null ? panel : null;
    }

    /** The delete corner of the selected item, or null. */
    public BitmapDrawable getDeleteCorner() {
        return panel == null ? null : panel.getDeleteDrawable();
    }

    public List<CanvasItem> getItems() {
        return items;
    }

    public ImageTransformPanel getPanel() {
        return panel;
    }

    public boolean isRendering() {
        return rendering;
    }

    public void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

    public StickerGestureListener getCallback() {
        return callback;
    }

    public void setCallback(StickerGestureListener callback) {
        this.callback = callback;
    }

    public GestureDetector getDetector() {
        return detector;
    }

    public void setDetector(GestureDetector detector) {
        this.detector = detector;
    }

    /** The top item at (x, y), which also becomes the selection; null when none is there. */
    public CanvasItem selectAt(float x, float y) {
        CanvasItem item = findAt(x, y);
        if (item != null) {
            select(item);
        }
        return item;
    }

    /** The top item at (x, y), or null. */
    public CanvasItem findAt(float x, float y) {
        for (int n = items.size() - 1; n >= 0; n--) {
            if (items.get(n).contains(x, y)) {
                return items.get(n);
            }
        }
        return null;
    }

    /** Brings the item to the top. */
    public void bringToTop(CanvasItem item) {
        if (items.remove(item)) {
            items.add(item);
        }
    }

    /** Selects the item. */
    public void select(CanvasItem item) {
        panel.setSelected(item);
    }
}
