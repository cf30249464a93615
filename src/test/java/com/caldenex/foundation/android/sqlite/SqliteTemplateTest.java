/*
 * Runs SqliteTemplate, obtained from DefaultSqliteTemplateFactory, over the app's
 * BodhisattvaDbHelper. The first query opens the database, which creates the schema and seeds rows
 * such as the chat_group for TARGET_SERVICE_ID and the province table. CursorTemplate helpers walk
 * a query's cursor with a Closure, one for a single row and each for all rows, or test whether any
 * row exists. CursorUtils reads columns by name, and ListCursor presents a Java list as cursor
 * rows.
 */
package com.caldenex.foundation.android.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.caldenex.foundation.android.core.lang.Closure;
import com.valvilia.bodhisattva.database.BodhisattvaDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqliteTemplateTest {

    /**
     * A field initialiser, so JUnit builds a fresh template for each test instance.
     */
    private final SqliteTemplate template = new DefaultSqliteTemplateFactory(
            new BodhisattvaDbHelper(RuntimeEnvironment.getApplication())).getSqliteTemplate();

    @Test
    public void theSchemaIsCreatedAndSeededOnFirstUse() {
        final List<String> titles = new ArrayList<>();
        // one hands the closure at most one row, so a size of 1 shows that the seeded group
        // exists.
        CursorTemplate.one(template.query("SELECT target_title FROM chat_group WHERE target_id = ?",
                new String[]{"TARGET_SERVICE_ID"}), new Closure<Cursor>() {
            @Override
            public void execute(Cursor cursor) {
                titles.add(CursorUtils.getString(cursor, "target_title"));
            }
        });
        assertEquals(1, titles.size());
        assertTrue(CursorTemplate.exist(template.query("SELECT _id FROM province", null)));
    }

    @Test
    public void rowsAreInsertedUpdatedAndDeleted() {
        List<ContentValues> rows = new ArrayList<>();
        for (String pid : Arrays.asList("p1", "p2")) {
            ContentValues values = new ContentValues();
            values.put("pid", pid);
            values.put("title", "title " + pid);
            rows.add(values);
        }
        // Both rows go in with one call, and the ContentValues keys are all_products column names.
        template.bulkInsert("all_products", rows);

        ContentValues changed = new ContentValues();
        changed.put("title", "changed");
        template.update("all_products", changed, "pid = ?", new String[]{"p2"});
        // After the update and the delete, only p2 remains, carrying the changed title.
        template.delete("all_products", "pid = ?", new String[]{"p1"});

        final List<String> titles = new ArrayList<>();
        CursorTemplate.each(template.query("SELECT title FROM all_products", null), new Closure<Cursor>() {
            @Override
            public void execute(Cursor cursor) {
                titles.add(CursorUtils.getString(cursor, "title"));
            }
        });
        assertEquals(Arrays.asList("changed"), titles);
        // exist is false for a query that returns no rows.
        assertFalse(CursorTemplate.exist(template.query("SELECT _id FROM all_products WHERE pid = ?", new String[]{"p1"})));
    }

    @Test
    public void aListCursorServesItsItemsAsRows() {
        ListCursor<String> cursor = new ListCursor<>(Arrays.asList("a", "b"));
        assertEquals(2, cursor.getCount());
        assertTrue(cursor.moveToPosition(1));
        assertEquals("b", cursor.getItem());
        // The _id column holds the item's position, which is 1 for the second item.
        assertEquals(1, cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
    }
}
