/*
 * Orders Points by ascending y. Points with equal y compare as equal, whatever their x.
 */
package unnamed;

import android.graphics.Point;

import java.util.Comparator;

public final class PointYComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Both arguments must be Points, or these casts throw ClassCastException.
        Point point1 = (Point) first;
        Point point2 = (Point) second;
        return point1.y < point2.y ? -1 : (point1.y == point2.y ? 0 : 1);
    }
}
