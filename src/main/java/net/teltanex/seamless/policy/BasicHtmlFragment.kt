/*
 * Shows an HTML asset, named by the "asset-path" argument, as styled text with clickable links
 * under a toolbar wired to navigation. The binding exists only between onCreateView and
 * onDestroyView. The asset is read on the IO dispatcher inside the view lifecycle scope, then
 * parsed and shown on the main thread.
 */
package net.teltanex.seamless.policy

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.ui.binding.FragmentBasicHtmlBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BasicHtmlFragment : Fragment() {

    private var _binding: FragmentBasicHtmlBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private var assetPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            assetPath = it.getString("asset-path")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBasicHtmlBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = findNavController()
        val toolbar = binding.toolbar
        // FalseSupplier tells NavigationUI that navigate-up was not handled when the controller
        // cannot go up.
        val appBarConfiguration = AppBarConfiguration(navController.graph, fallbackOnNavigateUpListener = FalseSupplier)
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration)

        // The coroutine is tied to the view lifecycle, so it is cancelled with the view before the
        // binding is cleared.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            val html: String? = withContext(Dispatchers.IO) {
                assetPath?.let {
                    // use closes the reader even if reading throws; with no asset path, html stays
                    // null.
                    requireContext().assets.open(it).bufferedReader().use { reader -> reader.readText() }
                }
            }
            binding.htmlTextView.movementMethod = LinkMovementMethod.getInstance()
            binding.htmlTextView.linksClickable = true
            binding.htmlTextView.text = if (html != null) {
                // FROM_HTML_MODE_COMPACT needs API 24, so older versions use the single-argument
                // overload.
                val spannedHtml = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    Html.fromHtml(html)
                }
                spannedHtml ?: "Error displaying HTML text."
            } else {
                "Error displaying HTML text."
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the view reference is dropped here.
        _binding = null
    }
}
