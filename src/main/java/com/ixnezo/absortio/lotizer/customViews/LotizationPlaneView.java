/*
 * Draws a lot plan onto a transparent surface layered above the window. The constructor parses
 * comma-separated strings into vertex coordinates, building descriptors and land routes, and
 * registers for surface callbacks. Drawing happens once, when the surface is created:
 * surfaceCreated derives a scale and vertical shift from the canvas size, then rendering draws the
 * perimeter, buildings in two passes, route labels with arrows, and numbered vertex labels. One
 * shared paint object is reconfigured between these stages, so the order of those changes decides
 * what each stage looks like.
 */
package com.ixnezo.absortio.lotizer.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.models.LandRoute;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;

import java.util.ArrayList;
import java.util.List;

public class LotizationPlaneView extends SurfaceView implements SurfaceHolder.Callback{

    /**
     * Comma-separated building descriptors; each descriptor is split on '-', and its first symbol
     * selects how the building is drawn.
     */
    private String lineMap;
    private SurfaceHolder surfaceHolder;
    /**
     * Only its size is read while drawing; it sets how many vertex labels are written, so it must
     * be as long as vertexCartCoords.
     */
    private List<Double> vertexGeoCoords;
    /**
     * Flat list of x,y pairs in plan units, read two at a time as the perimeter vertices.
     */
    private List<Integer> vertexCartCoords;
    private Paint paint = new Paint();
    private List<LandRoute> landRoutes;
    /**
     * Plan width in units that is stretched to fill the canvas width.
     */
    private int xSize;
    private float trueScale;
    private int translateY;
    private int YOffset;

    public LotizationPlaneView(Context context,
                               String solutionType,
                               String lineMap,
                               int xSize,
                               int ySize,
                               String strRoute,
                               String strEntryCoords,
                               String strVertexCoords,
                               String strEntryCartCoords,
                               String strVertexCartcoords,
                               int YOffset) {
        super(context);
        this.lineMap = lineMap;
        this.xSize = xSize;
        this.YOffset = YOffset;

        // Any empty piece, such as one from an empty string or a trailing comma, makes
        // Double.parseDouble throw NumberFormatException.
        String[] strVertex = strVertexCoords.split("\\,");
        this.vertexGeoCoords = new ArrayList<>();
        for(String str: strVertex){
            vertexGeoCoords.add(Double.parseDouble(str));
        }

        this.vertexCartCoords = StringtoCartesian(strVertexCartcoords);


        // Unlike the vertex lists, route pieces skip empty entries, so an empty route string
        // yields no routes instead of an exception.
        landRoutes = new ArrayList<>();
        String[] strRoutes = strRoute.split("\\,");
        for(String s : strRoutes) {
            if(! s.isEmpty())
                landRoutes.add(LandRoute.parseLandRoute(s));
        }


        // Puts the surface above the window and makes undrawn pixels transparent, so the plan
        // overlays whatever lies beneath. addCallback is what later triggers surfaceCreated and
        // the single render.
        setZOrderOnTop(true);
        surfaceHolder = getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(this);

    }

    /**
     * Sets no drawing data and registers no callback, so this instance never draws on its own.
     */
    public LotizationPlaneView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Canvas canvas = this.surfaceHolder.lockCanvas();
        // CLEAR mode wipes every pixel to fully transparent rather than blending transparent color
        // over existing content.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Example: a 1080x1920 canvas with xSize 540 and YOffset 1200 gives trueScale 2.0 and
        // translateY 720.
        translateY = canvas.getHeight() - YOffset;
        trueScale = (float)((canvas.getWidth() * 1.0) / xSize);

        rendering(canvas);

