package unnamed;

import android.graphics.Point;

import java.util.Comparator;

public final class PointYComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        Point point1 = (Point) obj1;
        Point point2 = (Point) obj2;
        return point1.y < point2.y ? -1 : (point1.y == point2.y ? 0 : 1);
    }
}
