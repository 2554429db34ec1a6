/*
 * Each lookup asks the app's Resources for a name under one type (layout, id or attr) in the app's
 * own package. Resources.getIdentifier returns 0 when no such name exists.
 */
package unnamed;

import android.content.Context;

/**
 * Looks up the app's resource ids by name.
 */
public final class ResourceHelper {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getAttrId(Context context, String name) {
        return getIdentifier(context, name, "attr");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
