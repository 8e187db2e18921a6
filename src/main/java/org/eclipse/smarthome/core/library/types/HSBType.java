/*
 * Immutable HSB colour with conversions to and from 8-bit RGB in the hexagonal hue model. fromRGB
 * derives hue from whichever channel is largest; toRGB picks a 60-degree sector and rebuilds the
 * channels from chroma.
 */
package org.eclipse.smarthome.core.library.types;

import org.eclipse.smarthome.core.types.Command;
import org.eclipse.smarthome.core.types.State;

/**
 * A colour as hue (0..360), saturation (0..100) and brightness (0..100).
 * 
 */
public class HSBType implements State, Command {

    private final double hue;
    private final double saturation;
    private final double brightness;

    public HSBType(double hue, double saturation, double brightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
    }

    /**
     * Converts red, green and blue (each 0..255) into a colour.
     */
    public static HSBType fromRGB(int red, int green, int blue) {
        int max = Math.max(red, Math.max(green, blue));
        int min = Math.min(red, Math.min(green, blue));
        // delta is the chroma. Zero means grey, and hue then stays 0.
        double delta = max - min;
        double hue = 0;
        if (delta > 0) {
            if (max == red) {
                // Java's % keeps the sign. For red 255, green 0, blue 255, red matches max first,
                // (0-255)/255 % 6 is -1, and hue -60 becomes 300 below.
                hue = 60 * (((green - blue) / delta) % 6);
            } else if (max == green) {
                hue = 60 * ((blue - red) / delta + 2);
            } else {
                hue = 60 * ((red - green) / delta + 4);
            }
            if (hue < 0) {
                hue += 360;
            }
        }
        // Saturation is a percent of max; brightness rescales max from 0..255 to 0..100, so 255
        // gives 100.
        double saturation = max == 0 ? 0 : delta / max * 100;
        return new HSBType(hue, saturation, max / 2.55);
    }

    /**
     * @return red, green and blue, each 0..255
     */
    public int[] toRGB() {
        // For hue 300, saturation 100, brightness 100: value 255, chroma 255, sector 5, x =
        // 255*(1-|1-1|) = 255, giving {255, 0, 255}.
        double value = brightness * 2.55;
        double chroma = value * saturation / 100;
        double sector = hue / 60;
        double x = chroma * (1 - Math.abs(sector % 2 - 1));
        double[] rgb;
        if (sector < 1) {
            rgb = new double[] { chroma, x, 0 };
        } else if (sector < 2) {
            rgb = new double[] { x, chroma, 0 };
        } else if (sector < 3) {
            rgb = new double[] { 0, chroma, x };
        } else if (sector < 4) {
            rgb = new double[] { 0, x, chroma };
        } else if (sector < 5) {
            rgb = new double[] { x, 0, chroma };
        } else {
            // Hue 360 gives sector 6 and lands here with x 0, giving pure red like hue 0.
            rgb = new double[] { chroma, 0, x };
        }
        // m lifts every channel by the grey share, value minus chroma, before rounding to int.
        double m = value - chroma;
        return new int[] { (int) Math.round(rgb[0] + m), (int) Math.round(rgb[1] + m), (int) Math.round(rgb[2] + m) };
    }

    @Override
    public String toString() {
        return hue + "," + saturation + "," + brightness;
    }
}
