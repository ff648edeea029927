/*
 * Lists other apps from RemoteConfigManager in a vertical RecyclerView through AppAdapter. Tapping
 * an app's store icon opens its store page. The list is read in onViewCreated before initList
 * runs, because the adapter and the listener both read apps.
 */
package belsarex.magictricks.magicapp.anyweb2.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import belsarex.magictricks.magicapp.anyweb2.R
import belsarex.magictricks.magicapp.anyweb2.adapters.AppAdapter
import belsarex.magictricks.magicapp.anyweb2.model.AppList
import belsarex.magictricks.magicapp.anyweb2.utils.RemoteConfigManager

class MoreAppsFragment: Fragment() {
    private lateinit var apps: AppList
    private lateinit var adapter: AppAdapter
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_more_apps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        apps = RemoteConfigManager.getMoreApps()
        initList()
    }

    private fun initList() {
        // The adapter and the listener both use the same apps.apps list, so the index the adapter
        // reports always matches an entry here.
        adapter = AppAdapter(requireActivity(), apps.apps)
        requireView().findViewById<RecyclerView>(R.id.rvApps).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvApps).adapter = adapter
        adapter.listener = object : AppAdapter.ItemSelectedListener {
            override fun onItemSelected(index: Int) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.apps[index].android_id))
                // With no app for market links the tap does nothing.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
    }
}
