/*
 * Stand-in for Dali (at.favre.lib.dali), the image blur library. The real Dali blurs with
 * RenderScript, which no registry serves, so this one blurs in plain Java: into() scales the
 * bitmap down by the downScale factor, runs a box blur of blurRadius over it (one horizontal and
 * one vertical pass) and shows the result in the ImageView. Only the calls this app makes are
 * here. Nothing is cached, so skipCache() changes nothing.
 */
package at.favre.lib.dali;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class Dali {

    private Dali() {
    }

    public static Dali create(Context context) {
        return new Dali();
    }

    public BlurBuilder load(BitmapDrawable drawable) {
        return new BlurBuilder(drawable.getBitmap());
    }

    public static class BlurBuilder {
        private final Bitmap source;
        private int downScale = 1;
        private int blurRadius = 0;

        BlurBuilder(Bitmap source) {
            this.source = source;
        }

        public BlurBuilder downScale(int downScale) {
            this.downScale = downScale;
            return this;
        }

        public BlurBuilder blurRadius(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public BlurBuilder skipCache() {
            return this;
        }

        public void into(ImageView imageView) {
            imageView.setImageBitmap(blur());
        }

        private Bitmap blur() {
            int width = Math.max(1, source.getWidth() / downScale);
            int height = Math.max(1, source.getHeight() / downScale);
            Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
            int[] pixels = new int[width * height];
            int[] rows = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int y = 0; y < height; y++) {
                blurLine(pixels, rows, y * width, 1, width, blurRadius);
            }
            for (int x = 0; x < width; x++) {
                blurLine(rows, pixels, x, width, height, blurRadius);
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }

        /**
         * Box blur of one line (a row or a column) with a sliding window; pixels past either end
         * repeat the edge pixel.
         */
        private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
            int window = 2 * radius + 1;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                int added = in[start + clamp(i + radius + 1, length) * step];
                int removed = in[start + clamp(i - radius, length) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }

        private static int clamp(int i, int length) {
            return Math.max(0, Math.min(i, length - 1));
        }
    }
}
