/*
 * Holds two attribute ids, icon first and label second.
 */
package app.project;

public final class AttrIds {
    public static final int[] ATTR_IDS = {net.teltanex.seamless.R.attr.icon, net.teltanex.seamless.R.attr.label};
}
