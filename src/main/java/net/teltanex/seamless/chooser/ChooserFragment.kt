/*
 * Shows a toolbar, a floating button and two tabs that swap the list shown below them. onCreate
 * takes the night-mode preferences from the application, onCreateView inflates the binding, and
 * onDestroyView clears it. onViewCreated ties the toolbar to navigation, observes night mode and
 * the purchase inventory to adjust menu items, and builds the tabs. Picking a tab calls showList,
 * which puts a ProjectListFragment into nav_host_fragment. That fragment's isTemplateList argument
 * records the tab, so the choice can be read back when the view is rebuilt.
 */
package net.teltanex.seamless.chooser

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import net.teltanex.seamless.App
import app.project.ProjectViewModel
import net.teltanex.seamless.R
import app.ads.AdViewModel
import app.billing.BillingViewModel
import app.billing.db.PurchaseList
import app.ui.binding.MainBinding
import app.settings.NightModePreferences
import app.debug.DebugLog
import app.chooser.list.ChooserMenuListener
import app.chooser.list.DarkModeObserver
import app.chooser.list.OpenProjectAction
import com.google.android.material.tabs.TabLayout

class ChooserFragment : Fragment() {

    companion object {
        /**
         * Tab chosen when no list fragment exists yet; 0 is the own-projects tab.
         */
        const val DEFAULT_TAB = 0
    }

    private val mainViewModel: ProjectViewModel by activityViewModels()
    private val chooserViewModel: BillingViewModel by activityViewModels()
    private val billingViewModel: AdViewModel by activityViewModels()
    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     * onViewCreated runs later, so its observe call is covered.
     */
    lateinit var preferenceRepository: NightModePreferences
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below relies on that
     * window.
     */
    private var binding: MainBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferenceRepository = (requireActivity().application as App).preferenceRepository
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MainBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so dropping the reference stops it holding the old
        // view hierarchy.
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = findNavController()
        val b: MainBinding = binding!!
        val toolbar: Toolbar = b.toolbar
        // Only the graph's start destination is top level, so the toolbar shows Up on every other
        // destination.
        val topLevelDestinations = setOf(
                navController.graph.findStartDestination().id
        )
        // When the NavController cannot go up, this listener returns false, so Up is reported as
        // not handled.
        val appBarConfiguration = AppBarConfiguration(topLevelDestinations, fallbackOnNavigateUpListener = { false })
        toolbar.setupWithNavController(navController, appBarConfiguration)

        // Observers tied to viewLifecycleOwner stop when the view is destroyed, so the inventory
        // callback never runs with a null binding.
        preferenceRepository.nightModeEnabled.observe(viewLifecycleOwner, DarkModeObserver(toolbar.menu))
        toolbar.setOnMenuItemClickListener(ChooserMenuListener(this))
        chooserViewModel.inventory.observe(viewLifecycleOwner, object : Observer<PurchaseList?> {
            override fun onChanged(purchaseList: PurchaseList?) {
                DebugLog.log("remove ads upgrade entitled: ${purchaseList?.entitled}")
                // The remove-ads item stays visible until the upgrade is owned
                val isRemoveAdsMenuItem = purchaseList == null || !purchaseList.entitled
                val toolbar = binding!!.toolbar
                // The safe call leaves the menu unchanged if it has no such item.
                toolbar.menu.findItem(R.id.menu_item_remove_ads)?.isVisible = isRemoveAdsMenuItem
            }
        })
        binding!!.fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mainViewModel.createProject(OpenProjectAction(this@ChooserFragment))
            }
        })

        // The tabs switch the list between own projects (tab 0) and templates (tab 1). The list
        // fragment kept by the child fragment manager tells which tab is showing.
        val shownList = childFragmentManager.findFragmentById(R.id.nav_host_fragment)
        // For example, after a rotation with the templates list restored, its argument is true, so
        // selectedTab is 1.
        val selectedTab = if (shownList == null) DEFAULT_TAB
            else if (shownList.arguments?.getBoolean("isTemplateList") == true) 1 else 0
        b.tabLayout.addTab(b.tabLayout.newTab().setText(R.string.tab_projects), selectedTab == 0)
        b.tabLayout.addTab(b.tabLayout.newTab().setText(R.string.tab_templates), selectedTab == 1)
        // A restored list is kept as it is; a new one is made only on the first creation.
        if (shownList == null) showList(selectedTab)
        // The listener is added after the tabs, so the initial selection above does not call
        // showList.
        b.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showList(tab.position)
            }

            // Reselecting a tab does nothing, so the current list is not rebuilt.
            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Tab 1 shows templates and any other value shows own projects; replace removes whatever list
     * was in the container.
     */
    private fun showList(tab: Int) {
        val list = ProjectListFragment()
        list.arguments = bundleOf("isTemplateList" to (tab == 1))
        // There is no addToBackStack call, so Back does not step through earlier tab changes;
        // commit runs the transaction later, not at once.
        childFragmentManager.beginTransaction().replace(R.id.nav_host_fragment, list).commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }
}
