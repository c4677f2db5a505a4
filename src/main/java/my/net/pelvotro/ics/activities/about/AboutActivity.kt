/*
 * Builds the about screen: the toolbar gets the about title and a back arrow that calls
 * onBackPressed, and the version line formats the installed package's versionName into the version
 * string resource.
 */
package my.net.pelvotro.ics.activities.about

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView

import my.net.pelvotro.ics.R
import my.net.pelvotro.ics.base.BaseActivity

/**
 * Shows the app's name and version; the screen has no logic, so it has no presenter.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.about)
        toolbar.navigationIcon = getDrawable(R.drawable.ic_chevron_left_white)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Flag 0 asks for no optional details; only versionName is read.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.version_activity_about).text = getString(R.string.version, versionName)
    }
}
