/*
 * Record of a title, a rank and tags that sorts by ascending rank alone.
 */
package unnamed;

public final class RankedEntry implements Comparable {
    public String title;
    public int rank = 0;
    public String[] tags;

    @Override
    public final int compareTo(Object another) {
        RankedEntry rankedEntry = (RankedEntry) another;
        // Rank difference: rank 2 against rank 5 gives -3, so 2 sorts first.
        return this.rank - rankedEntry.rank;
    }
}
