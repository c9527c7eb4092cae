package app.ui.binding;

/**
 * Holds the main screen's views. The constructor takes six views but keeps only the coordinator,
 * fab and toolbar.
 */
public final class MainBinding {
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;
    public final androidx.appcompat.widget.Toolbar toolbar;

    public MainBinding(androidx.coordinatorlayout.widget.CoordinatorLayout coordinator, com.google.android.material.appbar.AppBarLayout appBarLayout, com.google.android.material.floatingactionbutton.FloatingActionButton fab, androidx.fragment.app.FragmentContainerView nav_host_fragment, com.google.android.material.tabs.TabLayout tabLayout, androidx.appcompat.widget.Toolbar toolbar) {
        this.coordinator = coordinator;
        this.fab = fab;
        this.toolbar = toolbar;
    }
}
