/*
 * Runs under Robolectric and checks the UtilMethods rules one per test: half-away-from-zero
 * rounding, whether a point lies inside a closed outline, the projection of a point onto the
 * outline's nearest edge, splitting a packed key into two numbers, lot sizes by configuration id,
 * parsing building pieces, and the packed date and fields of the JSON sent to the server.
 */
package com.ixnezo.absortio.lotizer;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.ixnezo.absortio.lotizer.models.ConfigurationMatrix;
import com.ixnezo.absortio.lotizer.models.LotUser;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of UtilMethods that marking a zone and drawing a layout rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilMethodsTest {

    /** A closed outline, as Polygon.getPoints gives it; its first edge has slope 1. */
    private static final List<LatLng> OUTLINE = Arrays.asList(new LatLng(0, 0), new LatLng(1, 1),
            new LatLng(1, 3), new LatLng(-1, 3.2), new LatLng(0, 0));

    @Test
    public void roundGoesHalfAwayFromZero() {
        // Math.round would give -2 for -2.5, so the -2.5 case is what separates
        // half-away-from-zero from rounding half up.
        assertEquals(3, UtilMethods.round(2.5));
        assertEquals(2, UtilMethods.round(2.4));
        assertEquals(-3, UtilMethods.round(-2.5));
        assertEquals(-2, UtilMethods.round(-2.4));
    }

    @Test
    public void aPointIsInsideTheClosedOutlineOnlyWithinIt() {
        assertTrue(UtilMethods.isPointInPolygon(new LatLng(0.5, 2), OUTLINE));
        // (0.9, 0.5) lies inside the outline's bounding box but above the slope-1 first edge, so
        // only a real edge test rejects it.
        assertFalse(UtilMethods.isPointInPolygon(new LatLng(0.9, 0.5), OUTLINE));
        assertFalse(UtilMethods.isPointInPolygon(new LatLng(0, 4), OUTLINE));
    }

    @Test
    public void theEntryLandsOnTheFootOfThePerpendicularToTheNearestEdge() {
        // (0.4, 0.6) is 0.2 / √2 ≈ 0.14 from the first edge, the line latitude = longitude, and
        // farther from every other edge; its foot there is ((0.4 + 0.6) / 2, (0.4 + 0.6) / 2) =
        // (0.5, 0.5).
        LatLng entry = UtilMethods.projectOnClosestLine(new LatLng(0.4, 0.6), OUTLINE);
        assertEquals(0.5, entry.latitude, 1e-9);
        assertEquals(0.5, entry.longitude, 1e-9);
    }

    @Test
    public void aKeyBreaksIntoItsTwoCoordinates() {
        // The expected pairs split the key at 10000 (30012 / 10000 = 3, 30012 % 10000 = 12), the x
        // * 10000 + y packing that Lotization writes for routes.
        assertArrayEquals(new int[]{3, 12}, UtilMethods.breakKey(30012));
        assertArrayEquals(new int[]{120, 34}, UtilMethods.breakKey(1200034));
    }

    @Test
    public void eachLotTypeHasItsSizesAndOtherIdsHaveNone() {
        int[][] sizes = {{6, 15}, {10, 12}, {10, 15}, {10, 20}};
        for (int id = 1; id <= 4; id++) {
            ConfigurationMatrix matrix = UtilMethods.configure(id);
            assertEquals(sizes[id - 1][0], matrix.getCommonConfiguration().getBaseLotConfiguration().getSideSize());
            assertEquals(sizes[id - 1][1], matrix.getCommonConfiguration().getBaseLotConfiguration().getDepthSize());
            // Only id 2 has an extra lot configuration; its side of 8 matches the 8 x 15 matrix
            // lot that Lotization.lotSize gives for id 2.
            assertEquals(id == 2, matrix.getMatrixConfiguration().getExtraLotConfiguration() != null);
        }
        assertEquals(8, UtilMethods.configure(2).getMatrixConfiguration().getExtraLotConfiguration().getSideSize());
        // An unknown id gives a matrix without a common configuration instead of throwing.
        assertNull(UtilMethods.configure(5).getCommonConfiguration());
    }

    @Test
    public void aBuildingsEmptyPiecesAreDropped() {
        // The leading kind letter is left out of the result, and empty strings are skipped.
        assertArrayEquals(new int[]{1, 2, 3, 4}, UtilMethods.interpretNonOrhtogonalBuilding(new String[]{"l", "1", "", "2", "3", "", "4"}));
        assertArrayEquals(new int[]{5, 6}, UtilMethods.interpretNonOrhtogonalBuilding(new String[]{"g", "5", "6"}));
    }

    @Test
    public void theZoneSentToTheServerCarriesTodaysPackedDate() {
        LotUser user = new LotUser();
        user.setId(9);
        JsonObject zone = UtilMethods.generateAlgorithmView(201, 151, Arrays.asList(1.0, 2.0), Arrays.asList(1.5, 2.5),
                Arrays.asList(0.0, 0.0), Arrays.asList(1.0, 2.0, 0.0, 1.0), 3, user, Arrays.asList(0, 0, 200, 150),
                Arrays.asList(100, 0), 0);
        assertEquals(UtilMethods.currentDate(), zone.get("intDate").getAsInt());
        assertEquals(UtilMethods.currentDate(), UtilMethods.generateResponseQueryView(9).get("date").getAsInt());
        assertEquals(9, zone.get("userId").getAsInt());
        assertEquals(4, zone.getAsJsonArray("vertexcartcoords").size());
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1; day 7 of the third month packs as the year
        // times 10000 plus 307.
        assertEquals(today.get(java.util.Calendar.YEAR) * 10000 + (today.get(java.util.Calendar.MONTH) + 1) * 100
                + today.get(java.util.Calendar.DATE), UtilMethods.currentDate());
    }
}
