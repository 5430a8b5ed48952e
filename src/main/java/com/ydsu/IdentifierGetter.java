/*
 * Resolves layout and view ids by name at run time through Resources.getIdentifier in the
 * context's own package; an unknown name gives 0.
 */
package com.ydsu;

import android.content.Context;

/**
 * Looks up the app's own resources by name, in the app's package.
 */
public class IdentifierGetter {

    public static int getLayoutIndentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIDIndentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
