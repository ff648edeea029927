package belsarex.magictricks.magicapp.anyweb2.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth

import kotlinx.android.synthetic.main.activity_main.*

import belsarex.magictricks.magicapp.anyweb2.R
import belsarex.magictricks.magicapp.anyweb2.fragments.InstructionsFragment
import belsarex.magictricks.magicapp.anyweb2.fragments.MoreAppsFragment
import belsarex.magictricks.magicapp.anyweb2.fragments.SetupFragment
import belsarex.magictricks.magicapp.anyweb2.fragments.WelcomeFragment
import belsarex.magictricks.magicapp.anyweb2.utils.RemoteConfigManager
import belsarex.magictricks.magicapp.anyweb2.utils.Utils

class MainActivity : AppCompatActivity() {

    private lateinit var auth: FirebaseAuth

    private val handler: Handler = Handler(Looper.getMainLooper())

    // After a recreation the fragment manager has restored the tabs that were added, so each field
    // takes its restored instance and only a tab never opened gets a new one.
    private val welcomeFrag by lazy { supportFragmentManager.fragments.firstOrNull { it is WelcomeFragment } ?: WelcomeFragment() }
    private val setupFrag by lazy { supportFragmentManager.fragments.firstOrNull { it is SetupFragment } ?: SetupFragment() }
    private val instructionsFrag by lazy { supportFragmentManager.fragments.firstOrNull { it is InstructionsFragment } ?: InstructionsFragment() }
    private val moreAppsFrag by lazy { supportFragmentManager.fragments.firstOrNull { it is MoreAppsFragment } ?: MoreAppsFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        auth = FirebaseAuth.getInstance()

        initRemoteConfig()

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // Setting the selected id calls the listener that was just set, which loads the welcome
        // fragment on first start. After a recreation the restored fragments and bottom bar keep
        // the tab that was open.
        if (savedInstanceState == null) navigation.selectedItemId = R.id.trick

        // The badge is created hidden with its count and colours already set, so it only needs to
        // be made visible later.
        with(navigation.getOrCreateBadge(R.id.more_apps)) {
            isVisible = false
            number = 1
            backgroundColor = Color.RED
            badgeTextColor = Color.WHITE
        }
    }

    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.trick -> {
                // The first argument is shown and the other three are hidden, so all four tabs
                // stay in the fragment manager and keep their state between switches.
                loadFragment(welcomeFrag, setupFrag, instructionsFrag, moreAppsFrag)
                return@OnNavigationItemSelectedListener true
            }
            R.id.config -> {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                // This tab only opens a browser tab. Control falls through to false, so the bottom
                // bar does not mark this item as selected.
                customTabsIntent.launchUrl(this, Uri.parse("https://setup.example"))
            }
            R.id.explanation -> {
                loadFragment(instructionsFrag, welcomeFrag, setupFrag, moreAppsFrag)
                return@OnNavigationItemSelectedListener true
            }
            R.id.more_apps -> {
                loadFragment(moreAppsFrag, welcomeFrag, setupFrag, instructionsFrag)
                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }

    private fun loadFragment(fragToShow: Fragment, fragToHideFirst: Fragment, fragToHideSecond: Fragment, fragToHideThird: Fragment) {
        val ft = supportFragmentManager.beginTransaction()

        // A fragment can be added only once. After the first time it is shown again instead of
        // being added.
        if (fragToShow.isAdded) {
            ft.show(fragToShow)
        }else{
            try {
                ft.add(R.id.container, fragToShow)
            }catch(e: IllegalStateException){
                e.printStackTrace()
            }
        }

        // Hiding is skipped for fragments that were never added, because the transaction cannot
        // hide them.
        if(fragToHideFirst.isAdded) {
            ft.hide(fragToHideFirst)
        }
        if(fragToHideSecond.isAdded) {
            ft.hide(fragToHideSecond)
        }
        if(fragToHideThird.isAdded) {
            ft.hide(fragToHideThird)
        }

        ft.commit()
    }

    private fun initRemoteConfig() {
        // The first lambda runs once remote config is ready. The second lambda runs on failure and
        // calls initRemoteConfig again five seconds later.
        RemoteConfigManager.init({
            firebaseAuth()
            checkVersions()
        }) { handler.postDelayed({ initRemoteConfig() }, 5_000) }
    }

    // signs in with the credentials from remote config, retrying until it succeeds
    private fun firebaseAuth() {
        val mail = RemoteConfigManager.getAuthMail()
        val pass = RemoteConfigManager.getAuthPass()

        if (mail.isNotEmpty() && pass.isNotEmpty()) {
            auth.signInWithEmailAndPassword(mail, pass).addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    //now the user is authenticated
                } else {
                    // A failed sign-in calls firebaseAuth again five seconds later. If either value
                    // is empty, no sign-in is tried at all.
                    handler.postDelayed({ firebaseAuth() }, 5_000)
                }
            }
        }
    }

    private fun checkVersions(){
        // Shows a blocking dialog when the installed "1.0.0" is below the disrupted version from
        // remote config. Because it is not cancelable and has no negative button, the user can
        // only go to the store listing.
        if(Utils.compareIsMinorVersionThan("1.0.0", RemoteConfigManager.getDisruptedVersion())){
            AlertDialog.Builder(this)
                    .setPositiveButton(getString(R.string.update_app_positive)) { _, _ ->
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse("market://details?id=belsarex.magictricks.magicapp.anyweb2")
                        }
                        startActivity(intent)
                    }
                    .setCancelable(false)
                    .setTitle(getString(R.string.disrupted_version_title))
                    .setMessage(getString(R.string.disrupted_version_msg))
                    .show()
        } else if (Utils.compareIsMinorVersionThan("1.0.0", RemoteConfigManager.getLastVersion())){
            AlertDialog.Builder(this)
                    .setPositiveButton(getString(R.string.update_app_positive)) { _, _ ->
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse("market://details?id=belsarex.magictricks.magicapp.anyweb2")
                        }
                        // With no app for market links the tap only closes the dialog.
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                    .setNegativeButton(getString(R.string.update_app_negative), null)
                    .setTitle(getString(R.string.last_version_title))
                    .setMessage(getString(R.string.last_version_msg))
                    .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // A retry still waiting is dropped with the activity.
        handler.removeCallbacksAndMessages(null)
    }

}
