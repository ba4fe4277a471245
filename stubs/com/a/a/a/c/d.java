// A stand-in for a chart library (a combined bar and line chart, under the names the app calls),
// not the real library. It draws the bars and lines it is given on its Canvas, with the axes,
// labels, legend and description that are left enabled. It has no touch: no drag, zoom or
// highlight, so the whole x range is always in view.
package com.a.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.a.a.a.d.a_2;
import com.a.a.a.d.c;
import com.a.a.a.d.e;
import com.a.a.a.d.h;
import com.a.a.a.d.i;
import com.a.a.a.e.b_2;
import com.a.a.a.e.m;
import com.a.a.a.e.o;
import com.a.a.a.e.q;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class d extends View {

    private final c description = new c();
    private final e legend = new e();
    private final i axisLeft = new i();
    private final i axisRight = new i();
    private final h xAxis = new h();
    private m data;

    private boolean drawGridBackground = false;
    private boolean drawBorders = false;
    private float viewX;
    private float[] offsets;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public d(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        text.setTextSize(10 * density);
        text.setColor(Color.DKGRAY);
    }

    public c getDescription() {
        return description;
    }

    public e getLegend() {
        return legend;
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    public i getAxisRight() {
        return axisRight;
    }

    public h getXAxis() {
        return xAxis;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    // Touch settings: the stand-in answers no touch, so they do nothing.
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    /** Drops the data: the chart shows its "no data" text until setData. */
    public void w() {
        data = null;
        invalidate();
    }

    public void setData(m data) {
        this.data = data;
        invalidate();
    }

    /**
     * Moves the left edge of the view to x. The chart never zooms, so the whole x range is in
     * view and there is nowhere to move: x is kept inside the range's start.
     */
    public void a(float x) {
        viewX = x;
        invalidate();
    }

    /** Fixed space in px between the view's edges and the plotting area. */
    public void b(float left, float top, float right, float bottom) {
        offsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, text);
            return;
        }
        float lineHeight = text.getTextSize() * 1.5f;
        RectF area;
        if (offsets != null) {
            area = new RectF(offsets[0], offsets[1], getWidth() - offsets[2], getHeight() - offsets[3]);
        } else {
            // Without fixed offsets, the margins are set multiples of the text's line height: 4 of
            // them beside each y axis that shows labels, and one or two lines at the bottom. The
            // library instead sizes its margins by measuring the axis labels and the legend.
            float bottom = lineHeight + (legend.enabled ? lineHeight : 0);
            area = new RectF(shows(axisLeft) ? 4 * lineHeight : lineHeight / 2, lineHeight / 2,
                    getWidth() - (shows(axisRight) ? 4 * lineHeight : lineHeight / 2), getHeight() - bottom);
        }

        // Ranges: fixed axis ends, else the data's extremes (bars stand on 0, 10% room on top).
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        List<o> points = new ArrayList<>();
        float halfBar = data.barData != null ? data.barData.barWidth / 2 : 0;
        if (data.barData != null) {
            for (com.a.a.a.h.b.a_2 set : data.barData.dataSets) {
                points.addAll(((b_2) set).entries);
            }
            yMin = 0;
            yMax = 0;
        }
        if (data.lineData != null) {
            for (q set : data.lineData.dataSets) {
                points.addAll(set.entries);
            }
        }
        for (o p : points) {
            xMin = Math.min(xMin, p.x - halfBar);
            xMax = Math.max(xMax, p.x + halfBar);
            yMin = Math.min(yMin, p.y);
            yMax = Math.max(yMax, p.y);
        }
        if (points.isEmpty()) {
            xMin = yMin = 0;
            xMax = yMax = 1;
        }
        yMax += (yMax - yMin) * 0.1f;
        xMin = xAxis.hasMinimum ? xAxis.minimum : xMin;
        xMax = xAxis.hasMaximum ? xAxis.maximum : xMax;
        // Both y axes share this one range. Every set is scaled to the left axis's ends whatever
        // its dependency, and the right axis labels the same values. The library keeps a separate
        // range for each y axis.
        yMin = axisLeft.hasMinimum ? axisLeft.minimum : yMin;
        yMax = axisLeft.hasMaximum ? axisLeft.maximum : yMax;
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        // No zoom: the whole range is in view, so the left edge cannot move off the range's start.
        float visible = xMax - xMin;
        float left = Math.max(xMin, Math.min(viewX, xMax - visible));
        float[] range = {left, left + visible, yMin, yMax};

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        drawGrid(canvas, area, range);

        canvas.save();
        canvas.clipRect(area);
        if (data.barData != null) {
            paint.setStyle(Paint.Style.FILL);
            for (com.a.a.a.h.b.a_2 one : data.barData.dataSets) {
                b_2 set = (b_2) one;
                for (int n = 0; n < set.entries.size(); n++) {
                    o p = set.entries.get(n);
                    paint.setColor(set.colors[n % set.colors.length]);
                    canvas.drawRect(px(p.x - halfBar, area, range), py(Math.max(p.y, 0), area, range),
                            px(p.x + halfBar, area, range), py(Math.min(p.y, 0), area, range), paint);
                }
            }
        }
        if (data.lineData != null) {
            for (q set : data.lineData.dataSets) {
                drawLine(canvas, set, area, range);
            }
        }
        canvas.restore();
        drawValues(canvas, area, range);
        drawAxes(canvas, area, range, lineHeight);

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.BLACK);
            canvas.drawRect(area, paint);
        }
        if (legend.enabled) {
            drawLegend(canvas, lineHeight);
        }
        if (description.enabled) {
            text.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, getWidth() - lineHeight / 2, getHeight() - lineHeight / 3, text);
        }
    }

    private static float px(float x, RectF area, float[] range) {
        return area.left + (x - range[0]) / (range[1] - range[0]) * area.width();
    }

    private static float py(float y, RectF area, float[] range) {
        return area.bottom - (y - range[2]) / (range[3] - range[2]) * area.height();
    }

    private boolean shows(i axis) {
        return axis.enabled && axis.drawLabels;
    }

    private void drawLine(Canvas canvas, q set, RectF area, float[] range) {
        if (set.entries.isEmpty()) {
            return;
        }
        Path path = new Path();
        float prevX = 0, prevY = 0;
        for (int n = 0; n < set.entries.size(); n++) {
            float x = px(set.entries.get(n).x, area, range);
            float y = py(set.entries.get(n).y, area, range);
            if (n == 0) {
                path.moveTo(x, y);
            } else if (set.mode == q.a_2.HORIZONTAL_BEZIER) {
                float mid = (prevX + x) / 2;
                path.cubicTo(mid, prevY, mid, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        if (set.drawFilled && set.entries.size() > 1) {
            Path fill = new Path(path);
            fill.lineTo(prevX, area.bottom);
            fill.lineTo(px(set.entries.get(0).x, area, range), area.bottom);
            fill.close();
            if (set.fill != null) {
                canvas.save();
                canvas.clipPath(fill);
                set.fill.setBounds((int) area.left, (int) area.top, (int) area.right, (int) area.bottom);
                set.fill.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.color);
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.lineWidth * density);
        paint.setColor(set.color);
        canvas.drawPath(path, paint);
        if (set.drawCircles) {
            paint.setStyle(Paint.Style.FILL);
            for (o p : set.entries) {
                paint.setColor(set.circleColor);
                canvas.drawCircle(px(p.x, area, range), py(p.y, area, range), 4 * density, paint);
                if (set.drawCircleHole) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px(p.x, area, range), py(p.y, area, range), 2 * density, paint);
                }
            }
        }
    }

    private void drawValues(Canvas canvas, RectF area, float[] range) {
        text.setTextAlign(Paint.Align.CENTER);
        float lift = 5 * density;
        if (data.barData != null && data.barData.drawValues) {
            for (com.a.a.a.h.b.a_2 one : data.barData.dataSets) {
                b_2 set = (b_2) one;
                for (o p : set.drawValues ? set.entries : new ArrayList<o>()) {
                    canvas.drawText(format(p.y), px(p.x, area, range), py(p.y, area, range) - lift, text);
                }
            }
        }
        if (data.lineData != null) {
            for (q set : data.lineData.dataSets) {
                for (o p : set.drawValues ? set.entries : new ArrayList<o>()) {
                    canvas.drawText(format(p.y), px(p.x, area, range), py(p.y, area, range) - lift, text);
                }
            }
        }
    }

    /** Label values of an axis: steps of a round size, no finer than its granularity. */
    private static List<Float> labels(a_2 axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        float raw = (max - min) / Math.max(axis.labelCount, 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = magnitude;
        for (double nice : new double[]{1, 2, 5, 10}) {
            step = nice * magnitude;
            if (step >= raw - 1e-6) {
                break;
            }
        }
        step = Math.max(step, axis.granularity);
        for (double v = Math.ceil(min / step - 1e-6) * step; v <= max + 1e-6; v += step) {
            values.add((float) v);
        }
        return values;
    }

    private static String format(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value))
                : String.format(Locale.US, "%.1f", value);
    }

    private String label(a_2 axis, float value) {
        return axis.formatter != null ? axis.formatter.a(value, axis) : format(value);
    }

    private void drawGrid(Canvas canvas, RectF area, float[] range) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density / 2);
        paint.setColor(Color.LTGRAY);
        if (xAxis.enabled && xAxis.drawGridLines) {
            for (float v : labels(xAxis, range[0], range[1])) {
                canvas.drawLine(px(v, area, range), area.top, px(v, area, range), area.bottom, paint);
            }
        }
        for (i axis : new i[]{axisLeft, axisRight}) {
            if (axis.enabled && axis.drawGridLines) {
                for (float v : labels(axis, range[2], range[3])) {
                    canvas.drawLine(area.left, py(v, area, range), area.right, py(v, area, range), paint);
                }
            }
        }
    }

    private void drawAxes(Canvas canvas, RectF area, float[] range, float lineHeight) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        if (xAxis.enabled) {
            if (xAxis.drawAxisLine) {
                canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
            }
            // X labels always go under the plotting area, whatever the position field holds. In
            // the library the x axis defaults to the top.
            if (xAxis.drawLabels) {
                text.setTextAlign(Paint.Align.CENTER);
                for (float v : labels(xAxis, range[0], range[1])) {
                    canvas.drawText(label(xAxis, v), px(v, area, range), area.bottom + lineHeight * 0.8f, text);
                }
            }
        }
        for (i axis : new i[]{axisLeft, axisRight}) {
            if (!axis.enabled) {
                continue;
            }
            boolean left = axis == axisLeft;
            float x = left ? area.left : area.right;
            if (axis.drawAxisLine) {
                canvas.drawLine(x, area.top, x, area.bottom, paint);
            }
            if (axis.drawLabels) {
                text.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                for (float v : labels(axis, range[2], range[3])) {
                    canvas.drawText(label(axis, v), left ? x - lineHeight / 3 : x + lineHeight / 3,
                            py(v, area, range) + text.getTextSize() / 3, text);
                }
            }
        }
    }

    private void drawLegend(Canvas canvas, float lineHeight) {
        List<Object[]> entries = new ArrayList<>();
        if (data.barData != null) {
            for (com.a.a.a.h.b.a_2 one : data.barData.dataSets) {
                entries.add(new Object[]{((b_2) one).label, ((b_2) one).colors[0]});
            }
        }
        if (data.lineData != null) {
            for (q set : data.lineData.dataSets) {
                entries.add(new Object[]{set.label, set.color});
            }
        }
        float x = lineHeight / 2;
        float y = getHeight() - lineHeight / 3;
        float box = text.getTextSize() * 0.8f;
        text.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (Object[] entry : entries) {
            String name = (String) entry[0];
            if (name == null || name.isEmpty()) {
                continue;
            }
            paint.setColor((Integer) entry[1]);
            canvas.drawRect(x, y - box, x + box, y, paint);
            x += box + lineHeight / 3;
            canvas.drawText(name, x, y, text);
            x += text.measureText(name) + lineHeight;
        }
    }
}
