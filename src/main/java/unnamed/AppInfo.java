/*
 * Plain record for an app entry: a title, a priority and a package name.
 */
package unnamed;

public final class AppInfo {
    public String title;
    public int priority;
    public String packageName;
}
