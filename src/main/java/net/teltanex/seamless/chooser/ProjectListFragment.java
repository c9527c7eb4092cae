/*
 * Shows a grid of project previews. When the isTemplateList argument is true, the grid gets a
 * fixed list of template uris from the asset catalog. Otherwise it follows the project list of a
 * view model held by the parent fragment. onCreateView binds the views by hand. onViewCreated
 * needs that binding: it sizes the grid from the screen width, wires the adapter's handlers and
 * fills it. A second view model, scoped to the activity, is also created lazily.
 */
package net.teltanex.seamless.chooser;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelStoreOwner;

import app.util.arrays.i_2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.project.ProjectViewModel;
import app.chooser.list.NoOpUriLambda;
import app.chooser.list.OnProjectSelectedLambda;
import app.chooser.list.ProjectAdapter;
import app.chooser.list.ProjectListObserver;
import app.chooser.list.ProjectListViewModel;
import app.chooser.list.RegisterListenerLambda;
import app.ui.binding.ListBinding;
import app.export.asset.AssetCatalog;

import java.util.List;

import net.teltanex.seamless.R;

public final class ProjectListFragment extends Fragment {

    /**
     * Lazy ProjectListViewModel kept in the parent fragment's store; it is first read only in the
     * non-template branch of onViewCreated.
     */
    public final kotlin.Lazy listViewModel;
    /**
     * Lazy ProjectViewModel kept in the activity's store, so fragments of the same activity that
     * ask for it share one instance.
     */
    public final kotlin.Lazy sharedViewModel;
    /**
     * Null outside the span from onCreateView to onDestroyView; onViewCreated reads it without a
     * check.
     */
    public ListBinding binding;
    /**
     * Grid column count, recomputed from the screen width in onViewCreated; 3 only until then.
     */
    public int spanCount = 3;

    public ProjectListFragment() {
        super();
        // Supplies the parent fragment as the owner of the list view model
        final class ParentFragmentProducer extends Lambda<ViewModelStoreOwner> implements kotlin.jvm.functions.Function0<ViewModelStoreOwner> {
            public ParentFragmentProducer() {
                super(0);
            }

            @Override
            public ViewModelStoreOwner invoke() {
                // requireParentFragment throws IllegalStateException when this fragment is not
                // nested in another fragment.
                Fragment fragment = ProjectListFragment.this.requireParentFragment();
                i_2.d(fragment, "requireParentFragment()");
                return fragment;
            }
        }
        // The store is looked up through the producer on first access, not here in the constructor
        // where no parent exists yet. A null factory producer falls back to this fragment's
        // default factory.
        this.listViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ProjectListViewModel.class), new OwnerViewModelStoreSupplier(1, new ParentFragmentProducer()), () -> getDefaultViewModelCreationExtras(), null);
        // Store, extras and factory all come from the activity, so this view model outlives the
        // fragment.
        this.sharedViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ProjectViewModel.class), new OwnerViewModelStoreSupplier(0, this), () -> requireActivity().getDefaultViewModelCreationExtras(), new OwnerViewModelFactorySupplier(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        i_2.e(inflater, "inflater");
        View rootView = inflater.inflate(R.layout.fragment_project_list, container, false);
        // missingId always names the view looked up next, so when a lookup returns null, the
        // exception below reports that view's resource name.
        int missingId = R.id.emptyListImage;
        AppCompatImageView emptyListImage = (AppCompatImageView) rootView.findViewById(R.id.emptyListImage);
        if (emptyListImage != null) {
            missingId = R.id.emptyListLayout;
            ConstraintLayout emptyListLayout = (ConstraintLayout) rootView.findViewById(R.id.emptyListLayout);
            if (emptyListLayout != null) {
                missingId = R.id.emptyListText;
                MaterialTextView emptyListText = (MaterialTextView) rootView.findViewById(R.id.emptyListText);
                if (emptyListText != null) {
                    missingId = R.id.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
                    if (recyclerView != null) {
                        this.binding = new ListBinding((FrameLayout) rootView, emptyListImage, emptyListLayout, emptyListText, recyclerView);
                        return binding.root;
                    }
                }
            }
        }
        // Reached only when a required view is absent from the layout.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed view is not held while the fragment itself
        // lives on.
        this.binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        i_2.e(view, "view");
        final int itemSize = getResources().getDimensionPixelSize(R.dimen.face_preview_size) + getResources().getDimensionPixelSize(R.dimen.face_preview_item_margin);
        final Resources resources = getResources();
        i_2.d(resources, "resources");
        i_2.e(resources, "resources");
        // Number of preview columns that fit into the screen width
        this.spanCount = (int) Math.floor((float) resources.getDisplayMetrics().widthPixels / (float) (itemSize + 1));
        final Context context = requireContext();
        // Example: a 1080 px wide screen with a 300 px cell gives floor(1080 / 301) = 3. A screen
        // narrower than one cell gives 0, which max raises to 1, since GridLayoutManager rejects
        // fewer than one span.
        int span = Math.max(spanCount, 1);
        final GridLayoutManager manager = new GridLayoutManager(context, span);
        RecyclerView recyclerView = binding.recyclerView;
        i_2.d(recyclerView, "binding.recyclerView");
        recyclerView.setLayoutManager(manager);
        // Lets items of view type 4 stretch across every column.
        manager.setSpanSizeLookup(new SpanSizeLookup(recyclerView, manager));
        final ProjectAdapter adapter = new ProjectAdapter(requireContext(), kotlin.collections.CollectionsKt.emptyList());
        recyclerView.setAdapter(adapter);
        adapter.onAddClick = new RegisterListenerLambda(this);
        adapter.onItemClick = new OnProjectSelectedLambda(this);
        adapter.onItemLongClick = NoOpUriLambda.INSTANCE;
        final Bundle arguments = getArguments();
        // Missing arguments or a false flag take the live-project path. Templates are set once and
        // never refreshed. Projects are observed with the view's lifecycle owner, so the observer
        // is removed at onDestroyView and a recreated view registers a fresh one.
        if (arguments != null && arguments.getBoolean("isTemplateList")) {
            AssetCatalog.Companion companion = AssetCatalog.Companion;
            List<Uri> templates = companion.fromContext(context).templates;
            i_2.e(templates, "value");
            adapter.items = templates;
            adapter.notifyDataSetChanged();
        } else {
            ((ProjectListViewModel) this.listViewModel.getValue()).projects.observe(getViewLifecycleOwner(), new ProjectListObserver<>(this, adapter));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        i_2.e(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
    }
}
