package com.ixnezo.absortio.lotizer.models;

/**
 * One route of a solution, written as "type-initialPointId-direction", for example "a-1200034-2":
 * the route letter (a arterial, b collector, c local), the start point packed as
 * x * 10000 + y (UtilMethods.breakKey splits it) and the arrow direction (0 back, 1 down,
 * 2 forward, 3 up).
 */
public class LandRoute {

    private String type;
    private Integer initialPointId;
    private int direction;

    public String getType() {
        return type;
    }

    public Integer getInitialPointId() {
        return initialPointId;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Every piece must be present; a missing piece or a non-numeric key or direction throws.
     */
    public static LandRoute parseLandRoute(String strRoute) {
        String[] pieces = strRoute.split("\\-");
        LandRoute landRoute = new LandRoute();
        landRoute.type = pieces[0];
        landRoute.initialPointId = Integer.parseInt(pieces[1]);
        landRoute.direction = Integer.parseInt(pieces[2]);
        return landRoute;
    }

}
