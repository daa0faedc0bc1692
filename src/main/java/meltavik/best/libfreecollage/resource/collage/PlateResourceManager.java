package meltavik.best.libfreecollage.resource.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import meltavik.best.libfreecollage.activity.TemplateFreeCollageActivity;

import org.cyvirix.lib.resource.WBRes;

/**
 * The free collage's layouts ("plates") for a number of photos: three for one photo (large,
 * medium, small), six for more (grid, transposed grid, cascade, ring, one large over a row, two
 * staggered rows). Each plate is a CollageRes whose slots give, for photo i, the slot centre in
 * thousandths of the collage width and height (location) and the slot size as fractions of them
 * (ratioW, ratioH); a photo is fitted inside its slot. The icons are drawn from the slots, in the
 * frame shape of the scale type (1:1 or 4:5).
 */
public class PlateResourceManager {
    private Context context;
    private List<CollageRes> plates = new ArrayList<CollageRes>();

    public PlateResourceManager(Context context) {
        this.context = context;
    }

    public void loadPlates(int count, TemplateFreeCollageActivity.BgScaleType bgScaleType) {
        plates.clear();
        float aspect = bgScaleType == TemplateFreeCollageActivity.BgScaleType.BG_54 ? 1.25f : 1f;
        for (int i = 0; i < getPlateCount(count); i++) {
            Plate plate = new Plate(aspect);
            fill(plate, count, i);
            plate.setContext(context);
            plate.setName("plate_" + count + "_" + i);
            plates.add(plate);
        }
    }

    public int getCount() {
        return plates.size();
    }

    public WBRes getRes(int index) {
        return plates.get(index);
    }

    public static int getPlateCount(int count) {
        return count <= 1 ? 3 : 6;
    }

    /** The plate index (taken modulo the plate count) for count photos. */
    public static CollageRes getPlate(int count, int index) {
        CollageRes plate = new CollageRes();
        fill(plate, count, ((index % getPlateCount(count)) + getPlateCount(count)) % getPlateCount(count));
        return plate;
    }

    private static void fill(CollageRes plate, int n, int index) {
        if (n <= 1) {
            float size = index == 0 ? 0.92f : index == 1 ? 0.72f : 0.5f;
            add(plate, 0.5f, 0.5f, size, size);
            return;
        }
        int half = (n + 1) / 2;
        for (int i = 0; i < n; i++) {
            switch (index) {
                case 0:
                case 1: {
                    int a = (int) Math.ceil(Math.sqrt(n));
                    int b = (n + a - 1) / a;
                    int cols = index == 0 ? a : b;
                    int rows = index == 0 ? b : a;
                    add(plate, (i % cols + 0.5f) / cols, (i / cols + 0.5f) / rows, 0.92f / cols, 0.92f / rows);
                    break;
                }
                case 2: {
                    float t = i / (float) (n - 1);
                    add(plate, 0.3f + 0.4f * t, 0.3f + 0.4f * t, 0.55f, 0.55f);
                    break;
                }
                case 3: {
                    double angle = Math.PI * 2 * i / n - Math.PI / 2;
                    float size = n <= 4 ? 0.42f : 0.3f;
                    add(plate, 0.5f + 0.28f * (float) Math.cos(angle), 0.5f + 0.28f * (float) Math.sin(angle), size, size);
                    break;
                }
                case 4:
                    if (i == 0) {
                        add(plate, 0.5f, 0.36f, 0.9f, 0.62f);
                    } else {
                        add(plate, (i - 0.5f) / (n - 1), 0.84f, 0.92f / (n - 1), 0.28f);
                    }
                    break;
                default: {
                    int row = i < half ? 0 : 1;
                    int inRow = row == 0 ? half : n - half;
                    int pos = row == 0 ? i : i - half;
                    float x = (pos + 0.5f) / inRow;
                    add(plate, x, row == 0 ? 0.3f : 0.7f, 0.92f / half, 0.38f);
                    break;
                }
            }
        }
    }

    private static void add(CollageRes plate, float cx, float cy, float w, float h) {
        CollageSlot slot = new CollageSlot();
        slot.location = new Point(Math.round(cx * 1000), Math.round(cy * 1000));
        slot.ratioW = w;
        slot.ratioH = h;
        plate.addItem(slot);
    }

    /** A plate whose icon shows its slots as grey boxes on white. */
    private static class Plate extends CollageRes {
        private float aspect;

        Plate(float aspect) {
            this.aspect = aspect;
        }

        @Override
        public Bitmap getIconBitmap() {
            int w = 96;
            int h = Math.round(w * aspect);
            Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF9E9E9E);
            for (CollageSlot slot : items) {
                float cx = slot.location.x / 1000f * w;
                float cy = slot.location.y / 1000f * h;
                float sw = slot.ratioW * w * 0.9f;
                float sh = slot.ratioH * h * 0.9f;
                canvas.drawRect(new RectF(cx - sw / 2, cy - sh / 2, cx + sw / 2, cy + sh / 2), paint);
            }
            return icon;
        }
    }
}
