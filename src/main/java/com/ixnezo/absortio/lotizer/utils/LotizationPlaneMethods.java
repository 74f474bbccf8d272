/*
 * Renders a solved lotization plan into one large bitmap, saves it to the device image gallery,
 * and offers helpers to fetch that plan from the server, open a saved image, and save a preview of
 * the live plane view. In the full flow, findMap asks the server for the solution, fills the
 * SolutionMap, and starts a worker thread that calls printCanvas. printCanvas calls
 * createImageFromCanvas, which parses the comma-separated strings, draws the compass, then the
 * scaled plan (border, buildings, labels, routes, vertex indices), then the unscaled legend, and
 * inserts the bitmap into MediaStore. Back on the UI thread, a saved image is shown in a dialog
 * and its location is reported to the server; a failed one re-enables the save button. Toasts from
 * the render path are posted with runOnUiThread because that path runs off the UI thread.
 */
package com.ixnezo.absortio.lotizer.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.customViews.LotizationPlaneView;
import com.ixnezo.absortio.lotizer.models.ConfigurationMatrix;
import com.ixnezo.absortio.lotizer.models.LandRoute;
import com.ixnezo.absortio.lotizer.models.SolutionMap;
import com.ixnezo.absortio.lotizer.utils.dialogs.GeneratedPlaneDialogFragment;
import com.ixnezo.absortio.lotizer.utils.retrofit.LotizerCallback;
import com.ixnezo.absortio.lotizer.utils.retrofit.RestClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LotizationPlaneMethods {

    /**
     * Returns the MediaStore URI string of the saved image, or null when the insert fails or
     * anything throws. Expected inputs: strRoute is a comma list of route entries, each parsed by
     * LandRoute.parseLandRoute. strVertexCoords and strVertexCartcoords are comma lists of numbers
     * taken in pairs per vertex. strSolution is a comma list of buildings, each hyphen-separated
     * with its type code first. Every failure is reported by a toast posted to the UI thread.
     */
    private static String createImageFromCanvas(final Activity context, String type, String strSolution, int xSize,
                                                int ySize, String strRoute, String strVertexCoords, int configurationId,
                                                String strVertexCartcoords, float bearing){

        String imageURI = null;
        try {
            //Parse routes
            List<LandRoute> landRoutes = new ArrayList<>();
            // An empty strRoute splits into one empty string, and the isEmpty check below skips
            // it, so an empty input yields no routes instead of a parse call on "".
            String routes[] = strRoute.split("\\,");
            for(String r : routes) {
                if (!r.isEmpty())
                    landRoutes.add(LandRoute.parseLandRoute(r));
            }

            //Parse vertexes
            String strVertex[] = strVertexCoords.split("\\,");
            // No empty check here, so every entry must parse as a double; otherwise
            // NumberFormatException reaches the catch below and the method returns null.
            List<Double> vertexGeoCoords = new ArrayList<>();
            for(String vertex: strVertex)
                vertexGeoCoords.add(Double.parseDouble(vertex));

            // The cartesian pairs drive all drawing on the plan; the geo values only appear as
            // legend text and set how many vertices are labelled.
            List<Integer> vertexCartCoords = stringtoCartesian(strVertexCartcoords);

            //Selecting the real reason
            float realXReason = (float) (3200.0 / xSize);
            float realYReason = (float) (3200.0 / ySize);
            float trueReason = realXReason < realYReason ? realXReason : realYReason;

            //Buildings
            String[] buildings = strSolution.split("\\,");

            // 4500 x 3700 pixels at 4 bytes each is 66,600,000 bytes, so this allocation can throw
            // OutOfMemoryError, which the catch below also handles.
            Bitmap b = Bitmap.createBitmap(4500 , 3700, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);

            //background, white
            drawRectangle(Color.WHITE, canvas, 0, 0, 4500, 3700);
            // The state saved here is restored before the legend, so the translate and scale below
            // affect only the compass-free plan drawing.
            canvas.save();

            // Drawn before the translate and scale, so the compass lands at raw pixel (50, 50).
            trueNorthRendering(canvas, context, bearing);

            //Configuring the partial parameters of the rendering
            canvas.translate(0, 100);
            canvas.scale(trueReason, trueReason);
            Paint bordLinePaint = new Paint();
            Paint letterPaint = new Paint();
            letterPaint.setStrokeWidth(1);
            // Dividing by the scale cancels the canvas scale, so lot numbers and lengths render at
            // the paint's default text size in pixels whatever trueReason is.
            letterPaint.setTextSize(letterPaint.getTextSize()/trueReason);
            letterPaint.setColor(Color.BLACK);


            // bordLinePaint still has its default settings here; the building loop below changes
            // it to a gray stroke afterwards.
            setBorderAndScale(canvas, bordLinePaint, letterPaint, vertexCartCoords);

            //Look for buildables parcels
            for(int r = 0; r < buildings.length; ++r) {
                String[] partialBuildings =  buildings[r].split("\\-");
                int[] coords = UtilMethods.interpretNonOrhtogonalBuilding(partialBuildings);
                bordLinePaint.setStrokeWidth(1);
                bordLinePaint.setColor(Color.GRAY);
                bordLinePaint.setStyle(Paint.Style.STROKE);
                switch(partialBuildings[0]) {
                    case "o":
                    case "l":
                        // Closed outline for types "o" and "l". With 4 vertices (8 ints), k = 6
                        // draws from (coords[6], coords[7]) back to (coords[0], coords[1]).
                        // coords[k+1] needs no modulo as long as the length is even.
                        for(int k = 0; k < coords.length; k+=2)
                            canvas.drawLine(coords[k], coords[k+1], coords[((k+2)%coords.length)],
                                    coords[(k+3)%coords.length], bordLinePaint);
                        break;

                    // Type "z" joins each vertex v to v+1 and to v+2 (mod vertex count), then
                    // fills the polygon black. With 4 vertices the second line gives 0→2, 1→3,
                    // 2→0, 3→1, so both diagonals are drawn twice.
                    case "z": {
                        for(int k = 0; k < coords.length; k+=2) {
                            canvas.drawLine(coords[k], coords[(k+1)%coords.length],
                                    coords[(k+2)%coords.length], coords[(k+3)%coords.length], bordLinePaint);
                            canvas.drawLine(coords[k], coords[(k+1)%coords.length],
                                    coords[(k+4)%coords.length], coords[(k+5)%coords.length], bordLinePaint);
                        }

                        Paint fillPaint = new Paint();
                        fillPaint.setColor(Color.BLACK);
                        fillPaint.setStyle(Paint.Style.FILL);
                        // The path is never closed explicitly; a FILL paint fills an open contour
                        // as if it were closed.
                        Path circlePath = new Path();
                        circlePath.reset();
                        circlePath.moveTo(coords[0], coords[1]);
                        for (int k = 2; k < coords.length; k+=2)
                            circlePath.lineTo(coords[k], coords[(k + 1)%coords.length]);
                        canvas.drawPath(circlePath, fillPaint);
                        break;
                    }

                    // Type "g" gets a gray outline and a gray fill; the second pass labels each of
                    // its sides with its length.
                    case "g": {
                        for(int k = 0; k < coords.length; k+=2)
                            canvas.drawLine(coords[k], coords[(k+1)%coords.length],
                                    coords[(k+2)%coords.length], coords[(k+3)%coords.length], bordLinePaint);

                        Paint fillPaint = new Paint();
                        fillPaint.setColor(Color.GRAY);
                        fillPaint.setStyle(Paint.Style.FILL);
                        Path circlePath = new Path();
                        circlePath.reset();
                        circlePath.moveTo(coords[0], coords[1]);
                        for (int k = 2; k < coords.length; k+=2)
                            circlePath.lineTo(coords[k], coords[(k + 1)%coords.length]);
                        canvas.drawPath(circlePath, fillPaint);
                        break;
                    }
                }
            }

            // numLot counts only "l" entries, so lots are numbered 0, 1, 2… in solution order,
            // skipping every other type.
            int numLot = 0;
            for(int r = 0; r < buildings.length; ++r) {
                String[] partialBuildings =  buildings[r].split("\\-");
                int[] coords = UtilMethods.interpretNonOrhtogonalBuilding(partialBuildings);
                switch(partialBuildings[0]) {
                    case "l":
                        // Radial plans put the number at the lot's first vertex; all other plans
                        // put it at the centre of its bounding box.
                        if(type.equals("radial"))
                            canvas.drawText(("" + numLot).toCharArray(), 0, ("" + numLot).length(), coords[0], coords[1], letterPaint);
                        else {
                            int[] centralCoords = getCentralCoords(coords);
                            canvas.drawText(("" + numLot).toCharArray(), 0, ("" + numLot).length(), centralCoords[0], centralCoords[1], letterPaint);
                        }
                        ++numLot;
                        break;
                    case "g":
                        for(int k = 0; k < coords.length; k+=2) {

                            // Each side's length is written at its midpoint, in plan units and
                            // truncated. Example: side (0,0)-(30,40) gives "50" at (15,20).
                            int length = getDistance(coords[k], coords[(k + 1) % coords.length], coords[(k + 2) % coords.length], coords[(k + 3) % coords.length]);

                            int lenghCenter[] = new int[2];
                            lenghCenter[0] = (coords[k] + coords[(k + 2) % coords.length]) / 2;
                            lenghCenter[1] = (coords[(k + 1) % coords.length] + coords[(k + 3) % coords.length]) / 2;

                            canvas.drawText(("" + length).toCharArray(), 0, ("" + length).length(), lenghCenter[0], lenghCenter[1], letterPaint);
                        }
                        break;

                    case "z":
                    case "o": break;
                }
            }

            // Rendering landroutes under plane
            int ordinals = 80;
            bordLinePaint.setTextSize(ordinals/trueReason);
            for(int i = 0; i < landRoutes.size(); ++i) {
                // breakKey turns the route's initial point id into the x,y position where its
                // letter and arrow are drawn.
                int[] coords = UtilMethods.breakKey(landRoutes.get(i).getInitialPointId());

                // The route type letter is drawn at the start point, shifted 10 units left for
                // every type except "b".
                canvas.drawText(landRoutes.get(i).getType().toCharArray(), 0, landRoutes.get(i).getType().length(), coords[0]-(landRoutes.get(i).getType().equals("b") ? 0 : 10), coords[1], bordLinePaint);

                Drawable routeDrawer = null;
                // Direction codes: 0 back, 1 down, 2 forward, 3 up. Any other value leaves
                // routeDrawer null and no arrow is drawn.
                switch (landRoutes.get(i).getDirection()) {
                    case 1:
                        routeDrawer = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_arrow_downward_black_24dp, null);
                        break;
                    case 3:
                        routeDrawer = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_arrow_upward_black_24dp, null);
                        break;
                    case 2:
                        routeDrawer = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_arrow_forward_black_24dp, null);

                        break;
                    case 0:
                        routeDrawer = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_arrow_back_black_24dp, null);
                        break;
                }

                if(routeDrawer != null) {
                    // Arrow offsets after negation: type "b" sits 20 units left on the same row,
                    // "a" sits at the point, and any other type sits 10 units above. The icon
                    // spans 15 x 15 plan units.
                    int mdx = landRoutes.get(i).getType().equals("b") ? 20 : (landRoutes.get(i).getType().equals("a") ? 0 : 0);
                    mdx *= -1;
                    int mdy = landRoutes.get(i).getType().equals("b") ? 0 : (landRoutes.get(i).getType().equals("a") ? 0 : 10);
                    mdy *= -1;
                    routeDrawer.setBounds(coords[0] + mdx, coords[1] + mdy, coords[0] + 15 + mdx, coords[1] + 15 + mdy);
                    routeDrawer.draw(canvas);
                }
            }

            // Labels each vertex "(0)", "(1)"… at its cartesian position. The bound comes from the
            // geo list, so the cartesian list must be at least as long or get() throws.
            for(int i = 0; i < vertexGeoCoords.size(); i +=2)
                canvas.drawText(("(" + i/2 + ")").toCharArray(), 0, ("(" + i/2 + ")").length(), vertexCartCoords.get(i), vertexCartCoords.get(i+1), bordLinePaint);

            // Returns to the unscaled, untranslated state saved earlier, so the legend is laid out
            // in bitmap pixels.
            canvas.restore();

            createMapLegend(context, canvas, vertexGeoCoords, vertexCartCoords, type, configurationId);

            Random random = new Random();
            // The name only gets a random number from 0 to 99,999,999 appended.
            String filename = "lotizer-plane-" + random.nextInt(100000000);
            // insertImage returns null when the gallery insert fails; that null selects the
            // failure toast and is also the return value.
            imageURI = MediaStore.Images.Media.insertImage(context.getContentResolver(), b, filename , "A stored solution");

            if(imageURI == null) {
                // Posted to the UI thread because this method runs on the worker thread started in
                // findMap, where a toast cannot be shown directly.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.s_cannot_save_image, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            else {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.s_saved_look_in_your_images, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        catch(final Exception | OutOfMemoryError e) {
            // Catches parse errors as well as OutOfMemoryError from the bitmap; both give the same
            // toast, and a failure before the insert leaves imageURI null.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.s_not_enough_memory, Toast.LENGTH_SHORT).show();
                }
            });

            e.printStackTrace();
        }

        return imageURI;
    }

    /**
     * Lays out the legend as a column near the right edge, moving a y cursor down section by
     * section and framing each section with drawDataBorder, 800 px wide. The algorithm string
     * selects which lot sizes are shown and which closing section is drawn.
     */
    private static void createMapLegend(Context context, Canvas canvas,
                                        List<Double> vertexGeoCoords, List<Integer> vertexCartCoords, String algorithm,
                                        int configurationId) {
        Paint letterPaint = new Paint();
        letterPaint.setColor(Color.BLACK);

        int y = 260;
        // On the 4500 px bitmap the title starts at x 3780, section text at 3540, and the frames
        // span x 3530 to 4330.
        int x = canvas.getWidth() - 720;

        letterPaint.setTextSize(60);
        canvas.drawText(context.getString(R.string.s_map_legend), x, y, letterPaint);

        //Uses of the lot
        y += 120;
        x = canvas.getWidth() - 960;
        // initialY sits 20 px below the section heading; the frame's top edge is drawn 10 px above
        // that.
        int initialX = canvas.getWidth() - 970, initialY = y+20;
        letterPaint.setTextSize(50);
        canvas.drawText(context.getString(R.string.s_uses_type), x, y, letterPaint);
        letterPaint.setTextSize(40);
        y += 50;

        // Only grows, by 40, when a matrix configuration has an extra lot size; it is passed to
        // every frame as its bottom extension.
        int yAddedSize = 0;

        canvas.drawText(context.getString(R.string.s_park), x, y, letterPaint);
        Drawable legendDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.custom_legend_background_park, null);
        if(legendDrawable != null) {
            // Each colour swatch is 100 x 20 px, 300 px right of its label, with its bottom on the
            // text baseline.
            legendDrawable.setBounds(x + 300, y - 20, x + 400, y);
            legendDrawable.draw(canvas);
        }
        y += 60;

        canvas.drawText(context.getString(R.string.s_contributions), x, y, letterPaint);
        legendDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.custom_legend_background_contribution, null);
        if(legendDrawable != null) {
            legendDrawable.setBounds(x + 300, y - 20, x + 400, y);
            legendDrawable.draw(canvas);
        }
        y += 60;

        canvas.drawText(context.getString(R.string.s_lots), x, y, letterPaint);
        legendDrawable =  ResourcesCompat.getDrawable(context.getResources(), R.drawable.custom_legend_background_white, null);
        if(legendDrawable != null) {
            legendDrawable.setBounds(x + 300, y - 20, x + 400, y);
            legendDrawable.draw(canvas);
        }
        y+=40;

        // Non-matrix algorithms read lot sizes from the common configuration; "matrix" reads them
        // from the matrix configuration.
        ConfigurationMatrix configurationMatrix = UtilMethods.configure(configurationId);
        String text;

        if(!algorithm.equals("matrix"))
            text = context.getString(R.string.s_legend_lot_current_size_explanation) + ": "
                        + configurationMatrix.getCommonConfiguration().getBaseLotConfiguration().getSideSize()
                        + "x" + configurationMatrix.getCommonConfiguration().getBaseLotConfiguration().getDepthSize() + "m2";
        else {
            text = context.getString(R.string.s_legend_lot_current_size_explanation) + ": "
                        + configurationMatrix.getMatrixConfiguration().getBaseLotConfiguration().getSideSize()
                        + "x" + configurationMatrix.getMatrixConfiguration().getBaseLotConfiguration().getDepthSize() + "m2";

            // With an extra lot size, the base size line is drawn first and the cursor moves down
            // 40, so the extra size ends up on the following line.
            if(configurationMatrix.getMatrixConfiguration().getExtraLotConfiguration() != null) {
                canvas.drawText(text, x, y, letterPaint);
                y += 40;
                yAddedSize += 40;
                text = context.getString(R.string.s_legend_lot_current_size_explanation) + ": "
                        + configurationMatrix.getMatrixConfiguration().getExtraLotConfiguration().getSideSize()
                        + "x" + configurationMatrix.getMatrixConfiguration().getExtraLotConfiguration().getDepthSize() + "m2";
            }

            canvas.drawText(text, x, y, letterPaint);
        }

        canvas.drawText(text, x, y, letterPaint);

        y+=40;

        // Wraps the explanation into 42-character rows, 40 px apart, and the if below draws the
        // rest. Example: 100 chars gives rows 0–42 and 42–84, then 84–100. An exact 84 chars stops
        // the loop after one row because 42 + 42 is not less than 84, and the if draws 42–84.
        int lengthLimit = 42;
        int a = 0;
        while(a +lengthLimit < context.getString(R.string.s_legend_lot_dimensions_explanation).length()) {
            canvas.drawText(context.getString(R.string.s_legend_lot_dimensions_explanation).substring(a, a + lengthLimit), x, y, letterPaint);
            a += lengthLimit;
            y += 40;
        }

        if(a < context.getString(R.string.s_legend_lot_dimensions_explanation).length())
            canvas.drawText(context.getString(R.string.s_legend_lot_dimensions_explanation).substring(a), x, y, letterPaint);

        //Unalloted lots
        y+=60;
        canvas.drawText(context.getString(R.string.s_unalloted), x, y, letterPaint);
        canvas.drawText(context.getString(R.string.s_legend_unalloted_tile),x +300, y, letterPaint);
        y+=40;

        lengthLimit = 42;
        a = 0;
        while(a +lengthLimit < context.getString(R.string.s_legend_unalloted_explanation).length()) {
            canvas.drawText(context.getString(R.string.s_legend_unalloted_explanation).substring(a, a + lengthLimit), x, y, letterPaint);
            a += lengthLimit;
            y += 40;
        }

        if(a < context.getString(R.string.s_legend_unalloted_explanation).length())
            canvas.drawText(context.getString(R.string.s_legend_unalloted_explanation).substring(a), x, y, letterPaint);

        // Frames the uses section from just above its heading to 10 px below the last text row.
        drawDataBorder(canvas, initialX, initialX + 800, initialY - 10, y + 10, yAddedSize);

        //Route types
        y += 120;
        letterPaint.setTextSize(50);
        canvas.drawText(context.getString(R.string.s_route_types), x, y, letterPaint);
        initialY = y + 20;
        letterPaint.setTextSize(40);

        y+=50;
        canvas.drawText(context.getString(R.string.s_routes), x, y, letterPaint);
        // Lists the route letters next to the routes label, followed by one explanation line per
        // route kind.
        canvas.drawText("(a,b,c)", x +300, y, letterPaint);

        y+=40;
        canvas.drawText(context.getString(R.string.s_legend_arterial_explanation), x, y, letterPaint);

        y+=40;
        canvas.drawText(context.getString(R.string.s_legend_collector_explanation), x, y, letterPaint);

        y+=40;
        canvas.drawText(context.getString(R.string.s_legend_local_explanation), x , y, letterPaint);

        y+=40;

        // Same 42-character wrapping as the lot dimensions text.
        lengthLimit = 42;
        a = 0;
        while(a +lengthLimit < context.getString(R.string.s_legend_routes_explanation_on_small_routes).length()) {
            canvas.drawText(context.getString(R.string.s_legend_routes_explanation_on_small_routes).substring(a, a + lengthLimit), x, y, letterPaint);
            a += lengthLimit;
            y += 40;
        }

        if(a < context.getString(R.string.s_legend_routes_explanation_on_small_routes).length())
            canvas.drawText(context.getString(R.string.s_legend_routes_explanation_on_small_routes).substring(a), x, y, letterPaint);

        drawDataBorder(canvas, initialX, initialX + 800, initialY- 10, y + 10, yAddedSize);

        //Coordinates
        y+=120;
        letterPaint.setTextSize(50);
        canvas.drawText(context.getString(R.string.s_coordinates), x, y, letterPaint);
        initialY = y + 20;
        letterPaint.setTextSize(40);

        y+=50;
        // Each vertex uses three rows, 130 px in total: its index and cartesian pair, then the
        // first geo value of the pair, then the second.
        for(int i = 0; i < vertexGeoCoords.size(); i+=2) {
            String indexLine = i/2 + ". (" + vertexCartCoords.get(i) + "," +  vertexCartCoords.get(i+1) + ") ->",
                    latitudeLine = "(" + vertexGeoCoords.get(i) + ",", longitudeLine = vertexGeoCoords.get(i + 1) + ")";

            canvas.drawText(indexLine.toCharArray(), 0,  indexLine.length(), x, y, letterPaint);
            y+=40;
            canvas.drawText(latitudeLine.toCharArray(), 0,  latitudeLine.length(), x, y, letterPaint);
            y+=40;
            canvas.drawText(longitudeLine.toCharArray(), 0,  longitudeLine.length(), x, y, letterPaint);
            y+=50;
        }

        drawDataBorder(canvas, initialX, initialX + 800, initialY-10, y + 10, yAddedSize);

        //Particular
        y+=120;
        letterPaint.setTextSize(50);

        // Only "matrix", "radial", "spine" and "cluster" draw a closing section. Any other value
        // draws nothing here and leaves initialY at the coordinates section's value.
        switch(algorithm) {
            case "matrix":
                canvas.drawText(context.getString(R.string.s_matrix_specific), x, y, letterPaint);
                initialY = y + 20;
                letterPaint.setTextSize(40);
                y+=40;

                canvas.drawText(context.getString(R.string.s_legend_only_applicable_from_0_20_inclination), x, y, letterPaint);

                break;
            case "radial" :
                canvas.drawText(context.getString(R.string.s_radial_specific), x, y, letterPaint);
                initialY = y + 20;
                letterPaint.setTextSize(40);
                y+=40;
                canvas.drawText(context.getString(R.string.s_legend_non_lotizable_irregular_zones), x, y, letterPaint);
                break;

            case "spine":
                canvas.drawText(context.getString(R.string.s_spine_specific), x, y, letterPaint);
                initialY = y + 20;
                letterPaint.setTextSize(40);
                y+=40;
                canvas.drawText(context.getString(R.string.s_legend_none), x, y, letterPaint);
                break;

            case "cluster":
                canvas.drawText(context.getString(R.string.s_cluster_specific), x, y, letterPaint);
                initialY = y + 20;
                letterPaint.setTextSize(40);
                y+=40;
                canvas.drawText(context.getString(R.string.s_legend_none), x, y, letterPaint);
                break;

        }

        drawDataBorder(canvas, initialX, initialX + 800, initialY - 10, y + 10, yAddedSize);
    }

    /**
     * Outlines a rectangle with four lines and a default Paint; the bottom edge sits at finalY
     * plus variance.
     */
    private static void drawDataBorder(Canvas canvas, int initialX, int finalX,
                                       int initialY, int finalY, int variance) {
        Paint paint = new Paint();
        canvas.drawLine(initialX, initialY, finalX, initialY, paint);
        canvas.drawLine(finalX, initialY, finalX, finalY + variance, paint);
        canvas.drawLine(finalX, finalY + variance, initialX, finalY + variance, paint);
        canvas.drawLine(initialX, finalY + variance, initialX, initialY, paint);
    }

    /**
     * Draws the terrain polygon from the cartesian pairs, closing the last vertex to the first,
     * while finding the largest x and largest y. The -99999 starts let any vertex win; an empty
     * list skips the loop and keeps them. The scale marks are then placed from those maxima.
     */
    private static void setBorderAndScale(Canvas canvas, Paint bordLinePaint, Paint letterPaint, List<Integer> vertexCartCoords) {
        //Draws the terrain border and the scale indicators
        int locationX = -99999;
        int locationY = -99999;

        for(int k = 0; k < vertexCartCoords.size(); k+=2) {
            canvas.drawLine(vertexCartCoords.get(k), vertexCartCoords.get((k+1)%vertexCartCoords.size()),
                    vertexCartCoords.get((k+2)%vertexCartCoords.size()), vertexCartCoords.get((k+3)%vertexCartCoords.size()), bordLinePaint);
            if(locationX < vertexCartCoords.get((k)))
                locationX = vertexCartCoords.get((k));
            if(locationY < vertexCartCoords.get((k + 1)%vertexCartCoords.size()))
                locationY = vertexCartCoords.get((k + 1)%vertexCartCoords.size());

        }
        String meter = "6m";
        String meter2 = (locationX) + "m";
        // y 0 here is the plan's top after the translate, 100 px below the bitmap top. The "6m"
        // label sits beside a tick 6 units long.
        canvas.drawText(meter.toCharArray(), 0, meter.length(), locationX + 10, 0, letterPaint);
        canvas.drawLine(locationX + 20, 0, locationX + 20, 6, bordLinePaint);
        canvas.drawText(meter2.toCharArray(), 0, meter2.length(), locationX + 20, locationY - 20, letterPaint);
        canvas.drawLine(locationX + 40, 0, locationX + 40, locationY - 20, bordLinePaint);

        meter2 = (locationY) + "m";

        canvas.drawText(meter.toCharArray(), 0, meter.length(), locationX - 22, locationY + 10, letterPaint);
        // This tick is also 6 units long, from x-26 to x-20, and matches the second "6m" label
        // below the plan.
        canvas.drawLine(locationX - 26, locationY + 20, locationX - 20, locationY + 20, bordLinePaint);
        canvas.drawText(meter2.toCharArray(), 0, meter2.length(), locationX - 20, locationY + 30, letterPaint);
        canvas.drawLine(0,locationY + 40, locationX - 20, locationY+ 40, bordLinePaint);
    }

    /**
     * Rotates the compass image by bearing degrees about its centre. createBitmap with the matrix
     * enlarges the bounds to fit the rotated corners, and the result is drawn at pixel (50, 50). A
     * resource that fails to decode gives null and throws, which the caller's catch handles.
     */
    private static void trueNorthRendering(Canvas canvas, Context context, float bearing) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_compass);
        Matrix mRot = new Matrix();
        mRot.setRotate(bearing, bmp.getWidth()/2, bmp.getHeight()/2);
        bmp = Bitmap.createBitmap(bmp,0,0, bmp.getWidth(), bmp.getHeight(), mRot, true);

        canvas.drawBitmap(bmp, 50, 50, null);
    }

    /**
     * A new Paint defaults to FILL style, so this fills the whole rectangle; the zero stroke width
     * has no effect on a fill.
     */
    private static void drawRectangle(int color, Canvas canvas, float fleft, float ftop, float fright, float fbottom) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(0);
        canvas.drawRect(fleft, ftop, fright, fbottom, paint);
    }

    /**
     * Truncates toward zero: (0,0) to (1,1) is about 1.414, returned as 1.
     */
    private static int getDistance(int x1, int y1, int x2, int y2){
        return (int)Math.sqrt(Math.pow(x1-x2,2)+Math.pow(y1-y2,2));
    }

    /**
     * Returns the centre of the axis-aligned bounding box, not the polygon's centroid. Example:
     * (0,0), (10,0), (10,4) gives (5,2). An empty array leaves the ±999999 sentinels, which sum to
     * 0, so the result is (0,0).
     */
    private static int[] getCentralCoords(int[] coords) {
        int centralCoords[] = new int[2];
        int maxx = -999999,maxy = -999999,minx = 999999, miny = 999999;
        for(int i = 0; i < coords.length; i+=2) {
            if(maxx < coords[i])
                maxx = coords[i];
            if(maxy < coords[(i+1)%coords.length])
                maxy = coords[(i+1)%coords.length];
            if(minx > coords[i])
                minx = coords[i];
            if(miny > coords[(i+1)%coords.length])
                miny = coords[(i+1)%coords.length];

        }
        centralCoords[0] = (maxx + minx)/2;
        centralCoords[1] = (maxy + miny)/2;
        return centralCoords;
    }

    /**
     * Every entry must parse as an int; an empty or non-integer entry throws NumberFormatException
     * to the caller's catch.
     */
    private static List<Integer> stringtoCartesian(String strVertexCartcoords) {
        List<Integer> cartesians = new ArrayList<>();
        String cartes[] = strVertexCartcoords.split("\\,");
        for(String cartesian: cartes)
            cartesians.add(Integer.parseInt(cartesian));
        return cartesians;
    }

    /**
     * Renders on the calling thread (the worker thread in findMap), then switches to the UI thread
     * to show the result. Success shows a toast and the image dialog and reports the URI to the
     * server; a null URI re-enables the save button so a new attempt is possible. context must be
     * a FragmentActivity or the cast throws.
     */
    public static void printCanvas(final Activity context, final SolutionMap solutionMap, final FloatingActionButton b_save_solution) {
        final String imageLocation = createImageFromCanvas(context, solutionMap.getType(), solutionMap.getSolution(),
                solutionMap.getXsize(), solutionMap.getYsize(), solutionMap.getRoutescartcoords(),
                solutionMap.getVertexgeocoords(), solutionMap.getConfigurationid(),
                solutionMap.getVertexcartcoords(), solutionMap.getBearing());

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(imageLocation != null) {
                    Toast.makeText(context, context.getString(R.string.s_image_generated), Toast.LENGTH_SHORT).show();
                    GeneratedPlaneDialogFragment generatedPlaneDialogFragment = GeneratedPlaneDialogFragment.newInstance(imageLocation);
                    generatedPlaneDialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.view_image));
                    saveMapLocation(context, solutionMap.getId(), imageLocation);
                } else
                    b_save_solution.setEnabled(true);
            }
        });
    }

    /**
     * Sends the solution id and the saved image URI to the server. Both callbacks only delegate to
     * LotizerCallback, so the reply is not used here.
     */
    private static void saveMapLocation(final Activity context, final Long solutionMapId, final String imageLocation) {
        RestClient client = new RestClient(context);
        JsonObject object = new JsonObject();
        object.addProperty("solutionMapId", solutionMapId);
        object.addProperty("imageLocation", imageLocation);

        client.getWebservices().updateSolutionMapImageLocation("", object, new LotizerCallback<JsonObject>(context) {
            @Override
            public void success(JsonObject returnedObject, Response response) {
                super.success(returnedObject, response);
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    public static boolean tryOpenPrintCanvas(Context context, String mapURI) {
        File mapImage = new File(mapURI);
        if(mapImage.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(mapURI), "image/*");
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * The progress dialog is dismissed on success and on failure, and a failure enables the save
     * button again. A null body stops here without rendering.
     */
    public static void findMap(final Activity context, final SolutionMap solutionMap, final FloatingActionButton b_save_solution) {
        // Shown before the request so it covers the whole wait; both callbacks dismiss it.
        final ProgressDialog progressDialog = UtilMethods.createProgressDialog(context, context.getString(R.string.s_waiting_for_server));
        progressDialog.show();

        RestClient client = new RestClient(context);
        // Fetches the complete solution by its id and query map id.
        client.getWebservices().currentSolutionsMap("", solutionMap.getId(), solutionMap.getQuerymapid(), new LotizerCallback<JsonObject>(context) {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                super.success(jsonObject, response);
                progressDialog.dismiss();

                if(jsonObject == null)
                    return;

                // Fills the solutionMap fields that printCanvas reads: type, solution, sizes,
                // routes, coordinates, configuration and bearing.
                solutionMap.parseCompleteSolutionMap(jsonObject);
                Toast.makeText(context, context.getString(R.string.s_generating_image), Toast.LENGTH_LONG).show();
                // The 4500 x 3700 render runs on a new thread, and printCanvas posts its results
                // back with runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        printCanvas(context, solutionMap, b_save_solution);
                    }
                }).start();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                progressDialog.dismiss();
                b_save_solution.setEnabled(true);
            }
        });
    }

    /**
     * Copies the base bitmap at its size and config, lets the view draw its overlay onto the copy,
     * and saves the result to the gallery. Toasts and the dialog are shown directly, so this must
     * be called on the UI thread.
     */
    public static void printMapPreview(final Activity context, final Bitmap bitmap, final LotizationPlaneView lotizationPlaneView) {
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(b);

        canvas.drawBitmap(bitmap, new Matrix(), null);
        // The view paints onto this canvas, so the saved image shows the base bitmap with the
        // plane drawn over it.
        lotizationPlaneView.rendering(canvas);

        Random random = new Random();
        String filename = "lotizer-air-view-" + random.nextInt(100000000);
        String imageURI = MediaStore.Images.Media.insertImage(context.getContentResolver(), b, filename , "A stored solution");
        if(imageURI != null) {
            Toast.makeText(context, context.getString(R.string.s_image_generated), Toast.LENGTH_LONG).show();
            GeneratedPlaneDialogFragment generatedPlaneDialogFragment = GeneratedPlaneDialogFragment.newInstance(imageURI);
            generatedPlaneDialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), context.getString(R.string.view_image));
        }
        else
            Toast.makeText(context, context.getString(R.string.s_cannot_save_image), Toast.LENGTH_LONG).show();
    }
}
