/*
 * Parses hand-written JSON and route strings through the model classes and checks the fields they
 * fill, with no server involved; the json helper turns each literal into a JsonObject.
 */
package com.ixnezo.absortio.lotizer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnezo.absortio.lotizer.models.LandRoute;
import com.ixnezo.absortio.lotizer.models.LotUser;
import com.ixnezo.absortio.lotizer.models.SolutionMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How the server's answers are read into the app's models.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @Test
    public void aSolutionIsReadFromItsSummaryThenCompletedFromItsMap() {
        // The summary supplies id, type, query map id, favourite flag, mapurl and date; the
        // remaining fields are filled later from the full map.
        SolutionMap solution = SolutionMap.parseSolution(json(
                "{\"id\":7,\"type\":\"spine\",\"querymapid\":3,\"favorite\":true,\"mapurl\":null,\"date\":20261217,\"solution\":\"g-1-2\"}"));
        assertEquals(7L, (long) solution.getId());
        assertEquals("spine", solution.getType());
        assertEquals(3L, (long) solution.getQuerymapid());
        assertTrue(solution.isFavorite());
        assertNull(solution.getMapurl());

        // The detail nests the query map and the solution detail. The query map's own date of 1
        // does not replace the summary's, and the type is kept, as the last two checks show.
        solution.parseCompleteSolutionMap(json("{\"queryMap\":{\"vertexgeocoords\":\"-6.79,39.2\",\"xsize\":201,"
                + "\"ysize\":151,\"configurationid\":2,\"zoom\":17.5,\"date\":1},"
                + "\"solutionMapDetail\":{\"solution\":\"l-0-0-6-0-6-15-0-15\",\"routescartcoords\":\"a-100004-2\"}}"));
        assertEquals("-6.79,39.2", solution.getVertexgeocoords());
        assertEquals(201, solution.getXsize());
        assertEquals(2, solution.getConfigurationid());
        assertEquals(17.5f, solution.getZoom(), 0);
        assertEquals("l-0-0-6-0-6-15-0-15", solution.getSolution());
        assertEquals("a-100004-2", solution.getRoutescartcoords());
        assertEquals(20261217, solution.getDate());
        assertEquals("spine", solution.getType());
    }

    @Test
    public void datesOfSevenAndEightDigitsAreFormatted() {
        SolutionMap solution = new SolutionMap();
        // Seven digits split as 4, 2 and 1 for year, month and day, with no padding; eight digits
        // split as 4, 2 and 2.
        solution.setDate(2019115);
        assertEquals("2019-11-5", solution.getDateFormatted());
        solution.setDate(20261217);
        assertEquals("2026-12-17", solution.getDateFormatted());
    }

    @Test
    public void aUserIsReadFromItsJsonAndWrittenBack() {
        // cellphoneid in the JSON is read as the device id.
        LotUser user = LotUser.parseLUser(json("{\"id\":4,\"username\":\"ana\",\"cellphoneid\":\"d-1\",\"email\":null,\"lastlogin\":20261217}"));
        assertEquals(4, user.getId());
        assertEquals("d-1", user.getDeviceId());
        assertNull(user.getEmail());
        assertEquals(20261217, user.getLastlogin());

        // toJson writes the device id under deviceid, leaves id out, and writes the null email as
        // a JSON null instead of dropping it.
        JsonObject written = user.toJson();
        assertEquals("d-1", written.get("deviceid").getAsString());
        assertFalse(written.has("id"));
        assertTrue(written.get("email").isJsonNull());
    }

    @Test
    public void aRouteIsReadFromItsThreePieces() {
        // The string splits at its dashes into type, initial point id and direction.
        LandRoute route = LandRoute.parseLandRoute("b-1200034-3");
        assertEquals("b", route.getType());
        assertEquals(1200034, (int) route.getInitialPointId());
        assertEquals(3, route.getDirection());
    }
}
