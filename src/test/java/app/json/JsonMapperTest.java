/*
 * Checks JsonMapper's reflective round trip. SerializedName renames a field, nested lists of the
 * same type are read element by element and unknown keys are ignored. Transient fields are not
 * written, and malformed input reads as null.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reflective mapper writes a small object to JSON and reads it back, names and lists included. */
@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {
    static class Item {
        @SerializedName("item_name") String name;
        int count;
        boolean hot;
        List<Item> children;
        /**
         * transient, so toJson must leave it out; the test checks that "skipped" is absent.
         */
        transient String skipped = "local";
    }

    @Test
    public void writesAndReadsBack() throws Exception {
        JsonMapper mapper = new JsonMapper();
        // The second child has only item_name, and "unknown" matches no field; neither may make
        // reading fail.
        Item read = mapper.fromJson("{\"item_name\":\"Mail\",\"count\":3,\"hot\":true,"
                + "\"children\":[{\"item_name\":\"Inbox\",\"count\":7},{\"item_name\":\"Sent\"}],\"unknown\":1}", Item.class);
        assertEquals("Mail", read.name);
        assertEquals(3, read.count);
        assertEquals(true, read.hot);
        assertEquals(2, read.children.size());
        assertEquals("Inbox", read.children.get(0).name);
        assertEquals(7, read.children.get(0).count);

        JSONObject written = new JSONObject(mapper.toJson(read));
        assertEquals("Mail", written.getString("item_name"));
        assertEquals(3, written.getInt("count"));
        // Finding "Sent" at index 1 shows that list order survives the round trip.
        assertEquals("Sent", written.getJSONArray("children").getJSONObject(1).getString("item_name"));
        assertEquals(false, written.has("skipped"));
    }

    @Test
    public void malformedJsonGivesNull() {
        assertNull(new JsonMapper().fromJson("{\"item_name\":", Item.class));
    }
}