        this.surfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Nothing is redrawn here, so a size change keeps the image rendered at creation.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    public void rendering(Canvas canvas){
        // Paired with restore at the end so the translate and scale do not leak to the caller's
        // canvas.
        canvas.save();


        //use translate first
        canvas.translate(0,  translateY);

        // The shift is applied before scaling, so it is in screen pixels while later coordinates
        // are in plan units: plan point (100, 50) with scale 2 and shift 720 lands at (200, 820).
        canvas.scale(trueScale, trueScale);

        //Draw on the canvas
        //Draw the perimeter


        int size = vertexCartCoords.size();
        // Connects each vertex to the next, with the modulo wrapping the last back to the first:
        // with 8 values, index 6 draws from (v6, v7) to (v0, v1). It uses whatever state the
        // shared paint already holds; on a repeat call that is the route color from the previous
        // call.
        for(int index = 0; index < vertexCartCoords.size(); index +=2){
            canvas.drawLine(
                    vertexCartCoords.get(index),
                    vertexCartCoords.get((index + 1) % size),
                    vertexCartCoords.get((index + 2) % size),
                    vertexCartCoords.get((index + 3) % size),
                    paint
            );

        }



        //draw the non orhtogonal buildings
        String[] buildingLine = lineMap.split("\\,");


        //draw the walls first
        for (String buildings : buildingLine) {
            //split the building into its symbols
            String[] buildingSymbols = buildings.split("\\-");
            //break the building into directional coords
            int[] buildingCoords = UtilMethods.interpretNonOrhtogonalBuilding(buildingSymbols);

            // Reset for every building because the route stage later changes the color of the same
            // paint.
            paint.setStrokeWidth(3.0f);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);


            //draw the walls of the buildings and just connect the edges and fill it in
            //another similar polygon with white inorder to create the walls
            switch (buildingSymbols[0]) {
                // Black fill drawn after a black outline, so the building appears solid.
                case "g":
                    //draw the walls of the buildings and just connect the edges
                    for (int index = 0; index < buildingCoords.length; index += 2) {
                        // Index is always even and pairs are complete, so the modulo only matters
                        // for the wrap from the last vertex to the first.
                        canvas.drawLine(
                                buildingCoords[index],
                                buildingCoords[(index + 1) % buildingCoords.length],
                                buildingCoords[(index + 2) % buildingCoords.length],
                                buildingCoords[(index + 3) % buildingCoords.length],
                                paint
                        );
                    }

                    //draw another polygon with different color to create the walls
                    Paint wallpaint = new Paint();
                    wallpaint.setColor(Color.BLACK);
                    wallpaint.setStyle(Paint.Style.FILL);
                    Path wallpath = new Path();
                    wallpath.reset();
                    // The path is left open; a FILL draw closes it implicitly back to the first
                    // point.
                    wallpath.moveTo(buildingCoords[0], buildingCoords[1]);
                    for (int index = 2; index < buildingCoords.length; index += 2) {

                        wallpath.lineTo(
                                buildingCoords[index],
                                buildingCoords[(index + 1) % buildingCoords.length]
                        );
                    }
                    // The fill is drawn after the lines, so it paints over the inner half of each
                    // outline stroke.
                    canvas.drawPath(wallpath, wallpaint);

                    break;

                // White fill inside a black outline.
                case "o":
                    //draw the walls of the buildings and just connect the edges
                    for (int index = 0; index < buildingCoords.length; index += 2) {
                        canvas.drawLine(
                                buildingCoords[index],
                                buildingCoords[index + 1],
                                buildingCoords[(index + 2) % buildingCoords.length],
                                buildingCoords[(index + 3) % buildingCoords.length],
                                paint
                        );
                    }

                    // draw another polygon with different color to create the walls
                    wallpaint = new Paint();
                    wallpaint.setColor(Color.WHITE);
                    wallpaint.setStyle(Paint.Style.FILL);
                    wallpath = new Path();
                    wallpath.reset();
                    wallpath.moveTo(buildingCoords[0], buildingCoords[1]);
                    for (int index = 2; index < buildingCoords.length; index += 2) {

                        wallpath.lineTo(
                                buildingCoords[index],
                                buildingCoords[(index + 1) % buildingCoords.length]
                        );
                    }
                    canvas.drawPath(wallpath, wallpaint);
                    break;

                // Besides the outline, each vertex is joined to the vertex two places ahead,
                // before the white fill is drawn.
                case "z":
                    //draw the walls of the buildings and just connect the edges
                    for (int index = 0; index < buildingCoords.length; index += 2) {
                        canvas.drawLine(
                                buildingCoords[index],
                                buildingCoords[(index + 1) % buildingCoords.length],
                                buildingCoords[(index + 2) % buildingCoords.length],
                                buildingCoords[(index + 3) % buildingCoords.length],
                                paint
                        );

                        // Example with 4 vertices (8 values): index 6 joins (c6, c7) to (c2, c3)
                        // through the wrap. Any part of these lines inside the polygon is later
                        // covered by the white fill.
                        canvas.drawLine(
                                buildingCoords[index],
                                buildingCoords[index + 1],
                                buildingCoords[(index + 4) % buildingCoords.length],
                                buildingCoords[(index + 5) % buildingCoords.length],
                                paint
                        );
                    }

                    // draw another polygon with different color to create the walls
                    wallpaint = new Paint();
                    wallpaint.setColor(Color.WHITE);
                    wallpaint.setStyle(Paint.Style.FILL);
                    wallpath = new Path();
                    wallpath.reset();
                    wallpath.moveTo(buildingCoords[0], buildingCoords[1]);
                    for (int index = 2; index < buildingCoords.length; index += 2) {

                        wallpath.lineTo(
                                buildingCoords[index],
                                buildingCoords[(index + 1) % buildingCoords.length]
                        );
                    }

                    // Type "l" has no case in this first pass, so it is skipped here and drawn
                    // only in the second pass. Unknown types draw nothing in either pass.
                    canvas.drawPath(wallpath, wallpaint);
                    break;
            }
        }

        //draw the buildings again, this time only the "l" buildings on top
        for (String buildings : buildingLine) {
            //split the building into its symbols
            String[] buildingSymbols = buildings.split("\\-");
            //break the building into directional coords
            int[] buildingCoords = UtilMethods.interpretNonOrhtogonalBuilding(buildingSymbols);


            paint.setStrokeWidth(3.0f);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);


