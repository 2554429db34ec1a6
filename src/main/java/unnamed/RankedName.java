/*
 * Named record with hit and rank counters. It sorts by ascending rank only and prints as its name.
 */
package unnamed;

public final class RankedName implements Comparable {
    public int hits = 0;
    public int rank = 0;
    public String name;

    @Override
    public final int compareTo(Object another) {
        RankedName rankedName = (RankedName) another;
        // Example: rank 4 against rank 1 gives 3, so this entry sorts after the other.
        return this.rank - rankedName.rank;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
