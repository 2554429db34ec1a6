/*
 * Index and name pair whose toString returns the name, so string conversion shows only the name.
 */
package unnamed;

public final class NamedItem {

    public int index;
    public String name;

    @Override
    public final String toString() {
        return this.name;
    }
}
