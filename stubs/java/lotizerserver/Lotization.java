/*
 * Stand-in for the lotizer server's lotization algorithm, which no package provides and which
 * would outgrow all its callers. It lays lots of the chosen configuration's size inside the zone's
 * cartesian outline: blocks of two rows of lots back to back, with a road between blocks; every
 * tenth lot is left for contributions. "cluster" and "radial" run their rows along x, "spine" and
 * "matrix" along y, and "matrix" takes the matrix lot size. It writes what the app draws:
 * buildings joined with ",", each "kind-x1-y1-x2-y2-..." ("l" lot, "g" contribution), and
 * routes in LandRoute's format "letter-(x * 10000 + y)-direction".
 */
package lotizerserver;

import java.util.ArrayList;
import java.util.List;

final class Lotization {

    static final int ROAD_WIDTH = 8;
    private static final int CONTRIBUTION_EVERY = 10;

    /** Side and depth of a lot, by configuration id 1 to 4; the matrix layout of id 2 is 8 x 15. */
    static int[] lotSize(int configurationId, String type) {
        switch (configurationId) {
            case 1:
                return new int[]{6, 15};
            case 2:
                return type.equals("matrix") ? new int[]{8, 15} : new int[]{10, 12};
            case 3:
                return new int[]{10, 15};
            case 4:
                return new int[]{10, 20};
        }
        throw new IllegalArgumentException("unknown configuration " + configurationId);
    }

    final String solution;
    final String routes;

    private final int[] outline;
    private final boolean alongX;

    Lotization(String type, int configurationId, int[] outline, int xSize, int ySize) {
        this.outline = outline;
        this.alongX = type.equals("cluster") || type.equals("radial");
        int[] lot = lotSize(configurationId, type);
        int side = lot[0], depth = lot[1];
        int length = alongX ? xSize : ySize, width = alongX ? ySize : xSize;

        List<String> buildings = new ArrayList<>();
        List<String> roads = new ArrayList<>();
        int lots = 0;
        // A road first, then blocks of two rows of lots, each followed by a road.
        for (int v = 0; v + ROAD_WIDTH <= width; v += ROAD_WIDTH + 2 * depth) {
            String road = route(roads.size(), v + ROAD_WIDTH / 2, length);
            if (road != null) {
                roads.add(road);
            }
            for (int row = 0; row < 2; row++) {
                int top = v + ROAD_WIDTH + row * depth;
                for (int u = 0; u + side <= length; u += side) {
                    if (fits(u, top, side, depth)) {
                        String kind = ++lots % CONTRIBUTION_EVERY == 0 ? "g" : "l";
                        buildings.add(kind + rectangle(u, top, side, depth));
                    }
                }
            }
        }
        solution = String.join(",", buildings);
        routes = String.join(",", roads);
    }

    /** The road along the row at v, from its first point inside the zone; null if none is. */
    private String route(int index, int v, int length) {
        for (int u = 0; u <= length; u++) {
            if (inside(u, v)) {
                String letter = index == 0 ? "a" : index == 1 ? "b" : "c";
                int x = alongX ? u : v, y = alongX ? v : u;
                return letter + "-" + (x * 10000 + y) + "-" + (alongX ? 2 : 1);
            }
        }
        return null;
    }

    private boolean fits(int u, int v, int side, int depth) {
        // The corners are tried half a metre inside, so a lot may lie along the border.
        return inside(u + .5, v + .5) && inside(u + side - .5, v + .5)
                && inside(u + side - .5, v + depth - .5) && inside(u + .5, v + depth - .5);
    }

    private String rectangle(int u, int v, int side, int depth) {
        int[][] corners = {{u, v}, {u + side, v}, {u + side, v + depth}, {u, v + depth}};
        StringBuilder text = new StringBuilder();
        for (int[] corner : corners) {
            int x = alongX ? corner[0] : corner[1], y = alongX ? corner[1] : corner[0];
            text.append('-').append(x).append('-').append(y);
        }
        return text.toString();
    }

    /** Ray casting over the closed outline, in (u, v) taken along the rows. */
    private boolean inside(double u, double v) {
        double x = alongX ? u : v, y = alongX ? v : u;
        boolean inside = false;
        int n = outline.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = outline[2 * i], yi = outline[2 * i + 1], xj = outline[2 * j], yj = outline[2 * j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
