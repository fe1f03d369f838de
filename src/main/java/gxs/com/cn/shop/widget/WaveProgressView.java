/*
 * Draws a filled circle with a sine-wave water surface whose height follows a 0 to 100 progress
 * value, plus a centred text.
 */
package gxs.com.cn.shop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水波进度：水位高度 = 进度，中间显示文字
 */
public class WaveProgressView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private int progress;
    private String text = "";

    public WaveProgressView(Context context) {
        super(context);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Progress is not clamped; setting it only redraws the view.
     */
    public void setCurrent(int progress, String text) {
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // The circle fits the smaller side and is centred in the view.
        float r = Math.min(w, h) / 2f, cx = w / 2f, cy = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffdff3ea);
        canvas.drawCircle(cx, cy, r, paint);

        // Water level in pixels: 0 gives the circle's bottom, 50 gives the centre, 100 gives the
        // top.
        float level = cy + r - 2 * r * progress / 100f;
        // The wave is r/12 high and its phase follows progress, so the surface shifts only when
        // progress changes.
        float amp = r / 12, phase = progress / 10f;
        path.reset();
        path.moveTo(cx - r, cy + r);
        // Samples every 2 pixels; (x - cx) / r runs from -1 to 1, giving two full sine periods
        // across the diameter.
        for (float x = cx - r; x <= cx + r; x += 2) {
            path.lineTo(x, level + amp * (float) Math.sin((x - cx) / r * Math.PI * 2 + phase));
        }
        // Closing down to the bottom corners makes the wave a filled shape, which the circle
        // intersection then clips to the round outline.
        path.lineTo(cx + r, cy + r);
        path.close();
        Path circle = new Path();
        circle.addCircle(cx, cy, r, Path.Direction.CW);
        path.op(circle, Path.Op.INTERSECT);
        paint.setColor(0xff1aa36a);
        canvas.drawPath(path, paint);

        paint.setColor(0xff333333);
        paint.setTextSize(r / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
