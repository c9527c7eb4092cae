/*
 * Shows one project, given by the project-uri argument. A coroutine loads its preview once the
 * fragment is resumed. The toolbar is wired to the navigation controller. Four option views act on
 * the project: edit and export navigate onward with the uri, while copy and delete act through the
 * activity-scoped ProjectViewModel and then navigate up. The view binding lives from onCreateView
 * to onDestroyView; previewBinder is recycled and cleared in onDestroy.
 */
package net.teltanex.seamless.chooser.project;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

import kotlin.Pair;
import app.util.arrays.i_2;
import kotlin.jvm.internal.Reflection;

import app.project.ProjectViewModel;
import app.chooser.list.loader.ConstantFalseCallback;
import app.chooser.list.loader.LoadProjectTextureCoroutine;
import app.ui.binding.ProjectPreviewBinding;
import app.export.ui.TiledPattern;

import java.util.HashSet;
import java.util.Set;

import net.teltanex.seamless.R;

public final class ProjectFragment extends Fragment {

    /**
     * Argument key for the project uri; ProjectNavigateClickListener reuses it when passing the
     * uri on to the editor and export screens.
     */
    static final String ARG_PROJECT_URI = "project-uri";
    /**
     * Created on first getValue, which ProjectActionClickListener triggers on a copy or delete
     * click; the fragment must be attached then.
     */
    public final kotlin.Lazy sharedViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ProjectViewModel.class), new ActivityViewModelStoreSupplier(this), () -> requireActivity().getDefaultViewModelCreationExtras(), new ActivityViewModelFactorySupplier(this));
    /**
     * Null except between onCreateView and onDestroyView.
     */
    public ProjectPreviewBinding binding;
    /**
     * Recycled and set to null in onDestroy, after the view is already gone.
     */
    public TiledPattern previewBinder;

    /**
     * Builds the arguments this fragment expects; the uri goes in as a Parcelable, which
     * onViewCreated reads back with getParcelable. With a null uri, edit and export do nothing,
     * and copy and delete only navigate up.
     */
    public static final Bundle createArguments(Uri uri) {
        return BundleKt.bundleOf(new Pair<>(ARG_PROJECT_URI, uri));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        i_2.e(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.fragment_project, container, false);
        // missingId always names the view looked up next, so a null lookup reports that view's
        // resource name in the exception below.
        int missingId = R.id.optionCopy;
        ProjectOptionView optionCopy = (ProjectOptionView) rootView.findViewById(R.id.optionCopy);
        if (optionCopy != null) {
            missingId = R.id.optionDelete;
            ProjectOptionView optionDelete = (ProjectOptionView) rootView.findViewById(R.id.optionDelete);
            if (optionDelete != null) {
                missingId = R.id.optionEdit;
                ProjectOptionView optionEdit = (ProjectOptionView) rootView.findViewById(R.id.optionEdit);
                if (optionEdit != null) {
                    missingId = R.id.optionExport;
                    ProjectOptionView optionExport = (ProjectOptionView) rootView.findViewById(R.id.optionExport);
                    if (optionExport != null) {
                        missingId = R.id.previewImageView;
                        AppCompatImageView previewImageView = (AppCompatImageView) rootView.findViewById(R.id.previewImageView);
                        if (previewImageView != null) {
                            missingId = R.id.toolbar;
                            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
                            if (toolbar != null) {
                                this.binding = new ProjectPreviewBinding((ConstraintLayout) rootView, optionCopy, optionDelete, optionEdit, optionExport, previewImageView, toolbar);
                                return binding.root;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is absent from the layout.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until set, so the check keeps onDestroy from failing. Clearing the field afterwards
        // drops the reference to the recycled object.
        if (previewBinder != null)
            previewBinder.recycle();
        previewBinder = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        i_2.e(view, "view");
        Bundle arguments = getArguments();
        Uri uri = null;
        if (arguments != null) {
            // Stays null when arguments are missing; the coroutine and every listener below still
            // receive it.
            uri = arguments.getParcelable(ARG_PROJECT_URI);
        }
        // The load starts only once the fragment is RESUMED and is suspended while below that
        // state. It is cancelled when the fragment's lifecycle, not the view's, is destroyed.
        LifecycleOwnerKt.getLifecycleScope(this).launchWhenResumed(new LoadProjectTextureCoroutine(this, uri, null));
        NavController navController = NavHostFragment.findNavController(this);
        i_2.b(navController, "NavHostFragment.findNavController(this)");
        Toolbar toolbar = binding.toolbar;
        i_2.d(toolbar, "binding.toolbar");
        NavDestination navGraph = navController.getGraph();
        i_2.d(navGraph, "navController.graph");
        AlwaysFalseSupplier alwaysFalse = AlwaysFalseSupplier.INSTANCE;
        Set topLevelDestinationIds = new HashSet();
        NavDestination graph = navGraph;
        // Follow nested graphs down to their start destination
        while (graph instanceof NavGraph)
            graph = ((NavGraph) graph).findNode(((NavGraph) graph).getStartDestinationId());
        // Only the innermost start destination becomes top level. Example: a graph starting at
        // nested graph B, whose start is fragment C, yields the set {C}, so the toolbar shows an
        // up arrow on every destination but C.
        topLevelDestinationIds.add(graph.getId());
        // When navigating up fails, the fallback listener is consulted; it is built around
        // AlwaysFalseSupplier.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(topLevelDestinationIds).setFallbackOnNavigateUpListener(new ConstantFalseCallback(alwaysFalse)).build();
        i_2.b(appBarConfiguration, "AppBarConfiguration.Buil…eUpListener)\n    .build()");
        // Binds the toolbar's title and up button to navController under the configuration above.
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration);
        // Edit and export use ProjectNavigateClickListener modes 0 and 1; copy and delete use
        // ProjectActionClickListener modes 0 and 1. Each listener captures the uri and
        // navController as they are now, at view creation.
        binding.optionEdit.setOnClickListener(new ProjectNavigateClickListener(0, uri, navController));
        binding.optionCopy.setOnClickListener(new ProjectActionClickListener(0, this, uri, navController));
        binding.optionDelete.setOnClickListener(new ProjectActionClickListener(1, this, uri, navController));
        binding.optionExport.setOnClickListener(new ProjectNavigateClickListener(1, uri, navController));
    }

}
