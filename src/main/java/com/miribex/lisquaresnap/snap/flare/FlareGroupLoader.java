/*
 * Builds a FlareGroup from an asset folder: loadFlareGroup parses the folder's flareinfo.xml and,
 * by the root element's type attribute, hands it to parseLineGroup or parseDiscreteGroup. Both
 * parsers walk every flare element, read its location, image, rotate and alpha children into a
 * shape, and load images through a filename cache that lasts for one load. context and basePath
 * are set at the start of each load and read by the parsers, so these only work inside a load.
 */
package com.miribex.lisquaresnap.snap.flare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.miribex.lisquaresnap.application.LiSquareSnapApplication;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FlareGroupLoader {
    /**
     * Keyed by the image filename as written in the XML, so two flares naming the same file share
     * one bitmap.
     */
    private Map<String, Bitmap> bitmapCache;
    private Context context;
    private String basePath;

    private LineFlareGroup parseLineGroup(Element root) {
        LineFlareGroup group = new LineFlareGroup();
        // getElementsByTagName finds flare elements at any depth under the root, in document
        // order.
        NodeList flares = root.getElementsByTagName("flare");
        for (int k = 0; k < flares.getLength(); k++) {
            Element flareEl = (Element) flares.item(k);
            // Defaults when a child element is absent: rotation 0, alpha 255, an empty rectangle
            // and no bitmap.
            int angle = 0;
            int alpha = 255;
            Bitmap bitmap = null;
            Element el;
            RectF bounds = new RectF();
            NodeList subNodes = flareEl.getChildNodes();
            for (int j = 0; j < subNodes.getLength(); j++) {
                Node node = subNodes.item(j);
                if (node.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                el = (Element) node;
                if ("location".equals(el.getNodeName())) {
                    String locationStr = el.getFirstChild().getNodeValue();
                    // Expects four comma-separated numbers left,top,right,bottom, e.g.
                    // "100,50,300,250" gives a 200 by 200 rect; fewer values throw, which
                    // loadFlareGroup catches and turns into a null group.
                    String[] strings = locationStr.split(",");
                    bounds.left = Float.valueOf(strings[0]);
                    bounds.top = Float.valueOf(strings[1]);
                    bounds.right = Float.valueOf(strings[2]);
                    bounds.bottom = Float.valueOf(strings[3]);
                } else if ("image".equals(el.getNodeName())) {
                    String filename = el.getFirstChild().getNodeValue();
                    bitmap = bitmapCache.get(filename);
                    if (bitmap == null || bitmap.isRecycled()) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // In low-memory mode images decode at half width and height in ARGB_4444,
                        // e.g. a 400x400 asset becomes 200x200, a quarter of the pixels at two
                        // bytes each.
                        if (LiSquareSnapApplication.isLowMemory) {
                            opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                            opts.inSampleSize = 2;
                        }
                        bitmap = BitmapUtil.getImageFromAsset(context.getResources(), basePath + filename, opts);
                        bitmapCache.put(filename, bitmap);
                    }
                } else if ("rotate".equals(el.getNodeName())) {
                    angle = Integer.valueOf(el.getFirstChild().getNodeValue());
                } else if ("alpha".equals(el.getNodeName())) {
                    alpha = Integer.valueOf(el.getFirstChild().getNodeValue());
                }
            }
            // Only headflare and shapeflare types become shapes; a flare with a missing or other
            // type attribute is parsed and then dropped.
            if (flareEl.getAttribute("type").equals("headflare")) {
                HeadFlare flare = new HeadFlare(bounds, angle, alpha);
                flare.setBitmap(bitmap);
                group.addFlare(flare);
            } else if (flareEl.getAttribute("type").equals("shapeflare")) {
                FlareShape shape = new FlareShape(bounds, angle, alpha);
                shape.setBitmap(bitmap);
                group.addFlare(shape);
            }
        }

        return group;
    }


    private DiscreteFlareGroup parseDiscreteGroup(Element root) {
        DiscreteFlareGroup group = new DiscreteFlareGroup();
        NodeList flares = root.getElementsByTagName("flare");
        for (int k = 0; k < flares.getLength(); k++) {
            Element flareEl = (Element) flares.item(k);
            Bitmap bitmap = null;
            Element el;
            RectF bounds = new RectF();
            int angle = 0;
            int alpha = 255;
            NodeList subNodes = flareEl.getChildNodes();
            for (int j = 0; j < subNodes.getLength(); j++) {
                Node node = subNodes.item(j);
                if (node.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                el = (Element) node;
                if ("location".equals(el.getNodeName())) {
                    String locationStr = el.getFirstChild().getNodeValue();
                    String[] strings = locationStr.split(",");
                    bounds.left = Float.valueOf(strings[0]);
                    bounds.top = Float.valueOf(strings[1]);
                    bounds.right = Float.valueOf(strings[2]);
                    bounds.bottom = Float.valueOf(strings[3]);
                } else if ("image".equals(el.getNodeName())) {
                    String filename = el.getFirstChild().getNodeValue();
                    bitmap = bitmapCache.get(filename);
                    if (bitmap == null || bitmap.isRecycled()) {
                        // Unlike the line parser, discrete images always decode at full size with
                        // default options.
                        bitmap = BitmapUtil.getImageFromAsset(context.getResources(), basePath + filename);
                        bitmapCache.put(filename, bitmap);
                    }
                } else if ("rotate".equals(el.getNodeName())) {
                    angle = Integer.valueOf(el.getFirstChild().getNodeValue());
                } else if ("alpha".equals(el.getNodeName())) {
                    alpha = Integer.valueOf(el.getFirstChild().getNodeValue());
                }
            }
            // Discrete groups keep only shapeflare entries.
            if (flareEl.getAttribute("type").equals("shapeflare")) {
                FlareShape shape = new FlareShape(bounds, angle, alpha);
                shape.setBitmap(bitmap);
                group.addFlare(shape);
            }
        }

        return group;
    }

    public FlareGroup loadFlareGroup(Context context, String filePath) {
        this.context = context;
        // filePath is used as a prefix with no separator added, so it must end with a slash, e.g.
        // "flares/flares_1/" + "flareinfo.xml".
        basePath = filePath;

        if (bitmapCache != null) {
            bitmapCache.clear();
        }
        // A fresh cache for every load means bitmaps are never shared between different folders or
        // successive loads.
        bitmapCache = new HashMap<String, Bitmap>();
        try {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
            InputStream in = context.getAssets().open(filePath + "flareinfo.xml");
            Document doc;
            try {
                doc = domBuilder.parse(in);
            } finally {
                in.close();
            }
            Element root = doc.getDocumentElement();
            if (root.getAttribute("type").equals("line")) {
                return parseLineGroup(root);
            } else if (root.getAttribute("type").equals("discrete")) {
                return parseDiscreteGroup(root);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an unknown root type as well as after errors; the cache is dropped and the
        // caller gets null.
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
        bitmapCache = null;
        return null;
    }
}
