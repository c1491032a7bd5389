// Stand-in for an encoded-polyline decoder under the obfuscated name c.k.a_2, written from the
// encoded polyline algorithm (precision 1e5): static a decodes a polyline into points a_3, whose
// field a is the latitude and b the longitude.
package c.k;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public static List<a_3> a(String encoded) {
        List<a_3> points = new ArrayList<>();
        int[] index = {0};
        int lat = 0;
        int lng = 0;
        while (index[0] < encoded.length()) {
            lat += nextValue(encoded, index);
            lng += nextValue(encoded, index);
            points.add(new a_3(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    /** Reads one value: 5-bit chunks (low first) offset by 63, 0x20 marking more; zig-zag signed. */
    private static int nextValue(String encoded, int[] index) {
        int result = 0;
        int shift = 0;
        int chunk;
        do {
            chunk = encoded.charAt(index[0]++) - 63;
            result |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }

    public static class a_3 {
        public final double a;
        public final double b;

        public a_3(double latitude, double longitude) {
            a = latitude;
            b = longitude;
        }
    }
}