            // A second loop makes "l" buildings paint over every building drawn in the first pass.
            switch (buildingSymbols[0]) {
                case "g":
                    break;

                case "o":
                    break;

                case "z":
                    break;

                case "l":
                    //draw the walls of the buildings and just connect the edges
                    for(int index = 0; index < buildingCoords.length;
                        index += 2){
                        canvas.drawLine(
                                buildingCoords[index],
                                buildingCoords[index + 1],
                                buildingCoords[(index + 2) % buildingCoords.length],
                                buildingCoords[(index + 3) % buildingCoords.length],
                                paint
                        );
                    }

                    // draw another polygon with different color to create the walls
                    Paint wallpaint = new Paint();
                    wallpaint.setColor(Color.WHITE);
                    wallpaint.setStyle(Paint.Style.FILL);
                    Path wallpath = new Path();
                    wallpath.reset();
                    wallpath.moveTo(buildingCoords[0], buildingCoords[1]);
                    for(int index = 2; index < buildingCoords.length; index += 2){

                        wallpath.lineTo(
                                buildingCoords[index],
                                buildingCoords[(index + 1) % buildingCoords.length]
                        );
                    }
                    canvas.drawPath(wallpath, wallpaint);
                    break;
            }
        }




        //draw the landroutes
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // Size is in plan units, so on screen it is multiplied by trueScale, for example 80 pixels
        // at scale 2.
        paint.setTextSize(40);


        //draw the landroutes
        for(int i = 0; i < landRoutes.size(); i++){
            // Treated as an x,y pair in plan units; the route type text is drawn 20 units to its
            // left.
            int[] xy = UtilMethods.breakKey(landRoutes.get(i).getInitialPointId());

            char[] letters = landRoutes.get(i).getType().toCharArray();



            //draw the label for the route type
            canvas.drawText(letters, 0, letters.length, xy[0] - 20, xy[1], paint);

            Drawable drawable = null ;
            // Maps direction 0 to 3 to the back, down, forward and up arrows; any other value
            // leaves drawable null, so only the text label appears.
            switch(landRoutes.get(i).getDirection()){

                case 0:
                    drawable =
                            ResourcesCompat.getDrawable(
                                    this.getResources(),
                                    R.drawable.ic_arrow_back_black_24dp,
                                    null
                                    );
                    break;

                case 1:
                    drawable =
                            ResourcesCompat.getDrawable(
                                    this.getResources(),
                                    R.drawable.ic_arrow_downward_black_24dp,
                                    null
                            );

                    break;

                case 2:
                    drawable =
                            ResourcesCompat.getDrawable(
                                    this.getResources(),
                                    R.drawable.ic_arrow_forward_black_24dp,
                                    null
                            );
                    break;

                case 3:
                    drawable =
                            ResourcesCompat.getDrawable(
                                    this.getResources(),
                                    R.drawable.ic_arrow_upward_black_24dp,
                                    null
                            );
                    break;

            }

            //draw it
            if(drawable != null) {

                // Only type "b" shifts the arrow 20 units left.
                int xmodifier = 20;

                if(! landRoutes.get(i).getType().equals("b"))
                    xmodifier = 0;

                xmodifier *= -1;

                // Types "a" and "b" keep the arrow at the point's height; every other type is
                // raised 10 units. Example at (100, 200): type "b" gives bounds (80, 200, 110,
                // 230), type "c" gives (100, 190, 130, 220).
                int ymodifier = 10;
                if(landRoutes.get(i).getType().equals("b") ||
                        landRoutes.get(i).getType().equals("a"))
                    ymodifier = 0;
                ymodifier *= -1;

                // The arrow is a 30-unit square whose top-left corner is the shifted point.
                drawable.setBounds(
                        xy[0] + (xmodifier) ,
                        xy[1] + (ymodifier),
                        (xy[0] + 30) + (xmodifier),
                        (xy[1] + 30 + ((ymodifier))));
                drawable.draw(canvas);

            }


        }




        //label the vertices with their numbers
        for(int index = 0; index < vertexGeoCoords.size(); index += 2){
            // Vertex number is the pair index, so index 4 is labelled "(2)". It is drawn 15 units
            // right and 10 units above the vertex, still in the route color and text size.
            String str = "("+ index / 2 + ")";
            canvas.drawText(str.toCharArray(),
                    0,
                    str.length(),
                    vertexCartCoords.get(index) + 15,
                    vertexCartCoords.get(index + 1) - 10,
                    paint
            );

        }



        // Undoes the translate and scale, so the canvas returns to the state it had when rendering
        // was entered.
        canvas.restore();
    }



    /**
     * Parses comma-separated integers in order; an empty piece or a non-integer makes
     * Integer.parseInt throw NumberFormatException, so the string must hold only whole x,y values.
     */
    private List<Integer> StringtoCartesian(String strVertexCartcoords){
        List<Integer> cartesians = new ArrayList<>();
        String[] strVertex = strVertexCartcoords.split("\\,");
        for(String str: strVertex){
            cartesians.add(Integer.parseInt(str));
        }
        return cartesians;
    }

}
