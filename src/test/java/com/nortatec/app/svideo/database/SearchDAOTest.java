package com.nortatec.app.svideo.database;

import static org.junit.Assert.assertEquals;

import com.nortatec.lib.basekit.provider.BaseContextProvider;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local search history in SQLite: newest first, a repeated word moves to the top, capped, cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchDAOTest {

    @Test
    public void historyKeepsNewestFirstWithoutRepeatsWithinItsCapAndClears() {
        SearchDAO dao = new SearchDAO(BaseContextProvider.getApplication(), 3);
        dao.delete();
        dao.insert("翡翠");
        dao.insert("和田玉");
        dao.insert("");
        dao.insert("翡翠");
        assertEquals(Arrays.asList("翡翠", "和田玉"), dao.query(10));

        dao.insert("南红");
        dao.insert("蜜蜡");
        // the fourth word drops the oldest one
        assertEquals(Arrays.asList("蜜蜡", "南红", "翡翠"), dao.query(0));
        assertEquals(Arrays.asList("蜜蜡", "南红"), dao.query(2));

        dao.deleteByName("南红");
        assertEquals(Arrays.asList("蜜蜡", "翡翠"), dao.query(0));
        dao.delete();
        assertEquals(0, dao.query(0).size());
    }
}
