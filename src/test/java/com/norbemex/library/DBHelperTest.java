/*
 * Checks DBHelper's bean storage. insertOrUpdate writes objects, and writing the same id again
 * replaces the row. queryByWhere maps rows matching a SQL where clause, with optional bound
 * arguments, back into instances of the given class.
 */
package com.norbemex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbemex.library.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The service-project search store: beans written by id, found again by a where clause. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApplication.class)
public class DBHelperTest {

    /**
     * The where clauses name columns after these fields, such as title, type_name and onsite; the
     * int, String, boolean and float fields check that each type survives the round trip.
     */
    public static class ProjectItem {
        int id;
        String title;
        String type_name;
        String onsite;
        boolean hot;
        float price;
    }

    private static ProjectItem item(int id, String title, String typeName, String onsite) {
        ProjectItem item = new ProjectItem();
        item.id = id;
        item.title = title;
        item.type_name = typeName;
        item.onsite = onsite;
        // Even ids are hot and price is id times 10.5, so item 2 reads back with hot true and
        // price 21.
        item.hot = id % 2 == 0;
        item.price = id * 10.5f;
        return item;
    }

    @Test
    public void storedItemsAreReplacedByIdAndFoundByWhere() {
        DBHelper.insertOrUpdate(new Object[]{
                item(1, "更换机油", "保养", "0"),
                item(2, "更换机滤", "保养", "1"),
                item(3, "洗车", "美容", "1")});
        // the same id again replaces the row
        DBHelper.insertOrUpdate(new Object[]{item(1, "更换机油和机滤", "保养", "0")});

        // After the replacement only item 1's title contains the bound text, so one row comes back
        // carrying the new title.
        List<ProjectItem> found = DBHelper.queryByWhere(ProjectItem.class,
                "title like ? order by onsite desc, id asc", new String[]{"%机油%"});
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).id);
        assertEquals("更换机油和机滤", found.get(0).title);

        // Items 1 and 2 share the type. Ordering by onsite descending puts item 2 ("1") before
        // item 1 ("0"). Null arguments work because the clause has no placeholders.
        List<ProjectItem> upkeep = DBHelper.queryByWhere(ProjectItem.class,
                "type_name like '%保养%' order by onsite desc, id asc", null);
        assertEquals(2, upkeep.size());
        assertEquals(2, upkeep.get(0).id);
        assertTrue(upkeep.get(0).hot);
        assertEquals(21f, upkeep.get(0).price, 0.001f);
        assertEquals(1, upkeep.get(1).id);
    }
}
