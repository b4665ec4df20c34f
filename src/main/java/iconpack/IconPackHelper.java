package iconpack;

import android.content.Context;
import android.content.res.Resources;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads an installed icon pack: its appfilter (which drawable stands for which activity,
 * "ComponentInfo{pkg/cls}" to drawable name) and its drawable list (the names in order, "<>Title"
 * for each category), from the pack's res/xml or, failing that, its assets.
 */
public final class IconPackHelper {
    private final ArrayList<String> iconNames = new ArrayList<>();
    private final HashMap<String, String> iconMap = new HashMap<>();
    private Resources resources;
    private String packageName;

    /** Opens the pack's resources; throws when the pack is not installed. */
    public void load(Context context, String packageName) throws Exception {
        this.packageName = packageName;
        resources = context.getPackageManager().getResourcesForApplication(packageName);
    }

    /** Parses the appfilter and the drawable list; a pack without either leaves that list empty. */
    public void prepare() throws Exception {
        iconMap.clear();
        iconNames.clear();
        XmlPullParser parser = open("appfilter");
        for (int type = parser == null ? XmlPullParser.END_DOCUMENT : parser.getEventType();
             type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                String component = parser.getAttributeValue(null, "component");
                String drawable = parser.getAttributeValue(null, "drawable");
                if (component != null && drawable != null) {
                    iconMap.put(component, drawable);
                }
            }
        }
        parser = open("drawable");
        for (int type = parser == null ? XmlPullParser.END_DOCUMENT : parser.getEventType();
             type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && "category".equals(parser.getName())) {
                iconNames.add("<>" + parser.getAttributeValue(null, "title"));
            } else if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                iconNames.add(parser.getAttributeValue(null, "drawable"));
            }
        }
    }

    private XmlPullParser open(String name) throws Exception {
        int id = resources.getIdentifier(name, "xml", packageName);
        if (id != 0) {
            return resources.getXml(id);
        }
        try (InputStream in = resources.getAssets().open(name + ".xml")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new ByteArrayInputStream(out.toByteArray()), "UTF-8");
            return parser;
        } catch (IOException e) {
            return null;
        }
    }

    public ArrayList<String> getIconNames() {
        return iconNames;
    }

    public HashMap<String, String> getIconMap() {
        return iconMap;
    }
}
