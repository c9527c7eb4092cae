/*
 * Binds the main chooser screen. inflate builds the fragment_chooser layout unattached, adds it to
 * the parent when asked and passes it to bind. bind requires five views in a fixed order and
 * throws a NullPointerException naming the first one absent. The root view must be a
 * CoordinatorLayout for the final cast.
 */
package app.ui.binding;

/**
 * Holds the main screen's views. The constructor takes six views and keeps the coordinator (also
 * the root), fab, tab layout and toolbar.
 */
public final class MainBinding {
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    public final androidx.coordinatorlayout.widget.CoordinatorLayout root;
    public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * The app bar and nav host container are required by bind but not stored.
     */
    public MainBinding(androidx.coordinatorlayout.widget.CoordinatorLayout coordinator, com.google.android.material.appbar.AppBarLayout appBarLayout, com.google.android.material.floatingactionbutton.FloatingActionButton fab, androidx.fragment.app.FragmentContainerView nav_host_fragment, com.google.android.material.tabs.TabLayout tabLayout, androidx.appcompat.widget.Toolbar toolbar) {
        this.coordinator = coordinator;
        this.root = coordinator;
        this.fab = fab;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }

    public static MainBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        // A true attachToParent needs a non-null parent, since the view is added by hand after
        // inflating unattached.
        android.view.View rootView = inflater.inflate(net.teltanex.seamless.R.layout.fragment_chooser, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static MainBinding bind(android.view.View rootView) {
        // missingId always names the view being looked up, so the exception reports the first
        // view absent from the layout.
        int missingId = net.teltanex.seamless.R.id.appBarLayout;
        com.google.android.material.appbar.AppBarLayout appBarLayout = rootView.findViewById(missingId);
        // The checks nest in lookup order: app bar, fab, nav host, tab layout, toolbar; any null
        // skips to the throw.
        if (appBarLayout != null) {
            missingId = net.teltanex.seamless.R.id.fab;
            com.google.android.material.floatingactionbutton.FloatingActionButton fab = rootView.findViewById(missingId);
            if (fab != null) {
                missingId = net.teltanex.seamless.R.id.nav_host_fragment;
                androidx.fragment.app.FragmentContainerView navHostFragment = rootView.findViewById(missingId);
                if (navHostFragment != null) {
                    missingId = net.teltanex.seamless.R.id.tabLayout;
                    com.google.android.material.tabs.TabLayout tabLayout = rootView.findViewById(missingId);
                    if (tabLayout != null) {
                        missingId = net.teltanex.seamless.R.id.toolbar;
                        androidx.appcompat.widget.Toolbar toolbar = rootView.findViewById(missingId);
                        if (toolbar != null) {
                            // Example: if all five lookups succeed but the root is a FrameLayout,
                            // this cast throws ClassCastException instead of the missing-view
                            // error.
                            return new MainBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, appBarLayout, fab, navHostFragment, tabLayout, toolbar);
                        }
                    }
                }
            }
        }
        // Example: a layout lacking only tabLayout passes three lookups, leaves missingId at
        // tabLayout and reports that resource name.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
